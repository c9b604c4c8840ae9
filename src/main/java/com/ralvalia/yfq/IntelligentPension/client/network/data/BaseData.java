/*
 * Holds the message ID and water ID common to the protocol messages, plus the byte buffer that
 * subclasses fill when serializing. Subclasses override convertObjectToBytes to build an outgoing
 * body or convertBytesToObject to parse an incoming one; the defaults return an empty array and
 * null.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

public abstract class BaseData
{
	private static final String TAG = BaseData.class.getSimpleName();
	private short mMsgId;
	private short mWaterId;
	protected byte[] mBytesBuf;
	
	public static final int MSG_HEAD_LEN = 4;
	public static final byte START_BYTE = (byte) 0xAA;
	public static final int OBJECT_LEN = 0;
	
	public BaseData()
	{

	}

	public BaseData(short msgId)
	{
		mMsgId = msgId;			
	}
	
	public void setMsgId(short msgId)
	{
		mMsgId = msgId;
	}

	public short getMsgId()
	{
		return mMsgId;
	}
	
	public short getmWaterId() {
		return mWaterId;
	}

	public void setmWaterId(short mWaterId) {
		this.mWaterId = mWaterId;
	}


	/**
	 * Sets every element to val; a null array is ignored.
	 */
	public void memset(byte[] bytes, byte val){
		if (bytes == null){
			return;
		}
		
		for (int i = 0; i < bytes.length; i++){
			bytes[i] = val;
		}
		
	}

	public byte[] convertObjectToBytes()
	{
		mBytesBuf = new byte[OBJECT_LEN];
		return mBytesBuf;
	}

	public BaseData convertBytesToObject(byte[] bytes, int length, int startIndex)
	{
		return null;
	}
}
