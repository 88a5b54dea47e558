/*
 * First step of registration. The user enters a mobile number, or any string containing '@', and
 * requests an SMS code. The user then enters that code and, with the agreement checked, has it
 * verified. On success the screen moves to ResetPassword in registration mode. Both requests go
 * through the shared HttpService instance, whose callback this activity sets in onStart, and
 * responses are told apart by requestCode: 0 for sending the code and 1 for verifying it. Payloads
 * are JSON encrypted and signed by getRSAParams. After a successful send, a 60-second countdown
 * locks the code button and the mobile field.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.bean.ResultObjEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.TextInputUtils;
import cn.com.veldevo.utils.TradeUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONObject;

@ContentView(R.layout.register_layout)
public class RegisterActivity extends BaseActivity implements HttpServiceCallback {

	private static final String TAG = RegisterActivity.class.getSimpleName();
	private Context mContext;
	private HttpService mHttpService;
	/**
	 * Passed to ResetPassword as the "model" extra. ResetPassword compares it with this value to
	 * switch into registration mode.
	 */
	public static String model="RegisterActivity";
	@ViewInject(R.id.rl_verifycode)
	private RelativeLayout rlVerifycode;
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.et_verify_code)
	private EditText et_verify_code;
	@ViewInject(R.id.tv_verifycode)
	private TextView tvVerifyCode;
	@ViewInject(R.id.cb_agreement)
	private CheckBox agreement;
	/**
	 * Mirrors the agreement checkbox: 1 when checked and 0 when unchecked. It starts at 1, so
	 * verification is blocked only after the listener sees an uncheck.
	 */
	private int mIsCheckedStatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ViewUtils.inject(this);
		ActivityManagerUitl.getInstance().addActivity(this);
		mHttpService = HttpService.getInstance();
		initTitle(this, mContext.getResources().getString(R.string.register_text));
		final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Drawable drawable;
				if (isChecked) {
					mIsCheckedStatus = 1;

					drawable = getResources().getDrawable(R.drawable.btn_check_on_selected);
					// setCompoundDrawables draws nothing for a drawable without bounds, so the
					// drawable's minimum size is applied first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				} else {
					drawable = getResources().getDrawable(R.drawable.btn_check_off_selected);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mIsCheckedStatus = 0;
				}
				buttonView.setCompoundDrawables(drawable, null, null, null);
			}
		});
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
		// Re-registers this activity as the HttpService callback each time it becomes visible.
		// ResetPassword registers itself on the same instance in its onStart.
		mHttpService.setmCallback(this);
	}

	@OnClick({R.id.rl_verifycode,R.id.bt_next_register })
	private void onItemClick(View v) {
		switch (v.getId()) {
			case R.id.rl_verifycode:
				// An empty field only shows a tip. Otherwise the input is accepted if it is a
				// mobile number per TextInputUtils or contains '@'. Rejected input is cleared.
				if ("".equals(et_mobile.getText().toString())) {
					Toast.makeText(mContext, getResources().getString(R.string.mobile_input_tip), Toast.LENGTH_LONG).show();
				} else {
					if (TextInputUtils.isMobile(et_mobile.getText().toString()) || et_mobile.getText().toString().indexOf("@") != -1) {
						httpGetVerifycode();
					} else {
						Toast.makeText(mContext, getResources().getString(R.string.mobile_error_tip), Toast.LENGTH_LONG).show();
						et_mobile.setText("");
					}
				}

				break;
			case R.id.bt_next_register:
				httpCheakVerifyCode();
				break;

		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching this activity's views after it is
		// destroyed.
		cdTimer.cancel();
		super.onDestroy();
	}

	/**
	 * 获取验证码
	 */
	private void httpGetVerifycode() {
		String mobile = et_mobile.getText().toString();
		try {
			JSONObject json = new JSONObject();
			json.put("loginName", mobile);
			String url = mContext.getString(R.string.interfaceUrl) + mContext.getString(R.string.getSmsCode);
			// requestCode 0 sends the response to the send-code branch of onSuccess.
			mHttpService.sendRequestPost(url, getRSAParams(json), 0, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证验证吗的可行性
	 */
	private void httpCheakVerifyCode() {
		String mobile = et_mobile.getText().toString();
		String verifyCode = et_verify_code.getText().toString();
		// The checks run in this order: mobile empty, code empty, agreement unchecked. The first
		// one that fails shows its toast, and no request is sent.
		if (mobile.equals("")) {
			Toast.makeText(mContext, getResources().getString(R.string.mobile_input_tip), Toast.LENGTH_LONG).show();
		} else if (verifyCode.equals("")) {
			Toast.makeText(mContext, getResources().getString(R.string.mobile_error_code), Toast.LENGTH_LONG).show();
		} else if (mIsCheckedStatus == 0) {
			Toast.makeText(mContext, getResources().getString(R.string.cb_agreement_error_tip), Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("loginName", mobile);
				json.put("verifyCode", verifyCode);
				String url = mContext.getString(R.string.interfaceUrl) + mContext.getString(R.string.verifySmsCode);
				// requestCode 1 sends the response to the verification branch of onSuccess, which
				// calls next on success.
				mHttpService.sendRequestPost(url, getRSAParams(json), 1, mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取加密信息
	 */
	private RequestParams getRSAParams(JSONObject json) {
		RequestParams requestParams = null;
		try {
			requestParams = new RequestParams();
			String publicKey = mContext.getResources().getString(R.string.veldevo_publicKey);
			String privateKey = mContext.getResources().getString(R.string.veldevo_privateKey);
			// The JSON text is encrypted with the public key, and the signature is computed over
			// that encrypted text with the private key. Both are URL-encoded as UTF-8 and sent as
			// the "data" and "sign" body fields. If any step throws, the error is logged and the
			// params built so far are returned.
			String data = TradeUtil.rasEncrypt(json.toString(), publicKey);
			String sign = URLEncoder.encode(TradeUtil.signRas(data, privateKey), "UTF-8");
			requestParams.addBodyParameter("sign", sign);
			requestParams.addBodyParameter("data", URLEncoder.encode(data, "UTF-8"));
		} catch (Exception e) {
			DebugLog.e(e.toString());
		}
		return requestParams;
	}

	/**
	 * 跳转
	 */
	private void next() {
		Intent intent = new Intent(RegisterActivity.this, ResetPassword.class);
		// ResetPassword reads "mobile" as the login name in both modes. It reads "securityCode"
		// only outside registration mode.
		intent.putExtra("mobile", et_mobile.getText().toString());
		intent.putExtra("model", model);
		intent.putExtra("securityCode", et_verify_code.getText().toString());
		startActivity(intent);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		DebugLog.e(msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		try {
			// In both branches, resultCode 1 means success. Any other code shows the server's
			// message. Parse or access errors are logged and end the handling silently.
			ResultObjEntity resultObjEntity = JSON.parseObject(responseInfo.result, ResultObjEntity.class);
			if (requestCode == 0) {
				try {
					if (resultObjEntity.getResult().getResultCode() == 1) {
						// The countdown starts only after the server accepts the send request.
						cdTimer.start();
					} else {
						Toast.makeText(mContext, resultObjEntity.getResult().getMessage(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 1) {
				if (resultObjEntity.getResult().getResultCode() == 1) {
					next();
				} else {
					Toast.makeText(mContext, resultObjEntity.getResult().getMessage(), Toast.LENGTH_LONG).show();
				}

			}
		} catch (Exception e) {
			DebugLog.e(e.toString());
		}
	}

	/**
	 * 60000 ms in total, ticking every 1000 ms. The label shows the whole seconds left: a tick at
	 * 59500 ms shows 【59】. The code button and the mobile field stay disabled until onFinish
	 * re-enables them and restores the label.
	 */
	CountDownTimer cdTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			tvVerifyCode.setText(getResources().getString(R.string.again_send_verify_code) + "【" + millisUntilFinished / 1000 + "】");
			rlVerifycode.setEnabled(false);
			et_mobile.setEnabled(false);
		}

		@Override
		public void onFinish() {
			rlVerifycode.setEnabled(true);
			et_mobile.setEnabled(true);
			tvVerifyCode.setText(getResources().getString(R.string.get_verify_code));
		}
	};
}
