/*
 * Every setter writes straight into the dialog's views found by id, so initDialog must run first
 * or the calls throw NullPointerException on mDialog. show fills in the message and attaches the
 * two listeners to button1 and button2. It also shows or hides button3 depending on whether a
 * close listener is given.
 */
package cn.com.veldevo.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veldevo.R;

/**
 * 提示对话框：先initDialog，再设标题、图标、按钮文字和动画，最后showDialog（两个按钮）
 * 或showShareDialog（关闭、查看持仓、分享）。按钮的点击直接交给调用者的监听，关闭对话框由调用者dismiss。
 */
public class DialogUtil {
	private NiftyDialogBuilder mDialog;

	public void initDialog(Context context) {
		// Title, button texts and effect are not reset here, so each caller should set the ones it
		// needs.
		mDialog = NiftyDialogBuilder.getInstance(context);
		// The dialog is shared per context, so its icon and message are reset here.
		((ImageView) mDialog.findViewById(R.id.icon)).setImageDrawable(null);
		((TextView) mDialog.findViewById(R.id.message)).setText("");
	}

	public void setTitile(String title) {
		((TextView) mDialog.findViewById(R.id.alertTitle)).setText(title);
	}

	public void setTvButton_1(String text) {
		((Button) mDialog.findViewById(R.id.button1)).setText(text);
	}

	public void setTvButton_2(String text) {
		((Button) mDialog.findViewById(R.id.button2)).setText(text);
	}

	public void setIcon(Drawable icon) {
		((ImageView) mDialog.findViewById(R.id.icon)).setImageDrawable(icon);
	}

	public void setEffect(Effectstype effect) {
		mDialog.setEffect(effect);
	}

	/**
	 * @param msg 内容
	 * @param button1 第一个按钮（确定）的点击
	 * @param button2 第二个按钮（取消）的点击
	 */
	public void showDialog(String msg, View.OnClickListener button1, View.OnClickListener button2) {
		show(msg, button1, button2, null);
	}

	/**
	 * 交易成功后的分享对话框
	 * 
	 * @param close 关闭
	 * @param position 查看持仓
	 * @param share 分享
	 */
	public void showShareDialog(String msg, View.OnClickListener close, View.OnClickListener position,
			View.OnClickListener share) {
		// These overwrite any button texts set earlier, so the share dialog always shows its own
		// two labels.
		setTvButton_1(mDialog.getContext().getString(R.string.dialog_share_position));
		setTvButton_2(mDialog.getContext().getString(R.string.dialog_share_share));
		// Position goes to button1, share to button2 and close to button3, an order that differs
		// from the parameter order.
		show(msg, position, share, close);
	}

	private void show(String msg, View.OnClickListener button1, View.OnClickListener button2,
			View.OnClickListener close) {
		((TextView) mDialog.findViewById(R.id.message)).setText(msg);
		mDialog.findViewById(R.id.button1).setOnClickListener(button1);
		mDialog.findViewById(R.id.button2).setOnClickListener(button2);
		View closeButton = mDialog.findViewById(R.id.button3);
		// showDialog passes null here, which hides a close button left visible by an earlier share
		// dialog on the shared instance.
		closeButton.setVisibility(close == null ? View.GONE : View.VISIBLE);
		closeButton.setOnClickListener(close);
		mDialog.show();
	}

	public void dismiss() {
		// Does nothing if initDialog never ran or the dialog is not showing.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}
}
