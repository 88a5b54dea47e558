/*
 * Shared helper that shows styled dialogs, all built on cn.com.veldevo.view.dialog.DialogUtil.
 * setmContext must be called before any show method, because each one reads mContext for its
 * resources and for initDialog. Every show call replaces the dialog field with a new instance that
 * has the dialog_title title, the app icon and the RotateBottom effect. The dismiss listeners read
 * that field when clicked, so they always act on the most recently created dialog.
 */
package cn.com.veldevo.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.LoginActivity;
import cn.com.veldevo.view.dialog.Effectstype;
import cn.com.veldevo.view.dialog.NiftyDialogBuilder;

public class VeldeVoDialogUtil {
	private NiftyDialogBuilder dialogBuilder;
private  cn.com.veldevo.view.dialog.DialogUtil dialog;
	private Context mContext;

	public static VeldeVoDialogUtil self;

	/**
	 * The private constructor means instances come only from getInstance, which creates one lazily
	 * and then returns it each time.
	 */
	private VeldeVoDialogUtil() {
	}

	public static VeldeVoDialogUtil getInstance() {
		if (self == null) {
			self = new VeldeVoDialogUtil();
		}
		return self;
	}
	/**
	 * 自定义dialog消息框
	 * 
	 * @param content
	 *            消息内容
	 */
	public void showMsgDialog(String content) {
		dialog = new cn.com.veldevo.view.dialog.DialogUtil();
		dialog.initDialog(mContext);
		dialog.setTitile(mContext.getResources().getString(R.string.dialog_title));
		dialog.setTvButton_1("确定");
		dialog.setTvButton_2("取消");
		Effectstype effect = Effectstype.RotateBottom;
		dialog.setIcon(mContext.getResources().getDrawable(R.drawable.icon));
		dialog.setEffect(effect);
		// Both buttons only dismiss the dialog; this overload offers no confirm action.
		dialog.showDialog(content, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 分享对话框
	 * 
	 * @param content
	 * @param position_OnClickListener
	 * @param share_OnClickListener
	 */
	public void showShareDialog(String content, View.OnClickListener position_OnClickListener,
			View.OnClickListener share_OnClickListener) {
		dialog = new cn.com.veldevo.view.dialog.DialogUtil();
		dialog.initDialog(mContext);
		dialog.setTitile(mContext.getResources().getString(R.string.dialog_title));
		Effectstype effect = Effectstype.RotateBottom;
		dialog.setIcon(mContext.getResources().getDrawable(R.drawable.icon));
		dialog.setEffect(effect);
		// Only the first listener is created here and just dismisses; the caller's position and
		// share listeners are passed on unchanged.
		dialog.showShareDialog(content, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		} ,position_OnClickListener,share_OnClickListener);

	}
	/**
	 * dialog
	 * 
	 * @param content
	 * @param btOnClickListener
	 */
	public void showMsgDialog(String content,View.OnClickListener btOnClickListener) {
		dialog = new cn.com.veldevo.view.dialog.DialogUtil();
		dialog.initDialog(mContext);
		dialog.setTitile(mContext.getResources().getString(R.string.dialog_title));
		dialog.setTvButton_1("确定");
		dialog.setTvButton_2("取消");
		Effectstype effect = Effectstype.RotateBottom;
		dialog.setIcon(mContext.getResources().getDrawable(R.drawable.icon));
		dialog.setEffect(effect);
		// The caller's listener is not wrapped, so the confirm button does not dismiss the dialog
		// unless that listener does; only the second button dismisses it here.
		dialog.showDialog(content, btOnClickListener, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * 登陆对话框
	 */
	public void loginDialog() {

		String msg = "您还未登录，请登陆！";
		dialog = new cn.com.veldevo.view.dialog.DialogUtil();
		dialog.initDialog(mContext);
		dialog.setTitile(mContext.getResources().getString(R.string.dialog_title));
		dialog.setTvButton_1("确定");
		dialog.setTvButton_2("取消");
		Effectstype effect = Effectstype.RotateBottom;
		dialog.setIcon(mContext.getResources().getDrawable(R.drawable.icon));
		dialog.setEffect(effect);
		dialog.showDialog(msg, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed first, and then LoginActivity is started from the stored
				// context.
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
		// Besides storing the context used by the show methods, it also fetches the
		// NiftyDialogBuilder for that context.
		dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
	}

}
