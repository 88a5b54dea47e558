/*
 * Shows a draggable floating menu in its own WindowManager window: startPath inflates path_window,
 * wires the buttons and adds the window, and stopPath removes it. Touching the main button either
 * drags the window or, on a tap without movement, fans five buttons out or folds them back with
 * translate animations while the main button rotates. Picking one of the five enlarges it, shrinks
 * the rest, folds the menu through close and, for four of them, starts an activity. The static
 * isClick records whether the menu is open.
 */
package cn.com.veldevo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.CJYDragMenuActivity;
import cn.com.veldevo.activity.DynamicPublishedActivity;
import cn.com.veldevo.activity.TreadListActivity;

public class VeldeVoPath extends View {
	Context mContext;
	WindowManager mWM; // 窗口管理器
	View win;
	private Animation animationScale, animationRotate, animationTranslate;
	/**
	 * Static, so the open or closed state is shared by every VeldeVoPath; close and both collapse
	 * branches set it back to false.
	 */
	private static Boolean isClick = false;
	WindowManager.LayoutParams mWMParams;// 窗口的布局参数
	/**
	 * Set to 300 by initialButton; every expand and collapse margin is computed from it.
	 */
	private static int height;
	private static int width;
	private Button mBtEdit, mBtTradeList, mBtShare, mBtHome, mBtMain,
			mBtSotck;
	/**
	 * Starts as one LayoutParams object shared by all six buttons; each translate end replaces
	 * this field with a new object, so every button then keeps its own margins.
	 */
	private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			0, 0);
	private final int ICON_WINTH = 100;
	private final int ICON_HIGHT = 100;
	private final int PARAMS_LAYOUT_WINTH = 270;
	private final int PARAMS_LAYOUT_HIGHT = 400;
	private int mCentre_X, mCenter_Y;
	/**
	 * Window position at the start of the current gesture, compared with the position at ACTION_UP
	 * to tell a tap from a drag.
	 */
	int oldOffsetX;
	int oldOffsetY;// 原始位置
	/**
	 * 0 while no drag is in progress, so the next event records the start position; the first move
	 * sets it to 1.
	 */
	int tag = 0;

	public VeldeVoPath(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Must run before stopPath, because mWM and win are only assigned here.
	 */
	public void startPath() {// 打开路径菜单
		mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		win = inflater.inflate(R.layout.path_window, null);
		// Needs win inflated first, since the buttons are looked up inside it.
		initialButton();
		win.setBackgroundColor(Color.TRANSPARENT);
		mBtMain.setOnTouchListener(new OnTouchListener() {
			private float lastX;// 触屏的位置
			private float lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getX();
				float y = event.getY();

				// Only an event arriving with tag 0 records the origin, so after a move the start
				// position is not overwritten until the drag ends.
				if (tag == 0) {
					oldOffsetX = mWMParams.x;// 原始位置
					oldOffsetY = mWMParams.y;
				}
				// 响应消息
				if (action == MotionEvent.ACTION_DOWN) {
					lastX = x;
					lastY = y;
				} else if (action == MotionEvent.ACTION_MOVE) {
					// Each move shifts the window by the finger's offset from the down point
					// inside the button; y is subtracted, so moving the finger down lowers
					// mWMParams.y.
					mWMParams.x += (int) (x - lastX);// 移动位置
					mWMParams.y -= (int) (y - lastY);// 移动位置
					tag = 1;
					mWM.updateViewLayout(win, mWMParams);
				} else if (action == MotionEvent.ACTION_UP) {
					int newOffsetX = mWMParams.x;
					int newOffsetY = mWMParams.y;
					// An unchanged position at ACTION_UP counts as a tap and toggles the menu with
					// the same animations as the main button's click listener; a changed position
					// ends the drag and resets tag.
					if (oldOffsetX == newOffsetX && oldOffsetY == newOffsetY) {
						if (!isClick) {
							isClick = true;
							mBtMain.startAnimation(animRotate(-45f, 0.5f, 0.45f));
							mBtSotck.startAnimation(animTranslate(30, -150, 60,
									height - 250, mBtSotck, 100));
							mBtHome.startAnimation(animTranslate(70, -120, 120,
									height - 210, mBtHome, 120));
							mBtShare.startAnimation(animTranslate(80, -110, 150,
									height - 140, mBtShare, 140));
							mBtTradeList.startAnimation(animTranslate(90, -60,
									170, height - 70, mBtTradeList, 160));
							mBtEdit.startAnimation(animTranslate(170, -30, 180,
									height + 5, mBtEdit, 180));
						} else {
							isClick = false;
							mBtMain.startAnimation(animRotate(90f, 0.5f, 0.45f));
							mBtSotck.startAnimation(animTranslate(-50, 130, 10,
									height - 98, mBtSotck, 160));
							mBtHome.startAnimation(animTranslate(-100, 110, 10,
									height - 98, mBtHome, 140));
							mBtShare.startAnimation(animTranslate(-140, 80, 10,
									height - 98, mBtShare, 120));
							mBtTradeList.startAnimation(animTranslate(-160, 40,
									10, height - 98, mBtTradeList, 80));
							mBtEdit.startAnimation(animTranslate(-170, 0, 10,
									height - 98, mBtEdit, 50));
						}
					} else {
						tag = 0;
					}
				}
				// Consuming every event keeps the rest of the gesture coming to this listener.
				return true;
			}
		});

		// Built after the touch listener is attached but before addView; the listener reads it
		// only once touches arrive.
		mWMParams = new WindowManager.LayoutParams();// 初始化
		mWMParams.type = 2003; // 类型
		mWMParams.gravity = 2003;
		mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不获取焦点
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;// 不拦截窗口外的触摸
		mWMParams.width = PARAMS_LAYOUT_WINTH;
		mWMParams.height = PARAMS_LAYOUT_HIGHT;
		mWMParams.format = -3;
		mWM.addView(win, mWMParams);// 显示
	}

	private void initialButton() {
		// 获得菜单的大小
		height = 300;
		width = 300;
		Log.v("width  & height is:", String.valueOf(width) + ", "
				+ String.valueOf(height));
		// 设定按钮大小
		params.height = ICON_HIGHT;
		params.width = ICON_WINTH;
		// 初始化按钮位置
		mCentre_X = 10;
		// With height 300 and 100 px icons, every button starts at margins (10, 210), stacked on
		// the main button.
		mCenter_Y = height - ICON_HIGHT + 10;
		params.setMargins(mCentre_X, mCenter_Y, 0, 0);
		mBtEdit = (Button) win.findViewById(R.id.bt_float_edit);
		mBtEdit.setLayoutParams(params);
		mBtTradeList = (Button) win.findViewById(R.id.bt_float_tradelist);
		mBtTradeList.setLayoutParams(params);
		mBtShare = (Button) win.findViewById(R.id.bt_float_share);
		mBtShare.setLayoutParams(params);
		mBtHome = (Button) win.findViewById(R.id.bt_float_home);
		mBtHome.setLayoutParams(params);
		mBtSotck = (Button) win.findViewById(R.id.bt_float_stock);
		mBtSotck.setLayoutParams(params);
		mBtMain = (Button) win.findViewById(R.id.bt_float_main);
		mBtMain.setLayoutParams(params);
		mBtMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isClick) {
					isClick = true;
					mBtMain.startAnimation(animRotate(-45f, 0.5f, 0.45f));
					// The expanded stock button ends at margins (60, 50), that is 300 - 250; later
					// buttons get longer durations, from 100 to 180 ms, so they arrive one after
					// another.
					mBtSotck.startAnimation(animTranslate(30, -150, 60,
							height - 250, mBtSotck, 100));
					mBtHome.startAnimation(animTranslate(70, -120, 120,
							height - 210, mBtHome, 120));
					mBtShare.startAnimation(animTranslate(80, -110, 150,
							height - 140, mBtShare, 140));
					mBtTradeList.startAnimation(animTranslate(90, -60, 170,
							height - 70, mBtTradeList, 160));
					mBtEdit.startAnimation(animTranslate(170, -30, 180, height + 5,
							mBtEdit, 180));
				} else {
					isClick = false;
					mBtMain.startAnimation(animRotate(90f, 0.5f, 0.45f));
					// Folding back puts every button at margins (10, 202), that is 300 - 98, with
					// durations falling from 160 to 50 ms.
					mBtSotck.startAnimation(animTranslate(-50, 130, 10,
							height - 98, mBtSotck, 160));
					mBtHome.startAnimation(animTranslate(-100, 110, 10,
							height - 98, mBtHome, 140));
					mBtShare.startAnimation(animTranslate(-140, 80, 10,
							height - 98, mBtShare, 120));
					mBtTradeList.startAnimation(animTranslate(-160, 40, 10,
							height - 98, mBtTradeList, 80));
					mBtEdit.startAnimation(animTranslate(-170, 0, 10,
							height - 98, mBtEdit, 50));
				}
			}
		});
		// 股票
		mBtSotck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen button grows to 2.5 times its size while the others shrink to
				// nothing; since fillAfter is false, all revert when the 500 ms scale ends.
				mBtSotck.startAnimation(setAnimScale(2.5f, 2.5f));
				mBtHome.startAnimation(setAnimScale(0, 0));
				mBtShare.startAnimation(setAnimScale(0, 0));
				mBtTradeList.startAnimation(setAnimScale(0, 0));
				mBtEdit.startAnimation(setAnimScale(0, 0));
				mBtMain.startAnimation(setAnimScale(0, 0));
				close();
				Intent intent = new Intent(mContext,
						CJYDragMenuActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the activity start from any Context, not only from
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		// 交易
		mBtHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtHome.startAnimation(setAnimScale(2.5f, 2.5f));
				mBtSotck.startAnimation(setAnimScale(0, 0));
				mBtShare.startAnimation(setAnimScale(0, 0));
				mBtTradeList.startAnimation(setAnimScale(0, 0));
				mBtEdit.startAnimation(setAnimScale(0, 0));
				mBtMain.startAnimation(setAnimScale(0, 0));
				close();
				Intent intent = new Intent(mContext,
						CJYDragMenuActivity.class);
				// Opens the same activity as the stock button, adding a "market" extra.
				intent.putExtra("market", "MARKET");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		// 分享
		mBtShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mBtShare.startAnimation(setAnimScale(2.5f, 2.5f));
				mBtHome.startAnimation(setAnimScale(0, 0));
				mBtSotck.startAnimation(setAnimScale(0, 0));
				mBtTradeList.startAnimation(setAnimScale(0, 0));
				mBtEdit.startAnimation(setAnimScale(0, 0));
				mBtMain.startAnimation(setAnimScale(0, 0));
				// Only plays the animations and folds the menu; no activity is started.
				close();
			}
		});
		// 交易逻辑
		mBtTradeList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mBtTradeList.startAnimation(setAnimScale(2.5f, 2.5f));
				mBtHome.startAnimation(setAnimScale(0, 0));
				mBtSotck.startAnimation(setAnimScale(0, 0));
				mBtShare.startAnimation(setAnimScale(0, 0));
				mBtEdit.startAnimation(setAnimScale(0, 0));
				mBtMain.startAnimation(setAnimScale(0, 0));
				close();
				Intent intent = new Intent(mContext,
						TreadListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		// 编辑
		mBtEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mBtEdit.startAnimation(setAnimScale(2.5f, 2.5f));
				mBtHome.startAnimation(setAnimScale(0, 0));
				mBtSotck.startAnimation(setAnimScale(0, 0));
				mBtShare.startAnimation(setAnimScale(0, 0));
				mBtTradeList.startAnimation(setAnimScale(0, 0));
				mBtMain.startAnimation(setAnimScale(0, 0));
				close();
				Intent intent = new Intent(mContext,
						DynamicPublishedActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Same fold-back as the main button's collapse branch, so after any selection the buttons
	 * return to their stacked margins and the next tap opens the menu again.
	 */
	private void close() {
		isClick = false;
		mBtMain.startAnimation(animRotate(90f, 0.5f, 0.45f));
		mBtSotck.startAnimation(animTranslate(-50, 130, 10, height - 98,
				mBtSotck, 160));
		mBtHome.startAnimation(animTranslate(-100, 110, 10, height - 98, mBtHome,
				140));
		mBtShare.startAnimation(animTranslate(-140, 80, 10, height - 98, mBtShare,
				120));
		mBtTradeList.startAnimation(animTranslate(-160, 40, 10, height - 98,
				mBtTradeList, 80));
		mBtEdit.startAnimation(animTranslate(-170, 0, 10, height - 98, mBtEdit, 50));
	}

	protected Animation setAnimScale(float toX, float toY) {
		// Scales around the horizontal centre and a point 45% down the button, the same pivot the
		// main button's rotation uses.
		animationScale = new ScaleAnimation(1.0f, toX, 1.0f, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.45f);
		animationScale.setInterpolator(mContext,
				android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(500);// 播放时间
		animationScale.setFillAfter(false); // 不是保持位移后的状态
		return animationScale;
	}

	protected Animation animRotate(float toDegrees, float pivotXValue,
			float pivotYValue) {
		// Rotates from 0 to toDegrees around a point given as fractions of the view's own size:
		// -45 when opening, 90 when closing.
		animationRotate = new RotateAnimation(0, toDegrees,
				Animation.RELATIVE_TO_SELF, pivotXValue,
				Animation.RELATIVE_TO_SELF, pivotYValue);
		animationRotate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationRotate.setFillAfter(true);
			}
		});
		return animationRotate;
	}

	protected Animation animTranslate(float toX, float toY, final int lastX,
			final int lastY, final Button button, long duration) {
		// The offsets are relative to the button's current place; the animation only moves the
		// drawing, so the end listener makes the move real.
		animationTranslate = new TranslateAnimation(0, toX, 0, toY);
		animationTranslate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Moves the button for real by giving it margins (lastX, lastY) in a fresh
				// LayoutParams, then clears the animation so the drawn offset is not added on top
				// of the new position.
				params = new RelativeLayout.LayoutParams(0, 0);
				params.height = ICON_HIGHT;
				params.width = ICON_WINTH;
				params.setMargins(lastX, lastY, 0, 0);
				button.setLayoutParams(params);
				button.clearAnimation();
			}
		});
		// The duration is what staggers the buttons, as chosen by the callers.
		animationTranslate.setDuration(duration);
		return animationTranslate;
	}

	public void stopPath() {
		// Removes the window added by startPath; isClick keeps whatever value it had.
		mWM.removeView(win);
	}

}
