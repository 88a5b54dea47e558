/*
 * Shows a paged list of users, either followers or followed accounts of the user whose id arrives
 * in the intent, all loaded from one server endpoint. Page 1 goes through the shared HttpService
 * singleton with request code 26 and comes back in onSuccess. Later pages are fetched by loadeMore
 * with its own HttpUtils instance and callback. Both paths feed handleData, which parses
 * "userList" into maps held in the list the adapter shows. mPage is shared state: every request
 * reads it, onStart and onRefresh reset it to 1, onLoadMore raises it, and load-more failures
 * lower it again.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.FansAdapter;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, HttpServiceCallback {
	/**
	 * Values of the "mType" extra; onCreate checks only mTYPE_FANS by name, and any other value,
	 * null included, gets the follow title.
	 */
	public static final String mTYPE_FANS = "fans";
	public static final String mTYPE_FOLLOW = "follow";
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	@ViewInject(R.id.lv_fans)
	private XListView mListView;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	/**
	 * Handed to FansAdapter in onCreate; handleData and onRefresh change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data;
	private FansAdapter mAdapter;
	private Context mContext;
	private HttpService mHttpService;
	// 无数据提示布局
	private View footView;
	private TextView tvNoData;
	// 数据类型如果是粉丝则是fans，如果是关注则是follow
	private String mType;
	private String userId;
	private final String TAG = "FansActivity";
	// 当前页码
	private int mPage = 1;
	/**
	 * Sent with every request as the "pageFlag" parameter, and nothing in this class ever changes
	 * it from the empty string.
	 */
	private String mPageFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans);
		// Injection must follow setContentView and come before any use of the annotated views
		// below.
		ViewUtils.inject(this);
		userId = getIntent().getStringExtra("userId");
		mType = getIntent().getStringExtra("mType");
		mContext = this;
		// 初始化网络框架
		mHttpService = HttpService.getInstance();
		// The flag lives on the shared singleton; loadeMore never goes through mHttpService, so
		// the false set in onLoadMore takes effect on later page-1 reloads.
		mHttpService.setShowDialog(true);
		if (mType != null && mType.equals(FansActivity.mTYPE_FANS)) {
			mTitleLayout.showTitle(getString(R.string.fans));
			mLeftView.setmTitle(getString(R.string.fans));
		} else {
			mTitleLayout.showTitle(getString(R.string.follow));
			mLeftView.setmTitle(getString(R.string.follow));
		}
		mListView.setDividerHeight(0);
		mLeftView.setmTitleLayout(mTitleLayout);
		// Must follow the mContext assignment, since addListFoot inflates with it, and precede
		// setAdapter, because Android before 4.4 throws when a footer is added after the adapter
		// is set.
		addListFoot();
		data = new ArrayList<Map<String, Object>>();
		mAdapter = new FansAdapter(mContext, data);
		mListView.setAdapter(mAdapter);
		// Pull-up loading starts off and is turned on by handleData only after a full page
		// arrives.
		init();
		// 友盟用户统计
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	// *统计开始
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FansActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FansActivity");
		MobclickAgent.onPause(this);
	}

	// *统计结束
	@OnClick({ R.id.ll_left })
	private void itemClick(View v) {
	}

	// 初始化控件
	private void init() {
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// HttpService is a shared singleton, so this screen registers itself again on every start
		// to receive responses. The reload also runs whenever the screen becomes visible again, from
		// page 1, which replaces the rows.
		mHttpService.setmCallback(this);
		mPage = 1;
		httpRequestData();
	}

	// 请求网络数据
	private void httpRequestData() {
		// Page-1 style request; selfId is added only for a logged-in user, so the server can mark
		// whom that user already follows.
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(mPage));
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageFlag", mPageFlag);
		params.addBodyParameter("type", mType);
		if (VeldeVoApplication.self.isLogin()) {
			params.addBodyParameter("selfId", String
					.valueOf(VeldeVoApplication.self.getUserInfoEntity()
							.getUserId()));
		}
		String uri = mContext.getResources().getString(R.string.interfaceUrl)
				+ mContext.getResources().getString(R.string.user_fans);
		// Code 26 is the value onSuccess filters on; a different code here would make every
		// response be ignored.
		mHttpService.sendRequestPost(uri, params, 26, mContext);

	}

	// 处理返回数据
	private void handleData(String jsonStr) {
		// A cheap text check before parsing: a response that lacks "userList" anywhere is skipped,
		// and the rows stay as they are.
		if (!"".equals(jsonStr) && jsonStr.indexOf("userList") != -1) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				JSONArray arry = obj.getJSONArray("userList");
				if (arry != null && arry.length() > 0) {
					if (data == null)
						data = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> tempData = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < arry.length(); i++) {
						// A missing required field throws JSONException, caught below, so the
						// whole page is dropped before data is touched.
						JSONObject itemObj = arry.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userId", itemObj.getInt("userId"));
						map.put("fansTotal", itemObj.getInt("fansTotal"));
						map.put("userName", itemObj.getString("userName"));
						map.put("followTotal", itemObj.getInt("followTotal"));
						map.put("stockTotal", itemObj.getInt("stockTotal"));
						map.put("profitRate", itemObj.getDouble("profitRate"));
						map.put("profit", itemObj.getDouble("profit"));
						// Portrait is optional: if it is missing, an empty string is stored
						// instead of losing the row.
						try {
							map.put("portrait", itemObj.getString("portrait"));
						} catch (Exception e) {
							map.put("portrait", "");
						}
						// The list type is stored in every row, so the adapter can tell fans rows
						// from follow rows.
						map.put("mType", mType);
						map.put("isFollow", itemObj.getInt("isFollow"));
						tempData.add(map);
					}
					// Clearing happens only after the whole page parsed, so a failed page-1 reload
					// keeps the old rows on screen.
					if (mPage == 1)
						data.clear();
					if (tempData.size() > 0) {
						// Ten rows is taken as a full page: 10 rows keep pull-up on, while 7 rows
						// mean the last page, so pull-up turns off.
						if (tempData.size() < 10)
							mListView.setPullLoadEnable(false);
						else
							mListView.setPullLoadEnable(true);
						for (int i = 0; i < tempData.size(); i++) {
							data.add(tempData.get(i));
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty array stops further paging and leaves the existing rows untouched.
					mListView.setPullLoadEnable(false);
				}

				// 判断列表是否为空,并且显示提示信息
				if (data == null || data.size() == 0)
					tvNoData.setVisibility(View.VISIBLE);
				else
					tvNoData.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * @see
	 * cn.com.veldevo.http.HttpServiceCallback#onFailure(com.lidroid.xutils
	 * .exception.HttpException, java.lang.String)
	 */

	@Override
	public void onFailure(HttpException e, String msg) {
		// A page-1 failure is only logged; mPage needs no rollback because this path never raised
		// it.
		DebugLog.e(msg);
	}

	/*
	 * @see
	 * cn.com.veldevo.http.HttpServiceCallback#onSuccess(com.lidroid.xutils
	 * .http.ResponseInfo, java.lang.Integer)
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		// Only code 26 is handled; a result code other than 1 shows the server's message, and
		// parse errors are swallowed.
		if (requestCode == 26) {
			try {
				int resultCode = HandleDataUtil
						.getResultCode(responseInfo.result);
				if (resultCode == 1) {
					handleData(responseInfo.result);

				} else {
					Toast.makeText(mContext,
							HandleDataUtil.getResultMessage(responseInfo.result),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * @see
	 * cn.com.veldevo.view.xlistview.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Rows are cleared at once, so the list stays empty until the reload answers; stopLoad
		// ends the pull indicator before the request is even sent.
		if (data != null)
			data.clear();
		mAdapter.notifyDataSetChanged();
		stopLoad();
		mPage = 1;
		httpRequestData();
	}

	/*
	 * @see
	 * cn.com.veldevo.view.xlistview.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		mHttpService.setShowDialog(false);
		stopLoad();
		// Raised before loadeMore because loadeMore reads mPage; after page 1 this requests page
		// 2.
		mPage++;
		loadeMore();
	}

	// 滑动到底部，加载数据
	private void loadeMore() {
		// Bypasses HttpService, so no dialog is shown and the response skips onSuccess and code
		// 26; the callback below calls handleData directly.
		HttpUtils http = new HttpUtils();
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.addBodyParameter("page", String.valueOf(mPage));
		mRequestParams.addBodyParameter("userId", userId);
		mRequestParams.addBodyParameter("pageFlag", mPageFlag);
		mRequestParams.addBodyParameter("type", mType);
		if (VeldeVoApplication.self.isLogin()) {
			mRequestParams.addBodyParameter("selfId", String
					.valueOf(VeldeVoApplication.self.getUserInfoEntity()
							.getUserId()));
		}
		String uri = mContext.getResources().getString(R.string.interfaceUrl)
				+ mContext.getResources().getString(R.string.user_fans);
		http.send(HttpRequest.HttpMethod.POST, uri, mRequestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						// Rolls the page back so the next pull retries it: if page 3 fails, mPage
						// returns to 2 and the next pull asks for 3 again.
						mPage--;
						DebugLog.e(msg);
						Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							int resultCode = HandleDataUtil
									.getResultCode(responseInfo.result);
							if (resultCode == 1) {
								handleData(responseInfo.result);

							} else {
								// Same rollback when the server answers with a result code other
								// than 1.
								mPage--;
								Toast.makeText(
										mContext,
										HandleDataUtil
												.getResultMessage(responseInfo.result),
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 设置下拉和上拉停止事件
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	// 添加列表暂无数据的提示
	private void addListFoot() {
		footView = LayoutInflater.from(mContext).inflate(
				R.layout.list_nodata_foot, null);
		tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
		tvNoData.setText(mContext.getResources()
				.getString(R.string.list_nodata));
		tvNoData.setTextSize(18f);
		// The footer stays in the list at all times; handleData only toggles tvNoData's
		// visibility.
		mListView.addFooterView(footView);
	}

	/**
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		// 页脚等无数据的列表项不跳转
		if (map != null && map.get("userId") != null) {
			// userId was stored as an Integer in handleData and is passed on as text, so 42
			// becomes "42".
			intent.putExtra("userId", map.get("userId").toString());
			startActivity(intent);
		}
	}

}
