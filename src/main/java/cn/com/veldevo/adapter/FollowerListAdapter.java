/*
 * Binds each Follower's name into its row, inflating a row only when no recycled convertView is
 * offered.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.Follower;

/**
 * 粉丝列表Adapter
 */
public class FollowerListAdapter extends BaseListAdapter<Follower> {

	public FollowerListAdapter(Context ctx, List<Follower> datas) {
		super(ctx, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.userinfo_follower_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.follower_tv_name)).setText(datas.get(position).getName());
		return convertView;
	}
}
