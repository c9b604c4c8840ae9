/*
 * Encodes and decodes message 76: a 64-byte user name field followed by a 116-byte block that the
 * nested SetAndGetInfo produces and parses. The instance owns that nested object, so setMattInfo
 * fills it in place. Both conversion methods delegate that part to it at offset 64.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.data.matt.SetAndGetInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientSetMattInfo extends BaseData{
	public static final  short     MSG_ID = 76;
	
	private static  final short MSG_USER_NAME_LEN = 64;
	
	private static final short MSG_DEVINFO_LEN = 116;
	
	/**
	 * 180 bytes in total: the name at 0 to 63 and the nested info at 64 to 179.
	 */
	private static final short MSG_BODY_LEN = MSG_USER_NAME_LEN + MSG_DEVINFO_LEN;
	
	private static ClientSetMattInfo mUser = null;
	
	private String userName;
	
	private SetAndGetInfo  mattInfo = new SetAndGetInfo(); 
	
	public ClientSetMattInfo() {
		
	}
	
	public static ClientSetMattInfo getInstance() {
		if ( mUser == null ) {
			mUser = new ClientSetMattInfo();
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
		// userName must be non-null. Name bytes beyond 64 are dropped, and a shorter name leaves
		// the rest of the field as zeros.
		System.arraycopy(bti, 0, mBytesBuf, offset,  ( (MSG_USER_NAME_LEN < bti.length)  ? MSG_USER_NAME_LEN : bti.length ) );    
		offset =  MSG_USER_NAME_LEN;		
		
		// Copies exactly 116 bytes, so the nested encoder must return at least that many or
		// arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(  this.mattInfo.convertObjectToBytes(), 0, mBytesBuf, offset, MSG_DEVINFO_LEN );
		
	    TLog.v( "ClientSetMattInfo > convertObjectToBytes", "userName = " + userName );
		
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {

		userName = BinaryUtil.ConvertBytesToString( buf, offset, MSG_USER_NAME_LEN );
		offset  += MSG_USER_NAME_LEN;
		
		// The full buffer and len are passed through, so the nested decoder starts reading 64
		// bytes past the caller's offset.
		if( this.mattInfo != null )
			this.mattInfo.convertBytesToObject( buf, len, offset );
		
		TLog.v( "ClientSetMattInfo > convertBytesToObject", "userName = " + userName );

		return this;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public SetAndGetInfo  getMattInfo() {
		return  this.mattInfo;
	}
	
	public void setMattInfo( String useName,int age, int sex ) {
	    mattInfo.setMattUserInfo(useName, age, sex);
	}
}
