// Stand-in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart 2.x), the base of the line, bar
// and candle charts: axes and the plain drawing frame. There is no zoom or pan, so every x index is visible; each
// x value (label) gets an equal slot across the width, and the y range is the left axis's, else the data's.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
	protected final YAxis mAxisLeft = new YAxis();
	protected final YAxis mAxisRight = new YAxis();
	protected final XAxis mXAxis = new XAxis();
	protected boolean mDrawBorders;
	protected int mBorderColor = Color.BLACK;
	protected float mBorderWidth = 1f;
	protected boolean mDrawGridBackground = true;
	protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
	protected boolean mDragEnabled = true;
	protected boolean mScaleXEnabled = true;
	protected boolean mScaleYEnabled = true;
	protected boolean mDoubleTapToZoomEnabled = true;
	protected boolean mPinchZoomEnabled;
	protected boolean mHighlightPerDragEnabled = true;
	protected boolean mHighlightIndicatorEnabled = true;
	/**
	 * The scale limits, visible x range and viewport offsets below are stored but never read in
	 * this stub, whereas MPAndroidChart uses them to bound zooming and to place the content area.
	 */
	protected float mScaleMinX = 1f, mScaleMinY = 1f, mScaleMaxX = Float.MAX_VALUE, mScaleMaxY = Float.MAX_VALUE;
	protected float mVisibleXRange;
	protected float[] mViewPortOffsets;
	/**
	 * This stub draws no value labels, so the count has no effect here; MPAndroidChart stops
	 * drawing values once more than this many are visible.
	 */
	protected int mMaxVisibleValueCount = 100;

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public void setDrawBorders(boolean enabled) {
		mDrawBorders = enabled;
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
	}

	/** In dp. */
	public void setBorderWidth(float width) {
		mBorderWidth = width;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setGridBackgroundColor(int color) {
		mGridBackgroundColor = color;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleXEnabled = enabled;
		mScaleYEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		mScaleYEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoomEnabled = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		mHighlightPerDragEnabled = enabled;
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
		mHighlightIndicatorEnabled = enabled;
	}

	public void setScaleMinima(float scaleX, float scaleY) {
		mScaleMinX = scaleX;
		mScaleMinY = scaleY;
	}

	public void setScaleMaxima(float scaleX, float scaleY) {
		mScaleMaxX = scaleX;
		mScaleMaxY = scaleY;
	}

	public void setVisibleXRange(float range) {
		mVisibleXRange = range;
	}

	public void setViewPortOffsets(float left, float top, float right, float bottom) {
		mViewPortOffsets = new float[] { left, top, right, bottom };
	}

	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleValueCount = count;
	}

	/** Undoes zoom and pan: there are none here. */
	public void fitScreen() {
		invalidate();
	}

	public int getLowestVisibleXIndex() {
		return 0;
	}

	public int getHighestVisibleXIndex() {
		return mData == null ? -1 : mData.getXValCount() - 1;
	}

	/** The entry of the first data set in the slot under x. */
	public Entry getEntryByTouchPoint(float x, float y) {
		DataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(0);
		return set == null ? null : set.getEntryForXIndex(xIndexAt(x));
	}

	/** With highlighting per drag on and dragging off, a moving finger moves the highlight. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchEnabled && mHighlightEnabled && mHighlightPerDragEnabled && !mDragEnabled
				&& event.getActionMasked() == MotionEvent.ACTION_MOVE && mData != null) {
			highlightValue(xIndexAt(event.getX()), 0);
		}
		return super.onTouchEvent(event);
	}

	protected float slotWidth() {
		return getWidth() / (float) Math.max(1, mData.getXValCount());
	}

	protected int xIndexAt(float x) {
		return Math.max(0, Math.min(mData.getXValCount() - 1, (int) (x / slotWidth())));
	}

	/** The middle of an x index's slot. */
	protected float xPos(int xIndex) {
		return (xIndex + 0.5f) * slotWidth();
	}

	protected float yPos(float val) {
		float min = Float.isNaN(mAxisLeft.getAxisMinValue()) ? mData.getYMin() : mAxisLeft.getAxisMinValue();
		float max = Float.isNaN(mAxisLeft.getAxisMaxValue()) ? mData.getYMax() : mAxisLeft.getAxisMaxValue();
		if (mAxisLeft.isStartAtZeroEnabled() && Float.isNaN(mAxisLeft.getAxisMinValue())) {
			min = Math.min(0f, min);
		}
		float range = max > min ? max - min : 1f;
		return getHeight() - (val - min) / range * getHeight();
	}

	@Override
	protected void drawData(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mGridBackgroundColor);
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
		drawSeries(canvas, density);
		if (mIndicesToHighlight != null && mHighlightIndicatorEnabled) {
			for (Highlight h : mIndicesToHighlight) {
				DataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
				mPaint.setColor(set == null ? Color.GRAY : set.getHighLightColor());
				mPaint.setStrokeWidth(density);
				canvas.drawLine(xPos(h.getXIndex()), 0, xPos(h.getXIndex()), getHeight(), mPaint);
			}
		}
		if (mDrawBorders) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mBorderColor);
			mPaint.setStrokeWidth(mBorderWidth * density);
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
	}

	/** Draws the data sets' values. */
	protected abstract void drawSeries(Canvas canvas, float density);
}
