/*
 * Carries one 9-byte real-time mattress sample: four single-byte readings (asp, hea and their
 * rates) followed by the five status bytes of a MattRunRealStatus. Encoding writes the four
 * readings into bytes 0–3 and copies the status object's own 5-byte encoding into bytes 4–8.
 * Decoding reads the nine bytes in the same order and writes the status fields directly. Both
 * constructors create the status object, so status is non-null unless setStatus replaces it with
 * null.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import android.os.Handler;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 功能描述：睡眠实时数据公用类
 * 
 */
public class MattRunData extends BaseData {

    public static Handler mHandler = null;
    
    /** 数据长度 */
    public static final int DATA_LEN = 0x9;

    byte asp;
    byte hea;
    byte aspRate;
    byte heaRate;
    MattRunRealStatus status;

    public MattRunData() {
    	status = new MattRunRealStatus();
	}

    
    /**
     * dataLen is not used; this has the same effect as the no-argument constructor.
     */
    public MattRunData(int dataLen) {
    	status = new MattRunRealStatus();
}

	@Override
	public byte[] convertObjectToBytes() {
		// The buffer is built once; if status was already encoded, its cached bytes are what get
		// copied.
		if (mBytesBuf == null) {
	            mBytesBuf = new byte[DATA_LEN];
	            memset(mBytesBuf, (byte) 0x0);

	            // (0,0) (0,1) 气床数据：ASP,HEA
	            mBytesBuf[0x0] = asp;
	            mBytesBuf[0x1] = hea;
	            mBytesBuf[0x2] = aspRate;
	            mBytesBuf[0x3] = heaRate;
	            
	            	System.arraycopy(status.convertObjectToBytes(), 0x0, mBytesBuf, 0x4,
	                        MattRunRealStatus.LEN);
	        }
	        
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		int offsety = offset;

		// len is not checked, so nine bytes from offset must exist in buf. For example, offset 3
		// reads asp from buf[3] and alarm from buf[11].
		asp = buf[offsety++];
		hea = buf[offsety++];
		aspRate = buf[offsety++];
		heaRate = buf[offsety++];
		
		status.bodyMove = buf[offsety++];
		status.leave =  buf[offsety++];
		status.breathStop = buf[offsety++];
		status.heartStop = buf[offsety++];
		status.alarm = buf[offsety++];

		StringBuilder echoStr = new StringBuilder();
		echoStr.append("asp = " + asp)
				.append(", hea = " + hea)
				.append(", aspRate = " + aspRate)
				.append(", heaRate = " + heaRate)
				.append(", bodyMove = " + status.bodyMove)
				.append(",leave = " + status.leave)
				.append(", breathStop = " + status.breathStop)
				.append(", heartStop = " + status.heartStop)
				.append(", alarm" + status.alarm);

		TLog.v("RunData > convertBytesToObject", echoStr.toString());

		return this;
	}

	public byte getAsp() {
		return asp;
	}

	public void setAsp(byte asp) {
		this.asp = asp;
	}

	public byte getHea() {
		return hea;
	}

	public void setHea(byte hea) {
		this.hea = hea;
	}

	public byte getAspRate() {
		return aspRate;
	}

	public void setAspRate(byte aspRate) {
		this.aspRate = aspRate;
	}

	public byte getHeaRate() {
		return heaRate;
	}

	public void setHeaRate(byte heaRate) {
		this.heaRate = heaRate;
	}

	public MattRunRealStatus getStatus() {
		return status;
	}

	public void setStatus(MattRunRealStatus status) {
		this.status = status;
	}
	
}
