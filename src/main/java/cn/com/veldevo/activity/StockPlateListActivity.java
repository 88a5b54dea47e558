/*
 * Lists the categories of one stock plate in a grid and opens StockListActivity for the one
 * tapped. onCreate reads the plate name and type from the Intent, registers this activity as the
 * HttpService callback and posts the type. onSuccess acts only on request code -1 with result code
 * 1, parsing categoryList into maps that back the grid adapter. Those maps' plateName and
 * plateCode keys are what onItemClick forwards.
 */
package cn.com.veldevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.adapter.StockPlateAdapter;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.HeaderTitleLayout;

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

@ContentView(R.layout.stock_platelist)
public class StockPlateListActivity extends Activity implements
		AdapterView.OnItemClickListener, HttpServiceCallback {
	private final String TAG = "StockPlateListActivity";
	/**
	 * This field and mTitleLayout inject the same title view; one shows the title, the other is
	 * handed to the left panel.
	 */
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitielLayout;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	@ViewInject(R.id.gv_stock_plate)
	private GridView mGridView;
	// 定义一个StockPlateAdapter对象
	private StockPlateAdapter stockPlateAdapter;
	// 定义一个listData这个ArrayList集合
	private List<Map<String, Object>> listData;

	private HttpService mHttpService;
	private String mPlateType;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mContext = this;
		// Registers this activity with ActivityManagerUitl alongside the app's other activities.
		ActivityManagerUitl.getInstance().addActivity(this);
		mTitielLayout.showTitle(getIntent().getStringExtra("plateName"));
		mPlateType = getIntent().getStringExtra("plateType");
		mHttpService = HttpService.getInstance();
		mGridView.setOnItemClickListener(this);
		// The callback is set before httpRequestData so the reply is delivered to this activity's
		// onSuccess or onFailure.
		mHttpService.setmCallback(this);
		httpRequestData();

		// The left panel is given the plate name and the title layout.
		mLeftView.setmTitle(getIntent().getStringExtra("plateName"));
		mLeftView.setmTitleLayout(mTitleLayout);
		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 保证 onPageEnd 在onPause 之前调用,因为 onPause
										// 中会保存信息。
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 请求数据
	 */
	private void httpRequestData() {
		String uri = mContext.getResources().getString(
				R.string.interfaceUrl)
				+ mContext.getResources()
						.getString(R.string.stock_plate_list);
		RequestParams params = new RequestParams();
		// The plate type comes straight from the Intent extra; a missing extra sends null.
		params.addBodyParameter("type", mPlateType);
		mHttpService.sendRequestPost(uri, params, null, mContext);
	}

	/**
	 * 解析更新数据
	 * 
	 * @param jsonStr
	 */
	private void handleData(String jsonStr) {
		JSONObject obj;
		if (null != jsonStr && !jsonStr.equals("")) {
			// listData is created once and only appended to, so each further successful reply adds
			// its categories after the existing ones.
			if (listData == null) {
				listData = new ArrayList<Map<String, Object>>();
			}
			try {
				obj = new JSONObject(jsonStr);

				JSONArray arry = obj.getJSONArray("categoryList");
				if (null != arry && arry.length() > 0) {

					for (int i = 0; i < arry.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						obj = arry.getJSONObject(i);
						// categoryName and categoryCode are stored as plateName and plateCode, the
						// keys onItemClick reads; a missing key throws, skipping the grid refresh.
						map.put("plateName", obj.getString("categoryName"));
						map.put("plateCode", obj.getString("categoryCode"));
						listData.add(map);
					}
				}
				notifyDataChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyDataChanged() {
		// The adapter is built once around listData; later calls only notify it, since it holds
		// that same list.
		if (stockPlateAdapter == null) {

			stockPlateAdapter = new StockPlateAdapter(listData, mContext);
			mGridView.setAdapter(stockPlateAdapter);
		} else {
			stockPlateAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> map = (Map<String, Object>) parent
				.getItemAtPosition(position);
		Intent inten = new Intent(mContext, StockListActivity.class);
		inten.putExtra("plateName", map.get("plateName").toString());
		inten.putExtra("plateCode", map.get("plateCode").toString());
		startActivity(inten);
	}

	@Override
	public void onFailure(HttpException e, String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		// Replies with any other request code are ignored.
		if (requestCode.intValue() == -1) {
			try {
				// Only result code 1 is parsed; any other reply leaves the grid unchanged.
				if (HandleDataUtil.getResultCode(responseInfo.result) == 1) {
					handleData(responseInfo.result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
