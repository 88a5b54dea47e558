// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart 2.x): draws the slices of the first data
// set plainly, each its share of the total, in the set's colours from the rotation angle on; a ring when the hole
// is on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {
	protected boolean mUsePercentValues;
	protected boolean mDrawHole = true;
	protected boolean mHoleColorTransparent;
	protected int mTransparentCircleColor = Color.WHITE;
	protected float mHoleRadius = 50f;
	protected boolean mDrawSliceText = true;
	protected boolean mDrawCenterText = true;
	protected float mRotationAngle = 270f;
	protected boolean mRotationEnabled = true;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		mHoleColorTransparent = enabled;
	}

	public void setTransparentCircleColor(int color) {
		mTransparentCircleColor = color;
	}

	/** In percent of the radius. */
	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	/**
	 * This stub draws only the slices of set 0, as arcs. With the hole on, each slice is a stroked
	 * ring. Unlike MPAndroidChart, it draws no slice text, centre text, transparent circle or
	 * slice gap, and touch does not rotate the pie.
	 */
	@Override
	protected void drawData(Canvas canvas) {
		PieDataSet set = mData.getDataSetByIndex(0);
		float sum = 0;
		for (Entry e : set.getYVals()) {
			sum += e.getVal();
		}
		if (sum <= 0) {
			return;
		}
		float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
		float ring = mDrawHole ? radius * (1f - mHoleRadius / 100f) : 0f;
		float r = radius - ring / 2f;
		RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		mPaint.setStyle(mDrawHole ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaint.setStrokeWidth(ring);
		float angle = mRotationAngle;
		for (int i = 0; i < set.getEntryCount(); i++) {
			float sweep = set.getYVals().get(i).getVal() / sum * 360f;
			mPaint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle, sweep, !mDrawHole, mPaint);
			angle += sweep;
		}
	}
}
