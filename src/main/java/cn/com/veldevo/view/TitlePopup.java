/*
 * Drop-down menu that lists ActionItem titles in a ListView and marks the last picked row with a
 * check icon. Items come from addAction or from per-type lists registered with addTypeAction and
 * swapped in by changeListForType; the adapter reads mActionItems directly. showBottomAt attaches
 * the adapter and opens the window just below the anchor view. A tap dismisses the popup, records
 * the row as checked and forwards it to the OnItemOnClickListener, whose dismiss method also runs
 * on every dismissal.
 */
package cn.com.veldevo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.ActionItem;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {
	private Context mContext;
	private int mScreenWidth, mScreenHeight;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private int popupGravity = Gravity.NO_GRAVITY;

	private OnItemOnClickListener mItemOnClickListener;

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private SparseArray<ArrayList<ActionItem>> typeActions = new SparseArray<ArrayList<ActionItem>>();
	private ListView mListView;
	private int checkedIconResId = R.drawable.icon_titlepopup_item_checked;
	/**
	 * Row index drawn with the check icon; starts at 0, so the first row is checked before any
	 * tap.
	 */
	private int checkedId = 0;

	@SuppressWarnings("deprecation")
	public TitlePopup(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@SuppressWarnings("deprecation") 
	public TitlePopup(Context context, int width, int height) {
		this.mContext = context;

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		mScreenWidth = getScreenWidth(mContext);
		mScreenHeight = getScreenHeight(mContext);

		setWidth(width);
		setHeight(height);

		// An empty BitmapDrawable background is what lets a PopupWindow close on outside touches
		// on older Android versions.
		setBackgroundDrawable(new BitmapDrawable());

		setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_opt_popwindow, null));

		initUI();
	}

	public static int getScreenWidth(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	private void initUI() {
		mListView = (ListView) getContentView().findViewById(R.id.title_opt_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// dismiss runs first, so the listener's dismiss() fires before its onItemClick.
				dismiss();
				checkedId = index;
				if (mItemOnClickListener != null)
					mItemOnClickListener.onItemClick(mActionItems.get(index), index);
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mItemOnClickListener != null)
					mItemOnClickListener.dismiss();
			}
		});
	}

	public void showBottomAt(View view) {
		view.getLocationOnScreen(mLocation);
		// Only mRect.bottom is used: with TOP gravity it is the popup's distance from the top,
		// e.g. an anchor at y=100 that is 50px tall puts the popup at y=150, centred on the screen
		// rather than on the anchor.
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());
		populateActions();
		this.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, mRect.bottom);

	}

	private void populateActions() {
		// Setting the adapter again on each show rebuilds the list from the current mActionItems.
		mListView.setAdapter(adapter);
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mActionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				textView = new TextView(mContext);
				// Style is applied only to newly made views; recycled ones already carry it.
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setTextSize(18);
				textView.setPadding(0, 25, 0, 25);
				textView.setSingleLine(true);
			} else
				textView = (TextView) convertView;

			ActionItem item = mActionItems.get(position);

			textView.setText(item.mTitle);
			if (checkedId == position) {
				textView.setCompoundDrawablePadding(10);
				Drawable drawable = mContext.getResources().getDrawable(checkedIconResId);
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			} else {
				// Clearing is needed because a recycled view may still hold the check icon from
				// another row.
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			return textView;
		}

	};

	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
		}
	}

	public void addAction(String[] action) {
		if (action != null) {
			int size = action.length;
			for (int i = 0; i < size; i++) {
				mActionItems.add(new ActionItem(action[i]));
			}
		}
	}

	/**
	 * Registering the same type again replaces its earlier list.
	 */
	public void addTypeAction(String[] action, int type) {
		if (action != null) {
			int size = action.length;
			ArrayList<ActionItem> list = new ArrayList<ActionItem>();
			for (int i = 0; i < size; i++) {
				list.add(new ActionItem(action[i], type));
			}
			typeActions.put(type, list);
		}
	}

	public void changeListForType(int type) {
		mActionItems.clear();
		// Copies the stored list's items, so a later clear() leaves the registered list intact;
		// checkedId is kept, so the same index stays checked. An unregistered type makes get
		// return null and addAll then throws NullPointerException.
		mActionItems.addAll(typeActions.get(type));
		adapter.notifyDataSetChanged();
	}

	public void setDefaultChecked(int checkedId) {

	}

	/**
	 * Does not notify the adapter; call refresh afterwards if the popup is showing.
	 */
	public void clear() {
		mActionItems.clear();
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Out-of-range positions give null instead of an exception.
	 */
	public ActionItem getAction(int position) {
		if (position < 0 || position >= mActionItems.size())
			return null;
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);

		/**
		 * Called on every dismissal, including the one an item tap triggers.
		 */
		public void dismiss();
	}
}
