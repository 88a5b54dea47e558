/*
 * Lists the stocks followed by the user named in the "userId" Intent extra, with their quotes.
 * Each onStart clears the rows and posts the follow-list request with code SELFSOCKT. onSuccess
 * joins the returned stock codes and fetches their quotes with a GET under code 5. handleData then
 * turns each quote into a row map for StockAdapter. A footer text appears when there are no rows,
 * and tapping a row opens StockInfoActivity with that row's code, name and change figures.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.StockAdapter;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人主页-》股票
 *
 */
public class PersonStockActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpServiceCallback{

	private final String TAG = "PersonStockActivity";
	
	private StockAdapter mAdapter;
	
	@ViewInject(R.id.lv_person_stock)
	private ListView mListView;

	@ViewInject(R.id.ll_home_stock_heand)
	private LinearLayout mLlheand;
	
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	
	private int mPage = 1;
	
	private Context mContext;
	private HttpService mHttpService;
	/**
	 * Sent as the "type" body field of the follow-list request; nothing here changes it.
	 */
	private String mType = "0" ;
	
	private List<Map<String, Object>> data;
	
	private View footView;
	private TextView tvNoData;
	
	/**
	 * Request code that marks the follow-list response in onSuccess; the quote request uses 5.
	 */
	private final int SELFSOCKT = 999;
	
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_stock_list);
		ViewUtils.inject(this);
		userId = getIntent().getStringExtra("userId");
		mTitleLayout.showTitle(getString(R.string.stock));
		mContext = this;
		mLlheand.setVisibility(View.VISIBLE);
		mHttpService = HttpService.getInstance();
		
		mLeftView.setmTitle(getString(R.string.stock));
		mLeftView.setmTitleLayout(mTitleLayout);
		
		// The footer goes in before setAdapter because ListView on older Android versions accepts
		// footers only before an adapter is set.
		addListFoot();
		
		// data and mAdapter must exist before onStart runs, because it clears data and notifies
		// mAdapter.
		data = new ArrayList<Map<String, Object>>();
		mAdapter = new StockAdapter(mContext,data);
		mListView.setAdapter(mAdapter);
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

	
	/**
	 * 给ListView添加脚部显示
	 */
	private void addListFoot() {
		footView = LayoutInflater.from(mContext).inflate(
				R.layout.list_nodata_foot, null);
		tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
		// 动态更新nodata
		tvNoData.setText(mContext.getResources().getString(R.string.list_nodata));
		// setTextSize with one argument uses scaled pixels, so this is 18sp.
		tvNoData.setTextSize(18);
		mListView.addFooterView(footView);
	}

	private void init() {

		/**
		 * 添加列表项单击事件
		 */
		mListView.setOnItemClickListener(this);

	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each start refetches the list, so clearing here keeps rows from piling up when the user
		// comes back to this screen.
		if(data != null){
			data.clear();
			mAdapter.notifyDataSetChanged();
		}
		// Re-registering on every start sends responses here again even if another screen set its
		// own callback meanwhile.
		mHttpService.setmCallback(this);
		httpRequestData();
		
	}

	private void httpRequestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", mType);
		// The Token header is added only when a user entity exists, while userId from the Intent
		// is sent in both cases.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			String token = VeldeVoApplication.self.token;
			params.addHeader("Token",token);
		}
		params.addBodyParameter("userId",userId);

		String uri = mContext.getString(R.string.interfaceUrl)
				+ mContext.getString(R.string.stock_follow_list);
		mHttpService.sendRequestPost(uri, params, SELFSOCKT, mContext);
	}
	
	private void httpGetData(String stockCode){
		// stockCode is the comma-joined string built in onSuccess, placed after "?&". For codes
		// 600640 and 000001 the URL ends in "?&stockCode=600640,000001,".
		String uri = mContext.getResources().getString(R.string.stockInterfaceUrl)
				+ "/stock/getList.action?" + "&stockCode=" + stockCode;
		mHttpService.sendRequestGet(uri, 5, mContext);
	}
	
	/**
	 * HttpService 回调
	 */
	@Override
	public void onFailure(HttpException error, String msg) {

		DebugLog.e(msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {

		if (requestCode == SELFSOCKT) {
			try {
				int status = HandleDataUtil.getResultCode(responseInfo.result);
				if (status == 1) {
					try {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result);
						JSONArray arry = jsonObject.getJSONArray("list");
						String stockCodeStr = "";
						// Each stockCode is appended with a trailing comma, so two entries give
						// "A,B,". An empty list leaves the string empty, and the quote request is
						// still sent.
						if (arry != null && jsonObject.length() > 0) {
							for (int i = 0; i < arry.length(); i++) {
								JSONObject jsonObj = (JSONObject) arry.get(i);
								stockCodeStr += jsonObj.getString("stockCode") + ",";
							}
						}
						// The quote GET can only follow the follow-list response, because its
						// codes come from that response.
						httpGetData(stockCodeStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		else if(requestCode == 5){
			try {
				handleData(responseInfo.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * data 和 mAdapter 需要在加载框架之前实例化，否则程序出现异常
	 * @param jsonStr
	 */
	private void handleData(String jsonStr) {
		
		try{
			// A null or empty body skips parsing but still updates the no-data footer below.
			if(jsonStr != null && !jsonStr.equals("")){
				List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
				// Each RESULT entry holds a bj object with its own RESULT.close and STOCK_CODE, a
				// tick object with STOCK_NAME, and top-level ups_num and ups_per.
				JSONArray arry = new JSONObject(jsonStr).getJSONArray("RESULT");
				for(int i=0;i<arry.length(); i++){
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject obj = (JSONObject)arry.get(i);
					// Any missing field gives the row zeros and "--" instead, overwriting values
					// already put. A bad entry therefore keeps its place in the list.
					try{
						JSONObject bjObj = obj.getJSONObject("bj");
						JSONObject tickObj = obj.getJSONObject("tick");
						map.put("stockPic", bjObj.getJSONObject("RESULT").getString("close"));//当前指数
						map.put("ups_num",obj.getDouble("ups_num"));//涨跌点
						map.put("upsanddowns",obj.getDouble("ups_per"));//涨幅
						map.put("stockName", tickObj.getString("STOCK_NAME"));//股票名称
						map.put("stockCode", bjObj.getString("STOCK_CODE"));//股票代码
					}catch(Exception e){
						map.put("stockPic", "0");//当前指数
						map.put("ups_num","0");//涨跌点
						map.put("upsanddowns","0");//涨幅
						map.put("stockName", "--");//股票名称
						map.put("stockCode", "--");//股票代码
					}
					mListData.add(map);
				}
				// Rows are appended after whatever data already holds; onStart clears data first,
				// so each start shows a single set of rows.
				if(mListData.size() > 0){
					for(int i = 0; i<mListData.size(); i++){
						data.add(mListData.get(i));
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			// The footer text shows only while data is empty, for example after an empty body or a
			// RESULT array with no entries.
			if (data.size() == 0) {
				tvNoData.setVisibility(View.VISIBLE);
			} else {
				tvNoData.setVisibility(View.GONE);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on rows being the maps built in handleData. The footer, added without
		// data, yields null here and is skipped by the check below.
		Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
		if(map != null && map.get("stockCode") != null ){
			Intent intent = new Intent(mContext, StockInfoActivity.class);
			intent.putExtra("stockCode", map.get("stockCode").toString());
			intent.putExtra("stockName", map.get("stockName").toString());
			intent.putExtra("upsanddowns", map.get("upsanddowns").toString());
			intent.putExtra("ups_num", map.get("ups_num").toString());
			startActivity(intent);
		}
	}
	
}
