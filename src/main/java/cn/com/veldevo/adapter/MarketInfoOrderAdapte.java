/*
 * Binds order-book style rows, each a map of a name and values v1 to v7, to the
 * marketinfo_order_item layout. getView caches the row's views in a ViewHolde kept as the view tag
 * and sets each text whose key is present. The type set through setType decides how v4 is
 * coloured. Whether v5 exists decides if the last three columns are shown at all.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;

import java.util.List;
import java.util.Map;

public class MarketInfoOrderAdapte extends BaseAdapter {
	
	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Holder of the row being bound; it is reassigned on every getView call.
	 */
	private ViewHolde holder;
	/**
	 * Defaults to "0"; only the value "1" turns on sign-based colouring of v4.
	 */
	private String type = "0";

	public MarketInfoOrderAdapte(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	public void addItem(View v){
		
	}
	/**
	 * Replaces the list that backs the count and the rows; the adapter does not refresh the list
	 * view itself.
	 */
	public void setData(List<Map<String, Object>> data){
		this.data = data;
	}
	public void setType(String type){
		this.type = type;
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
		// The incoming view is copied into a local so the recycled-or-new row can be returned
		// either way.
		Map<String, Object> map = data.get(position);
		View convertView=c;
		if (convertView==null) {
			holder = new ViewHolde();
			convertView = LayoutInflater.from(context).inflate(R.layout.marketinfo_order_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_marketinfo_order_name);
			holder.v1 = (TextView) convertView.findViewById(R.id.tv_v1);
			holder.v2 = (TextView) convertView.findViewById(R.id.tv_v2);
			holder.v3 = (TextView) convertView.findViewById(R.id.tv_v3);
			holder.v4 = (TextView) convertView.findViewById(R.id.tv_v4);
			holder.v5 = (TextView) convertView.findViewById(R.id.tv_v5);
			holder.v6 = (TextView) convertView.findViewById(R.id.tv_v6);
			holder.v7 = (TextView) convertView.findViewById(R.id.tv_v7);
			holder.rlv5 = (RelativeLayout) convertView.findViewById(R.id.rl_v5);
			holder.rlv6 = (RelativeLayout) convertView.findViewById(R.id.rl_v6);
			holder.rlv7 = (RelativeLayout) convertView.findViewById(R.id.rl_v7);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolde) convertView.getTag();
		}
		
		if (map!=null) {
			if (map.get("name")!=null) {
				holder.name.setText(map.get("name").toString());
			}
			if (map.get("v1")!=null) {
				holder.v1.setText(map.get("v1").toString());
			}
			if (map.get("v2")!=null) {
				holder.v2.setText(map.get("v2").toString());
			}
			if (map.get("v3")!=null) {
				holder.v3.setText(map.get("v3").toString());

			}
			if (map.get("v4")!=null) {
				holder.v4.setText(map.get("v4").toString());
			}
			// With type "1", a v4 containing a minus uses market_text_color and any other value
			// turns red. Any other type, null included, sets black, so a recycled row never keeps
			// the previous colour.
			if (type!=null&&type.equals("1")) {
				
				if(map.get("v4").toString().indexOf("-")!=-1){
					holder.v4.setTextColor(context.getResources().getColor(R.color.market_text_color));
				}else{
					holder.v4.setTextColor(Color.RED);
				}
			}else{
				holder.v4.setTextColor(Color.BLACK);//统一为黑色
			}
			// A present v5 shows all three extra columns and reads v6 and v7 along with it.
			// Otherwise GONE hides them and removes their space, so a recycled row does not keep
			// the previous row's extra values.
			if (map.get("v5")!=null) {
				holder.rlv5.setVisibility(View.VISIBLE);
				holder.rlv6.setVisibility(View.VISIBLE);
				holder.rlv7.setVisibility(View.VISIBLE);
				holder.v5.setText(map.get("v5").toString());
				holder.v6.setText(map.get("v6").toString());
				holder.v7.setText(map.get("v7").toString());
			}else{
				holder.rlv5.setVisibility(View.GONE);
				holder.rlv6.setVisibility(View.GONE);
				holder.rlv7.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Cache of one row's views, filled once at inflation and read back from the view tag.
	 */
	public final class ViewHolde{
		private TextView name;
		private TextView v1;
		private TextView v2;
		private TextView v3;
		private TextView v4;
		private TextView v5;
		private TextView v6;
		private TextView v7;
		private RelativeLayout rlv5;
		private RelativeLayout rlv6;
		private RelativeLayout rlv7;
	}
}
