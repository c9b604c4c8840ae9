/*
 * Packs a time, device, user and version block into one fixed 116-byte record and reads the same
 * layout back. The four sub-objects sit at offsets 0, 8, 72 and 112 with lengths 8, 64, 40 and 4,
 * so 8 + 64 + 40 + 4 fills DATA_LEN exactly; both conversion methods must keep these offsets in
 * step.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class SetAndGetInfo extends BaseData {
	public static final int DATA_LEN = 116;
	public MattTimeInfo timeInfo = new MattTimeInfo();
	public MattDevInfo devInfo;
	public MattUserInfo userInfo;
	public MattVersionInfo versionInfo;
	
	
	public SetAndGetInfo() {
		// init time stamp
		timeInfo.timeStamp = (int)(System.currentTimeMillis() / 1000 ) - 28800;
		TLog.v("SetAndGetInfo", "timeStamp = " + timeInfo.timeStamp);
		timeInfo.localTimeOffset = 28800;
		devInfo = new MattDevInfo();
		userInfo = new MattUserInfo();
		
		userInfo.userName = "guest";
		userInfo.age = 23;
		userInfo.sex = 1;
		versionInfo = new MattVersionInfo();
	}
	
	public void setMattUserInfo(String useName, int ag,  int se){
		userInfo.userName=useName;
		userInfo.age=ag;
		userInfo.sex=se;
	}

	@Override
	public byte[] convertObjectToBytes() {
		// The record is encoded only on the first call; changes made afterwards, such as through
		// setMattUserInfo, are not re-encoded while mBytesBuf stays set.
		if (mBytesBuf == null) {
			mBytesBuf = new byte[DATA_LEN];
			memset(mBytesBuf, (byte) 0);
			System.arraycopy(timeInfo.convertObjectToBytes(), 0, mBytesBuf, 0, 8);
			System.arraycopy(devInfo.convertObjectToBytes(), 0, mBytesBuf, 8, 64);
			System.arraycopy(userInfo.convertObjectToBytes(), 0, mBytesBuf, 8 + 64, 40);
			System.arraycopy(versionInfo.convertObjectToBytes(), 0, mBytesBuf, 8 + 64 + 40, 4);
		}
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		timeInfo.convertBytesToObject(buf, len, offset);
		devInfo.convertBytesToObject(buf, len, offset + 8);
		userInfo.convertBytesToObject(buf, len, offset + 8 + 64);
		versionInfo.convertBytesToObject(buf, len, offset + 8 + 64 + 40);
		return this;
	}

}
