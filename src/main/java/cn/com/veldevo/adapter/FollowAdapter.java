/*
 * Shows a feed of follow and unfollow events, where each row is a map with keys such as portrait,
 * userName, createTime, operate, followType, followName and userId. getView inflates a row once,
 * fills a ViewHolder through xUtils injection and keeps it in the view's tag, so later binds only
 * reuse it. Portraits load from the pic_server string plus the portrait path. Tapping a portrait
 * opens the user info screen for that row's userId.
 */
package cn.com.veldevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.UserInfoActivity;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 关注人动态界面Adapter
 */
@SuppressLint("InflateParams")
public class FollowAdapter extends BaseAdapter {
	/**
	 * Replaced by a new instance each time a row view is inflated; display calls use whichever
	 * instance was created last.
	 */
	private BitmapUtils bitmapUtils;
	private Context context; // 运行上下文
	private List<Map<String, Object>> data; // 信息集合

	public FollowAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent) {
		// A null entry skips all binding below, and the view is returned as inflated or recycled.
		Map<String, Object> map = data.get(position);
		ViewHolder holder = null;
		if (contextView == null) {
			holder = new ViewHolder();
			contextView = LayoutInflater.from(context).inflate(R.layout.follow_item, null);
			// 初始化异步加载图片BitmapUtils
			bitmapUtils = new BitmapUtils(context);
			ViewUtils.inject(holder, contextView); // view注入
			contextView.setTag(holder);
		} else {
			holder = (ViewHolder) contextView.getTag();
		}
		if (map != null) {
			String content = "";
			// 赋值
			if (map.get("portrait") != null && !map.get("portrait").equals("")) {
				// Both null and empty portrait values fall back to the default icon; otherwise the
				// path is appended to the server base, e.g. base "S" plus "a/b.png" gives
				// "Sa/b.png".
				String uri = new StringBuilder(context.getString(R.string.pic_server)).append(map.get("portrait").toString()).toString();
				// 加载网络图片
				bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.icon_nologin));
				// The loading image is configured before display so the placeholder shows while
				// the request runs.
				bitmapUtils.display(holder.ivPortrait, uri, new CustomBitmapLoadCallBack());
			} else {
				holder.ivPortrait.setImageResource(R.drawable.icon_nologin);
			}

			// Empty names clear both texts so a recycled row does not keep another user's name.
			if (map.get("userName") != null && !map.get("userName").equals("")) {
				holder.tvName.setText(map.get("userName").toString());
				holder.tvFollowPerson.setText(map.get("userName").toString());
			} else {
				holder.tvName.setText("");
				holder.tvFollowPerson.setText("");
			}
			if (map.get("createTime") != null && !map.get("createTime").equals("")) {
				holder.tvTime.setText(map.get("createTime").toString());
			} else {
				holder.tvTime.setText("");
			}
			// 操作类型(1-关注，2-取消关注)
			if (map.get("operate") != null && map.get("operate").equals("1")) {
				// Any operate value other than the String "1", including null, falls to the
				// unfollow text; equals compares against a String, so a non-String value also
				// lands there.
				content += "关注了";
			} else {
				content += "取消关注";
			}
			// 被关注类型(1-用户，2-期货，3-股票)
			if (map.get("followType") != null && map.get("followType").equals("1")) {
				// With no matching followType nothing is appended, so the text holds only the
				// action; operate "1" with followType "3" gives 关注了股票.
				content += "用户";
			} else if (map.get("followType") != null && map.get("followType").equals("2")) {
				content += "期货";
			} else if (map.get("followType") != null && map.get("followType").equals("3")) {
				content += "股票";
			}
			holder.tvContent.setText(content);
			if (map.get("followName") != null && !map.get("followName").equals("")) {
				holder.tvFollowName.setText(map.get("followName").toString());
			}
			// 设置头像监听点击事件
			holder.ivPortrait.setTag(position); // 为每个按钮设置一个标签，用于获取操作信息
			// The position is read back from the tag at click time rather than captured, so the
			// listener follows whichever row the recycled view now shows.
			holder.ivPortrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag(); // 获取position
					Map<String, Object> map = (Map<String, Object>) data.get(position);
					Intent intent = new Intent(context, UserInfoActivity.class);
					// Without a userId the click does nothing.
					if (map.get("userId") != null) {
						intent.putExtra("userId", map.get("userId").toString());
						context.startActivity(intent);
					}
				}
			});
		}
		return contextView;
	}

	// xutils视图注入
	public final class ViewHolder {
		@ViewInject(R.id.iv_follow_portrait)
		private CircleImageView ivPortrait; // 头像
		@ViewInject(R.id.tv_follow_name)
		private TextView tvName; // 姓名
		@ViewInject(R.id.tv_follow_time)
		private TextView tvTime; // 发布时间
		@ViewInject(R.id.tv_follow_content)
		private TextView tvContent; // 内容
		@ViewInject(R.id.tv_follow)
		private TextView tvFollowName; // 关注取消关注标的
		@ViewInject(R.id.tv_follow_person)
		private TextView tvFollowPerson; // 关注人
	}
}
