/*
 * Reads one 4-byte sleep sample, one byte each for bRate, hRate, quality and sleepStatus in that
 * order; SleepSection reads itemsCount of these back to back and tests the lowest bit of
 * sleepStatus.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

public class SleepItem extends BaseData {

	public static final int DATA_LEN = 4;
	byte bRate;
	byte hRate;
	byte quality;
	byte sleepStatus;

	@Override
	public byte[] convertObjectToBytes() {

		return null;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		int i = offset;
		// Java bytes are signed, so a raw value above 127 reads back as negative; len is not used.
		bRate = buf[i];
		i += 1;
		hRate = buf[i];
		i += 1;
		quality = buf[i];
		i += 1;
		sleepStatus = buf[i];

		return this;
	}

	public byte getbRate() {
		return bRate;
	}

	public void setbRate(byte bRate) {
		this.bRate = bRate;
	}

	public byte gethRate() {
		return hRate;
	}

	public void sethRate(byte hRate) {
		this.hRate = hRate;
	}

	public byte getQuality() {
		return quality;
	}

	public void setQuality(byte quality) {
		this.quality = quality;
	}

	public byte getSleepStatus() {
		return sleepStatus;
	}

	public void setSleepStatus(byte sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

}
