/*
 * Shows a message banner across the top of the screen as a system-alert window added through
 * WindowManager, and removes it on a tap or the back key. All state is static, so at most one
 * banner exists at a time. showPopupWindow does nothing while isShown is true, and hidePopupWindow
 * clears the flag so the next call can show a new banner.
 */
package cn.com.veldevo.utils;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veldevo.R;

public class NotificationWindowUtils {

    /** Показывает Pop-окно сообщения (фона)*/
    private static View mView = null;
    private static WindowManager mWindowManager = null;
    private static Context mContext = null;
    /**
     * Guards both directions: show only when false, and remove only when true and a view exists.
     */
    public static Boolean isShown = false;
    private AnimatorSet mShowAnimatorSet;
    private AnimatorSet mHideAnimatorSet;

    /**
     * показать всплывающее окно
     * @param context
     *     контекст, из которого берётся контекст приложения
     * @param msg
     *     В текстовом сообщении поля, показать содержание
     */
    public static void showPopupWindow(final Context context, String msg) {
        if (!isShown) {
            // The WindowManager comes from the application context, while the layout is inflated
            // with the context that was passed in.
            mContext = context.getApplicationContext();
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mView = setUpView(context);
            TextView temp = (TextView)mView.findViewById(R.id.tv_msg);
            ImageView view =(ImageView)mView.findViewById(R.id.iv_hide_notify);

            // The view is made focusable so the key listener from setUpView can receive the back
            // key.
            mView.setFocusable(true);
            mView.setFocusableInTouchMode(true);
            //点击时隐藏窗口
            mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePopupWindow();
				}
			});

            temp.setText(msg);//устанавливать消息内容

            //устанавливать窗口显示类型
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // A system-alert window lives outside any activity, and adding it requires the app to
            // hold the overlay permission.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

            //прозрачность
            params.alpha = 0.8f;
            params.format = PixelFormat.TRANSLUCENT;

            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            // The banner spans the full width and is as tall as R.dimen.title_height, converted to
            // pixels.
            params.height = (int)mContext.getResources().getDimension(R.dimen.title_height);

            params.gravity = Gravity.TOP;

            mWindowManager.addView(mView, params);//打开窗口
            // The flag is set only after addView returns, so a failed add leaves the banner free
            // to be shown again.
            isShown = true;

        }

    }

    /**отключение窗口*/
    public static void hidePopupWindow(){
        if(isShown && null != mView){
            //отключение
            mWindowManager.removeView(mView);
            isShown = false;
        }
    }
    /**
     * устанавливать弹出窗口的布局设置
     *@return   View    弹出窗口的布局
     */
    private static View setUpView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.notification, null);

        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode,KeyEvent event) {
                boolean keyEventConsumed = false;
                // Only the back key is consumed and hides the banner; all other keys return false
                // and pass on.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        keyEventConsumed =true;
                        NotificationWindowUtils.hidePopupWindow();
                        break;
                    default:
                        break;
                }
                return keyEventConsumed;
            }
        });
        return view;
    }
}
