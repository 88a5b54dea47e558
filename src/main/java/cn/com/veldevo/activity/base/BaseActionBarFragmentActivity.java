/*
 * Gives fragment-hosting activities the same custom action bar header as the plain activity base,
 * with a few extra hooks. The header background color can be set, the header itself is exposed,
 * and showRightImageBtn hands back the ImageButton the header returns so callers can change it
 * later. onCreate runs initActionBar first, then registers the activity and restricts the bar to
 * the custom view.
 */
package cn.com.veldevo.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import cn.com.veldevo.R;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.xlistview.XListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class BaseActionBarFragmentActivity extends SherlockFragmentActivity {
	private LayoutInflater mInflater;
	private ActionBar mActionBar;
	private Context mContext;
	private HeaderTitleLayout mActionBarLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext=this;
		initActionBar();
		mInflater = LayoutInflater.from(this.mContext);
		ActivityManagerUitl.getInstance().addActivity(this);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM );
	}
	
	
	
	

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setCustomView(R.layout.actionbar_layout);
		// The cast relies on the view with id titleLayout in actionbar_layout being a
		// HeaderTitleLayout; every later header call goes through this field.
		mActionBarLayout = (HeaderTitleLayout) mActionBar.getCustomView().findViewById(R.id.titleLayout);
		showLeftBtn();
	}
	/**
	 * 显示标题
	 * @param titleId
	 */
	public void showTitle(int titleId) {
		mActionBarLayout.showTitle(titleId);
	}
	
	/**
	 * 显示标题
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
	//设置头部背景颜色
	public void setmTitleBackgroud(int bgcolor){
		// bgcolor is passed to setBackgroundColor, so it must be a resolved color value, not a
		// resource id.
		mActionBarLayout.setBackgroundColor(bgcolor); 
	}
	
	public HeaderTitleLayout getmActionBar()
	{
		return mActionBarLayout;
		
	}
	/**
	 * 显示右边图标
	 * @param rightResId
	 * @param listener
	 */
	public ImageButton showRightImageBtn(int rightResId, OnClickListener listener) {
		// The returned button lets a caller change the icon or state after it is shown without
		// looking it up again.
		ImageButton ivbtn = mActionBarLayout.showRightImageButton(rightResId, listener);
		return ivbtn;
		
	}

	
	/**
	 * 显示文本按钮
	 * @param rightResId
	 * @param listener
	 */
	public void showRightTextBtn(int rightResId, OnClickListener listener) {
		 mActionBarLayout.showRightTextButton(rightResId, listener);
		
	}
	/**
	 * 显示文本按钮
	 * @param text
	 * @param listener
	 */
	public void showRightTextBtn(String text, OnClickListener listener) {
		 mActionBarLayout.showRightTextButton(text, listener);
		
	}
	

	// 点击返回触发finish方法
	public void goBack() {
		finish();
	}
	/**
	 * 关闭头部和底部控件
	 * @param lv
	 */
	public void stopXlLoad(XListView lv) {// 关闭头部和底部控件
		lv.stopLoadMore();// 关闭底部
		lv.stopRefresh();// 关闭头部
	}
}
