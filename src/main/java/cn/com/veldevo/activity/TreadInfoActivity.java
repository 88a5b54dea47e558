/*
 * Shows a buy or sell order form for one stock, chosen by the "type" ("Buy" or "Sell"),
 * "stockCode" and "stockName" intent extras. On start it takes the CHAOJIAOYI path: an encrypted
 * request (code 15) returns price, funds and the maximum quantity. Picking ZHONGSHAN in the title
 * popup sends a funds request (34), plus either a quote request (5) that chains into a
 * maximum-quantity request (42), or request 42 directly for a buy. Every response arrives in
 * onSuccess, dispatched by request code, which fills the labels, sets the shared fields assets and
 * isSell, and enables submit.
 */
package cn.com.veldevo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.bean.ActionItem;
import cn.com.veldevo.bean.TreadPinnedItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.TitlePopup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易处理界面 类型是买卖两种情况
 * 
 *
 */
public class TreadInfoActivity extends BaseActivity implements HttpServiceCallback {
	
	/**
	 * Used as the page name passed to MobclickAgent in onResume and onPause.
	 */
	private final String TAG = "TreadInfoActivity";
	
	@ViewInject(R.id.titleLayout) 
	private HeaderTitleLayout titleLayout;
	@ViewInject(R.id.bt_tread_submit) // 提交
	private Button btSubmit;
	
	@ViewInject(R.id.title)
	TextView titleView;
	
	@ViewInject(R.id.tread_info_pic) // 当前股价
	private TextView tvTreadBottomPic;
	@ViewInject(R.id.tread_info_tip) // 提示信息
	private TextView tvTreadTip;
	@ViewInject(R.id.tread_info_available) // 可用
	private TextView tvTreadBottomAvailable;
	@ViewInject(R.id.tread_info_maxnum) // 最大数量
	private TextView tvTreadBottomMaxNun;
	@ViewInject(R.id.tread_info_stkavailable) // 可买
	private TextView tvTreadBottomStkavailable;
	@ViewInject(R.id.tread_stock_code) // 股票代码
	private TextView tvStockCode;
	@ViewInject(R.id.tread_stock_name) // 股票名称
	private TextView tvStockName;
	@ViewInject(R.id.tread_stock_num)  // 委托数量
	private TextView tvTreadInfoNum;
	@ViewInject(R.id.tread_stock_price)// 委托价格
	private TextView tvtockPrice;
	
	@ViewInject(R.id.temp_tread_info_maxnum)// 这是模版——上面的最大可买可卖
	private TextView tvMaxnum;
	@ViewInject(R.id.temp_num) // 这是模版——底下的可用委托数量
	private TextView tvNum;
	@ViewInject(R.id.temp_pic)// 这是模版——下面的委托价格
	private TextView tvPic;
	
	/**
	 * Shared singleton instance; onCreate registers this activity as its callback, so each send
	 * call's request code comes back to onSuccess.
	 */
	private HttpService mHttpService;
	
	private String stockCode;
	private String stockName;
	/**
	 * Only "Buy" and "Sell" are acted on; null or any other value leaves the templates unset and
	 * sends no quantity query.
	 */
	private String type;
	private Context context;
	
	/**
	 * Serves as both the step for the +/- buttons and the minimum lot in setChangeData; it is
	 * parsed with Integer.valueOf at each use.
	 */
	private final String INITNUM = "100"; // 默认为100股

	private TreadPinnedItem mTreadPinnedItem;
	
	// 标题栏
	private TitlePopup opt;
	/**
	 * Reloaded from broker_list on every title tap, but only the first load feeds the popup
	 * because the popup is built once.
	 */
	private String[] dynamicTitles;
	
	/**
	 * Starts false, so the quantity buttons wait until request 15 (or 42) has answered.
	 */
	private boolean isSell = false; // 是否可卖 在查询最大卖时判断
	
	public static final String mType_buyStock = "buyStock"; // 买入一个标志·
	public static final String mType_sellStock = "sellStock"; // 卖出一个标志 · 
	
	/**
	 * Recorded when a CHAOJIAOYI order is sent and passed on to the share screen after a
	 * successful response 16.
	 */
	private String tradeType;
	
	
	// 从接口中获取的数据
	private String assets; // 可用
	private String pic; // 历史股价
	
	/*************** 中山证券和超交易接口的切换********************/
	private String mBroker = "CHAOJIAOYI"; // 当前的类型 默认为超交易
	private final String BROKER_CHAOJIAOYI = "CHAOJIAOYI";// 超交易
	private final String BROKER_ZHONGSHAN = "ZHONGSHAN"; // 中山证券
	
	/**
	 * Each of these is appended to the chaojiaoyiTradeUrl string resource to build the request
	 * address.
	 */
	private final String GET_MAX_URI = "!getBuyMax.action"; // 中山证券委托参数
	private final String SELECT_ASSETSINFO="!getAssetsInfo.action";// 查询可用资金
	private final String SELECT_OPENSTUTAS ="/user/queryUserBindBroker.action";// 查询开户状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tread_info);
		// Must run after setContentView, so that the @ViewInject fields and @OnClick handlers are
		// bound before initChaojiaoyi touches them.
		ViewUtils.inject(this);
		initTitle(this, getString(R.string.menu_item_chaojiaoyi));

		// Set before initChaojiaoyi, which reads its string resources through context.
		context = this;
		type = getIntent().getStringExtra("type");
		stockCode = getIntent().getStringExtra("stockCode");
		stockName = getIntent().getStringExtra("stockName");
		
		mTreadPinnedItem = new TreadPinnedItem(0, "", "", "", "", "", "", "", "");
		mHttpService = HttpService.getInstance();
		// From here on, responses to this activity's requests are delivered to onSuccess and
		// onFailure.
		mHttpService.setmCallback(this);
		
		// The down arrow marks the broker popup as closed; titleView switches to the up arrow
		// while the popup is open.
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.icon_title_right_downarrow, 0);
		// The first load always takes the CHAOJIAOYI path, because mBroker starts with that value.
		initChaojiaoyi();
		
		// 初始化友盟分析Api
        MobclickAgent.setDebugMode(true);
        // 禁止默认的页面统计方式，这样将不会再自动统计Activity。
        MobclickAgent.openActivityDurationTrack(false);
        // 更新在线参数
        MobclickAgent.updateOnlineConfig(context);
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
	 * 初始化超交易资源文件
	 */
	private void initChaojiaoyi() {
		// The code is wrapped in parentheses; for example "600000" becomes "(600000)".
		tvStockName.setText(stockName); // set stock name
		tvStockCode.setText("(" + stockCode + ")"); // set stock code
		// Sets the sell or buy wording on the button and label templates, then asks request 15 for
		// the matching limit through the method name.
		if (type != null && type.equals("Sell")) { // 卖出
			btSubmit.setText(context.getResources().getString(R.string.tread_info_stockSellSubmit));
			tvMaxnum.setText(context.getResources().getString(R.string.tread_info_stockMaxSell)); 
			tvPic.setText(context.getResources().getString(R.string.tread_info_stockSellPic)); 
			tvNum.setText(context.getResources().getString(R.string.tread_info_stockSellNum)); 
			// 查询最大可卖数量
			httpGetMaxNum("selectSellNumber");
		} else if (type != null && type.equals("Buy")) { // 买入
			btSubmit.setText(context.getResources().getString( R.string.tread_info_stockBuySubmit));
			tvMaxnum.setText(context.getResources().getString( R.string.tread_info_stockMaxBuy));
			tvPic.setText(context.getResources().getString(R.string.tread_info_stockBuyPic)); 
			tvNum.setText(context.getResources().getString( R.string.tread_info_stockBuyNum));
			
			 httpGetMaxNum("selectBuyNumber");
		}
	}
	
	/**
	 * 初始化中山证券资源文件
	 */
	private void initZhongshan() {
		
		// 查询帐号可用余额
		getAssetsInfo();
		
		// A sell needs the current price first, because request 42 sends the price field;
		// handlePicData fills that field and then calls GetTradeNum. A buy sends request 42 at
		// once with whatever the price field holds, and the funds request 34 runs independently.
		if (type != null && type.equals("Sell")) { // 中山 卖出
			httpGetData();
		} else if (type != null && type.equals("Buy")) { // 钟山 买入
			GetTradeNum("selectBuyNumber"); // 买入
		}
		
	}
	
	/**
	 * 查询帐号可用余额
	 */
	private void getAssetsInfo() {
		// Posts the user id as the form field custno; handleAssets processes the reply as request
		// 34.
		String uri = getResources().getString(R.string.chaojiaoyiTradeUrl)+ SELECT_ASSETSINFO;
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		mHttpService.sendRequestPost(uri, mParams, 34, context);
	}

	/**
	 * 查询中山证券最大可买卖数量
	 */
	private void GetTradeNum(String type) {
		
		// Sends custno, stkcode and the displayed price. bsflag is "B" or "S", and any other
		// argument sends no bsflag at all.
		String uri = getResources().getString(R.string.chaojiaoyiTradeUrl)+GET_MAX_URI;
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		mParams.addBodyParameter("stkcode", stockCode);
		mParams.addBodyParameter("price", tvtockPrice.getText().toString());
		if ("selectBuyNumber".equals(type)) { // 买入
			mParams.addBodyParameter("bsflag", "B");
		} else if ("selectSellNumber".equals(type)) { // 卖出
			mParams.addBodyParameter("bsflag", "S");
		}
		mHttpService.sendRequestPost(uri, mParams, 42, context);
	}
	
	@OnClick(R.id.title) 
	public void titleView(View v) {
		// Shows the up arrow while the popup is open; both an item click and dismiss restore the
		// down arrow.
		titleView.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, R.drawable.icon_title_right_uparrow, 0);
		dynamicTitles = getResources().getStringArray(R.array.broker_list);
		// The popup is created once and reused, while its listener is replaced on every tap.
		if (opt == null) {
			opt = new TitlePopup(context);
			opt.addAction(dynamicTitles); 
		}
		opt.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				titleView.setText(item.mTitle.toString());
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_downarrow, 0);
				// A position above 1 keeps the previous broker but still triggers a reload.
				if ( position == 0) { //超交易
					mBroker = BROKER_CHAOJIAOYI;
				} else if (position == 1) { //	执行的是中山证券
					mBroker = BROKER_ZHONGSHAN;
				}
				// 重新加载数据
				loadTradeData(); 
			}
			@Override
			public void dismiss() {
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_downarrow, 0);
			}
		});
		opt.showBottomAt(v);
	}
	
	/**
	 * 初始化交易信息
	 */
	private void loadTradeData() {
		if (BROKER_CHAOJIAOYI.equals(mBroker)) { // 超交易
			initChaojiaoyi();
		} else if (BROKER_ZHONGSHAN.equals(mBroker)) { // 中山证券
			initZhongshan();
		}
	}
	
	
	// 股票数量点击事件
	@OnClick({R.id.rl_tread_info_two,
		R.id.rl_tread_info_three,
		R.id.rl_tread_info_four,
		R.id.rl_tread_info_all,
		R.id.bt_tread_num_reduction,
		R.id.bt_tread_num_add})
	private void onItemClick(View v) {
		// Clicks are ignored until a max-quantity response has set isSell to true.
		if (isSell) {
	       switch (v.getId()) {
	       // The value passed is the divisor applied to the maximum quantity: 2, 3 or 4 for the
	       // fractions and 1 for "all".
	       case R.id.rl_tread_info_two: // 1/2
	    	   setChangeData(2);
	    	   break;
	       case R.id.rl_tread_info_three: // 1/3
	    	   setChangeData(3);
	    	   break;
	       case R.id.rl_tread_info_four: // 1/4
	    	   setChangeData(4);
	    	   break;
	       case R.id.rl_tread_info_all: // 全部
	    	   setChangeData(1);
	    	   break;
	       case R.id.bt_tread_num_reduction://减少
	    	   // Subtracts one lot but never goes below 100; for example 300 becomes 200, and 100
	    	   // becomes 0 and is reset to 100. Text that is not a number throws
	    	   // NumberFormatException.
	    	   int tvreductionNum = Integer.valueOf(tvTreadInfoNum.getText().toString());
	    	   int reductionNum = tvreductionNum - Integer.valueOf(INITNUM);
	    	   if (reductionNum <= 0) { // 判断是否 <=0
	    		   reductionNum = Integer.valueOf(INITNUM);
				}
	    	   String reduction = new String();
	    	   // String.valueOf is static, so the new String instance plays no part in the result.
	    	   tvTreadInfoNum.setText(reduction.valueOf(reductionNum));
	    	   break;
	       case R.id.bt_tread_num_add:// 增加 
	    	   int tvOldAddNum = Integer.valueOf(tvTreadInfoNum.getText().toString());
	    	   // Adds one lot; for example 200 becomes 300.
	    	   int num = tvOldAddNum + Integer.valueOf(INITNUM);
	    	   String addnum = new String();
	    	   tvTreadInfoNum.setText(addnum.valueOf(num));
	    	   break;
	       } 
		}
			
	}
	
	/**
	 * 设置点击条目的数据信息
	 * @param type
	 */
	private void setChangeData(int type) {
		// Drops the first character when the label contains ￥; the price label set in this class
		// always starts with that sign.
		String pic = tvTreadBottomPic.getText().toString();
		if (pic.indexOf("￥") != -1) {
			pic = pic.substring(1, pic.length());
		}
		String all = tvTreadBottomMaxNun.getText().toString();
		// Integer division, then rounding down to a whole lot. For example, a maximum of 1050
		// gives 525 and then 500 at 1/2, and 350 and then 300 at 1/3.
		int num = Integer.valueOf(all) / type;
		if (num % 100 != 0) {
			num = num - num % 100;
		}
		
		String numStr = String.valueOf(num); // 将最大可卖的股数字符串化
		
		float tempPic;
		
		// A result below one lot (say a maximum of 150 at 1/2, which gives 75 and then 0) forces
		// the quantity to 100 and shows the funds unchanged.
		if (num < Integer.valueOf(INITNUM)) { // 如果小于100
			tvTreadInfoNum.setText(INITNUM);
			tempPic = Float.valueOf(assets); // 总资产就是原有的可用资金
			num = Integer.valueOf(INITNUM);
			numStr = INITNUM;
		}else if (this.type != null && this.type.equals("Sell")) { // 卖
			// A sell adds the proceeds: assets 1000, price 10.5 and 200 shares give 3100. A buy
			// subtracts the cost: assets 5000 gives 2900.
			tempPic = Float.valueOf(assets) + Float.valueOf(pic) * num;
		} else { // 买入的话
			tempPic = Float.valueOf(assets) - Float.valueOf(pic) * num;
		}
		
		// Always prints two decimals with a leading zero below 1. For example, 1250 becomes
		// "1250.00" and 0.5 becomes "0.50".
		DecimalFormat df = new DecimalFormat("#######0.00");
		// Order value is price times quantity; for example 10.5 × 200 is shown as "￥2100.00".
		tvTreadBottomStkavailable.setText("￥" + df.format(Float.valueOf(pic) * num)); // 总资产
		tvTreadInfoNum.setText(numStr); // 可用股数
		// Unlike the order value, the funds are not formatted by df, so 2900 appears as "￥2900.0".
		tvTreadBottomAvailable.setText("￥"+String.valueOf(tempPic)); // 可用资金
	}
	
	
	/**
	 * 获取最大可用交易数量 
	 * @param method
	 */
	private void httpGetMaxNum(String method) {
		// Builds JSON with userId and stkCode, encrypts it with the key in the veldevo_publicKey
		// resource via TradeUtil.rasEncrypt, URL-encodes it and posts it as "data" beside
		// "method". The reply comes back as code 15. On any exception the trace is printed and no
		// request is sent.
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		String uri = context.getResources().getString(
				R.string.chaojiaoyiTradeInterfaceUrl);
		try {
			jsonObject.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
			jsonObject.put("stkCode", stockCode); // 股票代码
			String publicKey = context.getResources().getString(
					R.string.veldevo_publicKey);
			String data = TradeUtil.rasEncrypt(jsonObject.toString(), publicKey);
			params.addBodyParameter("method", method);
			params.addBodyParameter("data", URLEncoder.encode(data, "UTF-8"));
			mHttpService.sendRequestPost(uri, params, 15, context);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Routes by mBroker: CHAOJIAOYI posts the order, ZHONGSHAN opens a web page.
	 */
	@OnClick(R.id.bt_tread_submit)
	private void submit(View v) {
		if (BROKER_CHAOJIAOYI.equals(mBroker)) { // 超交易
			tradeChaojiaoyi();
		} else if (BROKER_ZHONGSHAN.equals(mBroker)) {
			tradeZhongshan();
		}
	}

	/**
	 * 超交易交易操作
	 */
	private void tradeChaojiaoyi() {
		// The Sell/Buy tag is stored for the share screen that response 16 may open.
		if (type != null && type.equals("Sell")) { // 卖出
			httpRequestTreadStock(mType_sellStock); // 请求接口
			tradeType = "Sell"; // 标志为卖
		} else if (type != null && type.equals("Buy")) { // 买入
			httpRequestTreadStock(mType_buyStock); // 请求接口
			tradeType = "Buy"; // 标志为买
		}
	}
	
	/**
	 * 中山交易操作
	 */
	private void tradeZhongshan() {
		// ZHONGSHAN orders are not posted from here; the quantity and price are handed to
		// WebViewActivity instead.
		if (type != null && type.equals("Sell")) { // 卖出
			openWeb(mType_sellStock); // 打开交易页面
		} else if (type != null && type.equals("Buy")) { // 买入
			openWeb(mType_buyStock); // 打开交易页面
		}
	}
	
	
	/**
	 * 获取股价
	 */
	private void httpGetData() {
		// A GET request with stockCode in the query, sent without a dialog and answered as code 5.
		String uri = new StringBuilder(context.getResources().getString(
				R.string.stockInterfaceUrl)).append("/stock/getList.action?&stockCode=")
				.append(stockCode).toString();
		mHttpService.sendRequesNoDialogtGet(uri, 5);
	}

	/**
	 * 处理股价数据
	 * @param jsonStr
	 */
	private void handlePicData(String jsonStr) {
		try {
			// Reads RESULT[i].bj.RESULT.close. Every array item overwrites the labels and sends
			// another request 42, so n items mean n requests.
			if (jsonStr != null && !jsonStr.equals("")) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONArray arry = jsonObj.getJSONArray("RESULT");
				for (int i = 0; i < arry.length(); i++) {
					JSONObject obj = (JSONObject) arry.get(i);
					JSONObject bjObj = obj.getJSONObject("bj");
					JSONObject closeObj = bjObj.getJSONObject("RESULT");
					//当前价
					tvtockPrice.setText(closeObj.getString("close"));
					DecimalFormat df = new DecimalFormat("#######0.00");
					// The value label is close × 100 with two decimals and no ￥ sign; for example
					// 12.3 becomes "1230.00".
					String tempVal = df.format(Double.valueOf(closeObj.getString("close")) * 100);
					//总资产设为收盘价*100
					tvTreadBottomStkavailable.setText(tempVal); 
					// set pic
					tvTreadBottomPic.setText("￥" + closeObj.getString("close"));
					
					GetTradeNum("selectSellNumber"); // 根据股价查询可卖股数
				}
			}
		} catch (Exception e) {
			// Any parse or conversion error, including a missing key, ends in this toast.
			Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * 处理中山证券交易数据 —— 打开浏览器交易
	 * @param mType
	 */
	private void openWeb(String mType) {
		// Passes mType (buyStock or sellStock), qty, price and stkcode as the text currently shown
		// in the form.
		Intent inten = new Intent(context,WebViewActivity.class);
		inten.putExtra("mType", mType);
		inten.putExtra("qty", tvTreadInfoNum.getText().toString());
		inten.putExtra("price", tvtockPrice.getText().toString());
		inten.putExtra("stkcode", stockCode);
		startActivity(inten);
	}

	/**
	 * 超交易交易操作
	 */
	private void httpRequestTreadStock(String method) {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		String uri = context.getResources().getString(
				R.string.chaojiaoyiTradeInterfaceUrl);
		try {
			// The price label's first character (the ￥ sign) is removed; for example "￥10.5"
			// becomes "10.5".
			String pic = tvTreadBottomPic.getText().toString();
			jsonObject.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
			jsonObject.put("stkCode", stockCode); // 股票代码
			jsonObject.put("stkPic", pic.substring(1, pic.length())); // 股价
			// The name and nickname are URL-encoded inside the JSON, and the whole encrypted
			// payload is URL-encoded again below.
			jsonObject.put("stkName", URLEncoder.encode(stockName,"UTF-8"));  // 股票名称
			jsonObject.put("stockNum",tvTreadInfoNum.getText().toString()); // 委托数量
			/*******分享用户的头像和用户名称**********/
			jsonObject.put("portrait", VeldeVoApplication.self.getUserInfoEntity().getPortrait());
			jsonObject.put("nickname", URLEncoder.encode(VeldeVoApplication.self.getUserInfoEntity().getUserName(), "utf-8"));
			
			String publicKey = context.getResources().getString(R.string.veldevo_publicKey);
			String data = TradeUtil.rasEncrypt(jsonObject.toString(), publicKey);
			params.addBodyParameter("method", method);
			params.addBodyParameter("data", URLEncoder.encode(data, "UTF-8"));
			// The reply is handled as code 16 in onSuccess.
			mHttpService.sendRequestPost(uri, params, 16, context); //http请求交易
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(HttpException e, String str) {
		// Only shows the failure text; isSell and the button state stay as they were.
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		// TradeUtil.handleData turns the raw reply into JSON text, or null, which is ignored.
		// resultCode 1 enables trading and fills the price, funds and limit (max_sell for Sell,
		// otherwise max_buy).
		if (requestCode == 15) { //获取最大可买
			String jsonStr = TradeUtil.handleData(responseInfo.result, context);
			if (jsonStr != null) {
				try {
					JSONObject josnObject = new JSONObject(jsonStr);
					JSONObject resultObject = josnObject.getJSONObject("result");
					int resultCode = resultObject.getInt("resultCode");
					String msg = resultObject.getString("message");
					if (resultCode == 1) { // 正常交易
						isSell = true; // 可以交易
						tvtockPrice.setText(String.valueOf(josnObject.getDouble("stock_price"))); // 委托价
						tvTreadBottomPic.setText("￥"+String.valueOf(josnObject.getDouble("stock_price")));// 当前股价
						assets = String.valueOf(josnObject.getDouble("assets")); // 可用
						
						if(type != null && type.equals("Sell")) { // 卖出
							tvTreadBottomMaxNun.setText(String.valueOf(josnObject.getInt("max_sell"))); // 可卖股
						} else { // 买入
							tvTreadBottomMaxNun.setText(String.valueOf(josnObject.getInt("max_buy")));
						}
						// 总资产是当前股价 * 100
						tvTreadBottomStkavailable.setText("￥"+String.valueOf(josnObject.getDouble("stock_price")*Integer.valueOf(INITNUM)));
						// 可用余额
						tvTreadBottomAvailable.setText("￥"+Float.valueOf(assets));
						// 按钮可用
						btSubmit.setEnabled(true); // set true
						btSubmit.setBackground(context.getResources().getDrawable(R.drawable.btn_dark_selector)); 
					} else { // 其他信息 比如 99询价休盘中 提示并且不可以交易
						VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
						dialog.setmContext(context);
						dialog.showMsgDialog(msg);
						isSell = false; // 不可以交易
						tvTreadTip.setText("休盘中..."); // 显示提示信息
						btSubmit.setEnabled(false); // 置灰
						btSubmit.setBackgroundColor(context.getResources().getColor(R.color.base_color_text_gray));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 16) { // 处理交易委托返回的数据
			// Text without "result" is shown raw in a dialog. Otherwise resultCode 1 opens the
			// share dialog, while other codes show the message. A null result shows "服务器异常".
			String jsonStr = TradeUtil.handleData(responseInfo.result, context);
			if (jsonStr != null) {
				try {
					if (jsonStr.indexOf("result") == -1) {
						VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
						dialog.setmContext(context);
						dialog.showMsgDialog(jsonStr);
						
					} else {
						JSONObject jsonobject = new JSONObject(jsonStr);
						JSONObject resultObject = jsonobject.getJSONObject("result");
						int resultCode = resultObject.getInt("resultCode");
						String msg = resultObject.getString("message");
						
						VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
						dialog.setmContext(context);
						if (resultCode == 1) { // set dialog
							// The left choice opens TreadListActivity and closes this form.
							View.OnClickListener leftListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(TreadInfoActivity.this,TreadListActivity.class);
									startActivity(intent);
									finish();
								}
							};
							
							// The right choice opens DynamicPublishedActivity with the trade
							// details taken from the form as it is now, then closes this form.
							View.OnClickListener rightListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(TreadInfoActivity.this.context,DynamicPublishedActivity.class);
									intent.putExtra("mType", "share_trade");
									intent.putExtra("tradeType", tradeType);
									intent.putExtra("stockName", stockName);
									intent.putExtra("stockCode", stockCode);
									intent.putExtra("tradeNum", tvTreadInfoNum.getText().toString());
									intent.putExtra("tradePrice", tvtockPrice.getText().toString());
									TreadInfoActivity.this.context.startActivity(intent);
									finish();
								}
							};
							dialog.showShareDialog(msg, leftListener, rightListener);
						} else {
							dialog.showMsgDialog(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(context);
				dialog.showMsgDialog("服务器异常");
			}
		} else if (requestCode == 42) { // 获取最大可买数量 中山证券
			// The raw body is parsed directly, without TradeUtil.handleData. On error_no "0" the
			// last maxstkqty in results wins; any other code shows error_info and disables
			// trading.
			String jsonStr = responseInfo.result;
			if (jsonStr != null && !jsonStr.equals("")) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					String resultCode = json.getString("error_no");
					String errorInfo	 = json.getString("error_info");
					if ("0".equals(resultCode)) { // 正常交易
						JSONArray array = json.getJSONArray("results");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = (JSONObject) array.get(i);
								String maxstkqty = obj.getString("maxstkqty"); // 最大可用
								tvTreadBottomMaxNun.setText(maxstkqty); // 最大可买股数
							}
							isSell = true; // 可以交易
							btSubmit.setEnabled(true); // 正常
							btSubmit.setBackground(context.getResources().getDrawable(R.drawable.btn_dark_selector)); 
						}
					} else {
						VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
						dialog.setmContext(context);
						dialog.showMsgDialog(errorInfo);
						isSell = false; // 不可以交易
						btSubmit.setEnabled(false); // 置灰
						btSubmit.setBackgroundColor(context.getResources().getColor(R.color.base_color_text_gray));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
	    
		} else if (requestCode == 34) { // 查询账户可用余额
			// Funds reply for the ZHONGSHAN path; it updates assets, which setChangeData uses
			// later.
			handleAssets(responseInfo.result);

		} else if (requestCode == 5) { //处理股价
			// Quote reply; it fills the price and then chains into request 42.
			try {
				handlePicData(responseInfo.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}  		
	}
	/**
	 * 查询资产信息
	 */
	private void handleAssets(String jsonStr) {
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				String resultCode = jsonObj.getString("error_no");
				// Only error_no "0" is handled, and only the first result is read. Other codes
				// leave the funds label and assets unchanged.
				if ("0".equals(resultCode)) {
					JSONArray arry = jsonObj.getJSONArray("results");
					if (arry != null && arry.length() > 0) {
						JSONObject resultObj = arry.getJSONObject(0);
						// A missing fundavl key makes get throw JSONException, which ends in the
						// toast below.
						if (resultObj.get("fundavl") != null) { // 可用资金
							tvTreadBottomAvailable.setText("￥"+resultObj.get("fundavl").toString());
							assets = resultObj.get("fundavl").toString();
						}
					}
				}
			} catch (JSONException e) {
				Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}	
	}

}
