// Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart 2.x): the series of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
	/** The share of each slot left empty beside the bar, in percent. */
	protected float mBarSpacePercent = 15f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
		mBarSpacePercent = percent;
	}

	public float getBarSpacePercent() {
		return mBarSpacePercent;
	}
}
