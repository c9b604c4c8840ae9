/*
 * Carries the night-mode time window between the app and the host, using one shared object from
 * getInstance. Outgoing, it packs the user name and the start and stop times into a fixed body.
 * Incoming, it reads the two times back. The times are kept as decimal strings and converted to
 * and from 4-byte ints at each boundary.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 夜间模式设定 
 */
public class Night extends BaseData {

	public static final short MSG_ID = 0x18;
	public static final short MSG_NIGHT_TIME_ID = 0x43;
	
	public static int markNight ;
	
	public static short waterId = -1;
	private final String TAG = "Night";	
	private int errorFlag = 0x0000FFFF;
	
	private Night(){
		super(MSG_ID);
		mStartMilliseconds = null ;
		mStopmilliseconds = null;
	}
	
	private final short MSG_EQUIPMENTID_LEN = 64;
	private String mUserName;

	private final short MSG_MSTARTMILLISECONDS = 4; // 开始
	private String mStartMilliseconds = null;

	private final short MSG_MSTOPMILLISECONDS = 4;// 结束
	private String mStopmilliseconds = null;


	/**
	 * The body is 72 bytes: a 64-byte user name, then the start int at 64 and the stop int at 68.
	 */
	private final short MSG_BODY_LEN = MSG_EQUIPMENTID_LEN + MSG_MSTARTMILLISECONDS + MSG_MSTOPMILLISECONDS;

	
	@Override
	public byte[] convertObjectToBytes() {

		// Zero-filling means a null start or stop time is sent as 0 in its slot. mUserName must be
		// set before this call; a name longer than 64 bytes spills into the time slots or overruns
		// the buffer.
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte) 0);

		// 用户名 64byte
		byte[] bHostId = this.mUserName.getBytes();
		System.arraycopy(bHostId, 0, mBytesBuf, 0, bHostId.length);
		
		if (null != mStartMilliseconds) {
			// The string must hold a plain integer; for example "3600" is written as 3600. Any
			// other text makes Integer.parseInt throw NumberFormatException.
			int startTime = Integer.parseInt(mStartMilliseconds);
			BinaryUtil.copyIntToBuf(mBytesBuf, MSG_EQUIPMENTID_LEN, startTime);
		}
		
		if (null != mStopmilliseconds) {
			int stopTime = Integer.parseInt(mStopmilliseconds);
			BinaryUtil.copyIntToBuf(mBytesBuf, MSG_EQUIPMENTID_LEN + MSG_MSTARTMILLISECONDS, stopTime);
		}
		
		// waterId is static and starts at -1, so the first body built is numbered 0.
		waterId++;
		return mBytesBuf;
	}
	
	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int offset) {

		if (buffer == null || offset < 0 || offset > buffer.length - 1
				|| size < 0 || (offset + size) > buffer.length) {

			return null;
		}
		
		// The reply is read as two 4-byte ints, start at offset and stop at offset + 4. They
		// overwrite whatever times were set locally.
		this.mStartMilliseconds = BinaryUtil.ConvertBytesToInt(buffer,
				offset) + "";
		
		this.mStopmilliseconds = BinaryUtil.ConvertBytesToInt(buffer,
				offset + 4) + ""; 
		TLog.v(TAG + "->convertBytesToObject() ", "mStartMilliseconds = "
				+ this.mStartMilliseconds);
		
		TLog.v(TAG + "->convertBytesToObject() ", "mStopmilliseconds = "
				+ this.mStopmilliseconds);

		return this;
	}

	private static Night mInstance = null;
	
	/**
	 * Lazily creates the single object with no synchronization. The private constructor means
	 * getInstance is the only way to get it.
	 */
	public static Night getInstance() {

		if (mInstance == null) {
			mInstance = new Night();
		}

		return mInstance;
	}
	
	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	

	public String getmStartMilliseconds() {
		return mStartMilliseconds;
	}

	public void setmStartMilliseconds(String mStartMilliseconds) {
		this.mStartMilliseconds = mStartMilliseconds;
	}

	public String getmStopmilliseconds() {
		return mStopmilliseconds;
	}

	public void setmStopmilliseconds(String mStopmilliseconds) {
		this.mStopmilliseconds = mStopmilliseconds;
	}
	
	public int getErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(int errorFlag) {
		this.errorFlag = errorFlag;
	}
}
