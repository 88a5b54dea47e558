/*
 * Lists comments that replied to the current user. Each row shows the replier's name with a "回复了你"
 * suffix, a portrait loaded from the picture server, a time with the seconds removed, and the
 * content rendered as HTML. Rows are reused through an xUtils-injected holder. Tapping a row
 * builds a DynamicItem from that comment and opens DynamicCommentActivity with it, along with the
 * post id and the logged-in user's id.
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
import cn.com.veldevo.activity.DynamicCommentActivity;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.bean.PointComment;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.emoji.EmojiconTextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PointCommentAdapter extends BaseAdapter {

	private Context ctx;
	private List<PointComment> datas;
	private final String GET_PARAMS_NAME_ITEM = "item";// 全部评论传值标识
	/**
	 * sdf reads the stored time with seconds and showSdf writes it back without them, so
	 * "…12:30:45" is shown as "…12:30".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat showSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private BitmapUtils bitmapUtils;

	public PointCommentAdapter(Context ctx, List<PointComment> datas) {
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
		HolderView holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.trade_message_item, null, false);
			// A new BitmapUtils is made only when a row is inflated; recycled rows use the one
			// made most recently.
			bitmapUtils = new BitmapUtils(ctx);
			holder = new HolderView();
			// Fills each @ViewInject field of the holder from convertView by its resource id.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		PointComment comment = datas.get(position);

		String replyUserName = comment.getUserName() + "  回复了你：";
		holder.name.setText(replyUserName);

		// With no portrait, the row shows the default image.
		if (comment.getPortrait() != null) {
			// The portrait field holds a path that is appended to the pic_server string to form
			// the full URL.
			String uri = ctx.getString(R.string.pic_server)
					+ comment.getPortrait();
			// The placeholder is configured before display so it shows while the image loads.
			bitmapUtils.configDefaultLoadingImage(ctx.getResources()
					.getDrawable(R.drawable.icon_nologin));
			// 用户头像自适应imageView
			bitmapUtils.display(holder.portrait, uri,
					new CustomBitmapLoadCallBack());
		} else {
			holder.portrait.setImageResource(R.drawable.icon_nologin);
		}

		// An empty or null time, or one that fails to parse, leaves the time view's text
		// unchanged, so a recycled row keeps the previous row's time.
		if (comment.getCreate_time() != null
				&& !comment.getCreate_time().equals("")) {
			try {
				holder.time.setText(showSdf.format(sdf.parse(comment
						.getCreate_time())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Empty content also leaves the old text in place.
		if (!comment.getContent().equals("")) {
			holder.content.setText(Html.fromHtml(comment.getContent()));
		}
		// Called on every bind, so a recycled row's tag always points at its current position.
		setListener(position, holder.contentLayout);

		return convertView;
	}

	/**
	 * The position goes into the view's tag, so one listener can read the current row at click
	 * time instead of capturing it.
	 */
	private void setListener(int position, LinearLayout commentcontext) {
		commentcontext.setTag(position);
		View.OnClickListener myOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// Only ll_temp_top, the id of the holder's contentLayout, is handled.
				switch (v.getId()) {
				case R.id.ll_temp_top:
					Intent intent = new Intent(ctx,
							DynamicCommentActivity.class);
					// The comment is shown as the screen's header, as the trade messages do.
					DynamicItem item = new DynamicItem();
					item.setUsername(datas.get(position).getUserName());
					item.setTime(datas.get(position).getCreate_time());
					item.setContent(datas.get(position).getContent());
					item.setPotraitUrl(datas.get(position).getPortrait());
					intent.putExtra("item", item);
					// The commented post is the user's own.
					intent.putExtra("dynamicId", datas.get(position).getDynamicId());
					// The id is the logged-in user's, taken from the application singleton, rather
					// than one stored on the comment.
					intent.putExtra("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
					ctx.startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		commentcontext.setOnClickListener(myOnClick);
	}

	/**
	 * Each field is filled by ViewUtils.inject from the row layout's id named in its annotation.
	 */
	private class HolderView {

		@ViewInject(R.id.private_chat_portrait)
		private CircleImageView portrait;

		@ViewInject(R.id.private_chat_username)
		private TextView name;

		@ViewInject(R.id.private_chat_time)
		private TextView time;

		@ViewInject(R.id.private_chat_content)
		private EmojiconTextView content;

		@ViewInject(R.id.ll_temp_top)
		private LinearLayout contentLayout;
	}
}
