/*
 * Serializes message 0x002F, which deletes a rule. The 74-byte body holds a 64-byte user name, a
 * 2-byte rule id, a 4-byte service item id and a 4-byte count. Before writing,
 * convertObjectToBytes sets mCount to the number of actions RuleAction returns for mRuleId, so any
 * value passed to setmCount is overwritten.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class ClientResDeleteRule extends BaseData {
	public final static short MSG_ID = 0x002F;     
	public static short waterId = -1;
	public static int mErrorFlag = 65535;                   //全1，为合法，默认是合法的
	
	private final short MSG_USERNAME_LEN = 64;
	private final short MSG_RULEID_LEN = 2;
	private final short MSG_HSERVICEID_LEN = 4;
	private final short MSG_COUNT_LEN = 4;
	
	/**
	 * 64+2+4+4 = 74 bytes.
	 */
	private final short MSG_BODY_LEN = (short)(MSG_USERNAME_LEN+
										(MSG_RULEID_LEN+
										(MSG_HSERVICEID_LEN+
										(MSG_COUNT_LEN))));
	
	private String mUserName;
	private short mRuleId;
	private int mService_itemId;
	private int mCount;
	
	@Override
	public byte[] convertObjectToBytes() {
		// The count is taken when the body is built, so it reflects RuleAction's state at that
		// moment.
		mCount = RuleAction.getRuleActions(mRuleId).size();
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte)0x00);
		//用户名
		byte[] usernamebuf = mUserName.getBytes();
		// User names longer than 64 bytes are truncated to 64, and shorter ones stay zero padded.
		int maxLength = (usernamebuf.length>MSG_USERNAME_LEN)?MSG_USERNAME_LEN:usernamebuf.length;
		System.arraycopy(usernamebuf, 0, mBytesBuf, 0, maxLength);
		
		// Rule id at offset 64, service item id at 66, count at 70.
		BinaryUtil.copyShortToBuf(mBytesBuf, MSG_USERNAME_LEN, mRuleId);
		BinaryUtil.copyIntToBuf(mBytesBuf, MSG_USERNAME_LEN+MSG_RULEID_LEN, mService_itemId);
		BinaryUtil.copyIntToBuf(mBytesBuf, MSG_USERNAME_LEN+MSG_RULEID_LEN+MSG_HSERVICEID_LEN, mCount);
		// Shared by all instances of this class; the first serialization brings it from -1 to 0.
		waterId++;
		return mBytesBuf;
	}
	@Override
	public short getMsgId() {
		return MSG_ID;
	}
	@Override
	public short getmWaterId() {
		return waterId;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public short getmRuleId() {
		return mRuleId;
	}
	public void setmRuleId(short mRuleId) {
		this.mRuleId = mRuleId;
	}
	public int getmService_itemId() {
		return mService_itemId;
	}
	public void setmService_itemId(int mService_itemId) {
		this.mService_itemId = mService_itemId;
	}
	public int getmCount() {
		return mCount;
	}
	public void setmCount(int mCount) {
		this.mCount = mCount;
	}
	
}
