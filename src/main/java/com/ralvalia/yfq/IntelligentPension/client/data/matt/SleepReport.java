/*
 * Holds the 32-byte report block that follows a section header: eight ints read in order at 4-byte
 * steps, the four asp fields first and then the four hea fields. SleepSection fills it at offset +
 * 60, right after SleepDataHead, and the values are logged once read.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class SleepReport extends BaseData {

	int aspHighTime;    //高呼吸总时间(min)
	int aspLowTime;			//低呼吸总时间(min)
	int aspStopCount;
	int aspStopTime;
	int heaHighTime;
	int heaLowTime;
	int heaStopCount;
	int heaStopTime;
	/**
	 * Equals the eight 4-byte fields, 8 * 4 = 32; SleepSection uses it both to place the items
	 * after this block and to size a whole section.
	 */
	public static final int DATA_LEN = 32;
	
	@Override 
	public byte[] convertObjectToBytes() {
					
		return null;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len,int offset) {
		// Reads from offset up to offset + 31, so 32 bytes must be present; buf's length is not
		// checked here and len is unused.
		int i = offset;
		aspHighTime = BinaryUtil.ConvertBytesToInt(buf,i);
		i += 4;
		aspLowTime = BinaryUtil.ConvertBytesToInt(buf,i);
		i += 4;
		aspStopCount = BinaryUtil.ConvertBytesToInt(buf,i);
		i += 4;
		aspStopTime = BinaryUtil.ConvertBytesToInt(buf,i);
		i += 4;
		heaHighTime = BinaryUtil.ConvertBytesToInt(buf,i);
		i += 4;
		heaLowTime = BinaryUtil.ConvertBytesToInt(buf,i);
		i += 4;
		heaStopCount = BinaryUtil.ConvertBytesToInt(buf,i);
		i += 4;
		heaStopTime = BinaryUtil.ConvertBytesToInt(buf,i);
		TLog.v("SleepData > StatisticsReport", 
				"aspHighTime = " + aspHighTime +
				", aspLowTime = " + aspLowTime +
				", aspStopCount = " + aspStopCount +
				", aspStopTime = " + aspStopTime +
				", heaHighTime = " + heaHighTime +
				", heaLowTime = " + heaLowTime +
				", heaStopCount = " + heaStopCount +
				", heaStopTime = " + heaStopTime);
		
		return this;
	}

	public int getAspHighTime() {
		return aspHighTime;
	}

	public void setAspHighTime(int aspHighTime) {
		this.aspHighTime = aspHighTime;
	}

	public int getAspLowTime() {
		return aspLowTime;
	}

	public void setAspLowTime(int aspLowTime) {
		this.aspLowTime = aspLowTime;
	}

	public int getAspStopCount() {
		return aspStopCount;
	}

	public void setAspStopCount(int aspStopCount) {
		this.aspStopCount = aspStopCount;
	}

	public int getAspStopTime() {
		return aspStopTime;
	}

	public void setAspStopTime(int aspStopTime) {
		this.aspStopTime = aspStopTime;
	}

	public int getHeaHighTime() {
		return heaHighTime;
	}

	public void setHeaHighTime(int heaHighTime) {
		this.heaHighTime = heaHighTime;
	}

	public int getHeaLowTime() {
		return heaLowTime;
	}

	public void setHeaLowTime(int heaLowTime) {
		this.heaLowTime = heaLowTime;
	}

	public int getHeaStopCount() {
		return heaStopCount;
	}

	public void setHeaStopCount(int heaStopCount) {
		this.heaStopCount = heaStopCount;
	}

	public int getHeaStopTime() {
		return heaStopTime;
	}

	public void setHeaStopTime(int heaStopTime) {
		this.heaStopTime = heaStopTime;
	}

}
