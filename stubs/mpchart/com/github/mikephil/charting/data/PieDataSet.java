// Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart 2.x): the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
	protected float mSliceSpace;
	protected float mSelectionShift = 18f;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** The gap between slices, in degrees. */
	public void setSliceSpace(float degrees) {
		mSliceSpace = degrees;
	}

	public void setSelectionShift(float shift) {
		mSelectionShift = shift;
	}
}
