/*
 * Keeps one shared Divide for whichever house House.getCurrentHouse reports, rebuilding it when
 * that house id changes. It also forwards id lookups and room binding to that Divide. Because the
 * cache is replaced on a house change, bindings made through associate stay only with the old
 * instance.
 */
package com.ralvalia.yfq.IntelligentPension.client.indoorTracker;

import com.ralvalia.yfq.IntelligentPension.client.data.House;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public final class DivideTool {
	private static Divide mDivide = null;
	public static void setmDivide(Divide mDivide) {
		DivideTool.mDivide = mDivide;
	}
	/**
	 * 获得属于当前户型图的分区信息
	 */
	public static Divide getDivideOfCurrentHouse() {
		final House house = House.getCurrentHouse();
		// Rebuilds whenever the current house differs, which drops every roomId set on the
		// previous instance.
		if (mDivide == null || (mDivide.getHouseId() != house.getHouseId())) {
			TLog.v("deviceTool getdevice", ""+house.getHouseId());
			mDivide = new Divide(house.getHouseId());
		}
		return mDivide;
	}
	/**
	 * 依据id获取户型图上某一个区域
	 */
	public static Divide.Domain getDomainById(int domainId) {
		Divide divide = getDivideOfCurrentHouse();
		return divide.getDomainById(domainId);
	}
	/**
	 * 把划分生成的区域关联到一个房间，使用roomId进行绑定
	 * 
	 * @param domainId 区域id
	 * @param roomId 房间id
	 * @return 如果绑定成功返回true，否则返回false
	 */
	public static boolean associate(int domainId, int roomId) {
		Divide.Domain domain = getDomainById(domainId);
		if (domain == null) {
			// False when the id belongs to no region of the current house, for example an id
			// packed with another house's id.
			return false;
		} else {
			domain.roomId = roomId;

			return true;
		}
	}
}
