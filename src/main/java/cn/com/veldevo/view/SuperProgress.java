/*
 * Wraps a single full-screen loading Dialog built from one of two layouts. builderDialog creates
 * an instance, builds the standard dialog and stores the instance in a static field, replacing any
 * earlier one; show, dismiss and isShowing then act on whichever dialog the last init call
 * created. The dialog can be cancelled with the back key but not by touching outside it.
 */
package cn.com.veldevo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.veldevo.R;

public class SuperProgress {

	private Context context;
	private Dialog loadingDialog;
	/**
	 * Last instance made by builderDialog; each call overwrites it.
	 */
	private static SuperProgress progress;

	/**
	 * Leaves loadingDialog null; initSuperDialog or initLoginDialog must run before show, which
	 * does not check for null.
	 */
	public SuperProgress(Context context) {
		super();
		this.context = context;
	}

	public static SuperProgress builderDialog(Context cxt) {
		progress = new SuperProgress(cxt);
		progress.initSuperDialog();
		return progress;
	}

	public static SuperProgress builderDialog(Context cxt, boolean nowShow) {
		progress = new SuperProgress(cxt);
		progress.initSuperDialog();
		if (nowShow) {
			progress.show();
		}
		return progress;
	}

	/**
	 * Each call creates a new Dialog and replaces the held one, so show and dismiss reach only the
	 * newest.
	 */
	public Dialog initSuperDialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.superprogress_dialog, null);
		loadingDialog = new Dialog(context, R.style.super_dialog);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v, params);
		return loadingDialog;
	}
	/**
	 * Same setup as initSuperDialog, with the login layout as content.
	 */
	public Dialog initLoginDialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.loginprogress_dialog, null);
		loadingDialog = new Dialog(context, R.style.super_dialog);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v, params);
		return loadingDialog;
	}

	public Dialog getDialog() {
		return loadingDialog;
	}

	public void show() {
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	public void dismiss() {
		if(loadingDialog == null){
			return;
		}
		
		if(loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	/**
	 * Gives false when no dialog has been built yet instead of throwing.
	 */
	public Boolean isShowing() {
		return loadingDialog != null ? loadingDialog.isShowing() : false;
	}
}
