/*
 * User search screen: every edit of the keyword field posts a query for up to ten users, and
 * handleData turns a still-current reply into name, portrait and userId maps in the data list. The
 * adapter and the footer's no-data text both read that one list, so it is cleared and refilled in
 * place rather than replaced. Tapping a row opens UserInfoActivity with that row's userId, and the
 * delete icon empties both the field and the list. onResume and onPause bracket the screen as one
 * named analytics page.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.SearchProficeintAdapter;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.search_proficeint_list)
public class SearchProficeintActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Footer row inflated once by addListFoot; it holds tvNoData, the text shown when a search
	 * yields no users.
	 */
	private View footView;
	/**
	 * Page name passed to the analytics agent in onResume and onPause; both calls must use the
	 * same string for the page to pair up.
	 */
	private final String TAG = "SearchProficeintActivity";
	/**
	 * Backing list shared with mAdapter by reference; code that assigns a new list here must also
	 * build a new adapter around it, or the list view keeps showing the old one.
	 */
	private List<Map<String, String>> data;
	private SearchProficeintAdapter mAdapter;
	private TextView tvNoData;
	/**
	 * Sent as form fields with every query: at most "10" results, of kind "user".
	 */
	private final String num = "10", searchType = "user";
	@ViewInject(R.id.et_search_keyword)
	private EditText mEdKeyWord;
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	@ViewInject(R.id.iv_search_keyword_del)
	private ImageView mIvkeywordDel;
	@ViewInject(R.id.lv_search)
	private ListView mListView;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	private DbUtils db;
	public static final String follow_yes = "0";
	public static final String follow_no = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ActivityManagerUitl.getInstance().addActivity(this);
		mContext = this;
		// addListFoot needs mContext and the injected mListView, so it runs after both are set. It
		// also runs before setAdapter, because platform versions before Android 4.4 reject a
		// footer added after the adapter.
		addListFoot();
		data = new ArrayList<Map<String, String>>();
		mAdapter = new SearchProficeintAdapter(mContext, data);
		mListView.setAdapter(mAdapter);
		mTitleLayout.showTitle(mContext.getResources().getString(
				R.string.stock_search_title));
		db = DbUtils.create(mContext);
		mEdKeyWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change, including clearing the box to "", sends its own request. A
				// successful reply replaces the list only if its keyword still matches the box, so
				// replies for older text are ignored.
				String url = mContext.getResources().getString(
						R.string.interfaceUrl)
						+ mContext.getResources().getString(
								R.string.search_list);
				if (!s.toString().equals("")) {
					mIvkeywordDel.setVisibility(View.VISIBLE);
				} else {
					mIvkeywordDel.setVisibility(View.GONE);
				}
				RequestParams params = new RequestParams();
				// Kept final so the callback can compare it with the field's text when the reply
				// arrives.
				final String keyword = s.toString();
				params.addBodyParameter("keywords", keyword);
				params.addBodyParameter("num", num);
				params.addBodyParameter("searchType", searchType);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException e, String msg) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String info = responseInfo.result;
								if (keyword.equals(mEdKeyWord.getText().toString())) {
									handleData(info);
								}
							}
						});
			}
		});
		mLeftView.setmTitle("搜索");
		mLeftView.setmTitleLayout(mTitleLayout);
		// 以下代码友盟统计相关
		MobclickAgent.setDebugMode(true);
		// Automatic per-activity timing is off, so page timing comes only from the onPageStart and
		// onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	};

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

	@Override
	protected void onStart() {
		super.onStart();
	}

	@OnItemClick(R.id.lv_search)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer was added with no data object, so tapping it yields null here; that case and
		// rows without a userId are ignored.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent
				.getItemAtPosition(position);
		if (map != null && map.get("userId") != null) {
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			intent.putExtra("userId", map.get("userId").toString());
			startActivity(intent);
		}
	}

	@OnClick(R.id.iv_search_keyword_del)
	private void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_keyword_del:
			// setText fires afterTextChanged, which hides this icon and posts an empty-keyword
			// query; if that reply carries results, they refill the list that the next two lines
			// empty.
			mEdKeyWord.setText("");
			data.clear();
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 
	 * @Title: handleData
	 * @Description: 解析搜索结果并刷新列表
	 * @return void
	 */

	private void handleData(String data2) {
		try {
			JSONObject jsonObj = new JSONObject(data2);
			// A reply whose text lacks RESULT leaves the previous rows in data, and the footer is
			// then set from those old rows. Example: {"RESULT":[]} clears the list, its size is 0
			// and the no-data text shows.
			if (data2.indexOf("RESULT") != -1) {
				if (data == null) {
					data = new ArrayList<Map<String, String>>();
				} else {
					data.clear();
				}
				// A missing "RESULT" array, or a missing name, portrait or id in any item, throws
				// JSONException. That skips the footer step below; the catch still notifies the adapter.
				JSONArray arry = jsonObj.getJSONArray("RESULT");
				if (arry != null && arry.length() > 0) {
					for (int i = 0; i < arry.length(); i++) {
						JSONObject itemObj = arry.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", itemObj.getString("name"));
						map.put("portrait", itemObj.getString("portrait"));
						map.put("userId", itemObj.getString("id"));
						data.add(map);
					}
				}
			}
			// mAdapter is created in onCreate, so this normally only notifies; the null branch
			// builds an adapter around the current list.
			if (mAdapter == null) {
				mAdapter = new SearchProficeintAdapter(mContext, data);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			if (data.size() > 0) {
				tvNoData.setVisibility(View.GONE);
			} else {
				tvNoData.setVisibility(View.VISIBLE);
			}
			// 是否显示无数据footview
		} catch (JSONException e) {
			e.printStackTrace();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Builds the no-data footer and attaches it to the list; it starts visible because data is
	 * empty until the first reply.
	 */
	private void addListFoot() {

		footView = LayoutInflater.from(mContext).inflate(
				R.layout.list_nodata_foot, null);
		tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
		tvNoData.setText(mContext.getResources()
				.getString(R.string.list_nodata));
		tvNoData.setVisibility(View.VISIBLE);
		tvNoData.setTextSize(18);
		mListView.addFooterView(footView);
	}

}
