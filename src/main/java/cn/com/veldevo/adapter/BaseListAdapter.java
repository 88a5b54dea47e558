/*
 * Base for list adapters backed by a List: count, item lookup and an id equal to the position all
 * come from the held list, which subclasses read and change directly; the one-argument constructor
 * starts with an empty ArrayList.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有上下文与数据，子类实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context ctx;
	protected List<T> datas;

	public BaseListAdapter(Context ctx, List<T> datas) {
		this.ctx = ctx;
		this.datas = datas;
	}

	public BaseListAdapter(Context ctx) {
		this(ctx, new ArrayList<T>());
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
