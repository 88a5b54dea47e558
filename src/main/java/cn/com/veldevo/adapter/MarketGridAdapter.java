/*
 * Fills grid cells from maps of contract quotes. Each cell shows the contract name and yesterday's
 * close, plus the absolute and percentage change, each formatted to two decimals. An
 * xUtils-injected holder caches the cell's views on the view tag, so a recycled cell is found
 * again without lookups. The sign of each change picks its arrow icon or cell background and
 * decides whether the text gets a leading plus.
 */
package cn.com.veldevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 行情gridview适配器
 *
 */

public class MarketGridAdapter extends BaseAdapter{

	private Context mContext;
	private List<Map<String,Object>> data;
	
	public MarketGridAdapter(Context context,List<Map<String,Object>> data){
		this.data=data;
		this.mContext = context;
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
	
	/**
	 * ViewUtils.inject fills these fields from their ViewInject ids on the inflated cell.
	 */
	class HandlerItem{
		@ViewInject(R.id.tv_market_head_name)	//合约名称
		private TextView tv_market_head_name;
		@ViewInject(R.id.tv_market_head_close) //昨收
		private TextView tv_market_head_close;
		@ViewInject(R.id.tv_market_profit) //涨幅绝对值
		private TextView tv_market_profit;
		@ViewInject(R.id.tv_market_profitrate) //涨幅百分比
		private TextView tv_market_profitrate;
		@ViewInject(R.id.rl_top)
		private RelativeLayout rlTop;
	}

	/**
	 * The NewApi suppression covers View.setBackground, which lint flags when the minimum SDK
	 * predates it.
	 */
	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String,Object> map = data.get(position);
		HandlerItem item = null;
		if(convertView==null){
			item = new HandlerItem();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.martk_gv_item, null);
			ViewUtils.inject(item, convertView);//注入视图
			convertView.setTag(item);
		}else{
			item = (HandlerItem) convertView.getTag();
		}
		if (map!=null) {
			// Pattern with at least one integer digit and exactly two decimals: 1.5 becomes "1.50"
			// and 0 becomes "0.00".
			DecimalFormat dFormat =new DecimalFormat("######0.00");
			if(map.get("name")!=null){ //合约名称
				item.tv_market_head_name.setText(map.get("name").toString());
			}
			if(map.get("close")!=null){//昨收
				String close = map.get("close").toString();
				item.tv_market_head_close.setText(close);
			}
			if(map.get("ups_num")!=null){//涨幅绝对值
				// The value is parsed as a float from its text, so non-numeric text throws
				// NumberFormatException.
				String tempProfit = dFormat.format(Float.valueOf(map.get("ups_num").toString()));
				// Only strictly positive changes get a "+" and the up arrow, so 1.5 shows "+1.50",
				// while 0 shows "0.00" with the down arrow.
				if (Float.valueOf(map.get("ups_num").toString())>0) {
					item.tv_market_profit.setText("+"+tempProfit);
					// The arrow is drawn on the left of the yesterday-close text.
					item.tv_market_head_close.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_market_up), null, null, null);
				}else{
					item.tv_market_head_close.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_market_down), null, null, null);
					item.tv_market_profit.setText(tempProfit);
				}
			}
			if(map.get("ups_per")!=null){//涨幅百分比
				String tempProfitrate = dFormat.format(Float.valueOf(map.get("ups_per").toString()));
				// The percentage sign picks the top area's background: red above zero, green at
				// zero or below. For example, -0.8 shows "-0.80%" on green.
				if (Float.valueOf(map.get("ups_per").toString())>0) {
					item.tv_market_profitrate.setText("+"+tempProfitrate+"%");
					item.rlTop.setBackground(mContext.getResources().getDrawable(R.drawable.hande_gridview_red));
				}else{
					item.tv_market_profitrate.setText(tempProfitrate+"%");
					item.rlTop.setBackground(mContext.getResources().getDrawable(R.drawable.hande_gridview_green));
				}
			}
		}
		
		return convertView;
	}

}
