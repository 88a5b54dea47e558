/*
 * Binds comment rows. Each row shows the author, a time converted from yyyy-MM-dd HH:mm:ss to
 * MM-dd HH:mm, the content with a reply prefix when a reply target is set, and an avatar loaded
 * from the picture server. A delete button appears only when the comment's user id matches the
 * logged-in user and model is not 2. Pressing it posts to one of three endpoints chosen by model.
 * After a successful HTTP response the optional DynamiCommentCallBack is notified, the server
 * message is shown in a toast, and a result code of 1 removes the comment from the shared list and
 * refreshes the view.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.bean.DynamicComment;
import cn.com.veldevo.interfaces.DynamiCommentCallBack;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.emoji.EmojiconTextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter {
	
	private onReplyClick replyClick;
	/**
	 * Chooses the delete behaviour. 2 hides the button, 1 deletes a stock comment, 0 deletes a
	 * dynamic comment, and any other value calls the dynamic_del endpoint with only commentId.
	 */
	private int model;

	private class HolderItem {
		@ViewInject(R.id.iv_comment_portrait)
		private CircleImageView ivPortrait;
		@ViewInject(R.id.dynamic_comment_tv_time)
		private TextView tvTime;
		@ViewInject(R.id.dynamic_comment_tv_username)
		private TextView tvUsername;
		@ViewInject(R.id.dynamic_comment_tv_content)
		private EmojiconTextView tvContent;
		@ViewInject(R.id.bt_dynamic_del)
		private Button btDel;
		
	}

	private Context ctx;
	private List<DynamicComment> datas;

	public DynamicCommentAdapter(Context ctx, List<DynamicComment> datas,onReplyClick replyClick,int model) {
		super();
		this.ctx = ctx;
		this.datas = datas;
		this.replyClick = replyClick;
		this.model = model;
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

	/**
	 * The two formats are shared by every bind in this adapter rather than created for each row.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderItem holder;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.home_dynamic_comment_list_item, null);
			holder = new HolderItem();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderItem) convertView.getTag();
		}

		DynamicComment item = datas.get(position);
		// 评论人名称
		holder.tvUsername.setText(item.getName());
		// 评论时间
		try {
			// For example, "2015-03-08 14:05:09" is shown as "03-08 14:05". If parsing fails, the
			// exception is only printed and tvTime is not set on this bind.
			Date date = sdf.parse(item.getTime());
			holder.tvTime.setText(sdf2.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 评论内容
		String content = "";
		// For an answer user "A" and content "ok", the text becomes "回复 A :ok".
		if(item.getAnswerUserName() != null){
			content = "回复 "+item.getAnswerUserName()+" :"+item.getContent();
		}else{
			content = item.getContent();
		}
		holder.tvContent.setText(content);
		// Created on the first bind and reused for every later row.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(ctx);
		}
		// The avatar URL is the pic_server string followed by the user's portrait path. The
		// default loading image is set again before each display.
		String uri = ctx.getString(R.string.pic_server) + item.getUserPotrait();
		// 评论人头像
		bitmapUtils.configDefaultLoadingImage(ctx.getResources().getDrawable(R.drawable.icon_nologin));
		bitmapUtils.display(holder.ivPortrait, uri);
		
		//设置删除按钮，只有自己的评论可以删除
		if(item.getUserId() != null && VeldeVoApplication.self.getUserInfoEntity() != null){
			String temp = item.getUserId();
			// The logged-in user's id is turned into a string because the comment stores its user
			// id as a string.
			if(temp.equals(String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()))){
				if(model != 2){
					holder.btDel.setVisibility(View.VISIBLE);
					holder.btDel.setTag(position);
					// A new listener is attached on each bind. It reads the row position from the
					// tag at click time rather than capturing it.
					holder.btDel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final int location = (Integer) v.getTag();
							// Captures the comment object itself, so the later removal works on
							// that object and not on an index.
							final DynamicComment dynamicItem = datas.get(location);
							
							HttpUtils http = new HttpUtils();
							// The request URL is the interfaceUrl base with an endpoint path
							// appended according to model. Every request carries the application's
							// Token header.
							String uri = ctx.getResources().getString(R.string.interfaceUrl);
							RequestParams params = new RequestParams();
							params.addHeader("Token", VeldeVoApplication.self.token );
							
							if(model == 1){
								uri += ctx.getResources().getString(R.string.trade_delComment);
								//type: stock为股票
								params.addBodyParameter("type", "stock");
								params.addBodyParameter("userId", dynamicItem.getUserId());
								params.addBodyParameter("dynamicId", dynamicItem.getDynamicId());
								params.addBodyParameter("commentId", dynamicItem.getCommentId());
							}else if(model == 0){
								uri += ctx.getResources().getString(R.string.dynamic_comment_del);
								params.addBodyParameter("userId", dynamicItem.getUserId());
								params.addBodyParameter("dynamicId", dynamicItem.getDynamicId());
								params.addBodyParameter("commentId", dynamicItem.getCommentId());
							}else{
								uri += ctx.getResources().getString(R.string.dynamic_del);
								params.addBodyParameter("commentId", dynamicItem.getCommentId());
							}
							http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error, String message) {
									DebugLog.e(message);
								}

								
								@Override
								public void onSuccess(ResponseInfo<String> resultData) {
			
									try {
										// Runs before the result code is read, so the callback
										// fires on every successful HTTP response, including when
										// the server reports a failure or when parsing throws
										// afterwards.
										if(mDynamiCommentCallBack!=null)
										{
											mDynamiCommentCallBack.notifyData();
										}
										int resultCode = HandleDataUtil.getResultCode(resultData.result);
										String resultMessage = HandleDataUtil.getResultMessage(resultData.result);
										// A result code of 1 means the delete succeeded. The
										// server message is toasted in both cases, and only on
										// success is the entry removed from the shared list.
										if(resultCode == 1){
											//删除
											Toast.makeText(ctx, resultMessage, Toast.LENGTH_SHORT).show();
											// remove(Object) drops the first element that equals
											// the captured comment.
											datas.remove(dynamicItem);
											notifyDataSetChanged();
										}else{
											Toast.makeText(ctx, resultMessage, Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
				}else{
					holder.btDel.setVisibility(View.GONE);
				}
			}else{
				holder.btDel.setVisibility(View.GONE);
			}
		}else{
			holder.btDel.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private BitmapUtils bitmapUtils;
	/**
	 * Optional; while it is null, no notification is sent after a delete response.
	 */
	private DynamiCommentCallBack mDynamiCommentCallBack;
	public void setmDynamiCommentCallBack(DynamiCommentCallBack mDynamiCommentCallBack) {
		this.mDynamiCommentCallBack = mDynamiCommentCallBack;
	}
	public interface onReplyClick{
		public void onReply(DynamicComment comment);
	}
}
