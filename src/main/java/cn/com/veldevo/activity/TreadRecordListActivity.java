/*
 * Shows the user's trade records in a ListView backed by a list of per-trade maps. Each onStart
 * registers this screen as the shared HttpService callback and posts a selectTradeRecord request
 * with an encrypted userId and selectType "all". onSuccess hands replies to handleData, which uses
 * getData to check the outer result code and decrypt the payload. handleData then refills the list
 * the adapter shows and toggles a no-data footer.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.TreadRecordAdapter;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.TradeUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成交记录
 *
 */
public class TreadRecordListActivity extends BaseActivity implements HttpServiceCallback {

	/**
	 * Trade record screen. The list is requested on every start, and each reply's rows replace
	 * those in data.
	 */
	private final String TAG = "TreadRecordListActivity";	
	
	@ViewInject(R.id.lv_record)
	private ListView mListView;
	
	private Context context;

	private TreadRecordAdapter adapter;
	
	/**
	 * The same list instance is handed to the adapter when it is created; later replies clear and
	 * refill it in place and call notifyDataSetChanged, so this field must keep pointing at that
	 * instance.
	 */
	private List<Map<String, Object>> data;
	
	private HttpService mHttpService;
	
	private RequestParams params = null;
	
	private View footView;
	private TextView tvNoData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tread_record_list);
		ViewUtils.inject(this);
		context = this;
		initTitle(this,context.getResources().getString(R.string.tread_info_transactionrecords));
		data = new ArrayList<Map<String,Object>>();
		mHttpService = HttpService.getInstance();
		// The footer is added here, before handleData first calls setAdapter, as older Android
		// versions require.
		addListFoot();
		 MobclickAgent.setDebugMode(true);  
	        /** 关闭默认的Activity页面统计, 改用onPageStart/onPageEnd. */  
	        MobclickAgent.openActivityDurationTrack(false);  
	        MobclickAgent.updateOnlineConfig(context);  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		  /** 友盟 */  
        MobclickAgent.onPageStart(TAG);  
        MobclickAgent.onResume(this);  
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		  /** 友盟 */  
        MobclickAgent.onPageEnd(TAG);  
        MobclickAgent.onPause(this);  
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mHttpService.setmCallback(this);
		// The callback is set before the request is sent so the reply comes to this screen.
		httpRequestData();
	}
	
	/**
	 * 获取记录数据参数
	 */
	private void httpRequestData(){
		//请求参数entity
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			String data = new String();
			// userId goes as a string with selectType "all". The JSON is passed with the public
			// key resource to TradeUtil.rasEncrypt, then URL-encoded as UTF-8 into the data
			// parameter.
			jsonObject.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
			jsonObject.put("selectType", "all");
			String publicKey = context.getResources().getString(R.string.veldevo_publicKey);
			data = TradeUtil.rasEncrypt(jsonObject.toString(), publicKey);
			params.addBodyParameter("method", "selectTradeRecord");
			String dataStr = URLEncoder.encode(data,"UTF-8");
			params.addBodyParameter("data", dataStr);
			String uri = context.getResources().getString(R.string.chaojiaoyiTradeInterfaceUrl);
			
			// Sent with a null request code; onSuccess only parses replies reported under code -1.
			mHttpService.sendRequestPost(uri, params, null, context);
		}catch (Exception e) {
			 // Any failure is only logged, so no request goes out and the list keeps its previous
			 // rows.
			 DebugLog.e(e.toString());
		}
	}
	
	/**
	 * 解析获取数据
	 * @param json
	 */
	private void handleData(String json) {
    	// getData returns an empty string on failure, which makes the JSONObject constructor throw
    	// and ends in the error toast below.
    	String dataStr = getData(json);
    	try {
    		
			JSONObject jsonObj = new JSONObject(dataStr);
			JSONObject rsObj = jsonObj.getJSONObject("result");
			// Only resultCode 0 counts as an error; any other value goes on to read transactions,
			// which this code reads from inside the result object.
			if(rsObj.getInt("resultCode") == 0){
				Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
			}else{
				JSONArray arry = rsObj.getJSONArray("transactions");
				// Rows are cleared before the reply is parsed, so a parse failure partway through
				// leaves data partly filled without a notifyDataSetChanged.
				data.clear();
				if (arry != null && arry.length() > 0){
					for(int i = 0; i < arry.length(); i++){
						Map<String,Object> map = new HashMap<String, Object>();
						JSONObject itemObj = arry.getJSONObject(i);
						// A missing stkname, stkcode or time key makes getString throw and
						// abandons the whole reply through the outer catch. Cost, profit and
						// balance each have their own catch and fall back to "--", "0" and "--".
						itemObj.getString("stkname");
						if(itemObj.getString("stkname") != null){
							// The one-argument URLDecoder.decode uses the platform default
							// charset.
							map.put("stockName", URLDecoder.decode(itemObj.getString("stkname")));
						}else{
							map.put("stockName", "--");
						}
						if(itemObj.getString("stkcode") != null){
							map.put("stockCode", itemObj.getString("stkcode"));
						}else{
							map.put("stockCode", "--");
						}
						if(itemObj.getString("time") != null){
							map.put("time", itemObj.getString("time"));
						}else{
							map.put("time", "--");
						}
						try {
							if(itemObj.getString("stock_cost_price") != null){
								map.put("cost", itemObj.getString("stock_cost_price"));
							}else{
								map.put("cost", "--");
							}
						} catch (Exception e) {
							map.put("cost", "--");
							
						}
						try {
							if(itemObj.getString("profit") != null){
								map.put("profit", itemObj.getString("profit"));
							}else{
								map.put("profit", "0");
							}
						} catch (Exception e) {
							map.put("profit", "0");
						}
						try {
							// balance is stored as a Double when present but as the String "--"
							// otherwise, so the adapter can find either type under this key.
							map.put("balance", itemObj.getDouble("balance"));
						} catch (Exception e) {
							map.put("balance", "--");
						}
						// type, quantity, price and amount have no fallback; a missing one fails
						// the whole reply.
						map.put("type", itemObj.getInt("type"));
						map.put("quantity", itemObj.getInt("quantity"));
						map.put("price", itemObj.getDouble("price"));
						map.put("amount", itemObj.getDouble("amount"));
						data.add(map);
					}
				}
				// The adapter is created and attached on the first successful reply only.
				if(adapter == null){
					adapter = new TreadRecordAdapter(context, data);
					mListView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				if(data.size() == 0){
					tvNoData.setVisibility(View.VISIBLE);
				}else{
					tvNoData.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
		}
    }
	
	
	/**
	 * 添加尾部无数据
	 */
	private void addListFoot() {
		footView = LayoutInflater.from(context).inflate(R.layout.list_nodata_foot,null);
		tvNoData = (TextView)footView.findViewById(R.id.lv_foot_nodata);
		tvNoData.setText(context.getResources().getString(R.string.list_nodata));
		mListView.addFooterView(footView);
	}
	/**
     * 处理接口返回信息
     * @param json
     * @return
     */
    private String getData(String json){
    	// Returns the decrypted payload only when the outer result.resultCode reads as "1"; for
    	// null or empty input, any other code or any exception it returns an empty string.
    	String resultCode1 ="1";
    	String privateKey= context.getResources().getString(R.string.veldevo_privateKey);
    	String data ="";
  		
    	try {
    		if (json != null&& !"".equals(json)) {
    			JSONObject jsonObj = new JSONObject(json);
				String resultCode = jsonObj.getJSONObject("result").getString("resultCode");
				if (resultCode.equals(resultCode1)) {
					String dataStr = URLDecoder.decode(jsonObj.getString("data"), "UTF-8");
					data = TradeUtil.rasDecrypt(dataStr,privateKey);
				}
			}
    		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
    	return data;
    }

	@Override
	public void onFailure(HttpException error, String msg) {
		// The message is shown and the existing rows stay as they were.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		// Replies under any other request code are ignored.
		if(requestCode == -1){
			handleData(responseInfo.result);
		}
	}
	
}
