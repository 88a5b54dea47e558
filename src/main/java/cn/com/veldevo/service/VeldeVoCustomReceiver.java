/*
 * Parses the JSON string in the extra com.avos.avoscloud.Data and copies msgType, alert and msgId
 * into a NotificationItem. The item is stored with status "0" through a DbUtils instance that is
 * created on first use. If this app's package owns the top running task, the alert text appears in
 * a popup that a five-second timer later hides. Otherwise it becomes a system notification that
 * opens CJYDragMenuActivity. A failed save is only logged, and display still goes ahead; any other
 * exception is logged and the broadcast is dropped.
 */
package cn.com.veldevo.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.CJYDragMenuActivity;
import cn.com.veldevo.bean.NotificationItem;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.NotificationWindowUtils;

import com.lidroid.xutils.DbUtils;

import org.json.JSONObject;

/**
 * Handles broadcasts with action cn.com.veldevo.service. Each one is stored as a
 * NotificationItem, then shown as an in-app popup or a system notification.
 */
public class VeldeVoCustomReceiver extends BroadcastReceiver {
	private WindowManager mWindowManager;
	private DbUtils db;
	/**
	 * Runs for 5000 ms and ignores its one-second ticks; only onFinish acts, closing the popup
	 * opened in onReceive.
	 */
	CountDownTimer cdTimer = new CountDownTimer(5000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}
		@Override
		public void onFinish() {
			NotificationWindowUtils.hidePopupWindow();

		}
	};
	@Override
	public void onReceive(Context mContext, Intent intent) {
		try {
			if (intent.getAction().equals("cn.com.veldevo.service")) {
				// If the payload is not valid JSON, control jumps to the outer catch, so nothing
				// is stored or shown.
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				NotificationItem mNotificationItem = new NotificationItem();
				// Each field is copied only when the key is present and not JSON null; a missing
				// key leaves the item's default value.
				if (!json.isNull("msgType")) {
					mNotificationItem.setMsgType(json.getString("msgType"));
				}
				if (!json.isNull("alert")) {
					mNotificationItem.setTitle(json.getString("alert"));
				}
				if (!json.isNull("msgId")) {
					mNotificationItem.setMsgId(json.getString("msgId"));
				}
				try {
					if (db == null) {
						db = DbUtils.create(mContext);
					}
					mNotificationItem.setStatus("0");
					// This inner try keeps a database failure from blocking the popup or
					// notification below.
					db.saveBindingId(mNotificationItem);
				} catch (Exception e) {
					DebugLog.e(e.toString());
				}
				boolean isrun = isRunningForeground(mContext);
				// Unlike the guarded read above, this getString throws if alert is missing, so
				// such a payload is saved but then ends in the outer catch.
				String msg = json.getString("alert");
				if (isrun) {
					NotificationWindowUtils.showPopupWindow(mContext, msg);
					cdTimer.start();
				} else {
					sendNotification(mContext, msg);
				}
			}
		} catch (Exception e) {
			DebugLog.e(e.toString());
		}

	}

	/**
	 * The cast requires a BitmapDrawable; any other Drawable type throws ClassCastException.
	 */
	private Bitmap getBitmap(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bm = bd.getBitmap();
		return bm;
	}

	/**
	 * 发出通知
	 * 
	 * @param mContext
	 *            上下文
	 * @param msg
	 *            通知内容
	 */
	private void sendNotification(Context mContext, String msg) {
		Intent resultIntent = new Intent(mContext, CJYDragMenuActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
		// update it, instead of creating a new one.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(
						mContext.getResources().getString(R.string.app_name))
				.setContentText(msg).setTicker(msg);
		mBuilder.setContentIntent(pendingIntent);
		// Tapping the notification both opens the activity and removes the notification.
		mBuilder.setAutoCancel(true);

		NotificationManager mNotifyMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 means each new notification replaces the previous one instead of
		// stacking.
		mNotifyMgr.notify(0, mBuilder.build());
	}

	private boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the single top task and returns true just when its top activity's package
		// name is non-empty and equals this app's package.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

}
