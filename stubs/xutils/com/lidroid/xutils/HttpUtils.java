// Stands in for xUtils 2 (com.lidroid.xutils): HTTP requests over HttpURLConnection on a background thread,
// with the callbacks on the main looper.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	/** Background threads of HttpUtils and BitmapUtils. */
	static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "xutils");
		t.setDaemon(true);
		return t;
	});

	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	/** @param timeoutMs connect and read timeout in milliseconds */
	public HttpUtils(int timeoutMs) {
		timeout = timeoutMs;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing to cancel the request with, unlike xUtils, whose send returns an
	 * HttpHandler.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		if (Looper.myLooper() == Looper.getMainLooper())
			callBack.onStart();
		else
			main().post(callBack::onStart);
		POOL.execute(() -> {
			try {
				@SuppressWarnings("unchecked")
				final ResponseInfo<T> info = new ResponseInfo<T>((T) request(method, url, params));
				main().post(() -> callBack.onSuccess(info));
			} catch (final Exception e) {
				final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
				final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(msg, e);
				main().post(() -> callBack.onFailure(error, msg));
			}
		});
	}

	private String request(HttpMethod method, String url, RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			String body = null;
			if (params != null) {
				for (String[] h : params.getHeaders())
					conn.addRequestProperty(h[0], h[1]);
				body = params.getFormBody();
			}
			if (body != null && method == HttpMethod.POST) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 400)
				throw new HttpException(code + " " + conn.getResponseMessage(), null);
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	static Handler main() {
		return new Handler(Looper.getMainLooper());
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
