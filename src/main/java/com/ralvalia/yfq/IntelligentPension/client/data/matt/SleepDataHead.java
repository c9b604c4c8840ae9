/*
 * Reads the fixed 60-byte header of one sleep section: four ints (magic, header length, version,
 * start time) at offsets 0 to 12, a 32-byte user name at 16, then item count at 48, sleep point at
 * 52 and checksum at 56. SleepSection calls it first and uses magic, itemsCount and checkSum to
 * validate and size the rest of the section, and SleepData reads sleepPoint for its score.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class SleepDataHead extends BaseData {

	public static final int DATA_LEN = 60;

	/**
	 * SleepSection accepts a section only when the parsed magic equals this value.
	 */
	static final int DATA_TYPE_STATISTICS_HEADER = 0x53544154;// 1398030676

	int magic;
	int headerLength;
	int version;
	int start_time;
	String mattUserName;// 用户账号信息
	int itemsCount;
	int sleepPoint;
	int checkSum;

	public SleepDataHead() {
		
	}
	@Override
	public byte[] convertObjectToBytes() {

		return null;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		// Reads up to offset + 59 without checking buf's length; SleepSection makes sure 60 bytes
		// are available before calling. The len argument is not used.
		int i = offset;
		magic = BinaryUtil.ConvertBytesToInt(buf, i);
		i += 4;
		headerLength = BinaryUtil.ConvertBytesToInt(buf, i);
		i += 4;
		version = BinaryUtil.ConvertBytesToInt(buf, i);
		i += 4;
		start_time = BinaryUtil.ConvertBytesToInt(buf, i);
		TLog.e("麦迪佳开始时间=================>", start_time+"");
		i += 4;
		mattUserName = BinaryUtil.ConvertBytesToString(buf, i, 32);
		i += 32;
		itemsCount = BinaryUtil.ConvertBytesToInt(buf, i);
		i += 4;
		sleepPoint = BinaryUtil.ConvertBytesToInt(buf, i);
		i += 4;
		checkSum = BinaryUtil.ConvertBytesToInt(buf, i);
		
		TLog.v("SleepData > StatisticsHeader", 
				"magic = " + magic +
				", headerLength = " + headerLength +
				", version = " + version +
				", start_time = " + start_time +
				", mattUserName = " + mattUserName +
				", itemsCount = " + itemsCount +
				", sleepPoint = " + sleepPoint +
				", checkSum = " + checkSum);

		return this;
	}

	public int getMagic() {
		return magic;
	}

	public void setMagic(int magic) {
		this.magic = magic;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public String getMattUserName() {
		return mattUserName;
	}

	public void setMattUserName(String mattUserName) {
		this.mattUserName = mattUserName;
	}

	public int getItemsCount() {
		return itemsCount;
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}

	public int getSleepPoint() {
		return sleepPoint;
	}

	public void setSleepPoint(int sleepPoint) {
		this.sleepPoint = sleepPoint;
	}

}
