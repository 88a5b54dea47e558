// Stands in for xUtils 2 (com.lidroid.xutils): loads an image from http(s) or a file path on a background
// thread and shows it in a view (or hands it to a callback) on the main looper.
package com.lidroid.xutils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {

	/** The uri each view waits for (main thread only): a recycled list view shows only its latest image. */
	private static final Map<View, String> pending = new WeakHashMap<View, String>();

	private final Context context;
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;
	private boolean paused;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/** Shown while an image loads. */
	public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
		loadingDrawable = drawable;
		return this;
	}

	/** Shown when an image can't be loaded. */
	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedDrawable = context.getResources().getDrawable(resId);
		return this;
	}

	/** Shows the image in the view: an ImageView's image, else the view's background. */
	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : (BitmapLoadCallBack<T>) SHOW;
		final BitmapDisplayConfig config = new BitmapDisplayConfig(loadingDrawable, loadFailedDrawable);
		if (TextUtils.isEmpty(uri)) {
			pending.remove(container);
			cb.onLoadFailed(container, uri, loadFailedDrawable);
			return;
		}
		pending.put(container, uri);
		if (loadingDrawable != null)
			show(container, loadingDrawable);
		HttpUtils.POOL.execute(() -> {
			final Bitmap bitmap = load(uri);
			HttpUtils.main().post(() -> {
				if (!uri.equals(pending.get(container)))
					return;
				pending.remove(container);
				if (bitmap != null)
					cb.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
				else
					cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			});
		});
	}

	/** Holds back loads not yet started (PauseOnScrollListener). */
	public synchronized void pauseTasks() {
		paused = true;
	}

	public synchronized void resumeTasks() {
		paused = false;
		notifyAll();
	}

	/** The decoded image, or null. */
	private Bitmap load(String uri) {
		try {
			synchronized (this) {
				while (paused)
					wait();
			}
			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
				return BitmapFactory.decodeFile(uri);
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			try {
				if (conn.getResponseCode() >= 400)
					return null;
				byte[] data = HttpUtils.readAll(conn.getInputStream());
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static void show(View view, Drawable drawable) {
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(drawable);
		else
			view.setBackground(drawable);
	}

	/** What display does without a callback. */
	private static final BitmapLoadCallBack<View> SHOW = new BitmapLoadCallBack<View>() {
		@Override
		public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			show(container, new BitmapDrawable(container.getResources(), bitmap));
		}

		@Override
		public void onLoadFailed(View container, String uri, Drawable drawable) {
			if (drawable != null)
				show(container, drawable);
		}
	};
}
