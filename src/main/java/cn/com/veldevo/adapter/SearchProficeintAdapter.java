/*
 * Lists users found by a search, each a map with name, portrait and userId, and shows a name and a
 * round portrait per row, recycling views through ViewHolder. The portrait loads through xUtils
 * BitmapUtils from the pic_server string plus the row's portrait path. Tapping the portrait opens
 * UserInfoActivity with that row's userId.
 */
package cn.com.veldevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.UserInfoActivity;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: SearchProficeintAdapter
 * @Description: 搜索相关高手列表适配器
 */
public class SearchProficeintAdapter extends BaseAdapter {

	public static String userId;

	@ViewInject(R.id.user_addfollow)
	private ImageView mIvFollow;

	private int isFollow = 2;

	/**
	 * 定义上下文对象,数据源信息
	 */
	private Context context;
	/**
	 * Each map is one user row, read through the keys "name", "portrait" and "userId".
	 */
	private List<Map<String, String>> data;
	// 图片加载工具类
	private BitmapUtils bitmapUtils;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param data
	 */
	public SearchProficeintAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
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
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map = data.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_proficeint_item, null);
			holder.ivPotrait = (CircleImageView) convertView
					.findViewById(R.id.iv_search_proficeint_potrait);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_search_proficeint_name);
			
			// 初始化图片加载工具类
			bitmapUtils = new BitmapUtils(context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// When the map is null, the recycled view keeps the previous row's name, image and click
		// listener, and no image load starts.
		if (map != null) {
			if (map.get("name") != null) {
				holder.tvName.setText(map.get("name"));
			}
			
			// The listener reads the position back from this tag, so it opens the user bound to
			// the row when it was last drawn.
			holder.ivPotrait.setTag(position);
			// 头像点击监听
			holder.ivPotrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					Map<String, String> map = data.get(position);
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("userId", map.get("userId"));
					context.startActivity(intent);
				}
			});
			
			// bitmapUtils is only set when a row is inflated, so every row uses the instance
			// created by the latest inflation.
			String pic_server = context.getString(R.string.pic_server);
			// If the map has no "portrait" entry, string concatenation appends the text "null" to
			// the server address.
			String pic_url = pic_server + map.get("portrait");
			bitmapUtils.configDefaultLoadingImage(context.getResources()
					.getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(holder.ivPotrait, pic_url,
					new CustomBitmapLoadCallBack());
		}
		
		return convertView;
	}

	/**
	 * @ClassName: ViewHolder
	 * @Description: ViewHolder作用是缓存list_item组件
	 */
	public final class ViewHolder {
		// 名称
		private TextView tvName;
		// 头像
		private CircleImageView ivPotrait; 
	}
}
