// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 2.x): a chart's legend (not drawn by
// these stand-in charts).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
