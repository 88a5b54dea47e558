// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 2.x): a chart's y axis settings,
// including the value range the chart draws in.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	public enum YAxisLabelPosition {
		OUTSIDE_CHART, INSIDE_CHART
	}

	protected boolean mStartAtZero = true;
	protected float mAxisMinValue = Float.NaN;
	protected float mAxisMaxValue = Float.NaN;
	protected YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
	protected int mLabelCount = 6;
	protected ValueFormatter mValueFormatter;
	protected float mXOffset = 5f;
	protected float mSpaceTop = 10f;
	protected float mSpaceBottom = 10f;

	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	public void setAxisMinValue(float min) {
		mAxisMinValue = min;
	}

	public void setAxisMaxValue(float max) {
		mAxisMaxValue = max;
	}

	public float getAxisMinValue() {
		return mAxisMinValue;
	}

	public float getAxisMaxValue() {
		return mAxisMaxValue;
	}

	public boolean isStartAtZeroEnabled() {
		return mStartAtZero;
	}

	public void setPosition(YAxisLabelPosition position) {
		mPosition = position;
	}

	public void setLabelCount(int count) {
		mLabelCount = count;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	public void setXOffset(float offset) {
		mXOffset = offset;
	}

	/** Space above the highest value, in percent of the range. */
	public void setSpaceTop(float percent) {
		mSpaceTop = percent;
	}

	/** Space below the lowest value, in percent of the range. */
	public void setSpaceBottom(float percent) {
		mSpaceBottom = percent;
	}
}
