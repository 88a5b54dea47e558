/*
 * Shows the user's stock positions, where each row is a map with name, code, latest and cost
 * price, quantities, change, floating profit or loss and a jsonstr payload. getView inflates rows
 * once through xUtils injection and reuses them via the view tag. Change and profit are coloured
 * red when positive and green otherwise, and the sell, buy and share buttons each get their own
 * btOnclick. A btOnclick copies the row fields into a TreadPinnedItem when it is created. Sell and
 * buy open the trade screen once TreadListActivity.mAssets is set; share opens a share panel whose
 * custom entry starts the publish screen with that item.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.DynamicPublishedActivity;
import cn.com.veldevo.activity.TreadInfoActivity;
import cn.com.veldevo.activity.TreadListActivity;
import cn.com.veldevo.bean.TreadPinnedItem;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LeftTradeAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	private Context context; // 运行上下文
	private List<Map<String, Object>> data; // 信息集合
	/**
	 * Reassigned at the start of every getView, so it only holds the holder for the row being
	 * bound.
	 */
	private ViewHolder holder;// 使用ViewHolder来存储对象

	@SuppressWarnings("static-access")
	public LeftTradeAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contextView, ViewGroup parent) {
		holder = null;
		Map<String, Object> map = (Map<String, Object>) data.get(position);
		if (contextView == null) {
			holder = new ViewHolder();
			contextView = (View) LayoutInflater.from(context).inflate(R.layout.left_trade_item, null);
			// 初始化异步加载图片BitmapUtils
			bitmapUtils = new BitmapUtils(context);
			ViewUtils.inject(holder, contextView); // view注入
			contextView.setTag(holder);
		} else {
			holder = (ViewHolder) contextView.getTag();
		}
		if (map != null) {
			if (map.get("stockName") != null) {
				try {
					// Stock names are stored URL-encoded and decoded as UTF-8 for display; UTF-8
					// is a charset every Java platform must support, so the catch is not reached
					// in practice.
					holder.tvStockName.setText(URLDecoder.decode(map.get("stockName").toString(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// 最新价
			if (map.get("price") != null) {
				holder.tvStockPrice.setText(map.get("price").toString());
			}
			// 成本价
			if (map.get("costPrice") != null) {
				holder.tvStockCostPrice.setText(map.get("costPrice").toString());
			}
			// 持仓数量
			if (map.get("quantity") != null) {
				holder.tvStockPositions.setText(map.get("quantity").toString());
			}
			// 持仓数量
			if (map.get("quantity") != null) {
				holder.tvStockPositions.setText(map.get("quantity").toString());
			}
			// 可用数量
			if (map.get("quantityAvailable") != null) {
				holder.tvStockAvailable.setText(map.get("quantityAvailable").toString());
			}
			// 代码
			if (map.get("stockCode") != null) {
				holder.tvStockCode.setText(map.get("stockCode").toString());
			}
			// 涨跌
			if (map.get("ups_num") != null) {
				// Shown as change/percent, e.g. ups_num "0.12" and ups_per "1.5%" give
				// "0.12/1.5%". Only ups_num decides the colour, so zero and negative changes are
				// both green, and it must parse as a double.
				holder.tvStockUp.setText(map.get("ups_num").toString() + "/" + map.get("ups_per").toString());
				if (Double.valueOf(map.get("ups_num").toString()) > 0) {
					holder.tvStockUp.setTextColor(context.getResources().getColor(R.color.tread_record_red));
				} else {
					holder.tvStockUp.setTextColor(context.getResources().getColor(R.color.tread_record_green));
				}
			}
			// 盈亏
			if (map.get("floatProfitLoss") != null) {
				// Positive values get a leading plus and red, e.g. "12.5" shows "+12.5"; zero or
				// negative values stay as given, in green. Double.valueOf throws on non-numeric
				// text.
				holder.tvStockProfit.getPaint().setFakeBoldText(true);
				if (Double.valueOf(map.get("floatProfitLoss").toString()) > 0) {
					holder.tvStockProfit.setText("+" + map.get("floatProfitLoss").toString());
					holder.tvStockProfit.setTextColor(context.getResources().getColor(R.color.tread_record_red));
				} else {
					holder.tvStockProfit.setText(map.get("floatProfitLoss").toString());
					holder.tvStockProfit.setTextColor(context.getResources().getColor(R.color.tread_record_green));
				}
			}
			// 卖出、买入、分享
			holder.btSell.setOnClickListener(new btOnclick("Sell", data.get(position)));
			// A fresh listener per bind, built from the row's current map, replaces the one left
			// on the recycled view by its previous row.
			holder.btAdd.setOnClickListener(new btOnclick("Buy", data.get(position)));
			holder.teShare.setOnClickListener(new btOnclick("share", data.get(position)));

		}
		return contextView;
	}

	// xutils视图注入
	public final class ViewHolder {
		@ViewInject(R.id.tread_stock_name)
		private TextView tvStockName;
		@ViewInject(R.id.tread_stock_code)
		private TextView tvStockCode;
		@ViewInject(R.id.bt_sell)
		private TextView btSell;
		@ViewInject(R.id.bt_add)
		private TextView btAdd;
		@ViewInject(R.id.tread_item_tread_newpic)
		private TextView tvStockPrice;
		@ViewInject(R.id.tread_item_tread_cost)
		private TextView tvStockCostPrice;
		@ViewInject(R.id.tread_item_tread_profit)
		private TextView tvStockProfit;
		@ViewInject(R.id.tread_item_tread_positions)
		private TextView tvStockPositions;
		@ViewInject(R.id.tread_item_tread_available)
		private TextView tvStockAvailable;
		@ViewInject(R.id.text_tread_share)
		private TextView teShare;
		@ViewInject(R.id.tread_stock_up)
		private TextView tvStockUp;
	}

	/**
	 * 交易OnClick监听类
	 */
	@SuppressWarnings("unchecked")
	class btOnclick implements View.OnClickListener {
		/**
		 * getView passes Sell, Buy or share; Sell and Buy go unchanged to the trade screen as its
		 * type extra.
		 */
		private String type;
		private Map<String, Object> map;
		/**
		 * Built once in the constructor; it stays null if building throws, e.g. when the map has
		 * no jsonstr, and is then shared as null.
		 */
		private TreadPinnedItem item;

		public btOnclick(String type, Map<String, Object> map) {
			this.type = type;
			this.map = map;
			try {
				// Missing keys become empty strings rather than null, so a built item never gets
				// null text fields.
				String stockName = "";
				String stockCode = "";
				String floatProfitLoss = "";
				String price = "";
				String costPrice = "";
				String quantity = "";
				String quantityAvailable = "";
				if (map.get("stockName") != null) {
					stockName = map.get("stockName").toString();
				}
				if (map.get("stockCode") != null) {
					stockCode = map.get("stockCode").toString();
				}
				if (map.get("floatProfitLoss") != null) {
					floatProfitLoss = map.get("floatProfitLoss").toString();
				}
				if (map.get("price") != null) {
					price = map.get("price").toString();
				}
				if (map.get("costPrice") != null) {
					costPrice = map.get("costPrice").toString();
				}
				if (map.get("quantity") != null) {
					quantity = map.get("quantity").toString();
				}
				if (map.get("quantityAvailable") != null) {
					quantityAvailable = map.get("quantityAvailable").toString();
				}

				// jsonstr is passed through replaceStockName before it is stored in the item.
				item = new TreadPinnedItem(0, stockName, stockCode, floatProfitLoss, price, costPrice, quantity, quantityAvailable,
						replaceStockName(map.get("jsonstr").toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onClick(View v) {
			// 获取按钮
			if (!type.equals("Info")) {
				// 分享
				if (type.equals("share")) {
					showShare((Map<String, Object>) map);
				} else {
					// Trading waits until TreadListActivity.mAssets is set; until then a short
					// toast is shown and no screen opens.
					if (TreadListActivity.mAssets == null) {
						Toast.makeText(context, "初始化中..", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(context, TreadInfoActivity.class);
						// 买入卖出
						intent.putExtra("type", type);
						// stockCode is required here. If decoding the name fails, the activity
						// still starts, just without a stockName extra.
						intent.putExtra("stockCode", map.get("stockCode").toString());
						try {
							intent.putExtra("stockName", URLDecoder.decode(map.get("stockName").toString(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						context.startActivity(intent);
					}
				}
			}
		}

		/**
		 * 去掉乱码
		 * 
		 * @param json
		 * @return
		 */
		private String replaceStockName(String json) {
			// Null or empty input, and any parse or decode failure, yields "", so callers always
			// get a non-null string.
			String returnJson = "";
			if (json != null && !"".equals(json)) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					// Copies the decoded temp_stock_name into stock_name, e.g. "%41B" becomes
					// "AB", replacing any earlier stock_name; other fields are kept.
					String tempSocktName = URLDecoder.decode(jsonObj.getString("temp_stock_name"), "utf-8");
					jsonObj.put("stock_name", tempSocktName);
					returnJson = jsonObj.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return returnJson;
		}

		private void showShare(final Map<String, Object> tempMap) {
			// The SDK is initialised on every share click, before the panel is built.
			ShareSDK.initSDK(context);
			OnekeyShare oks = new OnekeyShare();

			// 设置自定义的外部回调
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_chao);
			// Adds a custom entry to the share panel; picking it opens the publish screen in
			// share_position mode with the row's undecoded name and code and the item built in the
			// constructor.
			oks.setCustomerLogo(bd.getBitmap(), bd.getBitmap(), "超交易", new View.OnClickListener() {
				public void onClick(View v) {
					// 进入发布交易
					Intent intent = new Intent(context, DynamicPublishedActivity.class);
					intent.putExtra("mType", "share_position");
					if (tempMap.get("stockName") != null) {
						intent.putExtra("stockName", tempMap.get("stockName").toString());
					}
					if (tempMap.get("stockCode") != null) {
						intent.putExtra("stockCode", tempMap.get("stockCode").toString());
					}
					// 携带参数
					Bundle bundle = new Bundle();
					// putSerializable accepts the item only because TreadPinnedItem is
					// Serializable; the receiving screen reads it back under the key "item".
					bundle.putSerializable("item", item);
					intent.putExtras(bundle);
					// 启动
					context.startActivity(intent);
				}
			});
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle("分享");
			// text是分享文本，所有平台都需要这个字段
			oks.setText("");
			// url在微信、微博，Facebook等平台中使用
			oks.setUrl("http://trade-app.example");

			// 启动分享GUI
			oks.show(context);
		}

	}

}
