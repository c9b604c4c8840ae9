package com.ralvalia.yfq.IntelligentPension.client.lazyloader.util;

public class FileManager {


    /**
     * Both branches build the same path, which always ends with "/files/".
     */
    public static String getSaveFilePath() {
        if (CommonUtil.hasSDCard()) {
            return CommonUtil.getRootFilePath() + "YFQSmartPensionClient" + "/files/";
        } else {
            return CommonUtil.getRootFilePath() + "YFQSmartPensionClient" + "/files/";
        }
    }
}
