/*
 * Binds rows of two label/value pairs, from maps with keys left, leftValue, right and rightValue,
 * to the marketinfo_handicap_item layout. A ViewHolde cached on each inflated row's tag keeps its
 * four text views, so a recycled row is filled without new lookups. The list is set only through
 * the constructor.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.veldevo.R;

import java.util.List;
import java.util.Map;

public class MarketinfohandicapAdapter extends BaseAdapter {
	
	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolde holder;
	
	public MarketinfohandicapAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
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
	public View getView(int position, View c, ViewGroup parent) {
		Map<String, Object> map = data.get(position);
		View convertView =c;
		// A new row is inflated only when none is recycled; otherwise its tagged holder is reused.
		if (convertView==null) {
			holder = new ViewHolde();
			convertView = LayoutInflater.from(context).inflate(R.layout.marketinfo_handicap_item, null);
			holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_marketinfo_item_left);
			holder.tvLeftValue = (TextView) convertView.findViewById(R.id.tv_marketinfo_item_leftvalue);
			holder.tvRight = (TextView) convertView.findViewById(R.id.tv_marketinfo_item_right);
			holder.tvRightValue = (TextView) convertView.findViewById(R.id.tv_marketinfo_item_rightvalue);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolde) convertView.getTag();
		}
		
		// Only keys that are present are written, so text from a recycled row stays in place for
		// any missing key.
		if (map!=null) {
			if (map.get("left")!=null) {
				holder.tvLeft.setText(map.get("left").toString());
			}
			if (map.get("leftValue")!=null) {
				holder.tvLeftValue.setText(map.get("leftValue").toString());
			}
			if (map.get("right")!=null) {
				holder.tvRight.setText(map.get("right").toString());

			}
			if (map.get("rightValue")!=null) {
				holder.tvRightValue.setText(map.get("rightValue").toString());
			}
		}
		return convertView;
	}
	
	public final class ViewHolde{
		private TextView tvLeft;
		private TextView tvLeftValue;
		private TextView tvRight;
		private TextView tvRightValue;
		
	}
}
