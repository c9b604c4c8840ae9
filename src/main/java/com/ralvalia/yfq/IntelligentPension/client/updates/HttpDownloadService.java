/*
 * Runs the APK download as a started service that cannot be bound. Its settings arrive through
 * static fields set by HttpClient.startDownAPK. onCreate builds a ThreadDownloadApk with this
 * service as listener, each start command runs it on a new thread, and its callbacks drive the
 * notification. Finishing or cancelling stops the service, and onDestroy cancels the download,
 * removes the notification and clears most of the statics.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

import java.util.Map;

/**
 * 执行下载任务的后台服务。
 *
 */
public class HttpDownloadService extends Service implements IDownListener {
	public static String apkName,packgeName;
	public static ThreadDownloadApk downloadApk;
	public static IErrorListener errorListener;
	public static Activity activity = null;
	public static String apkUrl = null;
	public static ExtraConfig config=null;
	public static HttpClient client = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy, so the notification's cancel button works
		// only while the service is alive.
		NotifycationManager.getInstance(activity).registerClickListenerReceiver();
		downloadApk=new ThreadDownloadApk(config,errorListener,this,apkName,apkUrl);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated startService while the service is running starts another thread over the same
		// ThreadDownloadApk object.
		new Thread(downloadApk).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		downloadApk.cancelDownload();
		NotifycationManager.getInstance(activity).cancel();
		NotifycationManager.getInstance(activity).unRegisterClickListenerReceiver();
		errorListener = null;
		apkUrl = null;
		activity = null;
		packgeName=null;
		client = null;
		downloadApk.cancelDownload();
		downloadApk=null;
		super.onDestroy();
	}
	@Override
	public void onXmlFinish(Map<String, String> map) {
		
	}
	@Override
	public void onStart(int max) {
		NotifycationManager.getInstance(activity).setMax(max);
		NotifycationManager.getInstance(activity).show(config.getNotifyCation_icon(), config.getNotifyCation_content(), packgeName,
				config.getNotifyCation_layoutId(), config.getNotifyCation_progressId(), config.getNotifyCation_btnId(), activity, client);
	}
	@Override
	public void onDownloading(int pro) {
		NotifycationManager.getInstance(activity).setProgress(pro);
	}
	@Override
	public void onFinish(String path) {
		NotifycationManager.getInstance(activity).cancel();
		// The path argument is not used; the file is taken as the config folder plus
		// client.apkName, so config and client must still be set here.
		HttpTool.installApk(config.getApkSaveFolder()+client.apkName, TLApplication.getInstance().findActivity());
		activity.stopService(new Intent(activity, HttpDownloadService.class));
	}
	@Override
	public void onCancled() {
		// Stopping the service triggers onDestroy, which cancels the download and clears the
		// statics.
		activity.stopService(new Intent(activity, HttpDownloadService.class));
	}
}
