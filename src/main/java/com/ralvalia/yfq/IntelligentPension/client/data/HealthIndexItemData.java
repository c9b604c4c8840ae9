/*
 * Holds one health-indicator item as a drawable resource id paired with a display name. The static
 * arrays list the three built-in items, and the entries at the same index belong together.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.R;

/**
 * Function:使用健康指标所支持的项目数据
 */
public class HealthIndexItemData {
    private int mImageId;                   // 健康指标项目Id
    private String mImageName;             // 健康指标项目名字

    /**
     * picIdArray and nameArray are parallel: index 0 pairs the first drawable with the first name.
     * Adding an item means appending to both arrays at the same position.
     */
    public static int[] picIdArray = new int[]{
            R.drawable.health_index_xueya,          //血压
            R.drawable.health_index_tiwen,          //体温
            R.drawable.health_index_zhifang };      //脂肪秤

    public static String[] nameArray = new String[]{
            "血压",
            "体温",
            "脂肪秤" };

    public HealthIndexItemData(int mImageId, String mImageName) {
        this.mImageId = mImageId;
        this.mImageName = mImageName;
    }

    public int getmImageId() {
        return mImageId;
    }

    public void setmImageId(int mImageId) {
        this.mImageId = mImageId;
    }

    public String getmImageName() {
        return mImageName;
    }

    public void setmImageName(String mImageName) {
        this.mImageName = mImageName;
    }
}
