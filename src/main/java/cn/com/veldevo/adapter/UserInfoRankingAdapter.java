/*
 * Fills a ranking list in which each row shows a ratio and a stock name taken from one map, with
 * the ratio text colored by the row's position. Recycled rows keep their looked-up TextViews in a
 * ViewHandler stored as the view's tag.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.veldevo.R;

import java.util.List;
import java.util.Map;

/* 盈亏比率 listview adapter */
public class UserInfoRankingAdapter extends BaseAdapter{
	
	private Context ctx;
	private List<Map<String, Object>> data;
	
	/* 排行颜色 */
	private int[] colors = {
			Color.rgb(255, 77, 82),
			Color.rgb(204, 0, 140),
			Color.rgb(0, 120, 255),
			Color.rgb(248, 14, 88),
			Color.rgb(3, 129, 145),
			Color.rgb(220, 100, 20)
	};
	
	public UserInfoRankingAdapter(Context ctx, List<Map<String, Object>> list) {
		this.ctx = ctx;
		this.data = list;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = data.get(position);
		ViewHandler handler ;
		if (convertView == null) {
			handler = new ViewHandler();
			// With a null parent and attachToRoot false, inflate returns the row's root view
			// itself, ready to hand back to the list.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.userinfo_ranking_item, null, false);
			handler.tvRatio = (TextView) convertView.findViewById(R.id.tv_ranking_ratio);
			handler.tvStockName = (TextView) convertView.findViewById(R.id.tv_ranking_stockname);
			convertView.setTag(handler);
		} else {
			handler = (ViewHandler) convertView.getTag();
		}
		
		if (map != null) {
			// Both texts are cleared first so that a recycled row never keeps the previous row's
			// value when a key is missing.
			handler.tvRatio.setText("");
			if (map.get("ratio") != null) {
				String ratio = map.get("ratio").toString();
				handler.tvRatio.setText(ratio);
			}
			// The color comes from the six-entry colors array indexed by position, so the list
			// must hold at most six rows; position 6 would throw ArrayIndexOutOfBoundsException.
			handler.tvRatio.setTextColor(colors[position]);
			handler.tvStockName.setText("");
			if (map.get("stockName") != null) {
				String stockName = map.get("stockName").toString();
				handler.tvStockName.setText(stockName);
			}
		}
		return convertView;
		
	}
	
	class ViewHandler{
		private TextView tvRatio;
		private TextView tvStockName;
	}
}
