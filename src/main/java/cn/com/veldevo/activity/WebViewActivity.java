/*
 * Shows a web page in a WebView whose address depends on the "mType" intent extra. onCreate picks
 * a title and a URL builder for that type. Each builder checks for a logged-in user on the
 * application and gathers merid, custno and any type-specific fields into a JSON object.
 * getOpenWebUrl encrypts and signs that object and appends it as the data and sign query
 * parameters. initWeb loads the finished address and keeps later navigation inside the same view,
 * while onResume and onPause bracket analytics page tracking.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title：WebViewActivity.java
 * @Description：WebView展示的Activity
 */
public class WebViewActivity extends BaseActivity{
	
	/**
	 * Page name passed to the analytics page start and end calls, so this screen is timed under
	 * this label.
	 */
	private final String TAG = "WebViewActivity";
	private Context mContext;
	/**标题栏*/
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	/** webView控制类 */
	private WebView mWebView;
	/**
	 * 类型 open  开户
	 * bing 绑定
	 * bankSecuritiesTransfer 银证转账
	 * cancellation 注销
	 * */
	private String mType;
	private PopupWindow mPopupWindow;
	/**
	 * Read from intent extras only for the "bing" type; identity is later sent as idno by
	 * initBingAccountUrl.
	 */
	private String identity;
	private String name;
	/**
	 * Order fields filled from intent extras only for "sellStock" and "buyStock", before
	 * initTradeStock copies them into the payload; for other types they stay null.
	 */
	private String qty;
	private String price;
	private String stkcode;
	
	/**
	 * Empty until onCreate reads the returnUrl resource; the open, bind and transfer builders
	 * append a fixed action path to it to form their returnUrl parameter.
	 */
	private String returnURl = "";
	
	/**
	 * tabval codes sent by initBottom; onCreate maps each list-style type to one of them, e.g.
	 * "position" sends "1" and "delivery" sends "7".
	 */
	private String TABVAL_RECORD = "4";
	private String TABVAL_DAYTRADE = "5";
	private String TABVAL_ENTRUSTDAY = "2";
	private String TABVAL_HISTORYTRADE = "3";
	private String TABVAL_TRANSFERACCOUNT = "6";
	private String TABVAL_DELIVERY = "7";
	private String TABVAL_POSITION = "1";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    	setContentView(R.layout.chao_webs);
    	
    	mContext = this;
    	mWebView = (WebView) findViewById(R.id.web_view);
    	// Assigned here after setContentView, so the field does not depend on the annotation
    	// injection, which ran before the layout was set.
    	mTitleLayout = (HeaderTitleLayout) findViewById(R.id.titleLayout);
    	
    	returnURl = mContext.getResources().getString(R.string.returnUrl);
    	
    	
    	// The type chooses both the title and the builder; a type matching no branch leaves url as
    	// "", and that empty string is what initWeb loads.
    	mType = getIntent().getStringExtra("mType");
    	String url = "";
    	if (mType.equals("open")) {	
    		mTitleLayout.showTitle(getResources().getString(R.string.tv_open));
    		String openUrl = mContext.getResources().getString(R.string.openAccount);
    		url = initOpenAccountUrl(openUrl);
		}else if(mType.equals("bing")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_bing));
			identity = getIntent().getStringExtra("identity");
			name = getIntent().getStringExtra("name");
			String bingUrl = mContext.getResources().getString(R.string.bingAccount);
			url = initBingAccountUrl(bingUrl);
		}else if (mType.equals("bankSecuritiesTransfer")) {
			mTitleLayout.showTitle(getResources().getString(R.string.tv_bankSecuritiestransfer));
			String bankSecuritiesTransferUrl = mContext.getResources().getString(R.string.bankSecuritiesTransfer);
			url = initBankSecuritiesTransferUrl(bankSecuritiesTransferUrl);
		}else if(mType.equals("record")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_record));
			url = initBottom(TABVAL_RECORD);
		}else if(mType.equals("entrustbay")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_entrustbay));
			url = initBottom(TABVAL_ENTRUSTDAY);
		}else if(mType.equals("historyentrust")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_historyentrust));
			url = initBottom(TABVAL_HISTORYTRADE);
		}else if(mType.equals("daytrade")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_daytrade));
			url = initBottom(TABVAL_DAYTRADE);
		}else if(mType.equals("historytrade")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_historytrade));
			url = initBottom(TABVAL_HISTORYTRADE);
		}else if(mType.equals("transferaccounts")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_transferaccounts));
			url = initBottom(TABVAL_TRANSFERACCOUNT);
		}else if(mType.equals("delivery")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_delivery));
			url = initBottom(TABVAL_DELIVERY);
		}else if(mType.equals("cancellation")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_cancellation));
			String cancellationUrl = mContext.getResources().getString(R.string.cancellation);
			// Cancellation reuses the transfer builder with a different base address, so it sends
			// the same merid, custno and returnUrl fields.
			url = initBankSecuritiesTransferUrl(cancellationUrl);
		}else if(mType.equals("position")){
			mTitleLayout.showTitle(getResources().getString(R.string.tv_position));
			url = initBottom(TABVAL_POSITION);
		}else if(mType.equals("sellStock")){
			mTitleLayout.showTitle("卖出");
			qty = getIntent().getStringExtra("qty");
			price = getIntent().getStringExtra("price");
			stkcode = getIntent().getStringExtra("stkcode");
			String buyUrl = getResources().getString(R.string.sell);
			// Sell and buy differ only in their titles and in the base address resource passed to
			// initTradeStock.
			url = initTradeStock(buyUrl);
		}else if(mType.equals("buyStock")){
			qty = getIntent().getStringExtra("qty");
			price = getIntent().getStringExtra("price");
			stkcode = getIntent().getStringExtra("stkcode");
			mTitleLayout.showTitle("买入");
			String buyUrl = getResources().getString(R.string.buy);
			url = initTradeStock(buyUrl);
		}
		
		initWeb(url);
		
		// Debug mode is on and automatic activity tracking is off, so page timing comes only from
		// the onPageStart and onPageEnd calls in onResume and onPause.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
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
     * @Title：initTradeStock
     * @Description：生成买入/卖出股票的加密地址
     * @param url
     * @return String 返回类型
     */
    private String initTradeStock(String url) {
    	// With no logged-in user there is no custno, so a toast is shown and an empty address is
    	// returned for initWeb to load.
    	if (VeldeVoApplication.self.getUserInfoEntity() == null) {
    		Toast.makeText(mContext, "获取用户登录信息失败", Toast.LENGTH_LONG).show();
    		return "";
    	}
    	JSONObject jsonObj = new JSONObject();
    	// orderno is the current local time to the second, e.g. an order at 09:05:03 gives a
    	// 14-digit value ending in 090503; two orders placed in the same second get the same
    	// number.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
        	jsonObj.put("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
        	jsonObj.put("orderno", sdf.format(new Date()));
        	jsonObj.put("price", price);
			jsonObj.put("qty", qty);
			jsonObj.put("stkcode", stkcode);
			jsonObj.put("merid", getResources().getString(R.string.merid));
			url = getOpenWebUrl(jsonObj, url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}
    
	/**
     * @Title：initBottom
     * @Description：查询底部条内容
     * @param tabval
     * @return String 返回类型
     */
    private String initBottom(String tabval) {
    	// Same login guard as initTradeStock: a toast and an empty address.
    	if (VeldeVoApplication.self.getUserInfoEntity() == null) {
    		Toast.makeText(mContext, "获取用户登录信息失败", Toast.LENGTH_LONG).show();
    		return "";
    	}
    	JSONObject jsonObj = new JSONObject();
        try {
        	jsonObj.put("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
        	jsonObj.put("tabval", tabval);
			jsonObj.put("merid", getResources().getString(R.string.merid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every list tab shares the bottom resource address; only tabval in the encrypted payload
		// tells them apart.
		String url = mContext.getResources().getString(R.string.bottom);
		url = getOpenWebUrl(jsonObj, url);
		return url;
	}

    /**
     * @Title：initBankSecuritiesTransferUrl
     * @param bankSecuritiesTransferUrl
     * @return String 返回类型
     */
    private String initBankSecuritiesTransferUrl(String bankSecuritiesTransferUrl) {
    	try {
			if(VeldeVoApplication.self.getUserInfoEntity() != null){
				JSONObject jsonObject = new JSONObject(); 
				jsonObject.put("merid", getResources().getString(R.string.merid));
				jsonObject.put("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
				// Open-account, binding and this builder all append the same action path to the
				// configured base to form returnUrl.
				jsonObject.put("returnUrl", returnURl + "/stockTrade/stkTradeReMsg!callBeakAccountBindMsg.action");
				bankSecuritiesTransferUrl = getOpenWebUrl(jsonObject, bankSecuritiesTransferUrl);
				
			}else{
				// Without a user this builder returns the base address unchanged, unlike
				// initBottom and initTradeStock, which return "".
				Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return bankSecuritiesTransferUrl;
    }

	/** 加密并签名参数，拼接到地址后 */
	private String getOpenWebUrl(JSONObject json, String url) {
		try {
			// The JSON text is encrypted with one key resource, and the resulting ciphertext, not
			// the plain JSON, is signed with another.
			String data = TradeUtil.rasEncrypt(json.toString(), getResources().getString(R.string.zhongshan_publicKey));
			String sign = TradeUtil.signRas(data, getResources().getString(R.string.veldevo_privateKey));
			// Both values are URL-encoded as UTF-8 so that reserved characters in them survive the
			// query string.
			url += "?data=" + URLEncoder.encode(data, "utf-8") + "&sign=" + URLEncoder.encode(sign, "utf-8");
		} catch (Exception e) {
			// On any failure only a toast reports it, and the address comes back with no query
			// parameters.
			Toast.makeText(mContext, "数据加密异常", Toast.LENGTH_SHORT).show();
		}
		return url;
	}

    /**
     * @Title：initOpenAccountUrl
     * @param openUrl
     * @return String 返回类型
     */
    private String initOpenAccountUrl(String openUrl) {
    	try {
			// Sends the same three fields as the transfer builder: merid, custno and returnUrl.
			if(VeldeVoApplication.self.getUserInfoEntity() != null){
				JSONObject jsonObject = new JSONObject(); 
				jsonObject.put("merid", getResources().getString(R.string.merid));
				jsonObject.put("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
				jsonObject.put("returnUrl", returnURl + "/stockTrade/stkTradeReMsg!callBeakAccountBindMsg.action");
				openUrl = getOpenWebUrl(jsonObject, openUrl);
			}else{
				Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return openUrl;
    }

    /**
     * @Title：initBingAccountUrl
     * @param bingUrl
     * @return String 返回类型
     */
    private String initBingAccountUrl(String bingUrl) {
    	try {
			if(VeldeVoApplication.self.getUserInfoEntity() != null){
				JSONObject jsonObject = new JSONObject(); 
				jsonObject.put("merid", getResources().getString(R.string.merid));
				jsonObject.put("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
				jsonObject.put("returnUrl", returnURl + "/stockTrade/stkTradeReMsg!callBeakAccountBindMsg.action");
				// The only builder that adds idno, taken from the identity extra that onCreate
				// reads before calling it.
				jsonObject.put("idno", identity);
				bingUrl = getOpenWebUrl(jsonObject, bingUrl);
			}else{
				Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return bingUrl;
    }

	private void initWeb(String url) {
		// Loading starts first; the settings below take effect for this view from this point on.
		mWebView.loadUrl(url);// 载入网页
        //键盘弹出优先获取焦点
        mWebView.requestFocusFromTouch();
        WebSettings mWebSettings = mWebView.getSettings();  
        mWebSettings.setJavaScriptEnabled(true);   
        mWebSettings.setAllowFileAccess(true);  
        //显示放大缩小按钮
        mWebSettings.setBuiltInZoomControls(true);
        // 覆写shouldOverrideUrlLoading实现，内部获取网页
        mWebView.setWebViewClient(new WebViewClient(){
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	 // Each link the page follows is loaded in this same view, and returning true
            	 // tells the framework the navigation was handled here.
            	 view.loadUrl(url);
            	 return true;
             }
        });
	}
}
