// Stand-in for com.github.mikephil.charting.components.LimitLine (MPAndroidChart 2.x): a marker line at one value of
// an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

	public enum LimitLabelPosition {
		POS_LEFT, POS_RIGHT
	}

	protected final float mLimit;
	protected float mLineWidth = 2f;
	protected int mLineColor = Color.rgb(237, 91, 91);
	protected float[] mDash;
	protected LimitLabelPosition mLabelPosition = LimitLabelPosition.POS_RIGHT;

	public LimitLine(float limit) {
		mLimit = limit;
	}

	/**
	 * This stub stores the width as given, unlike MPAndroidChart, which clamps it to 0.2–12 dp and
	 * converts it to pixels.
	 */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public void setLineColor(int color) {
		mLineColor = color;
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		mDash = new float[] { lineLength, spaceLength, phase };
	}

	public void setLabelPosition(LimitLabelPosition position) {
		mLabelPosition = position;
	}
}
