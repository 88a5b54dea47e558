/*
 * Subclasses put blocking work in doInBack and handle the outcome in onPost. When requested, a
 * SuperProgress dialog is shown in onPreExecute and dismissed in onPostExecute just before onPost
 * runs.
 */
package cn.com.veldevo.utils;

import android.app.Activity;
import android.os.AsyncTask;

import cn.com.veldevo.view.SuperProgress;

/**
 * 后台任务：doInBack在子线程执行，onPost在主线程收到其异常（成功时为null）
 */
public abstract class NetAsyncTask extends AsyncTask<Void, Void, Exception> {

	private final Activity mActivity;
	/** 执行时是否显示进度框 */
	private final boolean mShowDialog;
	private SuperProgress mProgress;

	public NetAsyncTask(Activity activity, boolean showDialog) {
		this.mActivity = activity;
		this.mShowDialog = showDialog;
	}

	protected abstract void doInBack() throws Exception;

	protected abstract void onPost(Exception e);

	@Override
	protected void onPreExecute() {
		if (mShowDialog) {
			mProgress = SuperProgress.builderDialog(mActivity);
			mProgress.show();
		}
	}

	@Override
	protected Exception doInBackground(Void... params) {
		try {
			doInBack();
			return null;
		} catch (Exception e) {
			// Any Exception is returned instead of thrown, so it reaches the main thread as the
			// task's result; Errors still propagate.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception e) {
		// mProgress is only set when mShowDialog is true, so this check covers tasks started
		// without a dialog.
		if (mProgress != null) {
			mProgress.dismiss();
		}
		onPost(e);
	}
}
