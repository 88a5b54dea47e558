// Stand-in for com.github.mikephil.charting.listener.OnChartValueSelectedListener (MPAndroidChart 2.x): told when a
// chart highlights an entry or nothing.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {

	void onValueSelected(Entry e, int dataSetIndex, Highlight h);

	void onNothingSelected();
}
