// Stand-in for com.avos.avoscloud.PushService (AVOS Cloud push SDK). No cloud: it keeps the application context,
// through which AVPush delivers pushes on this device; channels and the default activity play no part here.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
	static Context sContext;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		sContext = context.getApplicationContext();
	}

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		sContext = context.getApplicationContext();
	}

	/**
	 * The running Application, else the context given to this class (the same one in an app; the running one wins so
	 * that a context kept from an earlier run in the same process is not used).
	 */
	static Context context() {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
					.invoke(null);
			if (app != null) {
				return app;
			}
		} catch (Exception e) {
		}
		return sContext;
	}
}
