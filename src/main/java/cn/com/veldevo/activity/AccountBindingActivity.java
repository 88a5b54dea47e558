/*
 * Shows the email or mobile account the user has bound and lets them change or remove that
 * binding. onCreate reads mType and mAccount from the launching intent, gets HttpService through
 * getInstance and calls init to pick the texts and icon for the type. Tapping the update row hands
 * off to BindingFlowActivity, while tapping the unbind row sends the login name through
 * httpRequestData. The reply comes back to onSuccess tagged 43, and a successful one marks the
 * cached user info as unbound. The callback is set in onStart, so replies reach this activity's
 * onSuccess and onFailure.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 类描述 ：绑定或修改手机或邮箱
 */
public class AccountBindingActivity extends BaseActivity implements HttpServiceCallback {

	/**
	 * Used as the page name in the Umeng page start and end calls.
	 */
	private final String TAG = AccountBindingActivity.class.getSimpleName();
	private Context mContext;
	@ViewInject(R.id.iv_binding)
	private ImageView ivBinding;
	@ViewInject(R.id.tv_binding_info)
	private TextView tvBindingInfo;//提示
	@ViewInject(R.id.tv_binding_account)
	private TextView tvBindingAccount;//账号名字
	@ViewInject(R.id.tv_binding_lib)
	private TextView tvBindingLib;
	@ViewInject(R.id.tv_update_account)
	private TextView tvUpdateAccount;
	/**
	 * Holds "email" or "mobile"; it selects the texts in init and the cached field cleared after
	 * unbinding, and any other value leaves the layout defaults.
	 */
	private String mType;
	private String mAccount;
	private HttpService mHttpService;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_info);

		ViewUtils.inject(this);

		//参数
		Intent intent = getIntent();
		// Either extra may be null; the comparisons in init and onSuccess put the constant first,
		// so a null mType just matches neither branch.
		mType = intent.getStringExtra("mType");
		mAccount = intent.getStringExtra("mAccount");
		
		//初始化数据
		mContext = this;
		mHttpService = HttpService.getInstance();
		mHttpService.setShowDialog(true);
		
		//头部标题设置
		mTitleLayout.showTitle(getResources().getString(R.string.tv_binding_title));
		
        //debug模式
 		MobclickAgent.setDebugMode(true );
 		//关闭自动页面统计,需要在每个Activity/Fragment 的 onResume/onPause方法中添加相应的代码.
 		MobclickAgent.openActivityDurationTrack(false);
 		MobclickAgent.updateOnlineConfig(mContext);
		init();
	}
	/**
	 * 初始化
	 */
	private void init(){
		//账号
		tvBindingAccount.setText(mAccount);
		//标题，绑定邮箱 or 手机
		if("email".equals(mType)){
			tvBindingInfo.setText(getResources().getString(R.string.tv_binding_email));
			ivBinding.setImageDrawable(getResources().getDrawable(R.drawable.icon_phone_email));
			tvUpdateAccount.setText(getResources().getString(R.string.bt_updateemail));
			tvBindingLib.setText(getResources().getString(R.string.tv_binding_lib_email));
		}else if("mobile".equals(mType)){
			tvBindingInfo.setText(getResources().getString(R.string.tv_binding_phone));
			ivBinding.setImageDrawable(getResources().getDrawable(R.drawable.icon_phone_binding));
			tvUpdateAccount.setText(getResources().getString(R.string.bt_updatephone));
			tvBindingLib.setText(getResources().getString(R.string.tv_binding_lib_phone));
		}

	}
	/**
	 * 友盟统计
	 */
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
	@Override
	protected void onStart() {
		super.onStart();
		// Registering the callback here rather than in onCreate points HttpService back at this
		// activity each time it becomes visible again, e.g. after returning from
		// BindingFlowActivity.
		mHttpService.setmCallback(this);
	}
	/**
	 * 点击事件
	 * @param v
	 */
	@OnClick({R.id.rl_update_binding,R.id.rl_unbinding})
	private void onItemClick(View v){
		switch (v.getId()) {
		case R.id.rl_update_binding://修改绑定邮箱/手机
			Intent intent = new Intent(AccountBindingActivity.this, BindingFlowActivity.class);
			intent.putExtra("mAccount", mAccount);
			intent.putExtra("mType", mType);
			// The step number is sent as the string "1", not an int, so the receiver must read it
			// as a string extra.
			intent.putExtra("flow", String.valueOf(1));//第一步
			startActivity(intent);
			break;
		case R.id.rl_unbinding://解绑邮箱/手机
			try {
				JSONObject jsonObj = new JSONObject();
				// The body carries only the login name; mType is not sent with the request.
				jsonObj.put("loginName", mAccount);
				String uri = getResources().getString(R.string.unbinding);
				// If building the JSON throws, the error is only printed and no request is sent.
				httpRequestData(jsonObj.toString(), uri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 公共http请求
	 * @param jsonObj
	 * @param uri
	 */
	private void httpRequestData(String jsonObj,String uri) {
		try {
			RequestParams mParams = new RequestParams();
			String publicKey = mContext.getResources().getString(R.string.veldevo_publicKey);
			String privateKey = mContext.getResources().getString(R.string.veldevo_privateKey);
			// The JSON is passed through rasEncrypt with the public key resource, and the
			// signature is computed over that encrypted text, not the plain JSON.
			String data =TradeUtil.rasEncrypt(jsonObj.toString(), publicKey);
			String sign = TradeUtil.signRas(data, privateKey);
			mParams.addHeader("Token",VeldeVoApplication.self.token);
			// Both values are URL-encoded as UTF-8 before being added as body parameters.
			mParams.addBodyParameter("data", URLEncoder.encode(data,"UTF-8"));
			mParams.addBodyParameter("sign", URLEncoder.encode(sign,"UTF-8"));
			//开始请求
			String url = new StringBuilder().append(mContext.getResources().getString(R.string.interfaceUrl)).append(uri).toString();
			//调用服务层
			mHttpService.sendRequestPost(url, mParams, 43,mContext);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Failures are only logged; the user gets no message.
		DebugLog.e(msg);	
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer type) {
		// Replies with any other tag are ignored here.
		if(type==43){
			try {
				int resultCode = HandleDataUtil.getResultCode(responseInfo.result);
				String msg = HandleDataUtil.getResultMessage(responseInfo.result);
				// Any result code other than 1 shows the server's message instead.
				if(resultCode==1){//成功解绑定
					Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
					//解绑后，将本地缓存的UserInfoEntity对象的邮箱或手机字段置为未绑定
					if(VeldeVoApplication.self.getUserInfoEntity()!=null){
						// Only the field matching mType is overwritten, and only when a cached
						// entity exists; the screen itself still shows the old account.
						if("email".equals(mType)){
							VeldeVoApplication.self.getUserInfoEntity().setEmail("未绑定");
						}else if("mobile".equals(mType)){
							VeldeVoApplication.self.getUserInfoEntity().setMobile("未绑定");
						}
					}
				}else{
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
