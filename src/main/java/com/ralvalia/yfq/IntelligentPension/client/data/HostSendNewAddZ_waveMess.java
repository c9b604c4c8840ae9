/*
 * Decodes a device-announcement block into header fields and a list of 16-byte element entries,
 * each wrapped in its own HostSendNewAddZ_waveMess built with the four-argument constructor. The
 * entries go into one static list shared by every instance and refilled on each parse, so callers
 * read them through getElements after convertBytesToObject returns.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class HostSendNewAddZ_waveMess extends BaseData{
	
	private final String TAG = "HostSendNewAddZ_waveMess";
	
	public static final short MSG_ID = 0x0019;
	public static short mErrorFlag = -1;
	
	private String userName;
	private String hostId;
	private int deviceId;
	private String deviceName;
	private int deviceType;
	private short compantNum;
	private int compantId;
	private int orderId;
	private int compantType;
	private int compantState;
	
	/**
	 * Shared across all instances; each parse clears it before refilling, and setElements replaces
	 * the list object itself.
	 */
	private static List<HostSendNewAddZ_waveMess> elements = new ArrayList<HostSendNewAddZ_waveMess>();
	
	public HostSendNewAddZ_waveMess ()
	{
		
	}
	
	/**
	 * Entry holder: deviceIndexId, elementId, elementType and workState are stored as compantId,
	 * orderId, compantType and compantState.
	 */
	public HostSendNewAddZ_waveMess (int deviceIndexId, int elementId, int elementType, int workState)
	{
		this.compantId = deviceIndexId;
		this.orderId = elementId;
		this.compantType = elementType;
		this.compantState = workState;
	}
	
	@Override
	public BaseData convertBytesToObject(byte[] data, int blockLen,
			int blockOffset) {
		if (null != data && blockOffset >= 0
				&& blockOffset <= data.length - 1 && blockLen >= 0
				&& blockOffset + blockLen <= data.length){
			// Fixed header: a 64-byte user name, a 16-byte host id, an int device id at 80, a
			// 64-byte device name at 84, an int device type at 148 and a short entry count at 152,
			// so entries start at offset 154.
			userName = BinaryUtil.ConvertBytesToString(data, blockOffset, 64);
			hostId = BinaryUtil.ConvertBytesToString(data, blockOffset + 64, 16);
			deviceId = BinaryUtil.ConvertBytesToInt(data, blockOffset + 80);
			deviceName = BinaryUtil.ConvertBytesToString(data, blockOffset + 84, 64);
			deviceType = BinaryUtil.ConvertBytesToInt(data, blockOffset + 148);
			compantNum = BinaryUtil.ConvertBytesToShort(data, blockOffset + 152);
			elements.clear();
			// Reads at most compantNum entries and stops at the first one that would run past
			// blockLen; for example with compantNum 3 and blockLen 186, entries 0 and 1 end at 170
			// and 186 and are read, while entry 2 would end at 202 and is skipped.
			for(int i = 0; i < compantNum && 154 + (i + 1) * 16 <= blockLen; i ++){
				// These assignments overwrite this object's own entry fields, so after the loop
				// they hold the last entry read, which the log lines below print.
				compantId = BinaryUtil.ConvertBytesToInt(data, blockOffset + 154 + i * 16);
				orderId = BinaryUtil.ConvertBytesToInt(data, blockOffset + 158 + i * 16);
				compantType = BinaryUtil.ConvertBytesToInt(data, blockOffset + 162 + i * 16);
				compantState = BinaryUtil.ConvertBytesToInt(data, blockOffset + 166 + i * 16);
				
				HostSendNewAddZ_waveMess Data = new HostSendNewAddZ_waveMess(compantId,orderId,compantType,compantState);
				elements.add(Data);
			}
			TLog.v(TAG+"convertBytesToObject()", "nodeId="+ this.deviceId);
			TLog.v(TAG+"convertBytesToObject()", "deviceIndexId="+this.compantId);
			TLog.v(TAG+"convertBytesToObject()", "deviceName="+this.deviceName);
			TLog.v(TAG+"convertBytesToObject()", "deviceType="+this.deviceType);
			TLog.v(TAG+"convertBytesToObject()", "elementNum="+this.compantNum);
			TLog.v(TAG+"convertBytesToObject()", "deviceIndexId="+this.compantId);
			TLog.v(TAG+"convertBytesToObject()", "elementId="+this.orderId);
			TLog.v(TAG+"convertBytesToObject()", "elementType="+this.compantType);
			TLog.v(TAG+"convertBytesToObject()", "workState="+this.compantState);
			
			// A zero entry count still returns this, with an empty list; null comes back only when
			// the bounds check fails.
			return this;
		}
		return null;
	}
	
	public int getCompantId() {
		return compantId;
	}
	
	public int getOrderId() {
		return orderId;
	}
	
	public int getCompantType() {
		return compantType;
	}

	public int getCompantState() {
		return compantState;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public short getCompantNum() {
		return compantNum;
	}

	public void setCompantNum(short compantNum) {
		this.compantNum = compantNum;
	}

	public static List<HostSendNewAddZ_waveMess> getElements() {
		return elements;
	}

	public static void setElements(List<HostSendNewAddZ_waveMess> elements) {
		HostSendNewAddZ_waveMess.elements = elements;
	}


	
}
