// Stand-in for com.github.mikephil.charting.data.ChartData (MPAndroidChart 2.x): the x labels and data sets a chart
// shows, with the settings of their value labels.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
	protected final List<String> mXVals;
	protected final List<T> mDataSets;
	protected ValueFormatter mValueFormatter;
	protected float mValueTextSize = 10f;
	protected int mValueTextColor;

	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public int getXValCount() {
		return mXVals.size();
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	/** The data set, or null for an index out of range. */
	public T getDataSetByIndex(int index) {
		return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
	}

	/** The lowest value of all sets; 0 when there is none. */
	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : mDataSets) {
			min = Math.min(min, set.getYMin());
		}
		return min == Float.MAX_VALUE ? 0f : min;
	}

	/** The highest value of all sets; 0 when there is none. */
	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : mDataSets) {
			max = Math.max(max, set.getYMax());
		}
		return max == -Float.MAX_VALUE ? 0f : max;
	}

	public void setDrawValues(boolean enabled) {
		for (T set : mDataSets) {
			set.setDrawValues(enabled);
		}
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}
}
