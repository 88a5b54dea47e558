// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart 2.x): draws each entry as a plain bar up
// from the bottom in its data set's colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
	protected boolean mDrawBarShadow;
	protected boolean mDrawValueAboveBar = true;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * mDrawBarShadow and mDrawValueAboveBar are only stored here: drawSeries draws neither bar
	 * shadows nor value labels, unlike MPAndroidChart, which draws them when enabled.
	 */
	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}

	@Override
	protected void drawSeries(Canvas canvas, float density) {
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			BarDataSet set = mData.getDataSetByIndex(i);
			float half = slotWidth() * (1f - set.getBarSpacePercent() / 100f) / 2f;
			mPaint.setColor(set.getColor());
			for (BarEntry e : set.getYVals()) {
				float x = xPos(e.getXIndex());
				canvas.drawRect(x - half, yPos(e.getVal()), x + half, getHeight(), mPaint);
			}
		}
	}
}
