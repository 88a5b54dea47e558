/*
 * Base for support FragmentActivity screens with an in-layout title bar, registered with
 * ActivityManagerUitl on creation. initTitle must be called after the content view is set. Its two
 * overloads differ only in what the back button does: finish the screen through goBack, or open
 * the left side of the given DragMenuLayout.
 */
package cn.com.veldevo.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.fragment.residemenu.DragMenuLayout;
import cn.com.veldevo.utils.ActivityManagerUitl;

public class BaseFragmentActivity extends FragmentActivity {
	private TextView titleView;
	public Button backBtn;
	private Activity context;

	 @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ActivityManagerUitl.getInstance().addActivity(this);
	}
	public void initTitle(Activity context) {
		this.context = context;
		backBtn = (Button) context.findViewById(R.id.backBtn);
		titleView = (TextView) context.findViewById(R.id.title);
		 backBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
		});
	}
	public void initTitle(Activity context, final DragMenuLayout mDragMenuLayout) {
		this.context = context;
		backBtn = (Button) context.findViewById(R.id.backBtn);
		titleView = (TextView) context.findViewById(R.id.title);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The menu layout is captured as final so the listener can open it; with this
				 // overload the back button never finishes the activity.
				 mDragMenuLayout.openLeft();
			}
		});
	}
	public void setbackBtnIamge(){
		
	}
	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setTitleText(int titleResId) {
		titleView.setText(titleResId);
	}

	public void goBack() {
		finish();
	}

}
