/*
 * Serializes a 64-byte message body that holds only the user name, zero-padded. Its message id
 * comes from the static MSG_ID, which starts at 0; MSG_CANCLE_ADD_ID and MSG_CANCLE_REMOVE_ID are
 * the two values the class provides for it.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

public class ClientCancleRemoveZ_wave extends BaseData {
	@Override
	public byte[] convertObjectToBytes() {
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte)0x00);
		//用户名
		byte[] usernamebuf = userName.getBytes();
		// The user name must be set and encode to at most 64 bytes for the copy to fit.
		System.arraycopy(usernamebuf, 0, mBytesBuf, 0, usernamebuf.length);
		waterId++;
		return mBytesBuf;
	}
	@Override
	public short getMsgId() {
		return MSG_ID;
	}
	@Override
	public short getmWaterId() {
		return waterId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	private final short  MSG_USERNAME_LEN = 64; 
	private final short  MSG_BODY_LEN = MSG_USERNAME_LEN;
	private String  userName;
	
	/**
	 * Static and mutable, so assigning it changes the id reported by every instance of this class.
	 */
	public static short MSG_ID = 0;
	public final static short MSG_CANCLE_ADD_ID = 0x003F;
	public final static short MSG_CANCLE_REMOVE_ID = 0x0040;
	public static int mErrorFlag = 65535;
	public static short waterId = -1;
}
