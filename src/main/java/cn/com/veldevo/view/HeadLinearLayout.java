/*
 * dispatchTouchEvent logs down and cancel actions, then hands every event to the normal
 * LinearLayout dispatch unchanged. The remaining members only store a title, a title layout and a
 * model type for other code to set and read.
 */
package cn.com.veldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class HeadLinearLayout extends LinearLayout {

	private final String TAG = "VeldeVoLinearLayout";
	private Context mContext;
	private String mTitle;
	private float sX;
	private boolean flg = false;
	private final int DISTANCE = -80;
	/**
	 * Holds -1 until setModelType is called.
	 */
	private int modelType = -1;
	private HeaderTitleLayout mTitleLayout;

	public HeadLinearLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			flg = true;
			Log.d(TAG, "dispatchTouchEvent action:ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			flg = true;
			break;
		case MotionEvent.ACTION_MOVE:
			flg = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		    Log.d(TAG, "dispatchTouchEvent ACTION_CANCEL");
			break;
		}

		// Reset whatever the action was, so flg is false after every dispatch.
		flg = false;
		return super.dispatchTouchEvent(ev);
	}

	public void setmTitleLayout(HeaderTitleLayout mTitleLayout) {
		this.mTitleLayout = mTitleLayout;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getModelType() {
		return modelType;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

}
