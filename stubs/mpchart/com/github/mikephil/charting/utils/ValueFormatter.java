// Stand-in for com.github.mikephil.charting.utils.ValueFormatter (MPAndroidChart 2.x): turns a chart value into its
// label text.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

	String getFormattedValue(float value);
}
