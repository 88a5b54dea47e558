/*
 * Base for plain activities whose title bar is laid out inside the activity's own content rather
 * than in an action bar. Subclasses call one of the initTitle overloads after setting their
 * content view, so the findViewById lookups find the title bar, back button, title text and
 * right-hand container. The setters and addRightView then write to those views. Creation registers
 * the activity with ActivityManagerUitl.
 */
package cn.com.veldevo.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.utils.ActivityManagerUitl;
import cn.com.veldevo.view.xlistview.XListView;

public class BaseActivity extends Activity {
	private TextView titleView;
	private Button backBtn;
	private Context context;
	private RelativeLayout title_bar;
	private LinearLayout rightContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUitl.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The shared HttpService keeps only the last callback, so a screen that still holds it
		// lets it go.
		if (HttpService.getInstance().getmCallback() == this) {
			HttpService.getInstance().setmCallback(null);
		}
		super.onDestroy();
	}

	public void initTitle(Activity context) {
		this.context = context;
		backBtn = (Button) context.findViewById(R.id.backBtn);
		title_bar = (RelativeLayout) context.findViewById(R.id.title_bar);
		titleView = (TextView) context.findViewById(R.id.title);
		// Only this overload looks up rightContainer, so addRightView works only after it; it also
		// leaves the back button without a click listener.
		rightContainer = (LinearLayout) context.findViewById(R.id.rightContainer);
	}

	public void initTitle(Activity context, String title) {
		this.context = context;
		backBtn = (Button) context.findViewById(R.id.backBtn);
		title_bar = (RelativeLayout) context.findViewById(R.id.title_bar);
		titleView = (TextView) context.findViewById(R.id.title);
		titleView.setText(title);
		// Here the back button finishes the screen through goBack, which subclasses can override
		// to change what back does.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setTitleText(int titleResId) {
		titleView.setText(titleResId);
	}

	public void setTitlebarBackgroud(int resId) {
		title_bar.setBackgroundResource(resId);
	}

	// 点击返回触发finish方法
	public void goBack() {
		finish();
	}
	/**
	 * 关闭头部和底部控件
	 * @param lv
	 */
	public void stopXlLoad(XListView lv) {// 关闭头部和底部控件
		lv.stopLoadMore();// 关闭底部
		lv.stopRefresh();// 关闭头部
	}
	public void addRightView(View v) {
		rightContainer.addView(v);
	}
}
