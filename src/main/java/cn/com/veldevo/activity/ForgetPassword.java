/*
 * Runs the first step of password recovery: the user enters a mobile number, requests an SMS code,
 * then submits the number and code for server-side checking before moving to the reset screen.
 * Both requests build a JSON body, encrypt it with a public key read from resources, and sign the
 * ciphertext with a private key from resources. The result is posted URL-encoded through the
 * shared HttpService instance. Replies arrive in onSuccess and onFailure, which tell them apart by
 * request code: 0 for the code request and 1 for the check. After a code is sent, a 60-second
 * countdown keeps the number field and the request button locked.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.utils.TextInputUtils;
import cn.com.veldevo.utils.ToastUtil;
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

public class ForgetPassword extends BaseActivity implements
		HttpServiceCallback {

	/**
	 * Bound by ViewUtils.inject in onCreate, so these view fields are null until setContentView
	 * and inject have both run.
	 */
	@ViewInject(R.id.et_mobile)
	EditText et_mobile;
	@ViewInject(R.id.rl_verifycode)
	RelativeLayout rl_verifycode;
	@ViewInject(R.id.et_verify_code)
	EditText et_verify_code;
	private Context mContext;
	@ViewInject(R.id.tv_getcode)
	TextView tv_getcode;
	@ViewInject(R.id.btn_next)
	Button btn_next;
	private HttpService mHttpService;
	// 传给重置密码界面的模式
	public static String model = "ForgetPassword";
	/**
	 * Page name used for the analytics start and end calls in onResume and onPause.
	 */
	private final String TAG = "ForgetPassword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_layout);
		// Inject must follow setContentView so that the annotated ids resolve against this layout.
		ViewUtils.inject(this);
		mContext = this;
		mHttpService = HttpService.getInstance();
		initTitle(this, mContext.getResources().getString(R.string.forget_titile));
		MobclickAgent.setDebugMode(true);
		// Automatic activity timing is turned off so that the manual onPageStart and onPageEnd
		// pairs below do the page timing.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The timer is a field created with the activity, so it is never null here. Cancelling it
		// stops onTick and onFinish from touching views once the activity is gone.
		cdTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Done in onStart, so registration is repeated each time the activity becomes visible
		// again, for example when coming back from ResetPassword.
		mHttpService.setmCallback(this);
	}

	@OnClick({ R.id.rl_verifycode, R.id.btn_next })
	private void onItemOnclick(View v) {
		switch (v.getId()) {
		case R.id.rl_verifycode:
			// 如果当前的手机号正确
			String mobile = et_mobile.getText().toString();
			if (TextInputUtils.isEmpty(mobile)) {
				ToastUtil.showToast(this,
						getString(R.string.mobile_input_tip));
			} else if (!TextInputUtils.isMobile(mobile)) {
				ToastUtil.showToast(this,
						getString(R.string.mobile_error_tip));
			} else {

				// Both the label and its container are disabled before sending so that repeated
				// taps cannot fire a second request. They are re-enabled in onFailure, on a
				// non-success or unparsable reply, or when the countdown ends.
				tv_getcode.setEnabled(false);
				rl_verifycode.setEnabled(false);
				httpGetVerifycode(mobile);
			}
			break;
		case R.id.btn_next:
			// Moving to the next screen never happens here; it only happens from onSuccess with
			// request code 1.
			verifySmsCode();
			break;
		default:
			break;
		}
	}

	private void verifySmsCode() {
		String mobile = et_mobile.getText().toString();
		String smsCode = et_verify_code.getText().toString();
		if (TextInputUtils.isEmpty(mobile)) {
			ToastUtil.showToast(this,
					getString(R.string.mobile_input_tip));
		} else if (!TextInputUtils.isMobile(mobile)) {
			ToastUtil.showToast(this,
					getString(R.string.mobile_error_tip));
		} else if (smsCode.equals("")) {
			ToastUtil.showToast(this,"验证码不能为空");
		} else {
			RequestParams params = new RequestParams();
			JSONObject json = new JSONObject();
			try {
				// The body looks like {"loginName": mobile, "verifyCode": code}. The signature is
				// computed over the encrypted string, not the plain JSON, and both values are
				// URL-encoded as UTF-8.
				json.put("loginName", mobile);
				json.put("verifyCode", smsCode);
				String publicKey = mContext.getResources().getString(
						R.string.veldevo_publicKey);
				String privateKey = mContext.getResources().getString(
						R.string.veldevo_privateKey);
				String paramStr = TradeUtil.rasEncrypt(json.toString(),
						publicKey);
				String signature = TradeUtil.signRas(paramStr, privateKey);
				params.addBodyParameter("sign",
						URLEncoder.encode(signature, "UTF-8"));
				params.addBodyParameter("data",
						URLEncoder.encode(paramStr, "UTF-8"));
			} catch (Exception e) {
				// When any step throws, the exception is only printed and the request below is
				// still sent, carrying whatever parameters were added before the failure.
				e.printStackTrace();
			}
			// The endpoint is the interfaceUrl string followed directly by the verifySmsCode path
			// string.
			String uri = new StringBuilder(mContext.getString(R.string.interfaceUrl)).append(mContext
					.getString(R.string.verifySmsCode)).toString();
			mHttpService.sendRequestPost(uri, params, 1, mContext);
		}
	}
	
	/**
	 * Runs for 60000 ms in total and ticks every 1000 ms. A tick at 45500 ms shows 45, because
	 * integer division drops the remainder.
	 */
	CountDownTimer cdTimer = new CountDownTimer(60000, 1000){
		@Override
		public void onTick(long millisUntilFinished) {
			tv_getcode.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
		}
		@Override
		public void onFinish() {
			// This is the only place where the number field is unlocked again after a successful
			// code request.
			tv_getcode.setEnabled(true);
			et_mobile.setEnabled(true);
			rl_verifycode.setEnabled(true);
			et_verify_code.setEnabled(true);
			tv_getcode.setText(getString(R.string.get_verify_code));
		}
	};

	// 验证成功后进行下一步操作
	private void next() {
		// This activity is not finished, so pressing back on the reset screen returns here with
		// the fields still filled in.
		Intent intent = new Intent(this, ResetPassword.class);
		intent.putExtra("mobile", et_mobile.getText().toString());
		intent.putExtra("model", model);
		// The entered code is passed on as "securityCode", read from the field at the moment the
		// check succeeds.
		intent.putExtra("securityCode", et_verify_code.getText().toString());
		startActivity(intent);
	}

	// 获取验证码
	private void httpGetVerifycode(String mobile) {
		// Uses the same encrypt-then-sign scheme as verifySmsCode, but the JSON carries only
		// loginName.
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("loginName", mobile );
			String publicKey = mContext.getResources().getString(
					R.string.veldevo_publicKey);
			String privateKey = mContext.getResources().getString(
					R.string.veldevo_privateKey);
			String paramStr = TradeUtil.rasEncrypt(json.toString(),
					publicKey);
			String signature = TradeUtil.signRas(paramStr, privateKey);
			params.addBodyParameter("sign", URLEncoder.encode(signature, "UTF-8"));
			params.addBodyParameter("data", URLEncoder.encode(paramStr, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String uri = new StringBuilder(mContext.getString(R.string.interfaceUrl)).append(mContext
				.getString(R.string.getSmsCode)).toString();
		// Request code 0 routes the reply to the first branch of onSuccess.
		mHttpService.sendRequestPost(uri, params, 0, mContext);
	}

	@Override
	public void onFailure(HttpException exception, String message) {
		// The number field is locked only while the countdown runs.
		if (et_mobile.isEnabled()) {
			tv_getcode.setEnabled(true);
			rl_verifycode.setEnabled(true);
		}
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	// 请求成功时会执行
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		// 获取验证码的请求
		if (requestCode == 0) {
			try {
				// For both request types a result code of 1 means success; anything else is
				// reported with the server's message.
				int resultCode = HandleDataUtil.getResultCode(responseInfo.result);
				if (resultCode == 1) {
					// The label and container stay disabled from the tap until onFinish. Locking
					// the number field keeps the typed number fixed while the code is valid.
					cdTimer.start();
					et_mobile.setEnabled(false);
					rl_verifycode.setEnabled(false);
				} else {
					// Unlocks the controls so the user can request again.
					tv_getcode.setEnabled(true);
					rl_verifycode.setEnabled(true);
					String message = HandleDataUtil.getResultMessage(responseInfo.result);
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// A reply that cannot be parsed unlocks the controls without showing any message.
				tv_getcode.setEnabled(true);
				rl_verifycode.setEnabled(true);
				e.printStackTrace();
			}
			// 下一步
		} else if (requestCode == 1) {
			try {
				int resultCode = HandleDataUtil.getResultCode(responseInfo.result);
				if (resultCode == 1) {
					next();
				} else {
					String message = HandleDataUtil.getResultMessage(responseInfo.result);
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// A failed parse of the check reply is only printed, so the user stays on this
				// screen with no feedback.
				e.printStackTrace();
			}

		}
	}
}
