/*
 * Builds and parses the night-time toilet-count alarm message, whose encoded body is a fixed 82
 * bytes holding the user name, the maximum count and the alarm phone number. Callers fill the
 * fields through the setters and then call convertObjectToBytes. Each encode bumps the shared
 * static WaterID, which getmWaterId reports. Parsing reads only the count and the phone number, so
 * the decoded layout has no user-name slot in front of the count.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class NightCountWarn extends BaseData{
	public final static short MSG_ID=9;
	private final String TAG="NightCountWarn";	
	private short mMaxNightCount=0;//夜间卫生间次数
	private String mUserName;
	private String mPhoneNumber;//告警号码
	
	private final short MSG_USERNAME_LEN=64;
	private final short MSG_MACNIGHTCOUNT_LEN=2;
	private final short MSG_PHONENUMBER_LEN=16;
	
	/**
	 * 64 + 2 + 16 = 82 bytes: the user name starts at 0, the count at 64 and the phone number at
	 * 66.
	 */
	private final short MSG_BODY_LEN=(short)(MSG_USERNAME_LEN+MSG_MACNIGHTCOUNT_LEN+MSG_PHONENUMBER_LEN);//报文体长度
	public final static short MSG_WARN_ID=36;
	private  static NightCountWarn warn=null;
	public static short WaterID=-1;
	public static int mErrorFlag=0xffff;
	
	public NightCountWarn(){
		
	}
	/**
	 * Lazily creates one shared instance, so every caller gets the same object and the same field
	 * values.
	 */
	public static NightCountWarn getWarn(){
		if(warn==null){
			warn=new NightCountWarn();
		}
		return warn;
	}
	@Override
	public short getMsgId(){
		return MSG_ID;
	}
	@Override
	public short getmWaterId(){
		return WaterID;
	}
	
	@Override
	public byte[] convertObjectToBytes() {
		// The buffer is zero-filled, so a name or number shorter than its slot is padded with zero
		// bytes; getBytes encodes with the platform default charset.
		mBytesBuf=new byte[MSG_BODY_LEN];
		memset(mBytesBuf,(byte)0);
		byte[]array=mUserName.getBytes();
		System.arraycopy(array,0,mBytesBuf,0,array.length);
		BinaryUtil.copyShortToBuf(mBytesBuf,MSG_USERNAME_LEN,mMaxNightCount);
		array=mPhoneNumber.getBytes();
		System.arraycopy(array,0,mBytesBuf,MSG_USERNAME_LEN+MSG_MACNIGHTCOUNT_LEN,array.length);
		
		TLog.v("NightCountWarn 发送的告警号码:",mPhoneNumber);
		// WaterID is static, so the counter is shared by every instance and advances once per
		// encode.
		WaterID++;
		return mBytesBuf;
	}
	@Override
	public BaseData convertBytesToObject(byte[] cs, int len, int offset) {
		// A null array or a window outside the array returns null and leaves the fields unchanged.
		if(cs==null||offset<0||offset>cs.length-1||len<0||offset+len>cs.length){
			return null;
		}
		// The count is read first and the 16-byte phone number right after it, at offset + 2.
		mMaxNightCount=BinaryUtil.ConvertBytesToShort(cs,offset);
		mPhoneNumber=BinaryUtil.ConvertBytesToString(cs,offset+MSG_MACNIGHTCOUNT_LEN, MSG_PHONENUMBER_LEN);
		TLog.v(TAG+"->convertBytesToObject() ","mMaxNightCount = "+mMaxNightCount);
		TLog.v(TAG+"->convertBytesToObject() ","mPhoneNumber = "+mPhoneNumber);
		return this;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public int getmMaxNightCount() {
		return mMaxNightCount;
	}
	public void setmMaxNightCount(short mMaxNightCount) {
		this.mMaxNightCount = mMaxNightCount;
	}
	public String getmPhoneNumber() {
		return mPhoneNumber;
	}
	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}
	
	
}
