/*
 * Binds each StockMessage in the inherited datas list to one row of the msg_remind_stock_item
 * layout, filling its name, code, time and content text views, and returns the row, reusing a
 * recycled one when given.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.StockMessage;
import cn.com.veldevo.view.ViewHolder;

import java.util.List;

/**
 *
 * 类描述：消息提醒适配器
 */
public class StockRemindAdapter extends BaseListAdapter<StockMessage> {
	
	
	public StockRemindAdapter(Context ctx, List<StockMessage> datas) {
		super(ctx, datas);
	}
	
	public StockRemindAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A row is inflated only when there is no recycled view to reuse. With a null parent the
		// layout root's XML layout params are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.msg_remind_stock_item, null, false);
		}
		
		TextView tv_name = ViewHolder.findViewById(convertView, R.id.remind_stock_name);
		TextView tv_code = ViewHolder.findViewById(convertView, R.id.remind_stock_code);
		TextView tv_time = ViewHolder.findViewById(convertView, R.id.remind_stock_time);
		TextView tv_content = ViewHolder.findViewById(convertView, R.id.remind_stock_content);
		
		// The position comes from the list view and indexes datas directly, so it must be below
		// the list's size.
		StockMessage stockRemind = datas.get(position);
		tv_name.setText(stockRemind.getName());
		tv_code.setText(stockRemind.getCode());
		tv_time.setText(stockRemind.getTime());
		tv_content.setText(stockRemind.getContent());
		
		return convertView;
	}

	
}
