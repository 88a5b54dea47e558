/*
 * Shows the user's trading positions: a header of account figures, then a list of held stocks,
 * each row later updated with its price change. onCreate fires two encrypted POST requests, code
 * 17 for the account summary and code 18 for the stock list, and the code-18 response triggers a
 * plain GET, code 5, for quotes on every listed code. All three responses come back through
 * onSuccess, which routes them by request code into the shared data list or the header views.
 * Leaving, by the title's back button or a right swipe, starts the activity named in the launching
 * intent and hands back the same cached map.
 */
package cn.com.veldevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.adapter.LeftTradeAdapter;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.SerializableMap;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.BitmapUtils;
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

@SuppressWarnings("deprecation")
public class LeftTradeActivity extends Activity implements HttpServiceCallback {

	/**
	 * Gets a header view from initTop and a footer view from addListFoot, in addition to the
	 * adapter rows.
	 */
	@ViewInject(R.id.lv_left_tread)
	private ListView mListView;
	private LeftTradeAdapter mAdapter;
	/**
	 * Rows shared by reference with mAdapter, so calling notifyDataSetChanged after changing this
	 * list is enough to redraw. Each row starts with the keys stockName, stockCode,
	 * floatProfitLoss, presentPrice, costPrice, price, quantity and quantityAvailable, and gains
	 * ups_num and ups_per once quotes arrive.
	 */
	private List<Map<String, Object>> data;
	private Context mContext;
	private Activity self;
	private GestureDetector mDetector;
	private View footView;
	private TextView tvNoData;
	/**
	 * Taken from the launching intent and passed on untouched to whichever activity this screen
	 * returns to.
	 */
	private SerializableMap mCacheMap;
	/**
	 * Fully qualified class name of the screen to return to; both exits start it by name.
	 */
	private String mActivityClass;
	private BitmapUtils bitmapUtils;

	@ViewInject(R.id.titleLayout)
	HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.tv_left_trade_allyield)
	private TextView tvAllyield;
	private TextView tvAsset;
	@ViewInject(R.id.tv_left_trade_float_profit)
	private TextView tvFloatProfit;
	@ViewInject(R.id.tv_left_trade_profit)
	private TextView tvProfit;
	private CircleImageView ivPotrait;
	private final String TAG = "LeftTradeActivity";
	private HttpService mHttpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_trade);
		ViewUtils.inject(LeftTradeActivity.this);
		mContext = LeftTradeActivity.this;
		self = LeftTradeActivity.this;
		// The launching intent must carry extras, or getExtras() gives null and the call fails at
		// startup.
		mCacheMap = (SerializableMap) getIntent().getExtras().get("mCacheMap");
		mDetector = new GestureDetector(new GestureListener());
		mTitleLayout.showRightTextButton(
				mContext.getResources().getString(R.string.tread_open),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Toast.makeText(mContext, "开通实盘", Toast.LENGTH_SHORT).show();

					}
				}, mContext.getResources().getColor(R.color.white));
		mTitleLayout.showTitle("持仓");
		// Goes back by starting the caller again with the cached map rather than just finishing,
		// so the caller gets its state back through the new intent.
		mTitleLayout.showLeftBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(mContext, mActivityClass);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mCacheMap", mCacheMap);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				self.finish();
			}
		});
		// The header strip is the only area that reacts to swipes. Making it long-clickable lets
		// its own touch handling claim the gesture, so the later move and up events still reach
		// the detector even though onDown returns false.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_top_trade);
		layout.setOnTouchListener(new TouhListener());
		layout.setLongClickable(true);
		// Read after the back listener is set up, which works because the listener only reads the
		// field when clicked.
		mActivityClass = getIntent().getStringExtra("activityClass");
		mHttpService = HttpService.getInstance();
		// Makes this activity the receiver of the shared HttpService's onSuccess and onFailure
		// calls; the request codes 5, 17 and 18 tell the replies apart.
		mHttpService.setmCallback(this);
		if (data == null) data = new ArrayList<Map<String,Object>>();
		// The adapter is created around the still-empty list; rows are added later when the
		// code-18 reply is parsed.
		mAdapter = new LeftTradeAdapter(mContext, data);
		mListView.setAdapter(mAdapter);
		// Only sends requests; the list and the header are filled in asynchronously from
		// onSuccess.
		initializeAdapter();
		initTop();
		httpGetTopData();
		mListView.setDividerHeight(0);
		addListFoot();
		// Analytics setup; page timing is reported by hand in onResume and onPause, since
		// automatic activity tracking is turned off here.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);		
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("LeftTradeActivity");
		MobclickAgent.onResume(this);  	
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("LeftTradeActivity"); 
		MobclickAgent.onPause(this);  	
    }

	/**
	 * Inflates the summary header and looks up its text views again inside it, replacing any
	 * injected views with the same ids, so onSuccess writes into the header that is shown.
	 */
	private void initTop() {
		View mTopView = LinearLayout.inflate(mContext,
				R.layout.left_trade_top, null);
		tvAsset = (TextView) mTopView.findViewById(R.id.tv_left_trade_asset);
		tvAllyield = (TextView) mTopView
				.findViewById(R.id.tv_left_trade_allyield);
		tvFloatProfit = (TextView) mTopView
				.findViewById(R.id.tv_left_trade_float_profit);
		tvProfit = (TextView) mTopView.findViewById(R.id.tv_left_trade_profit);
		
		
		ivPotrait = (CircleImageView) mTopView.findViewById(R.id.iv_potrait);
		// The portrait is loaded only when a logged-in user entity exists; otherwise the image
		// view keeps its layout default.
		if(VeldeVoApplication.self.getUserInfoEntity()!=null){
			bitmapUtils = new BitmapUtils(this);
			UserInfoEntity userInfo = VeldeVoApplication.self.getUserInfoEntity();
			// The image URL is the pic_server resource followed directly by the user's portrait
			// path, with no separator added.
			String uri = new StringBuilder().append(getString(R.string.pic_server)).append(
					userInfo.getPortrait()).toString();
			bitmapUtils.display(ivPotrait, uri);
		}
		mListView.addHeaderView(mTopView);
	}

	/**
	 * Asks for the held stocks. The body is {"userId":"<id>"}, run through TradeUtil.rasEncrypt
	 * with the public key resource, URL-encoded as UTF-8 and sent as the data field alongside
	 * method=selectStockList. If the user entity is null, the exception is caught and printed, and
	 * no request is sent.
	 */
	private void initializeAdapter() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		String uri = mContext.getResources().getString(
				R.string.chaojiaoyiTradeInterfaceUrl);
		try {
			String input = new String();
			jsonObject.put("userId", String.valueOf(VeldeVoApplication.self
					.getUserInfoEntity().getUserId()));
			String publicKey = mContext.getResources().getString(
					R.string.veldevo_publicKey);
			input = jsonObject.toString();
			String data = TradeUtil.rasEncrypt(input, publicKey);
			params.addBodyParameter("method", "selectStockList");
			params.addBodyParameter("data", URLEncoder.encode(data, "UTF-8"));
			// The reply arrives in onSuccess with code 18 and goes through handleData, then
			// initStockList.
			mHttpService.sendRequestPost(uri, params,
					18, mContext);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches quotes for a comma-separated list of codes built by initStockList; the codes go into
	 * the query string as given, and the reply comes back under code 5.
	 */
	private void httpGetData(String stockCode) {
		String uri = mContext.getResources().getString(
				R.string.stockInterfaceUrl)
				+ "/stock/getList.action?&stockCode=" + stockCode;
		mHttpService.sendRequestGet(uri, 5,
				mContext);
	}

	/**
	 * Merges the quote reply into the existing rows. Each entry in RESULT is matched to rows by
	 * comparing its bj.STOCK_CODE with the row's stockCode; every matching row gets ups_num as a
	 * Double and ups_per as text. An empty or null reply leaves the list alone, and any parse
	 * error skips the redraw.
	 */
	private void handleFloatData(String jsonStr) {
		try {
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONArray arry = jsonObj.getJSONArray("RESULT");
				for (int i = 0; i < arry.length(); i++) {
					JSONObject obj = (JSONObject) arry.get(i);
					JSONObject bjObj = obj.getJSONObject("bj");
					// Scans every row for each quote, so a code held in two rows updates both.
					for (int j = 0; j < data.size(); j++) {
						if (data.get(j).get("stockCode").toString()
								.equals(bjObj.getString("STOCK_CODE"))) {
							data.get(j)
									.put("ups_num", obj.getDouble("ups_num"));
							data.get(j).put(
									"ups_per",
									obj.getDouble("ups_per") + "%");
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the list from the decrypted code-18 reply when result.resultCode is 1, shows the
	 * no-data footer for an empty stock_details array, and then asks for quotes on all listed
	 * codes. Rows are appended to data without clearing it first.
	 */
	private void initStockList(String jsonStr) {
		try {
			String stockCode = "";
			JSONObject josnObject = new JSONObject(jsonStr);
			if (josnObject.getJSONObject("result").getInt(
					"resultCode") == 1) {
				JSONArray arry = josnObject.getJSONArray("stock_details");
				if(arry.length()==0){
					tvNoData.setVisibility(View.VISIBLE);
				}else{
					tvNoData.setVisibility(View.GONE);
				}
				// The numbers are stored as strings through String.valueOf, so a price of 10 shows
				// as "10.0" and a quantity as a whole number.
				if (arry != null && arry.length() > 0) {
					for (int i = 0; i < arry.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj = arry.getJSONObject(i);
						map.put("stockName", jsonObj.getString("stock_name"));
						map.put("stockCode", jsonObj.getString("stock_id"));
						map.put("floatProfitLoss",
								String.valueOf(jsonObj
										.getDouble("float_profit_loss")));
						map.put("presentPrice",
								String.valueOf(jsonObj
										.getDouble("present_price")));
						map.put("costPrice",
								String.valueOf(jsonObj.getDouble("cost_price")));
						map.put("price",
								String.valueOf(jsonObj.getDouble("price")));
						map.put("quantity",
								String.valueOf(jsonObj.getInt("quantity")));
						map.put("quantityAvailable",
								String.valueOf(jsonObj
										.getInt("quantity_available")));
						// Builds a list ending in a comma: two stocks with ids 600000 and 000001
						// give "600000,000001,".
						stockCode += jsonObj.getString("stock_id") + ",";
						data.add(map);
					}
					httpGetData(stockCode);
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			// A reply that does not parse, including the empty string handleData returns on
			// failure, shows the no-data footer.
			tvNoData.setVisibility(View.VISIBLE);
			e.printStackTrace();

		}
	}
	
	/**
	 * Same encrypted request as initializeAdapter, but with method=selectAssets; its reply is
	 * handled under code 17 to fill the header.
	 */
	private void httpGetTopData() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		String uri = mContext.getResources().getString(
				R.string.chaojiaoyiTradeInterfaceUrl);
		try {
			String input = new String();
			jsonObject.put("userId", String.valueOf(VeldeVoApplication.self
					.getUserInfoEntity().getUserId()));
			String publicKey = mContext.getResources().getString(
					R.string.veldevo_publicKey);
			input = jsonObject.toString();
			String data = TradeUtil.rasEncrypt(input, publicKey);
			params.addBodyParameter("method", "selectAssets");
			params.addBodyParameter("data", URLEncoder.encode(data, "UTF-8"));
			mHttpService.sendRequestPost(uri, params,
					17, mContext);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unwraps an encrypted reply. Only when result.resultCode reads as the string "1" is the data
	 * field URL-decoded as UTF-8 and passed to TradeUtil.rasDecrypt with the private key resource.
	 * In every other case, including null or empty input, a bad code or any exception, it returns
	 * an empty string, never null.
	 */
	private String handleData(String json) {
		String privateKey = mContext.getResources().getString(
				R.string.veldevo_privateKey);
		String data = "";
		if (json != null && !"".equals(json)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(json);
				if (jsonObj.getJSONObject("result")
						.getString("resultCode").equals("1")) {
					data = TradeUtil.rasDecrypt(
							URLDecoder.decode(jsonObj.getString("data"),
									"UTF-8"), privateKey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return data;
	}
	
	@Override
	public void onFailure(HttpException e, String str) {
		// Failures are only logged; the list and header keep whatever they already show.
		DebugLog.e(str);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		String jsonStr ;
		// Account summary. For each of the three figures, a value above zero gets a "+" prefix and
		// the red text color, while zero or below gets the green color with no prefix: 3.5 shows
		// "+3.5%" and -2.0 shows "-2.0%".
		if(requestCode == 17){
			jsonStr = handleData(responseInfo.result);
			// handleData never returns null, so a failed unwrap reaches the parser as an empty
			// string and ends in the caught JSONException, leaving the header unchanged.
			if(jsonStr!=null){
				try {
					JSONObject josnObject = new JSONObject(jsonStr);
					if (josnObject.getJSONObject("result").getInt(
							"resultCode") == 1) {
						JSONObject infoJsonObject = josnObject.getJSONObject("user");
						tvAsset.setText("￥"+infoJsonObject.getDouble("fund"));
						// fund_bal is stored as text in a static field on TreadListActivity, while
						// the header here shows fund.
						TreadListActivity.mAssets = String.valueOf(infoJsonObject.getDouble("fund_bal"));
						if(infoJsonObject.getDouble("profit_percent")>0){
							tvAllyield.setTextColor(mContext.getResources().getColor(R.color.base_color_text_red));
							tvAllyield.setText("+"+infoJsonObject.getDouble("profit_percent")+"%");
						}else{
							tvAllyield.setTextColor(mContext.getResources().getColor(R.color.base_color_text_green));
							tvAllyield.setText(String.valueOf(infoJsonObject.getDouble("profit_percent")+"%"));
						}
						if(infoJsonObject.getDouble("all_profit")>0){
							tvProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_red));
							tvProfit.setText("+"+infoJsonObject.getDouble("all_profit"));
						}else{
							tvProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_green));
							tvProfit.setText(String.valueOf(infoJsonObject.getDouble("all_profit")));
						}
						if(infoJsonObject.getDouble("float_profit_loss")>0){
							tvFloatProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_red));
							tvFloatProfit.setText("+"+infoJsonObject.getDouble("float_profit_loss"));
						}else{
							tvFloatProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_green));
							tvFloatProfit.setText(String.valueOf(infoJsonObject.getDouble("float_profit_loss")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(requestCode == 18){
			jsonStr = handleData(responseInfo.result);
			initStockList(jsonStr);
		}else if(requestCode == 5){
			try {
				handleFloatData(responseInfo.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Adds the footer and keeps tvNoData, which initStockList later shows or hides; it stays
	 * hidden or visible only through those calls.
	 */
	private void addListFoot() {
		footView = LayoutInflater.from(mContext).inflate(
				R.layout.list_nodata_foot, null);
		tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
		tvNoData.setText(mContext.getResources().getString(
				R.string.trade_list_nodata));
		mListView.addFooterView(footView);
	}
	
	/**
	 * Passes every touch on the header strip to mDetector, and returns what the detector returns.
	 */
	class TouhListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mDetector.onTouchEvent(event);
		}
	}

	class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		/**
		 * Only fling is acted on; the other callbacks return false or do nothing.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A right swipe of more than 100 pixels in X goes back, using the same steps as the
			// back button. For example, from x=50 to x=200 the difference is 150, so it navigates.
			// Vertical movement and speed are ignored.
			if (e2.getX() - e1.getX() > 100) {
				Intent intent = new Intent();
				intent.setClassName(mContext, mActivityClass);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mCacheMap", mCacheMap);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				self.finish();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

}
