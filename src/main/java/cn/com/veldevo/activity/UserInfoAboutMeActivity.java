/*
 * Static screen that inflates the about-me layout, sets up the shared title bar, then replaces its
 * text with the about-me string resource.
 */
package cn.com.veldevo.activity;

import android.os.Bundle;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;

public class UserInfoAboutMeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_userinfo_about_me);
		initTitle(this);
		this.setTitleText(R.string.setting_userinfo_about_me);
	}
}
