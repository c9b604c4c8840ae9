/*
 * Owns the single progress notification for the APK download, always posted under id 1, so show,
 * setProgress and cancel all address the same entry. setMax must be called before show, and show
 * before setProgress, because show builds the notification from the stored maximum and setProgress
 * reuses it. A broadcast receiver registered on the first context listens for the cancel button's
 * intent and cancels HttpDownloadService's current download.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

/**
 * 通知栏
 */
@SuppressLint("NewApi")
public class NotifycationManager {
	Notification notification;
	Context context;
	NotificationManager nm;

	private NotifycationManager(Context context) {
		this.context = context;
		Context context1 = context;
		// 通知栏
		if (context == null) {
			context1 = TLApplication.getInstance().findActivity();
		}
		nm = (NotificationManager) context1.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static NotifycationManager instance;

	HttpClient client;
	int max, proId;

	public void setMax(int max) {
		this.max = max;
	}

	public void show(int icon, String t, String packgeName, int layoutId,
			int progressId, int btnId, Activity activity, HttpClient client) {
		this.client = client;
		this.proId = progressId;
		notification = new Notification(icon, "易奉亲", System.currentTimeMillis());
		notification.contentView = new RemoteViews(packgeName, layoutId);
		// The bar starts at 0. Example: with max 2048, a later setProgress(1024) shows the bar
		// half full.
		notification.contentView.setProgressBar(progressId, max, 0, false);

		Intent intent = new Intent(
				"com.example.http.NotifycationManager.CancelDownReceiver");
		// The action string must equal the one used in registerClickListenerReceiver, or tapping
		// the button reaches no receiver.
		PendingIntent pi = PendingIntent
				.getBroadcast(activity, 0, intent, 0);
		notification.contentView.setOnClickPendingIntent(btnId, pi);
		nm.notify(1, notification);
	}

	public void setProgress(int progress) {
		notification.contentView
				.setProgressBar(proId, max, progress, false);
		nm.notify(1, notification);
	}

	public void cancel() {
		nm.cancel(1);
	}

	// 构建单例模式
	public static NotifycationManager getInstance(Context context) {
		// Only the first caller's context is kept; later arguments are ignored.
		if (instance == null) {
			synchronized (NotifycationManager.class) {
				if (instance == null) {
					instance = new NotifycationManager(context);
				}
			}
		}
		return instance;
	}

	CancelDownReceiver receiver;

	// 如果点击取消当前下载
	public void registerClickListenerReceiver() {
		receiver = new CancelDownReceiver();
		if (context != null) {
			context.registerReceiver(
					receiver,
					new IntentFilter(
							"com.example.http.NotifycationManager.CancelDownReceiver"));
		}
	}

	public void unRegisterClickListenerReceiver() {
		if (receiver != null && context != null) {
			context.unregisterReceiver(receiver);
		}
	}

	private class CancelDownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (HttpDownloadService.downloadApk != null) {
				HttpDownloadService.downloadApk.cancelDownload();
			}
			Toast.makeText(context, "取消下载", Toast.LENGTH_SHORT).show();
		}
	}
}
