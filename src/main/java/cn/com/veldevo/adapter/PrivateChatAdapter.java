/*
 * Lists private-chat messages, with each row showing a name, a portrait, a time with the seconds
 * removed and a short form of the message. Rows are reused through an xUtils-injected holder.
 * Tapping a row opens PrivateChatCommentActivity and passes it the whole PrivateChat, its post id
 * and its own user id.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.PrivateChatCommentActivity;
import cn.com.veldevo.bean.PrivateChat;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PrivateChatAdapter extends BaseAdapter {

	private Context ctx;
	private List<PrivateChat> datas;
	/**
	 * This is the extra key under which the tapped PrivateChat is passed to the reply screen.
	 */
	private final String GET_PARAMS_CONTEXT_ITEM = "item";// 回复评论传值
	/**
	 * Stored times are parsed with seconds and shown without them.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat showSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private BitmapUtils bitmapUtils;

	public PrivateChatAdapter(Context ctx, List<PrivateChat> datas) {
		super();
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

		HolderItem holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.private_chat_item, null, false);
			// The BitmapUtils is replaced each time a row is inflated; recycled rows use the
			// latest one.
			bitmapUtils = new BitmapUtils(ctx);
			holder = new HolderItem();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderItem) convertView.getTag();
		}
		PrivateChat privateChat = datas.get(position);
		holder.name.setText(privateChat.getUserName());

		// With no portrait, the row shows the default image.
		if (privateChat.getPortrait() != null) {
			String uri = ctx.getString(R.string.pic_server)
					+ privateChat.getPortrait();
			// The placeholder is set before display so it shows while the portrait loads.
			bitmapUtils.configDefaultLoadingImage(ctx.getResources()
					.getDrawable(R.drawable.icon_nologin));
			// 用户头像自适应imageView
			bitmapUtils.display(holder.portrait, uri,
					new CustomBitmapLoadCallBack());
		} else {
			holder.portrait.setImageResource(R.drawable.icon_nologin);
		}

		// A missing, empty or unparsable time leaves the view's earlier text in place on a
		// recycled row.
		if (privateChat.getCreateTime() != null
				&& !privateChat.getCreateTime().equals("")) {
			try {
				holder.time.setText(showSdf.format(sdf.parse(privateChat
						.getCreateTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Empty content is skipped, so the previous row's text stays.
		if (!privateChat.getContent().equals("")) {
			String content = privateChat.getContent();
			// The name runs from the last "@" up to the last "<", and the message is everything
			// after the last ">". For example, "x@Tom<br>hi" becomes "@Tom:hi". If there is no "@"
			// or "<", or the last "@" comes after the last "<", the content is shown as it is.
			int atIndex = content.lastIndexOf("@");
			int tagIndex = content.lastIndexOf("<");
			if (atIndex >= 0 && tagIndex >= atIndex) {
				String userName = content.substring(atIndex, tagIndex);
				String message = content.substring(content.lastIndexOf(">") + 1,
						content.length());
				// The joined name and message are still passed through Html.fromHtml, so any
				// markup left in them is rendered.
				String context = userName + ":" + message;
				holder.content.setText(Html.fromHtml(context));
			} else {
				holder.content.setText(Html.fromHtml(content));
			}
		}
		setListener(position, holder.contentLayout);

		return convertView;
	}
	
	private void setListener(int position, LinearLayout commentcontext) {
		// The position is kept in the tag so the listener reads the current row when clicked.
		commentcontext.setTag(position);
		View.OnClickListener myOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				switch (v.getId()) {
				case R.id.ll_temp_top: // 整体评论回复
					Intent intent = new Intent(ctx,
							PrivateChatCommentActivity.class);
					intent.putExtra(GET_PARAMS_CONTEXT_ITEM,
							(Serializable) datas.get(position));
					intent.putExtra("dynamicId", datas.get(position)
							.getDynamicId());
					// Unlike the point-comment list, the user id here comes from the chat item
					// itself.
					intent.putExtra("userId", datas.get(position).getUserId());
					ctx.startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		commentcontext.setOnClickListener(myOnClick);
	}

	private class HolderItem {

		@ViewInject(R.id.private_chat_portrait)
		private CircleImageView portrait;

		@ViewInject(R.id.private_chat_username)
		private TextView name;

		@ViewInject(R.id.private_chat_time)
		private TextView time;

		@ViewInject(R.id.private_chat_content)
		private TextView content;

		@ViewInject(R.id.ll_temp_top)
		private LinearLayout contentLayout;
	}
}
