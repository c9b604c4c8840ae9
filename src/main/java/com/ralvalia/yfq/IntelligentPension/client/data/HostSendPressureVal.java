/*
 * Decodes a pressure reading from a block that begins with a 64-byte user name.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class HostSendPressureVal extends BaseData{

	public static final short MSG_ID = 0x003d;

	public static short mWaterId = 0;
	private String userName;
	private short pressureVal;
	
	@Override
	public BaseData convertBytesToObject(byte[] data, int blockLen,
			int blockOffset) {
		if (null != data && blockOffset >= 0
				&& blockOffset <= data.length - 1 && blockLen >= 0
				&& blockOffset + blockLen <= data.length) {

			// The name field is skipped rather than decoded, so userName changes only through
			// setUserName; the two-byte reading follows it at offset 64.
			pressureVal = BinaryUtil.ConvertBytesToShort(data, blockOffset + 64);
			return this;
		}
		return null;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public short getPressureVal() {
		return pressureVal;
	}

	public void setPressureVal(short pressureVal) {
		this.pressureVal = pressureVal;
	}

}
