/*
 * Decodes a request that carries an account string and a version number, message id 0x0100, from a
 * fixed 41-byte body into fields for the getters. A bad window or a wrong length returns null and
 * leaves the fields unchanged.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class RequestUpdateUserData extends BaseData {

	public static final short MSG_ID = 0x0100;
	
	/**
	 * A 37-byte account string followed by a 4-byte version, 41 bytes.
	 */
	public static final int MSG_BODY_LEN = 37 + 4;
	
	//帐号ID
	private String userId;
	//请求版本号
	private int versionNum;
	
	public RequestUpdateUserData() {
		super(MSG_ID);
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {

		// The whole range from offset to offset + len must lie inside buf.
		if( buf == null || len < 0 || len > buf.length || offset < 0 || offset > buf.length - 1 || offset + len > buf.length)
			return null;
		
		if (len != MSG_BODY_LEN)
			return null;
		
		userId = BinaryUtil.ConvertBytesToString(buf, offset, 37);
		// The 4-byte version follows the 37-byte account field directly.
		versionNum = BinaryUtil.ConvertBytesToInt(buf, offset + 37);
		
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public int getVersionNum() {
		return versionNum;
	}
	

}
