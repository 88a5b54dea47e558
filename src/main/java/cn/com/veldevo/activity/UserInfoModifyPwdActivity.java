/*
 * Change-password screen. The title bar's right button calls submit, which checks the three fields
 * and, if they pass, posts the new and old passwords with the app token through xUtils HttpUtils.
 * A result code of 1 opens the login screen and finishes this one. The server's message is toasted
 * for every reply that parses.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改用户密码
 * 
 */
@ContentView(R.layout.setting_userinfo_modify_pwd)
public class UserInfoModifyPwdActivity extends BaseActivity {
	private final String TAG = "UserInfoModifyPwdActivity";
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout titleLayout;
	@ViewInject(R.id.et_oldpwd)
	private EditText et_oldpwd;
	@ViewInject(R.id.et_newpwd)
	private EditText et_newpwd;
	@ViewInject(R.id.et_confirm_pwd)
	private EditText et_confirm_pwd;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		context = this;
		initTitle(this, getString(R.string.setting_userinfo_update_pwd));
		titleLayout.showRightTextButton("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		}, context.getResources().getColor(R.color.white));

		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(context);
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

	private void submit() {
		String oldPwd = et_oldpwd.getText().toString();
		String newPwd = et_newpwd.getText().toString();
		String confirmPwd = et_confirm_pwd.getText().toString();
		// Only the first failing check shows a toast. An empty confirmation gets the same prompt
		// as an empty new password, and the mismatch check runs only when both are filled.
		if (oldPwd.equals("")) {
			Toast.makeText(context, "请输入旧密码", Toast.LENGTH_SHORT).show();
		} else if (newPwd.equals("")) {
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (confirmPwd.equals("")) {
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!confirmPwd.equals(newPwd)) {
			Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			// The server receives the new password as "password" and the current one as
			// "oldPassword", with the token in a "Token" header.
			RequestParams params = new RequestParams();
			params.addBodyParameter("password", newPwd);
			params.addBodyParameter("oldPassword", oldPwd);
			params.addHeader("Token",
					VeldeVoApplication.self.token);
			String url = context.getResources().getString(R.string.interfaceUrl)
					+ context.getString(R.string.user_updatePassword);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						// onFailure does nothing, so the form stays open with its input for
						// another try.
						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// Code and message are both read from the raw reply text; a parse
								// exception is printed and nothing is shown.
								int resultCode = HandleDataUtil
										.getResultCode(responseInfo.result);
								String resultMessage = HandleDataUtil
										.getResultMessage(responseInfo.result);
								// On success the login screen is opened and this one is finished,
								// so going back does not return to the form.
								if (resultCode == 1) {
									Toast.makeText(context, "修改成功",
											3).show();
									Intent intent = new Intent(
											UserInfoModifyPwdActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}
								// This runs for every code, including 1, so a success shows the
								// server message after the success toast.
								Toast.makeText(context, resultMessage,
										3).show();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}
	}
}
