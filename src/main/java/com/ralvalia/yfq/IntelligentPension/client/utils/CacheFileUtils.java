/*
 * Creates the pic folder and any missing parents, and does nothing when external storage isn't
 * mounted; repeated calls are harmless because an existing folder counts as created.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.content.Context;

/**
 * Makes the app's picture folder on the SD card at start: the camera and the crop of HeadActivity
 * write into <sd>/YFQSmartPensionClient/pic without creating it.
 */
public class CacheFileUtils {

	private CacheFileUtils() {
	}

	public static void StartCacheFile(Context context) {
		if (DirectoryUtli.hasSdcard()) {
			DirectoryUtli.createDirectory(DirectoryUtli.getSdcardPath() + "/YFQSmartPensionClient/pic");
		}
	}
}
