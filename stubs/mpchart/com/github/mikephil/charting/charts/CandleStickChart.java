// Stand-in for com.github.mikephil.charting.charts.CandleStickChart (MPAndroidChart 2.x): draws each candle plainly,
// a shadow line from high to low and a body from open to close in the rising or falling colour and style.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

public class CandleStickChart extends BarLineChartBase<CandleData> {

	public CandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawSeries(Canvas canvas, float density) {
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			CandleDataSet set = mData.getDataSetByIndex(i);
			float half = slotWidth() * 0.4f;
			for (CandleEntry e : set.getYVals()) {
				float x = xPos(e.getXIndex());
				mPaint.setColor(set.getShadowColor());
				mPaint.setStrokeWidth(set.getShadowWidth() * density);
				canvas.drawLine(x, yPos(e.getHigh()), x, yPos(e.getLow()), mPaint);
				boolean rising = e.getClose() >= e.getOpen();
				mPaint.setColor(rising ? set.getIncreasingColor() : set.getDecreasingColor());
				mPaint.setStyle(rising ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
				mPaint.setStrokeWidth(density);
				canvas.drawRect(x - half, yPos(Math.max(e.getOpen(), e.getClose())), x + half,
						yPos(Math.min(e.getOpen(), e.getClose())), mPaint);
			}
		}
	}
}
