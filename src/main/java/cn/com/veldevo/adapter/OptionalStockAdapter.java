/*
 * Shows watch-list stocks as rows with name and code, and in edit mode a checkbox per row whose
 * state setCheckBox sets by position. It uses ctx, datas and setCheckBox from
 * BaseCheckListAdapter, finds child views through ViewHolder.findViewById on each bind, and
 * switches between edit and normal mode with the isShowCheckBox flag.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.OptionalStock;
import cn.com.veldevo.view.ViewHolder;

import java.util.List;

public class OptionalStockAdapter extends BaseCheckListAdapter<OptionalStock> {
	/**
	 * Edit-mode flag, false until set; it is read on every bind.
	 */
	private boolean isShowCheckBox;

	// 构造方法
	public OptionalStockAdapter(Context ctx, List<OptionalStock> datas) {
		super(ctx, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a missing view is inflated; recycled views are reused, with their child views
		// looked up again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.menu_optional_stock_item, null, false);
		}
		
		TextView tv_name 			= (TextView) ViewHolder.findViewById(convertView, R.id.optional_stock_name);
		TextView tv_code 			= (TextView) ViewHolder.findViewById(convertView, R.id.optional_stock_code);
		ImageView btnBell 			= (ImageView) ViewHolder.findViewById(convertView, R.id.optional_stock_btn_bell);
		ImageView btnChart 			= (ImageView) ViewHolder.findViewById(convertView, R.id.optional_stock_chart);
		ImageView btn_close 		= (ImageView) ViewHolder.findViewById(convertView, R.id.optional_stock_btn_close);
		CheckBox cb_choice			= (CheckBox) ViewHolder.findViewById(convertView, R.id.multi_cb_choice);
		
		OptionalStock optionalStock = datas.get(position);

		tv_name.setText(optionalStock.getName());
		tv_code.setText(optionalStock.getCode());
		// The close button is tagged with its row position, so the position can be read from the
		// button later.
		btn_close.setTag(position);
		
		if(isShowCheckBox){//编辑模式
			cb_choice.setVisibility(View.VISIBLE);
			// In edit mode the checkbox is tagged with its position and its checked state is set
			// through setCheckBox.
			cb_choice.setTag(position);
			
			//处理checkbox 的选中状态
			setCheckBox(cb_choice,position);
		}else{//非编辑模式
			// Outside edit mode the checkbox is removed from the layout, also hiding one a
			// recycled view showed before.
			cb_choice.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	/**
	 * Changing the flag affects only rows bound afterwards; rows already on screen keep their
	 * state until they are bound again.
	 */
	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

}
