/*
 * Encodes and decodes message 83: a 64-byte user name field followed by a 116-byte personal-info
 * block handled by SetAndGetInfo. Encoding allocates its buffer once per instance and refills it
 * on each call. Decoding replaces mattInfo with the nested decoder's result and then passes the
 * object to MattressActivity.viewPage.mattInfoHandler, which must be reachable whenever a message
 * is decoded.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.activity.MattressActivity;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.SetAndGetInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class HostSendSetMattInfo extends BaseData {
	
	public static final  short      MSG_ID = 83;
	
	private static  final short     MSG_USER_NAME_LEN = 64;
	
	private static final short      MSG_INFO_LEN = 116; // mattUserInfo 长度
	
	/**
	 * The buffer is reused once allocated and zero-filled on every call.
	 */
	private static final short      MSG_BODY_LEN = MSG_USER_NAME_LEN + MSG_INFO_LEN ;  // 180
	
	private static HostSendSetMattInfo mUser = null;
	
	private String                  userName; //用户名
	
	private SetAndGetInfo           mattInfo = new SetAndGetInfo(); // 用户个人信息
	
	public HostSendSetMattInfo() {
		
	}
	
	public static HostSendSetMattInfo getInstance() {
		if ( mUser == null ) 
			mUser = new HostSendSetMattInfo();
		
		return mUser;
	}

	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	@Override
	public byte[] convertObjectToBytes() {
		int      offset = 0;
		
		// Because the array outlives each call, a caller still holding a previously returned
		// buffer sees its contents change on the next encode.
		if ( mBytesBuf == null ) {
			mBytesBuf = new byte[ MSG_BODY_LEN ];
		}
		memset( mBytesBuf, (byte)0 );
		
        // 添加用户名
		byte[]  bti = this.userName.getBytes();
		// The reused buffer is cleared on every call, so a shorter name than the last one leaves
		// no old trailing bytes.
		System.arraycopy(bti, 0, mBytesBuf, offset,  ( (MSG_USER_NAME_LEN < bti.length)  ? MSG_USER_NAME_LEN : bti.length ) );     //  用户名称
		offset =  MSG_USER_NAME_LEN;		
		
		// Exactly 116 bytes are copied from the nested encoder starting at offset 64, filling the
		// buffer through index 179.
		System.arraycopy(  this.mattInfo.convertObjectToBytes(), 0, mBytesBuf, offset, MSG_INFO_LEN );
		
	    TLog.v( "SendMattHistoryData > convertObjectToBytes", "userName = " + userName );
		
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		
		userName = BinaryUtil.ConvertBytesToString( buf, offset, MSG_USER_NAME_LEN );
		offset  += MSG_USER_NAME_LEN;
		
		// The cast requires the nested decoder to return a SetAndGetInfo, and that decoder reads
		// from 64 bytes past the caller's offset.
		this.mattInfo = (SetAndGetInfo)mattInfo.convertBytesToObject( buf, len, offset );
		
		TLog.v( "HostSendMattHistoryData > convertBytesToObject", "userName = " + userName );
		
		 // Runs after both fields are decoded, so the handler receives the complete name and info.
		 MattressActivity.viewPage.mattInfoHandler(this);
		
		return this;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


	public SetAndGetInfo getMattInfo() {
		return mattInfo;
	}

	public void setMattInfo(SetAndGetInfo mattInfo) {
		this.mattInfo = mattInfo;
	}
}
