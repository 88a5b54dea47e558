// Stand-in for com.github.mikephil.charting.utils.Highlight (MPAndroidChart 2.x): which entry (x index of which data
// set) is highlighted.
package com.github.mikephil.charting.utils;

public class Highlight {
	private final int mXIndex;
	private final int mDataSetIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		mXIndex = xIndex;
		mDataSetIndex = dataSetIndex;
	}

	public int getXIndex() {
		return mXIndex;
	}

	public int getDataSetIndex() {
		return mDataSetIndex;
	}
}
