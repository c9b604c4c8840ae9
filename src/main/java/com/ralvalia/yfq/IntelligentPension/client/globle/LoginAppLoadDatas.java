/*
 * Singleton that builds each startup request with the current user's name or id and hands it to
 * the shared network manager to send. Calling startLoad, inherited from AbLoadData, flags it as
 * loaded and then fires the role-based requests in order; the room, device and rule loaders are
 * public extras callers may invoke separately. Requests that need a logged-in user check for one
 * first and, if it is missing, quietly send nothing. Replies are not handled here; some loaders
 * set shared markers on Night and House before sending.
 */
package com.ralvalia.yfq.IntelligentPension.client.globle;

import com.ralvalia.yfq.IntelligentPension.client.data.ClientReqFriendList;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResFamilyList;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResFamilyMemberList;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResLoaRuleCondition;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResLoadHouse;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResLoadNightTime;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResLoadRoom;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResLoadRuleAction;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResLoadWarnCount;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResZ_waveList;
import com.ralvalia.yfq.IntelligentPension.client.data.House;
import com.ralvalia.yfq.IntelligentPension.client.data.Night;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.ClientReqMattType;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFamilyList;
import com.ralvalia.yfq.IntelligentPension.client.utils.SaveTool;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.List;

/**
 * 这是登录APP之后，加载的所有数据的类
 *
 */
public class LoginAppLoadDatas  extends AbLoadData {
	
	private static LoginAppLoadDatas instance = null;
	/**
	 * Set to true by startLoad and never set back to false in this class.
	 */
	private boolean isLoad = false;
	
	private LoginAppLoadDatas() {
		
	}
	
	/**
	 * Checks twice, inside and outside the lock, so threads racing on the first call create only
	 * one instance.
	 */
	public static LoginAppLoadDatas getInstance() {
		if (instance == null) {
			synchronized (LoginAppLoadDatas.class) {
				if (instance == null) {
					instance = new LoginAppLoadDatas();
				}
			}
		}
		return instance;
	}
	
	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}
	
	public boolean isLoad() {
		return isLoad;
	}
	
	public void loadRoom() {
		if (User.getInstance() != null) {
			ClientResLoadRoom room = new ClientResLoadRoom();
			room.setUserName(User.getInstance().getmUserName());
			// The stored int is narrowed to a byte, so values above 127 wrap around; for example
			// 300 becomes 44 and 200 becomes -56.
			byte mHouseId = (byte) SaveTool.getInt(Constant.PREFERENCE_KEY_HOUSE_TYPE);
			room.setHouseId(mHouseId);
			NetManager.getInstance().send(room);
		}
	}
	
	public void loadDeviceList() {
		if (User.getInstance() != null) {
			ClientResZ_waveList list = new ClientResZ_waveList();
			list.setUserName(User.getInstance().getmUserName());
			NetManager.getInstance().send(list);
		}
	}
	
	public void loadRuleCondition() {
		if (User.getInstance() != null) {
			ClientResLoaRuleCondition condi = new ClientResLoaRuleCondition();
			condi.setUserName(User.getInstance().getmUserName());
			NetManager.getInstance().send(condi);
		}
	}
	
	public void loadRuleAction() {
		if (User.getInstance() != null) {
			ClientResLoadRuleAction action = new ClientResLoadRuleAction();
			action.setUserName(User.getInstance().getmUserName());
			NetManager.getInstance().send(action);
		}
	}

	@Override
	public void loadNight() {
		// The night marker is set to 1 before the request goes out.
		Night.markNight = 1;
		ClientResLoadNightTime night = new ClientResLoadNightTime();
		night.setUserName(User.getInstance().getmUserName());
		NetManager.getInstance().send(night);
	}

	@Override
	public void loadNightCountWarn() {
		if (User.getInstance() != null) {
			ClientResLoadWarnCount warn = new ClientResLoadWarnCount();
			warn.setUserName(User.getInstance().getmUserName());
			NetManager.getInstance().send(warn);
		}
	}

	@Override
	public void loadHouseType() {
		if (User.getInstance() != null) {
			// The house marker is reset to 0 before asking for the house list, and only when a
			// user exists.
			House.markHouse = 0;
			ClientResLoadHouse loadHouse = new ClientResLoadHouse();
			loadHouse.setUserName(User.getInstance().getmUserName());
			NetManager.getInstance().send(loadHouse);
		}
	}

	@Override
	public void loadFamilyList() {
		// Needs a logged-in user with a non-null id; without one no request is made and the call
		// returns quietly.
		if (UserSet.getInstance().getUserLogined() != null) {
			if (UserSet.getInstance().getUserLogined().getUserId() != null) {
				ClientResFamilyList clientResFamilyList = new ClientResFamilyList();
				clientResFamilyList.setUserId(UserSet.getInstance().getUserLogined().getUserId());
				NetManager.getInstance().send(clientResFamilyList);
			}
		}
	}

	@Override
	public void loadFamilyMember() {
		if (UserSet.getInstance().getUserLogined() != null) {
			if (UserSet.getInstance().getUserLogined().getUserId() != null) {
				DbForFamilyList db = new DbForFamilyList();
				// The family list comes from the local database, and a request is only sent when
				// it has at least one entry.
				List<DbForFamilyList.AllFamilyStruct> list = db.queryAll();
				if (list.size() > 0) {
					ClientResFamilyMemberList cfm = new ClientResFamilyMemberList();
					cfm.setUserId(UserSet.getInstance().getUserLogined().getUserId());
					// The count is cast to short, so a list longer than 32767 entries would wrap
					// to a negative count.
					cfm.setFamilyCount((short)list.size());
					cfm.setList(list);
					NetManager.getInstance().send(cfm);
				}
				// The database is closed whether or not a request was sent.
				db.close();
			}
		}
	}

	@Override
	public void loadMattType() {
		if (UserSet.getInstance().getUserLogined() != null) {
			if (UserSet.getInstance().getUserLogined().getUserId() != null) {
				TLog.v("LoginAppLoadDatas > loadMattType", "发送获取床垫类型请求");
				// Reuses the single shared request object, so every call overwrites its user name
				// before sending it again.
				ClientReqMattType mattType = ClientReqMattType.getInstance();
				mattType.setUserName(User.getInstance().getmUserName());
				NetManager.getInstance().send(mattType);
			}
		}
	}
	
	
	@Override
	public void loadFriend() {
		if (UserSet.getInstance().getUserLogined() != null) {
			if (UserSet.getInstance().getUserLogined().getUserId() != null) {
				TLog.v("LoginAppLoadDatas > loadMattType", "发送获取亲朋信息请求");
				// Also a shared request object, filled with the logged-in user's id rather than a
				// user name.
				ClientReqFriendList mattType = ClientReqFriendList.getInstance();
				mattType.setUserId(UserSet.getInstance().getUserLogined().getUserId());
				NetManager.getInstance().send(mattType);
			}
		}
	}

}
