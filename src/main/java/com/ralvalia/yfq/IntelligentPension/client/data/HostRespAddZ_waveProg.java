/*
 * Decodes a progress report for adding or removing a wireless device. It reads a 64-byte user
 * name, a one-byte progress code and a 4-byte node id. The byte constants name the progress-code
 * values that getProgressId can be compared with.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class HostRespAddZ_waveProg extends BaseData {

	public static final short MSG_ID = 0x0017;// 23
	
	// 添加无线设备的进度
	public final static byte READY_ADD = 0x07;
	public final static byte FIND_DEVICE = 0x02;
	public final static byte DEVICE_ADD_WANG = 0X08;
	public final static byte CONTROL_ADD_WANG = 0X09;
	public final static byte ADD_SUCCESS	= 0X0A;
	public final static byte RADD_FAIL = 0X0B;
	public final static byte ADD_SUCCEED = 0;
	public final static byte ALERDY_REMOVE = 3;
	public final static byte CANCAL_ADD = 13;	
	public final static byte CANCAL_REMOVE = 12;	
	public final static byte REMOVE_FAIL = 0x06;
	public final static byte CONTROL_ALERDY_REMOVE = 0x04;
	public final static byte READY_REMOVE = 1;
	public final static byte REMOVE_SUCCESS = 5;
	public final static byte WAIT_ADD = 14;
	
	
	/**
	 * Static, so a single value is shared by every instance; this class never writes it.
	 */
	public static short mErrorFlag = -1;
	private final String TAG = "HostRespAddZ_waveProg";

	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int position) {
		if (buffer == null || position < 0 || position > buffer.length - 1
				|| size < 0 || position + size > buffer.length) {
			return null;
		}
		userName = BinaryUtil.ConvertBytesToString(buffer, position, 64);
		int pposition = position + 64;
		// Reads a short at offset 64 and the byte cast keeps only its low-order 8 bits. The cursor
		// then advances by one byte, so nodeId comes from offsets 65–68.
		progressId = (byte) BinaryUtil.ConvertBytesToShort(buffer, pposition);
		pposition +=1;
		nodeId = BinaryUtil.ConvertBytesToInt(buffer, pposition);
		
		TLog.v(TAG+" > convertBytesToObject", "添加设备进度: userName = "+userName+", progressId = "+progressId+", nodeId = "+nodeId);
		
		return this;
	}
	private String userName;
	private byte progressId;
	private int nodeId;
	public byte getProgressId() {
		return progressId;
	}

	public void setProgressId(byte progressId) {
		this.progressId = progressId;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

}
