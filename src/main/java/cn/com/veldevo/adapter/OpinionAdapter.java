/*
 * Lists opinion posts (DynamicItem) for one stock: each row shows the author, a trimmed time,
 * praise and comment counts, the content with its leading stock tag coloured, and a portrait
 * loaded from the picture server. The stock name given at construction builds the "#name# " tag
 * searched for in every post. Row views are recycled through an ItemHolde kept in the view's tag,
 * and a null item leaves its row unbound.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OpinionAdapter extends BaseAdapter {
	private Context ctx;
	private List<DynamicItem> data;
	/**
	 * Builds the tag text "#" + stockName + "# " searched for in each post's content.
	 */
	private String stockName;
	/**
	 * A new BitmapUtils is made on each inflation and the field keeps the last one, which all
	 * binds use.
	 */
	private BitmapUtils bitmapUtils;
	
	public OpinionAdapter(Context ctx, List<DynamicItem> data,String stockName) {
		this.ctx = ctx;
		this.data = data;
		this.stockName = stockName;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolde itemHolde = null;
		
		DynamicItem dynamicItem = data.get(position);
		
		// Inflation, tagging and injection happen only for new views; recycled ones reuse their
		// holder.
		if (convertView == null) {
			itemHolde = new ItemHolde();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.opinion_item, null, false);
			
			bitmapUtils = new BitmapUtils(ctx);
			convertView.setTag(itemHolde);
			
			ViewUtils.inject(itemHolde, convertView);
		} else {
			itemHolde = (ItemHolde) convertView.getTag();
		}

		if (dynamicItem != null) {
			itemHolde.tvName.setText(dynamicItem.getUsername());//用户名
			if (dynamicItem.getTime() != null && dynamicItem.getTime().length() >= 16) {
				// Needs at least 16 characters. For a
				// "yyyy-MM-dd HH:mm:ss" value it keeps "MM-dd HH:mm".
				itemHolde.tvTime.setText(dynamicItem.getTime().substring(5, 16));//去掉年份
			}
			// Appending "" turns the count into text; passing a bare int to setText would be read
			// as a string resource id.
			itemHolde.tvPraise.setText(dynamicItem.getPraiseNum() + "");//点赞
			itemHolde.tvComment.setText(dynamicItem.getCommentNum() + "");//评论
			//设置文本颜色
			String redStr = "#" + stockName + "# ";
			String content = dynamicItem.getContent();
			// Html.fromHtml turns the markup in the content into styled text, and the search below
			// runs on the plain text that results.
			SpannableStringBuilder style = new SpannableStringBuilder(Html.fromHtml(content));  
			
			//设置指定位置颜色
			int fstart = style.toString().indexOf(redStr);
			// Example: for stockName "ABC" the tag is "#ABC# ", six characters; if the text starts
			// with it, fstart is 0 and fend is 6, so characters 0 to 5 are coloured. Not found
			// gives fstart -1, and the span is skipped.
			int fend = fstart + redStr.length();
			// The colour runs from the start of the text through the tag, when the tag is found.
			if (fstart >= 0) {
				// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take on the colour
				// as well.
				style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.base_color_text_purple)), 0, fend,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			
			itemHolde.tvContent.setText(style);
			// The portrait URL is pic_server followed by the item's portrait path.
			String uri = ctx.getString(R.string.pic_server) + dynamicItem.getPotraitUrl();
			// icon_nologin is shown if the portrait fails to load.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin);
			bitmapUtils.display(itemHolde.ivPortrait,uri
				    ,new CustomBitmapLoadCallBack());
		}
		
		return convertView;
	}
	
	
	

	/**
	 * Fields set by ViewUtils.inject from the opinion_item ids.
	 */
	private class ItemHolde {
		@ViewInject(R.id.tv_opinion_name)
		private TextView tvName;
		@ViewInject(R.id.iv_opinion_portrait)
		private CircleImageView ivPortrait;
		@ViewInject(R.id.tv_opinion_time)
		private TextView tvTime;
		@ViewInject(R.id.tv_opinion_praise)
		private TextView tvPraise;
		@ViewInject(R.id.tv_opinion_comment)
		private TextView tvComment;
		@ViewInject(R.id.tv_opinion_content)
		private TextView tvContent;
		@ViewInject(R.id.iv_opinion_praise)
		private ImageView ivPraise;//点赞
		@ViewInject(R.id.iv_opinion_comments)
		private ImageView ivComments;//评论
	}
}
