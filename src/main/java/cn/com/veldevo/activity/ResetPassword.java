/*
 * Last step of two flows, chosen by the "model" intent extra. For ForgetPassword.model it sets a
 * new password. For RegisterActivity.model it collects a nickname and a password to create the
 * account. finishResetPassword validates the input and calls httpRequest. httpRequest posts plain
 * form fields for registration, or encrypted and signed JSON that includes the SMS code otherwise,
 * with requestCode 13 in both cases. onSuccess hands the response to redirectLogin, which shows
 * the server message and opens LoginActivity when the result code is 1.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.utils.TradeUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPassword extends BaseActivity implements HttpServiceCallback {

	private final String TAG = ResetPassword.class.getSimpleName();
	/**
	 * Minimum password length accepted by finishResetPassword.
	 */
	private final int PASSWORD_LENG = 6;
	/**
	 * Platform value sent with the registration request only.
	 */
	private final String mPlatform = "1";
	@ViewInject(R.id.et_newPwd)
	EditText et_newPwd;
	@ViewInject(R.id.et_newPwd_confirm)
	EditText et_newPwd_confirm;
	@ViewInject(R.id.btn_finish)
	Button btn_finish;
	@ViewInject(R.id.et_username)
	EditText et_username;
	@ViewInject(R.id.ll_username)
	private LinearLayout mLLUsername;
	private Context mContext;
	private HttpService mHttpService;
	private String model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd_layout);
		ViewUtils.inject(this);
		mContext = this;
		mHttpService = HttpService.getInstance();
		model = getIntent().getStringExtra("model");
		// When model is null or matches neither flow, no title is set, and the hints and username
		// row stay as the layout defines them.
		if (model!=null){
			if (model.equals(ForgetPassword.model)) {
				initTitle(this, getResources().getString(R.string.resetPassWord_text));
				mLLUsername.setVisibility(View.GONE);
				et_newPwd_confirm.setHint(getResources().getString(R.string.confirm_password));
				et_newPwd.setHint(getResources().getString(R.string.news_password));
			} else if(model.equals(RegisterActivity.model)){
				initTitle(this, getResources().getString(R.string.perfect_userinfo));
				mLLUsername.setVisibility(View.VISIBLE);
				et_newPwd_confirm.setHint(getResources().getString(R.string.confirm_password));
				et_newPwd.setHint(getResources().getString(R.string.password));
			}
		}
		//友盟分析禁止默认分页和禁止Activity自动分析
		MobclickAgent.setDebugMode( true );
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);
	}

	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHttpService.setmCallback(this);
	}

	@OnClick(R.id.btn_finish)
	public void finishResetPassword(View v) {
		String newPassword = et_newPwd.getText().toString();
		String newpassword_confirm = et_newPwd_confirm.getText().toString();
		// The nickname is required only in registration mode. After that the checks are: new
		// password empty, confirmation empty, mismatch, then length. For example, "abc12" typed in
		// both fields passes the match check but fails the length check, since 5 is less than 6.
		if(model != null && model.equals(RegisterActivity.model) && et_username.getText().toString().equals("")){
			Toast.makeText(mContext, getResources().getString(R.string.username_error_tip), Toast.LENGTH_LONG).show();
		}else if (newPassword.equals("")) {
			Toast.makeText(mContext, getResources().getString(R.string.news_password_error), Toast.LENGTH_LONG).show();
		} else if (newpassword_confirm.equals("")) {
			Toast.makeText(mContext, getResources().getString(R.string.confirm_password_error), Toast.LENGTH_LONG).show();
		} else if (!newPassword.equals(newpassword_confirm)) {
			Toast.makeText(mContext, getResources().getString(R.string.confirm_userinfo_password_error), Toast.LENGTH_LONG).show();
		} else if (newPassword.length() < PASSWORD_LENG) {
			Toast.makeText(mContext, getResources().getString(R.string.confirm_userinfo_simpleness_error), Toast.LENGTH_LONG).show();
		} else {
			httpRequest(newPassword);
		}
	}

	/**
	 * 设置请求的url
	 */
	private void httpRequest(String newPassword) {
		RequestParams requestParams = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			// Registration sends its fields unencrypted. The other flow encrypts the JSON with the
			// public key and signs the result with the private key, in the same way
			// RegisterActivity.getRSAParams does.
			if (model!=null && model.equals(RegisterActivity.model)){
				requestParams.addBodyParameter("nickname", et_username.getText().toString());
				requestParams.addBodyParameter("platform", mPlatform);
				requestParams.addBodyParameter("loginName", getIntent().getStringExtra("mobile"));
				requestParams.addBodyParameter("password", newPassword);
			}else {
				json.put("loginName", getIntent().getStringExtra("mobile"));
				json.put("password", newPassword);
				json.put("verifyCode", getIntent().getStringExtra("securityCode"));
				String pubK = mContext.getResources().getString(R.string.veldevo_publicKey);
				String priK = mContext.getResources().getString(R.string.veldevo_privateKey);
				String data = TradeUtil.rasEncrypt(json.toString(), pubK);
				String sign = URLEncoder.encode(TradeUtil.signRas(data, priK), "UTF-8");
				requestParams.addBodyParameter("sign", sign);
				requestParams.addBodyParameter("data", URLEncoder.encode(data, "UTF-8"));
			}

			// Both flows use requestCode 13. Only the endpoint path differs.
			if (model!=null && model.equals(RegisterActivity.model)){
				String url = mContext.getString(R.string.interfaceUrl) + mContext.getString(R.string.user_register);
				mHttpService.sendRequestPost(url, requestParams, 13, mContext);
			}else {
				String url = mContext.getString(R.string.interfaceUrl) + mContext.getString(R.string.user_forgetPassword);
				mHttpService.sendRequestPost(url, requestParams, 13, mContext);
			}



		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置密码成功，跳转登录面
	 */
	private void redirectLogin(String resultInfo) {
		try {
			// The result code comes from HandleDataUtil, and the message is read from
			// result.message. If either lookup throws, the error is logged and no toast is shown.
			int code = HandleDataUtil.getResultCode(resultInfo);
			JSONObject jsonObject = new JSONObject(resultInfo);
			JSONObject resultJson = jsonObject.getJSONObject("result");
			String message = resultJson.getString("message");
			if (code == 1) {
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				// LoginActivity is started on success, but this activity is not finished here.
				Intent intent = new Intent(ResetPassword.this, LoginActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			DebugLog.e(e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		DebugLog.e(msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		// Codes 13 and 14 are handled the same way. Only 13 is sent from this activity.
		if(requestCode == 13 ) {
			redirectLogin(responseInfo.result);
		} else if(requestCode == 14 ){
			redirectLogin(responseInfo.result);
		}
	}
}
