/*
 * Turns each MatchDetailsItem into a ranking row for total profit rate, showing a 1-based rank, a
 * medal for the first three, the nickname, an avatar and the signed, coloured "profitRate" from
 * the item's totally JSON. Views are recycled through a ViewHolder kept in each view's tag, so
 * every bind must reset anything an earlier row may have set. A tap on a row reads its position
 * back from the tag and opens UserInfoActivity for that item's user id.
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
 * 排行榜 总收益率列表适配器
 */
public class MatchDetailsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so changes the caller makes to this list are what later binds
	 * read.
	 */
	private List<MatchDetailsItem> datas;
	/**
	 * A new instance is made each time a row is inflated, and this field keeps the latest one;
	 * binds on recycled rows use that instance.
	 */
	private BitmapUtils bitmapUtils;

	public MatchDetailsAdapter(Context context, List<MatchDetailsItem> datas) {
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
		// The id is the position itself, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rank is one more than the position, so position 0 shows as 1.
		int sort = position + 1;

		ViewHolder holder;
		// Only a new view is inflated and injected; a recycled view already holds its ViewHolder
		// in its tag.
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

		// Ranks 1, 2 and 3 get gold, silver and copper images.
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

			// Hiding the image matters on recycled views, which may still show a medal from a
			// top-three row.
			holder.mMatchImag.setVisibility(View.INVISIBLE);
		}

		// 加载图片
		if (item.getAvatarUrl() != null) {
			// The image URL is the pic_server string with the item's avatar path appended, and
			// icon_nologin shows while it loads.
			String str1 = context.getString(R.string.pic_server);
			str1 += item.getAvatarUrl();
			bitmapUtils.configDefaultLoadingImage(context.getResources()
					.getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(holder.mAvatar, str1,
					new CustomBitmapLoadCallBack());
		} else {
			// With no avatar path the default icon is set directly, which also replaces a picture
			// left on a recycled view.
			holder.mAvatar.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_nologin));
		}

		try {
			// If "profitRate" is missing or not a number, the exception is logged and the text is
			// cleared.
			double profit = item.getTotally().getDouble("profitRate");

			// Zero counts as a gain: 12.5 shows as "+12.5%" in red, 0 as "+0.0%", and -3.2 as
			// "-3.2%" in green, its minus coming from the number itself.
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
			holder.mMatchProfitRate.setText("");
			e.printStackTrace();
		}

		// 传值点击事件
		holder.mMatchRelativ.setTag(position);
		// The listener reads the position from the tag when clicked, so it acts on the row the
		// view shows at that moment.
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
