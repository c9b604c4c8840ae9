/*
 * Decodes a pressure error report: a 64-byte user name followed by a value kept in
 * pressureErrorVal.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class HostSendPressError extends BaseData{

	public static final short MSG_ID = 0x003c;

	public static short mWaterId = 0;
	private String userName;
	private byte pressureErrorVal;
	
	private String TAG = "HostSendPressureVal";
	public byte getPressureErrorVal() {
		return pressureErrorVal;
	}

	public void setPressureErrorVal(byte pressureErrorVal) {
		this.pressureErrorVal = pressureErrorVal;
	}

	@Override
	public BaseData convertBytesToObject(byte[] data, int blockLen,
			int blockOffset) {
		if (null != data && blockOffset >= 0
				&& blockOffset <= data.length - 1 && blockLen >= 0
				&& blockOffset + blockLen <= data.length) {

			userName = BinaryUtil.ConvertBytesToString(data, blockOffset, 64);
			// The value is read as a two-byte short and narrowed to its low eight bits, so a
			// decoded 258 becomes 2; the user name is stored but has no getter here.
			pressureErrorVal = (byte) BinaryUtil.ConvertBytesToShort(data, blockOffset + 64);
			TLog.v(TAG+"->convertBytesToObject()", "pressureErrorVal = " + pressureErrorVal);
			return this;
		}
		
		return null;
	}

}
