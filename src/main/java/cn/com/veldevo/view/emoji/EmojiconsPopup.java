/*
 * A full-width PopupWindow anchored to the bottom of the window, holding the emoji grid and a
 * backspace key, whose height follows the soft keyboard. It starts at DEFAULT_HEIGHT_DP converted
 * to pixels. After setSizeForSoftKeyboard, every global layout of the root compares the visible
 * frame with the root height, resizes the popup, and reports opening or closing only when the
 * state changes. showAtBottomPending sets mPendingOpen, so the popup appears on whichever comes
 * first: the next layout that finds the keyboard open, or the next pass of the message loop.
 */
package cn.com.veldevo.view.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import cn.com.veldevo.R;

/**
 * 表情键盘：贴在窗口底部的PopupWindow，盖在软键盘的位置上，上面是表情格子和删除键。
 * setSizeForSoftKeyboard()后跟踪根布局的可见区域，得知软键盘的开合和高度。
 */
public class EmojiconsPopup extends PopupWindow {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	public interface OnSoftKeyboardOpenCloseListener {
		void onKeyboardOpen(int keyBoardHeight);

		void onKeyboardClose();
	}

	/** 软键盘高度未知时表情键盘的高度(dp) */
	private static final int DEFAULT_HEIGHT_DP = 250;

	private final View mRootView;
	private final EmojiconGridView mGridView;
	private boolean mKeyBoardOpen = false;
	private boolean mPendingOpen = false;
	private int mKeyBoardHeight;
	private OnSoftKeyboardOpenCloseListener mKeyboardListener;
	private OnEmojiconBackspaceClickedListener mBackspaceListener;

	public EmojiconsPopup(View rootView, Context context) {
		super(context);
		mRootView = rootView;
		View view = LayoutInflater.from(context).inflate(R.layout.emojicons, null);
		mGridView = (EmojiconGridView) view.findViewById(R.id.Emoji_GridView);
		view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBackspaceListener != null)
					mBackspaceListener.onEmojiconBackspaceClicked(v);
			}
		});
		setContentView(view);
		// Example: at density 2.0 the starting height is 500 pixels.
		mKeyBoardHeight = (int) (DEFAULT_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(mKeyBoardHeight);
	}

	/**
	 * 监听根布局：可见区域比根布局矮出100像素以上即为软键盘打开，表情键盘随之取软键盘的高度
	 */
	public void setSizeForSoftKeyboard() {
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mRootView.getWindowVisibleDisplayFrame(r);
				// Example: a 1920-pixel root whose visible frame ends at 1100 gives 820, which
				// counts as an open keyboard 820 pixels high. A gap of 60 counts as closed.
				int heightDifference = mRootView.getRootView().getHeight() - r.bottom;
				if (heightDifference > 100) {
					mKeyBoardHeight = heightDifference;
					setHeight(mKeyBoardHeight);
					// A popup that is already showing needs update to change its size; setHeight
					// alone only applies to the next show.
					if (isShowing())
						update(LayoutParams.MATCH_PARENT, mKeyBoardHeight);
					// The listener hears only the change from closed to open, not every layout
					// pass while the keyboard stays open.
					if (!mKeyBoardOpen) {
						mKeyBoardOpen = true;
						if (mKeyboardListener != null)
							mKeyboardListener.onKeyboardOpen(mKeyBoardHeight);
					}
					if (mPendingOpen)
						showAtBottom();
				} else if (mKeyBoardOpen) {
					mKeyBoardOpen = false;
					if (mKeyboardListener != null)
						mKeyboardListener.onKeyboardClose();
				}
			}
		});
	}

	public boolean isKeyBoardOpen() {
		return mKeyBoardOpen;
	}

	public void showAtBottom() {
		mPendingOpen = false;
		showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 软键盘正在打开时调用：键盘已开就马上显示，否则在下一轮消息循环里显示（键盘随后打开时
	 * 改取它的高度）；没有软键盘的设备上也能选表情
	 */
	public void showAtBottomPending() {
		if (isKeyBoardOpen()) {
			showAtBottom();
			return;
		}
		mPendingOpen = true;
		// The posted runnable runs after the current message, which gives a layout pass the chance
		// to clear mPendingOpen and show the popup at keyboard height first.
		mRootView.post(new Runnable() {
			@Override
			public void run() {
				if (mPendingOpen && !isShowing())
					showAtBottom();
			}
		});
	}

	public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
		mKeyboardListener = listener;
	}

	public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
		mGridView.setOnEmojiconClickedListener(listener);
	}

	public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
		mBackspaceListener = listener;
	}
}
