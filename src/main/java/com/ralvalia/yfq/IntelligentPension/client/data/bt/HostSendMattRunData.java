/*
 * Encodes and decodes message 74, a body made of a 64-byte user name field and a 9-byte run-data
 * block that MattRunData produces and parses. Encoding builds a fresh array on each call. Decoding
 * reads the name and then delegates the next bytes to the held runData.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattRunData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class HostSendMattRunData extends BaseData{
	public static final  short                     				    MSG_ID = 74;
	
	private static  final short                             		MSG_USER_NAME_LEN = 64;
	private static final short                              		MSG_RUN_DATA_LEN = 9;
	
	/**
	 * 73 bytes: the name at 0 to 63 and the run data at 64 to 72.
	 */
	private static final  short                             	    MSG_BODY_LEN = MSG_USER_NAME_LEN +  MSG_RUN_DATA_LEN;

	private static HostSendMattRunData mUser = null;
	
	private String     userName;	      // 用户角色名
	private MattRunData        runData = new MattRunData();     // 运行数据
	
	
	public static HostSendMattRunData getInstance() {
		if ( mUser == null )
			mUser = new HostSendMattRunData();
		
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
		// Requires a non-null userName. Bytes past 64 are cut off, and unused name bytes remain
		// zero.
		System.arraycopy(bti, 0, mBytesBuf, offset,  ( (MSG_USER_NAME_LEN < bti.length)  ? MSG_USER_NAME_LEN : bti.length ) );    
		offset =  MSG_USER_NAME_LEN;		
				
		// Exactly 9 bytes are taken from the nested encoder, which must return at least that many.
		System.arraycopy(  this.runData.convertObjectToBytes(), 0, mBytesBuf, offset, MSG_RUN_DATA_LEN );
		
		return mBytesBuf;
		
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		
		TLog.v( "HostSendMattRunData > convertBytesToObject", "userName = " + userName );
		
		userName = BinaryUtil.ConvertBytesToString( buf, offset, MSG_USER_NAME_LEN );
		offset  += MSG_USER_NAME_LEN;
		
		// The nested decoder's return value replaces runData, so it must be a MattRunData or the
		// cast throws ClassCastException.
		this.runData = (MattRunData) runData.convertBytesToObject( buf, len, offset );
		
		return this;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public MattRunData getRunData() {
		return runData;
	}

	public void setRunData(MattRunData runData) {
		this.runData = runData;
	}
	
	
}
