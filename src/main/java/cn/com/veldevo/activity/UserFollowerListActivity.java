/*
 * Shows a follower list in a pull-to-refresh XListView. onCreate inflates the layout, injects the
 * annotated views and sets the title, then init fills followerList with twenty locally built
 * Follower entries and binds them through a FollowerListAdapter. The refresh and load-more
 * callbacks only stop the list's loading indicators, so the shown data does not change after init.
 */
package cn.com.veldevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.FollowerListAdapter;
import cn.com.veldevo.bean.Follower;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class UserFollowerListActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.user_follower_lv)
	XListView lv;
	List<Follower> followerList=new ArrayList<Follower>();
	private FollowerListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_follower_list);
		ViewUtils.inject(this);
		initTitle(this,getString(R.string.user_follower));
		init();
	}
	
	/**
	 * Has to run after ViewUtils.inject in onCreate, because lv is only assigned by that
	 * injection.
	 */
	private void init(){
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		for (int i = 0; i < 20; i++) {
			followerList.add(new Follower("", "苏加诺"+i, ""));
		}
		adapter=new FollowerListAdapter(this, followerList);
		lv.setAdapter(adapter);
	}
	
	@OnItemClick(R.id.user_follower_lv)
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		
	}

	@Override
	public void onRefresh() {
		stopLoad();
		
	}

	@Override
	public void onLoadMore() {
		stopLoad();
		
	}
	/**
	 * Ends both the pull-down refresh and the pull-up load state, so either callback can call it
	 * without tracking which one started.
	 */
	public void stopLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

}
