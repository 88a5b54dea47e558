/*
 * Binds followed entries to rows showing name and profit, inflating a row only when no recycled
 * view is given. The isShowCheckBox flag decides per bind whether the row's check box is shown,
 * tagged with its position and passed to the inherited setCheckBox, or hidden.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.Follow;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.ViewHolder;

import java.util.List;

/**
 * <p>
 * Title:FollowListAdapter.java
 * </p>
 * <p>
 * Description: 关注列表Adapter
 * </p>
 */
public class FollowListAdapter extends BaseCheckListAdapter<Follow> {

	private boolean isShowCheckBox;

	public FollowListAdapter(Context ctx, List<Follow> datas) {
		super(ctx, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.menu_follow_manage_item, null,
					false);
		}
		CircleImageView view = ViewHolder.findViewById(convertView, R.id.follow_manage_iv_potrait);
		TextView tv_name = ViewHolder.findViewById(convertView, R.id.follow_manage_tv_name);
		TextView tv_rate = ViewHolder.findViewById(convertView, R.id.follow_manage__tv_rate);
		CheckBox cb_choice = ViewHolder.findViewById(convertView, R.id.multi_cb_choice);

		Follow follow = datas.get(position);

		tv_name.setText(follow.getName());
		// Appending "" turns the profit into a String so the CharSequence overload of setText is
		// used; an int passed directly would be taken as a resource id.
		tv_rate.setText(follow.getProfit() + "");
		if (isShowCheckBox) {
			cb_choice.setVisibility(View.VISIBLE);
			// Re-tagged on every bind, since a recycled box may carry the position of an earlier
			// row.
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
