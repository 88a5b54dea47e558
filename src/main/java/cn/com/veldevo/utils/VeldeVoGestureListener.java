/*
 * Handles gestures for a header: scrolls are consumed, and a mostly horizontal right-to-left fling
 * opens the left popup through LeftPopupWindowUtil. Which showLeft overload is called depends on
 * the constructor used: one passes a TextView, which is stripped of its drawables first, and the
 * other passes a plain title string.
 */
package cn.com.veldevo.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.view.HeaderTitleLayout;

public class VeldeVoGestureListener  extends
		GestureDetector.SimpleOnGestureListener{
	
	private Context mContext;
	private HeaderTitleLayout mTitleLayout;
	private String mTitile;
	private TextView tvTitiel;
	private HttpService mHttpService;
	public VeldeVoGestureListener(Context mContext, HeaderTitleLayout mTitleLayout,HttpService mHttpService, String mTitile) {
		super();
		this.mContext = mContext;
		this.mTitleLayout = mTitleLayout;
		this.mHttpService = mHttpService;
		this.mTitile = mTitile;
	}
	public VeldeVoGestureListener(Context mContext, HeaderTitleLayout mTitleLayout,HttpService mHttpService, TextView tvTitiel) {
		super();
		this.mContext = mContext;
		this.mTitleLayout = mTitleLayout;
		this.mHttpService = mHttpService;
		this.tvTitiel = tvTitiel;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Returning true consumes every scroll without acting on it.
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float tempX = e1.getX() - e2.getX();
		float tempY = Math.abs(e1.getY() - e2.getY());
		// Example: start x 400 and end x 250 give tempX 150, which is above 100; the vertical
		// drift must stay under 30. A left-to-right fling gives a negative tempX and is ignored.
		if (tempX > 100 && tempY < 30) {
			if(tvTitiel != null){
				tvTitiel.setCompoundDrawables(null, null, null, null);
				LeftPopupWindowUtil.getInstance().showLeft(mContext, mTitleLayout,tvTitiel);
			}else{
				LeftPopupWindowUtil.getInstance().showLeft(mContext, mTitleLayout,mTitile);				
			}
		} 
		return true;
	}
}
