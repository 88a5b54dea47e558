/*
 * Shows a list of follow entries with a manage mode for deleting them; the entries are 19 objects
 * built locally rather than fetched. The manage button toggles the adapter's checkbox mode. The
 * adapter reports the number of checked items through onMultiChoiceListener, which shows the
 * delete button only while that count is above zero. The delete button removes the checked items
 * from the adapter.
 */
package cn.com.veldevo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActionBarActivity;
import cn.com.veldevo.adapter.BaseCheckListAdapter;
import cn.com.veldevo.adapter.FollowListAdapter;
import cn.com.veldevo.bean.Follow;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FollowManageActivity extends BaseActionBarActivity implements
		View.OnClickListener,BaseCheckListAdapter.OnMultiChoiceListener {
	
	private final String TAG = "FollowManageActivity";
	List<Follow> followList = new ArrayList<Follow>();

	@ViewInject(R.id.follow_lv)
	XListView lv;
	private Button btn_manage;
	private Button btn_del;
	private FollowListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_follow_manage);
		ViewUtils.inject(this);
		showTitle("关注");
		initActionBarRightView();
		// The loop starts at 1 and stops before 20, so it builds 19 entries.
		for (int i = 1; i < 20; i++) {
			followList.add(new Follow("", "星巴克" + i, ""));
		}
		adapter = new FollowListAdapter(this, followList);
		// Registering here lets the adapter drive the delete button's visibility from its checked
		// count.
		adapter.setmOnMultiChoiseListener(this);
		lv.setAdapter(adapter);
		
		// 友盟用户统计
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}
	
	// *统计开始
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FollowManageActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FollowManageActivity");
		MobclickAgent.onPause(this);
	}
	
	// *统计结束

	/**
	 * 初始化setAction的View
	 */
	private void initActionBarRightView() {
		// Inflated with no parent and no attaching; showRightView places it in the action bar
		// before the buttons are looked up inside it.
		View rightView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_del_opt_layout, null, false);
		showRightView(rightView);
		btn_manage = (Button) rightView.findViewById(R.id.actionbar_btn_manage);
		btn_del = (Button) rightView.findViewById(R.id.actionbar_btn_del);
		btn_manage.setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	@Override
	public void onMultiChoiceListener(int size) {
		// Zero checked items hides the delete button, so it can't be pressed with nothing
		// selected.
		if (size > 0) {
			btn_del.setVisibility(View.VISIBLE);
		} else {
			btn_del.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_btn_manage: {
			// Delete is hidden on every toggle and reappears only when onMultiChoiceListener
			// reports checked items.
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
		}
			break;

		case R.id.actionbar_btn_del: {
			// The adapter drops the checked rows, and the redraw that follows makes them disappear
			// from the list.
			adapter.removeCheckedItem();
			adapter.notifyDataSetChanged();
		}
			break;
		default:
			break;
		}

	}
}
