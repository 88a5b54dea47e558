/*
 * Shows a sectioned list of stock holdings, where each TreadPinnedItem is a section header when
 * its type is 1 and a holding row otherwise. getSectionLayout and getItemLayout override the
 * TreadPinnedBaseAdapter hooks with section_trade and tread_item_layout. getView takes the row
 * from the superclass and fills the header title or the holding's name, code, profit, prices and
 * amounts. Each click area gets an rlOnclick carrying the row's item. Buy and sell open
 * TreadInfoActivity once TreadListActivity.mAssets is set, and share opens the OnekeyShare panel.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.DynamicPublishedActivity;
import cn.com.veldevo.activity.TreadInfoActivity;
import cn.com.veldevo.activity.TreadListActivity;
import cn.com.veldevo.bean.TreadPinnedItem;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TreadPinnedAdapter extends TreadPinnedBaseAdapter {

	private Context context;

	public TreadPinnedAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);

		this.context = context;

	}

	public TreadPinnedAdapter(Context context) {
		// Passes 0 for both resource ids.
		this(context, 0, 0);
		this.context = context;
	}

	@Override
	public int getSectionLayout() {
		return R.layout.section_trade;
	}

	@Override
	public int getItemLayout() {
		return R.layout.tread_item_layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// Type 1 marks a section header. Any other type is a holding row.
		if (getItem(position).type == 1) {

			TextView tvTitle = (TextView) view
					.findViewById(R.id.tv_market_top_title);
			String stockName = getItem(position).getStockName();
			
			// Appending "" makes a null name display as the text "null".
			tvTitle.setText(stockName+"");
			// 设置数据

		} else {

			String stockName = getItem(position).getStockName();
			TextView tvName = (TextView) view
					.findViewById(R.id.tread_stock_name);
			try {

				// Stock names are stored URL-encoded, so "+" becomes a space. A decode failure is
				// logged and the undecoded name is shown instead.
				tvName.setText(URLDecoder.decode(stockName, "utf-8"));

			} catch (Exception e) {
				e.printStackTrace();
				tvName.setText(stockName + "");
			}

			TextView tvCode = (TextView) view
					.findViewById(R.id.tread_stock_code);
			tvCode.setText(getItem(position).getStockCode() + "");

			// 盈亏
			TextView tvProfit = (TextView) view
					.findViewById(R.id.tread_item_tread_profit);

			tvProfit.setText("￥" + getItem(position).getStockProfit());

			// Only a profit above zero is red, so zero and losses are green. For example "12.5" is
			// red, while "0" and "-3" are green.
			Double tempProfit = Double.valueOf(getItem(position)
					.getStockProfit());

			if (tempProfit > 0) {
				tvProfit.setTextColor(context.getResources().getColor(
						R.color.base_color_text_red));
			} else {

				tvProfit.setTextColor(context.getResources().getColor(
						R.color.base_color_text_green));
			}

			TextView tvPic = (TextView) view
					.findViewById(R.id.tread_item_tread_newpic);

			// As with the other fields, appending "" shows a null value as "null".
			tvPic.setText(getItem(position).getStockNewpic() + "");

			TextView CostPic = (TextView) view
					.findViewById(R.id.tread_item_tread_cost);

			CostPic.setText(getItem(position).getStockCostpic() + "");

			TextView tvPositions = (TextView) view
					.findViewById(R.id.tread_item_tread_positions);

			tvPositions.setText(getItem(position).getStockPositions() + "");

			TextView tvAvailable = (TextView) view
					.findViewById(R.id.tread_item_tread_available);

			tvAvailable.setText(getItem(position).getStockAvailable() + "");

			// 买入
			RelativeLayout rlAddStock = (RelativeLayout) view
					.findViewById(R.id.rl_tread_add);
			// Each listener is bound to this row's own item, so unlike the position-tag adapters
			// it needs no tag lookup.
			rlAddStock.setOnClickListener(new rlOnclick("Buy", getItem(position)));

			// 卖出
			RelativeLayout rlSellStock = (RelativeLayout) view
					.findViewById(R.id.rl_tread_sell);

			RelativeLayout rlShareStock = (RelativeLayout) view
					.findViewById(R.id.rl_tread_share);

			rlSellStock.setOnClickListener(new rlOnclick("Sell", getItem(position)));

			// 顶部区域
			LinearLayout llTop = (LinearLayout) view
					.findViewById(R.id.ll_tread_top);
			llTop.setOnClickListener(new rlOnclick("Info", getItem(position)));

			// 分享
			rlShareStock
					.setOnClickListener(new rlOnclick("share", getItem(position)));

		}

		return view;
	}
	/**
	 * 将字符串中形如 \\uXXXX 的转义序列转换为对应的字符
	 * 
	 * @param utfString 要转换的字符串
	 * @return 转换后的字符串
	 */
	public String convert(String utfString) {
		StringBuilder sb = new StringBuilder();
		int i = -1;
		int pos = 0;

		while ((i = utfString.indexOf("\\u", pos)) != -1) {
			sb.append(utfString.substring(pos, i));
			if (i + 5 < utfString.length()) {
				pos = i + 6;
				sb.append((char) Integer.parseInt(
						utfString.substring(i + 2, i + 6), 16));
			} else {
				// 末尾不完整的转义序列原样保留
				pos = i;
				break;
			}
		}
		sb.append(utfString.substring(pos));

		return sb.toString();
	}

	/**
	 * 分享持仓
	 * 
	 * @param item 持仓项
	 */
	private void showShare(final TreadPinnedItem item) {
		// ShareSDK is initialised on every share, before the panel is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		BitmapDrawable bd = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.logo_chao);
		// Adds a custom entry that uses the logo for both icons. Tapping it opens
		// DynamicPublishedActivity in share_position mode with the holding passed as "item".
		oks.setCustomerLogo(bd.getBitmap(), bd.getBitmap(), "超交易",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,
								DynamicPublishedActivity.class);
						intent.putExtra("mType", "share_position");
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", item);
						intent.putExtras(bundle);
						context.startActivity(intent);

					}
				});

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle("分享");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("");
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl("http://share.example");
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * Holds the action type and the holding for one click area. Info does nothing, share opens the
	 * share panel, and any other type, Buy or Sell here, opens the trade screen in that mode.
	 */
	class rlOnclick implements View.OnClickListener {

		private String type;
		private TreadPinnedItem item;

		public rlOnclick(String type, TreadPinnedItem item) {
			this.type = type;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			
			if (type.equals("Info")) {}

			else if (type.equals("share")) {

				showShare(item);

			} else {
				
                // Buy and sell wait until TreadListActivity.mAssets has been set, and until then
                // only a toast is shown.
                if(TreadListActivity.mAssets==null){
                	
                	Toast.makeText(context, "初始化中..", Toast.LENGTH_SHORT).show();
                	
                }else{
				
                Intent intent = new Intent(context, TreadInfoActivity.class);

				try {
					intent.putExtra("type", type);
					intent.putExtra("stockCode", item.getStockCode());
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", item);
					intent.putExtras(bundle);
					// The stock name is URL-decoded before it is passed. If UTF-8 is reported
					// unsupported, the exception is logged and the activity still starts with the
					// type, code and item extras but without stockName.
					intent.putExtra("stockName", URLDecoder.decode(
							item.getStockName(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
                }
			}

		}

	}

}
