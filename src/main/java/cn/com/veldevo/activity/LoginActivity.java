/*
 * Logs a user in with the mobile number and password typed into the form. After TextInputUtils
 * checks the input, login posts the values together with a fixed device name through the shared
 * HttpService. Because this activity re-registers as its callback in onStart, the reply comes back
 * to onSuccess here. On a result code of 1, it stores the token and user on the application
 * object, saves the entered credentials to preferences, and opens the main menu screen, finishing
 * this one.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.bean.LoginEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.TextInputUtils;
import cn.com.veldevo.utils.ToastUtil;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户登陆
 */
@ContentView(R.layout.login_layout)
public class LoginActivity extends BaseActivity implements HttpServiceCallback {
	private final String TAG = "LoginActivity";
	private GestureDetectorCompat mDetector;
	private Context mContext;
	/**
	 * Sent as the device field with every login request.
	 */
	private final String mDevice = "ANDROID";
	private HttpService mHttpService;

	@ViewInject(R.id.tv_forget)
	private TextView tv_forget;

	@ViewInject(R.id.et_moblie)
	private EditText et_moblie;

	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.imageView1)
	private ImageView logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injects the layout from @ContentView and the annotated fields, and binds the @OnClick
		// handler; the views must not be used before this call.
		ViewUtils.inject(this);
		ActivityManagerUitl.getInstance().addActivity(this);
		mContext = LoginActivity.this;
		mTitleLayout.showTitle(mContext.getResources().getString(
				R.string.login_text));
		mHttpService = HttpService.getInstance();
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);  	
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("LoginActivity"); 
		MobclickAgent.onPause(this);  	
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		// HttpService is a shared instance, so the callback is set again each time this screen
		// becomes visible; otherwise replies could go to a screen opened earlier.
		mHttpService.setmCallback(this);
	}
	
	
	@OnClick({R.id.btn_register,R.id.btn_login,R.id.tv_forget})
	private void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget:
			Intent intentforget = new Intent(LoginActivity.this,ForgetPassword.class);
			startActivity(intentforget);
			break;
		case R.id.btn_register:
			Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			String moblieStr = et_moblie.getText().toString();
			String passwordStr = et_password.getText().toString();
			// login is only called when TextInputUtils accepts both values; any rejection feedback
			// comes from that check.
			boolean checkInputParams = TextInputUtils.checkInputParams(LoginActivity.this, moblieStr, passwordStr);
			if(checkInputParams){
				login(moblieStr, passwordStr);
			}
			break;
		default:
			break;
		}
	}
	
	private void login( String moblieStr, String passwordStr) {
		
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("loginName", moblieStr);// 用户moblie
		params.addBodyParameter("password", passwordStr);// 用户密码
		params.addBodyParameter("device", mDevice);//登录设备
		String uri = new StringBuilder().append(getString(R.string.interfaceUrl)).append(getString(R.string.login))
				.toString();
		// Sent with a null request code; onSuccess acts only on a reply delivered with code -1.
		mHttpService.sendRequestPost(uri, params,null ,mContext);
	}

	@Override
	public void onFailure(HttpException e, String str) {
		// Only a message containing "timed out" gets the network-timeout dialog; any other failure
		// text is shown as it is in a long toast.
		if (str.indexOf("timed out") != -1) {
			VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
			dialog.setmContext(mContext);
			dialog.showMsgDialog(getResources().getString(R.string.network_time_out));
		} else {
			Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo,Integer requestCode) {
		// Replies with any other request code, or with an empty body, are ignored without
		// feedback.
		if(requestCode == -1){
			if(responseInfo.result != null && !responseInfo.result.equals("")){
				LoginEntity loginEntity = JSON.parseObject(responseInfo.result,LoginEntity.class);
				// The server's message is shown whether or not the login worked; only result code
				// 1 stores the session and moves on.
				if(loginEntity.getResult().getResultCode() == 1){
					ToastUtil.showToast(LoginActivity.this,""+loginEntity.getResult().getMessage());
					VeldeVoApplication.self.setToken(loginEntity.getToken());
					VeldeVoApplication.self.setUserInfoEntity(loginEntity.getUser());
					// Runs before the next screen starts and reads the text fields again, which at
					// this point still hold the submitted values.
					savaLocal();
					Intent intent = new Intent(mContext, CJYDragMenuActivity.class);
					startActivity(intent);
					finish();
				}else{
					ToastUtil.showToast(LoginActivity.this,""+loginEntity.getResult().getMessage());
				}
			}
		}
	}
	/**
	 * 保存用户名和密码
	 */
	private void savaLocal(){
		// Private preferences file LOGIN_INFO, under the keys loginName and password.
		SharedPreferences mLoginInfo = getSharedPreferences("LOGIN_INFO",  
                Context.MODE_PRIVATE); 									// 上下文, 存入模式
        SharedPreferences.Editor mEditor = mLoginInfo.edit();  				// 只针对内存
        mEditor.putString("loginName", et_moblie.getText().toString());
        mEditor.putString("password", et_password.getText().toString());
        // commit writes synchronously on the calling thread.
        mEditor.commit();													//提交到文件
	}
}
