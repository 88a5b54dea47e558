/*
 * Shows a list of area entries, each with a name and an optional header tip above it. The text of
 * the tip depends on the entry's type string and, for some types, on its position. Rows are
 * recycled by keeping an AreaHolder as the view tag.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.AreaBean;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

	private Context ctx;

	private ArrayList<AreaBean> datas;
	/**
	 * Kept as a field, but every getView call assigns it before use, so it only ever points at the
	 * views of the row being bound.
	 */
	private AreaHolder holder;

	public static class AreaHolder {

		TextView tip;
		TextView name;

	}

	public CityListAdapter(Context ctx, ArrayList<AreaBean> areas) {
		super();
		this.ctx = ctx;
		this.datas = areas;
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
		// Reads the values before any view work, so a null entry in the list throws here.
		AreaBean area = datas.get(position);
		String name = area.getName();
		String areaid = area.getAreaid();
		String type = area.getType();
		if (convertView == null) {
			
			convertView = View.inflate(ctx,R.layout.setting_userinfo_citylist_item,null);
			holder = new AreaHolder();
			holder.tip = (TextView) convertView.findViewById(R.id.citylist_item_tip);
			holder.name = (TextView) convertView.findViewById(R.id.citylist_item_text);
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}
		// The tip is hidden first on every bind, and the checks below can only turn it on, so a
		// recycled row does not keep a tip it no longer needs.
		holder.tip.setVisibility(View.GONE);
		if("location".equals(type)){
			holder.tip.setText(ctx.getString(R.string.setting_userinfo_current_location));
			holder.tip.setVisibility(View.VISIBLE);
		}
		// For type "s", only the second row (position 1) shows the all-area tip.
		if ("s".equals(type) && position == 1) {
			holder.tip.setText(ctx.getString(R.string.setting_userinfo_allarea));
			holder.tip.setVisibility(View.VISIBLE);
		}
		// For type "c", only the first row shows a tip, and a short areaid switches its text:
		// "1101" (4 characters) shows the other-area string, while "110101" (6) keeps the city
		// string. A null areaid would throw on length().
		if ("c".equals(type) && position == 0) {
			holder.tip.setText(ctx.getString(R.string.setting_userinfo_area_city));
			holder.tip.setVisibility(View.VISIBLE);
			if (areaid.length() <= 4) {
				holder.tip.setText(ctx.getString(R.string.setting_userinfo_area_other));
			}
		}
		holder.name.setText(name);

		return convertView;
	}

}
