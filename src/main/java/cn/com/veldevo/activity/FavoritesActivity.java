/*
 * Shows a paged news list loaded from the news_list endpoint with operate "1" and type "stock",
 * through the shared HttpService singleton. Requests are sent with a null request code, and
 * onSuccess acts only on code -1. handleData turns each "list" entry into a NewsItem and appends
 * it to datas, replacing the rows on page 1. notifyDataChanged builds the NewsAdapter on the first
 * result and only refreshes it after that. onStart and onRefresh set mPage to 1, onLoadMore raises
 * it before requesting, and onFailure lowers it again.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.NewsAdapter;
import cn.com.veldevo.bean.NewsItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesActivity extends BaseActivity implements XListView.IXListViewListener,HttpServiceCallback{

	private NewsAdapter favoritesNewsAdapter;
	private Context mContext;

	@ViewInject(R.id.favorites_lv)
	XListView mListView;
	private HttpService mHttpService;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	private final String TAG = "FavoritesActivity";
	
	/**
	 * Handed to NewsAdapter when notifyDataChanged first runs, then changed in place by
	 * handleData.
	 */
	List<NewsItem> datas = new ArrayList<NewsItem>();
	
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_news_favorites);
		ViewUtils.inject(this);
		mTitleLayout.showTitle(R.string.menu_item_news_favorites);
		mContext = this;
		initXListView();
		mHttpService = HttpService.getInstance();
		// 友盟用户统计
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}
	
	// *统计开始
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FavoritesActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FavoritesActivity");
		MobclickAgent.onPause(this);
	}
	
	// *统计结束
	@Override
	protected void onStart() {
		super.onStart();
		// The singleton's callback is shared with other screens, such as FansActivity, so this
		// screen registers again on every start before its request.
		mHttpService.setmCallback(this);
		// From page 1, which replaces the rows, so returning to the screen repeats none.
		mPage = 1;
		httpRequestData();
	}
	
	private void initXListView(){
		mListView.setXListViewListener(this);
		// Starts on; handleData only ever turns it off.
		mListView.setPullLoadEnable(true);
		
	}
	
	private void httpRequestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("operate","1");
		params.addBodyParameter("type", "stock");
		String pageId = new String();
		params.addBodyParameter("page", String.valueOf(mPage));
		// userId is sent only while a token exists; otherwise the request goes out without it.
		if (VeldeVoApplication.self.token != null) {
			params.addBodyParameter("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		}
		String uri = mContext.getString(R.string.interfaceUrl)
				+ mContext.getString(R.string.news_list);
		// Null request code; onSuccess below handles only code -1.
		mHttpService.sendRequestPost(uri, params, null, mContext);
	}
	
	/**
	 * 对股票新闻加载后数据进行处理
	 * @param jsonStr
	 */
	private void handleData(String jsonStr) {
		// A missing field in any entry throws JSONException, caught below, so the whole page is
		// dropped and datas stays unchanged.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				JSONArray arry = obj.getJSONArray("list");
				if (arry != null && arry.length() > 0) {
					List<NewsItem> tempData = new ArrayList<NewsItem>();
					for (int i = 0; i < arry.length(); i++) {
						NewsItem newsItem = new NewsItem();
						JSONObject obj1 = arry.getJSONObject(i);
						newsItem.setContent(obj1.getString("summary"));
						newsItem.setId(obj1.getString("newsId"));
						newsItem.setSource(obj1.getString("source"));
						newsItem.setTime(obj1.getString("date"));						
						newsItem.setTitle(obj1.getString("title"));
						tempData.add(newsItem);
					}
					if (tempData.size() > 0) {
						
						// Page 1 replaces the rows only when it brought some; an empty page 1
						// leaves the old rows in place.
						if (mPage == 1)
							datas.clear();
						for (int i = 0; i < tempData.size(); i++) {
							datas.add(tempData.get(i));
						}
					}
				} else {
					mListView.setPullLoadEnable(false);
				}
				
				// A total under five rows means no more pages: 3 rows turn pull-up off.
				if(datas.size() < 5)
				{
					mListView.setPullLoadEnable(false);
				}
				// Runs even when no rows were added, so the adapter still gets created on the
				// first response.
				notifyDataChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Creates the adapter once, over datas; later calls only redraw it.
	 */
	private void notifyDataChanged(){
		if(favoritesNewsAdapter == null)
		{
			favoritesNewsAdapter = new NewsAdapter(this,datas);
			mListView.setAdapter(favoritesNewsAdapter);
		}else
		{
			favoritesNewsAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onRefresh() {
		// Unlike FansActivity, the rows stay visible until the page-1 response replaces them.
		mPage = 1;
		stopLoad();
		httpRequestData();
	}

	@Override
	public void onLoadMore() {
		stopLoad();
		// Raised before the request because httpRequestData reads mPage.
		mPage++;
		httpRequestData();
	}
	
	private void stopLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * Bound by the annotation when ViewUtils.inject runs in onCreate, not through
	 * setOnItemClickListener.
	 */
	@OnItemClick(R.id.favorites_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsItem newsItem= (NewsItem) parent.getItemAtPosition(position);
		if(newsItem != null){
			Intent intent= new Intent(this,NewsDetalsActivity.class);
			intent.putExtra("newsId",newsItem.getId());
			startActivity(intent);
		}
	}
	/*
	 * @see
	 * cn.com.veldevo.http.HttpServiceCallback#onFailure(com.lidroid.xutils
	 * .exception.HttpException, java.lang.String)
	 */

	@Override
	public void onFailure(HttpException e, String msg) {
		// Undoes onLoadMore's increment but never goes below 1: a failed page 3 leaves mPage at 2.
		if (mPage > 1)
			mPage--;
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/*
	 * @see
	 * cn.com.veldevo.http.HttpServiceCallback#onSuccess(com.lidroid.xutils
	 * .http.ResponseInfo, java.lang.Integer)
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		if (requestCode == -1) {
			try {
				// A result code other than 1 is ignored with no message, and the list stays as it
				// was.
				Integer resultCode = HandleDataUtil.getResultCode(responseInfo.result);
				if (resultCode == 1) {
					handleData(responseInfo.result);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
