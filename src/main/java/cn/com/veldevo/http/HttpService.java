/*
 * Sends HTTP GET and POST requests through xUtils HttpUtils from one shared instance and hands
 * results to a single HttpServiceCallback. Callers set that callback with setmCallback before
 * sending, and each response reads mCallback when it arrives, so a callback set later by another
 * caller also receives earlier requests' results. The two dialog variants show a SuperProgress
 * while running and turn "timed out" failures into a message dialog instead of calling onFailure.
 * The two no-dialog variants forward every failure.
 */
package cn.com.veldevo.http;

import android.content.Context;

import cn.com.veldevo.R;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.view.SuperProgress;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * http 服务抽取类
 */
public class HttpService {

	public static HttpService self;
	/**
	 * True by default and shared by every request on the instance, so turning it off hides the
	 * SuperProgress for all later dialog-variant requests until it is set back.
	 */
	private boolean showDialog = true;

	private HttpService() {

	}

	public final static int DEFAULTCODE = -1;

	/**
	 * Lazily creates the single instance; the method is synchronized and also rechecks inside a
	 * class lock, so concurrent first calls create only one.
	 */
	public static synchronized HttpService getInstance() {
		if (self == null) {
			synchronized (HttpService.class) {
				if (self == null) {
					self = new HttpService();
				}
			}
		}
		return self;
	}

	/**
	 * 
	 * @param uri
	 *            http 路径
	 * @param params
	 *            参数
	 * @param requestCode
	 *            request 页面标号
	 * @param mContext
	 *            调用者
	 */
	public void sendRequestPost(String uri, RequestParams params,
			final Integer requestCode, final Context mContext) {
		// 60 * 1000 = 60000, a 60-second timeout in milliseconds handed to HttpUtils for this
		// request.
		HttpUtils http = new HttpUtils(60 * 1000);
		// Built before the request even when showDialog is false; it is shown only in onStart.
		final SuperProgress builderDialog = SuperProgress.builderDialog(mContext);
		http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (showDialog) builderDialog.show();
			}

			@Override
			public void onFailure(HttpException e, String message) {
				// A message containing "timed out" shows the network_time_out text in a dialog and
				// skips mCallback, so callers get no failure call for timeouts.
				if (message.indexOf("timed out") != -1) {
					VeldeVoDialogUtil dialog = VeldeVoDialogUtil
							.getInstance();
					dialog.setmContext(mContext);
					dialog.showMsgDialog(mContext.getResources().getString(
							R.string.network_time_out));
				} else {
					if (mCallback != null) {
						mCallback.onFailure(e, message);
					}
				}
				// Dismissed after either branch, whereas the GET variant dismisses first.
				builderDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				builderDialog.dismiss();
				if (mCallback != null) {
					// A null requestCode is replaced by DEFAULTCODE (-1), so onSuccess never
					// receives null.
					if (requestCode == null)
						mCallback.onSuccess(responseInfo, DEFAULTCODE);
					else
						mCallback.onSuccess(responseInfo, requestCode);
				}
			}
		});
	}

	public void sendRequestGet(String uri, final Integer requestCode,
			final Context mContext) {
		HttpUtils http = new HttpUtils(60 * 1000);
		final SuperProgress builderDialog = SuperProgress.builderDialog(mContext,
				false);
		http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				 if (showDialog) builderDialog.show();
			}

			@Override
			public void onFailure(HttpException e, String message) {
				builderDialog.dismiss();
				if (message.indexOf("timed out") != -1) {
					VeldeVoDialogUtil dialog = VeldeVoDialogUtil
							.getInstance();
					dialog.setmContext(mContext);
					dialog.showMsgDialog(mContext.getResources().getString(
							R.string.network_time_out));
				} else {
					if (mCallback != null) {
						mCallback.onFailure(e, message);
					}
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				builderDialog.dismiss();
				if (mCallback != null) {
					if (requestCode == null)
						mCallback.onSuccess(responseInfo, DEFAULTCODE);
					else
						mCallback.onSuccess(responseInfo, requestCode);
				}
			}
		});
	}

	/**
	 * Same flow without any SuperProgress or timeout dialog: failures of every kind go straight to
	 * mCallback.onFailure.
	 */
	public void sendRequesNoDialogtGet(String uri, final Integer requestCode) {
		HttpUtils http = new HttpUtils(60 * 1000);

		http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String message) {

				if (mCallback != null) {
					mCallback.onFailure(e, message);
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (mCallback != null) {
					if (requestCode == null)
						mCallback.onSuccess(responseInfo, DEFAULTCODE);
					else
						mCallback.onSuccess(responseInfo, requestCode);
				}
			}

		});

	}

	/**
	 * POST counterpart of sendRequesNoDialogtGet, posting params and forwarding every failure to
	 * the callback.
	 */
	public void sendRequestNoDialogPost(String uri, RequestParams params,
			final Integer requestCode) {
		HttpUtils http = new HttpUtils(60 * 1000);
		http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String message) {
				if (mCallback != null) {
					mCallback.onFailure(e, message);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (mCallback != null) {
					if (requestCode == null)
						mCallback.onSuccess(responseInfo, DEFAULTCODE);
					else
						mCallback.onSuccess(responseInfo, requestCode);
				}
			}
		});
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	/**
	 * One callback for all requests; replacing it redirects responses still in flight.
	 */
	private HttpServiceCallback mCallback;

	public void setmCallback(HttpServiceCallback mCallback) {
		this.mCallback = mCallback;
	}

	public HttpServiceCallback getmCallback() {
		return mCallback;
	}
}
