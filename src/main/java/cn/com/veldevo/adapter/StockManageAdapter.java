/*
 * Shows each stock's name and code and lets callers change the list with remove and insert, each
 * refreshing the view at once; removing at one position and inserting the same item at another
 * moves it.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.StockItem;

/**
 * 自选股管理列表（可拖动排序、删除）的Adapter
 */
public class StockManageAdapter extends BaseListAdapter<StockItem> {

	public StockManageAdapter(Context ctx, List<StockItem> datas) {
		super(ctx, datas);
	}

	/**
	 * 移除position处的股票并刷新
	 */
	public void remove(int position) {
		// The position must lie in 0..size-1, or the list throws.
		datas.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 在position处插入股票并刷新
	 */
	public void insert(StockItem item, int position) {
		// The position may equal size to append; the item at that index and all after it shift up
		// by one.
		datas.add(position, item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.stock_manage_item, parent, false);
		}
		// Name and code are set on every bind so recycled rows show the current stock.
		StockItem item = datas.get(position);
		((TextView) convertView.findViewById(R.id.stock_manage_name)).setText(item.getStockName());
		((TextView) convertView.findViewById(R.id.stock_manage_code)).setText(item.getStockCode());
		return convertView;
	}
}
