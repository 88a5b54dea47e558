// Stand-in for com.github.mikephil.charting.data.CandleData (MPAndroidChart 2.x): the data of a candle chart, one set.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class CandleData extends ChartData<CandleDataSet> {

	public CandleData(List<String> xVals, CandleDataSet dataSet) {
		super(xVals, Collections.singletonList(dataSet));
	}
}
