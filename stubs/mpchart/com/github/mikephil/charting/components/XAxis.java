// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart 2.x): a chart's x axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	/**
	 * This stub has only two positions. MPAndroidChart also offers BOTH_SIDED, TOP_INSIDE and
	 * BOTTOM_INSIDE.
	 */
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	protected XAxisPosition mPosition = XAxisPosition.TOP;
	protected boolean mAvoidFirstLastClipping;
	protected int mSpaceBetweenLabels = 4;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
		mAvoidFirstLastClipping = enabled;
	}

	/** In characters. */
	public void setSpaceBetweenLabels(int characters) {
		mSpaceBetweenLabels = characters;
	}
}
