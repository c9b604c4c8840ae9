package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 
 * 服务器返回用户数据同步结果
 * */
public class UpdateUserInfoResponse extends BaseData {
	
	public static final short MSG_ID = 0x0107;
	
	/**
	 * A 2-byte error code followed by a 4-byte version, 6 bytes in all.
	 */
	public static final int MSG_BODY_LEN = 2 + 4;
	
	private int versionNum;
	private short errorCode;
	
	public UpdateUserInfoResponse() {
		super(MSG_ID);
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		if( buf == null || len < 0 || len > buf.length || offset < 0 || offset > buf.length - 1 || offset + len > buf.length)
			return null;
		
		// Bodies of any other length return null and leave the previous values in place.
		if (len != MSG_BODY_LEN)
			return null;
		
		errorCode = BinaryUtil.ConvertBytesToShort(buf, offset);
		versionNum = BinaryUtil.ConvertBytesToInt(buf, offset + 2);
		
		TLog.v("UpdateUserInfoResponse", "errorCode = " + errorCode + ", versionNum = " + versionNum);
		return this;
	}
	
	public int getVersionNum() {
		return versionNum;
	}

	public short getErrorCode() {
		return errorCode;
	}

}
