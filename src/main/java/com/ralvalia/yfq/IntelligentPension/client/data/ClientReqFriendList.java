/*
 * Builds the 37-byte body of friend-list request 0x012A from a user id. It uses one lazily created
 * shared instance, which callers fill with setUserId before serializing.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

public class ClientReqFriendList extends BaseData{

	private static final int MSG_ID = 0x012A;
	private static ClientReqFriendList instance;
	private String userId;
	private static final int MSG_USER_ID_LEN = 37;

	private ClientReqFriendList(){}
	
	/**
	 * The instance and its userId persist between calls, so a later request reuses the last id set
	 * unless it is replaced.
	 */
	public static ClientReqFriendList getInstance(){
		if(instance == null){
			instance = new ClientReqFriendList();
		}
		
		return instance;
	}
	
	@Override
	public byte[] convertObjectToBytes() {
		mBytesBuf = new byte[MSG_USER_ID_LEN];
		memset(mBytesBuf, (byte)0x00);
		// Returns null when no user id is set, so callers get no body in that case.
		if(userId == null){
			return null;
		}
		byte[] buf = userId.getBytes();
		
		// Ids longer than 37 bytes are truncated, and shorter ones stay zero padded.
		System.arraycopy(buf, 0, mBytesBuf, 0, buf.length < MSG_USER_ID_LEN ? buf.length : MSG_USER_ID_LEN);
		return mBytesBuf;
	}

	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}	

}
