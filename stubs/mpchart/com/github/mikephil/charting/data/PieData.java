// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart 2.x): the data of a pie chart, one set.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, Collections.singletonList(dataSet));
	}
}
