/*
 * Holds five single-byte sleep status values (body movement, leaving, breath stop, heart stop and
 * alarm) and encodes them in that order as a 5-byte block. It does not decode itself. MattRunData,
 * in the same package, fills these package-private fields directly and copies LEN bytes of this
 * encoding into its own buffer.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

/********************************************
 * 功能描述：睡眠MATT参数状态公用类
 * 
 ********************************************/

public class MattRunRealStatus extends BaseData {

	/** 数据长度 */
	static final int LEN = 0x5;
	
	byte bodyMove;
	byte leave;
	byte breathStop;
	byte heartStop;
	byte alarm;
	

	public MattRunRealStatus() {
		
	}


	@Override
	public byte[] convertObjectToBytes() {
		// The block is built on the first call only, so later setter calls do not change the
		// returned bytes.
		if (mBytesBuf == null) {
			mBytesBuf = new byte[LEN];
			memset(mBytesBuf, (byte) 0x0);

			mBytesBuf[0x0] = bodyMove;
			mBytesBuf[0x1] = leave;
			mBytesBuf[0x2] = breathStop;
			mBytesBuf[0x3] = heartStop;
			mBytesBuf[0x4] = alarm;
		}
		return mBytesBuf;
	}
	
	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		return null;
	}


	public byte getBodyMove() {
		return bodyMove;
	}


	public void setBodyMove(byte bodyMove) {
		this.bodyMove = bodyMove;
	}


	public byte getLeave() {
		return leave;
	}


	public void setLeave(byte leave) {
		this.leave = leave;
	}


	public byte getBreathStop() {
		return breathStop;
	}


	public void setBreathStop(byte breathStop) {
		this.breathStop = breathStop;
	}


	public byte getHeartStop() {
		return heartStop;
	}


	public void setHeartStop(byte heartStop) {
		this.heartStop = heartStop;
	}


	public byte getAlarm() {
		return alarm;
	}


	public void setAlarm(byte alarm) {
		this.alarm = alarm;
	}

	
}
