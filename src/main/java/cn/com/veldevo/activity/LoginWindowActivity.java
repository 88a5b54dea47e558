/*
 * Shows a login panel, sizes it to the screen width, and answers its two buttons with toasts;
 * cancel also closes the window. Nothing typed into the account or password fields is read or
 * sent.
 */
package cn.com.veldevo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.utils.ActivityManagerUitl;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登录Window
 */
@ContentView(R.layout.loginwindow)
public class LoginWindowActivity extends Activity {
	@ViewInject(R.id.lw_et_account)
	private EditText edAccount;
	@ViewInject(R.id.lw_et_password)
	private EditText edPassword;
	@ViewInject(R.id.lw_title)
	private TextView title;
	@ViewInject(R.id.ll_loginwindow)
	private LinearLayout llLoginwindow ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ActivityManagerUitl.getInstance().addActivity(this);
		// Runs after injection, because it needs llLoginwindow and its layout params.
		dynamicWidth();
	}
	/**
	 * 动态设置登录控件
	 */
	private void dynamicWidth() {
		WindowManager wm = (WindowManager) this  
                .getSystemService(Context.WINDOW_SERVICE);  
        // The panel width is the display width minus 30 pixels: a 720-pixel-wide screen gives 690.
        int width = wm.getDefaultDisplay().getWidth();  
        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) llLoginwindow.getLayoutParams();
        lineParams.width = width - 30 ;
        llLoginwindow.setLayoutParams(lineParams);
    }  
	
	/**
	 * Only shows a toast; the window stays open.
	 */
	@OnClick(R.id.lw_btn_sure)
	public void onClickLogin(View v){
		Toast.makeText(this, "登陆", Toast.LENGTH_SHORT).show();
	}
	@OnClick(R.id.lw_btn_cancel)
	public void OnClickCancel(View v){
		Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
		finish();
	}
}
