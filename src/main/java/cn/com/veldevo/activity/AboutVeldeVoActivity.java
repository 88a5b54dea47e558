/*
 * Shows the about-us screen under a title bar and opens the invite-friends screen when the share
 * entry is tapped.
 */
package cn.com.veldevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Title：AboutVeldeVoActivity.java
 * @Description：设置 --> 关于我们
 */
public class AboutVeldeVoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// Injection has to follow setContentView, because xUtils binds the @OnClick handler to a
		// view that exists only once the layout is set.
		ViewUtils.inject(this);
		initTitle(this, getString(R.string.setting_about_us));
	}

	/** 分享给好友 --> 邀请好友 */
	@OnClick(R.id.about_us_share)
	private void onShareClick(View v) {
		startActivity(new Intent(this, InviteFriendActivity.class));
	}
}
