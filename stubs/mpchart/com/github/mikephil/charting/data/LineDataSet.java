// Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart 2.x): the series of a line chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
	protected float mLineWidth = 1f;
	protected boolean mDrawCircles = true;
	protected boolean mDrawFilled;
	protected int mFillAlpha = 85;
	protected int mFillColor;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** In dp. */
	public void setLineWidth(float width) {
		// This stub does not clamp the width, unlike MPAndroidChart, which keeps it within 0.2–10
		// dp.
		mLineWidth = width;
	}

	public void setDrawCircles(boolean enabled) {
		mDrawCircles = enabled;
	}

	public void setDrawFilled(boolean filled) {
		mDrawFilled = filled;
	}

	public void setFillAlpha(int alpha) {
		mFillAlpha = alpha;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	public float getLineWidth() {
		return mLineWidth;
	}
}
