// Stand-in for com.github.mikephil.charting.data.CandleDataSet (MPAndroidChart 2.x): the candles of a candle chart
// with their colours (rising, falling, shadow) and paint styles.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * Shadow width stays in dp, unlike the library, which converts it to pixels when set; this stub's
 * candle chart multiplies it by density when drawing.
 */
public class CandleDataSet extends DataSet<CandleEntry> {
	protected int mShadowColor = Color.DKGRAY;
	protected float mShadowWidth = 3f;
	protected int mIncreasingColor = Color.RED;
	protected int mDecreasingColor = Color.GREEN;
	protected Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
	protected Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

	public CandleDataSet(List<CandleEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setShadowColor(int color) {
		mShadowColor = color;
	}

	/** In dp. */
	public void setShadowWidth(float width) {
		mShadowWidth = width;
	}

	public void setIncreasingColor(int color) {
		mIncreasingColor = color;
	}

	public void setDecreasingColor(int color) {
		mDecreasingColor = color;
	}

	public void setIncreasingPaintStyle(Paint.Style style) {
		mIncreasingPaintStyle = style;
	}

	public void setDecreasingPaintStyle(Paint.Style style) {
		mDecreasingPaintStyle = style;
	}

	public int getShadowColor() {
		return mShadowColor;
	}

	public float getShadowWidth() {
		return mShadowWidth;
	}

	public int getIncreasingColor() {
		return mIncreasingColor;
	}

	public int getDecreasingColor() {
		return mDecreasingColor;
	}

	public Paint.Style getIncreasingPaintStyle() {
		return mIncreasingPaintStyle;
	}

	public Paint.Style getDecreasingPaintStyle() {
		return mDecreasingPaintStyle;
	}
}
