/*
 * Watches every touch passing through the layout and opens the left popup through
 * LeftPopupWindowUtil on a leftward swipe. The popup uses the title layout, title and optional
 * model type set by the setters. ACTION_DOWN saves the start point and ACTION_UP compares against
 * it. A qualifying swipe consumes the UP event, while every other event goes on to child views as
 * usual.
 */
package cn.com.veldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.LeftPopupWindowUtil;

/**
 * 向左滑动时弹出左侧弹窗
 */
public class VeldeVoLinearLayout extends LinearLayout {
    private final String TAG = "VeldeVoLinearLayout";
    private Context mContext;
    private float sX;
    private float sY;
    private boolean flg = false;
    /**
     * Measured in pixels: the finger must lift more than 150 px to the left of where it went down.
     */
    private final int DISTANCE = -150;

    /**
     * -1 means unset, and showLeft is then called without a model type.
     */
    private int modelType = -1;

    private boolean mProhibitGesture = false;


    public VeldeVoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sX = ev.getX();
                sY = ev.getY();
                Log.d(TAG, "dispatchTouchEvent action:ACTION_DOWN");
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "dispatchTouchEvent ACTION_CANCEL");
                break;
            case MotionEvent.ACTION_MOVE:

                Log.d(TAG, "dispatchTouchEvent ACTION_MOVE");
                break;

            case MotionEvent.ACTION_UP:
                // While gestures are prohibited, the UP is passed on without any swipe check.
                if (mProhibitGesture) {
                    return super.dispatchTouchEvent(ev);
                }
                float tempY = Math.abs(ev.getY() - sY);
                float tempX = Math.abs(ev.getX() - sX);

                // Example: down at (400, 300) and up at (200, 320) gives dx = -200 and dy = 20.
                // Since |dx| > |dy| and -200 < -150, the popup opens.
                if (tempX > tempY && (ev.getX() - sX) < DISTANCE) {
                    flg = true;
                    if (modelType != -1) {
                        LeftPopupWindowUtil.getInstance().showLeft(mContext, mTitleLayout, mTitle, modelType);
                    } else {
                        LeftPopupWindowUtil.getInstance().showLeft(mContext, mTitleLayout, mTitle);
                    }

                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                DebugLog.e("================ACTION_POINTER_UP================");
                break;

        }
        // flg is reset at once so that only this UP is swallowed. Returning true without calling
        // super keeps the UP from child views, so a child click does not also fire.
        if (flg) {
            flg = false;
            return true;
        }
        return super.dispatchTouchEvent(ev);

    }


    /**
     * Passed to showLeft as it stands, and null if setmTitleLayout was never called.
     */
    private HeaderTitleLayout mTitleLayout;

    public void setmTitleLayout(HeaderTitleLayout mTitleLayout) {
        this.mTitleLayout = mTitleLayout;
    }

    private String mTitle;

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }


    /**
     * 是否禁止手势滑动事件
     *
     * @param mProhibitGesture true：禁止，false：不禁止
     */
    public void setmProhibitGesture(boolean mProhibitGesture) {
        this.mProhibitGesture = mProhibitGesture;
    }
}
