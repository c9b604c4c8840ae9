/*
 * Handles the server's friend-list message for the logged-in user: a 4-byte count followed by
 * 41-byte entries, each a 37-byte user id and a 4-byte data version. Friends whose local data is
 * missing or older than the server's version are queued on the shared ClientReqLoadFriendData
 * request. The others go straight into FriendData's list. The full id list is then stored under
 * the logged-in user, and the request is sent through NetManager only when something was queued.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFriendData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

//服务器发送该用户拥有的好友列表信息消息
public class ServerSendFriendList extends BaseData {
	public static final int MSG_ID = 299;
	
	private static ServerSendFriendList instance = null;
	
	/*消息结构体相关变量--好友数目字段的宽度*/
	private static final int MSG_FRIEND_NUM_LEN = 4;
	/**********************************************************/

	List<Friend> mFriendList = new ArrayList<Friend>(); //保存好友信息
	
	private int friendNum;	//好友数目
	
	private ServerSendFriendList() {
		
	}
	
	public static ServerSendFriendList getInstance() {
		if( instance == null )
			instance = new ServerSendFriendList();
		return instance;
	}
	
	@Override
	public short getMsgId() {
		return (short) MSG_ID;
	}
	
	@Override
	public void memset(byte[] buf, byte val) {
		super.memset(buf, val);
	}
	
	/**
	 * 根据接收到的好友列表刷新本地数据，同时向服务器请求未保存数据
	 */
	@Override
	public BaseData convertBytesToObject(byte[] bytes, int bytesLen, int srcPos) {
		ClientReqLoadFriendData reqFriendData = ClientReqLoadFriendData.getInstance();	//用于获取好友的用户数据
		reqFriendData.setUserId(UserSet.getInstance().getUserLogined().getUserId());
		
		friendNum = BinaryUtil.ConvertBytesToInt(bytes, srcPos);
		// Entry i starts at srcPos + 4 + i*41. With srcPos 0, the third entry's user id is at 86
		// and its data version at 123. The count is clamped to the whole entries present.
		int maxNum = (bytes.length - srcPos - MSG_FRIEND_NUM_LEN) / Friend.MSG_BODY_LEN;
		friendNum = Math.max(0, Math.min(friendNum, maxNum));
		reqFriendData.setFriendNum(friendNum);
		TLog.v("ServerSendFriendList > convertBytesToObject", "friendNum = " + friendNum);
		
		DbForFriendData data = new DbForFriendData();	//用于操作好友数据
		int reqNum = 0;	//需要向服务器请求数据的好友数目
		List<String> fList = new ArrayList<String>(); //用于存储UserSet下好友的id
		fList.clear();
		mFriendList.clear();
		// All three lists are emptied first, so they reflect only this message.
		FriendData.getInstance().friendList.clear();
		for (int i = 0; i < friendNum; i++) {
			Friend f = new Friend();
			f.userId = BinaryUtil.ConvertBytesToString(bytes, srcPos + MSG_FRIEND_NUM_LEN + i*Friend.MSG_BODY_LEN, f.MSG_USER_ID_LEN);
			FriendData fd = data.getFriend(f.userId);	//查询本地数据库中是否存在相应的好友数据
			f.userDataId = BinaryUtil.ConvertBytesToInt(bytes, srcPos + MSG_FRIEND_NUM_LEN + f.MSG_USER_ID_LEN + i*Friend.MSG_BODY_LEN);
			if (fd == null || fd.getDataId() < f.userDataId) {	//若本地不存在该好友的数据或版本id小于服务器上的id，则从服务器获取数据
				reqFriendData.addFriend(f.userId);
				reqNum++;
			}
			else	{	//本地数据更加新，只需更新FriendData静态数据即可
				FriendData.getInstance().friendList.add(fd);
			}
			TLog.e("fei", "friendNum1="+friendNum+"i=="+i+"friendid=="+f.userId);
			mFriendList.add(f);
			fList.add(f.userId);
		}
		data.insert(UserSet.getInstance().getUserLogined().getUserId(), fList);	//更新userset的friendnum个好友
		// Replaces the friendNum set earlier, so the request carries only the number of friends it
		// actually asks for.
		reqFriendData.setFriendNum(reqNum);
		data.close();
		TLog.e("vivi", "reqnum=="+reqNum);
		if (reqNum > 0) {	//通知服务器向客户端发送若干用户数据
			NetManager.getInstance().send(reqFriendData);
		} else {	//无需重复获取数据
			// No request goes out, so FriendData's user id is set here directly.
			FriendData.getInstance().setUserId(reqFriendData.getUserId());
		}
		return this;
	}

	public List<Friend> getmFriendList() {
		return mFriendList;
	}	
	
	public int getFriendNum() {
		return friendNum;
	}
	

	/**
	 * One parsed entry. MSG_BODY_LEN equals MSG_USER_ID_LEN plus MSG_USER_DATA_ID_LEN.
	 */
	public class Friend{
		public static final int MSG_BODY_LEN = 41;
		public static final int MSG_USER_ID_LEN = 37;
		public static final int MSG_USER_DATA_ID_LEN = 4;
		
		public String userId;
		public int userDataId;
	}
}
