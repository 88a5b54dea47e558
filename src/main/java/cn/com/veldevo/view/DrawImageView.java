/*
 * Draws a filled circle behind the ImageView's own content and, when flag is 1, a red ring around
 * it. drawAgain toggles flag and requests a redraw; all sizes go through dip2px so they scale with
 * screen density.
 */
package cn.com.veldevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.veldevo.R;

public class DrawImageView extends ImageView {
	private final Paint paint;
	private final Context context;
	int fillColor;
	// 中心x和y
	private int center;
	int innerCircle;
	int ringWidth;
	int flag = 0;

	public DrawImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DrawImageView);
		// Read from index 0 of the DrawImageView styleable array; white when the attribute is not
		// set.
		fillColor = typedArray.getColor(0, Color.WHITE);
		typedArray.recycle();
		paint.setColor(fillColor);
	}

	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		center = getWidth() / 2;
		innerCircle = dip2px(context, 10);
		ringWidth = dip2px(context, 10);

		// 实心圆
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		// The centre sits at half the width horizontally and a quarter of the width vertically.
		canvas.drawCircle(center, center/2, innerCircle, paint);
		// 外层圆心
		if (flag == 1) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setStrokeWidth(ringWidth);
			paint.setColor(0xffff0000);
			// This radius puts the ring's inner edge 2 px outside the filled circle: at density 2,
			// inner is 20 px and the ring 20 px, so the radius is 32 and the stroke spans 22 to
			// 42.
			canvas.drawCircle(center, center / 2, innerCircle + 2 + ringWidth / 2, paint);

		}
		super.onDraw(canvas);
	}

	public void drawAgain() {
		// Only 0 and 1 are swapped; any other flag value stays as it is.
		if (flag == 0) {
			flag = 1;
		} else if (flag == 1) {
			flag = 0;
		}

		invalidate();
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, cast to 15.
		return (int) (dpValue * scale + 0.5f);
	}

}
