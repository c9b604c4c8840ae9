/*
 * Models one action of an automation rule and keeps a class-wide store of loaded actions in
 * mRuleActions. convertBytesToObject fills that store from a count-prefixed list of 20-byte
 * records, the static helpers look up, add, replace and remove entries, and getNewActionId picks a
 * free action id within a rule. convertObjectToBytes builds an add, update or delete request whose
 * type is chosen by the static MSG_ID at call time, taking records from currentNewAddRuleAction or
 * currentUpdateAction, or the delete count from getAllRuleActionId. Because MSG_ID, waterId and
 * these lists are static, they must be set before serializing and are shared by all instances.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class RuleAction extends BaseData {

	/**
	 * Shared message selector: constructors pass its current value to BaseData, and getMsgId and
	 * convertObjectToBytes read it at call time, so it must hold one of the four ids below before
	 * a request is built.
	 */
	public static short MSG_ID = -1;
	public static final short MSG_ADD_RULEACTION_ID = 0x30;//添加动作列表
	public static final short MSG_LOAD_RULEACRION_ID = 0x36;//读取动作列表 
	public static final short MSG_DELETE_RULEACTION_ID = 0x31; //删除动作列表
	public static final short MSG_UPDATE_RULEACTION_ID = 0x37;//编辑保存或更新动作列表

	public static final int ACTION_ID_INVALID = -1;                          // 规则无效ID，表示没有动作

	public static final int ACTION_INSIST_TIME_INVALID = 0;                // 保持时间无效，表示时间不持续
	public static final int ACTION_INSIST_TIME_FOREVER = -1;               // 保持时间无限制，表示一直有效

	public static final int ACTION_DELAY_TIME_INVALID = -1;			// 延时无效，表示没有延时，即立即执行
	public static short waterId = -1;//消息流水号
	public static int mErrorFlag = 0xffff;// 消息错误标识
	public static int mRuleActionMark;
	private  final String TAG = "RuleAction";
	/**
	 * Set by the three-argument constructor and left in place afterwards, so getNewActionId keeps
	 * treating these actions as taken ids on later calls too.
	 */
	private static List<RuleAction> mRuleEditActions;
	/**
	 * convertBytesToObject clears and refills this list, and the static helpers below edit it in
	 * place.
	 */
	public static List<RuleAction> mRuleActions = new ArrayList<RuleAction>();
	/**
	 * Recomputed by convertObjectToBytes for each of the three request ids; for any other MSG_ID
	 * it keeps its previous value, 0 on a fresh object.
	 */
	private short MSG_BODY_LEN = 0x00;
	private String userName;
	private short mRuleId;
	private int mServiceId;
	private short mActionId;
	/**
	 * Record count of the last load or request; in a delete request a value of 0 is replaced by
	 * the size of getAllRuleActionId.
	 */
	private int mcount;
	/**
	 * Packed id: rule id in the upper 16 bits, action id in the lower 16.
	 */
	private int actId;
	private int compantId;
	private int mFurnish_aim_stateId;
	private int mDelayTime;
	private int mInsistTime;
	//待删除的动作ID列表
	public static List<Integer> getAllRuleActionId = new ArrayList<Integer>();
	//所有新的增加的规则
	public static List<RuleAction> currentNewAddRuleAction = new ArrayList<RuleAction>();
	/*编辑或更新现有的动作列表*/
	public static List<RuleAction> currentUpdateAction = new ArrayList<RuleAction>();
	
	
	/**
	 * Picks a free action id for the rule but does not pack actId, which stays 0, and leaves
	 * device, state and timing fields at 0.
	 */
	public RuleAction(int serviceId,  int ruleId) {
		super(MSG_ID);
		// 根据所属规则ID，创建动作ID
		mActionId = getNewActionId(ruleId);
		mServiceId = serviceId;
		mRuleId = (short) ruleId;
	}
	
	public RuleAction(int serviceId,short ruleId,List<RuleAction> actions ){
		super(MSG_ID);
		// Stored before getNewActionId runs so that the edited actions count as taken ids.
		mRuleEditActions = actions;
		// 根据所属规则ID，创建动作ID
		mActionId = getNewActionId(ruleId);
		// For rule 3 and action id -32768, masking gives 0x8000, so actId = 0x00038000 = 229376.
		actId = (((int) ruleId) << 16) | (mActionId & 0xffff);
		TLog.v(TAG+"--->>>>>>>>>----","生成的规则动作ID"+actId);
		mServiceId = serviceId;
		mRuleId = ruleId;
		this.compantId = ACTION_ID_INVALID;
		// Defaults: no target device or state, no delay, and a hold time with no limit.
		setmFurnish_aim_stateId(ACTION_ID_INVALID);
		setmDelayTime(0);
		setmInsistTime(ACTION_INSIST_TIME_FOREVER);
	}
	
	/**
	 * Used by the parser to rebuild an action from a received record with every id given
	 * explicitly.
	 */
	public RuleAction(short mActionId, short mRuleId, int compantId, int mFurnish_aim_stateId, int mDelayTime,
			int mInsistTime, int mServiceId, int actId) {
		super(MSG_ID);
		this.mActionId = mActionId;
		this.mRuleId = mRuleId;
		this.compantId = compantId;
		this.mFurnish_aim_stateId = mFurnish_aim_stateId;
		this.mDelayTime = mDelayTime;
		this.mInsistTime = mInsistTime;
		this.mServiceId = mServiceId;
		this.actId = actId;
	}
	
	public RuleAction() {
		super(MSG_ID);
		//默认初始化构造函数
	}

	@Override
	public  BaseData convertBytesToObject(byte[] data,
			int len, 
		 	int nPos )
	{
		// Rejects a null buffer, a start outside it, a range running past its end, or anything
		// shorter than the 4-byte count, returning null without touching the store.
		if (data == null || nPos < 0 || nPos > data.length - 1 || len < 0
				|| (nPos + len) > data.length) {
			return null;
		}
		if (len < 4) {
			return null;
		}
		int count = BinaryUtil.ConvertBytesToInt(data, nPos);
		// Each record takes 20 bytes after the count, so len 44 allows at most (44 - 4) / 20 = 2
		// records; a larger or negative count returns null.
		if (count < 0 || count > (len - 4) / 20) {
			return null;
		}
		//清空原有的规则
		mRuleActions.clear();
		// Only valid input reaches the clear above, so a rejected buffer leaves the previous store
		// intact.
		mcount = count;
		TLog.v(TAG+" mRuleActions", "共加载了"+mcount+"条规则动作");
		int copyIndex = nPos+4;
	
		for(int i =0;i<mcount;i++){
			// Record layout: packed actId, device id, target state, delay and hold time, each a
			// 4-byte int; the rule and action ids are split from its upper and lower halves.
			actId = BinaryUtil.ConvertBytesToInt(data, copyIndex);
			mRuleId = (short)((actId>>16) & 0xffff);
			mActionId = (short)(actId & 0xffff);
			compantId = BinaryUtil.ConvertBytesToInt(data,copyIndex+4);
			mFurnish_aim_stateId =BinaryUtil.ConvertBytesToInt(data, copyIndex+8);
			mDelayTime =BinaryUtil.ConvertBytesToInt(data, copyIndex+12);
			mInsistTime =BinaryUtil.ConvertBytesToInt(data, copyIndex+16);
			copyIndex+=20;
			TLog.v(TAG+"---->>>>加载规则动作 ","actId = "+actId);
			TLog.v(TAG+"---->>>>加载规则动作 ","mActionId = "+mActionId);
			TLog.v(TAG+"---->>>>加载规则动作 ","mRuleId = "+mRuleId);
			TLog.v(TAG+"->convertBytesToObject() ","mFurnishId = "+compantId);
			TLog.v(TAG+"->convertBytesToObject()","mFurnish_aim_stateId= "+mFurnish_aim_stateId);
			TLog.v(TAG+"->convertBytesToObject()","mDelayTime= "+mDelayTime);
			TLog.v(TAG+"->convertBytesToObject()","mInsistTime= "+mInsistTime);
			// The service id is not in the record, so each rebuilt action takes this parser's
			// mServiceId; the parser's own fields end up holding the last record.
			RuleAction action = new RuleAction(mActionId, mRuleId,
					compantId, mFurnish_aim_stateId, mDelayTime, mInsistTime, 
					mServiceId,actId);
			mRuleActions.add(action);
		}
	
		// Returns the parser itself; callers read the parsed actions from mRuleActions.
		return this;
		}
		
		@Override
		public short getMsgId()
		{
			return MSG_ID;
		}
		
		@Override	
		public short getmWaterId()
		{
			return waterId;
		}
		
	

	/**
	 * 生成新动作ID，根据规则ID查找ID一致，则ID增加，知道无重复
	 * 
	 * @param ruleId
	 *            规则ID
	 * @return 生成的新ID
	 */
	public static short getNewActionId(int ruleId) {
		// Candidates start at the lowest short value and climb.
		short nActionId = -32768;
		// 查找规则库存储的已有的规则动作，动作集合
		List<RuleAction> ruleActions = RuleAction.getRuleActions(ruleId);
		if(mRuleEditActions!=null){
			for (RuleAction mydata : mRuleEditActions) {
				int i = 0;
				for (RuleAction a :ruleActions) {
					 if(mydata.getmActionId() ==a.getmActionId()){
						break;
					 }
					 i++;
				}
				// i reaches the size only when no stored action shares the edited action's id, so
				// each distinct id is added once.
				if(i==ruleActions.size()){
					//如果循环整个集合没有发现都有有重复的myRuleid，表示这个规则可以记住
					ruleActions.add(mydata);  
				}
			}
		}

		for (int j = 0; j < ruleActions.size(); j++ ) {
			RuleAction action = ruleActions.get(j);
			if(action.getmActionId() == nActionId){
				nActionId++;
				// Rescanning from the start after each bump returns the smallest free id: with ids
				// -32768 and -32767 taken, the result is -32766.
				j = -1;//再开始
			}
		}

		TLog.v("RuleAction:getNewActionId---->>>>>","生成动作id = "+nActionId);
		return nActionId;
	}
	
	public int getActId() {
		TLog.v("RuleAction:getActId---->>>>>","获取动作规则id = "+actId);
		return actId;
	}

	public  List<RuleAction> getmRuleEditActions() {
		return mRuleEditActions;
	}
	
	public short getmRuleId() {
		return mRuleId;
	}

	public void setmRuleId(short mRuleId) {
		this.mRuleId = mRuleId;
	}	
	
	public int getCompantId() {
		return compantId;
	}

	public void setCompantId(int compantId) {
		this.compantId = compantId;
	}

	public int getmFurnish_aim_stateId() {
		return mFurnish_aim_stateId;
	}

	public void setmFurnish_aim_stateId(int mFurnish_aim_stateId) {
		this.mFurnish_aim_stateId = mFurnish_aim_stateId;
	}

	public int getmDelayTime() {
		return mDelayTime;
	}

	public void setmDelayTime(int mDelayTime) {
		this.mDelayTime = mDelayTime;
	}

	public int getmInsistTime() {
		return mInsistTime;
	}

	public void setmInsistTime(int mInsistTime) {
		this.mInsistTime = mInsistTime;
	}

	public int getmServiceId() {
		return mServiceId;
	}

	public void setmServiceId(int mServiceId) {
		this.mServiceId = mServiceId;
	}

	public short getmActionId() {
		return mActionId;
	}

	public void setmActionId(short mActionId) {
		this.mActionId = mActionId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getMcount() {
		return mcount;
	}

	public void setMcount(int mcount) {
		this.mcount = mcount;
	}

	/**
	 * 根据规则ID得到所有的规则动作
	 * 
	 * @param ruleId 规则ID
	 * @return 返回所有规则ID相同的规则
	 */
	public static List<RuleAction> getRuleActions(int ruleId) {
		// The list is new on each call, but its entries are the same objects held in mRuleActions,
		// so changing one changes the store.
		List<RuleAction> ruleActions = new ArrayList<RuleAction>();
		
		TLog.v("RuleAction > getRuleActions", "mRuleActions.size() = " + mRuleActions.size());
		
		for (RuleAction action : mRuleActions) {
			TLog.v("RuleAction > ruleActions", "RuleId:" + action.getmRuleId());
			if (action.getmRuleId() == ruleId) {
				ruleActions.add(action);
			}
		}
		
		TLog.v("RuleAction > ruleActions", "动作的集合:" + ruleActions.size());
		
		return ruleActions;
	}
	
	/**
	 * 添加规则动作，同一规则ID，动作ID相同的进行更新，否则在规则末尾新增
	 * 
	 * @param ruleActions 要添加的规则集合，多条规则，便于编辑
	 * @return true：表示操作成功，false：表示操作失败
	 */
	public static boolean addRuleAction(List<RuleAction> ruleActions) {
		if (ruleActions == null) {
			return false;
		}
		
		int i = 0;
		int size = 0;
		List<RuleAction> list = mRuleActions;
		RuleAction ruleAction = null;
		
		for (RuleAction action : ruleActions) {
			// size is read once per incoming action; a match leaves i below it, no match leaves i
			// equal to it.
			for (i = 0, size = list.size(); i < size; ++i) {
				ruleAction = list.get(i);
				// Matches on the packed actId, which holds the rule id and the action id.
				if (ruleAction.getActId() == action.getActId()) {
					break;
				}
			}
			
			// A matching packed id replaces the stored action in place, otherwise it is appended,
			// so input entries sharing an actId end as the last of them.
			if (i < list.size()) {
				TLog.v("RuleAction:addRuleAction", i + "动作(所属规则ID=" + action.mRuleId + ",动作ID="+ action.mActionId + "已存在,更新它");
				list.set(i, action);
			} else {
				TLog.v("RuleAction:addRuleAction", "动作(所属规则ID=" +action.mRuleId + ",动作ID=" +action.mActionId + "不存在,保存它");
				list.add(action);
				TLog.v("RuleAction mRuleActions", "共保存 了"+RuleAction.mRuleActions.size()+"条动作");
			}
		}
		
		// Returns false only for a null list.
		return true;
	}
	
	
	/**
	 * 根据规则动作从本地动作库中删除动作，规则ID及服务ID不为 -1
	 * 
	 * @param ruleAction 要删除的动作
	 * @return true ：表示删除成功，false：表示删除失败
	 */
	public static boolean removeRuleAction(RuleAction ruleAction) {
		// The assert runs only when assertions are enabled; List.remove then drops the first equal
		// element and reports whether one was found.
		assert(ruleAction != null && ruleAction.getmRuleId() != -1 && ruleAction.getmServiceId() != -1);
		
		return mRuleActions.remove(ruleAction);
	}
	
	/**
	 * 删除规则对应的所有的规则动作
	 * 
	 * @param ruleCondition 要删除规则动作的规则条件
	 * @return 规则条件为null时返回false，否则返回true
	 */
	public static boolean removeRuleAction(RuleCondition ruleCondition) {
		if (ruleCondition == null) {
			return false;
		}
		
		int i = 0, size = 0;
		
		// Each pass removes the first action whose rule id and service id match the condition,
		// then rescans; the first pass that finds none ends the loop, so every match is removed.
		do {
			List<RuleAction> list = RuleAction.mRuleActions;
			RuleAction action = null;
			
			for (i = 0, size = list.size(); i < size; ++i) {
				action = list.get(i);
				if (action.getmRuleId() == ruleCondition.getmRuleId()
						&& action.getmServiceId() == ruleCondition.getmService_itemId()) {
					break;
				}
			}
			
			if (i < list.size()) {
				action = list.get(i);
				RuleAction.removeRuleAction(action);
			}
		} while (i < size);
		
		// Returns true whether or not anything was removed.
		return true;
	}
	
	/**
	 * 根据规则动作更新本地动作库，规则ID,设备ID,及动作ID相同，则该动作更新
	 * 
	 * @param ruleAction 要更新的规则动作
	 * @return 始终返回true
	 */
	private static boolean updateRuleAction(RuleAction ruleAction) {
		// Requires action id, rule id and service id all to match and replaces only the first hit;
		// an unmatched action is not appended.
		int i = 0;
		List<RuleAction> list = RuleAction.mRuleActions;
		RuleAction action = null;
		
		for (i = 0; i < list.size(); ++i) {
			action = list.get(i);
			if (action.getmActionId() == ruleAction.getmActionId()
					&& action.getmRuleId() == ruleAction.getmRuleId()
					&& ruleAction.getmServiceId() == action.getmServiceId()) {
				break;
			}
		}
		
		if (i < list.size()) {
			list.set(i, ruleAction);
		}
		
		return true;
	}


	private void deleteRuleAction() {
		// Offset 74 is the end of the request header (64 + 2 + 4 + 4); each queued id takes 4
		// bytes, so mBytesBuf must already have room for them.
		int currentIndex = 74;
		for (int id : getAllRuleActionId) {
			BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex, id);
			currentIndex += 4;
		}
	}
	@Override
	public byte[] convertObjectToBytes() {
		// 消息头：用户名64 + 规则ID2 + 服务ID4 + 数量4
		if(MSG_ID == MSG_DELETE_RULEACTION_ID){
			MSG_BODY_LEN = (short) (64+2+4+4+4*mcount);
		}else if(MSG_ID == MSG_ADD_RULEACTION_ID){
			MSG_BODY_LEN = (short) (64+2+4+4+20*currentNewAddRuleAction.size());
		}else if(MSG_ID == MSG_UPDATE_RULEACTION_ID){
			MSG_BODY_LEN = (short) (64+2+4+4+20*currentUpdateAction.size());
		}
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf,(byte)0);	//初始化消息体
		int currentIndex = 0;//在mBytesBuf中从第一个字节开始
		// userName must be set before this call, because getBytes is called on it.
		byte dstUserName[] = userName.getBytes();
		int nNeedCopy = 0;//记录长度
		
		//msg_ruleaction_message
		//处理用户名称
		if(dstUserName.length > MSG_USERNAME_LEN_LIMIT){
			nNeedCopy = MSG_USERNAME_LEN_LIMIT;
		}
		else {
			nNeedCopy = dstUserName.length;
		}
		System.arraycopy(dstUserName,0,mBytesBuf,currentIndex,nNeedCopy);
		currentIndex+=64;
		
		// Header: rule id as a short at offset 64, service id at 66, count at 70; records start at
		// 74.
		BinaryUtil.copyShortToBuf(mBytesBuf, currentIndex, mRuleId);
		currentIndex+=2;
		BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex, mServiceId);
		currentIndex+=4;

		//如果是删除动作
		if(MSG_ID == MSG_DELETE_RULEACTION_ID){
			// A zero count falls back to the number of ids queued in getAllRuleActionId.
			if(mcount == 0){
				mcount = getAllRuleActionId.size();
			}
			BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex, mcount);
			currentIndex+=4;
			// Only this object's own packed actId is written after the count.
			BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex, actId);
			TLog.v("RuleAction deleteaction", "规则id="+mRuleId+"动作id="+mActionId+"数量="+mcount+"字节数="+mBytesBuf.length+"需要字节数="+MSG_BODY_LEN);
		}else{
			if (MSG_ID == MSG_ADD_RULEACTION_ID) {
				mcount = currentNewAddRuleAction.size();
				TLog.v(TAG+" mcount:","发送了"+mcount+"条规新增则动作到主机");
				BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex, mcount);
				currentIndex+=4;
				// copyRuleAction writes records from offset 74, right after the count written
				// here.
				copyRuleAction(currentNewAddRuleAction);
			}
			if(MSG_ID ==MSG_UPDATE_RULEACTION_ID){
				mcount = currentUpdateAction.size();
				TLog.v(TAG+" mcount:","发送了"+mcount+"条编辑则动作到主机");
				BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex, mcount);
				currentIndex+=4;
				copyRuleAction(currentUpdateAction);
				
			}		
		}
		
		// The shared counter rises once per request built, whatever its type.
		waterId++;
		return mBytesBuf;
	}
	
	private static final int MSG_USERNAME_LEN_LIMIT = 64;
	
	private void copyRuleAction(List<RuleAction> actions){
		// Writes each action as a 20-byte record in the field order convertBytesToObject reads:
		// packed actId, device id, target state, delay, hold time.
		int currentIndex = 74;
		for(RuleAction action:actions){
			BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex, action.getActId());
			TLog.v(TAG+":mBytesBuf---->>>>>","获取动作规则id = "+action.getActId()+";"+action.getmRuleId()+";"+ action.getmActionId());
			
			BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex+4, action.getCompantId());
			
			BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex+8, action.getmFurnish_aim_stateId());
			
			BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex+12, action.getmDelayTime());
			
			BinaryUtil.copyIntToBuf(mBytesBuf, currentIndex+16, action.getmInsistTime());
			currentIndex+=20;
			TLog.v(TAG+" action---->>>>新增则动作:", action.toString());
			TLog.v(TAG+" action---->>>>新增则动作:", mBytesBuf,0,currentIndex+16+4);
		}
		
	}
	
	@Override
	public String toString() {
		return "RuleAction [mActionId = "+mActionId+",mRuleId=" + mRuleId + ", compantId="
				+ compantId + ", mFurnish_aim_stateId="
				+ mFurnish_aim_stateId + ", mDelayTime=" + mDelayTime
				+ ", mInsistTime=" + mInsistTime + ", mServiceId="
				+ mServiceId + ", mcount="+mcount+", actId="+actId+"]";
	}


}
