/*
 * Shows a list of NewsItem objects as rows with title, content, source and a shortened time,
 * recycling row views through an ItemHolde stored in each view's tag.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.NewsItem;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	
	private Context ctx;
	/**
	 * Held by reference, so binds see the caller's current list.
	 */
	private List<NewsItem> datas;
	

	public NewsAdapter(Context ctx, List<NewsItem> datas) {
		this.ctx = ctx;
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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New views are inflated and injected once; recycled ones supply their holder from the
		// tag.
		ItemHolde itemHolde = null;
		if (convertView == null) {
			itemHolde = new ItemHolde();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.home_news_item, null, false);
			convertView.setTag(itemHolde);
			
			ViewUtils.inject(itemHolde, convertView);
		} else {
			itemHolde = (ItemHolde) convertView.getTag();
		}

		NewsItem newsItem = datas.get(position);
		
		itemHolde.title.setText(newsItem.getTitle());
		itemHolde.content.setText(newsItem.getContent());
		itemHolde.newsSource.setText(newsItem.getSource());
		// Keeps the first ten characters, the date part of a "yyyy-MM-dd HH:mm" style value; a
		// time shorter than ten characters throws StringIndexOutOfBoundsException.
		itemHolde.time.setText(newsItem.getTime().substring(0,10));

		return convertView;
	}

	/**
	 * ViewUtils.inject fills these TextViews from the home_news_item ids.
	 */
	private class ItemHolde {
		@ViewInject(R.id.title)
		private TextView title;
		@ViewInject(R.id.content)
		private TextView content;
		@ViewInject(R.id.news_source)
		private TextView newsSource;
		@ViewInject(R.id.time)
		private TextView time;
	}
}
