/*
 * Settings menu for account, bankroll, message alerts, feedback, about and logout. The account,
 * feedback and logout entries open a login dialog when no one is logged in; the others start their
 * screens directly. Logout asks for confirmation; outLogin then clears the in-memory user and
 * token, deletes every local StockItem row, blanks the saved login name and password, opens
 * LoginActivity and finishes this screen. Touches on the scroll view are fed to a gesture detector
 * built around the title layout.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.bean.StockItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.VeldeVoGestureListener;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.dialog.DialogUtil;
import cn.com.veldevo.view.dialog.Effectstype;
import cn.com.veldevo.view.dialog.NiftyDialogBuilder;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity {
	private final String TAG = "SettingActivity";
	private Context mContext;
	@ViewInject(R.id.scrollView)
	private ScrollView mScrollView;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.ll_left)
	private LinearLayout mLeftView;
	@ViewInject(R.id.setting_outsys)
	private Button mBtOutSys;
	/**
	 * Receives every touch on the scroll view; it is built in onCreate after injection, so
	 * mTitleLayout is already set.
	 */
	private GestureDetectorCompat mDetector;
	/**
	 * Holds the logout confirmation dialog so its button listeners and onStart can dismiss it;
	 * null until logout is first tapped.
	 */
	private DialogUtil dialog;
	private DbUtils db;
	NiftyDialogBuilder dialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before ViewUtils.inject, which looks up the annotated views in it; in
		// the reverse order those fields would stay null.
		setContentView(R.layout.setting);
		// 视图注解
		ViewUtils.inject(this);
		initTitle(this, getString(R.string.setting_account));
		mContext = this;
		db = DbUtils.create(mContext);
		dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
		mDetector = new GestureDetectorCompat(this,
				new VeldeVoGestureListener(mContext, mTitleLayout,
						HttpService.getInstance(),
						getString(R.string.setting_account)));
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			// When the detector consumes an event, returning true keeps the scroll view from
			// handling it, so scrolling works only for touches the detector passes on.
			public boolean onTouch(View v, MotionEvent event) {
				// 实现手势处理
				return mDetector.onTouchEvent(event);
			}
		});
		// 以下代码友盟统计相关
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// The logout button shows only while a user info entity is stored; the check runs on every
		// resume, so it follows logins and logouts made on other screens.
		Object info = VeldeVoApplication.self.getUserInfoEntity();
		if (info == null) {
			mBtOutSys.setVisibility(View.GONE);
		} else {
			mBtOutSys.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.setting_tv_account, R.id.setting_tv_bankroll_manage,
			R.id.setting_tv_suggest, R.id.setting_outsys,
			R.id.setting_about_chaojiaoyi, R.id.setting_tv_msg_tip_set })
	private void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.setting_tv_account:
			// Login state is read at click time; without a login, the shared login dialog is shown
			// with this screen as its context.
			if (VeldeVoApplication.self.isLogin()) {
				Intent intent = new Intent(this, SettingUserAccountActivity.class);
				startActivity(intent);
			} else {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(mContext);
				dialog.loginDialog();
			}
			break;
		case R.id.setting_tv_bankroll_manage: {
			Intent intent = new Intent(this, SettingBankrollActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_tv_msg_tip_set:
			startActivity(new Intent(this, MessageNotifySetting.class));
			break;
		case R.id.setting_about_chaojiaoyi: {
			Intent intent = new Intent(this, AboutVeldeVoActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_tv_suggest:
			if (VeldeVoApplication.self.isLogin()) {
				startActivity(new Intent(getBaseContext(), FeedbackActivity.class));
			} else {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(mContext);
				dialog.loginDialog();
			}
			break;
		case R.id.setting_outsys:
			if (VeldeVoApplication.self.isLogin()) {
				String message = "确定退出？";
				dialog = new DialogUtil();
				dialog.initDialog(mContext);
				dialog.setTitile(mContext.getResources().getString(
						R.string.dialog_title));
				dialog.setTvButton_1("确定");// 设置按钮一显示内容
				dialog.setTvButton_2("取消");// 设置按钮二显示内容
				Effectstype effect = Effectstype.RotateBottom;// 设置弹出框特效
				dialog.setIcon(mContext.getResources().getDrawable(
						R.drawable.icon));
				dialog.setEffect(effect);
				// The first listener confirms and logs out; the second only closes the dialog.
				dialog.showDialog(message, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						outLogin();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(mContext);
				dialog.loginDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A confirmation dialog still open when the screen was left is closed when the screen
		// starts again.
		if (dialog != null) {
			dialog.dismiss();
		}
	};

	/**
	 * 
	 * @Title: outLogin
	 * @Description: 退出登录
	 * @return void
	 */

	private void outLogin() {
		// The in-memory session is cleared first, then the stored data, before the login screen
		// starts; finish removes settings from the back stack.
		VeldeVoApplication.self.setUserInfoEntity(null);
		VeldeVoApplication.self.token = "";
		Intent intent = new Intent(this, LoginActivity.class);
		clearLoginInfo();
		startActivity(intent);
		finish();
	}

	
	private void clearLoginInfo() {
		try {
			// Drops every saved StockItem row, so stock search marks every result follow_no until
			// stocks are saved again. A DbException is only logged, and the preferences below are
			// still cleared.
			db.deleteAll(StockItem.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		SharedPreferences mLoginInf = getSharedPreferences("LOGIN_INFO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mLoginInf.edit();
		// 清空保存的登录信息
		mEditor.putString("loginName", "");
		mEditor.putString("password", "");
		mEditor.commit();
	}
}
