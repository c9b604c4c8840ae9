/*
 * Models the fixed 8-byte message header. The length int sits at offset 0, the id short at 4 and
 * the serial-number short at 6. convertObjectToBytes writes this layout and convertBytesToObject
 * reads it, both through BinaryUtil.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.protocol;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class MsgHead extends BaseData {
	public static final int MSG_HEAD_LEN = 8;
	
	private short mMsgId;  //消息Id
	private int mMsgLen;  //消息长度
	private short mWaterId;  //流水号
	
	public MsgHead() {
		super((short)0);
		
	}
	/**
	 * msgLen arrives as a short and is widened into the int length field.
	 */
	public MsgHead(short msgId ,short msgLen, short waterId) {
		super(msgId);
		mMsgId = msgId;
		mMsgLen = msgLen;
		mWaterId = waterId;
	}
	
	@Override
	public short getMsgId() {
		return mMsgId;
	}
	
	public int getMsgLen(){
		return mMsgLen;
	}
	public short getmMsgId() {
		return mMsgId;
	}
	public void setmMsgId(short mMsgId) {
		this.mMsgId = mMsgId;
	}
	@Override
	public short getmWaterId() {
		return mWaterId;
	}
	@Override
	public void setmWaterId(short mWaterId) {
		this.mWaterId = mWaterId;
	}
	@Override
	public byte[] convertObjectToBytes() {
		// The byte array is built only on the first call. Later calls return the same array,
		// whatever the fields hold then.
		if(mBytesBuf == null) {
			mBytesBuf = new byte[MsgHead.MSG_HEAD_LEN];
			memset(mBytesBuf, (byte)0);
			BinaryUtil.copyIntToBuf(mBytesBuf, 0, mMsgLen);
			BinaryUtil.copyShortToBuf(mBytesBuf, 4, mMsgId);
			BinaryUtil.copyShortToBuf(mBytesBuf, 6, mWaterId);
		}
		return mBytesBuf;
	}
	
	@Override
	public BaseData convertBytesToObject(byte[] buf, int insize, int offset) {
		BaseData re = this;
		// Rejects a null buffer, an offset outside it, fewer than 8 bytes, or a range past the
		// end, and returns null in those cases. For example, a 10-byte buffer with offset 4 and
		// insize 8 fails because 12 > 10.
		if(buf == null 
				|| offset < 0 
				|| offset > buf.length -1 
				|| insize < MsgHead.MSG_HEAD_LEN
				|| (offset+insize) > buf.length) {
			re = null;
			return re;
		}
		
		mMsgLen = BinaryUtil.ConvertBytesToInt(buf, offset);
		mMsgId = BinaryUtil.ConvertBytesToShort(buf, offset +4);
		mWaterId = BinaryUtil.ConvertBytesToShort(buf, offset +6);
		// On success this same object is returned, with its three fields overwritten from the
		// buffer.
		return re;
	}
}
