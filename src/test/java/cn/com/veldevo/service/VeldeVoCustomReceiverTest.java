/*
 * Runs one push through the app's receiver while this app is the top task, and one while a
 * launcher is. In the first case the push must be saved once in the xUtils database and shown in a
 * window view whose tv_msg holds the alert, and NotificationWindowUtils.isShown must be false five
 * seconds later. In the second case it expects a saved push, a notification that opens
 * CJYDragMenuActivity, and no window views. topActivityOf has to run before each push, because it
 * is the only input that differs between the two cases.
 */
package cn.com.veldevo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.CJYDragMenuActivity;
import cn.com.veldevo.bean.NotificationItem;
import cn.com.veldevo.utils.NotificationWindowUtils;

import com.avos.avoscloud.AVPush;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

/** A push is stored, then shown as a banner (app in front) or a notification that opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VeldeVoCustomReceiverTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void pushIsStoredAndShown() throws Exception {
		// Robolectric's window manager shadow records the views added through addView, so the
		// banner is looked up there rather than in an activity.
		ShadowWindowManagerImpl windows = Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE));
		topActivityOf(mApp.getPackageName());
		// The payload goes in the same extra that the AVPush stub uses, and setPackage keeps the
		// broadcast inside this app.
		mApp.sendBroadcast(new Intent("cn.com.veldevo.service").setPackage(mApp.getPackageName()).putExtra(
				"com.avos.avoscloud.Data", "{\"msgType\":\"1\",\"alert\":\"平安银行 买入成交\",\"msgId\":\"7\"}"));
		// Robolectric queues the broadcast on the main looper, so nothing is received or stored
		// until the looper is idled.
		ShadowLooper.idleMainLooper();
		assertEquals(1, stored("平安银行 买入成交"));
		List<View> views = windows.getViews();
		// getViews lists the newest view last, which is why the banner is taken from the end.
		TextView banner = (TextView) views.get(views.size() - 1).findViewById(R.id.tv_msg);
		assertEquals("平安银行 买入成交", banner.getText().toString());
		// Advancing the paused clock by five seconds runs the delayed posts due by then; after
		// that the banner must report itself hidden.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(NotificationWindowUtils.isShown);

		// In the background, a push sent with AVPush (no msgType or msgId) becomes a notification.
		topActivityOf("com.android.launcher");
		// The AVPush stub posts delivery to the main looper and turns the data's action into the
		// broadcast action; with a null callback, nothing is called back.
		AVPush push = new AVPush();
		push.setData(new JSONObject("{\"action\":\"cn.com.veldevo.service\",\"alert\":\"新的评论\"}"));
		push.sendInBackground(null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, stored("新的评论"));
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by id 0 with no tag, so it is expected under that id.
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("新的评论", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CJYDragMenuActivity.class.getName(), opens.getComponent().getClassName());
		// This also needs the first banner to be gone, because getViews still lists every view
		// that was not removed.
		assertTrue(windows.getViews().isEmpty());
	}

	/**
	 * Replaces the shadow's running task list with a single task whose top activity is in
	 * packageName; the class part is just the package name plus .Main.
	 */
	private void topActivityOf(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Counts the saved NotificationItem rows by title, so a duplicate save of the same alert would
	 * turn the asserted 1 into 2.
	 */
	private int stored(String title) throws Exception {
		return DbUtils.create(mApp).findAll(Selector.from(NotificationItem.class).where("title", "=", title)).size();
	}
}
