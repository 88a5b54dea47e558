/*
 * Shows a fixed set of emoji in a grid and reports the one tapped. The constructor turns
 * CODE_POINTS into Emojicon objects once. The inline adapter shows each one as a centred 26sp
 * TextView, and the item-click listener passes mEmojicons[position] to the listener; taps are
 * ignored until a listener is set.
 */
package cn.com.veldevo.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.veldevo.view.emoji.emoji.Emojicon;

/**
 * 表情格子：列出一组常用表情，点一个就交给OnEmojiconClickedListener
 */
public class EmojiconGridView extends GridView {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	/**
	 * The order here is the grid order. mEmojicons is sized from this array, so adding or removing
	 * an entry changes the grid size.
	 */
	private static final int[] CODE_POINTS = { 0x1f600, 0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f605, 0x1f609,
			0x1f60a, 0x1f60b, 0x1f60d, 0x1f60e, 0x1f618, 0x1f61c, 0x1f622, 0x1f621, 0x1f631, 0x1f62d, 0x1f634,
			0x1f44d, 0x1f44e, 0x1f44f, 0x1f64f, 0x1f4aa, 0x1f389, 0x1f339, 0x1f4b0, 0x1f4c8, 0x1f4c9 };

	private final Emojicon[] mEmojicons = new Emojicon[CODE_POINTS.length];
	private OnEmojiconClickedListener mListener;

	public EmojiconGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < CODE_POINTS.length; i++)
			mEmojicons[i] = new Emojicon(CODE_POINTS[i]);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mEmojicons.length;
			}

			@Override
			public Object getItem(int position) {
				return mEmojicons[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every recycled view was made by this adapter, so the cast holds. Only newly
				// created views need their gravity and text size set.
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(getContext());
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
				}
				tv.setText(mEmojicons[position].getEmoji());
				return tv;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null)
					mListener.onEmojiconClicked(mEmojicons[position]);
			}
		});
	}

	public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
		mListener = listener;
	}
}
