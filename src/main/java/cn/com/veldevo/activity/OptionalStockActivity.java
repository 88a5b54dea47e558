/*
 * Shows a followed-stock list with a manage button that switches the adapter into checkbox mode. A
 * delete button is visible only while the adapter reports checked rows. onCreate fills the list
 * with local rows and registers this activity as the adapter's multi-choice listener.
 * onMultiChoiceListener shows or hides delete, and onClick switches the mode or asks the adapter
 * to remove the checked rows.
 */
package cn.com.veldevo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActionBarActivity;
import cn.com.veldevo.adapter.BaseCheckListAdapter;
import cn.com.veldevo.adapter.OptionalStockAdapter;
import cn.com.veldevo.bean.OptionalStock;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OptionalStockActivity extends BaseActionBarActivity implements
		View.OnClickListener, BaseCheckListAdapter.OnMultiChoiceListener {
	private final String TAG = "OptionalStockActivity";
	@ViewInject(R.id.optional_stock_lv)
	XListView lv;
	private OptionalStockAdapter adapter;
	private Button btn_manage, btn_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_optional_stock_layout);
		ViewUtils.inject(this);
		showTitle(R.string.menu_item_optional_stock);
		initActionBarRightView();
		// i runs from 1 to 19, so the list starts with 19 rows carrying the same name and code.
		for (int i = 1; i < 20; i++) {
			followList.add(new OptionalStock("深证指数", "600640"));
		}
		adapter = new OptionalStockAdapter(this, followList);
		// The listener is set before the adapter reaches the list, so every checkbox change from
		// the start is reported here.
		adapter.setmOnMultiChoiseListener(this);
		lv.setAdapter(adapter);

		MobclickAgent.setDebugMode(true);
		// 关闭默认打开activity 页面的记录方式
		MobclickAgent.openActivityDurationTrack(false);
		// 设置更新策略
		MobclickAgent.updateOnlineConfig(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化右边管理和删除按钮
	 */
	private void initActionBarRightView() {
		View rightView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_del_opt_layout, null, false);
		showRightView(rightView);
		btn_manage = (Button) rightView.findViewById(R.id.actionbar_btn_manage);
		btn_del = (Button) rightView.findViewById(R.id.actionbar_btn_del);
		btn_manage.setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	/**
	 * Although declared after the methods, this field is initialised when the instance is built,
	 * before onCreate runs, so the loop there can add to it.
	 */
	List<OptionalStock> followList = new ArrayList<OptionalStock>();

	@Override
	public void onMultiChoiceListener(int size) {
		// size is the number of checked rows the adapter reports; zero hides delete, so it is not
		// offered with nothing selected.
		if (size > 0) {
			btn_del.setVisibility(View.VISIBLE);
		} else {
			btn_del.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_btn_manage:
			// Delete is hidden both on entering and on leaving manage mode; it comes back only
			// when onMultiChoiceListener reports a checked row.
			btn_del.setVisibility(View.GONE);
			if (!adapter.isShowCheckBox()) {
				adapter.setShowCheckBox(true);
				adapter.notifyDataSetChanged();
				btn_manage.setText(R.string.btn_cancel);
			} else {
				adapter.setShowCheckBox(false);
				adapter.notifyDataSetChanged();
				btn_manage.setText(R.string.btn_manage);
			}
			break;
		case R.id.actionbar_btn_del:
			// 执行删除操作
			adapter.removeCheckedItem();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
