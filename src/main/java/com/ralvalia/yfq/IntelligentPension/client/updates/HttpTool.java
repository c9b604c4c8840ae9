/*
 * Two static helpers that work through the caller's Activity: one asks the PackageManager for a
 * package's version number, the other hands an APK file to the system installer.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * The installed version and the hand-over of a downloaded APK to the system installer.
 */
public class HttpTool {

	private HttpTool() {
	}

	/** versionCode of the installed package, -1 when it isn't installed. */
	public static int getVersion(String packageName, Activity activity) {
		try {
			// Flags 0 requests only the basic package info, which already carries versionCode.
			return activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A package that isn't installed gets -1, which stays below any real version number.
			return -1;
		}
	}

	public static void installApk(String apkPath, Activity activity) {
		File apk = new File(apkPath);
		// A null Activity or a missing file ends the call quietly, with no error and no installer.
		if (activity == null || !apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type is what makes the system offer its package installer for the file.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
