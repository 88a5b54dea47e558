/*
 * Shows the signed-in user's account page (name, bound mobile and email, region and portrait) and
 * sends each row click to its own editing or binding screen. A portrait change runs as a chain of
 * activity results: the picker dialog starts the gallery or the camera, either result goes to the
 * system crop action at 1:1 and 320x320, and the cropped bitmap is saved to the SD cache and
 * uploaded on a worker thread. After a successful upload the cached portrait address is updated
 * and user info is fetched again. Its response refills the name and reloads the portrait. The
 * camera step and the upload step share the temp file IMAGE_FILE_NAME under the cache path.
 */
package cn.com.veldevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.utils.ImageCacheUitl;
import cn.com.veldevo.utils.Tools;
import cn.com.veldevo.utils.UploadImage;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

/**
 * 用户中心 --> 账户管理
 * 
 * 
 */
public class SettingUserAccountActivity extends BaseActivity {

	private final String TAG = "SettingUserAccountActivity";
	/* 请求识别码 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Request codes 0 to 2 drive the portrait chain and 10 to 12 the sub-screens; onActivityResult
	 * switches on all of them, so they must stay distinct.
	 */
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Sent as the "mType" extra so the binding screens know which kind of account they handle.
	 */
	public static final String mType_mobile = "mobile";
	public static final String mType_email = "email";
	public static final String mType_weixin = "weixin";
	public static final int CODE_ADDRESS = 10;
	public static final int CODE_NAME = 11;
	public static final int CODE_ABOUT_ME = 12;
	private Context context;
	/**
	 * Login name read from the LOGIN_INFO preferences in onResume; an "@" in it marks it as an
	 * email, otherwise it is taken as a mobile number.
	 */
	private String mAccount; // 登录账号
	private BitmapUtils bitmapUtils;

	@ViewInject(R.id.tv_username)
	TextView tv_username;
	@ViewInject(R.id.tv_mobile)
	TextView tv_mobile;
	@ViewInject(R.id.tv_email)
	TextView tv_email;
	@ViewInject(R.id.tv_address)
	TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account);
		ViewUtils.inject(this);
		initTitle(this);
		context = this;
		setTitleText(getString(R.string.setting_account));

		// 重新获取用户数据
		httpRequestUserInfo();

		// 只有true时友盟统计(可以测试不用等24小时才能在友盟的后台生成报表)
		MobclickAgent.setDebugMode(true);
		// SDK在统计Activity时，不能自动统计对fragment的细分
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(context);

	}

	/**
	 * 当页面获得焦点时
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Read from the cached entity on every resume so that a binding made on another screen
		// shows on return; a null value shows 未绑定, which the item clicks compare against.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			// 手机号和邮箱要动态更新
			if (VeldeVoApplication.self.getUserInfoEntity().getEmail() == null) {
				tv_email.setText("未绑定");
			} else {
				tv_email.setText(VeldeVoApplication.self.getUserInfoEntity()
						.getEmail());
			}

			if (VeldeVoApplication.self.getUserInfoEntity().getMobile() == null) {
				tv_mobile.setText("未绑定");
			} else {
				tv_mobile.setText(VeldeVoApplication.self.getUserInfoEntity()
						.getMobile());
			}

		}

		mAccount = getSharedPreferences("LOGIN_INFO",
				MODE_PRIVATE).getString("loginName", "");
		if (mAccount.indexOf("@") != -1) {
			tv_email.setText(mAccount);
		} else {
			tv_mobile.setText(mAccount);
		}

		// 统计报表
		MobclickAgent.onPageStart("SettingUserAccountActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		httpRequestUserInfo();

	}

	/**
	 * 当页面失去焦点时
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 统计报表
		MobclickAgent.onPageEnd("SettingUserAccountActivity");
		MobclickAgent.onPause(this);

	}

	/**
	 * 账户管理列表点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.rl_portrait, R.id.iv_userportrait, R.id.item_username,
			R.id.item_mobile, R.id.item_email, R.id.item_modify_pwd,
			R.id.item_address, R.id.item_about_me })
	public void onItemClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.rl_portrait:
			// The array must hold at least four entries, in order: title, gallery, camera and
			// cancel.
			String[] selectPhoto = getResources().getStringArray(
					R.array.userPortraitSelect);
			showSelectDialog(selectPhoto[0], selectPhoto[1], selectPhoto[2],
					selectPhoto[3]);
			break;

		case R.id.iv_userportrait:
			// 用户未登录时
			if (VeldeVoApplication.self.isLogin() == false) {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(context);
				dialog.loginDialog();
				return;
			}

			if (VeldeVoApplication.self.getUserInfoEntity() != null) {
				// The entity keeps a relative portrait path; the picture server prefix turns it
				// into a full address.
				String portraitUri = getString(R.string.pic_server)
						+ VeldeVoApplication.self.getUserInfoEntity()
								.getPortrait();

				Intent intent = new Intent(context, UserPortraitActivity.class);
				intent.putExtra("portraitUri", portraitUri);
				startActivity(intent);
			}
			break;

		// 账户名
		case R.id.item_username:
			Intent intent = new Intent(this, UserInfoModifyNameActivity.class);
			startActivityForResult(intent, CODE_NAME);
			break;

		// 手机号
		case R.id.item_mobile:
			// Compares against the text set in onResume: an unbound mobile opens the binding flow
			// with the login name, and a bound one opens the binding screen with the stored
			// number.
			if (tv_mobile.getText().toString().equals("未绑定")) {
				intent = new Intent(SettingUserAccountActivity.this,
						BindingFlowActivity.class);
				intent.putExtra("mAccount", mAccount);
			} else {
				// 显示手机号
				intent = new Intent(SettingUserAccountActivity.this,
						AccountBindingActivity.class);
				intent.putExtra("mAccount",
						VeldeVoApplication.self.getUserInfoEntity()
								.getMobile());
			}
			intent.putExtra("mType", mType_mobile);
			startActivity(intent);
			break;

		// 邮箱
		case R.id.item_email:
			if (tv_email.getText().toString().equals("未绑定")) {
				intent = new Intent(SettingUserAccountActivity.this,
						BindingFlowActivity.class);
				intent.putExtra("mAccount", mAccount);
			} else {
				// 显示邮箱
				intent = new Intent(SettingUserAccountActivity.this,
						AccountBindingActivity.class);
				intent.putExtra("mAccount",
						VeldeVoApplication.self.getUserInfoEntity()
								.getEmail());
			}
			intent.putExtra("mType", mType_email);
			startActivity(intent);
			break;

		// 修改密码
		case R.id.item_modify_pwd:
			intent = new Intent(this, UserInfoModifyPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.item_address:
			// Only the address result is read back, as the "result" extra in onActivityResult.
			startActivityForResult(new Intent(this, UserInfoCityListActivity.class), CODE_ADDRESS);
			break;
		case R.id.item_about_me:
			startActivityForResult(new Intent(this, UserInfoAboutMeActivity.class), CODE_ABOUT_ME);
			break;
		}

	}

	/**
	 * 更换头像对话框
	 * 
	 * @param title
	 * @param selectphoto
	 * @param camera
	 * @param cancel
	 */
	public void showSelectDialog(String title, String selectphoto,
			String camera, String cancel) {
		// Kept in a field so that the cancel button and the upload thread can both dismiss it.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.setting_userinfo_dialog_selector);

		TextView dialog_title = (TextView) window
				.findViewById(R.id.dialog_title);
		TextView dialog_selectphoto = (TextView) window
				.findViewById(R.id.dialog_item_selectphoto); // 从相册中选择
		TextView dialog_camera = (TextView) window
				.findViewById(R.id.dialog_item_camera); // 照相
		TextView dialog_item_cancel = (TextView) window
				.findViewById(R.id.dialog_item_cancel); // 取消

		dialog_title.setText(title);
		dialog_selectphoto.setText(selectphoto);
		dialog_camera.setText(camera);
		dialog_item_cancel.setText(cancel);

		View.OnClickListener selectListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {

				// 从相册中选择
				case R.id.dialog_item_selectphoto:
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

					break;

				// 照相
				case R.id.dialog_item_camera:

					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					if (Tools.hasSdcard()) {
						// With an SD card the camera writes the full image to cache path +
						// IMAGE_FILE_NAME, which the CAMERA_REQUEST_CODE branch reads back;
						// without one no output file is given.
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(ImageCacheUitl.getInstetn().getSDCarPath()
														 + IMAGE_FILE_NAME)));
					}

					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					break;

				// 取消
				case R.id.dialog_item_cancel:
					dialog.dismiss();
					break;

				}
			}
		};

		dialog_selectphoto.setOnClickListener(selectListener);
		dialog_camera.setOnClickListener(selectListener);
		dialog_item_cancel.setOnClickListener(selectListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 从相册中选择
			case IMAGE_REQUEST_CODE:
				// The gallery returns a content Uri, which goes straight to cropping.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Tools.hasSdcard()) {
					File tempFile = new File(ImageCacheUitl.getInstetn().getSDCarPath()
							+ IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(context, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}

				break;
			// Because the crop request sets return-data, the cropped bitmap arrives in the "data"
			// extra of this intent.
			case RESULT_REQUEST_CODE:// 图像剪裁完了之后
				if (data != null) {
					getImageToView(data);
				}
				break;
			case CODE_ADDRESS:// 选择的地区
				tv_address.setText(data.getStringExtra("result"));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 典型的获取用户信息
	 */
	private void httpRequestUserInfo() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The userId comes from the cached entity, so that entity must be set before any call to
		// this method.
		params.addBodyParameter("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		String uri = context.getResources().getString(R.string.interfaceUrl)
				+ context.getResources().getString(R.string.user_queryUserInfo);

		// Asynchronous xUtils request: onSuccess hands the raw body to handleData, and any failure
		// is only printed.
		http.send(HttpRequest.HttpMethod.POST, // 请求方式
				uri, // 请求地址
				params, // 获取或设置请求参数
				new RequestCallBack<String>() {
					// 如果请求成功就可以处理数据了。
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							handleData(responseInfo.result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						System.out.println(e);

					}
				});
	}

	/*
	 * 处理用户信息
	 */
	private void handleData(String jsonStr) {
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				// 如果请求成功，执行下面
				if (HandleDataUtil.getResultCode(jsonStr) == 1) {
					JSONObject userInfoJsonObj = new JSONObject(jsonStr)
							.getJSONObject("userInfo");
					String portrait = userInfoJsonObj.getString("portrait");
					tv_username.setText(userInfoJsonObj.getString("userName"));

					String uri = getString(R.string.pic_server) + portrait;
					// 交给bitmapUtils.display()方法加载头像
					bitmapUtils = new BitmapUtils(this);
					bitmapUtils.display(userportrait, uri);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 修剪头像大小
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Crops a square: aspect 1:1 and output of 320x320 pixels, returned as a bitmap in the
		// result extras rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private AlertDialog dialog;
	/**
	 * The shared temp name is used for the camera output, the crop input and the saved upload
	 * file.
	 */
	private static final String IMAGE_FILE_NAME = "tempImage.jpg";
	/**
	 * Kept as fields so that the upload Runnable can read them.
	 */
	public String path;
	public String requestUrl;
	@ViewInject(R.id.iv_userportrait)
	private CircleImageView userportrait;

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);

			ImageCacheUitl imageCacheUitl = ImageCacheUitl.getInstetn();

			// Must name the same file savaImage writes, since the upload reads from this path.
			path = imageCacheUitl.getSDCarPath() + IMAGE_FILE_NAME;
			Boolean flg = imageCacheUitl.savaImage(IMAGE_FILE_NAME, photo);

			if (flg) {
				requestUrl = context.getResources().getString(
						R.string.interfaceUrl)
						+ context.getResources().getString(
								R.string.user_updateUserInfo);
				try {
					// Runs the upload off the main thread, where Android forbids network calls.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String jsonStr = UploadImage.uploadImage(
									requestUrl, path);
							try {
								int resultCode = HandleDataUtil
										.getResultCode(jsonStr);
								if (resultCode == 1) {
									// 提交数据
									VeldeVoApplication.isPortrait = 1;
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									JSONObject jsonObj = new JSONObject(
											jsonStr);
									// 更新缓存中的图片地址
									VeldeVoApplication.self.getUserInfoEntity()
											.setPortrait(
													jsonObj.getString("imageAddress"));
									
									httpRequestUserInfo();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				} catch (IllegalStateException e) {
					Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();

				} catch (Exception e) {
					Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

		} else {
			// Reached when the crop result has no extras, so there is no bitmap to save.
			Toast.makeText(context, "SD卡缓存头像失败", Toast.LENGTH_SHORT).show();
		}
	}

}
