/*
 * Shows quote maps in the same market_item rows that MarketAdapter uses. The change column holds
 * only the change value, with an explicit sign. getView reuses a recycled row's tagged ViewHolder
 * or inflates and caches a new one. It then writes the name, last price, change and volume, and
 * colours the change and price by direction. setData swaps the backing list without notifying the
 * list view.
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

public class MarketTradeAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Reassigned for every bound row; its value only matters within one getView call.
	 */
	private ViewHolder holder;
	private MarketCallBack marketCallBack;

	public MarketTradeAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}
	
	public void setData(List<Map<String, Object>> data){
		this.data=data;
	}
	public void setMarketCallBack(MarketCallBack marketCallBack){
		this.marketCallBack = marketCallBack;
	}
	/**
	 * Callback signature pairing a row's map with its holder.
	 */
	public interface MarketCallBack{
		public void setMarketCallBack(Map<String, Object> map, ViewHolder holder);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is cleared first, so it is always taken from the new or recycled row and
		// never carried over from the previous call.
		holder = null;
		Map<String, Object> map = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.market_item, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_market_contract_name);
			holder.tvNewprice = (TextView) convertView
					.findViewById(R.id.tv_market_contract_newprice);
			holder.tvRose = (TextView) convertView
					.findViewById(R.id.tv_market_contract_rose);
			holder.tvVolume = (TextView) convertView
					.findViewById(R.id.tv_market_contract_volume);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Keys that are absent are skipped, and a recycled row keeps its earlier text for them.
		if (map != null) {
			if(map.get("contractName")!=null){
				holder.tvName.setText(map.get("contractName").toString());
			}
			if(map.get("lastPrice")!=null){
				holder.tvNewprice.setText(map.get("lastPrice").toString());
			}
			if(map.get("upDown")!=null){
				// Text containing a minus counts as a fall; any other value, "0" included, counts
				// as a rise.
				if(map.get("upDown").toString().indexOf("-")!=-1){
					holder.tvRose.setTextColor(context.getResources().getColor(R.color.market_text_color));
					holder.tvNewprice.setTextColor(context.getResources().getColor(R.color.market_text_color));
					// upDown already holds its minus sign, so it is shown unchanged.
					holder.tvRose.setText(map.get("upDown").toString());
				}else{
					holder.tvRose.setTextColor(Color.RED);
					holder.tvNewprice.setTextColor(Color.RED);
					// For example, "0.5" shows as "+0.5" in red, and "0" shows as "+0".
					holder.tvRose.setText("+"+map.get("upDown").toString());
				}
				
			}
			if(map.get("currentVolume")!=null){
				holder.tvVolume.setText(map.get("currentVolume").toString());
			}
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView tvRose;
		public TextView tvNewprice;
		private TextView tvName;
		public TextView tvVolume;
	}
}
