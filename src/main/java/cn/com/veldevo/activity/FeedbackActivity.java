/*
 * Lets the user send feedback text together with an email address. The email field starts with the
 * "loginName" saved in the LOGIN_INFO preferences. The send button in the title bar calls
 * httpRequest, which shows a hint dialog when the feedback is empty and otherwise posts the text,
 * with the app token as a header, through the shared HttpService singleton. onSuccess handles
 * request code -1, and with result 1 it shows the server message and clears the feedback field.
 */
package cn.com.veldevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 * 
 */
@ContentView(R.layout.feedback)
public class FeedbackActivity extends BaseActivity implements
		HttpServiceCallback {
	@ViewInject(R.id.et_user)
	private EditText mEmail;
	@ViewInject(R.id.et_feebdack_context)
	private EditText mFeedback;
	private Context mContext;
	private HttpService mHttpService;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	private final String TAG = "FeedbackActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With @ContentView on the class, xUtils' inject sets the layout itself, which is why
		// setContentView is never called.
		ViewUtils.inject(this);
		mContext = this;
		mTitleLayout.showTitle(getResources().getString(R.string.feedback));
		mHttpService = HttpService.getInstance();
		// Registered once here, on the singleton that other screens also register on.
		mHttpService.setmCallback(this);
		// 给用户邮箱赋值
		SharedPreferences sp = this.getSharedPreferences("LOGIN_INFO",
				Activity.MODE_PRIVATE);
		// Falls back to an empty field when no login name was saved.
		String loginName = sp.getString("loginName", "");
		mEmail.setText(loginName);
		// 往actionbar右侧提交按钮添加点击事件
		mTitleLayout.showRightImageButton(R.drawable.ic_sent_btn,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						httpRequest();

					}
				});
		// 友盟用户统计
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	// 网络请求
	private void httpRequest() {
		// 如果反馈内容为空提示用户内容不能为空
		if ("".equals(mFeedback.getText().toString())) {

			VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
			dialog.setmContext(mContext);
			dialog.showMsgDialog(mContext.getResources().getString(
					R.string.feedback_hint));

		} else {
			String uri = getResources().getString(R.string.interfaceUrl)
					+ getResources().getString(R.string.user_feedback);
			RequestParams params = new RequestParams();
			// The email is sent as typed, even when empty; only the feedback text is checked.
			params.addHeader("Token", VeldeVoApplication.self.token);
			params.addBodyParameter("email", mEmail.getText().toString());
			params.addBodyParameter("feedback", mFeedback.getText().toString());
			mHttpService.sendRequestPost(uri, params, null, mContext);
		}
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		// A failure is only logged; no message is shown and the typed text is kept.
		DebugLog.e(msg);
	}

	// *统计开始
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackActivity");
		MobclickAgent.onPause(this);
	}

	// *统计结束
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		if (requestCode == -1) {
			try {
				Integer resultCode = HandleDataUtil
						.getResultCode(responseInfo.result);
				String msg = HandleDataUtil
						.getResultMessage(responseInfo.result);
				// The field is cleared only when the server reports result 1, so text that was not
				// accepted stays for another try.
				if (resultCode == 1) {
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					mFeedback.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
