/*
 * Attaches gesture detection to a view. Each init overload records the activity, context or cache
 * map, builds a GestureDetector around a GestureListener, and installs a touch listener that feeds
 * every MotionEvent to that detector. Because the touch listener returns false, the view still
 * runs its own touch handling. The fling callback only reports whether a fling is consumed.
 */
package cn.com.veldevo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SlideUtil {
	public static SlideUtil self;
	private Activity activity;
	GestureDetector detector;
	private Context mContext;
	private SerializableMap mCacheMap;

	private SlideUtil() {
	}

	/**
	 * Clears self before the check, so each call creates and returns a new instance and overwrites
	 * the static field.
	 */
	public static SlideUtil getInstance() {
		self = null;
		if (self == null) {
			self = new SlideUtil();
		}
		return self;
	}
	public void init(LinearLayout view, Activity activity){
		this.activity = activity;
		// The inner listeners read this outer field, so a second init on the same instance
		// redirects them to the new detector.
		detector=new GestureDetector(new GestureListener());
		view.setOnTouchListener(new TouhListener());
		// A long-clickable view accepts ACTION_DOWN in its own onTouchEvent, so later move and up
		// events keep arriving and the detector sees the whole gesture.
		view.setLongClickable(true);
	}
	public void init(LinearLayout view, Activity activity, SerializableMap afterSellSerializableMap){
		this.mCacheMap = afterSellSerializableMap;
		this.activity = activity;
		detector=new GestureDetector(new GestureListener());
		view.setOnTouchListener(new TouhListener());
		view.setLongClickable(true);
	}
	
	public void init(LinearLayout view, Context context){
		// activity is not set here, so getActivityClassName yields an empty name.
		this.mContext = context;
		detector=new GestureDetector(new GestureListener());
		view.setOnTouchListener(new TouhListener());
		view.setLongClickable(true);
	}
	
	public void init(View view, Activity activity){		
		this.activity = activity;
		detector=new GestureDetector(new GestureListener());
		view.setOnTouchListener(new TouhListener());
		view.setLongClickable(true);
	}
	public void init(View view, Activity activity, SerializableMap mCacheMap){
		this.mCacheMap = mCacheMap;
		this.activity = activity;
		detector=new GestureDetector(new GestureListener());
		view.setOnTouchListener(new TouhListener());
		view.setLongClickable(true);
	}
	class TouhListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			detector.onTouchEvent(event);
			return false;
		}
		
	}
	class GestureListener implements GestureDetector.OnGestureListener{
		/**
		 * Joins the package and local class name, e.g. "a.b" and "ui.Main" give "a.b.ui.Main".
		 */
		private String getActivityClassName() {
			String activityClassName = "";
			if( activity != null ) {
				activityClassName = activity.getPackageName() + "." + activity.getLocalClassName();			
			}
			return activityClassName;
		}
		
		/**
		 * 手指按下的滑动动作
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A fling missing either event is reported as consumed.
			if( (e1 == null) || (e2 == null) ) {
				return true;
			}

			// a swipe to the left of more than 100 px is not consumed
			if(e1.getX()-e2.getX()>100){
				// Example: start x 300 and end x 150 differ by 150, so false; a difference of
				// exactly 100, or any rightward swipe, returns true.
				return false;
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
}
