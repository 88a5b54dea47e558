/*
 * Shows the first-run guide; the start button saves the seen flag, opens the main screen and
 * finishes itself so Back does not return to the guide.
 */
package cn.com.veldevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.veldevo.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Title：GuideActivity.java
 * @Description：首次启动的引导页：记下引导已看过（"GUIDE"/isGuide="Y"，WelcomeActivity读取），进入主界面
 */
@ContentView(R.layout.guide)
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.guide_start)
	private void onStartClick(View v) {
		// commit() writes synchronously, so the flag is on disk before the main screen starts.
		getSharedPreferences("GUIDE", Context.MODE_PRIVATE).edit().putString("isGuide", "Y").commit();
		startActivity(new Intent(this, CJYDragMenuActivity.class));
		finish();
	}
}
