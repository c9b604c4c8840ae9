/*
 * Binds a list of rule actions to editable rows, each showing the device, target state, delay time
 * and insist time, plus a delete button revealed by long-press. On the first bind it copies every
 * action's device id, state id, delay and insist values into four parallel lists.
 * resetActionContent writes those copies back, and a successful delete trims them in step with the
 * rows. Edits made in the time fields and popups write straight into the RuleAction and, unless a
 * newly added action exists, record the row position in the static editItemMap. Delete sends the
 * action to the host from a worker thread, polls a static error flag, removes the row on the UI
 * thread on success, and reports each outcome as a Handler toast.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.Furniture;
import com.ralvalia.yfq.IntelligentPension.client.data.FurnitureStates;
import com.ralvalia.yfq.IntelligentPension.client.data.Room;
import com.ralvalia.yfq.IntelligentPension.client.data.RuleAction;
import com.ralvalia.yfq.IntelligentPension.client.data.RuleCondition;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.PopListView;
import com.ralvalia.yfq.IntelligentPension.client.utils.Functions;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能:联动动作listview适配器
 */
public class RuleActionListAdapter extends BaseAdapter
{
	private static final String TAG = "RuleActionListAdapter";
	public static boolean isFirstInit = true;// 判断是否第一次进入初始化
	public final static int INDEX_LONG_CLICKED_INVALID = -1;
	/**
	 * Positions of rows whose value now differs from the one shown at bind time. The field is
	 * static, so every adapter instance shares it, and the Set keeps one entry however often a row
	 * is edited.
	 */
	public  static Set<Integer> editItemMap =new HashSet<Integer>();//编辑过的
	/**
	 * Becomes true after a successful delete and is read through isDel(); being static, it
	 * outlives this adapter.
	 */
	private static boolean isDel = false;//是否为删除
	/**
	 * The four lists are parallel to mActions: index k holds the original device id, state id,
	 * delay and insist values of action k.
	 */
	private List<Integer> onlyConditionCompadId;//被监控id组
	private List<Integer> onlyConditionstate;//被监控状态id组
	private List<Integer> onlyConditionDelayTime;//延迟时间组
	private List<Integer> onlyConditionLastTime;//持续时间组
	/**
	 * Starts as the action count at construction and drops by one per successful delete; it bounds
	 * the restore loop in resetActionContent.
	 */
	private static int onlyEditcount;; //为单独增加也分配了一条联动动作项，删除时还原的限制用。
	private Activity mActivity;
	private List<RuleAction> mActions;
	private TLOnActionItemClickCallback mItemClickCallback;
	private TLOnActionItemLongClickCallback mItemLongClickCallback;
	/**
	 * sendToHost and its success runnable read this field rather than a parameter, so they act on
	 * whichever action the latest delete click stored.
	 */
	private RuleAction action;
	/**
	 * Holds the action of the row being bound; resetActionContent also reuses it as its loop
	 * variable.
	 */
	private RuleAction actionClik;
	/**
	 * Stays 0 until the snapshot lists are filled, then becomes 1; only zero versus nonzero is
	 * tested.
	 */
	private int i=0;
	private short rule_id;

	/**
	 * Position whose delete button is shown; -1 shows none.
	 */
	private int mIndexLongClicked = INDEX_LONG_CLICKED_INVALID;
	private int editItemIndex = 0;
	/**
	 * Error flag values matched in this order to Handler messages 3, 4 and 5.
	 */
	private short[] errors = { 0x31, 0x33, 0x35 };
	/**
	 * One toast shared by both time watchers, so invalid input reshows the same toast and a valid
	 * entry cancels it.
	 */
	private Toast t;
	
	private boolean isMattressRull = false;   //是否是床垫联动

	/**
	 * True while RuleAction.currentNewAddRuleAction is non-empty; during that time no snapshot is
	 * taken and no edits are recorded.
	 */
	public boolean isNewAction(){
		return RuleAction.currentNewAddRuleAction.size()>0;
	}
	
	RuleCondition ruleCondition = new RuleCondition();

	public static boolean isDel() {
		return isDel;
	}
	public static void setDel(boolean isDel) {
		RuleActionListAdapter.isDel = isDel;
	}
	public RuleActionListAdapter(Activity activity, List<RuleAction> actions,short ruleId,boolean isMattressRull) {
		this.isMattressRull = isMattressRull;
		mActivity = activity;
		mActions = actions;
		rule_id = ruleId;
		// The snapshot lists start empty and are filled by getView, not here.
		onlyEditcount=mActions.size();
		 onlyConditionDelayTime=new ArrayList<Integer>();
		 onlyConditionLastTime=new ArrayList<Integer>();
		 onlyConditionstate=new ArrayList<Integer>();
		 onlyConditionCompadId=new ArrayList<Integer>();
		t = Toast.makeText(mActivity, "输入有效时间", 100);
	}

	/**
	 * Only the list reference changes; the snapshot lists and onlyEditcount still describe the
	 * earlier list, because i is already nonzero after the first bind.
	 */
	public void setRuleConditions(List<RuleAction> actions) {
		mActions = actions;
	}

	public void setOnItemClickCallback(TLOnActionItemClickCallback callback) {
		mItemClickCallback = callback;
	}

	public void setOnItemLongClickCallback(TLOnActionItemLongClickCallback callback) {
		mItemLongClickCallback = callback;
	}

	public void setIndexLongClicked(int index) {
		mIndexLongClicked = index;
	}

	public int getIndexLongClicked() {
		return mIndexLongClicked;
	}

	@Override
	public int getCount() {
		return mActions.size();
	}

	@Override
	public Object getItem(int position) {
		return (mActions == null) ? null : mActions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so the ids of later rows shift down after a delete.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.activity_edit_actions_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The snapshot lists are filled once, on the first bind of any row while no new action has
		// been added: every action in list order, so they line up with mActions whatever order or
		// how often the rows are bound.
		actionClik = mActions.get(position);
		 if(null!=actionClik&&i==0&&!isNewAction()){
			 for (RuleAction snapshot : mActions) {
			   int onlyCondtionCompadIdCount =snapshot.getCompantId();
				 int onlyConditionDelayTimeCount =snapshot.getmDelayTime();
				 int onlyConditionstateCount =snapshot.getmFurnish_aim_stateId();
				 int onlyConditionLastTimeCount =snapshot.getmInsistTime();
				 onlyConditionCompadId.add(onlyCondtionCompadIdCount);
				 onlyConditionDelayTime.add(onlyConditionDelayTimeCount);
				 onlyConditionLastTime.add(onlyConditionLastTimeCount);
				 onlyConditionstate.add(onlyConditionstateCount);
				 TLog.v("初始化数据", "数据信息"+onlyCondtionCompadIdCount+onlyConditionDelayTimeCount+onlyConditionLastTimeCount+onlyConditionstateCount);
			 }
			 // With i nonzero, later binds, including those after notifyDataSetChanged, never
			 // append to the snapshot lists again.
			 i++;
				 TLog.v("初始化数据", "action数量="+mActions.size()+"compad数量="+onlyConditionCompadId.size()+"延迟时间数量="+onlyConditionDelayTime.size()+"持续时间数量="+onlyConditionLastTime.size()+"状态数量="+onlyConditionstate.size());
		 }
		if (null != actionClik) {
			// Returns null for an unknown id; the name hint is then not set, so a recycled row
			// keeps whatever hint it already had.
			Furniture furniture = Furniture.getFurniture(actionClik
					.getCompantId());
			TLog.v("RuleActionListAdapter > Furniture","获取终端" + actionClik.getCompantId()+";"+furniture);
			String rName = null;
			if (furniture != null) {
				String strName = furniture.getDeviceName();
				if (strName != null) {
					Room room = Room.getById(furniture.getDomainId());
					// A device without a room shows its name alone, as the device list does.
					rName = strName;
					if (room != null) {
						rName += "(" + room.getRoomName() + ")";
					}
					viewHolder.mFurnitureNameItem
							.setHint(rName);
				}
			}
			// rName and furniture are captured at bind time and serve as the baseline the listener
			// compares a new pick against.
			viewHolder.mFurnitureNameItem.setOnTouchListener(new TLOnNameItemClickListener(
							actionClik,
							viewHolder.mFurnitureNameItem,
							viewHolder.mImgName,position,furniture,rName,0));

			String strState = null;
			if (furniture != null) {
				 // The name comes from the device type plus the action's state id; a null or blank
				 // result leaves the hint unchanged.
				 strState = FurnitureStates.getStateName(
								furniture.getType(),
								actionClik.getmFurnish_aim_stateId());
				if ((strState != null) && (!strState.trim().equals(""))) {
					viewHolder.mFurnitureStateItem.setHint(strState);
				}
			}
			viewHolder.mFurnitureStateItem.setOnTouchListener(new TLOnStateItemClickListener(actionClik,
							viewHolder.mFurnitureStateItem,
							viewHolder.mImgState,position,furniture,strState,0));

			if(isMattressRull){
				//床垫取消持续推迟时间的设置
				viewHolder.lastTimePack.setVisibility(View.GONE);
				viewHolder.delayTimePack.setVisibility(View.GONE);
			} else {
				viewHolder.lastTimePack.setVisibility(View.VISIBLE);
				viewHolder.delayTimePack.setVisibility(View.VISIBLE);
				// The bind-time value as text, later compared with the typed value to decide
				// whether the row counts as edited.
				String time = String.valueOf(actionClik.getmDelayTime());
				viewHolder.mDelayTimeItem.setHint(String.valueOf(actionClik
						.getmDelayTime()));
				// A recycled row drops the watchers of the action it showed before, so typing
				// changes only the action it shows now.
				viewHolder.mDelayTimeItem.removeTextChangedListener(viewHolder.mDelayTimeWatcher);
				viewHolder.mDelayTimeWatcher = new TLTextWatcherOfDelayTime(
								actionClik,position,time);
				viewHolder.mDelayTimeItem.addTextChangedListener(viewHolder.mDelayTimeWatcher);

				String insTime = String.valueOf(actionClik.getmInsistTime());
				viewHolder.mInsistTimeItem.setHint(String.valueOf(actionClik
						.getmInsistTime()));
				viewHolder.mInsistTimeItem.removeTextChangedListener(viewHolder.mInsistTimeWatcher);
				viewHolder.mInsistTimeWatcher = new TLTextWatcherOfInsistTime(
								actionClik,position,insTime);
				viewHolder.mInsistTimeItem.addTextChangedListener(viewHolder.mInsistTimeWatcher);
				// Long-presses report only the row position to the callback; the adapter itself
				// does not change mIndexLongClicked here.
				viewHolder.mDelayTimeItem
						.setOnLongClickListener(new TLOnTextLongClickListener(
								position));
				viewHolder.mInsistTimeItem
						.setOnLongClickListener(new TLOnTextLongClickListener(
								position));
				// A plain tap hides only this row's delete button. mIndexLongClicked is not
				// cleared, so the next bind shows the button again.
				viewHolder.mDelayTime.setOnClickListener(new TLOnTextClickListener(
						position,viewHolder.mBtnDel));
				viewHolder.mInsistTime.setOnClickListener(new TLOnTextClickListener(
						position,viewHolder.mBtnDel));
			}

			// Only the row at mIndexLongClicked shows its delete button, and the button is set on
			// every bind so recycled rows do not keep a stale one.
			viewHolder.mBtnDel.setVisibility((mIndexLongClicked == position) ? View.VISIBLE
					: View.GONE);
			viewHolder.mBtnDel.setOnClickListener(new TLOnBtnDelClickListener(
					position));

			viewHolder.mFurnitureNameItem
					.setOnLongClickListener(new TLOnTextLongClickListener(
							position));
			viewHolder.mFurnitureStateItem
					.setOnLongClickListener(new TLOnTextLongClickListener(
							position));
			viewHolder.mFurnitureName
					.setOnClickListener(new TLOnTextClickListener(position,
							viewHolder.mBtnDel));
			viewHolder.mFurnitureState
					.setOnClickListener(new TLOnTextClickListener(position,
							viewHolder.mBtnDel));
		}

		return convertView;
	}

	/**
	 * Holds a row's views together with the watchers currently attached, so the next bind can
	 * detach exactly those.
	 */
	class ViewHolder {
		 EditText mFurnitureNameItem;
		View mImgName;
		EditText mFurnitureStateItem;
		 View mImgState;
		 EditText mDelayTimeItem;
		 EditText mInsistTimeItem;
		 TextWatcher mDelayTimeWatcher;
		 TextWatcher mInsistTimeWatcher;
		private Button mBtnDel;
		TextView mFurnitureName;
		TextView mFurnitureState;
		TextView mDelayTime;
		TextView mInsistTime;

		//床垫联动动作和解除动作的不同显示
		RelativeLayout delayTimePack;
		RelativeLayout lastTimePack;

		public ViewHolder(View parent) {
			mFurnitureNameItem = (EditText) parent.findViewById(R.id.devices_name);
			mImgName = parent.findViewById(R.id.img_devices_name);
			mFurnitureStateItem = (EditText) parent.findViewById(R.id.trigger_state);
			 mImgState = parent.findViewById(R.id.img_trigger_state);
			 mDelayTimeItem = (EditText) parent.findViewById(R.id.et_delay_time);
			 mInsistTimeItem = (EditText) parent.findViewById(R.id.et_last_time);

			mBtnDel = (Button) parent.findViewById(R.id.devices_del);

			mFurnitureName = (TextView) parent.findViewById(R.id.tv_devicename);
			mFurnitureState = (TextView) parent.findViewById(R.id.tv_triggerstate);
			mDelayTime = (TextView) parent.findViewById(R.id.tv_delay_time);
			mInsistTime = (TextView) parent.findViewById(R.id.tv_last_time);

			delayTimePack = (RelativeLayout) parent.findViewById(R.id.delay_time_pack);
			lastTimePack = (RelativeLayout) parent.findViewById(R.id.last_time_pack);

		}
	}

	/**
	 * 判断是否为整数
	 */
	public boolean isNumeric(String str) {
		// The explicit empty check is needed because [0-9]* also matches the empty string. For
		// example, "12" passes while "-3" and "1.5" fail. Long digit strings still pass and may
		// overflow int, which the callers catch.
		if(str.equals("")||str.equals("-")){
			return false;
			}
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			if (!isNum.matches()) {
			return false;
			}
			return true;
			}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so these
	 * toasts run there even when posted from the worker thread. Message 0 means no reply, 1 means
	 * success, 2 means an unlisted error, and 3 to 5 match the errors array.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(mActivity, "通讯失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {
				Toast.makeText(mActivity, "指定的规则不存在", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 4) {
				Toast.makeText(mActivity, "指定的规则下，不存在指定的规则动作",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				Toast.makeText(mActivity, "主机未登录", Toast.LENGTH_SHORT).show();
			}
		}
	};

	class TLOnBtnDelClickListener implements View.OnClickListener {
		private int mIndex;

		public TLOnBtnDelClickListener(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			// A position that no longer exists in the list is ignored.
			if ((mIndex >= 0) && (mIndex <= (mActions.size() - 1))) {
				 action = mActions.get(mIndex);
				 action.setMcount(1);
				 // The service id is looked up in ruleCondition by the action's rule id before the
				 // action is sent.
				 action.setmServiceId(ruleCondition.getServiceId(action.getmRuleId()));
				TLog.v(TAG, "清空后动作集合id的大小"+ RuleAction.getAllRuleActionId.size());

					// The send runs on its own thread because sendToHost sleeps for up to 24
					// seconds waiting for a reply.
					new Thread(new Runnable() { public void run() { sendToHost(mIndex); } }).start();

			}
		}
	}



	/**
	 * This blocks the calling thread, a worker, while it waits for the host's reply. It sends up
	 * to 4 times (count 0 to 3). After each send it polls 3 times, 2 seconds apart, so the worst
	 * case is 4 × 3 × 2 s = 24 s before message 0 is posted.
	 */
	private void sendToHost(final int index) {

				// This static value is set before every delete send.
				RuleAction.MSG_ID = 49;
				action.setUserName(User.getInstance().getmUserName());
				int count = 0;
				NetManager net = NetManager.getInstance();
				do {
					// 每次发送后最多等待3次、每次2秒；无应答则重发，共发送4次
					net.send(action);
					int i;
					// Any flag value other than 65535 ends the wait early.
					for (i = 0; i < 3; i++) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (RuleAction.mErrorFlag != 65535) {
							break;
						}
					}
					// i < 3 means the flag changed before the third wait ended. i == 3 means no
					// reply arrived, and the outer loop sends again.
					if (i < 3) {
						TLog.v("RuleActionListAdapter RuleAction.mErrorFlag", "" + RuleAction.mErrorFlag);
						// 删除成功后正常处理
						if (RuleAction.mErrorFlag == 0) {
							mActivity.runOnUiThread(new Runnable() { public void run() {
							TLog.v("RuleActionListAdapter mActions.size()", mActions.size() + "前");
							// Removing the same index from every parallel list keeps them aligned.
							// For example, with [A, B, C], deleting index 1 moves C and its
							// snapshot values together to index 1.
							mActions.remove(index);
							onlyConditionCompadId.remove(index);
							 onlyConditionDelayTime.remove(index);
							 onlyConditionLastTime.remove(index);
							 onlyConditionstate.remove(index);
							 RuleAction.getAllRuleActionId.remove(index);
							// Keeps the restore loop in resetActionContent within the shortened
							// snapshot lists.
							onlyEditcount--;
							TLog.v("RuleActionListAdapter mActions.size()", mActions.size() + "后");
							RuleAction.removeRuleAction(action);
							setIndexLongClicked(INDEX_LONG_CLICKED_INVALID);
							isDel = true;
							// The lists and the rows change on the thread that owns the views.
							notifyDataSetChanged();
							handler.sendEmptyMessage(1);
							} });

						}

						// 删除失败
						else if (RuleAction.mErrorFlag == errors[0]) {

							handler.sendEmptyMessage(3);
						} else if (RuleAction.mErrorFlag == errors[1]) {
							handler.sendEmptyMessage(4);
						} else if (RuleAction.mErrorFlag == errors[2]) {
							handler.sendEmptyMessage(5);
						} else {

							handler.sendEmptyMessage(2);
						}
						// Any reply, success or failure, ends the attempts with no further resend.
						return;
					}
				} while (++count <= 3);

		// Reached only after four sends in which the flag never changed.
		handler.sendEmptyMessage(0);
	}



	class TLOnTextClickListener implements View.OnClickListener {
		private int mIndex;
		private Button mBtnDel;

		public TLOnTextClickListener(int index,Button mBtnDel) {
			mIndex = index;
			this.mBtnDel=mBtnDel;
		}

		@Override
		public void onClick(View v) {
			mBtnDel.setVisibility(View.GONE);
		}

	}

	
	public void setIsMattressRull(boolean isMattressRull){
		this.isMattressRull = isMattressRull;
	}

	
	class TLOnTextLongClickListener implements View.OnLongClickListener {
		private int mIndex;

		public TLOnTextLongClickListener(int index) {
			mIndex = index;

		}

		@Override
		public boolean onLongClick(View v) {
			if (mItemLongClickCallback != null) {
				mItemLongClickCallback.onLongClick(mIndex);
			}
			// Returning true consumes the long-press, so no click follows it.
			return true;
		}

	}

	/**
	 * 功能: 实现延迟时间输入框实时监听
	 * 
	 */
	class TLTextWatcherOfDelayTime implements TextWatcher {
		RuleAction mAction;
		String time;
          int index;
		public TLTextWatcherOfDelayTime(RuleAction action,int index,String time) {
			mAction = action;
			this.index =index;
			this.time = time;
			TLog.v("RuleActionListAdapter-点击", "2"+":"+index);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty or non-digit text is stored as -1 and shows the toast; for example, "abc"
			// stores -1.
			String strTime = s.toString().trim();
			int seconds = -1;

			if (!isNumeric(strTime)) {
				mAction.setmDelayTime(seconds);
				t.show();
			} else {
				if (strTime != null) {
					try {
						// Overflowing input such as "9999999999" throws and is caught, so seconds
						// stays -1 and that value is stored.
						seconds = Integer.parseInt(strTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					t.cancel();
				}
				mAction.setmDelayTime(seconds);
				if(!time.equals("")&&!isNewAction()){
					// The comparison uses the number's text form, so typing "05" over a bound 5
					// gives "5" and is not marked as an edit.
					if(!time.equals(String.valueOf(seconds))){
						editItemMap.add(index);
						TLog.v("RuleActionListAdapter > Map", ":"+editItemMap.size());
					}
				}
			}
		}
	}

	/**
	 * 功能: 实现持续时间输入框实时监听
	 * 
	 */
	class TLTextWatcherOfInsistTime implements TextWatcher {
		RuleAction mAction;
		String time;
		int index;
		public TLTextWatcherOfInsistTime(RuleAction action,int index,String time) {
			mAction = action;
			this.index = index;
			this.time = time;
			TLog.v("RuleActionListAdapter-点击", "3"+":"+index);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String strTime = s.toString().trim();
			// Unlike the delay watcher, invalid text leaves the action unchanged and only shows
			// the toast. An overflowing number stores 0.
			int seconds = 0;

			if (!isNumeric(strTime)) {
				
				t.show();
			} else {
				if (strTime != null) {
					try {
						seconds = Integer.parseInt(strTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					t.cancel();
				}
				mAction.setmInsistTime(seconds);
				if(!time.equals("")&&!isNewAction()){
					// The comparison uses the raw text, so typing "05" over a bound 5 marks the
					// row as edited here, whereas the delay watcher would not.
					if(!time.equals(strTime)){
						editItemMap.add(index);
						TLog.v("RuleActionListAdapter > Map", ":"+editItemMap.size());
					}
				}
			}
		}
	}

	public interface TLOnActionItemClickCallback {
		public void onClick(int index);
	}

	/**
	 * Receives the position of the row whose field was long-pressed.
	 */
	public interface TLOnActionItemLongClickCallback {
		public void onLongClick(int index);
	}
	
	/**
	 * 还原联动
	 */
	public void resetActionContent(){
		
		
		if(mActions.size()>0){
			TLog.v("还原的数据", "onlyc="+onlyEditcount+"mactuonss="+mActions.size());
			// The loop restores only the first onlyEditcount positions. For example, with 3
			// actions and one delete, positions 0 and 1 are restored, and any position from
			// onlyEditcount onward is left as it is.
			for (int i=0;i<onlyEditcount;i++){
				if(mActions.get(i)!=null){
				actionClik=mActions.get(i);
				if(null!=actionClik){
					// The toast is shown once for each action restored.
					Toast.makeText(mActivity, "规则动作重置了", Toast.LENGTH_SHORT).show();
					actionClik.setCompantId(onlyConditionCompadId.get(i));
					actionClik.setmDelayTime( onlyConditionDelayTime.get( i));
					actionClik.setmInsistTime( onlyConditionLastTime.get(i));
					actionClik.setmFurnish_aim_stateId(onlyConditionstate.get(i));
				TLog.v("还原的数据","id="+String.valueOf(onlyConditionCompadId.get(i))+"dtime="+ String.valueOf(onlyConditionDelayTime.get(i))+ "ltime="+String.valueOf( onlyConditionLastTime.get(i))+ "state="+String.valueOf( onlyConditionstate.get(i)));
				}
				}
			}	
		} 
	}
	/**
	 * Opens a popup of the states for the action's current device and stores the picked state in
	 * the action.
	 */
	public class TLOnStateItemClickListener implements View.OnTouchListener{
		 RuleAction mAction;
		 TextView mView;
		 View mImgIcon;
		int index;
		Furniture f;
		String strState;
		int touchCount;

		public TLOnStateItemClickListener(RuleAction action, TextView view, View imgIcon, int index, Furniture furniture, String strState, int touchCount) {
			this.mAction = action;
			this.mView = view;
			this.mImgIcon = imgIcon;
			this.index = index;
			this.f = furniture;
			this.strState = strState;
			this.touchCount = touchCount;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// touchCount counts the events of one gesture. A down makes it 1, and the next event,
			// whether a move or an up, makes it 2 and opens the popup. An up resets it, so a drag
			// opens only one popup.
			touchCount++;

			if(touchCount == 2) {
				TLog.v("RuleActionListAdapter-点击", "1" + ":" + index);

				int compantId = mAction.getCompantId();

				// A device id of -1 means no device has been chosen for this action yet.
				if (compantId == -1) {
					Toast.makeText(mActivity, "请先选择触发设备",
							Toast.LENGTH_LONG).show();
					if(event.getAction() == MotionEvent.ACTION_UP) {
						touchCount = 0;
					}
					return false;
				}

				Furniture furniture = Furniture.getFurniture(compantId);
				if (furniture == null) {
					Toast.makeText(mActivity, "请先选择触发设备",
							Toast.LENGTH_LONG).show();
					if(event.getAction() == MotionEvent.ACTION_UP) {
						touchCount = 0;
					}
					return false;
				}

				final String[] states = FurnitureStates.getStates(furniture
						.getType());
				TLog.v(TAG, "动作设备类型=" + furniture.getType());
				assert states != null;
				final PopListView pops = new PopListView(mActivity, states);
				pops.getmListView().setOnItemClickListener(
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								String state = states[position];
								mView.setText(state);
								// The stored state id is the popup position, so it relies on the
								// states array order matching the state ids.
								mAction.setmFurnish_aim_stateId(position);
								if (null != f) {
									if (!isNewAction()) {
										// strState is null when no state name was found at bind
										// time; any picked state then counts as an edit.
										if (!state.equals(strState)) {
											editItemMap.add(index);
											TLog.v("RuleActionListAdapter > Map", ":" + editItemMap.size());
										}
									}
								}
								if (pops.getPopupWindow().isShowing()) {
									pops.getPopupWindow().dismiss();
								}
							}

						});
				pops.setOnDismissListener(new PopListView.TLOnDismissListener() {

					@Override
					public void onDismiss() {
						Functions.rotateImage(mImgIcon, true);
					}

				});
				pops.showAsDropDown(mView);
				Functions.rotateImage(mImgIcon, false);
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				touchCount = 0;
			}
			// Returning false leaves the touch to the EditText's normal handling.
			return false;
		}
	}
//监听动作id点击事件
	public class TLOnNameItemClickListener implements View.OnTouchListener{
	 RuleAction mAction;
	 TextView mView;
	View	mImgIcon;
		int index;
		Furniture f;
		String rName;
		int touchCount;

	/**
	 * Opens a popup of candidate devices and stores the picked device id in the action, applying
	 * the same second-event gesture rule as the state listener.
	 */
	public TLOnNameItemClickListener(RuleAction action, TextView view, View imgIcon, int index, Furniture furniture, String rName, int touchCount) {
			this.mAction = action;
			this.mView = view;
			this.mImgIcon = imgIcon;
			this.index = index;
			this.f = furniture;
			this.rName = rName;
			this.touchCount = touchCount;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchCount++;
			if(touchCount == 2) {
				TLog.v("RuleActionListAdapter-点击", "0" + ":" + index);
				final List<Furniture> furnitures = Furniture.getInitiativeFurnitures();
				assert furnitures != null;

				final PopListView pop = new PopListView(mActivity, furnitures);
				pop.getmListView().setOnItemClickListener(
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
													int position, long id) {
								Furniture furniture = furnitures.get(position);
								String name = furniture.getDeviceName();
								// The check runs against the snapshot ids, meaning the devices the
								// actions had when first bound, not their current devices. For
								// example, if action 0 was first bound to device 7, picking 7 for
								// any row is refused.
								for (int i = 0; i < onlyConditionCompadId.size(); i++) {
									TLog.v(TAG, "选择的设备cid=" + furniture.getCompantId() + "已设置的设备cid=" + onlyConditionCompadId.get(i));
									if (furniture.getCompantId() == onlyConditionCompadId.get(i)) {
										Toast.makeText(mActivity, "改设备已绑定动作，请选择其他设备", Toast.LENGTH_SHORT).show();
										return;
									}
								}
								Room room = Room.getById(furniture.getDomainId());
								// A device without a room is refused: the toast shows, nothing
								// changes and the popup stays open.
								if (room == null) {
									Toast.makeText(mActivity, "设备未绑定房间", Toast.LENGTH_SHORT).show();
									TLog.v("RuleActionListAdapter > room", "room == null");
								} else {
									name += ("(" + room.getRoomName() + ")");
									mView.setText(name);
									// The device id changes while the state id stays as before, so
									// the old state may not suit the new device type.
									mAction.setCompantId(furnitures.get(position).getCompantId());
									TLog.v(TAG, "动作设备cid=" + furnitures.get(position).getCompantId());
									if (null != f) {
										if (!isNewAction()) {
											// rName is null when the bound furniture had no name;
											// any picked device then counts as an edit.
											if (!name.equals(rName)) {
												editItemMap.add(index);
												TLog.v("RuleActionListAdapter > Map", ":" + editItemMap.size());
											}
										}
									}
									if (pop.getPopupWindow().isShowing()) {
										pop.getPopupWindow().dismiss();
									}
								}
							}

						});
				pop.setOnDismissListener(new PopListView.TLOnDismissListener() {

					@Override
					public void onDismiss() {
						Functions.rotateImage(mImgIcon, true);
					}

				});
				pop.showAsDropDown(mView);
				Functions.rotateImage(mImgIcon, false);
			}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					touchCount = 0;
				}


			// Returning false leaves the touch event to the EditText.
			return false;
		}
	}
}
