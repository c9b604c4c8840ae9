/*
 * Encodes and decodes a message made of a 64-byte host number or user name, a 4-byte record count,
 * and that many 1034-byte DRXKSleepData records placed back to back. A single shared instance,
 * created on the first getInstance call, keeps the name, count and record list between calls.
 * convertBytesToObject clears the list and refills it from a buffer. convertObjectToBytes writes
 * out the current list and takes the count from the list's size.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt3;

import android.util.Log;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 睡眠数据-消息类
 */
public class SendDRXKSleepData extends BaseData {
	
	private SendDRXKSleepData(){}
	private static SendDRXKSleepData instance;
	
	public static SendDRXKSleepData getInstance(){
		if (instance == null) {
			instance = new SendDRXKSleepData();
		}
		
		return instance;
	}
	
	public static final int MSG_ID_CLIENT = 0x0122;

	public static final int MSG_ID_HOST = 0x012F;
	/**
	 * Not final, so code that assigns it changes the id that getMsgId reports; it starts as
	 * MSG_ID_HOST.
	 */
	public static short MSG_ID = MSG_ID_HOST;
	
	public static final int MSG_HOST_NUM_LEN = 64; // 手机号或者用户名长度,([length]=64)
	public static final int MSG_RECORD_NUM_LEN = 4; // 历史记录数长度，int
	
	public static final int MSG_BODY_LEN = MSG_HOST_NUM_LEN + MSG_RECORD_NUM_LEN; // 消息头长度，不含历史记录

	private String hostNumOrUserName; // 手机号或者用户名
	private int recordNum; // 历史记录数
	
	List<DRXKSleepData> dataList = new ArrayList<DRXKSleepData>();

	@Override
	public short getMsgId()
	{
		return MSG_ID;
	}

	@Override
	public byte[] convertObjectToBytes()
	{
		// The buffer holds 68 bytes plus 1034 per record; for example, two records give 2136
		// bytes, with the second record starting at offset 1102.
		mBytesBuf = new byte[MSG_BODY_LEN + dataList.size() * DRXKSleepData.MSG_BODY_LEN];
		memset(mBytesBuf, (byte) 0); // 先清零

		int position = 0;

		if (hostNumOrUserName != null)
		{
			// 主机号
			byte[] temp = hostNumOrUserName.getBytes();
			// The name's bytes in the default charset go into the 64-byte slot, cut to 64 and
			// zero-padded by the memset above; a null name leaves the slot all zeros.
			System.arraycopy(temp, 0, mBytesBuf, position,
					temp.length < MSG_HOST_NUM_LEN ? temp.length
							: MSG_HOST_NUM_LEN);
		}

		position += MSG_HOST_NUM_LEN;

		// recordNum is taken from the size of dataList, so it matches the records written below.
		recordNum = dataList.size();
		BinaryUtil.copyIntToBuf(mBytesBuf, position, recordNum);
		position += MSG_RECORD_NUM_LEN;

		int index = 0;
		for (DRXKSleepData data : dataList)
		{
			// Copies MSG_BODY_LEN bytes of each record's own convertObjectToBytes output into slot
			// number index after the header.
			System.arraycopy(data.convertObjectToBytes(), 0, mBytesBuf, position
					+ index * DRXKSleepData.MSG_BODY_LEN,
					DRXKSleepData.MSG_BODY_LEN);

			index++;
		}
		TLog.v("SendDRXKSleepData > convertObjectToBytes", "recordNum = "
				+ recordNum);
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] msgBuf, int msgLen, int position)
	{
		// Only the 68-byte header length is checked here; the record count is bounded against the
		// buffer further down.
		if (msgBuf == null || msgLen < MSG_BODY_LEN)
		{
			return null;
		}
		
		hostNumOrUserName = BinaryUtil.ConvertBytesToString(msgBuf, position, MSG_HOST_NUM_LEN);
		position += MSG_HOST_NUM_LEN;
		recordNum = BinaryUtil.ConvertBytesToInt(msgBuf, position);
		position += MSG_RECORD_NUM_LEN;
		Log.e("历史记录数", recordNum + "");
		TLog.v("SendDRXKSleepData > convertBytesToObject", "hostNumOrUserName = "
				+ hostNumOrUserName + ", recordNum = " + recordNum);

		reset();
		// Caps the loop by the bytes actually left after the header; for example, a recordNum of 5
		// with 2100 bytes left reads only 2100 / 1034 = 2 records, and a zero or negative
		// recordNum reads none.
		int available = msgBuf.length - position;
		int maxRecords = available > 0 ? available / DRXKSleepData.MSG_BODY_LEN : 0;
		int count = recordNum < maxRecords ? recordNum : maxRecords;
		for (int i = 0; i < count; i++)
		{
			DRXKSleepData data = new DRXKSleepData();
			data.convertBytesToObject(msgBuf, msgLen, position + i * DRXKSleepData.MSG_BODY_LEN);
			add(data);
		}
		
		return this;
	}

	public void reset()
	{
		dataList.clear();
	}

	private void add(DRXKSleepData data)
	{
		if (data != null)
		{
			dataList.add(data);
		}
	}

	public String getHostNumOrUserName()
	{
		return hostNumOrUserName;
	}

	public void setHostNumOrUserName(String hostNumOrUserName)
	{
		this.hostNumOrUserName = hostNumOrUserName;
	}

	public int getRecordNum()
	{
		return recordNum;
	}
	

	/**
	 * Returns the list itself, so any changes the caller makes to it appear in the next encoding.
	 */
	public List<DRXKSleepData> getDataList()
	{
		return dataList;
	}

	public void setDataList(List<DRXKSleepData> dataList)
	{
		this.dataList = dataList;
	}

}
