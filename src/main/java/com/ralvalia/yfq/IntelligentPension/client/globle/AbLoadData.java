/*
 * Sends the data requests needed right after login, in an order that depends on the user's role;
 * subclasses decide how each request is made.
 */
package com.ralvalia.yfq.IntelligentPension.client.globle;

/**
 * 登录之后加载数据的动作
 *
 */
abstract class AbLoadData {

	public abstract void loadFamilyList();
	public abstract void loadFamilyMember();
	public abstract void loadFriend();
	public abstract void loadMattType();
	public abstract void loadNight();
	public abstract void loadNightCountWarn();
	public abstract void loadHouseType();
	
	public final void startLoad() {
		LoginAppLoadDatas.getInstance().setLoad(true);
		
		// An elderly user only loads friends; any other role loads night, warning count, house,
		// mattress type and friends, in that order.
		if (Constant.USER_ROLE == Constant.USER_OLDER) {
			loadFriend();
		}
		else {
			loadNight();
			loadNightCountWarn();
			loadHouseType();
			loadMattType();
			loadFriend();
		}
	}
	

}
