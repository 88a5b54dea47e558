/*
 * Hosts an embedded WebView used to open a trading account or bind an existing trade account. Each
 * button click builds a JSON object of merchant id and user id, plus the typed ID number when
 * opening an account. It encrypts that JSON with a public key resource, signs the encrypted string
 * with a private key resource and loads the resulting URL in the WebView.
 */
package cn.com.veldevo.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.utils.BaiduUtil;
import cn.com.veldevo.utils.TradeUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 开户交易
 */
public class TradeFragment extends Fragment 
{

	/** 根布局 **/
	private View parentView;

	/** 输入身份证号码 **/
	@ViewInject(R.id.et_idno)
	private EditText edIdNo;

	/** webView 调用网页 **/
	@ViewInject(R.id.web)
	private WebView web;
	private final String TAG = "TradeFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		parentView = inflater.inflate(R.layout.trade_fragment, container, false);
		MobclickAgent.openActivityDurationTrack(false);
		// Injection fills web and edIdNo from the inflated layout; initWebView needs web set, so
		// it runs afterwards.
		ViewUtils.inject(this, parentView);

		initWebView();
		return parentView;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	/** 加载网页 **/
	private void initWebView() 
	{
		WebSettings webSet = web.getSettings();

		webSet.setBuiltInZoomControls(true);// 设置为true
											// 启用内置缩放装置，用户可以使用手指放大缩小页面网页，然后你可以实施支持调整WebView的大小
		webSet.setJavaScriptEnabled(true); // 开启JS脚本

		web.setWebViewClient(new WebViewClient() 
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

	}

	/** 开户点击事件 **/
	@OnClick(R.id.btn_opencount)
	private void openAccountOnClick(View v) throws Exception 
	{
		String zhongshan_publickey = getResources().getString(R.string.zhongshan_publicKey);
		String veldevo_privatekey = getResources().getString(R.string.veldevo_privateKey);
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> temp = new HashMap<String, Object>();

		temp.put("merid", getResources().getString(R.string.merid));
		// custno is the logged-in user's id as a string; idno is taken as typed, so an empty field
		// sends an empty value.
		temp.put("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		temp.put("idno", edIdNo.getText().toString());
		String params = BaiduUtil.mapToJSON(temp);

		String https = getResources().getString(R.string.openAccount);

		// The signature is computed over the encrypted string, not over the plain JSON.
		String data = TradeUtil.rasEncrypt(params, zhongshan_publickey);
		String sign = TradeUtil.signRas(data, veldevo_privatekey);
		// Both values are URL-encoded as UTF-8 so reserved query characters survive; the URL has
		// the form openAccount?data=<encoded>&sign=<encoded>.
		String url = https + "?data=" + URLEncoder.encode(data, "UTF-8") + "&" + "sign=" + URLEncoder.encode(sign, "UTF-8");

		openAccountWebView(url);

	}

	/** 绑定交易账号 **/
	@OnClick(R.id.btn_tradercount)
	private void accountBind() throws Exception 
	{
		String zhongshan_publickey = getResources().getString(R.string.zhongshan_publicKey);
		String veldevo_privatekey = getResources().getString(R.string.veldevo_privateKey);
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> temp = new HashMap<String, Object>();

		temp.put("merid", getResources().getString(R.string.merid));
		temp.put("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));

		// Same payload as opening an account but without idno, sent to the same openAccount
		// address.
		String params = BaiduUtil.mapToJSON(temp);

		String https = getResources().getString(R.string.openAccount);

		String data = TradeUtil.rasEncrypt(params, zhongshan_publickey);
		String sign = TradeUtil.signRas(data, veldevo_privatekey);
		String url = https + "?data=" + URLEncoder.encode(data, "UTF-8") + "&" + "sign=" + URLEncoder.encode(sign, "UTF-8");

		openAccountWebView(url);
	}

	/** 开户WebView显示 **/
	private void openAccountWebView(final String openUrl) 
	{
		web.loadUrl(openUrl);
	}

}
