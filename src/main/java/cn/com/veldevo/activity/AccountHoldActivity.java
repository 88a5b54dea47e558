/*
 * Shows the account's funds and held stocks as a pull-to-refresh list with a summary header.
 * onCreate fills the list with placeholder HoldStockItem objects and builds the header through
 * initHeaderUI. It then attaches the header, the listener and the adapter to the list. The refresh
 * and load-more gestures only end the loading state, and no data is fetched. The header figures
 * stay fixed: the balance is set to "0" and the holding count is built with "4".
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.AccountHoldAdapter;
import cn.com.veldevo.bean.HoldStockItem;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 ：资金持仓
 */
public class AccountHoldActivity extends BaseActivity implements XListView.IXListViewListener {

	private List<HoldStockItem> datas = new ArrayList<HoldStockItem>();
	private final String TAG = AccountHoldActivity.class.getSimpleName();
	private Context mContext;
	// 控件
	@ViewInject(R.id.hold_bankrollstock_lv)
	XListView lv;

	private AccountHoldAdapter accountHoldAdapter;
	private View header;

	TextView tv_amount;
	TextView tv_balance;
	TextView tv_transfer;
	TextView tv_usable;
	TextView tv_holdPosition;
	TextView tv_stockAssets;
	TextView tv_profitAndLoss;
	//持仓股票只数
	TextView tv_holdSum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_account_hold_bankrollstocks);
		ViewUtils.inject(this);
		
		mContext = this;
		
		initTitle(this, getString(R.string.menu_item_bankrollAndHolding));
		// Counting from 1 up to 19 adds 19 empty items, not 20.
		for (int i = 1; i < 20; i++) {
			datas.add(new HoldStockItem());
		}
		accountHoldAdapter = new AccountHoldAdapter(this, datas);

		// Must run before addHeaderView and the tv_balance call below, because header and its text
		// views are null until it runs.
		initHeaderUI();// 初始化头
		
		// The header is added before setAdapter, so it is in place when the adapter is attached.
		lv.addHeaderView(header);
		lv.setXListViewListener(this);
		lv.setAdapter(accountHoldAdapter);

		tv_balance.setText("0");
		
        //debug模式
 		MobclickAgent.setDebugMode(true );
 		//关闭自动页面统计,需要在每个Activity/Fragment 的 onResume/onPause方法中添加相应的代码.
 		MobclickAgent.openActivityDurationTrack(false);
 		MobclickAgent.updateOnlineConfig(mContext);
	}

	private void initHeaderUI() {
		header = LayoutInflater.from(this).inflate(
				R.layout.menu_account_hold_header, lv, false);
		tv_amount = (TextView) header.findViewById(R.id.account_hold_tv_amount);
		tv_transfer = (TextView) header
				.findViewById(R.id.account_hold_tv_transfer_accounts);
		tv_balance = (TextView) header
				.findViewById(R.id.account_hold_tv_balance);
		tv_usable = (TextView) header.findViewById(R.id.account_hold_tv_usable);
		tv_holdPosition = (TextView) header
				.findViewById(R.id.account_hold_tv_holdPosition);
		tv_stockAssets = (TextView) header
				.findViewById(R.id.account_hold_tv_stockAssets);
		tv_profitAndLoss = (TextView) header
				.findViewById(R.id.account_hold_tv_profitAndLoss);
		tv_holdSum = (TextView) header.findViewById(R.id.account_hold_tv_holdSum);
		// The text is the resource prefix followed by "4" and "只", e.g. prefix + "4只".
		tv_holdSum.setText(new StringBuilder().append(getString(R.string.account_hold_headview_holdPosition)).append("4").append("只").toString());
	}

	/**
	 * 列表项点击
	 * 
	 * @param parent
	 * @param view
	 * @param pos
	 * @param id
	 */
	@OnItemClick(R.id.hold_bankrollstock_lv)
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	}


	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	  }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Stops the refresh indicator at once through BaseActivity's stopXlLoad, with no reload.
		stopXlLoad(lv);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Same as onRefresh: load-more ends immediately and no further items are added.
		stopXlLoad(lv);
	}

}
