/*
 * Lists the stocks of one plate, named by the plateName, plateType and plateCode extras, and opens
 * a stock's detail screen on tap. onCreate makes this activity the callback of the shared
 * HttpService and posts one request for page mPage. onSuccess parses the RESULT array into row
 * maps, appends them to listData, then creates or refreshes StockAdapter. Pull-to-refresh and
 * load-more only stop the list's indicators, and load-more is turned off after each bind, so the
 * list holds only what that first request returns.
 */
package cn.com.veldevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.adapter.StockAdapter;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票列表
 * 
 */
@ContentView(R.layout.stock_list)
public class StockListActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, HttpServiceCallback {

	private final String TAG = "StockListActivity";
	@ViewInject(R.id.lv_stock)
	private XListView mListView;
	private Context mContext;
	/**
	 * Each row map has the keys stockName, stockCode, stockPic (the close price as a double),
	 * upsanddowns and ups_num; the list is created on first use and only grows.
	 */
	private List<Map<String, Object>> listData;
	private StockAdapter stockAdapter;
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	/**
	 * Never assigned, so as an int field it stays 0 and the request asks for page 0.
	 */
	private int mPage;
	private HttpService mHttpService;
	@ViewInject(R.id.ll_stock_list_top)
	private LinearLayout mTop;
	@ViewInject(R.id.ll_home_stock_heand)
	private LinearLayout ll_heand;
	private String plateCode;
	private String plateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mContext = this;
		ActivityManagerUitl.getInstance().addActivity(this);
		mTitleLayout.showTitle(getIntent().getStringExtra("plateName"));
		this.plateType = getIntent().getStringExtra("plateType");
		this.plateCode = getIntent().getStringExtra("plateCode");

		ll_heand.setVisibility(View.VISIBLE);
		// 设置监听
		mListView.setXListViewListener(this);
		// 点击事件监听
		mListView.setOnItemClickListener(this);
		mHttpService = HttpService.getInstance();
		// Points the shared service's responses at this activity; it must run before
		// httpRequestData sends anything.
		mHttpService.setmCallback(this);

		httpRequestData();
		mLeftView.setmTitle(getIntent().getStringExtra("plateName"));
		mLeftView.setmTitleLayout(mTitleLayout);
		// 只有true时友盟统计(可以测试不用等24小时才能在友盟的后台生成报表)
		MobclickAgent.setDebugMode(true);
		// SDK在统计Activity时，不能自动统计对fragment的细分
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	/**
	 * 页面获得焦点时开始统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 统计报表
		MobclickAgent.onPageStart("StockListActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StockListActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取数据
	 */
	private void httpRequestData() {
		RequestParams params = new RequestParams();
		new String();

		params.addBodyParameter("page", String.valueOf(mPage));
		params.addBodyParameter("stockCategoryCode", plateCode);
		String uri = mContext.getResources().getString(R.string.interfaceUrl) + mContext.getResources().getString(R.string.stock_list);
		mHttpService.sendRequestPost(uri, params, null, mContext);
	}

	/**
	 * 解析数据，进行填充
	 * 
	 * @param jsonStr
	 */
	private void handleData(String jsonStr) {
		if (jsonStr != null && !jsonStr.equals("")) {
			if (listData == null) {
				listData = new ArrayList<Map<String, Object>>();
			}
			try {
				// The expected shape is
				// {"RESULT":[{"bj":{"STOCK_NAME","STOCK_CODE","RESULT":{"close"}},"ups_per","ups_num"}]};
				// a missing key throws and ends the loop, but the rows already added stay in the
				// list.
				JSONArray arry = new JSONObject(jsonStr).getJSONArray("RESULT");
				if (arry != null && arry.length() > 0) {
					Map<String, Object> map;
					JSONObject tempBj;
					JSONObject tempBjRESULT;
					for (int i = 0; i < arry.length(); i++) {
						map = new HashMap<String, Object>();
						JSONObject obj = arry.getJSONObject(i);
						tempBj = obj.getJSONObject("bj");
						tempBjRESULT = tempBj.getJSONObject("RESULT");
						map.put("stockName", tempBj.getString("STOCK_NAME"));
						map.put("stockCode", tempBj.getString("STOCK_CODE"));
						map.put("stockPic", tempBjRESULT.getDouble("close"));
						map.put("upsanddowns", obj.getString("ups_per"));
						map.put("ups_num", obj.getString("ups_num"));
						listData.add(map);
					}
				}
				// Also runs when the array is empty, so the adapter gets created even with no
				// rows.
				notifyDataChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 通知adapter数据改变
	 */
	private void notifyDataChanged() {
		// The first call builds the adapter over listData; later calls only notify, since new rows
		// go into that same list.
		if (stockAdapter == null) {
			stockAdapter = new StockAdapter(mContext, listData);
			mListView.setAdapter(stockAdapter);
		} else {
			stockAdapter.notifyDataSetChanged();
		}
		// The footer for loading more is switched off after every bind.
		mListView.setPullLoadEnable(false);
	}

	/**
	 * ListView 点击事件，进入股票详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position); // stockData
		if (map != null && map.get("stockCode") != null) {
			Intent intent = new Intent(mContext, StockInfoActivity.class);
			// handleData puts all four keys into each row together, so once stockCode is present
			// the other toString calls have values.
			intent.putExtra("stockCode", map.get("stockCode").toString());
			intent.putExtra("stockName", map.get("stockName").toString());
			intent.putExtra("upsanddowns", map.get("upsanddowns").toString());
			intent.putExtra("ups_num", map.get("ups_num").toString());
			startActivity(intent);

		}

	}

	/**
	 * 停止
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * ListView 刷新
	 */
	@Override
	public void onRefresh() {
		// No reload happens; this only ends the pull indicator.
		stopLoad();
	}

	/**
	 * ListView 加载更多
	 */
	@Override
	public void onLoadMore() {
		stopLoad();
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		// Only responses tagged -1 are parsed; any other request code is ignored.
		if (requestCode.intValue() == -1) {
			try {
				handleData(responseInfo.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
