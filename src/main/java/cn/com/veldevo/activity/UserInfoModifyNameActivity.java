/*
 * Lets the user change their nickname. The title bar's right button checks the field, then starts
 * a thread that posts the nickname as multipart form data, with the app token in a "Token" header,
 * to interfaceUrl plus user_updateUserInfo. The raw response text reaches handler in a Message
 * bundle under "msg". On the main thread, handler reads the result code and message from that text
 * and shows the message in a dialog. Closing the dialog finishes the screen.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 修改用户昵称
 * 
 */
@ContentView(R.layout.setting_userinfo_modify_name)
public class UserInfoModifyNameActivity extends BaseActivity {

	private final String TAG = "UserInfoModifyNameActivity";
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.et_username)
	private EditText et_username;
	/**
	 * Zero is the default what of a new Message, so the message built in the worker thread matches
	 * this case without setting what.
	 */
	private static final int MSG = 0; // 更新用户名
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mContext = this;
		initTitle(this, getString(R.string.setting_userinfo_update_username));
		mTitleLayout.showRightTextButton("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks in order: an empty name gets one toast, a name longer than seven
				// characters gets another (for example, eight characters are rejected), and only a
				// name that passes both is sent.
				if (et_username.getText().toString().equals("")) {
					Toast.makeText(mContext, "请输入昵称", Toast.LENGTH_LONG).show();
				} else if (et_username.getText().toString().length() > 7) {
					Toast.makeText(mContext, "呢称太长了", Toast.LENGTH_LONG).show();
				} else {
					// The HTTP call runs off the UI thread; its result comes back through handler
					// so the dialog and views are used only on the main thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String url = getResources().getString(
									R.string.interfaceUrl)
									+ getResources().getString(
											R.string.user_updateUserInfo);
							String response = updateUserName(url, et_username
									.getText().toString());
							Message message = new Message();
							Bundle data = new Bundle();
							data.putString("msg", response);
							message.setData(data);
							handler.sendMessage(message);
						}
					}).start();
				}
			}
		}, getResources().getColor(R.color.white));

		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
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

	/**
	 * Returns the response body only for HTTP 200, and null for any other status. For a caught
	 * exception it returns the exception's toString text, which handler then tries to parse like a
	 * normal reply. The client's connection manager is shut down in finally after each call.
	 */
	public String updateUserName(String uri, String uName) {
		String result = null;
		HttpPost post = new HttpPost(uri);
		HttpClient client = new DefaultHttpClient();
		try {
			post.addHeader("Token", VeldeVoApplication.self.token);
			MultipartEntity builder = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("utf-8"));
			// 设置用户名
			builder.addPart("nickname", new StringBody(uName, Charset
					.forName("utf-8")));
			post.setEntity(builder);

			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			result = e.toString();
		} catch (UnsupportedEncodingException e) {
			result = e.toString();
		} catch (IOException e) {
			result = e.toString();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG:
					Bundle data = msg.getData();
					String json = data.getString("msg");
					// A null or empty reply, for example after a non-200 status, shows nothing and
					// leaves the screen open.
					if (json != null && !json.equals("")) {
						try {
							String resultMsg = HandleDataUtil
									.getResultMessage(json);
							int code = HandleDataUtil.getResultCode(json);
							// Code 1 means success: the waiting screen gets RESULT_OK, and the
							// cached user name is updated from the field. The dialog is shown whatever the code, and closing it
							// finishes the screen.
							if (code == 1) {
								setResult(RESULT_OK);
								if (VeldeVoApplication.self
										.getUserInfoEntity() != null) {
									VeldeVoApplication.self
											.getUserInfoEntity().setUserName(
													et_username.getText()
															.toString());
								}

							}
							// The dialog helper is a shared instance, so it is given this screen's
							// context before each use.
							VeldeVoDialogUtil dialog = VeldeVoDialogUtil
									.getInstance();
							dialog.setmContext(mContext);
							dialog.showMsgDialog(resultMsg,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					break;
				}
			} catch (Exception e) {
			}
			// Exceptions from the switch are caught and dropped, so the base handleMessage runs
			// for every message.
			super.handleMessage(msg);
		}
	};
}
