/*
 * Encodes and decodes message 70, a fixed body made of a 64-byte user name field followed by a
 * 4-byte language integer. getInstance hands out one lazily created shared object.
 * convertObjectToBytes and convertBytesToObject walk the same layout in the same order, so each
 * reads what the other writes.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientReqSetMattLanguage extends BaseData{
	
	public static final short MSG_ID = 70;
	
	private static final short MSG_USER_NAME_LEN = 64;
	
	private static final short MSG_LANGUAGE_LEN = 4;
	
	/**
	 * 68 bytes: the name occupies offsets 0 to 63 and the language integer 64 to 67.
	 */
	private static final short MSG_BODY_LEN =  MSG_LANGUAGE_LEN + MSG_USER_NAME_LEN ;
	private static ClientReqSetMattLanguage mUser = null;
	
	private String userName;
	private int  language; 
	
	
	public ClientReqSetMattLanguage() {
		
	}
	
	public static ClientReqSetMattLanguage getInstance() {
		if (mUser == null) {
			mUser = new ClientReqSetMattLanguage();
		}
		
		return mUser;
	}
	
	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	@Override
	public byte[] convertObjectToBytes() {
		int      offset = 0;
		
		mBytesBuf = new byte[ MSG_BODY_LEN ];
		memset( mBytesBuf, (byte)0 );
		
		// 添加用户名
		byte[]  bti = this.userName.getBytes();
		// userName must be set first, since getBytes is called on it. The default-charset bytes
		// are cut at 64, so a 70-byte name keeps its first 64 bytes, while a 10-byte name leaves
		// bytes 10 to 63 zero in the new array.
		System.arraycopy(bti, 0, mBytesBuf, offset, ((MSG_USER_NAME_LEN < bti.length ) ? MSG_USER_NAME_LEN : bti.length)  );
		offset += MSG_USER_NAME_LEN;		

		BinaryUtil.copyIntToBuf( mBytesBuf, offset, this.language );
		
		TLog.v( "ClientReqSetMattLanguage > convertObjectToBytes", "userName = " + userName + ", language" + language);
		
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		// Reads the fixed 64-byte name field starting at the caller's offset, and len is not
		// consulted.
		this.userName = BinaryUtil.ConvertBytesToString( buf, offset, MSG_USER_NAME_LEN );
		offset += MSG_USER_NAME_LEN;
		
		this.language = BinaryUtil.ConvertBytesToInt( buf, offset );
		
		TLog.v( "ClientReqSetMattLanguage > convertBytesToObject", "userName = " + userName + ", language" + language);
		
		return this;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
