/*
 * Drives a two-step screen that first checks an SMS code for the account passed in the intent,
 * then binds a new email or phone number to it. Each button press builds a JSON body, encrypts and
 * signs it, and posts it through the HttpService from getInstance. The callback is set to this
 * activity in onStart, and onSuccess routes each reply by its request code. BINDING_FLOW holds
 * which step the next button runs, and only a successful check reply moves it from 0 to 1. A
 * 60-second CountDownTimer keeps the resend area disabled after a code request succeeds.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.bean.ResultObjEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.alibaba.fastjson.JSON;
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
 * @package cn.com.veldevo.activity
 * @description 绑定手机或邮箱.
 */
public class BindingFlowActivity extends BaseActivity implements
		HttpServiceCallback {
	private final String TAG = "BindingFlowActivity";
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.et_account)
	private EditText etAccount;
	@ViewInject(R.id.et_verify_code)
	private EditText et_verify_code;
	@ViewInject(R.id.rl_verifycode)
	private RelativeLayout rlVerifycode;

	@ViewInject(R.id.tv_verifycode)
	private TextView tvVerifyCode;
	/**
	 * Compared with "email" and "mobile" in onSuccess to pick which field of the application's
	 * user info is updated after a successful bind; any other value updates neither.
	 */
	private String mType;
	private HttpService mHttpService;
	private Context mContext;
	/**
	 * Step selector read by onItemClick: 0 sends the code check and 1 sends the bind request. It
	 * is set to 1 only in the verify_flow_afety branch of onSuccess and is not reset, so after a
	 * failed bind the next press retries the bind.
	 */
	private int BINDING_FLOW = 0;// 0 第一步验证安全码；1 第二部绑定邮箱或手机
	private String mAccount;
	private int verify_flow_init = 0;
	/**
	 * Request code sent with the code-check post, so onSuccess can tell its reply apart from those
	 * tagged 0 (code request) and 44 (bind).
	 */
	public static final int verify_flow_afety = 1;// 验证第一步的code

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_flow);
		ViewUtils.inject(this);
		mType = this.getIntent().getStringExtra("mType");
		mAccount = this.getIntent().getStringExtra("mAccount");
		mTitleLayout.showTitle(getResources().getString(R.string.forget_titile));
		etAccount.setText(mAccount);
		mContext = this;
		mHttpService = HttpService.getInstance();
		mHttpService.setShowDialog(true);
		// 友盟统计初始化
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its onTick and onFinish no longer update this activity's views
		// after it is destroyed.
		cdTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sets the callback on each start, so replies to the posts made here reach onSuccess and
		// onFailure.
		mHttpService.setmCallback(this);
	}

	/**
	 * @msg 按键监听
	 * @param v
	 */
	@OnClick({ R.id.rl_verifycode, R.id.bt_next })
	private void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.rl_verifycode:// 获取验证码
			httpGetVerifycode();
			break;
		case R.id.bt_next:// 验证安全码或绑定邮箱、手机
			if (BINDING_FLOW == 1) {
				httpBindingAccount();
			} else {
				httpCheakVerifyCode();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @msg 绑定邮箱或者手机
	 */
	private void httpBindingAccount() {
		try {
			JSONObject json = new JSONObject();
			json.put("loginName", etAccount.getText().toString());
			json.put("verifyCode", et_verify_code.getText());
			String uri = mContext.getString(R.string.interfaceUrl)
					+ mContext.getString(R.string.binding);
			// Tag 44 routes the reply to the bind branch of onSuccess.
			mHttpService.sendRequestPost(uri, getRSAParams(json),
					44, mContext);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @msg 验证验证码
	 */
	private void httpCheakVerifyCode() {
		try {
			JSONObject json = new JSONObject();
			json.put("loginName", etAccount.getText().toString());
			json.put("verifyCode", et_verify_code.getText());
			String uri = mContext.getString(R.string.interfaceUrl)
					+ mContext.getString(R.string.verifySmsCode);
			mHttpService.sendRequestPost(uri, getRSAParams(json),
					verify_flow_afety, mContext);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * @msg 发送短信
	 */
	private void httpGetVerifycode() {
		try {
			JSONObject json = new JSONObject();
			json.put("loginName", etAccount.getText().toString());
			String uri = mContext.getString(R.string.interfaceUrl)
					+ mContext.getString(R.string.getSmsCode);
			// Tag 0 routes the reply to the branch that starts the countdown.
			mHttpService.sendRequestPost(uri, getRSAParams(json),
					0, mContext);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @msg 加密算法
	 * @param json
	 * @return
	 */
	private RequestParams getRSAParams(JSONObject json) {
		// If building the parameters throws, this stays null and the error is only logged.
		RequestParams param = null;
		try {
			param = new RequestParams();
			String publicKeystr = mContext.getResources().getString(
					R.string.veldevo_publicKey);
			String privateKeystr = mContext.getResources().getString(
					R.string.veldevo_privateKey);
			// The JSON text is encrypted with the public key from resources. The signature is then
			// computed over that ciphertext rather than over the plain JSON.
			String tDes = TradeUtil.rasEncrypt(json.toString(), publicKeystr);// 发送Rsa公钥加密
			String rsaPrivate = TradeUtil.signRas(tDes, privateKeystr);// 发送Rsa私钥签名数据
			param.addHeader("Token", VeldeVoApplication.self.token);
			// Both values are URL-encoded with UTF-8 before being added as the body fields sign
			// and data.
			param.addBodyParameter("sign",
					URLEncoder.encode(rsaPrivate, "UTF-8"));
			param.addBodyParameter("data", URLEncoder.encode(tDes, "UTF-8"));
		} catch (Exception ex) {
			DebugLog.e(ex.toString());
		}
		return param;
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		DebugLog.e(msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		ResultObjEntity responsResult = JSON.parseObject(responseInfo.result,
				ResultObjEntity.class);
		// Every reply is parsed as ResultObjEntity first. The branches for 0, verify_flow_afety
		// and 44 treat a result code of 1 as success.
		if (requestCode.intValue() == 43) {
			/**
			 * 发送邮件
			 */
			try {
				String message = HandleDataUtil.getResultMessage(responseInfo.result);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (requestCode.intValue() == 0) {// 获取短信验证码
			/**
			 * 发送短信
			 */
			try {
				// On success the timer starts and disables the resend area for 60 seconds.
				// Otherwise the server message is shown.
				if (responsResult.getResult().getResultCode() == 1) {
					cdTimer.start();
				} else {
					Toast.makeText(mContext, responsResult.getResult().getMessage(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (requestCode.intValue() == verify_flow_afety) {// 验证码提交第一步
			/**
			 * 提交验证码
			 */
			if (responsResult.getResult().getResultCode() == 1) {
				// Moves to step 2. Both fields are cleared for the new account and code, and the
				// timer is cancelled and its label reset, so a code can be requested for the new
				// account at once.
				BINDING_FLOW = 1;
				mTitleLayout.showTitle(getResources().getString(
						R.string.tv_binding_title));
				et_verify_code.setText("");
				etAccount.setText("");
				cdTimer.cancel();
				tvVerifyCode.setText("获取验证码");
				rlVerifycode.setEnabled(true);
				// The hint asks for the other kind of account: an account containing @ leads to a
				// prompt for a phone number, and any other account to a prompt for an email.
				if (mAccount.indexOf("@") != -1) {
					etAccount.setHint("手机号码");
				} else {
					etAccount.setHint("邮箱");
				}
			} else {
				Toast.makeText(mContext, responsResult.getResult().getMessage(), Toast.LENGTH_LONG).show();
			}
		} else if (requestCode.intValue() == 44) {// 绑定
			/**
			 * 绑定
			 */
			Toast.makeText(mContext, responsResult.getResult().getMessage(), Toast.LENGTH_SHORT).show();
			if (responsResult.getResult().getResultCode() == 1) {
				// Copies the newly bound account into the application's user info before closing,
				// so it reflects the bind.
				if ("email".equals(mType)) {
					VeldeVoApplication.self.getUserInfoEntity().setEmail(etAccount.getText().toString());
				}
				else if ("mobile".equals(mType)) {
					VeldeVoApplication.self.getUserInfoEntity().setMobile(etAccount.getText().toString());
				}
				finish();
			}
		}
	}

	/**
	 * Runs for 60000 ms, with a tick every 1000 ms.
	 */
	CountDownTimer cdTimer = new CountDownTimer(60000L, 1000L) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division: 59000 ms gives 59, and a tick at 58999
			// ms gives 58. Disabling on each tick keeps the resend area off until onFinish
			// re-enables it.
			tvVerifyCode.setText("重新发送【" + millisUntilFinished / 1000L + "】");
			rlVerifycode.setEnabled(false);
		}

		@Override
		public void onFinish() {
			tvVerifyCode.setText("获取验证码");
			rlVerifycode.setEnabled(true);
		}
	};
}
