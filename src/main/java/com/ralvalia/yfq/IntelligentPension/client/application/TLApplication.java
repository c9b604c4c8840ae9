/*
 * Application class that sets the design screen size and runs one-time setup of image loading,
 * cache files, strict mode, crash handling and the DeviceHelper. It also starts the RongIM client
 * in the main and push processes. It keeps a list of live activities that other code registers and
 * removes, which drives the current-activity lookup, bulk finishing and the full shutdown in exit.
 */
package com.ralvalia.yfq.IntelligentPension.client.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.ab.global.AbAppConfig;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.deviceHelper.DeviceHelper;
import com.ralvalia.yfq.IntelligentPension.client.lelingfengcai.ImageLoaderConfig;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.utils.CacheFileUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.StrictModeUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class TLApplication extends Application {
	public static Context context = null;
	public static Object lock = new Object();
	private List<Activity> activityList = new ArrayList<Activity>();
	private static TLApplication instance;
	private boolean flag = false;
	public static DeviceHelper mFurnitureHelper;  //智能家具控制


	@Override
	public void onCreate() {
		super.onCreate();
		
		AbAppConfig.UI_WIDTH = 720;
		AbAppConfig.UI_HEIGHT = 1280;
		// The flag under lock makes a repeated onCreate return before the one-time setup runs
		// again.
		synchronized (lock) {
			if (flag) {
				return;
			}
			flag = true;
			instance = this;
			context = this;
		}
		ImageLoaderConfig.init(this);
		CacheFileUtils.StartCacheFile(getApplicationContext());
		StrictModeUtils.startStrictMode();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		
		mFurnitureHelper = new DeviceHelper(TLApplication.getInstance()); //智能设备控制

		// RongIM is initialised only when this process is named after the package or is
		// io.rong.push. getCurProcessName returns null if no process matches, which fails both
		// tests.
		if ("com.ralvalia.yfq.IntelligentPension.client".equals(getCurProcessName(getApplicationContext()))||"io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
			RongIM.init(this);
		}
	}
	
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;
			}
		}
		return null;
	}

	public static TLApplication getInstance() {
		if (instance == null) {
			synchronized (lock) {
				instance = new TLApplication();
			}
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		assert activity != null;
		activityList.add(activity);
		// mFurnitureHelper is created in onCreate, so this relies on onCreate having run; the
		// helper is told about each activity as it is added.
		mFurnitureHelper.setActivity(activity);//添加acitvity
	}
	/**
	 * Scans from the most recently added entry backwards and returns the first that is not
	 * finishing, or null.
	 */
	public Activity findActivity() {
		for(int i=activityList.size()-1;i>=0;i--){
			Activity activity = activityList.get(i);
			if(!activity.isFinishing()){
				return activity;
			}
		}
		return null;
	}

	public void removeActivity(Activity activity) {
		assert activity != null;
		activityList.remove(activity);
	}
	
	public void removeAll(){
		for(Activity activity : this.activityList){
			if(activity != null){
				if(!(activity instanceof MainActivity)){
					activity.finish();
				}
			}
		}
		// The list is emptied even though MainActivity instances were left running, so they are no
		// longer tracked.
		activityList.clear();
	}

	public void exit(int code) {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		NetManager.getInstance().destory();
		TLog.closeLogFile();
		RongIM.getInstance().logout();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	
}
