// Stand-in for com.github.mikephil.charting.charts.Chart (MPAndroidChart 2.x), the base of the chart views. A plain
// renderer: it keeps the data and settings it is given, draws the values simply (or the no-data text), passes taps,
// long presses and flings to the gesture listener and tells the selection listener what gets highlighted.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
	protected T mData;
	protected String mDescription;
	protected String mNoDataTextDescription;
	protected int mNoDataTextColor = Color.rgb(247, 189, 51);
	protected boolean mTouchEnabled = true;
	protected boolean mHighlightEnabled = true;
	protected Highlight[] mIndicesToHighlight;
	protected final Legend mLegend = new Legend();
	protected OnChartValueSelectedListener mSelectionListener;
	protected OnChartGestureListener mGestureListener;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector mGestures;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mGestureListener != null) {
					mGestureListener.onChartSingleTapped(e);
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mGestureListener != null) {
					mGestureListener.onChartDoubleTapped(e);
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mGestureListener != null) {
					mGestureListener.onChartLongPressed(e);
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mGestureListener != null) {
					mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
				}
				return false;
			}
		});
	}

	public void setData(T data) {
		mData = data;
		mIndicesToHighlight = null;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/** Drawing reads the data afresh, so a redraw is all that is needed. */
	public void notifyDataSetChanged() {
		invalidate();
	}

	/** No animation here: the chart is drawn at once. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	/** No animation here: the chart is drawn at once. */
	public void animateY(int durationMillis) {
		invalidate();
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
	}

	public void setNoDataTextColor(int color) {
		mNoDataTextColor = color;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mSelectionListener = l;
	}

	public void setOnChartGestureListener(OnChartGestureListener l) {
		mGestureListener = l;
	}

	/** Highlights the entry at xIndex of that data set and tells the selection listener; nothing for xIndex < 0. */
	public void highlightValue(int xIndex, int dataSetIndex) {
		DataSet<? extends Entry> set = mData == null || xIndex < 0 ? null : mData.getDataSetByIndex(dataSetIndex);
		Entry e = set == null ? null : set.getEntryForXIndex(xIndex);
		if (e == null) {
			highlightValues(null);
			if (mSelectionListener != null) {
				mSelectionListener.onNothingSelected();
			}
		} else {
			Highlight h = new Highlight(e.getXIndex(), dataSetIndex);
			highlightValues(new Highlight[] { h });
			if (mSelectionListener != null) {
				mSelectionListener.onValueSelected(e, dataSetIndex, h);
			}
		}
	}

	/** null clears the highlights. */
	public void highlightValues(Highlight[] highs) {
		mIndicesToHighlight = highs;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchEnabled) {
			mGestures.onTouchEvent(event);
		}
		return super.onTouchEvent(event) || mTouchEnabled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null) {
			if (mNoDataTextDescription != null) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mNoDataTextColor);
				mPaint.setTextAlign(Paint.Align.CENTER);
				mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
				canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f, mPaint);
			}
			return;
		}
		drawData(canvas);
	}

	protected abstract void drawData(Canvas canvas);
}
