/*
 * Decodes a device-add progress report. It skips the first 64 bytes, then reads a 4-byte device
 * type and a progress code. waterId and mErrorFlag are static, so all instances share them.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class HostSendAddBlueDeviceProg  extends BaseData{

	public static final short MSG_ID = 0x0039;// 57
	public static short waterId = 0;
	public static short mErrorFlag = -1;

	private final String TAG = "HostSendAddBlueDeviceProg";

	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int position) {
		if (buffer == null || position < 0 || position > buffer.length - 1
				|| size < 0 || position + size > buffer.length) {
			return null;
		}
		int pposition = position + 64;
		
		// The device type occupies offsets 64–67 from position.
		deviceType = BinaryUtil.ConvertBytesToInt(buffer, pposition);
		pposition += 4;
		
		// Reads a short at offset 68 and keeps only the low-order 8 bits of it as the progress
		// code.
		progressId = (byte) BinaryUtil.ConvertBytesToShort(buffer, pposition);
		
		TLog.v(TAG+"->convertBytesToObject()进度序列号", "progressId = "+progressId);
		return this;
	}
	
	
	
	private int deviceType;
	private byte progressId;
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public byte getProgressId() {
		return progressId;
	}
	public void setProgressId(byte progressId) {
		this.progressId = progressId;
	}
}
