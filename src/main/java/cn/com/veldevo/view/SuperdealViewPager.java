/*
 * ViewPager that can be told to stop taking gestures from its children and that absorbs
 * IllegalArgumentException from the base touch handling. setTouchIntercept(false) makes
 * onInterceptTouchEvent return false, so child views keep every gesture, while the pager's own
 * onTouchEvent still runs.
 */
package cn.com.veldevo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SuperdealViewPager extends ViewPager {
	private boolean willIntercept = true;
	private Context context;

	public SuperdealViewPager(Context context) {
		super(context);
		this.context = context;
	}

	public SuperdealViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		if (willIntercept) {
			try {
				intercept = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean onTouchEvent = false;
		try {
			onTouchEvent = super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return onTouchEvent;
	}

	public void setTouchIntercept(boolean value) {
		this.willIntercept = value;
	}
}
