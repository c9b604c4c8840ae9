/*
 * Parses the 43-byte login reply body (ID 0x0104) into an error code, a user ID and a version
 * number, returning itself on success and null on a bad range or length.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class LoginResponse extends BaseData
{
	public static final short  MSG_ID = 0x0104;
	/**
	 * A 2-byte error code at 0, a 37-byte user ID at 2 and a 4-byte version number at 39: 43 bytes
	 * in all.
	 */
	public static final int    MSG_BODY_LEN = 2+37+4;	
	
	/*错误标识-本次登录的状态*/
	private short errorCode;
	/*用户ID*/
	private String userId;
	/*个人版本号*/
	private int    versionNum;

	public LoginResponse()
	{
		super(MSG_ID);
	}
	
	@Override
    public BaseData convertBytesToObject(byte[] bytes, int length, int startIndex)
    {
    	LoginResponse lBaseData = this;
    	// Only an exact 43-byte body is parsed; on rejection the fields keep their previous
    	// values.
    	if (bytes == null || startIndex < 0 || startIndex > bytes.length-1 || length < 0 || length > bytes.length || startIndex+length > bytes.length)
    	{	  
    		lBaseData = null;
    	}
    	else if (length != MSG_BODY_LEN)
    	{	  
    		lBaseData = null;
    	}
    	else 
    	{	
    		errorCode = BinaryUtil.ConvertBytesToShort(bytes,startIndex);
    		userId = BinaryUtil.ConvertBytesToString(bytes,startIndex+2,37);
    		versionNum = BinaryUtil.ConvertBytesToInt(bytes,startIndex+2+37);
    		TLog.e("LoginResponse ->", "errorCode:"+errorCode+"userId:"+userId+"versionNum:"+versionNum);
    	}
    	
    	return lBaseData;
    }
	
	public short getErrorCode() {
		return errorCode;
	}


	public String getUserId() {
		return userId;
	}


	public int getVersionNum() {
		return versionNum;
	}

}
