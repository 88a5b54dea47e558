/*
 * Shows a feed of simulated trades, one TreadItem per row, and handles taps on each row's picture,
 * comment and praise icons. getView inflates tread_item for a new row, fills a ViewHolder through
 * xUtils' ViewUtils.inject and keeps it as the row tag, so recycled rows skip the lookups. Tapping
 * the picture opens TreadInfoActivity in Buy mode for that trade's stock. Tapping praise posts to
 * the praise or cancel endpoint with the app token. When the server answers resultCode 1, the
 * item's praised flag and count are flipped in the shared data list and every row is redrawn.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.TreadInfoActivity;
import cn.com.veldevo.bean.TreadItem;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易信息的适配器
 */
public class TradeAdapter extends BaseAdapter {
	/**
	 * Kept as passed in, not copied, so the praise toggle edits the same item objects the caller
	 * holds.
	 */
	private List<TreadItem> data;
	private Context context;
	/**
	 * A new BitmapUtils is assigned each time a row is inflated, and every later bind loads
	 * portraits through the latest one.
	 */
	private BitmapUtils bitmapUtils;

	public TradeAdapter(Context context, List<TreadItem> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final TreadItem treadItem = data.get(position);
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tread_item, null);
			bitmapUtils = new BitmapUtils(context);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind rewrites the tag, and the click handler reads it at tap time, so a recycled
		// row acts on the item it now shows.
		holder.ivTread.setTag(position);
		holder.ivTread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picture tap always uses type "Buy". It passes the whole item under
				// "treadItem" and also its stock code and name as separate extras.
				Intent intent = new Intent(context, TreadInfoActivity.class);
				int position = (Integer) v.getTag();
				TreadItem item = data.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("treadItem", item);
				intent.putExtra("type","Buy");
				intent.putExtra("stockCode", item.getStockCode());
				intent.putExtra("stockName", item.getStockName());
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});
		holder.ivComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only shows a toast and opens no other screen.
				Toast.makeText(context, "评论", Toast.LENGTH_SHORT).show();
			}
		});
		holder.ivPraise.setTag(position);
		holder.ivPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				HttpUtils http = new HttpUtils();
				TreadItem item = data.get(position);
				String uri = context.getResources().getString(
						R.string.interfaceUrl);
				// Only isPraise "1" calls the cancel endpoint. Any other value, including null,
				// calls the praise endpoint. The icon below treats only "1" as praised.
				if (!"1".equals(item.getIsPraise())) {
					uri+=context.getResources().getString(
							R.string.tread_praise);
				} else {
					uri+=context.getResources().getString(
							R.string.tread_canclePraise);
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter("stockTradeId", item.getTradeId());
				// stockTradeId names the trade to praise or unpraise, and the Token header carries
				// the app-wide login token from VeldeVoApplication.self.
				params.addHeader("Token", VeldeVoApplication.self.token);
				http.send(HttpRequest.HttpMethod.POST, uri, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException e,
									String msg) {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// An empty body does nothing. Malformed JSON or a missing result,
								// resultCode or message field throws JSONException, which is only
								// logged.
								if(responseInfo!=null && !responseInfo.result.equals("")){
									try {
										JSONObject object = new JSONObject(responseInfo.result);
										JSONObject resltObj = object.getJSONObject("result");
										int resultCode = resltObj.getInt("resultCode");
										String message = resltObj.getString("message");
										// resultCode 1 toggles the item's isPraise and its count, then
										// redraws all rows from data.
										if(resultCode == 1){
											// Example: isPraise "1" with total "5" becomes "0" and
											// "4", and isPraise "0" with total "5" becomes "1" and
											// "6".
											boolean praised = "1".equals(item.getIsPraise());
											int praiseTotal = Integer.valueOf(item.getPraiseTotal());
											item.setIsPraise(praised ? "0" : "1");
											item.setPraiseTotal(String.valueOf(praised ? praiseTotal - 1 : praiseTotal + 1));
											notifyData();
										}
										// The server's message is shown whatever the resultCode.
										Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							}

						});
			}
		});
		if (treadItem != null) {
			holder.tvName.setText(treadItem.getUserName());
			String time = treadItem.getTradeTime();
			if (time != null && time.length() > 0) {
				// substring(5, 16) keeps characters 5 to 15, so a yyyy-MM-dd HH:mm:ss timestamp is
				// shown as MM-dd HH:mm.
				holder.tvTime.setText(time.substring(5, 16));
			}
			holder.tvComment.setText(treadItem.getCommentTotal());
			holder.tvPraise.setText(treadItem.getPraiseTotal());
			if (treadItem.getIsPraise() != null && treadItem.getIsPraise().equals("1")) {
				holder.ivPraise.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_paise_press));
			} else {
				holder.ivPraise.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_paise_normal));
			}
			
			// Example: price 10.5, type "0", name A, code 600000 and 100 shares give
			// 【模拟】以10.5元/股的价格买了A(600000)100股. Type "1" gives 卖了 instead, and any other value,
			// including null, gives 买了.
			String content = "【模拟】以" + treadItem.getPrice() + "元/股的价格";
			if(treadItem.getType()!=null&&treadItem.getType().equals("1")){
				content+="卖了";
			}else{
				content+="买了";
			}
			String redStr = treadItem.getStockName() + "(" + treadItem.getStockCode() + ")";
			content += redStr + treadItem.getTradeNum() + "股";
			// The purple span runs from the first occurrence of the name-and-code text to its end,
			// e.g. from the "A" to the ")" in A(600000).
			int fstart = content.indexOf(redStr);
			int fend = fstart + redStr.length();
			SpannableStringBuilder style = new SpannableStringBuilder(content); 
			// 设置文字的前景色
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color_text_purple)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.tvContent.setText(style);
			// The portrait path is appended to the picture server base URL. A failed load shows
			// icon_nologin.
			String uri =context.getString(R.string.pic_server)+treadItem.getPortrait();
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin);
			bitmapUtils.display(holder.ivPortrait, uri,new CustomBitmapLoadCallBack());
		}
		return convertView;
	}
	/**
	 * Called from the praise callback. It makes the list redraw every visible row from data.
	 */
	private void notifyData(){
		this.notifyDataSetChanged();
	}

	public final class ViewHolder {
		// 用户名
		@ViewInject(R.id.tv_tread_name)
		private TextView tvName;
		// 发布时间
		@ViewInject(R.id.tv_tread_time)
		private TextView tvTime;
		// 评论条数
		@ViewInject(R.id.tv_tread_comment)
		private TextView tvComment;
		// 赞的个数
		@ViewInject(R.id.tv_tread_praise)
		private TextView tvPraise;
		// 内容文字
		@ViewInject(R.id.tv_tread_content)
		private TextView tvContent;
		// 图片
		@ViewInject(R.id.iv_item_tread)
		private ImageView ivTread;
		// 头像
		@ViewInject(R.id.iv_tread_portrait)
		private CircleImageView ivPortrait;
		// 评论的图标
		@ViewInject(R.id.iv_tread_comments)
		private ImageView ivComments;
		// 赞的图标
		@ViewInject(R.id.iv_tread_praise)
		private ImageView ivPraise;
	}
}
