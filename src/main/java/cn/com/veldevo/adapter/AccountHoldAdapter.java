/*
 * Backs a list of held-stock rows. Each row is inflated from a layout, and its text views are
 * looked up through ViewHolder.findViewById. Four action labels in the row are tagged with the row
 * position and use the adapter itself as their click listener. A click reads the position back
 * from the tag and shows a toast chosen by the clicked view's id. The list passed to the
 * constructor is kept by reference, so getCount and getItem reflect whatever the caller has put in
 * it.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.HoldStockItem;
import cn.com.veldevo.utils.ToastUtil;
import cn.com.veldevo.view.ViewHolder;

import java.util.List;

public class AccountHoldAdapter extends BaseAdapter implements View.OnClickListener{

	private Context ctx;
	
	private List<HoldStockItem> datas;
	
	public AccountHoldAdapter(Context ctx, List<HoldStockItem> datas) {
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
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as it is; only a null convertView causes a new inflate.
		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.menu_account_hold_stock_item,null,false);
		}
		//股票名称
		TextView stockNameTv = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_stockName);
		//盈亏数金额，显示+、-，并显示响应对应的颜色
		TextView profitTv = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_profitAndLoss);
		//现价
		TextView curPriceTv = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_curPrice);
		//成本价
		TextView costPriceTv = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_costPrice);
		//持股数
		TextView stockNumTv = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_stockNum);
		//当前总资产
		TextView stockAssetsTv = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_stockAssets);
		
		// Runs on every bind, including recycled rows, so each label's tag is reset to the current
		// position; a reused row would otherwise report the position it showed first.
		initBtn(position,convertView);
		
		return convertView;
	}

	private void initBtn(int position,View convertView){
		//买
		TextView tv_buy = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_buy);
		//卖
		TextView tv_sell = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_sell);
		//详情
		TextView tv_detail = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_detail);
		//交易明细
		TextView tradeDetail = ViewHolder.findViewById(convertView, R.id.account_hold_item_tv_tradeDetail);
	
		tv_buy.setTag(position);
		tv_sell.setTag(position);
		tv_detail.setTag(position);
		tradeDetail.setTag(position);
		
		tv_buy.setOnClickListener(this);
		tv_sell.setOnClickListener(this);
		tv_detail.setOnClickListener(this);
		tradeDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only initBtn registers this listener, and it always sets an Integer tag first, so
		// toString followed by parseInt recovers the row position.
		int position = Integer.parseInt(v.getTag().toString());
		// Any id other than the four labels falls through with no action.
		switch(v.getId()){
		
			case R.id.account_hold_item_tv_buy:
				ToastUtil.showToast("买");
				break;
			case R.id.account_hold_item_tv_sell:
				ToastUtil.showToast("卖");
				break;
			case R.id.account_hold_item_tv_detail:
				ToastUtil.showToast("详情");
				break;
			case R.id.account_hold_item_tv_tradeDetail:
				ToastUtil.showToast("交易明细");
				break;
		}
		
	}
	
}
