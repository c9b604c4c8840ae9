/*
 * Builds a 104-byte body for message 0x002A carrying an account name, a host id, a float
 * temperature and a date string at offsets 0, 64, 80 and 84. Callers set all four values before
 * the first convertObjectToBytes call, which builds the body once, logs part of it and advances
 * the static waterId shared by all instances. errorFlag is static too and has only a getter.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientSendHostTmp extends BaseData {

	public static final short MSG_ID = 0x002A;
	
	/**
	 * -1 until the first build, and shared through the static getter and setter.
	 */
	public static  short   waterId  = -1;
	public static  int     errorFlag = 0xffff;
	private String mAccountName;
	private String host_id;
	private float  mThermomValue;
	private String mDate;
	
	private final short MSG_NAME_LEN = 64;
	private final short MSG_HOST_ID_LEN = 16;
	private final short MSG_TMP_LEN = 4;
	private final short MSG_DATE_LEN = 20;
	
	private final short MSG_BODY_LEN = MSG_NAME_LEN+MSG_HOST_ID_LEN+MSG_TMP_LEN+MSG_DATE_LEN;
	
	public ClientSendHostTmp()
	{
		super();
	}


	@Override
	public byte[] convertObjectToBytes() {
		// The body is built only while mBytesBuf is null. Once it is set, later calls return the
		// same bytes, so values changed afterwards are not sent and waterId does not move.
		if (mBytesBuf == null) {

			mBytesBuf = new byte[MSG_BODY_LEN];
			memset(mBytesBuf, (byte)0);
			
			// mAccountName, host_id and mDate must be non-null and fit 64, 16 and 20 bytes. mDate
			// ends exactly at byte 104, so a longer date makes arraycopy throw.
			byte[] byteBuf = mAccountName.getBytes();
			System.arraycopy(byteBuf, 0, mBytesBuf, 0, byteBuf.length);
			
			byteBuf = host_id.getBytes();
			System.arraycopy(byteBuf, 0, mBytesBuf, MSG_NAME_LEN, byteBuf.length);
			
			// The 4-byte temperature slot holds the float little-endian, as HostResonClientTmp
			// reads it.
			byte[] tmpBuf = BinaryUtil.ConvertFloatToByteArr(mThermomValue);
			System.arraycopy(tmpBuf, 0, mBytesBuf, MSG_NAME_LEN+MSG_HOST_ID_LEN, tmpBuf.length);
			
			byteBuf = mDate.getBytes();
			System.arraycopy(byteBuf, 0, mBytesBuf, MSG_NAME_LEN+MSG_HOST_ID_LEN+MSG_TMP_LEN, byteBuf.length);
			

			// byteBuf holds the date by this point, so this dumps the body from offset 0 for as
			// many bytes as the date string has.
			TLog.v("ClientSendHostTmp", mBytesBuf,0,byteBuf.length);

				
			waterId ++;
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

	public static short getWaterId() {
		return waterId;
	}

	public static void setWaterId(short waterId) {
		ClientSendHostTmp.waterId = waterId;
	}
	
	public String getHost_id() {
		return host_id;
	}

	public void setHost_id(String host_id) {
		this.host_id = host_id;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public String getmAccountName() {
		return mAccountName;
	}

	public void setmAccountName(String mAccountName) {
		this.mAccountName = mAccountName;
	}

	public static int getErrorFlag() {
		return errorFlag;
	}

	public float getmThermomValue() {
		return mThermomValue;
	}

	public void setmThermomValue(float mThermomValue) {
		this.mThermomValue = mThermomValue;
	}
	

	

}
