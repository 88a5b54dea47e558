// Stand-in for com.avos.avoscloud.AVPush (AVOS Cloud push SDK). No cloud: this device is the only installation, so a
// push is delivered here as the broadcast a push receiver takes (action = the data's "action", extra
// "com.avos.avoscloud.Data" = the data as JSON), then the callback runs on the main thread.
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class AVPush {
	private JSONObject mData;
	private String mCloudQuery;

	public void setData(JSONObject data) {
		mData = data;
	}

	/** Kept; the only installation it can select is this device's. */
	public void setCloudQuery(String cql) {
		mCloudQuery = cql;
	}

	public void sendInBackground(final SendCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AVException error = null;
				Context context = PushService.context();
				if (context == null) {
					error = new AVException("no application context");
				} else if (mData == null) {
					error = new AVException("no push data");
				} else {
					Intent intent = new Intent(mData.optString("action", null));
					intent.setPackage(context.getPackageName());
					intent.putExtra("com.avos.avoscloud.Data", mData.toString());
					context.sendBroadcast(intent);
				}
				if (callback != null) {
					callback.done(error);
				}
			}
		});
	}
}
