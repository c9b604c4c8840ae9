/*
 * Decodes a server reply carrying one temperature reading. At fixed offsets from position it reads
 * a 64-byte account name, a 16-byte host id, a 4-byte float value at offset 80 and a 20-byte date
 * at offsets 84–103. Each parse overwrites the fields, which callers then read through the
 * getters. getMsgId reports MSG_ID.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * @ClassName: HostResonClientTmp
 * @Description: 服务器请求数据时返回的信息
 * 
 */
public class HostResonClientTmp extends BaseData {

	public static final short MSG_ID = 0x0023;//35
	private String TAG = "HostResonClientTmp";

	private String host_id;
	// 以下为体温相关
	private float mThermomValue;
	private String mDate;
	
	private int errorFlag = 0xFFFF;
	private String mAccountName;
	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int position) {

		// Returns null without changing any field when the buffer is null or the window lies
		// outside it.
		if (buffer == null || position < 0 || position > buffer.length - 1
				|| size < 0 || position + size > buffer.length) {
			return null;
		}

		errorFlag = BinaryUtil.ConvertBytesToShort(buffer, position + 1);
		
		mAccountName = BinaryUtil.ConvertBytesToString(buffer, position, 64);
		host_id = BinaryUtil.ConvertBytesToString(buffer, position + 64, 16);

		// The offsets 64 + 16 and 64 + 16 + 4 follow directly from the name and host-id widths
		// read above.
		mThermomValue = BinaryUtil.ConvertByteArrToFloat(buffer, position + 64
				+ 16);
		mDate = BinaryUtil.ConvertBytesToString(buffer, position + 64 + 16 + 4,
				20);
		TLog.v(TAG + "->convertBytesToObject()", "mThermomValue = " + mThermomValue
				+ ";" + mDate+ ";" + host_id);

		return this;
	}

	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	public String getHost_id() {
		return host_id;
	}

	public void setHost_id(String host_id) {
		this.host_id = host_id;
	}

	public float getmThermomValue() {
		return mThermomValue;
	}

	public void setmThermomValue(float mThermomValue) {
		this.mThermomValue = mThermomValue;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public int getErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(int errorFlag) {
		this.errorFlag = errorFlag;
	}

	public String getmAccountName() {
		return mAccountName;
	}

	public void setmAccountName(String mAccountName) {
		this.mAccountName = mAccountName;
	}

}
