/*
 * Binds the monthly ranking list: each MatchDetailsItem gets its rank (position plus one), a medal
 * image for ranks 1 to 3, a nickname, an avatar from the picture server and the monthly
 * "profitRate" with sign and colour. New views are inflated and injected into a ViewHolder stored
 * in the tag, and recycled views reuse that holder, so each bind overwrites every field a previous
 * row might have set. Clicking a row takes the position stored on its root layout and starts
 * UserInfoActivity with that item's user id.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.UserInfoActivity;
import cn.com.veldevo.bean.MatchDetailsItem;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;

/**
 * 排行榜 月收益率列表适配器
 */
public class MatchDetailsMonAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is stored as is, with no copy, so binds always read its current contents.
	 */
	private List<MatchDetailsItem> datas;
	/**
	 * Replaced with a new BitmapUtils whenever a row is inflated; later binds use the most recent
	 * one.
	 */
	private BitmapUtils bitmapUtils;

	public MatchDetailsMonAdapter(Context context, List<MatchDetailsItem> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position, so ids shift if items move in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// One-based rank: the first row shows 1.
		int sort = position + 1;

		ViewHolder holder;
		// Inflation and view injection happen once per new view; recycled views carry their holder
		// in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.match_details_item, null);
			ViewUtils.inject(holder, convertView);
			bitmapUtils = new BitmapUtils(context);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		MatchDetailsItem item = datas.get(position);

		// 赋值
		holder.mMatchUser.setText(item.getNickName());

		String num = new String();
		holder.mMatchStort.setText(String.valueOf(sort));

		// Gold, silver and copper images mark ranks 1, 2 and 3.
		if (sort == 1 && sort < 2) {

			holder.mMatchImag.setVisibility(View.VISIBLE);
			holder.mMatchImag.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.gold_medal));

		} else if (sort == 2 && sort < 3) {
			holder.mMatchImag.setVisibility(View.VISIBLE);
			holder.mMatchImag.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.silver_medal));

		} else if (sort == 3 && sort < 4) {
			holder.mMatchImag.setVisibility(View.VISIBLE);
			holder.mMatchImag.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.copper_medal));

		} else if (sort > 3) {

			// Ranks above 3 hide the image, clearing any medal a recycled view kept from a
			// top-three row.
			holder.mMatchImag.setVisibility(View.INVISIBLE);
		}

		// 加载图片
		if (item.getAvatarUrl() != null) {
			// pic_server plus the item's avatar path gives the full URL; icon_nologin is shown
			// until the image loads.
			String str1 = context.getString(R.string.pic_server);
			str1 += item.getAvatarUrl();
			bitmapUtils.configDefaultLoadingImage(context.getResources()
					.getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(holder.mAvatar, str1,
					new CustomBitmapLoadCallBack());
		} else {
			// A missing avatar path shows the default icon, replacing any avatar left on a
			// recycled view.
			holder.mAvatar.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_nologin));
		}

		try {
			// The rate comes from the monthly JSON. On JSONException the rate text is cleared.
			double profit = item.getMonthly().getDouble("profitRate");

			// A rate of 0 or more gets a "+" and red text, for example 4.0 as "+4.0%"; a negative
			// rate such as -1.5 shows as "-1.5%" in green.
			if (profit >= 0) {
				holder.mMatchProfitRate.setText("+" + profit + "%");
				holder.mMatchProfitRate.setTextColor(context.getResources()
						.getColor(R.color.base_color_text_red));
			} else {
				holder.mMatchProfitRate.setText(profit + "%");
				holder.mMatchProfitRate.setTextColor(context.getResources()
						.getColor(R.color.base_color_text_green));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			holder.mMatchProfitRate.setText("");
		}

		// 传值点击事件
		holder.mMatchRelativ.setTag(position);
		// Position is read back from the view's tag at click time instead of from the bind.
		holder.mMatchRelativ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				MatchDetailsItem matchDetailsItem = datas.get(position);

				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("userId", matchDetailsItem.getUserId());

				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Its fields are set by ViewUtils.inject from the match_details_item ids.
	 */
	private final class ViewHolder {

		@ViewInject(R.id.match_root)
		private RelativeLayout mMatchRelativ;

		@ViewInject(R.id.match_details_boult)
		private ImageView mMatchImag;

		@ViewInject(R.id.match_details_stort)
		private TextView mMatchStort;

		@ViewInject(R.id.match_details_portrait)
		private CircleImageView mAvatar;

		@ViewInject(R.id.match_user_nam)
		private TextView mMatchUser;

		@ViewInject(R.id.match_profitRate)
		private TextView mMatchProfitRate;

	}

}
