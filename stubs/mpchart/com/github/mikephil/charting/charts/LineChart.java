// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart 2.x): draws each data set as a plain
// polyline in its colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike MPAndroidChart, this stub draws only the polyline: no circles, no fill and no value
	 * texts, whatever the set's settings say.
	 */
	@Override
	protected void drawSeries(Canvas canvas, float density) {
		mPaint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			LineDataSet set = mData.getDataSetByIndex(i);
			Path path = new Path();
			for (Entry e : set.getYVals()) {
				if (path.isEmpty()) {
					path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
				} else {
					path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
				}
			}
			mPaint.setColor(set.getColor());
			mPaint.setStrokeWidth(set.getLineWidth() * density);
			canvas.drawPath(path, mPaint);
		}
	}
}
