/*
 * Shows a paged news list with pull to refresh and load more, fetched by POST from the news_list
 * endpoint. The first page and refreshes go through the shared HttpService, tagged 27, and come
 * back through onSuccess. Later pages go through a separate HttpUtils request whose reply is
 * passed to the same onSuccess with the same tag. mPage is state shared by both paths: refresh
 * sets it to 1, load more raises it, a failed load more lowers it again, and handleData clears the
 * list only on page 1. Tapping a row opens the news details screen with the news id.
 */
package cn.com.veldevo.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.NewsDetalsActivity;
import cn.com.veldevo.adapter.NewsAdapter;
import cn.com.veldevo.bean.NewsItem;
import cn.com.veldevo.bean.ResultObjEntity;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.TitlePopup;
import cn.com.veldevo.view.xlistview.XListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * openLeftMenu below branches on whether a HomeFragment was given.
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends Fragment implements XListView.IXListViewListener, HttpServiceCallback {
	private final String TAG = "NewsFragment";
	private Context mContext;
	private View mParentView;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.news_lv)
	XListView mListView;
	private NewsAdapter mAdapter;
	@ViewInject(R.id.title)
	TextView mTitleView;
	private String[] newsTitles;
	private HttpService mHttpService;
	/**
	 * Backing list for the adapter; handleData changes it in place, so the existing adapter only
	 * needs notifying.
	 */
	List<NewsItem> arrayList = new ArrayList<NewsItem>();
	private String mUri;
	private RequestParams params;
	private TitlePopup opt;
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	/**
	 * Page number sent with every request; starts at 1.
	 */
	private int mPage = 1;
	private HomeFragment mHomeFragment;

	public NewsFragment() {}

	public NewsFragment(HomeFragment homeFragment) {
		mHomeFragment = homeFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MobclickAgent.openActivityDurationTrack(false);
		mParentView = inflater
				.inflate(R.layout.home_news_fragment, container, false);
		mContext = mParentView.getContext();
		ViewUtils.inject(this, mParentView);
		bitmapUtils = new BitmapUtils(mContext);
		mHttpService = HttpService.getInstance();
		mHttpService.setShowDialog(true);
		mLeftView.setmTitle("资讯");
		mLeftView.setmTitleLayout(mTitleLayout);
		mLeftView.setModelType(4);
		initTitle();
		// Used by both the shared request path and the load more path.
		mUri = mContext.getString(R.string.interfaceUrl) + mContext.getString(R.string.news_list);
		mListView.setXListViewListener(this);
		httpRequestPost();
		return mParentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsFragment");
		// Rebuilt on every resume from the current user, so the portrait reflects a login or
		// logout made while away.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			UserInfoEntity userInfo = VeldeVoApplication.self
					.getUserInfoEntity();
			String uri = getString(R.string.pic_server)
					+ userInfo.getPortrait();
			CircleImageView portraitView = mTitleLayout.showLeftPotraitImage();
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin);
			bitmapUtils.display(portraitView, uri);
			portraitView.setOnClickListener(this::openLeftMenu);
		} else {
			CircleImageView circleImageView = mTitleLayout
					.showLeftPotraitImage();
			circleImageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.icon_nologin));
			// The portrait is made here, after injection, so the @OnClick above is bound by hand.
			circleImageView.setOnClickListener(this::openLeftMenu);
		}
		mHttpService.setmCallback(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsFragment");
	}

	/**
	 * Parses the "list" array into NewsItems, then merges them. Page 1 replaces the list and later
	 * pages append; a page of fewer than 10 items turns load more off.
	 */
	private void handleData(String jsonStr) {
		List<NewsItem> tempData = new ArrayList<NewsItem>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray arry = jsonObject.getJSONArray("list");
			if (arry != null && jsonObject.length() > 0) {
				for (int i = 0; i < arry.length(); i++) {
					NewsItem newsItem = new NewsItem();
					JSONObject jsonObj = (JSONObject) arry.get(i);
					newsItem.setContent(jsonObj.getString("summary"));
					newsItem.setId(jsonObj.getString("newsId"));
					newsItem.setSource(jsonObj.getString("source"));
					newsItem.setTime(jsonObj.getString("date"));
					newsItem.setTitle(jsonObj.getString("title"));
					tempData.add(newsItem);
				}
			}

			if (arrayList == null) {
				arrayList = new ArrayList<NewsItem>();
			}
			if (mPage == 1) {
				arrayList.clear();
			}
			
			// Example: page 2 returns 7 items, which are appended and load more is disabled; page
			// 2 returning 0 items adds nothing and leaves load more as it was.
			if (tempData.size() != 0) {
				if (tempData.size() < 10) {
					mListView.setPullLoadEnable(false);
				}
				for (int i = 0; i < tempData.size(); i++) {
					arrayList.add(tempData.get(i));
				}
			}
			// Only the first parsed reply creates the adapter; it enables load more when that page
			// had 0 or at least 10 items, so a first page of 4 items leaves it off.
			if (mAdapter == null) {
				mAdapter = new NewsAdapter(getActivity(), arrayList);
				mListView.setPullLoadEnable(tempData.size() == 0 || tempData.size() >= 10);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTitle() {
		newsTitles = getActivity().getResources().getStringArray(
				R.array.news_title_opt);
		mTitleView.setText("资讯");
	}

	@OnClick(2131362665)
	public void openLeftMenu(View v) {
		// Hosted by MyNewsActivity there is no HomeFragment and no left menu: the tap goes back.
		if (mHomeFragment == null) {
			getActivity().finish();
		} else if (mTitleLayout.getBackDisable()) {
			mHomeFragment.openLeftMenu();
		} else {
			mTitleLayout.setBackDisable(true);
		}
	}

	@OnItemClick({ R.id.news_lv })
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		// Only the news id is passed; the details screen works from that id alone.
		NewsItem newsItem = (NewsItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, NewsDetalsActivity.class);
		intent.putExtra("newsId", newsItem.getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// stopLoad runs right after sending, so the refresh indicator stops before the reply
		// arrives.
		mPage = 1;
		httpRequestPost();
		stopLoad();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the failure branch in loadMore lowers it again.
		mPage++;
		loadMore();
		stopLoad();
	}

	private void loadMore() {
		// A fresh HttpUtils instead of the shared HttpService, so the shared callback is not
		// involved.
		HttpUtils http = new HttpUtils();
		RequestParams mRequestParams = new RequestParams();
		// Token and userId are sent only when a user is logged in, the same as in httpRequestPost.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			mRequestParams.addHeader("Token", VeldeVoApplication.self.token);
			mRequestParams.addBodyParameter("userId", String.valueOf(VeldeVoApplication.self
					.getUserInfoEntity().getUserId()));
		}
		mRequestParams.addBodyParameter("search", "");
		mRequestParams.addBodyParameter("page",String.valueOf(mPage));
		http.send(HttpRequest.HttpMethod.POST, mUri, mRequestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Rolls back so the next load more asks for the same page again.
						mPage--;
						DebugLog.e(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// The same handling as the list's own reply: a result code of 1 fills the
						// list, any other shows the server's message, and parse errors are printed.
						NewsFragment.this.onSuccess(info, 27);
					}
				});

	}

	public void httpRequestPost() {
		RequestParams params = new RequestParams();
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			params.addHeader("Token", VeldeVoApplication.self.token);
			params.addBodyParameter("userId", String.valueOf(VeldeVoApplication.self
					.getUserInfoEntity().getUserId()));
		}
		params.addBodyParameter("search", "");
		params.addBodyParameter("page",String.valueOf(mPage));
		// Sends whatever mPage currently holds, which is 1 on first load and on refresh.
		mHttpService.sendRequestPost(mUri, params, 27, mContext);
	}

	private void stopLoad() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	/**
	 * Failures on the shared path are ignored, and mPage is not rolled back here as it is for load
	 * more.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> info, Integer code) {
		try {
			if (code == 27) {
				ResultObjEntity resultObjEntity = JSON.parseObject(info.result, ResultObjEntity.class);
				if (resultObjEntity.getResult().getResultCode() == 1) {
					handleData(info.result);
				} else {
					Toast.makeText(mContext, resultObjEntity.getResult().getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
