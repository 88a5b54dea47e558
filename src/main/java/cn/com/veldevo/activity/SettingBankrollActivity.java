/*
 * Bankroll screen opened from settings; its onCreate adds nothing to the base activity's setup.
 */
package cn.com.veldevo.activity;

import android.os.Bundle;

import cn.com.veldevo.activity.base.BaseActivity;

public class SettingBankrollActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
