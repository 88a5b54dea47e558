// Stand-in for com.avos.avoscloud.AVInstallation (AVOS Cloud push SDK). No cloud: this device's installation keeps
// its values in memory; the installation id is made once and kept in the app's preferences.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AVInstallation {
	private static AVInstallation sCurrent;
	private final Map<String, Object> mValues = new HashMap<String, Object>();

	public static synchronized AVInstallation getCurrentInstallation() {
		if (sCurrent == null) {
			sCurrent = new AVInstallation();
		}
		return sCurrent;
	}

	public AVInstallation() {
		mValues.put("installationId", deviceId());
	}

	public String getInstallationId() {
		return (String) mValues.get("installationId");
	}

	public void put(String key, Object value) {
		mValues.put(key, value);
	}

	/** Saving stores the values in this device's installation, then calls back on the main thread. */
	public void saveInBackground(final SaveCallback callback) {
		AVInstallation current = getCurrentInstallation();
		if (current != this) {
			synchronized (current) {
				current.mValues.putAll(mValues);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.done(null);
				}
			}
		});
	}

	private static String sDeviceId;

	private static synchronized String deviceId() {
		if (sDeviceId == null) {
			Context context = PushService.context();
			SharedPreferences sp = context == null ? null : context.getSharedPreferences("avoscloud", Context.MODE_PRIVATE);
			sDeviceId = sp == null ? null : sp.getString("installationId", null);
			if (sDeviceId == null) {
				sDeviceId = UUID.randomUUID().toString().replace("-", "");
				if (sp != null) {
					sp.edit().putString("installationId", sDeviceId).commit();
				}
			}
		}
		return sDeviceId;
	}
}
