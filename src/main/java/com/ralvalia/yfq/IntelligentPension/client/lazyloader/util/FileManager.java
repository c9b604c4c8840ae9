/*
 * Builds the folder path for saved files under the app's directory on external storage; both
 * branches of the sdcard check return the same string.
 */
package com.ralvalia.yfq.IntelligentPension.client.lazyloader.util;

import com.ralvalia.yfq.IntelligentPension.client.utils.DirectoryUtli;

public class FileManager {


    public static String getSaveFilePath() {
        if (DirectoryUtli.hasSdcard()) {
            return DirectoryUtli.getSdcardPath() + "/YFQSmartPensionClient" + "/files/";
        } else {
            return DirectoryUtli.getSdcardPath() + "/YFQSmartPensionClient" + "/files/";
        }
    }
}
