// Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart 2.x): the settings an x or y axis
// shares, and its limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Line widths are kept as given, unlike the library, which converts them from dp to pixels; the
 * dash stays as raw numbers, not a DashPathEffect.
 */
public abstract class AxisBase extends ComponentBase {
	protected final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();
	protected boolean mDrawLabels = true;
	protected boolean mDrawGridLines = true;
	protected boolean mDrawAxisLine = true;
	protected float mAxisLineWidth = 1f;
	protected float mGridLineWidth = 1f;
	protected int mGridColor = Color.GRAY;
	protected float[] mGridDash;

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public void setAxisLineWidth(float width) {
		mAxisLineWidth = width;
	}

	public void setGridLineWidth(float width) {
		mGridLineWidth = width;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		mGridDash = new float[] { lineLength, spaceLength, phase };
	}

	public void addLimitLine(LimitLine line) {
		mLimitLines.add(line);
	}

	public void removeAllLimitLines() {
		mLimitLines.clear();
	}
}
