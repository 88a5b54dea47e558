/*
 * Fills the weekly ranking list from MatchDetailsItem objects: each row shows its rank, which is
 * position plus one, a gold, silver or copper image for the top three, the nickname, an avatar
 * fetched from the picture server and the weekly "profitRate" with a sign and a colour. Row views
 * are recycled, with their child views held in a ViewHolder kept in the tag, so each bind sets or
 * resets every field. Tapping a row opens UserInfoActivity for the user whose position is stored
 * on the row's root layout.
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
 * 排行榜 周收益率列表适配器
 */
public class MatchDetailsWeeklyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored without copying, so later binds read whatever the caller's list holds.
	 */
	private List<MatchDetailsItem> datas;
	/**
	 * Reassigned to a fresh BitmapUtils on each inflation; every bind uses the latest one.
	 */
	private BitmapUtils bitmapUtils;

	public MatchDetailsWeeklyAdapter(Context context,
			List<MatchDetailsItem> datas) {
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
		// The position doubles as the id, so an id does not stay with its item after the list
		// changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rank shown to the user, starting at 1 for position 0.
		int sort = position + 1;

		ViewHolder holder;
		// A view is inflated and injected only when there is none to reuse; otherwise its holder
		// comes from the tag.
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

		// Top three ranks show gold, silver and copper in that order.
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
			// Rank 4 and below hides the image so a recycled view does not keep an earlier medal.
			holder.mMatchImag.setVisibility(View.INVISIBLE);

		}

		// 加载图片
		if (item.getAvatarUrl() != null) {
			// The full avatar URL joins pic_server with the item's path, and icon_nologin shows
			// during loading.
			String str1 = context.getString(R.string.pic_server);
			str1 += item.getAvatarUrl();
			bitmapUtils.configDefaultLoadingImage(context.getResources()
					.getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(holder.mAvatar, str1,
					new CustomBitmapLoadCallBack());
		} else {
			// Without an avatar path the default icon is set, replacing whatever a recycled view
			// showed.
			holder.mAvatar.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_nologin));
		}

		try {
			// The value comes from the weekly JSON. A missing or non-numeric "profitRate" is
			// logged, and the text is cleared.
			double profit = item.getWeekly().getDouble("profitRate");

			// Non-negative rates gain a "+" and red text, for example 7.25 as "+7.25%"; negative
			// ones keep their own minus and turn green, for example -0.8 as "-0.8%".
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
		// Reading the position from the tag at click time ties the click to the row the view
		// currently shows.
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
	 * ViewUtils.inject sets these fields from the match_details_item layout ids.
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
