/*
 * Decodes a batch of host-pushed alert records from a byte block, stores each one as a Message row
 * through a DbForMessage, and reads the stored rows back for the logged-in user. Callers go
 * through getInstance, which builds the shared instance and a fresh database helper;
 * convertBytesToObject and getmList both use that helper, so getInstance must run first. Each
 * record overwrites the instance fields, so after a parse they describe the last record decoded,
 * while the database holds all of them.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForMessage;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostSendMessage extends BaseData {
	public static final short MSG_ID = 0x010F;

	public short mWaterId = 0;
	/**
	 * Shared instance created lazily by getInstance; the private constructor tags it with MSG_ID.
	 */
	private static HostSendMessage instance;
	/**
	 * Static database helper used by convertBytesToObject and getmList; it is assigned in
	 * getInstance, and each getInstance call replaces it with a new one.
	 */
	private static DbForMessage dbForMsg;
	private List<HostSendMessage> nightList = new ArrayList<HostSendMessage>();
	private List<HostSendMessage> heartList = new ArrayList<HostSendMessage>();
	private List<HostSendMessage> breatheList = new ArrayList<HostSendMessage>();

	private short mgCount;// 消息数量
	private int mgCagetory;
	private String recordId;
	private String userId;
	private String connectedId;
	private String userName;
	private String realName;
	private byte sex;
	private String phoneNum;
	private String hostId;
	private String serviceId;
	private String getDate;
	private short times;
	private int countTime;
	private byte isOver;
	private short grade;
	private String mDate;
	private String stopTime;
	private int stopTimes;
	private String alarmTime;
	private int reads;
	private String currtentDate;

	private HostSendMessage() {
		super(MSG_ID);
	}

	/**
	 * Builds a value holder from already decoded fields; it calls the no-argument BaseData
	 * constructor, so no MSG_ID is passed, and recordId, userId, hostId and serviceId keep their
	 * defaults.
	 */
	public HostSendMessage(short mgCount, int mgCagetory, String connectedId,
			String userName, String realName, byte sex, String phoneNum,
			String getDate, short times, int countTime, byte isOver,
			short grade, String mDate, String stopTime, int stopTimes,
			String alarmTime, int reads, String currtentDate) {
		super();
		this.mgCount = mgCount;
		this.mgCagetory = mgCagetory;
		this.connectedId = connectedId;
		this.userName = userName;
		this.realName = realName;
		this.sex = sex;
		this.phoneNum = phoneNum;
		this.getDate = getDate;
		this.times = times;
		this.countTime = countTime;
		this.isOver = isOver;
		this.grade = grade;
		this.mDate = mDate;
		this.stopTime = stopTime;
		this.stopTimes = stopTimes;
		this.alarmTime = alarmTime;
		this.reads = reads;
		this.currtentDate = currtentDate;
	}

	/**
	 * Lazily creates the shared instance, then always creates a new DbForMessage so the parse and
	 * query methods have a helper to use.
	 */
	public static HostSendMessage getInstance() {
		if (instance == null) {
			instance = new HostSendMessage();
		}
		dbForMsg = new DbForMessage();
		return instance;
	}

	public void clearList() {
		nightList.clear();
		heartList.clear();
		breatheList.clear();
	}

	/**
	 * One database row as passed to DbForMessage.insert; the generic columns change meaning by
	 * category, for example msgDate holds getDate for category 1 but stopTime for categories 4 and
	 * 5.
	 */
	public static class Message {
		public String userID;
		public String connectedId;
		public int msgCategory;
		public String pushTime;
		public String msgDate;
		public String countTime;
		public String msgTimes;
		public String msgExtral;
		public String msgExtral1;
		public int read;

		public Message(String userID, String connectedId, int msgCategory,
				String pushTime, String msgDate, String countTime,
				String msgTimes, String msgExtral, String msgExtral1, int read) {
			super();
			this.userID = userID;
			this.connectedId = connectedId;
			this.msgCategory = msgCategory;
			this.pushTime = pushTime;
			this.msgDate = msgDate;
			this.countTime = countTime;
			this.msgTimes = msgTimes;
			this.msgExtral = msgExtral;
			this.msgExtral1 = msgExtral1;
			this.read = read;
		}

		@Override
		public String toString() {
			return "Message [userID=" + userID + ",connectedId=" + connectedId
					+ ", msgCategory=" + msgCategory + ", pushTime=" + pushTime
					+ ", msgDate=" + msgDate + ", countTime=" + countTime
					+ ", msgTimes=" + msgTimes + ", msgExtral=" + msgExtral
					+ ", msgExtral1=" + msgExtral1 + ", read=" + read + "]";
		}

	}

	/**
	 * Returns the stored messages for the current user's name in the reverse of the query's order,
	 * or null when there is no User instance or it has no user name.
	 */
	public List<HostSendMessage> getmList() {
		List<HostSendMessage> mList = null;
		if (null != User.getInstance() && null != User.getInstance().getmUserName()) {
			mList = dbForMsg.queryForId(User.getInstance().getmUserName());
			TLog.e("HostSendGetUpMessage->count:", mList.size() + "");
			Collections.reverse(mList);
		}

		return mList;
	}

	public List<HostSendMessage> getNightList() {
		return nightList;
	}

	public List<HostSendMessage> getHeartList() {
		return heartList;
	}

	public List<HostSendMessage> getBreatheList() {
		return breatheList;
	}

	/**
	 * Checks that the block lies inside data, reads a two-byte message count, then walks the
	 * records that follow, inserting one Message per record. Returns this on success, or null when
	 * the bounds are invalid or the block is shorter than three bytes.
	 */
	@Override
	public BaseData convertBytesToObject(byte[] data, int blockLen,
			int blockOffset) {
		if (null != data && blockOffset >= 0
				&& blockOffset <= data.length - 1 && blockLen >= 0
				&& blockOffset + blockLen <= data.length) {
			if (blockLen < 3)
				return null;
			clearList();
			mgCount = BinaryUtil.ConvertBytesToShort(data, blockOffset);
			// Bytes left after the two-byte count; each record consumed is subtracted, and this is
			// what bounds the walk.
			int length = blockLen - 2;
			boolean start = true;
			int index = 0;
			int size = mgCount;
			// One timestamp is taken for the whole batch and becomes the pushTime of every row
			// inserted below.
			currtentDate = DateUtil.getCurrentDateTime(null);
			// Rows are keyed by the logged-in user's name, or by the fixed text "Unlogin" when
			// there is no User instance.
			if (User.getInstance() != null)
				userId = User.getInstance().getmUserName();
			else
				userId = "Unlogin";
			// Each record starts at blockOffset + 2 + index with a two-byte category; the loop
			// needs at least four bytes left, and it exits as soon as start turns false, because
			// the continue statements jump straight back to this test.
			while (start && length >= 4 && size > 0) {
				mgCagetory = BinaryUtil.ConvertBytesToShort(data, blockOffset
						+ 2 + index);

				switch (mgCagetory) {
				case 0x0001:
					// A category 1 record spans 328 bytes; a truncated one ends the walk without
					// inserting anything.
					if (length < 328) {
						start = false;
						continue;
					}

					// Offsets are counted from blockOffset + index, so the record begins at offset
					// 2 and its fields at offset 6, ending with mDate at 319 + 11 = 330, which is
					// 328 bytes past the record start.
					recordId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 6 + index, 37);
					connectedId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 43 + index, 37);
					userName = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 80 + index, 64);
					realName = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 144 + index, 64);
					sex = data[blockOffset + 208 + index];
					phoneNum = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 209 + index, 16);
					hostId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 225 + index, 37);
					serviceId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 262 + index, 37);
					getDate = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 299 + index, 11);
					times = BinaryUtil.ConvertBytesToShort(data, blockOffset
							+ 310 + index);
					countTime = BinaryUtil.ConvertBytesToInt(data,
							blockOffset + 312 + index);
					isOver = data[blockOffset + 316 + index];
					grade = BinaryUtil.ConvertBytesToShort(data, blockOffset
							+ 317 + index);
					mDate = BinaryUtil.ConvertBytesToString(data, blockOffset
							+ 319 + index, 11);

					// Category 1 mapping: getDate becomes msgDate, countTime and times are stored
					// as text, grade goes into msgExtral and isOver into msgExtral1, and read is
					// set to 1.
					Message msg = new Message(userId, connectedId,
							mgCagetory, currtentDate, getDate,
							countTime+"", times+"", grade+"", isOver+"", 1);
					TLog.e("HostSendGetUpMessage->:", msg.toString());
					dbForMsg.insert(msg);
					// Example: with blockLen 468, length starts at 466; a category 1 record leaves
					// 138 with index 328, and a following category 4 record brings length to 0,
					// which ends the loop.
					index = index + 328;
					length = length - 328;
					break;

				case 0x0004:

					// Category 4 records are 138 bytes: alarmTime, the last field, ends at 120 +
					// 20 = 140, which is 138 past the record start.
					if (length < 138) {
						start = false;
						continue;
					}

					recordId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 6 + index, 37);
					connectedId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 43 + index, 37);
					hostId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 80 + index, 16);
					stopTime = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 96 + index, 20);
					stopTimes = BinaryUtil.ConvertBytesToInt(data,
							blockOffset + 116 + index);
					alarmTime = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 120 + index, 20);

					// Here stopTime fills msgDate, stopTimes becomes the countTime text and
					// alarmTime fills msgTimes; both extra columns are empty.
					Message msg1 = new Message(userId, connectedId,
							mgCagetory, currtentDate, stopTime,stopTimes + "",
							alarmTime, "", "", 1);
					TLog.e("HostSendGetUpMessage->:", msg1.toString());
					dbForMsg.insert(msg1);
					index = index + 138;
					length = length - 138;
					break;

				// Category 5 uses the same 138-byte layout and row mapping as category 4 and
				// differs only in the stored msgCategory.
				case 0x0005:

					if (length < 138) {
						start = false;
						continue;
					}

					recordId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 6 + index, 37);
					connectedId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 43 + index, 37);
					hostId = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 80 + index, 16);
					stopTime = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 96 + index, 20);
					stopTimes = BinaryUtil.ConvertBytesToInt(data,
							blockOffset + 116 + index);
					alarmTime = BinaryUtil.ConvertBytesToString(data,
							blockOffset + 120 + index, 20);

					Message msg2 = new Message(userId, connectedId,
							mgCagetory, currtentDate, stopTime,stopTimes + "",
							alarmTime, "", "", 1);
					TLog.e("HostSendGetUpMessage->:", msg2.toString());
					dbForMsg.insert(msg2);
					index = index + 138;
					length = length - 138;
					break;

				// An unknown category stops the walk, since its record length is not known; rows
				// already inserted stay in the database.
				default:
					start = false;
					continue;
				}
				if (length != 0 && size != 0) {
					start = true;
				} else {
					start = false;
				}
			}
			// Closed after every parse that passed the bounds checks, even one that inserted no
			// rows; getInstance supplies a new helper on its next call.
			dbForMsg.close();
			return this;
		}
		return null;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getUserId() {
		return userId;
	}

	public String getConnectedId() {
		return connectedId;
	}

	public String getUserName() {
		return userName;
	}

	public String getRealName() {
		return realName;
	}

	public byte getSex() {
		return sex;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getHostId() {
		return hostId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getGetDate() {
		return getDate;
	}

	public short getTimes() {
		return times;
	}

	public int getCountTime() {
		return countTime;
	}

	public byte getIsOver() {
		return isOver;
	}

	public short getGrade() {
		return grade;
	}

	public short getMgCount() {
		return mgCount;
	}

	public int getMgCagetory() {
		return mgCagetory;
	}

	public String getmDate() {
		return mDate;
	}

	public String getStopTime() {
		return stopTime;
	}

	public int getStopTimes() {
		return stopTimes;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public int getReads() {
		return reads;
	}
	
	public String getCurrtentDate() {
		return currtentDate;
	}

	@Override
	public String toString() {
		return "HostSendMessage [mgCount=" + mgCount + ", mgCagetory="
				+ mgCagetory + ", recordId=" + recordId + ", userId=" + userId
				+ ", userName=" + userName + ", realName=" + realName
				+ ", sex=" + sex + ", phoneNum=" + phoneNum + ", hostId="
				+ hostId + ", serviceId=" + serviceId + ", getDate=" + getDate
				+ ", times=" + times + ", countTime=" + countTime + ", isOver="
				+ isOver + ", grade=" + grade + ", mDate=" + mDate
				+ ", stopTime=" + stopTime + ", stopTimes=" + stopTimes
				+ ", alarmTime=" + alarmTime +", reads=" + reads+",currtentDate="+currtentDate+ "]";
	}

}
