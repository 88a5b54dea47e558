/*
 * Binds saved news items to rows showing title, content, source and time, inflating a row only
 * when no recycled view is given. The isShowCheckBox flag, set through setShowCheckBox, decides
 * per bind whether the row's check box is shown, tagged with its position and handed to the
 * inherited setCheckBox, or hidden.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.NewsItem;
import cn.com.veldevo.view.ViewHolder;

import java.util.List;

/**
 * <p>
 * Title:FavoritesNewsAdapter.java
 * </p>
 * <p>
 * Description: 已收藏新闻适配器
 * </p>
 */
public class FavoritesNewsAdapter extends BaseCheckListAdapter<NewsItem> {

	/**
	 * Read only inside getView, so a change reaches a row only when that row is bound again.
	 */
	private boolean isShowCheckBox;

	public FavoritesNewsAdapter(Context ctx, List<NewsItem> datas) {
		super(ctx, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with a null parent and attachToRoot false, so the item layout's root layout
		// params are not applied; recycled views skip this and are simply rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.menu_news_favorites_item, null, false);
		}
		TextView title = ViewHolder.findViewById(convertView, R.id.favorites_item_title);
		TextView content = ViewHolder.findViewById(convertView, R.id.favorites_item_content);
		TextView news_source = ViewHolder.findViewById(convertView, R.id.favorites_item_news_source);
		TextView time = ViewHolder.findViewById(convertView, R.id.favorites_item_time);
		CheckBox cb_choice = ViewHolder.findViewById(convertView, R.id.multi_cb_choice);

		NewsItem news = datas.get(position);

		title.setText(news.getTitle());
		content.setText(news.getContent());
		news_source.setText(news.getSource());
		time.setText(news.getTime());

		if (isShowCheckBox) {
			cb_choice.setVisibility(View.VISIBLE);
			// The tag is rewritten on every bind because a recycled box may have carried another
			// row's position.
			cb_choice.setTag(position);
			setCheckBox(cb_choice, position);
		} else
			cb_choice.setVisibility(View.GONE);
		return convertView;

	}

	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

}
