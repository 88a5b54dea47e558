/*
 * Shows the trading account screen: a list header with the user's asset figures, and a
 * pinned-section list of current holdings with a no-data footer. onCreate posts two requests
 * through the shared HttpService: selectAssets under request code 17 and selectStockList under
 * code 18. Each request carries an encrypted userId. onSuccess routes each reply by its code. Both
 * paths first pass the raw reply through handleData, which checks the outer result code and
 * decrypts the data field. Code 17 fills the header views and the static mAssets, and code 18
 * builds adapter items in initStockList.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.TreadPinnedAdapter;
import cn.com.veldevo.bean.TreadPinnedItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.PinnedSectionListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreadListActivity extends BaseActivity implements HttpServiceCallback {
	
	private final String TAG = "TreadListActivity";

    //顶部标题
    @ViewInject(R.id.titleLayout)
    private HeaderTitleLayout mTitleLayout;

    /**
     * Set to this activity in onCreate before initTop and the request builders run, because they
     * read resources and inflate layouts through it.
     */
    private Context mContext;

    //ListView
    @ViewInject(R.id.lv_tread)
    private PinnedSectionListView mListView;

    //ListView Adapter
    private TreadPinnedAdapter mPinnedAdapter;

    //HttpService
    private HttpService mHttpService;
    
	private View footView;
	private TextView tvNoData;
	
	private TextView tvUserName,tvAccout,tvProfit;
	//用户资产信息
	private TextView tvAccountAssets,tvAvailableAssets,tvAllprofit,tvaAllprofitrade;
	/**
	 * Static and shared with other screens. It holds fund_bal as a string and stays
	 * null until a successful assets reply arrives.
	 */
	public static String mAssets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tread_list);
        // The order below matters: initTop and addListFoot attach header and footer before
        // setAdapter, and initStockList calls mPinnedAdapter.add, so the adapter must exist by the
        // time the code 18 reply is handled.
        ViewUtils.inject(this);
        initTitle(this,getString(R.string.menu_item_chaojiaoyi));
        mContext = this;
        mHttpService = HttpService.getInstance();
        initTop();
        initializeAdapter();
        mPinnedAdapter = new TreadPinnedAdapter(mContext);
        addListFoot();
        mListView.setAdapter(mPinnedAdapter);
        mListView.setDividerHeight(0);
        initTopData();
        // Automatic activity tracking is turned off below, so time on this screen is recorded only
        // by the TAG-keyed onPageStart/onPageEnd calls in onResume and onPause.
        MobclickAgent.setDebugMode(true);  
        /** 关闭默认的Activity页面统计, 改用onPageStart/onPageEnd. */  
        MobclickAgent.openActivityDurationTrack(false);  
        MobclickAgent.updateOnlineConfig(mContext);  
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
    
    /**
	 * 添加尾部无数据
	 */
	private void addListFoot() {
		// Inflated with no parent and kept as a permanent footer; initStockList and its catch only
		// toggle tvNoData's visibility, never remove the footer.
		footView = LayoutInflater.from(mContext).inflate(R.layout.list_nodata_foot,null);
		tvNoData = (TextView)footView.findViewById(R.id.lv_foot_nodata);
		tvNoData.setText(mContext.getResources().getString(R.string.trade_list_nodata));
		mListView.addFooterView(footView);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Re-registers this screen as the shared service's callback each time it becomes visible,
        // because the record screen opened from the header registers itself in its own onStart.
        mHttpService.setmCallback(this);
    }

    /**
     * 初始化顶部用户资金信息视图
     */
    private void initTop(){
    	 // Inflated with no parent; every header TextView is looked up from this view, not from
    	 // the activity layout, and the record row inside it opens TreadRecordListActivity.
    	 View view = LayoutInflater.from(mContext).inflate(R.layout.tread_top,null);
    	 
    	 tvUserName = (TextView)view.findViewById(R.id.tv_tread_username);
    	 tvAccout = (TextView)view.findViewById(R.id.tv_tread_accout);
    	 tvProfit = (TextView)view.findViewById(R.id.tv_tread_profit);
    	 tvAccountAssets = (TextView) view.findViewById(R.id.tread_info_account_assets);
    	 tvAvailableAssets = (TextView) view.findViewById(R.id.tread_info_availableassets);
    	 tvaAllprofitrade = (TextView) view.findViewById(R.id.tread_info_allprofitrade);
    	 tvAllprofit = (TextView) view.findViewById(R.id.tread_info_allprofit);
    	 
    	 view.findViewById(R.id.rl_tread_record).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startRecord();
			}
		});
    	 
    	 mListView.addHeaderView(view);
    }
    
    /**
     * 成交记录
     */
    private void startRecord(){
    	Intent intent = new Intent(mContext,TreadRecordListActivity.class);
    	startActivity(intent);
    }
    
    /**
     * 初始化顶部用户资金数据
     */
	private void initTopData(){
		//请求参数entity
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		//请求接口URL
		String uri = mContext.getResources().getString(R.string.chaojiaoyiTradeInterfaceUrl);
		try {
			String data = new String();
			// userId is sent as a string inside a JSON object. That JSON goes with the public key
			// resource through TradeUtil.rasEncrypt. The result is URL-encoded as UTF-8 into the
			// data body parameter, next to the method name.
			jsonObject.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
			String publicKey = mContext.getResources().getString(R.string.veldevo_publicKey);
			data = TradeUtil.rasEncrypt(jsonObject.toString(), publicKey);
			
			params.addBodyParameter("method", "selectAssets");
			params.addBodyParameter("data", URLEncoder.encode(data,"UTF-8"));
			
			// onSuccess matches code 17 to treat the reply as asset data.
			mHttpService.sendRequestPost(uri, params, 17, mContext);
		}catch (Resources.NotFoundException e) {
			// Any failure here is only printed, so no request goes out and the header views keep
			// what they had.
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 请求持仓列表数据
     */
    private void initializeAdapter() {
    	
    	//请求参数entity
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		//请求接口URL
		String uri = mContext.getResources().getString(R.string.chaojiaoyiTradeInterfaceUrl);
		try {
			String data = new String();
			jsonObject.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
			String publicKey = mContext.getResources().getString(R.string.veldevo_publicKey);
			data = TradeUtil.rasEncrypt(jsonObject.toString(), publicKey);
			
			params.addBodyParameter("method", "selectStockList");
			params.addBodyParameter("data", URLEncoder.encode(data,"UTF-8"));
			
			// onSuccess matches code 18 to pass the reply to initStockList.
			mHttpService.sendRequestPost(uri, params, 18, mContext);
			
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 加载适配器
     */
    private void initStockList(String jsonStr){
    	JSONObject josnObject;
    	try {
			josnObject = new JSONObject(jsonStr);
			JSONObject resultObject = josnObject.getJSONObject("result");
			int resultCode = resultObject.getInt("resultCode");
			// Only resultCode 1 in the decrypted payload adds items; for any other code the
			// adapter is still notified with nothing new and tvNoData keeps its current
			// visibility.
			if(resultCode == 1){
				
				JSONArray arry = josnObject.getJSONArray("stock_details");

				if(arry.length() == 0){
					tvNoData.setVisibility(View.VISIBLE);
				}else{
					tvNoData.setVisibility(View.GONE);
				}
				if (arry != null && arry.length() > 0){
		    		// One section header of type 1 sits at section 0, list position 0, and each
		    		// holding follows as type 0 in the same section; e.g. three holdings give a
		    		// header counting 3 and items at list positions 1, 2 and 3.
		    		String sectionItemName = "持仓数: " +arry.length();
		    		//1: 分组标题
			    	TreadPinnedItem section = new TreadPinnedItem(1, sectionItemName,"" ,"", " ", " "," "," ","");
			    	int sectionPosition = 0, listPosition = 0;
			    	section.sectionPosition = sectionPosition;
			    	section.listPosition = listPosition++;
			    	// Items are appended to whatever the adapter already holds; nothing clears it
			    	// first.
			    	mPinnedAdapter.add(section);

			    	for (int i = 0; i < arry.length(); i++) {
			    		// Numbers are read as double or int and turned back into strings, so a
			    		// cost_price of 12 becomes "12.0"; a missing key throws and lands in the
			    		// catch below.
			    		JSONObject jsonObj = arry.getJSONObject(i);
			    		//0: 列表项
			    	 	TreadPinnedItem sectionItem = new TreadPinnedItem(
			    	 			0, 
			    	 			jsonObj.getString("temp_stock_name"), 
			    	 			jsonObj.getString("stock_id"),  
			    	 			Double.toString(jsonObj.getDouble("float_profit_loss")), 
			    	 			Double.toString(jsonObj.getDouble("present_price")), 
			    	 			Double.toString(jsonObj.getDouble("cost_price")), 
			    	 			Integer.toString(jsonObj.getInt("quantity")), 
			    	 			Integer.toString(jsonObj.getInt("quantity_available")),
			    	 			replaceStockName(jsonObj.toString()));
			    	 	
				    	sectionItem.sectionPosition = sectionPosition;
				    	sectionItem.listPosition = listPosition++;
				    	mPinnedAdapter.add(sectionItem);
			    	}
	    	 	}
			}
			mPinnedAdapter.notifyDataSetChanged();
    	} catch (JSONException e) {
    		// Any parse failure, including the empty string handleData returns on failure, shows
    		// the no-data footer and skips notifyDataSetChanged, even when some items were already
    		// added.
    		tvNoData.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
    }
    
    /**
     * 替换股票名称
     * @param json
     * @return
     */
    private String replaceStockName(String json){
    	// Returns an empty string for null or empty input and on any error. Otherwise it
    	// URL-decodes temp_stock_name into a new stock_name key, e.g. "A+B" becomes "A B", and
    	// re-serializes the whole holding object.
    	String returnJson = "";
    	try {
    		if(json != null && !"".equals(json)){
    			JSONObject jsonObj  = new JSONObject(json);
    			String tempSocktName = URLDecoder.decode(jsonObj.getString("temp_stock_name"), "utf-8");
    			jsonObj.put("stock_name", tempSocktName);
    			returnJson = jsonObj.toString();
    		}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return returnJson;
    }
    
    /**
     * 处理接口返回信息
     * @param json
     * @return
     */
    private String handleData(String json){
    	// Returns the decrypted payload only when the outer result.resultCode reads as "1";
    	// org.json's getString turns a numeric 1 into "1". For null or empty input, any other
    	// code, or any exception it returns an empty string, never null.
    	String resultCode1 ="1";
  		String privateKey= mContext.getResources().getString(R.string.veldevo_privateKey);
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
    
    /**
	 * 获取数据失败
	 * @param error
	 * @param message
	 */
	@Override
	public void onFailure(HttpException error, String message) {
		// Serves both requests alike: the message is shown and nothing is retried.
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取数据成功
	 * @param responseInfo
	 * @param requestCode
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		if(requestCode == 17){
			String jsonStr = handleData(responseInfo.result);
			// handleData never returns null, so an empty result still reaches the JSONObject
			// constructor, which throws; the catch then leaves every header view unchanged.
			if (jsonStr != null) {
				try {
					JSONObject josnObject = new JSONObject(jsonStr);
					int resultCode =josnObject.getJSONObject("result").getInt("resultCode");
					if(resultCode == 1){
						JSONObject infoJsonObject = josnObject.getJSONObject("user");
						// Values above zero are red, zero or below green; e.g. a float_profit_loss
						// of 0.0 shows green.
						if(infoJsonObject.getDouble("float_profit_loss") > 0){
							tvProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_red));
						}else{
							tvProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_green));
						}
						// Amounts show as ￥ plus Double's string form, so 1234.5 shows as ￥1234.5
						// and 10000000 as ￥1.0E7.
						tvProfit.setText("￥"+infoJsonObject.getDouble("float_profit_loss"));
						tvAccountAssets.setText("￥"+infoJsonObject.getDouble("fund"));
						tvAvailableAssets.setText("￥"+infoJsonObject.getDouble("fund_bal"));
						// e.g. a fund_bal of 5000 is stored as "5000.0".
						mAssets = String.valueOf(infoJsonObject.getDouble("fund_bal"));
						tvAllprofit.setText("￥"+infoJsonObject.getDouble("all_profit"));
						// profit_percent is shown as received with % appended, e.g. 12.5 becomes
						// 12.5%; nothing scales it by 100.
						tvaAllprofitrade.setText(String.valueOf(infoJsonObject.getDouble("profit_percent")) + "%");
						if(infoJsonObject.getDouble("all_profit") > 0){
							tvAllprofit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_red));
						}else{
							tvAllprofit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_green));
						}
						if(infoJsonObject.getDouble("profit_percent") > 0){
							tvaAllprofitrade.setTextColor(mContext.getResources().getColor(R.color.base_color_text_red));
						}else{
							tvaAllprofitrade.setTextColor(mContext.getResources().getColor(R.color.base_color_text_green));
						}
						// The user name comes from the application's stored user entity, not from
						// this reply.
						tvUserName.setText(VeldeVoApplication.self.getUserInfoEntity().getUserName());
					}
				}  catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			
		}else if(requestCode == 18){
			String data = handleData(responseInfo.result);
			// handleData's empty-string result on failure goes straight through; initStockList's
			// catch turns it into the no-data footer.
			initStockList(data);
		}
	}
}
