/*
 * Holds the nine room pictures and their room names. The two static arrays are parallel: picture i
 * is named domainNameArray[i]. getItemDataLists builds one HousePictureSelectItemData per picture,
 * and getNameByPicId maps a picture resource back to its name by its index.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.utils.SaveTool;

import java.util.ArrayList;
import java.util.List;

public class HousePictureSelectItemData {
	private static SaveTool mSaveTool;

	private  static int MAX_PIC_NUM = 9;// 最大图片个数
	// 图片数组
	public static int[] picArray = {R.drawable.domain_aisle, 
			R.drawable.domain_balcony, 
			R.drawable.domain_bedroom,
			R.drawable.domain_kichen, 
			R.drawable.domain_restaurant,
			R.drawable.domain_sittingroom, 
			R.drawable.domain_studyroom,
			R.drawable.domain_washroom, 
			R.drawable.domain_door};

	public static String[] domainNameArray = { "走廊", "阳台", "卧室", "厨房", "餐厅",
			"客厅", "书房", "卫生间", "门口" };
	
	private int mDomainPic; 
	
	public int getmDomainPic() {
		return mDomainPic;
	}

	public void setmDomainPic(int mDomainPic) {
		this.mDomainPic = mDomainPic;
	}

	public HousePictureSelectItemData(int domainPic) {
		this.mDomainPic = domainPic;
	}
	
	/**
	 * The list is created non-null at class load. getItemDataLists therefore normally fills it
	 * through the isLoaded branch rather than the null branch.
	 */
	private static List<HousePictureSelectItemData> mitemDataLists = new ArrayList<HousePictureSelectItemData>();
	
	private static boolean isLoaded = false;
	
	//获取所有图片
	public static List<HousePictureSelectItemData> getItemDataLists(){
		// Either branch appends all nine pictures exactly once. After that, isLoaded, or a
		// non-null list, makes later calls return the same list unchanged.
		if (mitemDataLists == null) {
			mitemDataLists = new ArrayList<HousePictureSelectItemData>();
			HousePictureSelectItemData itemData;
			for (int i = 0; i < MAX_PIC_NUM; ++i) {
				itemData = new HousePictureSelectItemData(picArray[i]);
				mitemDataLists.add(itemData);
			}
		} else if (!isLoaded) {
			isLoaded = true;
			HousePictureSelectItemData itemData;
			for (int i = 0; i < MAX_PIC_NUM; ++i) {
				itemData = new HousePictureSelectItemData(picArray[i]);
				mitemDataLists.add(itemData);
			}
		}
		
		return mitemDataLists;
	}
	
	//根据图片id获取图片名字
	public static CharSequence getNameByPicId(int picSelectId) {
		// Looks up a picture's position in picArray and returns the name at the same position. It
		// returns null for an ID that is not one of the nine pictures.
		for (int i = 0; i < MAX_PIC_NUM; ++i) {
			if (picSelectId == picArray[i]) {
				return domainNameArray[i];
			}
		}
		return null;
	}

}
