/*
 * Builds the 41-byte request body for message 0x0100: the user ID's UTF-8 bytes in the first 37
 * bytes, zero-padded, then a 4-byte version number at offset 37.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class DownLoadUserinfo extends BaseData
{
	private   static final short  MSG_ID_LEN  = 2;
	private   static final short  MSG_lEN_LEN  = 2;
	private   static final short  MSG_HEAD_LEN = MSG_ID_LEN + MSG_lEN_LEN;

	/**
	 * The 4-byte head plus the 41-byte body gives 45.
	 */
	private   short   msgLen = MSG_HEAD_LEN + MSG_BODY_LEN;
	public    static final short  MSG_ID = 0x0100;
	public    static final short  MSG_BODY_LEN = 41;
	private   String  userId;
	private   int  versionNum;

	public DownLoadUserinfo()
	{
		super(MSG_ID);
	}
	
	public short getMsgLen() {
		return msgLen;
	}

	public void setMsgLen(short msgLen) {
		this.msgLen = msgLen;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}

	public byte[]  convertObjectToBytes()
	{
		byte[] bytes = null;
		mBytesBuf = new byte[DownLoadUserinfo.MSG_BODY_LEN];
		
		this.memset(mBytesBuf, (byte)0);
		
		try {
			bytes = userId.getBytes("UTF-8");
		} catch (Exception e) {		
			e.printStackTrace();
		}
		
		int copyNum = 0;
		
		// Longer IDs are cut to 37 bytes so the version number at 37..40 is never overwritten; the
		// cut is by byte, so a multi-byte character at the boundary can be split.
		if(bytes.length > 37)
		{
			copyNum = 37;
		}
		else
		{
			copyNum = bytes.length;
		}
		
		System.arraycopy(bytes, 0, mBytesBuf, 0, copyNum);
		BinaryUtil.copyIntToBuf(mBytesBuf, 37, versionNum);


		return mBytesBuf;
	}
}
