/*
 * Tracks raw screen coordinates for dragging and the distance between the first two pointers for
 * zooming, and applies the results through the view's translation and scale properties.
 * ACTION_DOWN resets the gesture, and a second pointer switches to zoom. Lifting a finger returns
 * to drag after re-anchoring the last position, and ACTION_UP clicks only if nothing moved.
 */
package cn.com.veldevo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的大图：单指拖动图片，双指缩放（1～3倍），图片中心不会拖出屏幕；
 * 没有移动的单击照常触发点击事件
 */
public class DragImageView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private Activity mActivity;
	private int screen_W, screen_H;
	private float mLastX, mLastY, mDownX, mDownY;
	private float mStartDist, mStartScale;
	private boolean mZoom, mMoved, mResetLast;
	private final int mTouchSlop;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The slop is the distance below which a single-finger motion still counts as a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/** 可见区域的宽，拖动范围以此为界 */
	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	/** 可见区域的高（屏幕高减去状态栏） */
	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates are used because translating the view shifts event.getX/Y, which
			// would make the drag feed back on itself.
			mDownX = mLastX = event.getRawX();
			mDownY = mLastY = event.getRawY();
			mZoom = false;
			mMoved = false;
			mResetLast = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mZoom = true;
				mMoved = true;
				mStartDist = distance(event);
				mStartScale = getScaleX();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mZoom = false;
			// Without re-anchoring, the remaining finger's first move would be measured from the
			// position recorded before the zoom, making the image jump.
			mResetLast = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mZoom && event.getPointerCount() >= 2) {
				// Guards against dividing by zero when both fingers landed on the same spot.
				if (mStartDist > 0) {
					// Scale is relative to the scale when the second finger landed: a start
					// distance of 100 px at scale 1.5 and a current distance of 200 px give 3.0,
					// the cap; shrinking never goes below 1.
					float scale = Math.max(1f, Math.min(MAX_SCALE, mStartScale * distance(event) / mStartDist));
					setScaleX(scale);
					setScaleY(scale);
				}
			} else if (!mZoom) {
				float x = event.getRawX(), y = event.getRawY();
				if (mResetLast) {
					mLastX = x;
					mLastY = y;
					mResetLast = false;
				}
				// Once the motion passes the slop on either axis the touch stays a drag, since
				// mMoved is reset only on ACTION_DOWN.
				if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)
					mMoved = true;
				if (mMoved) {
					setTranslationX(limit(getTranslationX() + x - mLastX, screen_W));
					setTranslationY(limit(getTranslationY() + y - mLastY, screen_H));
				}
				mLastX = x;
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved)
				performClick();
			break;
		}
		// Consuming every event keeps the later MOVE and UP events coming to this view.
		return true;
	}

	/** 平移不超过半个屏幕，图片中心始终留在屏幕内；尺寸未知(0)时不限制 */
	private static float limit(float value, int size) {
		if (size <= 0)
			return value;
		// With screen_W 1080, for example, the horizontal translation stays within -540 to 540.
		return Math.max(-size / 2f, Math.min(size / 2f, value));
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
