/*
 * Encodes and decodes message 84, a body of a user name, a date and 31 four-byte length values,
 * one per slot of lenArr. Decoding fills the existing array in place. It then hands the whole
 * object to MattressActivity.viewPage.monthFileLensHandler, so that static viewPage must be set
 * before a message is decoded.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.activity.MattressActivity;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class HostSendMattMonthFileLens extends BaseData {
	public static final short MSG_ID = 84;

	private static final short MSG_DATE_LEN = 4;
	/**
	 * 124 bytes: 31 slots of 4 bytes each.
	 */
	private static final short MSG_MONTH_FILE_LENS = 31 * 4;
	private static final short MSG_USER_NAME_LEN = 64;

	/**
	 * 192 bytes: the name at 0 to 63, the date at 64 to 67, and lengths from 68, so slot i sits at
	 * 68 + 4i; for example, slot 30 occupies 188 to 191.
	 */
	private static final short MSG_BODY_LEN = MSG_DATE_LEN + MSG_MONTH_FILE_LENS + MSG_USER_NAME_LEN;

	private static HostSendMattMonthFileLens mUser = null;

	private String userName;
	private int date; // 客户端请求传过来的日期

	public int[] lenArr = new int[31];

	public static HostSendMattMonthFileLens getInstance() {

		if (mUser == null) {
			mUser = new HostSendMattMonthFileLens();
		}

		return mUser;
	}

	public HostSendMattMonthFileLens() {
		
	}

	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	@Override
	public byte[] convertObjectToBytes() {
		int offset = 0;

		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte) 0);

		// 添加用户名
		byte[] bti = this.userName.getBytes();
		System.arraycopy(bti, 0, mBytesBuf, offset, ((MSG_USER_NAME_LEN < bti.length) ? MSG_USER_NAME_LEN : bti.length));
		offset = MSG_USER_NAME_LEN;

		BinaryUtil.copyIntToBuf(mBytesBuf, offset, this.date);
		offset += MSG_DATE_LEN;

		// 每个长度按 4 字节整数写入
		for (int i = 0; i < 31 && i < this.lenArr.length; i++) {
			BinaryUtil.copyIntToBuf(mBytesBuf, offset + (i * 4), this.lenArr[i]);
		}

		TLog.v("HostSendMattMonthFileLens > convertObjectToBytes", "userName = " + userName + ", date = " + date);

		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		
		userName = BinaryUtil.ConvertBytesToString(buf, offset, MSG_USER_NAME_LEN);
		offset += MSG_USER_NAME_LEN;

		date = BinaryUtil.ConvertBytesToInt(buf, offset);
		offset += MSG_DATE_LEN;
		
		// Always reads 31 values, whatever len says, so lenArr must hold at least 31 elements and
		// buf must have 124 bytes after the date.
		for (int i = 0; i < 31; i++) {
			lenArr[i] = BinaryUtil.ConvertBytesToInt(buf, offset + (i * 4));
			TLog.v("HostSendMattMonthFileLens > convertBytesToObject", "lenArr[i] = " + lenArr[i] + "");
		}

		TLog.v("HostSendMattMonthFileLens > convertBytesToObject", "userName = " + userName + ", date = " + date);

		// Called last, so the handler sees the fully decoded name, date and lengths.
		MattressActivity.viewPage.monthFileLensHandler(this);
		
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

	public int[] getLenArr() {
		return lenArr;
	}

	public void setLenArr(int[] lenArr) {
		this.lenArr = lenArr;
	}

}
