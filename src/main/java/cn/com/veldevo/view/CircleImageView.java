/*
 * On each draw it renders the current drawable, centre-cropped, into an offscreen bitmap the size
 * of the view. It then paints that bitmap as a shader-filled circle whose radius is half the
 * shorter side minus the border width. A positive border width adds a stroked ring around the
 * circle. Border width and colour are read from the styled attributes once, in the constructor.
 */
package cn.com.veldevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.veldevo.R;

/**
 * 圆形头像：图片按中心裁成圆形显示，外面可加一圈边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {
	private int mBorderWidth;
	private int mBorderColor;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// Defaults to 0, which means no ring and an image circle reaching the view's edge.
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		// Nothing is drawn until there is a drawable and a laid-out size, since createBitmap fails
		// on a zero dimension.
		if (drawable == null || w == 0 || h == 0)
			return;
		// The drawable is drawn into a bitmap of the view's size, which then fills the circle as
		// a shader.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
		if (dw > 0 && dh > 0) {
			// centre crop
			float scale = Math.max((float) w / dw, (float) h / dh);
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			m.postTranslate((w - dw * scale) / 2, (h - dh * scale) / 2);
			c.concat(m);
			drawable.setBounds(0, 0, dw, dh);
		} else {
			// A drawable without intrinsic size, such as a plain colour, is stretched over the
			// whole view instead.
			drawable.setBounds(0, 0, w, h);
		}
		drawable.draw(c);
		mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = Math.min(w, h) / 2f;
		canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centred on its path, so radius minus half the width places the ring
			// between the image and the outer edge: in a 100 px view with a 4 px border, the image
			// radius is 46 and the ring spans 46 to 50.
			canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
