/*
 * Holds one rule record for a service item. It packs the record into the host's add-rule or
 * update-rule message body, and parses the host's rule list into a static cache that the static
 * lookup, add, update and remove helpers all share. The static MSG_ID chooses the layout in
 * convertObjectToBytes and is also what getMsgId reports, so callers set it to MSG_ADDRULE_ID or
 * MSG_UPDATE_RULE_ID before serializing. Each serialization bumps the shared waterId. Loading from
 * bytes clears the cache first, so a rule added locally before a reload is gone unless the host's
 * list contains it.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class RuleCondition extends BaseData implements Cloneable {

	private final String TAG = "RuleCondition";

	/**
	 * Shared by every instance. It picks the layout in convertObjectToBytes and is what getMsgId
	 * returns, and the constructors pass its value at that moment to BaseData.
	 */
	public static short MSG_ID = 0;

	/**
	 * Sequence number shared by all instances and incremented once per convertObjectToBytes call.
	 * Starting at -1, the first message gets 0, and as a short it wraps from 32767 to -32768.
	 */
	public static short waterId = -1;

	final static public int START_TIME_INVALID = -1;
	final static public int END_TIME_INVALID = -1;

	/**
	 * Reused in both directions: it is the number of actions packed when sending an add-rule
	 * message, and the clamped record count when loading from the host.
	 */
	private int mCount = 0;// 发送到主机的规则动作条数

	public static int isExitsRule; // 判断主机端是否有规则存在的标记变量

	public static int mErrorFlag = 65535;// 错误的帧的mark

	public static int mRuleConditionMark;

	public final static short MSG_ADDRULE_ID = 46;
	public final static short MSG_UPDATE_RULE_ID = 50;
	public final static short MSG_LOAD_RULECONDITION_ID = 52;

	/**
	 * Set by convertObjectToBytes from MSG_ID. For any other message id it keeps its previous
	 * value, which is 0 on a fresh object.
	 */
	private short MSG_BODY_LEN = 0;
	private String mUserName;
	// 规则ID
	private short mRuleId;

	private String mRuleName;

	/**
	 * Process-wide cache of rules for every service item. convertBytesToObject clears and refills
	 * it, and the static helpers below read and modify it in place.
	 */
	static private List<RuleCondition> mrRuleConditions = new ArrayList<RuleCondition>();

	private boolean mRule_IsActive;

	private int mRule_startTime;

	private int mRule_endTime;

	private byte active; // 临时变量,供convertObjectToBytes使用

	private int mFurnish_aim_stateId;

	private int compantId;

	private int mService_itemId;

	// 规则动作集合
	private List<RuleAction> listRuleAction = RuleAction
			.getRuleActions(mRuleId);

	/**
	 * Packs the rule at fixed offsets: user name at bytes 0-63, rule id short at 64, rule name of
	 * up to 34 bytes at 66, and service item id at 100. Then come the active byte at 104 and start
	 * time, end time, compantId and target state id as ints at 105, 109, 113 and 117. Names are
	 * encoded with String.getBytes() in the platform default charset and cut at the field's byte
	 * limit. mUserName and mRuleName must be non-null.
	 */
	@Override
	public byte[] convertObjectToBytes() {
		 if (MSG_ADDRULE_ID == MSG_ID) {
			mCount = listRuleAction.size();
			TLog.v("RuleCondition mCount:", "添加规则时，发送了" + mCount + "条规则动作到主机");
			// Update bodies stop after the fixed part at 121 bytes. Add bodies append a 4-byte
			// action count at 121 and 20 bytes per action from 125, so two actions give
			// 2*20+104+21 = 165 bytes, ending exactly where the second action's last int ends.
			MSG_BODY_LEN = (short) (mCount * (29 - 9) + 104 + 21);
		} else if (MSG_UPDATE_RULE_ID == MSG_ID) {
			MSG_BODY_LEN = 104 + 17;
		}
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte) 0);

		byte[] bytes = mUserName.getBytes();
		int cpyLen = bytes.length > 64 ? 64 : bytes.length;
		System.arraycopy(bytes, 0, mBytesBuf, 0, cpyLen);
		TLog.v("RuleCondition mUserName", "发送的规则mUserName:"+mUserName);
		TLog.v("RuleCondition mRuleId", "发送的规则id:"+mRuleId);
		BinaryUtil.copyShortToBuf(mBytesBuf, 64, mRuleId);

		bytes = mRuleName.getBytes();
		cpyLen = bytes.length > (36-2) ? (36-2) : bytes.length;
		System.arraycopy(bytes, 0, mBytesBuf, 66, cpyLen);
		TLog.v("RuleCondition mRuleName", "发送的规则mRuleName:"+mRuleName);
		BinaryUtil.copyIntToBuf(mBytesBuf, 66+34, mService_itemId);
		TLog.v("RuleCondition mService_itemId", "发送的规则mService_itemId:"+mService_itemId);
		

		if (mRule_IsActive) {
			active = 1;
		} else {
			active = 0;
		}

		bytes = new byte[] { active };

		System.arraycopy(bytes, 0, mBytesBuf, 104, bytes.length);
		TLog.v("RuleCondition active", "发送的规则active:" + active);

		BinaryUtil.copyIntToBuf(mBytesBuf, 105, mRule_startTime);
		TLog.v("RuleCondition mRule_startTime", "发送的规则mRule_startTime:"+mRule_startTime);
		BinaryUtil.copyIntToBuf(mBytesBuf, 105 + 4, mRule_endTime);
		TLog.v("RuleCondition mRule_endTime", "发送的规则mRule_endTime:"+mRule_endTime);

		TLog.v("RuleCondition compantId", "发送的节点id:" + compantId);
		BinaryUtil.copyIntToBuf(mBytesBuf, 105+8, compantId);
		
		BinaryUtil.copyIntToBuf(mBytesBuf, 105 + 12,mFurnish_aim_stateId);
		TLog.v("RuleCondition mFurnish_aim_stateId", "发送的规则mFurnish_aim_stateId:"+mFurnish_aim_stateId);


		// 添加规则
		if (MSG_ADDRULE_ID == MSG_ID) {
			// Only the add-rule size leaves room for the action block written by coverAction.
			coverAction();
		}

		waterId++;
		// For an add-rule body the logged length works out to mCount*20+125, the whole buffer.
		TLog.e("RuleCondition-> 添加修改规则", mBytesBuf, 0,
				(mCount - 1) * 20 + 141 + 4);
		return mBytesBuf;
	}

	/**
	 * Writes the action count at 121, then each action as five ints (act id, compantId, target
	 * state id, delay time, insist time) in list order, 20 bytes apart. It relies on mCount having
	 * been set to listRuleAction.size() so that the buffer was sized for every entry.
	 */
	private void coverAction() {
		TLog.v("RuleCondition mCount", "发送的规则mCount:"+mCount);
		BinaryUtil.copyIntToBuf(mBytesBuf, 117 + 4, mCount);
		int index = 117 + 8;
		for (RuleAction action : listRuleAction) {
			BinaryUtil.copyIntToBuf(mBytesBuf, index, action.getActId());
			TLog.v("RuleCondition action---->>>>", "发送的规则ActId():" + action.getActId() + ";ActionId:" + action.getmActionId());
			BinaryUtil.copyIntToBuf(mBytesBuf, index + 4, action.getCompantId());
			TLog.v("RuleCondition action.getmFurnishId()", "发送的规则action.getmFurnishId():"+action.getCompantId());
			BinaryUtil.copyIntToBuf(mBytesBuf, index + 8,
					action.getmFurnish_aim_stateId());
			TLog.v("RuleCondition action.getmFurnish_aim_stateId()", "发送的规则action.getmFurnish_aim_stateId():"+action.getmFurnish_aim_stateId());

			BinaryUtil.copyIntToBuf(mBytesBuf, index + 12,
					action.getmDelayTime());
			TLog.v("RuleCondition action.getmDelayTime()", "发送的规则action.getmDelayTime():"+action.getmDelayTime());
			
			BinaryUtil.copyIntToBuf(mBytesBuf, index + 16,
					action.getmInsistTime());
			TLog.v("RuleCondition action.getmInsistTime()", "发送的规则action.getmInsistTime():"+action.getmInsistTime());
			index += 20;

		}

	}

	/**
	 * Reads a host rule list at dstPos: a 4-byte count followed by 57-byte records, while srcPos
	 * only takes part in the bounds check. It returns null if that check fails. Otherwise it
	 * returns this, after replacing the static cache with one new RuleCondition per record whose
	 * compantId resolves to a Furniture. This object's own fields end up holding the last record
	 * read.
	 */
	@Override
	public BaseData convertBytesToObject(byte[] buffer, int srcPos, int dstPos) {

		if (buffer != null && dstPos >= 0 && dstPos <= buffer.length - 1 &&
				srcPos >= 0 && dstPos + srcPos <= buffer.length) {
			mrRuleConditions.clear();
			
			mCount = BinaryUtil.ConvertBytesToInt(buffer, dstPos);
			
			dstPos += 4;
			int maxCount = (buffer.length - dstPos) / 57;
			// Clamping to the whole records left keeps every read inside the buffer. With 124
			// bytes and dstPos 6, records start at 10 and (124-10)/57 = 2, so a claimed count of 5
			// becomes 2 and a negative count becomes 0.
			mCount = Math.max(0, Math.min(mCount, maxCount));
				
				for (int i = 0; i < mCount; i++) {		
								
				// Record layout: rule id short at 0, name of 34 bytes at 2, service item id at 36,
				// active flag at 40, start time at 41, end time at 45, compantId at 49, target
				// state id at 53.
				mRuleId = BinaryUtil.ConvertBytesToShort(buffer, dstPos);
				mRuleName = BinaryUtil.ConvertBytesToString(buffer, dstPos + 2,
						36-2);
				
				mService_itemId = BinaryUtil.ConvertBytesToInt(buffer, dstPos + 36);
				
				// Reads two bytes at offset 40 as a short but keeps only its low 8 bits. Any
				// nonzero result counts as active.
				active = (byte) BinaryUtil.ConvertBytesToShort(buffer,
						dstPos + 40);

				if (active == 0) {
					mRule_IsActive = false;
				} else {
					mRule_IsActive = true;
				}

				mRule_startTime = BinaryUtil.ConvertBytesToInt(buffer, dstPos + 41);
				mRule_endTime = BinaryUtil.ConvertBytesToInt(buffer,
						dstPos + 45);
				compantId = BinaryUtil.ConvertBytesToInt(buffer, dstPos + 49);
				mFurnish_aim_stateId = BinaryUtil.ConvertBytesToInt(buffer, dstPos + 53);

				TLog.v("RuleCondition->convertBytesToObject() ", "mRuleId = " + mRuleId);
				TLog.v("RuleCondition->convertBytesToObject() ", "mRuleName = " + mRuleName);

				dstPos += 57;
				// Records whose compantId Furniture cannot resolve are read but dropped, so the
				// cache can end up with fewer rules than mCount.
				if (Furniture.getFurniture(compantId) != null) {
					RuleCondition newRuleCondition = new RuleCondition(
							mRuleId, mRuleName, mService_itemId, mRule_IsActive,
							mRule_startTime, mRule_endTime, compantId, mFurnish_aim_stateId);
					mrRuleConditions.add(newRuleCondition);
				}
				TLog.v("RuleCondition convertBytesToObject:", "成功加载了" + mCount
						+ "条规则" + toString());
			}
		} else {
			return null;
		}
		return this;
	}

	public RuleCondition() {
		super(MSG_ID);
	}

	@Override
	public String toString() {
		return "RuleCondition [mUserName=" + mUserName + ", mRuleId=" + mRuleId
				+ ", mRule_IsActive=" + mRule_IsActive + ", active=" + active
				+ ", mRule_startTime=" + mRule_startTime + ", mRule_endTime="
				+ mRule_endTime + ", compantId=" + compantId
				+  ", mFurnish_aim_stateId="
				+ mFurnish_aim_stateId + ", mCount=" + mCount + "]";
	}

	public RuleCondition(short mRuleId, String mRuleName, int mService_itemId, boolean mRule_IsActive,
			int mRule_startTime, int mRule_endTime, int compantId, int mFurnish_aim_stateId) {
		super(MSG_ID);
		this.mRuleId = mRuleId;
		this.mRuleName = mRuleName;
		this.mService_itemId = mService_itemId;
		this.mRule_IsActive = mRule_IsActive;
		this.mRule_startTime = mRule_startTime;
		this.mRule_endTime = mRule_endTime;
		this.compantId = compantId;
		this.mFurnish_aim_stateId = mFurnish_aim_stateId;
	}

	/**
	 * Starts a rule for the given service item with compantId and target state id at -1. mUserName
	 * and mRuleName stay null until set.
	 */
	public RuleCondition(short mService_itemId) {
		super(MSG_ID);
		this.mService_itemId = mService_itemId;
		this.compantId = -1;
		this.mFurnish_aim_stateId = -1;
	}

	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	@Override
	public short getmWaterId() {
		return waterId;
	}

	/**
	 * 生成规则ID
	 * 
	 * @return
	 */
	public static int getNewRuleId(int furnishId) {
		// Finds the smallest id from Short.MIN_VALUE upward that no cached rule of the given
		// service item uses. On each clash the id goes up by one and the scan restarts at the
		// first rule, so existing ids -32768 and -32767 yield -32766. The argument is compared
		// with service item ids.
		int id = Short.MIN_VALUE;
		List<RuleCondition> conditions = RuleCondition
				.getRuleConditions(furnishId);
		for (int i = 0; i < conditions.size(); i++) {
			RuleCondition condition = conditions.get(i);
			if (condition.getmRuleId() == id) {
				id = id + 1;
				// Set to -1 so that the loop's i++ restarts the scan at index 0 after each clash.
				i = -1;
			}
		}
		TLog.v("RuleCondition", "生成规则id = " + id);
		return id;
	}

	/**
	 * 规则ID转服务项ID
	 * 
	 * @return
	 */
	public int getServiceId(short mRuleId) {
		// Scans the whole cache without stopping, so if several service items share the rule id
		// the last match wins, and 0 means no match. The parameter shadows the field, so this
		// instance's own rule id plays no part.
		List<RuleCondition> mlistRuleConditions = mrRuleConditions;
		int mId = 0;
		for (RuleCondition con : mlistRuleConditions) {
			if (con.getmRuleId() == mRuleId) {
				mId = con.getmService_itemId();
			}
		}
		return mId;
	}

	/**
	 * @return 返回listRuleAction
	 */
	public List<RuleAction> getListRuleAction() {
		return listRuleAction;
	}

	/**
	 * @param listRuleAction
	 *            要设置的 listRuleAction
	 */
	public void setListRuleAction(List<RuleAction> listRuleAction) {
		this.listRuleAction = listRuleAction;
	}

	/**
	 * @return 返回mUserName
	 */
	public String getmUserName() {
		return mUserName;
	}

	/**
	 * @param mUserName
	 *            要设置的 mUserName
	 */
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	/**
	 * @return 返回mRuleId
	 */
	public short getmRuleId() {
		return mRuleId;
	}

	/**
	 * @param mRuleId
	 *            要设置的 mRuleId
	 */
	public void setmRuleId(short mRuleId) {
		this.mRuleId = mRuleId;
	}

	/**
	 * @return 返回mRuleName
	 */
	public String getmRuleName() {
		return mRuleName;
	}

	/**
	 * @param mRuleName
	 *            要设置的 mRuleName
	 */
	public void setmRuleName(String mRuleName) {
		this.mRuleName = mRuleName;
	}

	public int getmService_itemId() {
		return mService_itemId;
	}

	public void setmService_itemId(int mService_itemId) {
		this.mService_itemId = mService_itemId;
	}

	public boolean ismRule_IsActive() {
		return mRule_IsActive;
	}

	public void setmRule_IsActive(boolean mRule_IsActive) {
		this.mRule_IsActive = mRule_IsActive;
	}

	public int getmRule_startTime() {
		return mRule_startTime;
	}

	public void setmRule_startTime(int mRule_startTime) {
		this.mRule_startTime = mRule_startTime;
	}

	public int getmRule_endTime() {
		return mRule_endTime;
	}

	public void setmRule_endTime(int mRule_endTime) {
		this.mRule_endTime = mRule_endTime;
	}

	/**
	 * @return 返回mFurnish_aim_stateId
	 */
	public int getmFurnish_aim_stateId() {
		return mFurnish_aim_stateId;
	}

	/**
	 * @return 返回compantId
	 */
	public int getCompantId() {
		return compantId;
	}

	/**
	 * @param compantId 要设置的 compantId
	 */
	public void setCompantId(int compantId) {
		this.compantId = compantId;
	}

	/**
	 * @param mFurnish_aim_stateId
	 *            要设置的 mFurnish_aim_stateId
	 */
	public void setmFurnish_aim_stateId(int mFurnish_aim_stateId) {
		this.mFurnish_aim_stateId = mFurnish_aim_stateId;
	}

	/**
	 * 功能描述：获取指定服务项的规则
	 * 
	 * @param service_itemId
	 * @return
	 */
	static public List<RuleCondition> getRuleConditions(int service_itemId) {
		// Returns a new list on each call, but its elements are the cached objects themselves, so
		// changes to them show up in the cache.
		List<RuleCondition> listConditions = new ArrayList<RuleCondition>();
		List<RuleCondition> mListConditions = mrRuleConditions;
		for (RuleCondition ruleCondition : mListConditions) {
			if (ruleCondition.getmService_itemId() == service_itemId) {
				listConditions.add(ruleCondition);
			}
		}
		return listConditions;
	}

	/**
	 * 获取指定服务项下的指定规则
	 * 
	 * @param furnishedId
	 *            服务项ID
	 * @param mRuleId
	 *            规则ID
	 * @return 指定的规则对象，如果不存在返回null。
	 */

	static public RuleCondition getRuleConditions(int furnishedId, int mRuleId) {
		RuleCondition ruleCondition = null;
		List<RuleCondition> mListConditions = mrRuleConditions;
		for (RuleCondition mRuleCondition : mListConditions) {
			if (mRuleCondition.getmRuleId() == mRuleId
					&& mRuleCondition.getmService_itemId() == furnishedId) {
				ruleCondition = mRuleCondition;
				break;
			}
		}
		return ruleCondition;
	}
	/**
	 * 获取指定规则
	 * 
	 * @param mRuleId
	 *            规则ID
	 * @return 指定的规则对象，如果不存在返回null。
	 */

	static public RuleCondition getRuleCondition(int mRuleId) {
		// Matches on rule id alone, so when service items share a rule id the earliest cached rule
		// is returned.
		RuleCondition ruleCondition = null;
		List<RuleCondition> mListConditions = mrRuleConditions;
		for (RuleCondition mRuleCondition : mListConditions) {
			TLog.v("chenkRuleCondition mRuleId:", ""+mRuleCondition.getmRuleId());
			if (mRuleCondition.getmRuleId() == mRuleId) {
				ruleCondition = mRuleCondition;
				break;
			}
		}
		return ruleCondition;
	}

	/**
	 * 功能描述：获取指定服务项的正在启用的规则
	 * 
	 * @param furnishedId
	 * @return
	 */
	static public List<RuleCondition> getActiveRuleConditions(int furnishedId) {
		List<RuleCondition> listConditions = new ArrayList<RuleCondition>();
		List<RuleCondition> mListConditions = mrRuleConditions;
		for (RuleCondition ruleCondition : mListConditions) {
			if (ruleCondition.getmService_itemId() == furnishedId
					&& ruleCondition.ismRule_IsActive()) {
				listConditions.add(ruleCondition);
			}
		}
		return listConditions;
	}

	/**
	 * 功能描述：添加规则
	 * 
	 * @param ruleCondition
	 * @return
	 */
	static public boolean addRuleCondition(RuleCondition ruleCondition) {
		// A rule is identified by the pair of rule id and service item id. A match is replaced in
		// place through updateRuleCondition, which repeats this search; otherwise the rule is
		// appended. The result is false only for null.
		if (ruleCondition == null) {
			return false;
		} else {
			TLog.v("RuleCondition:addRuleCondition", "添加规则:"+ ruleCondition.getmRuleId() + ", "+ ruleCondition.getmRuleName());
			List<RuleCondition> mListConditions = mrRuleConditions;// 存储所有规则的集合
			int i = 0;
			for (i = 0; i < mListConditions.size(); i++) {// 此循环判断传入规则是不是与以前的有相同的RuleId
				RuleCondition mRuleCondition = mListConditions.get(i);

				if (mRuleCondition.getmRuleId() == ruleCondition
						.getmRuleId()
						&& mRuleCondition.getmService_itemId() == ruleCondition
								.getmService_itemId()) {
					break;
				}
				
			}
			if (i < mListConditions.size()) {
				TLog.v("RuleCondition:addRuleCondition", i + "已存在该规则,更新它");
				// 如果发现相同的RuleId，则更新它。
				updateRuleCondition(ruleCondition);
			} else {
				// 否则，保存它到本地缓存
				TLog.v("addRuleCondition", "不存在该规则,保存它");
				mListConditions.add(ruleCondition);
				TLog.v("addRuleCondition   allConditions", "共保存了"
						+ mListConditions.size() + "条规则");
			}
			return true;
		}
	}
	/**
	 * 
	 * 功能描述：删除规则
	 * 
	 * @param ruleCondition
	 * @return
	 */
	static public boolean removeRuleCondition(RuleCondition ruleCondition) {
		// The assert runs only when assertions are enabled. With a null argument and a non-empty
		// cache, the getmRuleId call throws NullPointerException, and with an empty cache the
		// method returns false.
		assert (ruleCondition != null);
		int i = 0;
		List<RuleCondition> mListConditions = mrRuleConditions;// 存储所有规则的集合
		for (i = 0; i < mListConditions.size(); i++) {// 此循环判断传入规则是不是与以前的有相同的RuleId
			RuleCondition mRuleCondition = mListConditions
					.get(i);
			if (mRuleCondition.getmRuleId() == ruleCondition
					.getmRuleId()
					&& mRuleCondition.getmService_itemId() == ruleCondition
							.getmService_itemId()) {
				break;
			}
		}
		if (i < mListConditions.size()) {// 找到了相同的Ruleid
			// Only the first cached match is removed, and RuleAction.removeRuleAction receives the
			// argument rather than the removed cached object.
			mListConditions.remove(i);// 要删除规则
			
			RuleAction.removeRuleAction(ruleCondition);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 
	 * 功能描述：更新规则
	 * 
	 * @param ruleCondition
	 */
	static public void updateRuleCondition(RuleCondition ruleCondition) {
		if (ruleCondition == null) {
			return;
		} else {
			int i = 0;
			List<RuleCondition> mListConditions = mrRuleConditions;
			for (i = 0; i < mListConditions.size(); i++) {
				RuleCondition mRuleCondition = mListConditions
						.get(i);
				if (mRuleCondition.getmRuleId() == ruleCondition
						.getmRuleId()
						&& mRuleCondition.getmService_itemId() == ruleCondition
								.getmService_itemId()) {
					break;
				}
			}
			// Replacing at the same index keeps the cache order for the first-match lookups. A
			// rule with no match is not added here.
			if (i < mListConditions.size()) {
				TLog.v("updateRuleCondition", i + "更新规则集合中数据");
				mListConditions.set(i, ruleCondition);
				for(RuleCondition r:mListConditions){}
			}
		}
	}

	@Override
	public Object clone() {
		RuleCondition obj = null;
		try {
			// Object.clone makes a shallow copy, so the copy shares listRuleAction and the name
			// strings with this object. Null is returned if super.clone throws.
			obj = (RuleCondition) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

}
