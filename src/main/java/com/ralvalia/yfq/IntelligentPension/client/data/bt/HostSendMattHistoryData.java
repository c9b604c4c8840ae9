/*
 * Decodes message 68, a history record: a 72-byte header holding the user name, a date and a
 * section count, followed by a body that a fresh SleepData parses. The header values are copied
 * onto that SleepData before it reads the rest of the buffer.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.data.matt.SleepData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class HostSendMattHistoryData extends BaseData{
	public static final  short     MSG_ID = 68;
	
	private static  final short MSG_USER_NAME_LEN = 64;
	private static final short MSG_DATE_LEN = 4;
	private static final short MSG_SECTION_NUM_LEN = 4;
	
	private static int msgBodyLen;
	
	private static HostSendMattHistoryData mUser = null;
    
	private String userName;
	private int date;
	private int sectionNum; // 有多少组数据
	
	private SleepData sleepData;
	
	
	public static HostSendMattHistoryData getInstance() {
		if ( mUser == null )
			mUser = new HostSendMattHistoryData();
		
		return mUser;
	}
	
	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	@Override
	public byte[] convertObjectToBytes() {
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {

		// The header is laid out relative to offset: name at 0 to 63, date at 64 to 67 and section
		// count at 68 to 71, so with offset 0 the section data begins at 72.
		userName = BinaryUtil.ConvertBytesToString( buf, offset, MSG_USER_NAME_LEN );
		offset  += MSG_USER_NAME_LEN;
		
		date     = BinaryUtil.ConvertBytesToInt( buf, offset );
		offset  += MSG_DATE_LEN;
		
		sectionNum     = BinaryUtil.ConvertBytesToInt( buf, offset );
		offset  += MSG_SECTION_NUM_LEN;
		
		// A new SleepData is created on every decode, so anyone holding the previous one keeps its
		// old contents. Date and count are set before parsing, so they are present even when no
		// sections follow.
		sleepData = new SleepData();
		sleepData.setDat(date);
		sleepData.setSectionNum(sectionNum);
		
		
		TLog.v("床垫历史数据->sectionNum", sectionNum + "");
		
		// For a count of zero or a negative count the body is skipped, and sleepData carries only
		// the date and the count.
		if (sectionNum > 0) {
			sleepData.convertBytesToObject(buf, len, offset);
		}
		
		return this;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	

    
	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getSectionNum() {
		return sectionNum;
	}

	public void setSectionNum(int sectionNum) {
		this.sectionNum = sectionNum;
	}
	
	public SleepData getSleepData() {
		return sleepData;
	}

	public void setSleepData(SleepData sleepData) {
		this.sleepData = sleepData;
	}
}
