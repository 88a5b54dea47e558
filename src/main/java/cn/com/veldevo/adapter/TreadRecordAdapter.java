/*
 * Turns a list of trade-record maps into list rows, one map per row, and opens the stock detail
 * screen when a row's stock area is tapped. getView reuses recycled rows through a ViewHolder
 * whose fields xUtils fills from the annotated view ids, so each row's views are looked up only
 * once. The "type" value picks the layout: "0" shows a buy with the profit and right-hand pair
 * hidden, and any other value shows a sell with profit colored by its sign. Stock name, code,
 * quantity and a reformatted trade time are set for every non-null row.
 */
package cn.com.veldevo.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.StockInfoActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 交易记录列表适配器
 */
@SuppressLint("NewApi")
public class TreadRecordAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, load drawables and colors, and start the detail activity.
	 */
	private Context context;
	/**
	 * Backing rows, kept by reference; count and items are read straight from it, so a caller that
	 * changes the list should call notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data;
	private String tab;
	
	public TreadRecordAdapter(Context context,List<Map<String, Object>> data) {
		super();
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
		// The row index doubles as the id, so ids do not stay with a record when the list changes.
		return position;
	}
	
	@SuppressLint("SimpleDateFormat")
	@TargetApi(16)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = data.get(position);
		ViewHolder holder;
		// Only a fresh view is inflated and injected; a recycled view brings its holder in the
		// tag, so each field set below must overwrite what the previous row left there.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tread_record_list_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(map!=null){
			//跳转详细页面
			holder.rlStockInfo.setTag(position);
			// The position is read back from the tag at click time, so a recycled row opens the
			// stock it shows now rather than the one it showed when the listener was first set.
			holder.rlStockInfo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int position = (Integer)v.getTag();
					Map<String, Object> map = data.get(position);
					Intent detailIntent = new Intent(context,StockInfoActivity.class);
					// stockCode and stockName must be non-null in the map, or toString throws when
					// the row is tapped.
					detailIntent.putExtra("stockCode", map.get("stockCode").toString());
					detailIntent.putExtra("stockName", map.get("stockName").toString());
					// The change fields are always sent as the fixed text "--".
					detailIntent.putExtra("upsanddowns", "--");
					detailIntent.putExtra("ups_num", "--");
					context.startActivity(detailIntent);
				}
			});
			
			if (map.get("type") != null) {
				// "0" means buy; every other non-null type is handled as a sell.
				if(map.get("type").toString().equals("0")) {
					holder.type.setText("买入");
					holder.stockPic.setText("买入价");
					holder.stockNum.setText("买入量");
					holder.type.setBackground(context.getResources().getDrawable(R.drawable.bg_guide_record_buy));
					if (map.get("price") != null) {
						holder.stockPicVal.setText(map.get("price").toString());
					}
					if (map.get("amount") != null){
						holder.tvLeft.setText("成交额");
						holder.tvLeftVal.setText(map.get("amount").toString());
					}
					holder.tvRigthVal.setText(map.get("quantity").toString());
					
					//买入时隐藏收益和右侧字段
					holder.tvProfit.setVisibility(View.INVISIBLE);
					holder.tvProfitVal.setVisibility(View.INVISIBLE);
					holder.tvRigth.setVisibility(View.INVISIBLE);
					holder.tvRigthVal.setVisibility(View.INVISIBLE);
				} else {
					holder.type.setText("卖出");
					holder.stockPic.setText("买入价");
					holder.stockNum.setText("卖出量");
					holder.tvRigth.setText("成交额");
					// Profit and the right-hand pair are turned back on because a recycled view
					// may come from a buy row that hid them.
					holder.tvProfitVal.setVisibility(View.VISIBLE);
					holder.tvProfit.setVisibility(View.VISIBLE);
					holder.type.setBackground(context.getResources().getDrawable(R.drawable.bg_guide_record_sell));
					// On a sell, the first price row shows the "cost" value, while the left pair
					// shows the sell price and the right pair the traded amount.
					if (map.get("cost") != null) {
						holder.stockPicVal.setText(map.get("cost").toString());
					}
					if (map.get("price") != null) {
						holder.tvLeft.setText("卖出价");
						holder.tvLeftVal.setText(map.get("price").toString());
					}
					holder.tvRigth.setVisibility(View.VISIBLE);
					holder.tvRigthVal.setVisibility(View.VISIBLE);
					if (map.get("amount") != null){
						holder.tvLeft.setText("卖出价");
						holder.tvRigthVal.setText(map.get("amount").toString());
					}
					
					// 卖出的时候设置收益数值
					if (map.get("profit") != null) {
						String tempProfit = map.get("profit").toString();
						// With one required integer digit, 1234.5 gives "1,234.50" and 0.5 gives
						// "0.50". A non-numeric profit makes new Float throw.
						DecimalFormat df = new DecimalFormat("###,##0.00");
						String profit = df.format(new Float(tempProfit));
						holder.tvProfitVal.setText(profit);
						
						// 收益正负
						if (map.get("profit").toString().indexOf("-") != -1){
							holder.tvProfitVal.setTextColor(context.getResources().getColor(R.color.base_color_text_green));
						} else {
							holder.tvProfitVal.setTextColor(context.getResources().getColor(R.color.red));
						}
					}
				}
			}
			
			// These two keys are read without a null check, so every row needs them.
			holder.stockName.setText(map.get("stockName").toString());
			holder.stockCode.setText(map.get("stockCode").toString());
			if (map.get("quantity") != null) {
				holder.stockNumVal.setText(map.get("quantity").toString());
			}
			
			//格式化时间,然后再赋值
			if (map.get("time") != null) {
				// The parsed time is shown as month-day hour:minute; a value that fails to parse
				// only logs the stack trace and leaves the time text as it was.
				SimpleDateFormat tempSdf = new SimpleDateFormat("yyyyMMddHHmmsss");
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");		
				Date date;
				try {
					date = tempSdf.parse(map.get("time").toString());
					holder.tvCreateTime.setText(sdf.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}
	
	public final class ViewHolder {
		@ViewInject(R.id.rl_stock_info)
		private RelativeLayout rlStockInfo;
		@ViewInject(R.id.tv_tread_record_type)
		private TextView type;
		@ViewInject(R.id.tv_tread_record_time)
		private TextView tvCreateTime;
		@ViewInject(R.id.tv_tread_record_stkname)
		private TextView stockName;
		@ViewInject(R.id.tv_tread_record_stkcode)
		private TextView stockCode;
		@ViewInject(R.id.tv_tread_record_stkpic)
		private TextView stockPic;
		@ViewInject(R.id.tv_tread_record_stkpic_val)
		private TextView stockPicVal;
		@ViewInject(R.id.tv_tread_record_stknum)
		private TextView stockNum;	
		@ViewInject(R.id.tv_tread_record_stknum_val)
		private TextView stockNumVal;
		@ViewInject(R.id.tv_tread_record_left)
		private TextView tvLeft;
		@ViewInject(R.id.tv_tread_record_left_val)
		private TextView tvLeftVal;
		@ViewInject(R.id.tv_tread_record_profit)
		private TextView tvProfit;
		@ViewInject(R.id.tv_tread_record_profit_val)
		private TextView tvProfitVal;
		@ViewInject(R.id.tv_tread_record_right)
		private TextView tvRigth;	
		@ViewInject(R.id.tv_tread_record_right_val)
		private TextView tvRigthVal;
	}
}
