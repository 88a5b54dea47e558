/*
 * Startup screen that registers for push, starts VeldeVoPathService and, after a 100 ms delay,
 * decides the first real screen. The delayed handler sends users without an "isGuide" flag of "Y"
 * to GuideActivity. Otherwise login reads the stored credentials and either opens
 * CJYDragMenuActivity directly or posts them to the login endpoint. The response then decides the
 * route: success stores the token and user on the application and opens the main menu, a
 * non-success code opens LoginActivity, and network errors or an empty body fall back to the main
 * menu. Each branch finishes this activity once it starts the next screen.
 */
package cn.com.veldevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.LoginEntity;
import cn.com.veldevo.service.VeldeVoPathService;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.utils.VeldeVoDialogUtil;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SendCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title：WelcomeActivity.java
 * @Description：欢迎界面Activity
 */
@ContentView(R.layout.welcome)
public class WelcomeActivity extends Activity {

	/**
	 * Page name used by the analytics page start and end calls.
	 */
	private final String TAG = "WelcomeActivity";
	/** 跳转主界面*/
	private final int GO_MAIN = 0;
	/** 跳转登录界面*/
	private final int GO_LOGIN = 1;
	/** 延迟时间*/
	private static final int DELAYMILLIS = 100;
	
	/**
	 * Sent as the device body parameter of the auto-login request.
	 */
	private final String mDevice = "ANDROID";
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
	    ViewUtils.inject(this);
	    mContext = this;
	    ActivityManagerUitl.getInstance().addActivity(WelcomeActivity.this);
	    // Push setup runs before the delayed login, so savaUserId sees a user only if one is
	    // already stored on the application.
	    initPush();
	    startVeldeVoPathService();
	    // Only GO_MAIN is posted here, and the handler has no case for GO_LOGIN.
	    handler.sendEmptyMessageDelayed(GO_MAIN, DELAYMILLIS);
	    
	    MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}
	
	protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart(TAG);
    	MobclickAgent.onResume(this);
    }
    
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd(TAG);
    	MobclickAgent.onPause(this);
    }
	   
	/**
	 * 延迟Handler
	 */
	private Handler handler = new Handler() {  
        public void handleMessage(android.os.Message msg) {  
            switch (msg.what) {  
	            case GO_MAIN:
					// A missing key yields the default " ", which is not "Y", so the guide is
					// shown.
					SharedPreferences userInfo = getSharedPreferences("GUIDE", Context.MODE_APPEND);
					String isGuide = userInfo.getString("isGuide", " ");
					if (isGuide == null || !isGuide.equals("Y")) {
						Intent intent = new Intent(mContext, GuideActivity.class);
						startActivity(intent);
						finish();
					} else {
						//获取登录信息
					    login();
					}
	                break;
            }
        }
    }; 
   
    /**
     * @Title：login
     * @Description：用户登录
     * @return void 返回类型
     */
    private void login() {
    	// An empty or missing name or password skips the network and opens the main menu without
    	// storing any user.
    	SharedPreferences mLoinInfo = getSharedPreferences("LOGIN_INFO", 0);
		String loginName = mLoinInfo.getString("loginName", "");
		String password = mLoinInfo.getString("password", "");
		if (loginName == null || loginName.equals("") || password == null || password.equals("")) {
			Intent intent = new Intent(this.getBaseContext(), CJYDragMenuActivity.class);
			startActivity(intent);
			finish();
		}else {
			httpRequest(loginName,password);
		}
    }
    
    /**
     * @Title：httpRequest
     * @Description：自动登录请求
     * @param loginName
     * @param password
     * @return void 返回类型
     */
    private void httpRequest(String loginName,String password) {
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("loginName", loginName);
    	params.addBodyParameter("password", password);
    	params.addBodyParameter("device", mDevice);
    	
    	// The endpoint is the interfaceUrl resource followed by the login resource path.
    	String url = getString(R.string.interfaceUrl) + getString(R.string.login);
    	
    	HttpUtils http = new HttpUtils();
    	http.send(HttpRequest.HttpMethod.POST, url, params, 
        new RequestCallBack<String>(){
            @Override
            public void onStart() {
            	super.onStart();
            }
			@Override
			public void onFailure(HttpException error, final String errorMsg) {
				// Timeouts are recognised by the text "timed out" in the message. A timeout shows
				// a dialog and moves on only when it is tapped; any other failure shows the
				// message in a toast and moves on at once.
				if (errorMsg.indexOf("timed out") != -1) {
					VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
					dialog.setmContext(mContext);
					String msg = mContext.getResources().getString(R.string.network_time_out);
					dialog.showMsgDialog(msg, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(WelcomeActivity.this.getBaseContext(), CJYDragMenuActivity.class);						
							startActivity(intent);
							finish();
						}
					});
				}else {
					Toast.makeText(mContext, "自动登陆失败["+ errorMsg +"]", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(WelcomeActivity.this.getBaseContext(), CJYDragMenuActivity.class);
					startActivity(intent);	
					finish();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null or empty body is treated like a failure and opens the main menu without
				// storing a user.
				if (responseInfo.result != null && !responseInfo.result.equals("")) {
					//将返回数据解析成对象
				    LoginEntity loginEntity = JSON.parseObject(responseInfo.result, LoginEntity.class);
					// Code 1 is success; the stored user is what later screens read, e.g.
					// WebViewActivity builds custno from its user id.
					if (loginEntity.getResult().getResultCode() == 1) {
						VeldeVoApplication.self.setToken(loginEntity.getToken());
						VeldeVoApplication.self.setUserInfoEntity(loginEntity.getUser());
						Intent intent = new Intent(mContext,CJYDragMenuActivity.class);
						startActivity(intent);
						finish();
					}else {
						// Any other result code sends the user to LoginActivity instead of the
						// main menu.
						Intent intent = new Intent(mContext,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}else {
					Intent intent = new Intent(WelcomeActivity.this.getBaseContext(), CJYDragMenuActivity.class);
					startActivity(intent);
					finish();
				}
			}	
        });
    }
    
    /**
     * @Title：startVeldeVoPathService
     * @return void 返回类型
     */
    private void startVeldeVoPathService() {
    	startService(new Intent(this, VeldeVoPathService.class));
    }
    
    /**
     * @Title：initPush
     * @Description：初始化推送
     * @return void 返回类型
     */
    private void initPush() {
 		// The default callback and each of the three subscribed channels name CJYDragMenuActivity
 		// as the target activity.
 		PushService.setDefaultPushCallback(this, CJYDragMenuActivity.class);
    	//设置标签消息提醒
		PushService.subscribe(this, "public", CJYDragMenuActivity.class);
	    PushService.subscribe(this, "private", CJYDragMenuActivity.class);
	    PushService.subscribe(this, "protected", CJYDragMenuActivity.class);
		savaUserId();
	}
	
	/**
	 * @Title：savaUserId
	 * @Description：注册终端到云服务器
	 * @return void 返回类型
	 */
	private void savaUserId() {
		AVInstallation mInstallation = new AVInstallation();
		// Only with a known user does the installation get a uid field and get saved in the
		// background; a save error is shown as a toast, and without a user nothing is saved.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			//根据用户ID发送推送消息
			mInstallation.put("uid", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
			mInstallation.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e != null) {
					Toast.makeText(mContext, "Send fails with :" + e.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
			});
	    }
    }
		
	/**
	 * @Title：testPush
	 * @Description：发送透传
	 * @return void 返回类型
	 */
	private void testPush() {
		// Builds a push whose data holds only an action string and targets this device alone
		// through a cloud query on its own installation id, then reports the send result in a
		// toast.
		AVPush push = new AVPush();
	    try {
	    	JSONObject data = new JSONObject("{\"action\": \"cn.com.veldevo.service\"}");
	    	push.setData(data);
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	    String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
	    push.setCloudQuery("select * from _Installation where installationId ='" + installationId +"'");
	    push.sendInBackground(new SendCallback() {
		@Override
		public void done(AVException e) {
			Toast toast;
			if (e == null) {
				toast = Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT);
			}else {
				toast = Toast.makeText(mContext, "Send fails with :" + e.getMessage(), Toast.LENGTH_LONG);
			}
				toast.show();
			}
		});
    }
}
