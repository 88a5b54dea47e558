// Stand-in for com.github.mikephil.charting.data.DataSet (MPAndroidChart 2.x): one labelled series of entries with
// its colours and drawing settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
	protected final List<T> mYVals;
	protected final String mLabel;
	protected final List<Integer> mColors = new ArrayList<Integer>();
	protected boolean mDrawValues = true;
	protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
	protected int mHighLightColor = Color.rgb(255, 187, 115);

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals() {
		return mYVals;
	}

	public int getEntryCount() {
		return mYVals.size();
	}

	/** The entry at that x index, else the one nearest to it; null when the set is empty. */
	public T getEntryForXIndex(int xIndex) {
		T nearest = null;
		for (T e : mYVals) {
			if (nearest == null || Math.abs(e.getXIndex() - xIndex) < Math.abs(nearest.getXIndex() - xIndex)) {
				nearest = e;
			}
		}
		return nearest;
	}

	/** The entry's position in the set, or -1. */
	public int getEntryPosition(Entry e) {
		return mYVals.indexOf(e);
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T e : mYVals) {
			min = Math.min(min, e.getVal());
		}
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T e : mYVals) {
			max = Math.max(max, e.getVal());
		}
		return max;
	}

	public void setColor(int color) {
		mColors.clear();
		mColors.add(color);
	}

	public void setColors(int[] colors) {
		mColors.clear();
		for (int c : colors) {
			mColors.add(c);
		}
	}

	public int getColor() {
		return mColors.get(0);
	}

	/** The colours repeat when there are more entries than colours. */
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		mAxisDependency = dependency;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public int getHighLightColor() {
		return mHighLightColor;
	}
}
