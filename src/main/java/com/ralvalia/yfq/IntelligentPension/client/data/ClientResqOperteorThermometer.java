/*
 * Builds the 65-byte body for message 0x003A, with a user name zero-padded in bytes 0-63 and an
 * operation code in byte 64, and logs the code and the name bytes. getThermometer hands out one
 * lazily created instance, but the constructor is public as well. Because waterId is static, all
 * instances advance and report one shared sequence value.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientResqOperteorThermometer extends BaseData{

	public static final short MSG_ID = 0x003A;
	public static  short   waterId  = -1;
	private static  ClientResqOperteorThermometer operteor =  null;
	private String    userName;
	/**
	 * Defaults to 1 and belongs to each instance, unlike the static waterId.
	 */
	public  byte    operteorCode = 1;
	public  int mErrorFlag = 0xffff;
	
	
	private final short MSG_NAME_LEN = 64;
	private final short MSG_CODE_LEN = 1;
	private final short MSG_BODY_LEN = MSG_NAME_LEN+MSG_CODE_LEN;
	
	public ClientResqOperteorThermometer(){
		super();
	}

	
	public static ClientResqOperteorThermometer getThermometer()
	{
		if (operteor == null) {
			operteor = new ClientResqOperteorThermometer();
		}
		return operteor;
	}
	
	@Override
	public byte[] convertObjectToBytes() {
		// The body is built only while mBytesBuf is null. While the buffer stays set, later calls
		// return the first body unchanged and leave waterId alone.
		if (mBytesBuf==null) {
			mBytesBuf = new byte[MSG_BODY_LEN];
			memset(mBytesBuf, (byte) 0);
			
			// userName must be non-null and encode to at most 64 bytes to stay out of the code
			// slot at offset 64.
			byte[] byteTemp = userName.getBytes();
			System.arraycopy(byteTemp, 0, mBytesBuf, 0, byteTemp.length);
			
			TLog.v("ClientResqOperteorThermometer", "发送请求操作体温计："+operteorCode);
			TLog.v("ClientResqOperteorThermometer", mBytesBuf,0,byteTemp.length);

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

	public static short getWaterId() {
		return waterId;
	}

	public static void setWaterId(short waterId) {
		ClientResqOperteorThermometer.waterId = waterId;
	}

	public byte getOperteorCode() {
		return operteorCode;
	}

	public void setOperteorCode(byte operteorCode) {
		this.operteorCode = operteorCode;
	}

	public int getmErrorFlag() {
		return mErrorFlag;
	}

	public void setmErrorFlag(int mErrorFlag) {
		this.mErrorFlag = mErrorFlag;
	}

	

	


}
