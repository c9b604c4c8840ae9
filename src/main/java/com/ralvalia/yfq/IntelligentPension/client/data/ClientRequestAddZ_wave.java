/*
 * Serializes message 0x0010, whose body is the user name zero-padded to 64 bytes. The class's
 * static waterId advances each time a body is built.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

public class ClientRequestAddZ_wave extends BaseData {

	@Override
	public byte[] convertObjectToBytes() {
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte)0x00);
		// mUserName must be set and encode to at most 64 bytes for the copy to fit.
		byte[] usernamebuf = mUserName.getBytes();
		//用户名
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

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	private final short MSG_USERNAME_LEN = 64;
	private final short MSG_BODY_LEN = MSG_USERNAME_LEN;
	/**
	 * Class-wide counter starting at -1. getmWaterId returns its value after the latest
	 * serialization.
	 */
	public static short waterId = -1;
	public static int mErrorFlag = 65535;
	private String mUserName;
	public final static short MSG_ID = 0x0010;       // RequeatAddZ_wave  /*0x0010 */
}
