/*
 * Decodes the server's reply to a registration request, message id 0x108, from a fixed 39-byte
 * body: a 2-byte error code followed by a 37-byte account string, both read through BinaryUtil.
 * The decoded values are stored in the same object that is returned, so each decode on the
 * instance from getInstance replaces the previous result.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class RegisterResponse extends BaseData{
	//错误的类型，返回的帐号信息。
	/**
	错误码：HA_ERR_SUCCESS:注册成功和失败
	字符串：帐号(仅vErr为0时才有意义）
	**/
	public static final short MSG_ID = 0x108;
	
	
	/**
	 * 2 bytes of error code plus 37 bytes of account string; a body of 40 bytes, for example,
	 * makes convertBytesToObject return null.
	 */
	public static final int MSG_BODY_LEN = 2 + 37 ;
	
	private short ErrorCode;
	private String userId;
	
	/**
	 * Created on the first getInstance call and returned by every later call; the public
	 * constructor still allows separate instances.
	 */
	private static RegisterResponse response = null;
	
	public RegisterResponse() {
		super(MSG_ID);
	}
	
	public static RegisterResponse getInstance()
	{
		if(response == null)
		{
			response = new RegisterResponse();
		}
		return response;
	}
	
	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		//参数检查
		if(buf == null || len < 0 || len > buf.length || offset < 0 || offset > buf.length - 1 || offset + len > buf.length)
		{
			return null;
		}
		if(len != MSG_BODY_LEN)
		{
			return null;
		}
		ErrorCode = BinaryUtil.ConvertBytesToShort(buf, offset );
		// The account field starts right after the 2-byte error code.
		userId = BinaryUtil.ConvertBytesToString( buf, offset + 2, 37);
		TLog.e("RegisterResponse-->", "errorCode:"+ErrorCode+"userId:"+userId);
		
		return this;
	}
	public short getErrorCode() {
		return ErrorCode;
	}
	
	public String getUserId() {
		return userId;
	}	
}
