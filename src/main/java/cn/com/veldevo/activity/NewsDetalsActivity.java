/*
 * Loads one news article by its "newsId" Intent extra and lets a logged-in user collect, uncollect
 * or share it. onCreate registers this activity as the HttpService callback, and init posts the
 * detail request with code 6. onSuccess sends code 6 to handleData, which fills the views and sets
 * mIsCollect. It sends code 7 to handleFavoritesData, which flips that flag. The favorites button
 * reads mIsCollect to choose the add or cancel endpoint, and mCollectPending allows one collect
 * request in flight at a time.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 资讯详情页面
 * 
 * <p/>
 * 
 */
public class NewsDetalsActivity extends BaseActivity implements
		HttpServiceCallback {

	private final String TAG = "NewsDetalsActivity";

	private Context mContext;
	private String mNewsId;

	private HttpService mHttpService;
	private RequestParams params;

	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;

	@ViewInject(R.id.news_details_btn_favorites)
	private Button mBtFavorites;

	@ViewInject(R.id.news_details_title)
	TextView mTitle;
	@ViewInject(R.id.news_details_tv)
	TextView mContent;
	@ViewInject(R.id.news_details_source)
	TextView mSource;
	@ViewInject(R.id.news_details_time)
	TextView mTime;

	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;

	private final int SUCCESS = 0;

	private final int FAIL = 1;

	/**
	 * 0 means not collected; any other value counts as collected, both for the icon and for
	 * choosing the cancel endpoint.
	 */
	private int mIsCollect;
	private int mIsShare;
	/**
	 * True from sending a collect or cancel request until onSuccess sees code 7 or onFailure
	 * fires. This stops a second tap from sending an overlapping toggle while mIsCollect still
	 * holds its old value.
	 */
	private boolean mCollectPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_news_details);

		ViewUtils.inject(this);
		mTitleLayout.showTitle(getString(R.string.news_details));

		mContext = this;
		mHttpService = HttpService.getInstance();
		// Responses to the requests sent below come back to this activity's onSuccess and
		// onFailure, told apart by the request code passed with each send.
		mHttpService.setmCallback(this);
		mLeftView.setmTitle(getString(R.string.news_details));
		mLeftView.setmTitleLayout(mTitleLayout);
		init();
		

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

	@OnClick(R.id.ll_left)
	private void itemClick(View v) {
	}

	private void init() {

		mNewsId = getIntent().getStringExtra("newsId");

		// userId is added only when a user entity exists, so a guest still sends newsId and type
		// and can read the article.
		if (params == null) {
			params = new RequestParams();
		}
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			String token = "";
			params.addBodyParameter("userId", String
					.valueOf(VeldeVoApplication.self.getUserInfoEntity()
							.getUserId()));
		}
		params.addBodyParameter("newsId", mNewsId);
		params.addBodyParameter("type", "stock");
		String uri = mContext.getString(R.string.interfaceUrl)
				+ mContext.getString(R.string.news_info);
		// Request code 6 marks this as the detail fetch; onSuccess hands its body to handleData.
		mHttpService.sendRequestPost(uri, params, 6, mContext);
	}

	/**
	 *
	 * 收藏，分享
	 * 
	 */
	@OnClick({ R.id.news_details_btn_favorites, R.id.news_details_btn_share })
	private void onItemOnClick(View v) {
		
		// A guest gets the login dialog instead of a request, and no state changes.
		if(!VeldeVoApplication.self.isLogin()){
			VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
			dialog.setmContext(NewsDetalsActivity.this);
			dialog.loginDialog();
		}else{
			// This new params object carries the Token header plus the same newsId and type as the
			// detail request. Both the collect branch and the share branch send it.
			RequestParams params = new RequestParams();
			params.addHeader("Token", VeldeVoApplication.self.token);
			params.addBodyParameter("type", "stock");
			params.addBodyParameter("newsId", mNewsId);
			
			String uri = "";
			switch (v.getId()) {
			case R.id.news_details_btn_favorites:
				// While a toggle is pending, taps are ignored, because mIsCollect only changes
				// when the response arrives and a second tap would hit the same endpoint again.
				if (mCollectPending) {
					break;
				}
				if(mIsCollect == 0){
					//收藏
					uri = mContext.getString(R.string.interfaceUrl)
							+ mContext.getString(R.string.news_addCollect);
				}else{
					//取消收藏
					uri = mContext.getString(R.string.interfaceUrl)
							+ mContext.getString(R.string.news_cancleCollect);
				}
				// Set before sending, so any tap arriving before the callback is dropped.
				mCollectPending = true;
				mHttpService.sendRequestPost(uri, params, 7,
						mContext);
				break;
			case R.id.news_details_btn_share:
				uri = mContext.getString(R.string.interfaceUrl)
						+ mContext.getString(R.string.news_addShare);
				mHttpService.sendRequestPost(uri, params, 8,
						mContext);
				break;

			default:
				break;
			}
		}

	}

	private void handleData(String json) {

		try {

			// Only a result code of 1 fills the views. An exception part-way through leaves the
			// later views and mIsCollect as they were.
			int status = HandleDataUtil.getResultCode(json);

			if (status == 1) {

				JSONObject resultObj = new JSONObject(json);
				JSONObject newObj = resultObj.getJSONObject("news");
				
				mTitle.setText(newObj.getString("title"));
				mSource.setText(newObj.getString("source"));
				mTime.setText(newObj.getString("date"));
				String content = newObj.getString("content").toString();
				
				// Html.fromHtml turns the article's HTML into styled text, so tags render instead
				// of showing as markup.
				CharSequence sequence = Html.fromHtml(content);
				
				mContent.setText(sequence);

				// The icon chosen below mirrors this flag: 0 gives the normal favorites drawable,
				// any other value the clicked one.
				mIsCollect = newObj.getInt("isCollect");
				mIsShare = newObj.getInt("isShare");

				Resources res = mContext.getResources();
				Drawable favoritesPic;

				if (mIsCollect == 0) {
					favoritesPic = res
							.getDrawable(R.drawable.ic_news_favorites_normal);
				} else {
					favoritesPic = res
							.getDrawable(R.drawable.ic_news_favorites_clicked);
				}
				// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
				favoritesPic.setBounds(0, 0,
						favoritesPic.getMinimumWidth(),
						favoritesPic.getMinimumHeight());
				mBtFavorites.setCompoundDrawables(favoritesPic, null, null,
						null);

			}

		} catch (Exception e) {
			DebugLog.e(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 设置textview的链接为无下划线
	 * 
	 * @param view
	 */
	private void stripUnderlines(TextView view) {
		// The cast requires the TextView to hold Spannable text. Each URLSpan is removed and
		// re-added over the same start and end as the underline-free subclass, then setText
		// redraws the view.
		Spannable s = (Spannable) view.getText();
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		view.setText(s);
	}

	/**
	 * Keeps URLSpan's colour and click behaviour and turns only the underline off, after super has
	 * styled the paint.
	 */
	private class URLSpanNoUnderline extends URLSpan {

		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	private void handleFavoritesData(String json) {

		try {

			int status = HandleDataUtil.getResultCode(json);

			if (status == 1) {

				Resources res = mContext.getResources();
				Drawable favoritesPic;

				// Runs only once the server has accepted the toggle, so the flag flips here rather
				// than at tap time. 0 becomes 1 with the clicked icon; anything else becomes 0
				// with the normal icon.
				if(mIsCollect == 0){
					mIsCollect = 1;
					favoritesPic = res
							.getDrawable(R.drawable.ic_news_favorites_clicked);
				}else{
					mIsCollect = 0;
					favoritesPic = res
							.getDrawable(R.drawable.ic_news_favorites_normal);
				}
				// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
				favoritesPic.setBounds(0, 0,
						favoritesPic.getMinimumWidth(),
						favoritesPic.getMinimumHeight());
				mBtFavorites.setCompoundDrawables(favoritesPic, null, null,
						null);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * HttpService 回调
	 */
	@Override
	public void onFailure(HttpException error, String msg) {

		// Cleared for every failed request, not only a toggle, so the favorites button responds
		// again after an error.
		mCollectPending = false;
		DebugLog.e(msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {

		if (requestCode == 6) {

			handleData(responseInfo.result);
		} else if(requestCode == 7){
			
			// Cleared before parsing, so a rejected toggle (status not 1) also unlocks the button
			// while mIsCollect keeps its value.
			mCollectPending = false;
			handleFavoritesData(responseInfo.result);
		}

	}

}
