/*
 * Sets up and starts the update check. It builds an ExtraConfig with the XML address, package
 * name, notification resources and, when an activity exists, the UpdateDialog prompt, then hands
 * the config to an HttpClient. Error callbacks are posted to the UI thread and shown as short
 * toasts.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.app.Activity;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

public class UpdateManager {
	/**
	 * Static, so all instances share it and each constructor call replaces it. The error callbacks
	 * read it when they fire.
	 */
	static Activity activity;
	HttpClient http;

	public static final String packgName = "com.ralvalia.yfq.IntelligentPension.client";

	public UpdateManager(Activity activity_) {
		activity = activity_;
		// Falls back to an activity from TLApplication when none is passed. If that is also null,
		// no hint dialog is set.
		if (activity == null)
			activity = TLApplication.getInstance().findActivity();
		ExtraConfig config = new ExtraConfig(activity);
		config.setXmlUrl("http://" + Constant.HTTP_SERVER_IP+"/XmlUpdate/apk_client.xml");
		config.setPackgeName(packgName);
		config.setNotifyCation_icon(R.drawable.tubiao);
		config.setNotifyCation_content("易奉亲");
		config.setNotifyCation_layoutId(R.layout.notifycation_view_update);
		config.setNotifyCation_progressId(R.id.content_view_progress);
		if (activity != null) {
			config.setHintDialog(new UpdateDialog(activity));
		}
		config.setNotifyCation_btnId(R.id.btn_cancel);
		http = HttpClient.newInstance();
		http.setConfig(config);
		// The download threads raise these failures off the UI thread, so the toast is posted
		// through runOnUiThread. Null or empty messages are dropped.
		http.registerErrorListener(new IErrorListener() {
			@Override
			public void onXmlFailed(final String error) {
				UpdateManager.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (UpdateManager.activity != null && error != null
								&& !error.equals("")) {
							ToastUtil.showToast(UpdateManager.activity, error,
									Toast.LENGTH_SHORT);
						}
					}
				});
			}

			@Override
			public void onAPKFailed(final String error) {
				UpdateManager.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (UpdateManager.activity != null && error != null
								&& !error.equals("")) {
							ToastUtil.showToast(UpdateManager.activity, error,
									Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
	}

	/**
	 * Relies on the constructor having already set the config and error listener on http.
	 */
	public void start(HttpClient.UpdateType type) {
		http.start(type);
	}

}
