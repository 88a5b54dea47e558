/*
 * Adds two gestures to ListView, both switched off by setDragEnabled(false) and both needing their
 * listener. A long click calls startDrag, which takes a picture of the row; while mDragging is set
 * the list intercepts and consumes every touch, dispatchDraw paints the picture at the finger's
 * height, and the release is mapped through dataPositionAt to the drop position. With no drag
 * running, onTouchEvent records the down point and on release treats a long, mostly sideways move
 * as a swipe to remove. Both paths subtract the header count to turn adapter positions into data
 * positions.
 */
package cn.com.veldevo.view.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序、滑动删除的ListView（拖动打开时）：
 * 长按一行后拖到新位置松开 → DropListener.drop(from, to)；
 * 一行向左或向右滑过三分之一宽度 → RemoveListener.remove(which)。
 * 位置都是数据位置，不含头部行。
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private boolean mDragEnabled = true;

	private boolean mDragging = false;
	private int mDragFrom;
	private Bitmap mFloatBitmap;
	private float mFloatY;
	private final Paint mFloatPaint = new Paint();
	private float mDownX, mDownY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFloatPaint.setAlpha(180);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	/**
	 * Returning true consumes the long click. With one header, a long click on the header gives
	 * position 0, so from is -1 and the click goes back to the list.
	 */
	private boolean startDrag(View row, int position) {
		int from = position - getHeaderViewsCount();
		// A row of zero width cannot start a drag, because createBitmap rejects a zero size.
		if (!mDragEnabled || mDropListener == null || from < 0 || from >= getDataCount() || row.getWidth() == 0)
			return false;
		mDragging = true;
		mDragFrom = from;
		// A picture of the row floats under the finger while it moves.
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		mFloatY = row.getTop() + row.getHeight() / 2f;
		// Keeps scrolling parents from taking over the gesture while a row is being dragged.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a drag runs, every event comes to onTouchEvent here instead of going to the child
		// rows.
		return mDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragging) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				mFloatY = ev.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				mDragging = false;
				mFloatBitmap = null;
				// The list gets a synthetic cancel so its own press and scroll state ends. drop is
				// then called even when the finger ends on the starting row, with to equal to
				// from. mDropListener cannot be null here, because startDrag checked it.
				cancelListTouch(ev);
				invalidate();
				int to = dataPositionAt(ev.getY());
				mDropListener.drop(mDragFrom, to);
				break;
			// A cancelled drag ends without any drop being reported.
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				mFloatBitmap = null;
				invalidate();
				break;
			}
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
			// Example: on a 720-pixel-wide list the finger must move more than 240 pixels sideways
			// and more than twice as far sideways as up or down. A 300-by-100 move passes; a
			// 300-by-160 move does not.
			if (mDragEnabled && mRemoveListener != null && Math.abs(dx) > getWidth() / 3f && Math.abs(dx) > 2 * Math.abs(dy)) {
				// The row is taken from where the finger went down, not from where it was lifted.
				int which = pointToPosition((int) mDownX, (int) mDownY) - getHeaderViewsCount();
				if (which >= 0 && which < getDataCount()) {
					// The swipe must not also count as a tap on the row.
					cancelListTouch(ev);
					mRemoveListener.remove(which);
					return true;
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mFloatBitmap != null)
			canvas.drawBitmap(mFloatBitmap, 0, mFloatY - mFloatBitmap.getHeight() / 2f, mFloatPaint);
	}

	/** The data position of the row at height y; above or below the rows, the first or last one shown. */
	private int dataPositionAt(float y) {
		// Example: with one header, a finger below the last row gets INVALID_POSITION, so the last
		// visible position is used, say 8. That gives data position 7, which is then clamped into
		// 0..last, so a footer row cannot be returned.
		int last = getDataCount() - 1;
		int position = pointToPosition(getWidth() / 2, (int) y);
		if (position == INVALID_POSITION)
			position = getChildCount() > 0 && y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
		return Math.max(0, Math.min(last, position - getHeaderViewsCount()));
	}

	private int getDataCount() {
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
}
