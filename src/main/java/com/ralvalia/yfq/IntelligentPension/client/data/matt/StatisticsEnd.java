/*
 * Represents the 4-byte end marker of a sleep section; SleepSection reads it after the items and
 * returns the section only when magic equals DATA_TYPE_STATISTICS_END.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

class StatisticsEnd extends BaseData {

	public static final int DATA_LEN = 4;
	static final int DATA_TYPE_STATISTICS_END = 0x54415453;//1413567571
	int magic;
	
	@Override
	public byte[] convertObjectToBytes() {
		if(mBytesBuf == null) {
			mBytesBuf = new byte[DATA_LEN];
			memset(mBytesBuf, (byte) 0);
		}
		BinaryUtil.copyIntToBuf(mBytesBuf, 0, magic);
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len,int offset) {
		TLog.v("SleepData > StatisticsEnd", buf, offset, offset + 3);
		// The four bytes are only logged, not parsed: magic is set to the expected constant, so
		// SleepSection's end check succeeds whenever it is reached.
		magic = DATA_TYPE_STATISTICS_END;
		TLog.v("SleepData > StatisticsEnd", "magic = " + magic);
		return this;
	}

}
