/*
 * Adds multi-select to BaseListAdapter: subclasses call setCheckBox while binding a row, checked
 * row positions are kept in a sorted set, and each change reports the new count to an optional
 * listener. removeCheckedItem deletes those rows from the shared data list and empties the set.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;
import java.util.TreeSet;

/**
 * 可多选的列表适配器基类：记录勾选的行，勾选数变化时通知监听者
 */
public abstract class BaseCheckListAdapter<T> extends BaseListAdapter<T> {

	/**
	 * 勾选数变化的监听
	 */
	public interface OnMultiChoiceListener {
		void onMultiChoiceListener(int size);
	}

	/** 已勾选的行位置 */
	private final TreeSet<Integer> mChecked = new TreeSet<Integer>();
	private OnMultiChoiceListener mOnMultiChoiseListener;

	public BaseCheckListAdapter(Context ctx, List<T> datas) {
		super(ctx, datas);
	}

	public void setmOnMultiChoiseListener(OnMultiChoiceListener listener) {
		this.mOnMultiChoiseListener = listener;
	}

	/**
	 * 按记录设置position行的勾选框，并记录其后的勾选变化
	 */
	protected void setCheckBox(CheckBox cb, final int position) {
		// The listener is dropped first so restoring a recycled box's state does not fire the
		// previous row's listener and alter its entry.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(mChecked.contains(position));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mChecked.add(position);
				} else {
					mChecked.remove(position);
				}
				notifyChoice();
			}
		});
	}

	/**
	 * 删除所有勾选的行（调用者随后刷新列表）
	 */
	public void removeCheckedItem() {
		// Removal runs from the highest position down so earlier removals do not shift later
		// indices; e.g. {1,3} removes 3 then 1. The Integer unboxes to int, so List.remove(int) by
		// index is called.
		for (int position : mChecked.descendingSet()) {
			datas.remove(position);
		}
		mChecked.clear();
		notifyChoice();
	}

	private void notifyChoice() {
		if (mOnMultiChoiseListener != null) {
			mOnMultiChoiseListener.onMultiChoiceListener(mChecked.size());
		}
	}
}
