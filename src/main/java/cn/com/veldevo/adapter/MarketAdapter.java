/*
 * Shows a list of string-keyed maps as rows of the market_item layout, one map per row. getView
 * inflates a row only when the list offers no recycled view, and keeps the row's four text views
 * in a ViewHolder stored as the view's tag. It then copies the contract name, last price, change
 * and volume from the map into those views. setData swaps the backing list, but the adapter itself
 * never notifies the list view that the data changed.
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

public class MarketAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Holder of the row being bound; each getView call overwrites it, so it only has meaning
	 * during that call.
	 */
	private ViewHolder holder;
	private MarketCallBack marketCallBack;


	public MarketAdapter(Context context, List<Map<String, Object>> data) {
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
	 * Callback type that receives a row's map together with that row's holder.
	 */
	public interface MarketCallBack{
		public void setMarketCallBack(Map<String, Object> map, ViewHolder holder);
	}
	
	@Override
	public int getCount() {
		// The count comes from whichever list is current, so a list passed to setData changes it
		// at once.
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
		holder = null;
		Map<String, Object> map = data.get(position);
		// A recycled row already carries its holder as its tag, so views are looked up only once
		// per inflated row.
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
		
		// A value is written only when its key is present, so a missing key leaves whatever text a
		// recycled row already shows.
		if (map != null) {
			if(map.get("contractName")!=null){
				holder.tvName.setText(map.get("contractName").toString());
			}
			if(map.get("lastPrice")!=null){
				holder.tvNewprice.setText(map.get("lastPrice").toString());
			}
			if(map.get("upDown")!=null){
				// A minus sign anywhere in the change text marks a fall, and the change and price
				// then use market_text_color; any other value, zero included, turns both red.
				if(map.get("upDown").toString().indexOf("-")!=-1){
					holder.tvRose.setTextColor(context.getResources().getColor(R.color.market_text_color));
					holder.tvNewprice.setTextColor(context.getResources().getColor(R.color.market_text_color));
				}else{
					holder.tvRose.setTextColor(Color.RED);
					holder.tvNewprice.setTextColor(Color.RED);
				}
				
				// For example, upDown "-0.5" and frange "1.2" display as "-0.5/1.2%".
				holder.tvRose.setText(map.get("upDown").toString()+"/"+map.get("frange").toString()+"%");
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
