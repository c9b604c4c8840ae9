/*
 * Decodes a host message carrying a blood-pressure reading. It reads a 64-byte user name, a
 * 16-byte host number, then three shorts stored in shousuoPress, shuzhangPress and heartRate, and
 * finally a 20-byte time string. The constructor is private and passes MSG_ID to BaseData, so the
 * single object from getInstance is reused and each parse overwrites its fields.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

/**
 * @ClassName: HostSendBloodValue
 * @Description: 主机发送血压数据
 * 
 */
public class HostSendBloodValue extends BaseData {
	public  static final short MSG_ID = 0x001A ;//26
	private static HostSendBloodValue instance;
	/**
	 * Because the constructor is private, getInstance is the only way to obtain an instance.
	 */
	private HostSendBloodValue() {
		super(MSG_ID);
	}

	public static HostSendBloodValue getInstance() {
		if (instance == null) {
			instance = new HostSendBloodValue();
		}
		return instance;
	}

	private String userName;
	private String hostNum;
	private short shousuoPress;
	private short shuzhangPress;
	private short heartRate;
	private String time;
	/**
	 * The overridden water-id accessors below delegate to BaseData and never read or write this
	 * field.
	 */
	public short mWaterId = 0;
	
	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int position) {
		if (buffer == null || position < 0 || position > buffer.length - 1
				|| size < 0 || position + size > buffer.length) {
			return null;
		}
		// offset counts the bytes consumed so far. The layout is name 0–63, host number 64–79,
		// shorts at 80, 82 and 84, and time at 86–105.
		int offset = 0;
		userName = BinaryUtil.ConvertBytesToString(buffer, position, 64);
		offset += 64;
		hostNum = BinaryUtil.ConvertBytesToString(buffer, position+offset, 16);
		offset += 16;
		shousuoPress = BinaryUtil.ConvertBytesToShort(buffer, position+offset);
		offset += 2;
		shuzhangPress = BinaryUtil.ConvertBytesToShort(buffer, position+offset);
		offset += 2;
		heartRate = BinaryUtil.ConvertBytesToShort(buffer, position+offset);
		offset += 2;
		time = BinaryUtil.ConvertBytesToString(buffer, position+offset, 20);
		
		return this;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public short getShousuoPress() {
		return shousuoPress;
	}

	public short getShuzhangPress() {
		return shuzhangPress;
	}

	public short getHeartRate() {
		return heartRate;
	}
	
	public String getTime() {
		return time;
	}

	@Override
	public void setmWaterId(short mWaterId) {
		super.setmWaterId(mWaterId);
	}

	@Override
	public short getmWaterId() {

		return super.getmWaterId();
	}

	public String getHostNum() {
		return hostNum;
	}

	
}
