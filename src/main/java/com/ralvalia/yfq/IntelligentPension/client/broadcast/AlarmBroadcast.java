/*
 * Reminds the logged-in user, through a notification, to submit the weekly 5H survey when an alarm
 * broadcast arrives. Each onReceive reads a per-account value from the 5H_NMQ preferences and
 * compares it with a week key built from SelectDateUtils.getWeek(). If the two differ,
 * NotifyCommit posts a notification that opens the app's launch activity. Nothing happens when no
 * user is logged in or the logged-in user has no id.
 */
package com.ralvalia.yfq.IntelligentPension.client.broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;

public class AlarmBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		sp = context.getSharedPreferences("5H_NMQ", context.MODE_PRIVATE);
		// The key is the week value with "week" appended, so a week value of 7 gives "7week". The
		// reminder is skipped only when the account's stored value equals this key exactly.
		String weekNum = SelectDateUtils.getWeek() + "week";
		if (UserSet.getInstance().getUserLogined() == null
				|| UserSet.getInstance().getUserLogined().getUserId() == null)
			return;
		// The account name is the preference key. A null or empty account falls back to the user
		// id, so users without an account name still get a key.
		String accountStr = UserSet.getInstance().getUserLogined().getAccount();
		if (accountStr == null || accountStr.equals("")) {
			accountStr = UserSet.getInstance().getUserLogined().getUserId();
		}
		// A missing entry reads as "null", which cannot equal a key ending in "week", so an
		// account with no stored value is always reminded.
		String flag = sp.getString(accountStr, "null");
		if (!flag.equals(weekNum)) {
			String msgStr = "尊敬的用户: " + accountStr
					+ ",本周5H调查报告还没提交!\n请及时填写,以便我们对您父母健康状况作出分析和建议.";
			String title = "5H问卷调查";
			NotifyCommit(context, msgStr, title);
			intent.putExtra("QNM_BC", false);
		}
	}

	/**
	 * Reassigned at the start of every onReceive before it is read.
	 */
	private SharedPreferences sp;

	@SuppressLint("NewApi")
	private void NotifyCommit(Context context, String msgStr, String title) {
		PackageManager pm = context.getPackageManager();
		Intent it = new Intent();
		String mPackageName = "com.ralvalia.yfq.IntelligentPension.client";
		// Launch intent of this app's own package, so tapping the notification opens the app's
		// launcher activity.
		Intent intent = pm.getLaunchIntentForPackage(mPackageName);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes it on
		// each reminder.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				TLApplication.getInstance(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = null;
		// API levels below 11 use the legacy Notification constructor and setLatestEventInfo;
		// newer levels use the support builder.
		if (Build.VERSION.SDK_INT < 11) {
			notification = new Notification(
					context.getApplicationInfo().icon, "易奉亲",
					System.currentTimeMillis());
			notification.setLatestEventInfo(TLApplication.getInstance(), title,
					msgStr, pendingIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.when = System.currentTimeMillis();
		} else {
			// setDefaults with all bits set turns on every default, including sound, vibration and
			// lights.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					TLApplication.getInstance())
					.setLargeIcon(null)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setTicker("易奉亲")
					.setContentTitle(title)
					.setContentText(msgStr)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.setDefaults(0xffffffff);
			notification = builder.getNotification();
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 0 makes a new reminder replace the one already shown instead of adding another.
		nm.notify(0, notification);
	}

}
