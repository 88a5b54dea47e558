/*
 * Binds each SystemMessage in the inherited datas list to a row built from the stock reminder
 * layout msg_remind_stock_item, setting only its name, time and content views.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.SystemMessage;
import cn.com.veldevo.view.ViewHolder;

import java.util.List;

/**
 *
 * 类描述：消息提醒适配器
 */
public class SysRemindAdapter extends BaseListAdapter<SystemMessage> {
	public SysRemindAdapter(Context ctx, List<SystemMessage> datas) {
		super(ctx, datas);
	}
	
	public SysRemindAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.msg_remind_stock_item, null, false);
		}
		
		// The layout's code view is never looked up or set here, so it keeps the text the layout
		// gives it.
		TextView tv_name = ViewHolder.findViewById(convertView, R.id.remind_stock_name);
		TextView tv_time = ViewHolder.findViewById(convertView, R.id.remind_stock_time);
		TextView tv_content = ViewHolder.findViewById(convertView, R.id.remind_stock_content);
		
		// Recycled rows come from this adapter's own list, so all three texts are overwritten on
		// every bind.
		SystemMessage sysmsg = datas.get(position);
		tv_name.setText(sysmsg.getName());
		tv_time.setText(sysmsg.getTime());
		tv_content.setText(sysmsg.getContent());
		
		return convertView;
	}

	
}
