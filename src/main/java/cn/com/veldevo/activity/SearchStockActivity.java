/*
 * Stock search screen: each edit of the keyword field posts a query for up to ten stocks, and a
 * reply whose keyword still matches the field is parsed inline into maps of stockName, stockCode
 * and isFollow. isFollow comes from the local StockItem table: a stock stored there is marked
 * follow_yes, and any other is marked follow_no. The data list is shared with the adapter by
 * reference and refilled in place; the footer's no-data text shows when it ends up empty. Tapping
 * a row opens StockInfoActivity with the row's code, name and two optional fields, and the delete
 * icon empties the field and the list.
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
import cn.com.veldevo.adapter.SearchAdapter;
import cn.com.veldevo.bean.StockItem;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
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

@ContentView(R.layout.search_stock_list)
public class SearchStockActivity extends BaseActivity {

	private Context mContext;
	private View footView;
	/**
	 * Page name for the analytics calls in onResume and onPause; both must use the same string.
	 */
	private final String TAG = "SearchStockActivity";
	private List<Map<String, String>> data;
	private SearchAdapter mAdapter;
	private TextView tvNoData;
	/**
	 * Sent with every query: at most "10" results, of kind "stock".
	 */
	private final String num = "10", searchType = "stock";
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
	/**
	 * Opened in onCreate and queried once per result row to decide that row's isFollow.
	 */
	private DbUtils db;
	/**
	 * isFollow values: "0" when the stock code has a local StockItem row, "-1" when it has none.
	 */
	public static final String follow_yes = "0";
	public static final String follow_no = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ActivityManagerUitl.getInstance().addActivity(this);
		mContext = this;
		mTitleLayout.showTitle(mContext.getResources().getString(
				R.string.stock_search_title));
		db = DbUtils.create(mContext);
		// Runs after ViewUtils.inject and mContext are set, and before setAdapter, so the footer
		// is accepted on platform versions before Android 4.4.
		addListFoot();
		data = new ArrayList<Map<String, String>>();
		mAdapter = new SearchAdapter(mContext, data);
		mListView.setAdapter(mAdapter);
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
				// Each edit, including clearing to "", posts a query. A successful reply
				// replaces the list only if its keyword still matches the field.
				String url = mContext.getResources().getString(
						R.string.interfaceUrl)
						+ mContext.getResources().getString(
								R.string.search_list);
				if (!s.toString().equals("")) {
					mIvkeywordDel.setVisibility(View.VISIBLE);
				} else {
					mIvkeywordDel.setVisibility(View.GONE);
				}
				// Captured as final so the reply can be checked against the field's text when it
				// arrives.
				final String keyword = s.toString();
				RequestParams params = new RequestParams();
				params.addBodyParameter("keywords", keyword);
				params.addBodyParameter("num", num);
				params.addBodyParameter("searchType", searchType);
				HttpUtils http = new HttpUtils();
				//参数（请求方式，url,参数，回调）
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException e, String msg) {
								
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (!keyword.equals(mEdKeyWord.getText().toString())) {
									return;
								}
								//responseInfo 为获取数据
								//如果数据正确，则进入for循环
								try {
									JSONObject jsonObj = new JSONObject(responseInfo.result);
									// A reply whose text lacks RESULT keeps the old rows. If
									// RESULT is present, a missing RESULT array or a missing name
									// or code throws, and the exception is caught below.
									if (responseInfo.result.indexOf("RESULT") != -1) {
										if (data == null) {
											data = new ArrayList<Map<String, String>>();
										} else {
											data.clear();
										}
										JSONArray arry = jsonObj.getJSONArray("RESULT");
										if (arry != null && arry.length() > 0) {
											for (int i = 0; i < arry.length(); i++) {
												JSONObject itemObj = arry.getJSONObject(i);
												Map<String, String> map = new HashMap<String, String>();
												map.put("stockName", itemObj.getString("name"));
												map.put("stockCode", itemObj.getString("code"));//这里键值要保留，后面查询用到
												// One local query per item. If it throws, the row is
												// still added but has no isFollow key. Example: a
												// row with code "X1" that is saved locally gets
												// isFollow "0"; an unsaved one gets "-1".
												try {
													StockItem stockItem = db.findFirst(
															Selector.from(StockItem.class).where("stockCode", "=",itemObj.getString("code")));
														if(stockItem!=null){
														// 需要关注得股票增加其属性是否关注（已经关注）
														map.put("isFollow", follow_yes);	
														}else{
															map.put("isFollow", follow_no);
														}													
												} catch (DbException e) {
													e.printStackTrace();
												}
												
												data.add(map);
											}
										}
									}
									// mAdapter is created in onCreate, so this normally only tells
									// the list view that data was refilled.
									if (mAdapter == null) {                          
										mAdapter = new SearchAdapter(mContext, data);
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
									// A JSONException partway through the loop leaves the rows
									// added so far in data; this catch only logs, so the adapter
									// is not notified and the footer keeps its last state.
									e.printStackTrace();
								}
								
								
								
							}
						});
			}
		});
		mLeftView.setmTitle("搜索");
		mLeftView.setmTitleLayout(mTitleLayout);
		//以下代码友盟相关
		MobclickAgent.setDebugMode(true);
		// Automatic activity timing is off; page timing comes from onPageStart and onPageEnd in
		// onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	;
	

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

	@OnItemClick(R.id.lv_search)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer carries no data object, so tapping it returns null and is ignored. stockName
		// is read without a null check, so every row with a stockCode must also hold a stockName.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent
				.getItemAtPosition(position);
		if (map != null && map.get("stockCode") != null) {
			Intent intent = new Intent(mContext, StockInfoActivity.class);
			intent.putExtra("stockCode", map.get("stockCode").toString());
			intent.putExtra("stockName", map.get("stockName").toString());
			// upsanddowns and ups_num are optional; when a row lacks them the extras are sent as
			// empty strings, so StockInfoActivity always receives both keys.
			if(map.get("upsanddowns")!=null){
			intent.putExtra("upsanddowns", map.get("upsanddowns").toString());
			}else{
			intent.putExtra("upsanddowns", "");
			}
			if(map.get("ups_num")!=null){
				intent.putExtra("ups_num", map.get("ups_num").toString());
			}else{
				intent.putExtra("ups_num", "");
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@OnClick(R.id.iv_search_keyword_del)
	private void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_keyword_del:
			// setText fires afterTextChanged, which hides this icon and posts an empty-keyword
			// query; that reply may refill the list cleared here.
			mEdKeyWord.setText("");
			data.clear();
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 
	 * @Title: addListFoot
	 * @Description: 添加list footView
	 * @return void
	 */

	private void addListFoot() {
		// Builds the no-data footer and attaches it to the list; it is visible at first because
		// data starts empty.
		footView = LayoutInflater.from(mContext).inflate(
				R.layout.list_nodata_foot, null);
		tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
		tvNoData.setText(mContext.getResources()
				.getString(R.string.list_nodata));
		tvNoData.setTextSize(18);
		tvNoData.setVisibility(View.VISIBLE);
		mListView.addFooterView(footView);
	}

}
