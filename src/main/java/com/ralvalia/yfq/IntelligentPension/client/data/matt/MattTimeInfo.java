/*
 * Exchanges an 8-byte time block, with timeStamp in bytes 0–3 and localTimeOffset in bytes 4–7,
 * both written and read through BinaryUtil's int helpers. Decoding reads from the given offset and
 * ignores len.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/***********************************************************************
 * Purpose: 时间信息
 ***********************************************************************/
public class MattTimeInfo extends BaseData {

	/** 数据长度 */
	public static final int LEN = 0x8;

	// 数据内容
	public int timeStamp; // 服务器时间戳
	public int localTimeOffset; // Android本地设备时间

	public MattTimeInfo() {
	}

	@Override
	public byte[] convertObjectToBytes() {
		// The bytes are cached after the first call, so later changes to the fields do not reach
		// the returned buffer.
		if (mBytesBuf == null) {
			mBytesBuf = new byte[LEN];
			memset(mBytesBuf, (byte) 0x0);

			BinaryUtil.copyIntToBuf(mBytesBuf, 0, timeStamp);
			BinaryUtil.copyIntToBuf(mBytesBuf, 4, localTimeOffset);
		}
		TLog.v("MattTimeInfo > TimeInfo > convertObjectToBytes", "timeStamp = " + timeStamp + ", localTimeOffset = " + localTimeOffset);
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		// 服务器給的时间戳
		timeStamp = BinaryUtil.ConvertBytesToInt(buf, offset);
		// android自己的时间
		localTimeOffset = BinaryUtil.ConvertBytesToInt(buf, offset + 4);
		TLog.v("MattTimeInfo > TimeInfo > convertBytesToObject",
				"timeStamp = " + timeStamp + ", localTimeOffset = " + localTimeOffset);
		return this;
	}
}
