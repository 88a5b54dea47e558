/*
 * Binds user rows from maps with string keys. Each row shows the name, a signed yield rate, a
 * profit figure colored by its sign and shortened to 万 units above 10000, and an avatar. The
 * right-hand icon shows either a rank number (mType "follow") or a follow-state icon taken from
 * isFollow. Tapping it asks a logged-out user to log in. For mType "fans" it posts an add-follow
 * or cancel-follow request, and on success it flips isFollow in that row's map and refreshes the
 * list.
 */
package cn.com.veldevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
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
import java.util.Map;

/**
 * 粉丝和排行榜的listview公用适配器
 * 
 */
public class FansAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Replaced each time a new row is inflated, so the most recent instance serves every row's
	 * avatar.
	 */
	private BitmapUtils bitmapUtils;
	private final int FOLLOW_SUCCEED = 1;
	private final int FOLLOW_FAIL = 2;

	public FansAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public final class ViewHandler {
		@ViewInject(R.id.tv_fans_name)
		private TextView tvUserName;
		@ViewInject(R.id.tv_yield_rate)
		private TextView tvYieldRate;
		@ViewInject(R.id.tv_yield)
		private TextView tvYield;
		@ViewInject(R.id.iv_addfans)
		private ImageView ivAddfans;
		@ViewInject(R.id.tv_stort)
		private TextView tvStort;
		@ViewInject(R.id.iv_fans_portrait)
		private CircleImageView ivPortrait;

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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Map<String, Object> map = data.get(position);
		ViewHandler handler;
		if (view == null) {
			handler = new ViewHandler();
			view = LayoutInflater.from(context).inflate(R.layout.fans_item,null);
			bitmapUtils = new BitmapUtils(context);
			ViewUtils.inject(handler, view);
			view.setTag(handler);
		} else {
			handler = (ViewHandler) view.getTag();
		}

		if (map != null) {
			if (map.get("userName") != null) {
				// Two spaces are appended after the name.
				handler.tvUserName.setText(String.valueOf(map.get("userName").toString()) + "  ");
			}
			if (map.get("profitRate") != null) {
				String profitRate = map.get("profitRate").toString();
				// A "+" is added only for strictly positive values, so "-3.2" shows "-3.2%" and
				// "0" shows "0%". Text that is not numeric throws NumberFormatException here.
				if (Double.valueOf(profitRate) > 0) {
					handler.tvYieldRate.setText("+" + profitRate + "%");
				} else {
					handler.tvYieldRate.setText(String.valueOf(profitRate) + "%");
				}
			}
			if (map.get("profit") != null) {

				String profit = map.get("profit").toString();
				if (Double.valueOf(profit) > 0) {
					// For example, "123456.78" gives 12.345678, which is cut to one decimal place
					// as "12.3" and shown as "+12.3万" in red. Values up to 10000 keep their full
					// text.
					double tempProfit = Double.valueOf(profit) / 10000;
					if (tempProfit > 1) {
						profit = new String();
						String index = String.valueOf(tempProfit).substring(0, String.valueOf(tempProfit).indexOf(".") + 2);
						profit = String.valueOf(index) + "万";
					} else {
						// A trailing ".0" is dropped, so text such as "5000.0" shows "5000".
						if (profit.endsWith(".0")) {
							profit = profit.substring(0, profit.length() - 2);
						}
					}
					handler.tvYield.setText("+" + profit);
					handler.tvYield.setTextColor(context.getResources().getColor(R.color.tread_record_red));
				} else {
					// For zero and negative values, "-250.0" becomes "-250" in green and "0.0"
					// becomes "0" in black.
					if (profit.endsWith(".0")) {
						profit = profit.substring(0, profit.length() - 2);
					}
					if (!profit.equals("0")) {
						handler.tvYield.setTextColor(context.getResources().getColor(R.color.tread_record_green));
					} else {
						handler.tvYield.setTextColor(context.getResources().getColor(R.color.base_color_text_black));
					}
					handler.tvYield.setText(profit);
				}
			}

			// 关注用户
			if (map.get("mType") != null && map.get("mType").toString().equals("follow")) {
				// The rank shown is one-based, so row 0 displays "1".
				int temp = position + 1;
				handler.tvStort.setText(String.valueOf(temp));
				handler.ivAddfans.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_bg));
			} else if (map.get("isFollow") != null) {
				if (Integer.valueOf(map.get("isFollow").toString()) == 1) {
					handler.ivAddfans.setImageDrawable(context.getResources().getDrawable(R.drawable.follow_in_list_on));
				} else {
					handler.ivAddfans.setImageDrawable(context.getResources().getDrawable(R.drawable.follow_in_list_off));
				}
			}

			// The tag and listener are reset on every bind, so a recycled row acts on its current
			// position.
			handler.ivAddfans.setTag(position);
			handler.ivAddfans.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!VeldeVoApplication.self.isLogin()) {
						VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
						dialog.setmContext(context);
						dialog.loginDialog();
					} else {
						final int location = (Integer) v.getTag();
						// The map is fetched again from data at click time using the position
						// stored in the tag.
						final Map<String, Object> map = data.get(location);

						String uri = context.getResources().getString(R.string.interfaceUrl);
						RequestParams params = new RequestParams();
						// Only rows with mType "fans" send a request. Rank rows and rows with any
						// other non-null mType do nothing after the login check.
						if (map.get("mType").toString().equals("fans")) {
							if (Integer.valueOf(map.get("isFollow").toString()) == 1) {
								// An isFollow of 1 cancels the follow; any other value adds one.
								uri += context.getResources().getString(R.string.user_cancleFollow);
							} else {
								uri += context.getResources().getString(R.string.user_addFollow);
							}
							params.addBodyParameter("followUserId", map.get("userId").toString());
							params.addHeader("Token", VeldeVoApplication.self.token );
							HttpUtils http = new HttpUtils();
							http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error, String message) {
									DebugLog.e(message);
								}

								@Override
								public void onSuccess(ResponseInfo<String> resultData) {
									try {
										int resultCode = HandleDataUtil.getResultCode(resultData.result);
										if (resultCode == 1) {
											// The same map object as data.get(location) is read
											// here. isFollow flips from 1 to 2, or from any other
											// value to 1, and the list is refreshed with
											// notifyDataSetChanged.
											if (Integer.valueOf(map.get("isFollow").toString()) == 1) {
												data.get(location).put("isFollow", 2);
											} else {
												data.get(location).put("isFollow", 1);
											}
											FansAdapter.this.notifyDataSetChanged();
										} else {
											// Any result code other than 1 shows the server
											// message and leaves isFollow unchanged.
											Toast.makeText(context, HandleDataUtil.getResultMessage(resultData.result), Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}

					}
				}
			});
			// The avatar URL is the pic_server string followed by the row's portrait value. The
			// default loading image is set before each display.
			String uri = context.getString(R.string.pic_server) + map.get("portrait");
			bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(handler.ivPortrait, uri, new CustomBitmapLoadCallBack());
		}

		return view;
	}
}
