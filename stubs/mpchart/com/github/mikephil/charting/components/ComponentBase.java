// Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart 2.x): a part of a chart (axis,
// legend) that can be turned off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
	protected boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}
}
