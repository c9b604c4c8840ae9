/*
 * Builds message 0x012C, a request to load data for a list of friends. The body is a 37-byte user
 * id, a 4-byte friend count and one 37-byte slot per friend id. A single shared instance collects
 * ids through addFriend. The count field is written from setFriendNum, not computed from the list
 * size.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.ArrayList;
import java.util.List;

public class ClientReqLoadFriendData extends BaseData{

	public static final int MSG_ID = 0x012C;
	private static ClientReqLoadFriendData instance;
	private String userId;
	private int friendNum;
	private static final int MSG_USER_ID_LEN = 37;
	private static final int MSG_FRIEND_NUM_LEN = 4;

	/**
	 * Never cleared in this class, so ids added for one request remain on the shared instance for
	 * later ones.
	 */
	List<String> friendList = new ArrayList<String>();

	private ClientReqLoadFriendData(){}
	
	public static ClientReqLoadFriendData getInstance(){
		if(instance == null){
			instance = new ClientReqLoadFriendData();
		}
		
		return instance;
	}
	
	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	@Override
	public byte[] convertObjectToBytes() {
		// 41 bytes plus 37 per friend; 3 friends give 41 + 111 = 152 bytes.
		mBytesBuf = new byte[MSG_USER_ID_LEN + MSG_FRIEND_NUM_LEN + friendList.size()*MSG_USER_ID_LEN];
		memset(mBytesBuf, (byte)0x00);
		
		// Returns null when no user id is set.
		if(userId == null){
			return null;
		}
		
		byte[] buf = userId.getBytes();
		
		System.arraycopy(buf, 0, mBytesBuf, 0, buf.length < MSG_USER_ID_LEN ? buf.length : MSG_USER_ID_LEN);
		
		BinaryUtil.copyIntToBuf(mBytesBuf, MSG_USER_ID_LEN, friendNum);

		for(int i=0;i<friendList.size();i++){
			buf = friendList.get(i).getBytes();
			
			if(buf != null){
				// Friend i starts at 41 + 37*i, so the third friend (i = 2) starts at 115. Longer
				// ids are cut to 37 bytes, and shorter ones are zero padded.
				System.arraycopy(buf, 0, mBytesBuf, MSG_USER_ID_LEN+MSG_FRIEND_NUM_LEN+i*MSG_USER_ID_LEN, buf.length < MSG_USER_ID_LEN ? buf.length : MSG_USER_ID_LEN);
			}
		}
		
		return mBytesBuf;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public int getFriendNum() {
		return friendNum;
	}
	
	public void setFriendNum(int friendNum) {
		this.friendNum = friendNum;
	}
	
	public void addFriend(String friednId){
		friendList.add(friednId);
	}

}
