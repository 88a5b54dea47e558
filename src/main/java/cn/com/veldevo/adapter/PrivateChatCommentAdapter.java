/*
 * Backs a list of PrivateReplyItem entries with rows inflated from the dynamic-comment item
 * layout. Recycled rows are reused through an injected holder. The constructor also stores a
 * reply-click callback of DynamicCommentAdapter's type and an int mode along with the list.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.PrivateReplyItem;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PrivateChatCommentAdapter extends BaseAdapter {

	private Context ctx;
	private List<PrivateReplyItem> datas;
	private DynamicCommentAdapter.onReplyClick replyClick;
	private int model;
	private BitmapUtils bitmapUtils;

	public PrivateChatCommentAdapter(Context ctx, List<PrivateReplyItem> datas,
			DynamicCommentAdapter.onReplyClick replyClick, int model) {
		super();
		this.ctx = ctx;
		this.datas = datas;
		this.replyClick = replyClick;
		this.model = model;
	}

	@Override
	public int getCount() {
		// The data list must not be null, because its size is the row count.
		return this.datas.size();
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

		HolderItem holder;
		if (convertView==null) {
			// Inflates with no parent; the holder is then injected and kept in the row's tag for
			// reuse.
			convertView=View.inflate(ctx, R.layout.home_dynamic_comment_list_item, null);
			holder=new HolderItem();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder=(HolderItem)convertView.getTag();
		}
		// The row's item is read, but getView sets none of the holder's views from it.
		PrivateReplyItem item=datas.get(position);
		
		
		return convertView;
		}

	/**
	 * This holder gives access to the row's delete button, portrait, username, time and content
	 * views by their layout ids.
	 */
	private class HolderItem {
		
		@ViewInject(R.id.bt_dynamic_del)
		private Button btDel;
		
		@ViewInject(R.id.iv_comment_portrait)
		private CircleImageView ivPortrait;
		
		@ViewInject(R.id.dynamic_comment_tv_username)
		private TextView tvUsername;
		
		@ViewInject(R.id.dynamic_comment_tv_time)
		private TextView tvTime;
		
		@ViewInject(R.id.dynamic_comment_tv_content)
		private TextView tvContent;
		
		
	}

}
