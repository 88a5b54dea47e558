/*
 * Base screen for ActionBarSherlock activities that puts a custom header layout into the action
 * bar and forwards title and button calls to it. onCreate stores the context, inflates the custom
 * view through initActionBar, registers the activity with ActivityManagerUitl, and then limits the
 * bar's display options to the custom view alone, so the built-in title and home icon are not
 * shown. Every show method writes to mActionBarLayout, which is only set once initActionBar has
 * run from onCreate.
 */
package cn.com.veldevo.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.veldevo.R;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.xlistview.XListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class BaseActionBarActivity extends SherlockActivity {
	private ActionBar mActionBar;
	private HeaderTitleLayout mActionBarLayout;
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initActionBar();
		ActivityManagerUitl.getInstance().addActivity(this);
		// setDisplayOptions with a single flag replaces all display options, so only the custom
		// view set in initActionBar stays visible.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM );
	}
	

	/**
	 * 初始化ActionBar
	 */
	public void initActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setCustomView(R.layout.actionbar_layout);
		mActionBarLayout = (HeaderTitleLayout) mActionBar.getCustomView()
				.findViewById(R.id.titleLayout);
		// Each screen starts with the default back button already shown in the header.
		showLeftBtn();
		
	}

	/**
	 * 显示标题
	 * 
	 * @param titleId
	 */
	public void showTitle(int titleId) {
		mActionBarLayout.showTitle(titleId);
	}

	/**
	 * 显示标题
	 * 
	 * @param titleStr
	 */
	public void showTitle(CharSequence titleStr) {
		mActionBarLayout.showTitle(titleStr);
	}

	/**
	 * 显示默认返回按钮
	 */
	public void showLeftBtn() {
		mActionBarLayout.showLeftBackButton();

	}

	/**
	 * 显示右边图标
	 * 
	 * @param rightResId
	 * @param listener
	 */
	public void showRightImageBtn(int rightResId, OnClickListener listener) {
		mActionBarLayout.showRightImageButton(rightResId, listener);
	}

	/**
	 * 显示文本按钮
	 * 
	 * @param rightResId
	 * @param listener
	 */
	public void showRightTextBtn(int rightResId, OnClickListener listener) {
		mActionBarLayout.showRightTextButton(rightResId, listener);
	}

	/**
	 * 显示文本按钮
	 * 
	 * @param text
	 * @param listener
	 */
	public void showRightTextBtn(String text, OnClickListener listener) {
		mActionBarLayout.showRightTextButton(text, listener);
	}

	/**
	 * 显示View
	 * 
	 * @param rightView
	 */
	public void showRightView(View rightView) {
		mActionBarLayout.showRightView(rightView);
	}

	// 点击返回触发finish方法
	public void goBack() {
		finish();
	}

	/**
	 * 关闭头部和底部控件
	 * 
	 * @param lv
	 */
	public void stopXlLoad(XListView lv) {// 关闭头部和底部控件
		// Ends both the load-more footer and the pull-to-refresh header, so a request callback can
		// call this whichever way the load began.
		lv.stopLoadMore();// 关闭底部
		lv.stopRefresh();// 关闭头部
	}
}
