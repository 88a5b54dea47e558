// Stand-in for com.github.mikephil.charting.utils.ColorTemplate (MPAndroidChart 2.x): chart colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	/** Android's holo blue (#33B5E5). */
	public static int getHoloBlue() {
		return Color.rgb(51, 181, 229);
	}
}
