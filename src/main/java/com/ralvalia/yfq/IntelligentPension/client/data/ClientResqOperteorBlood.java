/*
 * Builds the 65-byte request body for message 0x003B from a user name and a one-byte operation
 * code, using the shared instance from getInstance. Callers set the name and code, then call
 * convertObjectToBytes, which fills the body and advances waterId, the sequence value that
 * getmWaterId reports. mErrorFlag is only stored and read back through its accessors.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientResqOperteorBlood extends BaseData{

	public static final short MSG_ID = 0x003B;
	private static ClientResqOperteorBlood instance =  null;
	private String userName;
	/**
	 * Starts at -1, so the first build yields 0. Being a short, it wraps from 32767 to -32768.
	 */
	public short   waterId = -1;
	public byte    operteorCode = 1;
	private int mErrorFlag = 0xffff;
	
	private final short MSG_NAME_LEN = 64;
	private final short MSG_CODE_LEN = 1;
	private final short MSG_BODY_LEN = MSG_NAME_LEN+MSG_CODE_LEN;
		
	private ClientResqOperteorBlood() {
		super(MSG_ID);	
	}

	
	public static ClientResqOperteorBlood getInstance()
	{
		if (instance == null) {
			instance = new ClientResqOperteorBlood();
		}
		return instance;
	}
	
	@Override
	public byte[] convertObjectToBytes() {
		// The body is rebuilt on every call, so later changes to userName or operteorCode are
		// sent, and waterId advances on each build.
		mBytesBuf = null;
		if (mBytesBuf==null) {
			mBytesBuf = new byte[MSG_BODY_LEN];
			memset(mBytesBuf, (byte) 0);
			
			// userName must be set first or getBytes throws, and it is encoded with the platform
			// default charset. The name should take at most 64 bytes: a 65th byte is overwritten
			// by the code at offset 64, and a longer name makes arraycopy throw.
			byte[] byteTemp = userName.getBytes();
			System.arraycopy(byteTemp, 0, mBytesBuf, 0, byteTemp.length);
			
			TLog.v("ClientResqOperteorThermometer", "发送请求操作血压计："+operteorCode);	

			byteTemp = new byte[] {
					operteorCode
			};
			System.arraycopy(byteTemp, 0, mBytesBuf, MSG_NAME_LEN, byteTemp.length);
			waterId++;		
	    }

        return mBytesBuf;
	}

	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	@Override
	public short getmWaterId() {
		return waterId;
	}


	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}



	public int getmErrorFlag() {
		return mErrorFlag;
	}

	public short getWaterId() {
		return waterId;
	}

	public void setWaterId(short waterId) {
		this.waterId = waterId;
	}

	public byte getOperteorCode() {
		return operteorCode;
	}

	public void setOperteorCode(byte operteorCode) {
		this.operteorCode = operteorCode;
	}

	public void setmErrorFlag(int mErrorFlag) {
		this.mErrorFlag = mErrorFlag;
	}

}
