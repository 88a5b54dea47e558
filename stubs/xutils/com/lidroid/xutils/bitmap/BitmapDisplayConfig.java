// Stands in for xUtils 2 (com.lidroid.xutils): the loading and failed images of one BitmapUtils.display call.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

	private final Drawable loadingDrawable;
	private final Drawable loadFailedDrawable;

	public BitmapDisplayConfig(Drawable loadingDrawable, Drawable loadFailedDrawable) {
		this.loadingDrawable = loadingDrawable;
		this.loadFailedDrawable = loadFailedDrawable;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}
}
