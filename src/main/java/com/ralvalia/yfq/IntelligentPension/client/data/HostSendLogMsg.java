/*
 * Decodes a server notice telling the terminal to send its logs to an IP and port. The notice also
 * carries the terminal type and id, the log type wanted, and a start and end time. getInstance
 * returns one shared object, and setInstance can replace it. Unlike HostSendBloodValue, this class
 * keeps the water id in its own mWaterId field, and its accessor overrides read and write that
 * field.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 
 * @ClassName: HostSendLogMsg
 * @Description: 服务器通知发送终端日志
 * 
 */
public class HostSendLogMsg extends BaseData{

	public static final short MSG_ID = 0x0134;//308
	private static final String TAG = "HostSendLogMsg";
	private static HostSendLogMsg instance;
	
	private String IP;    				 //ip						16
	private int PORT;     				 //端口				  	 4	
	private byte terminalType; 			 //终端类型                1
	private String terminalId; 			 //主机序列号或手机mac地址        75
	private byte logType;                 //需要的日志类型         1
	private String logStartTime;         //起始时间              20
	private String logEndTime;           //结束时间             20
	
	public static HostSendLogMsg getInstance() {
		if (instance == null) {
			instance = new HostSendLogMsg();
		}
		return instance;
	}
	
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		IP = iP;
	}
	public int getPORT() {
		return PORT;
	}
	public void setPORT(int pORT) {
		PORT = pORT;
	}
	public byte getTerminalType() {
		return terminalType;
	}
	public void setTerminalType(byte terminalType) {
		this.terminalType = terminalType;
	}
	public String getTerminalId() {
		return terminalId;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	public byte getLogType() {
		return logType;
	}
	public void setLogType(byte logType) {
		this.logType = logType;
	}
	public String getLogStartTime() {
		return logStartTime;
	}
	public void setLogStartTime(String logStartTime) {
		this.logStartTime = logStartTime;
	}
	public String getLogEndTime() {
		return logEndTime;
	}
	public void setLogEndTime(String logEndTime) {
		this.logEndTime = logEndTime;
	}
	public static String getTag() {
		return TAG;
	}
	/**
	 * Replaces the object that getInstance returns. Passing null makes the next getInstance call
	 * create a new one.
	 */
	public static void setInstance(HostSendLogMsg instance) {
		HostSendLogMsg.instance = instance;
	}
	
	
	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int position) {
		// On an invalid buffer or window the method returns null, leaving every field as it was.
		if (buffer == null || position < 0 || position > buffer.length - 1
				|| size < 0 || position + size > buffer.length) {
			return null;
		}
		TLog.v(TAG, "offset=" + position);
		IP = BinaryUtil.ConvertBytesToString(buffer, position, 16);
		
		// Reads PORT as a 4-byte int at offsets 16–19, directly after the 16-byte IP string.
		PORT = BinaryUtil.ConvertBytesToInt(buffer, position + 16);
		
		// terminalType is the single byte at offset 20.
		terminalType = buffer[position + 16 + 2 + 2];
		
		// terminalId is read as 75 bytes starting at offset 21.
		terminalId = BinaryUtil.ConvertBytesToString(buffer, position + 16 + 2 + 2 + 1, 75);
		
		// logType is the byte at offset 85, since 16+2+2+16+48+1 = 85.
		logType = buffer[position + 16 + 2 + 2 + 16+48 + 1];
		
		// logStartTime is 20 bytes from offset 86, and logEndTime follows at 106, so the fields
		// read end at offset 125.
		logStartTime = BinaryUtil.ConvertBytesToString(buffer, position+ 16 + 2 + 2 + 16+48 + 1 + 1 , 20);
		
		logEndTime = BinaryUtil.ConvertBytesToString(buffer, position + 16 + 2 + 2 + 16+48 + 1 + 1 + 20 , 20);
		
		TLog.v(TAG, "IP="+IP);
		TLog.v(TAG, "PORT="+PORT);
		TLog.v(TAG, "terminalType="+terminalType);
		TLog.v(TAG, "terminalId="+terminalId);
		TLog.v(TAG, "logType="+logType);
		TLog.v(TAG, "logStartTime="+logStartTime);
		TLog.v(TAG, "logEndTime="+logEndTime);
		
		return this;
	}

	
	
	/**
	 * Public field backing the getmWaterId and setmWaterId overrides below, used in place of
	 * BaseData's storage.
	 */
	public short mWaterId = 0;

	@Override
	public short getmWaterId() {
		return mWaterId;
	}


	@Override
	public void setmWaterId(short mWaterId) {
		this.mWaterId = mWaterId;
	}
	
	@Override
	public short getMsgId() {
		return MSG_ID;
	}
	
}
