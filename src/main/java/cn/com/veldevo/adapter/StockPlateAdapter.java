/*
 * Adapter for a grid of plates, each a map; only the "plateName" entry is shown, while getItem
 * returns the whole map so callers can read other keys such as "plateCode".
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import cn.com.veldevo.R;

/**
 * 板块宫格的Adapter，每项为{plateName, plateCode}
 */
public class StockPlateAdapter extends BaseAdapter {

	/**
	 * Held by reference; changes to it appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList;
	private Context mContext;

	public StockPlateAdapter(List<Map<String, Object>> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.stock_plate_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.stock_plate_name)).setText(String.valueOf(mList.get(position).get("plateName")));
		return convertView;
	}
}
