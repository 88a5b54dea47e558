/*
 * Shows the news list by placing a new NewsFragment in the layout's root view. Using replace
 * rather than add keeps that container holding just the fragment given here.
 */
package cn.com.veldevo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.fragment.NewsFragment;

/**
 * 资讯页面
 *
 */
public class MyNewsActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynews_activity);
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction bt=fm.beginTransaction();
		bt.replace(R.id.root, new NewsFragment());
		bt.commit();
	}
	
	
}
