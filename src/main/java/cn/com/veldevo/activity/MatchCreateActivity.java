/*
 * Shows the match-creation screen. onCreate inflates the layout, binds the annotated fields
 * through ViewUtils, sets a fixed title and configures MobclickAgent analytics. The resume and
 * pause hooks report page start and end under the TAG name. The list-refresh and HTTP callback
 * methods have empty bodies, so no request result or list event changes the screen.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class MatchCreateActivity extends BaseActivity implements XListView.IXListViewListener,HttpServiceCallback{
	
	@ViewInject(R.id.match_time_start)
	private EditText mMatTimStar;
	
	@ViewInject(R.id.match_time_end)
	private EditText mMatTimEnd;
	
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	
	@ViewInject(R.id.title)
	TextView mTitleView;
	
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	private String[] matchTitle;
	
	private final String TAG = "MatchCreateActivity";
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_create);
		// Must follow setContentView and come before iniTtle, because the ViewInject fields stay
		// null until the layout exists and inject has filled them.
		ViewUtils.inject(this);
		
		 // The application context, not the activity, is what updateOnlineConfig receives below.
		 mContext = getApplicationContext();
		
		//初始化标题样式
		iniTtle();
		
		/*
		 * 设置为debug模式，设置该模式后，可以在logcat里面查看错误日志信息
		 */
		MobclickAgent.setDebugMode(true);
        /*
		 * 设置false为关闭应用内统计页面时长，只统计类似Webview一类的嵌入WebView的组件
		 */
        MobclickAgent.openActivityDurationTrack(false);        
        /*
         * 更新在线设置，包括是否发送默认统计信息
         */
        MobclickAgent.updateOnlineConfig(mContext);

	}
	/*
	 * 初始化标题
	 */
	private void iniTtle() {
		getApplication().getResources().getStringArray(R.array.news_title_opt);
		mTitleView.setText("创建比赛");
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // onPageStart here and onPageEnd in onPause use the same TAG, so the page timing for this
		 // screen is opened and closed as a pair.
		 MobclickAgent.onPageStart(TAG); //统计页面
	     MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd(TAG); 
	     MobclickAgent.onPause(this);
	}
	@Override
	public void onFailure(HttpException e, String msg) {
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo,
			Integer requestCode) {
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}

}
