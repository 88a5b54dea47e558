/*
 * Implements a side drawer: child 0 is the menu and child 1 the content, which slides right by
 * three quarters of the width to reveal the menu. onInterceptTouchEvent claims a gesture once it
 * becomes a horizontal drag in the allowed direction, or on a tap on the visible content while
 * open. onTouchEvent then moves the content with the finger and, on release, snaps open or shut at
 * half the menu width. The static mLeftViewStatus, shared with other classes, blocks dragging
 * while it is non-zero.
 */
package cn.com.veldevo.activity.fragment.residemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 主界面的左侧拖拽菜单：第一个子视图是菜单，第二个是内容。打开时内容右移露出菜单；向右拖开，向左拖回，
 * 点内容关闭。
 */
public class DragMenuLayout extends FrameLayout {
	/**
	 * 0 可以拖拽；1 手指正按在页面的ViewPager上；{@link #mLeftViewStatus_NO} 左侧弹窗打开中。非0时不拖拽。
	 */
	public static int mLeftViewStatus = 0;
	/** 左侧弹窗打开时的状态值 */
	public static final int mLeftViewStatus_NO = 2;

	/**
	 * Changed only through openLeft and close.
	 */
	private boolean mOpen = false;
	private float mDownX, mDownY;
	private boolean mDragging = false;
	private final int mTouchSlop;

	public DragMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// System touch slop in pixels; finger travel up to this is treated as a tap, not a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View menu() {
		return getChildAt(0);
	}

	private View content() {
		return getChildAt(1);
	}

	/** 菜单露出的宽度：本视图宽度的四分之三 */
	private int menuWidth() {
		// Integer maths: a 1080 px wide layout gives 810, and 3 px gives 2.
		return getWidth() * 3 / 4;
	}

	public void openLeft() {
		mOpen = true;
		menu().setVisibility(View.VISIBLE);
		content().setTranslationX(menuWidth());
	}

	public void close() {
		mOpen = false;
		content().setTranslationX(0);
		menu().setVisibility(View.INVISIBLE);
	}

	/** 菜单是否打开 */
	public boolean isOpen() {
		return mOpen;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The menu starts hidden so only the content shows until the first open.
		menu().setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 触摸能到这里，说明左侧弹窗已关闭
			if (mLeftViewStatus == mLeftViewStatus_NO) {
				mLeftViewStatus = 0;
			}
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 打开时点内容区：关闭菜单
			return mOpen && mDownX > menuWidth();
		case MotionEvent.ACTION_MOVE:
			return startsDrag(ev);
		default:
			return false;
		}
	}

	/** 横向拖过触摸阈值、方向对（关着向右，开着向左）且状态允许时开始拖拽 */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// Example with slop 16: closed, down at x=100, move to x=130 with a y change of 5 gives
		// dx=30, past the slop, mostly horizontal and rightward, so the drag starts; the same move
		// leftward would not.
		if (mLeftViewStatus == 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
				&& (mOpen ? dx < 0 : dx > 0)) {
			mDragging = true;
		}
		// Once set, mDragging stays true for the gesture even if the finger reverses, until the
		// next down or release resets it.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!startsDrag(ev)) {
				break;
			}
			menu().setVisibility(View.VISIBLE);
			// Offset is the start position plus finger travel, clamped to 0..menuWidth; e.g. open
			// at 810 with dx=-300 gives 510.
			content().setTranslationX(Math.max(0, Math.min(menuWidth(), (mOpen ? menuWidth() : 0) + dx)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release without a drag, such as a tap on the content, closes; otherwise an offset
			// under half the menu width, e.g. below 405 for 810, closes and anything else opens.
			if (!mDragging || content().getTranslationX() < menuWidth() / 2) {
				close();
			} else {
				openLeft();
			}
			mDragging = false;
			break;
		}
		// Consumes every event so the rest of the gesture keeps arriving here after interception.
		return true;
	}
}
