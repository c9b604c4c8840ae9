/*
 * Parses an incoming 128-byte message body (ID 0x001C) into a user name and an IP string, each
 * read from a 64-byte slot by BinaryUtil.ConvertBytesToString.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class DownLine extends BaseData {
	
	/**消息体长度*/
	public static final int MSG_BODY_LEN = 128;
	/**消息id*/
	public static final short MSG_ID = 0x001C;
	/**用户名*/
	private String username;
	/**IP地址*/
	private String ip;
	
	public DownLine() {
		super(MSG_ID);
	}
	
	@Override
	public BaseData convertBytesToObject(byte[] bytes, int length,
			int startIndex) {
		DownLine lBaseData = this;
    	// Returns null for any range outside the array, an empty array included, and then for any
    	// body that is not exactly 128 bytes; e.g. startIndex 72 with length 128 needs at least
    	// 200 bytes. On success the fields are filled and this same object is returned.
    	if (bytes == null || length < 0 || length > bytes.length || startIndex < 0 || startIndex > bytes.length-1 || startIndex+length > bytes.length)
    	{	  
    		lBaseData = null;
    		return lBaseData;
    	}
    	else if (length != MSG_BODY_LEN)
    	{	  
    		lBaseData = null;
    		return lBaseData;
    	}
    	else 
    	{	
    		username = BinaryUtil.ConvertBytesToString(bytes, startIndex, 64);
    		ip = BinaryUtil.ConvertBytesToString(bytes, startIndex+64, 64);
    	}
    	return lBaseData;
	}

	public String getIp() {
		return ip;
	}

	public String getUsername() {
		return username;
	}

}
