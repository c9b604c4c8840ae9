/*
 * Drives a form that either creates an automation rule or edits an existing one. A rule is a
 * trigger condition (name, on/off state, trigger device, trigger state and active time window)
 * plus a list of actions shown through RuleActionListAdapter. onCreate reads the rule id from the
 * intent, and init binds the views; initRuleContent then fills the condition fields before it
 * builds the action adapter. save validates the form and sends the condition and the new or edited
 * actions to the host through NetManager on worker threads. Each sender polls a static error flag
 * and posts an outcome code to the Handler, which shows the result and, when editing, writes the
 * saved snapshot (the only* fields) back into the rule if a request fails or the form is
 * cancelled.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.RuleActionListAdapter;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.Furniture;
import com.ralvalia.yfq.IntelligentPension.client.data.FurnitureStates;
import com.ralvalia.yfq.IntelligentPension.client.data.Room;
import com.ralvalia.yfq.IntelligentPension.client.data.RuleAction;
import com.ralvalia.yfq.IntelligentPension.client.data.RuleCondition;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.PopListView;
import com.ralvalia.yfq.IntelligentPension.client.ui.Family_Rule;
import com.ralvalia.yfq.IntelligentPension.client.utils.Functions;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.view.NoScrollListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 添加规则的activity
 */
public class AddRuleActivity extends Activity implements View.OnClickListener
{
    /**
     * Log tag used by isConditionFinished and isActionFinished when a field fails a check.
     */
    private static final String       TAG                      = "AddRuleActivity";

    /**
     * Active flag stored on the rule when editing began. chenkRuleCondition compares isActive
     * against it to detect a toggle change; it stays false when adding.
     */
    private boolean                   active;

    private Activity                  mActivity;

    private Dialog                    dialog;

    /**
     * isAddRule overwrites this flag on every call (false when adding, true when editing), so it
     * only holds a value set elsewhere until the next isAddRule call.
     */
    private boolean                   isActionViewShow         = false;   // 开始默认不显示规则动作

    /**
     * Set by save when at least one of the three edit requests is started; if it is still false
     * afterwards, save reports that nothing changed.
     */
    private boolean                   isRullOrActionChanged    = false;

    /**
     * List view that hosts the actions; lastIndexHandler scrolls it to the newest row.
     */
    private NoScrollListView          mActionsListView;

    /**
     * Adapter over mRuleActions. It also provides resetActionContent, which the cancel, back and
     * failure paths call to discard action edits.
     */
    private RuleActionListAdapter     mActionAdapter;

    /**
     * Actions of the rule in display order. The adapter shows the same list, and chenkRuleAction
     * uses the keys of RuleActionListAdapter.editItemMap as indexes into it.
     */
    private List<RuleAction>          mRuleActions;

    /**
     * Condition being built or edited. Its setters are called as the user types or picks values.
     * When editing it is the object returned by RuleCondition.getRuleCondition, and
     * resetEditAndAddMsg writes the snapshot back into it.
     */
    private RuleCondition             mRuleCondition;

    /**
     * Device chosen as the trigger; its type selects the list of trigger states. It must be
     * non-null before the state popup opens and before isConditionFinished or chenkRuleCondition
     * reach their state checks.
     */
    private Furniture                 mConditonFurniture;

    /**
     * Label of the chosen trigger device, which is the device name followed by the room in
     * parentheses when the device has one. It starts as the field's hint and is replaced on each
     * pick, and chenkRuleCondition counts the device as changed when the two differ.
     */
    private String                    mTriggerDeviceShowName;

    /**
     * Index of the chosen trigger state in FurnitureStates.getStates for the device type; the same
     * number is stored as the rule's target state id.
     */
    private int                       mConditonFurnitureStateId;

    /**
     * -1 marks a new rule; any other value is the id of the rule being edited. isAddRule tests
     * only this field.
     */
    private int                       mRuleId                  = -1;
    // 添加规则的规则Id

    private int                       extra;                                 // 规则id，mRuleId==extra；
                                                                              // -1代表添加规则

    private short[]                   errors                   =
                                                                       { 0x0020, 0x0012,
            0x0003, 0x001f, 0x002a, 0x0004, 0x0030, 0x002b, 0x002c, 0x000e,
            0x002e, 0x002f, 0x0035, 0x002e, 0x002f, 0x0031, 0x0032, 0x002d,
            0x0039                   };
    /**
     * Shared NetManager used by all three senders. The senders learn the outcome by polling the
     * static mErrorFlag fields, not from a return value of send.
     */
    private NetManager                net                      = NetManager
                                                                       .getInstance();
    /**
     * True when the trigger device is treated as the mattress. When editing, that is a device with
     * domain id 0 and no room; when picking, it is a device whose label equals the mattress name.
     * Mattress rules skip the delay and duration checks in isActionFinished, and the adapter is
     * told of the mode.
     */
    private boolean                   isMattressRull;

    /**
     * Start time stored on the rule when editing began, in seconds since midnight;
     * chenkRuleCondition compares star against it.
     */
    private int                       hinitStar;

    /**
     * End time stored on the rule when editing began, in seconds since midnight;
     * chenkRuleCondition compares stop against it.
     */
    private int                       hinitStop;

    /**
     * Working active state toggled by the user and written to the rule by save. It starts true
     * and, when editing, init sets it to the stored state.
     */
    private boolean                   isActive                 = true;

    /**
     * Start time parsed from the start field, in seconds since midnight. A value of 0 means either
     * nothing has been parsed yet or midnight, and chenkRuleCondition compares times only when
     * both star and stop are non-zero.
     */
    private int                       star;

    /**
     * End time parsed from the end field, in seconds, with the same 0 rule as star.
     */
    private int                       stop;

    /** 规则名称 **/
    EditText                          mRuleName;

    /** 规则状态 **/
    ToggleButton                      mRuleState;

    /** 触发设备 **/
    EditText                          mTriggerDevice;

    /** 触发状态 **/
    EditText                          mTriggerState;

    /** 启动时间 **/
    EditText                          mTriggerTime0;

    /** 截至时间 **/
    EditText                          mTriggerTime1;

    /** 新增动作 */
    Button                            btnActionAdd;

    /**
     * Trimmed text of the name field; when editing and before any typing, it holds the stored
     * name. save copies it into the rule. When adding it is null until the user types.
     */
    private String                    strName;

    /**
     * Toast helper used by the Handler, built during field initialisation with this activity as
     * its context.
     */
    ShowToast                         show                     = new ShowToast(
                                                                       this);

    /**
     * Stored active flag for the snapshot that resetEditAndAddMsg restores on cancel, back key or
     * a failed save. The toggle listener refreshes it from the rule on each click.
     */
    private boolean                   onlyIsActive;

    /**
     * Stored start time in seconds for the snapshot. It is set only when initRuleCondition reaches
     * the time hints; otherwise it keeps its default of 0.
     */
    private int                       onlyStartTime;

    /**
     * Stored end time in seconds for the snapshot, set together with onlyStartTime.
     */
    private int                       onlyEndTime;

    /**
     * Stored rule name for the snapshot; the same value is shown as the name field's hint.
     */
    private String                    onlyRullName;

    /**
     * Stored trigger component id for the snapshot.
     */
    private int                       onlyCompandId;

    /**
     * Name of the trigger state: the stored one when editing, then the last one picked.
     * isConditionFinished requires it to equal the name derived from the device type and the
     * rule's state id.
     */
    private String                    onlyRullConditionState;

    /**
     * Stored target state id for the snapshot.
     */
    private int                       onlyFurnish_aim_stateId;

    /**
     * Label of the stored trigger device, used only to set the device field's hint when editing.
     */
    private String                    name;

    /**
     * Hour captured when the form opened, and the starting hour of both time pickers. The picker
     * callbacks receive their own hourOfDay and minute parameters, so this field and minute are
     * assigned only in init.
     */
    private int                       hourOfDay;

    private int                       minute;

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread while
     * the sender threads post codes to it. Every code from 0 to 22 shows one toast and dismisses
     * the progress dialog; 1, 20 and 21 are the success codes.
     */
    public Handler                    handler                  = new Handler() {
                                                                   @Override
                                                                   public void handleMessage(
                                                                           Message msg)
                                                                   {

                                                                       // When editing, every code other than 1, 20 and 21
                                                                       // restores the rule from the snapshot and resets the
                                                                       // adapter's action content, so the form's changes do
                                                                       // not stay in the rule after a failed or rejected
                                                                       // request.
                                                                       if ( msg.what != 1
                                                                               && !isAddRule()
                                                                               && msg.what != 20
                                                                               && msg.what != 21 )
                                                                       {
                                                                           resetEditAndAddMsg();
                                                                           mActionAdapter
                                                                                   .resetActionContent();
                                                                       }

                                                                       if ( msg.what != 20
                                                                               && !isAddRule()
                                                                               && msg.what != 1 )
                                                                       {
                                                                           if ( msg.what != 21 )
                                                                           {

                                                                               if ( msg.what != 22 )
                                                                               {

                                                                               }
                                                                           }
                                                                       }

                                                                       // 0 is posted by a sender after its fourth send went
                                                                       // without a reply.
                                                                       if ( msg.what == 0 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "通信失败")
                                                                                   .show();
                                                                           // dialog is assigned in save before any request
                                                                           // thread starts, so it is set by the time a code
                                                                           // arrives.
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 1 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "保存成功")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 2 )
                                                                       {
                                                                           // 2 is the fallback for any non-zero reply code that
                                                                           // the sender does not map to a more specific
                                                                           // message.
                                                                           show
                                                                                   .getToast(
                                                                                           "保存失败")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 3 )
                                                                       {
                                                                           // Codes 3 to 19 come from reply codes matched
                                                                           // against entries of the errors table; each sender
                                                                           // method shows which entry maps to which code.
                                                                           show
                                                                                   .getToast(
                                                                                           "不存在指定序列号的主机")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 4 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "账号不存在")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 5 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "该账号已被注销")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 6 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "账号未与任何主机关联")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 7 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "指定的账号和指定的主机没有关联关系")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 8 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "该账号权限不够")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 9 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "指定的规则ID不合法")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 10 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "在指定的主机中，已存在该规则ID")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 11 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "规则所属服务项不存在")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 12 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "指定nodeId的设备不存在")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 13 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "同一规则下，已存在指定的动作ID")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 14 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "规则动作延时时间不合法")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 15 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "主机未登录")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 16 )
                                                                       {
                                                                           // 16 and 17 carry the same texts as 13 and 14 and
                                                                           // are posted by sendActionToHost.
                                                                           show
                                                                                   .getToast(
                                                                                           "同一规则下，已存在指定的动作ID")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 17 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "规则动作延时时间不合法")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 18 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "指定的规则不存在")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 19 )
                                                                       {
                                                                           show
                                                                                   .getToast(
                                                                                           "规则生效的起始时间与结束时间相同")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 20 )
                                                                       {
                                                                           // 添加动作成功
                                                                           mActionAdapter
                                                                                   .notifyDataSetChanged();
                                                                           // Success of sendActionToHost. lastIndexHandler
                                                                           // already appended the new actions to mRuleActions,
                                                                           // so refreshing the adapter is enough.
                                                                           show
                                                                                   .getToast(
                                                                                           "添加动作成功")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 21 )
                                                                       {
                                                                           // 修改动作成功
                                                                           mActionAdapter
                                                                                   .notifyDataSetChanged();
                                                                           // Success of sendUpdateActionToHost; the edits were
                                                                           // made on the listed actions themselves, so only a
                                                                           // redraw is needed.
                                                                           show
                                                                                   .getToast(
                                                                                           "修改动作成功")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                       else if ( msg.what == 22 )
                                                                       {
                                                                           // 动作id不合法
                                                                           mActionAdapter
                                                                                   .notifyDataSetChanged();
                                                                           // 22 reports a rejected action id from either action
                                                                           // sender. When editing, the first block has already
                                                                           // restored the rule before this toast.
                                                                           show
                                                                                   .getToast(
                                                                                           "动作id不合法")
                                                                                   .show();
                                                                           dialog
                                                                                   .dismiss();
                                                                       }
                                                                   }
                                                               };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TLApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_edit_rule);
        AbViewUtil.scaleContentView((ScrollView) findViewById(R.id.addrule_activity_package));
        mActivity = this;
        // The rule id arrives in the "devicebj" extra, where -1 means add and any other value is
        // the id to edit. A missing extra yields 0, which is treated as editing rule 0.
        extra = getIntent().getIntExtra("devicebj", 0);
        TLog.v("chenkRuleCondition extra:", extra + ";");
        mRuleId = extra;
        TLog.v("chenkRuleCondition extra_>:", mRuleId + ";");

        // init runs after mRuleId is set, because it and every helper choose between add and edit
        // through isAddRule.
        init();
    }

    private void init()
    {
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // 解析Id，判断是添加还是编辑?
        if ( extra == -1 )
        {
            // New rule: a blank condition whose id is the first free one from
            // RuleCondition.getNewRuleId. mRuleId stays -1, so the screen still runs in add mode
            // while the condition carries the real id.
            tv_title.setText("添加规则");
            mRuleCondition = new RuleCondition((short) 0);
            // 获取可用规则Id，作为新建规则的Id
            int newRuleId = RuleCondition.getNewRuleId(0);
            mRuleCondition.setmRuleId((short) newRuleId);

        }
        else
        {
            tv_title.setText("编辑添加");
            // Edit: load the stored condition by id.
            mRuleCondition = RuleCondition.getRuleCondition(mRuleId);
            TLog.v("chenkRuleCondition mRuleId:", mRuleId + ";"
                    + mRuleCondition);

            if ( mRuleCondition == null )
            {
                // An unknown id returns before any field or listener is bound, which leaves the
                // view fields and mActionAdapter null.
                return;
            }
            // The stored state is kept three ways: active as the baseline for change detection,
            // onlyIsActive as the restore value and isActive as the working value.
            active = mRuleCondition.ismRule_IsActive();
            onlyIsActive = active;
            isActive = active;
            TLog.v("chenkRuleCondition active", "active:" + active
                    + "mRuleId:" + mRuleId);
        }
        mRuleName = (EditText) findViewById(R.id.et_rule_name);
        mRuleState = (ToggleButton) findViewById(R.id.tb_rule_state);
        mTriggerDevice = (EditText) findViewById(R.id.et_devices_trigger);
        mTriggerState = (EditText) findViewById(R.id.et_trigger_state);
        mTriggerTime0 = (EditText) findViewById(R.id.et_trigger_time0);
        mTriggerTime1 = (EditText) findViewById(R.id.et_trigger_time1);
        btnActionAdd = (Button) findViewById(R.id.btn_action_add);
        Button rule_sure = (Button) findViewById(R.id.btn_rule_sure);
        Button rule_cancle = (Button) findViewById(R.id.btn_rule_cancle);
        rule_sure.setOnClickListener(this);
        rule_cancle.setOnClickListener(this);
        btnActionAdd.setOnClickListener(this);

        // Must run after the views are looked up, because initRuleCondition writes their hints and
        // installs listeners on them.
        initRuleContent();
        // Current time, used as the starting point of both time pickers.
        Calendar c = Calendar.getInstance();
        hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // onTouch fires for every event of a gesture. A plain tap gives ACTION_DOWN (count 1) then
        // ACTION_UP (count 2), so the picker opens once per tap, and the count resets on the up
        // event. Returning false lets the EditText handle the touch as usual.
        mTriggerTime0.setOnTouchListener(new View.OnTouchListener()
        {
            int touchCount;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                touchCount++;
                if ( touchCount == 2 )
                {
                    final TimePickerDialog timePickerDialog = new TimePickerDialog(
                            mActivity, new TimePickerDialog.OnTimeSetListener()
                            {

                                @Override
                                public void onTimeSet(TimePicker view,
                                        int hourOfDay, int minute)
                                {
                                    // Pads each part to two digits, so 7 and 5 become "07:05".
                                    // save parses the text at fixed positions 0-2 and 3-5 and
                                    // depends on this HH:MM form.
                                    String hour = null;
                                    if ( hourOfDay < 10 )
                                    {
                                        hour = "0" + hourOfDay;
                                    }
                                    else
                                    {
                                        hour = hourOfDay + "";
                                    }
                                    String minu = null;
                                    if ( minute < 10 )
                                    {
                                        minu = "0" + minute;
                                    }
                                    else
                                    {
                                        minu = minute + "";
                                    }
                                    mTriggerTime0.setText(hour + ":" + minu);
                                }
                            }, hourOfDay, minute, true);
                    timePickerDialog.show();
                }

                if ( event.getAction() == MotionEvent.ACTION_UP )
                {
                    touchCount = 0;
                }
                return false;
            }
        });

        // Same second-event opening logic as the start field, but it writes the end time.
        mTriggerTime1.setOnTouchListener(new View.OnTouchListener()
        {
            int touchCount;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                touchCount++;
                if ( touchCount == 2 )
                {
                    final TimePickerDialog timePickerDialog = new TimePickerDialog(
                            mActivity, new TimePickerDialog.OnTimeSetListener()
                            {

                                @Override
                                public void onTimeSet(TimePicker view,
                                        int hourOfDay, int minute)
                                {
                                    String hour = null;
                                    if ( hourOfDay < 10 )
                                    {
                                        hour = "0" + hourOfDay;
                                    }
                                    else
                                    {
                                        hour = hourOfDay + "";
                                    }
                                    String minu = null;
                                    if ( minute < 10 )
                                    {
                                        minu = "0" + minute;
                                    }
                                    else
                                    {
                                        minu = minute + "";
                                    }
                                    mTriggerTime1.setText(hour + ":" + minu);
                                }
                            }, hourOfDay, minute, true);
                    timePickerDialog.show();
                }

                if ( event.getAction() == MotionEvent.ACTION_UP )
                {
                    touchCount = 0;
                }
                return false;
            }
        });



    }

    private void initRuleContent()
    {
        // The condition goes first because, when editing, it sets isMattressRull, which
        // initRuleAction passes to the adapter it creates.
        initRuleCondition(mRuleCondition);
        initRuleAction();
    }
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
        case R.id.btn_action_add:
            // Adding needs a trigger device before any action; editing allows actions at once.
            // isAddRule also resets isActionViewShow, which is then forced to true here.
            if ( isAddRule() && mConditonFurniture == null )
            {
                Toast.makeText(mActivity, "请先设置触发设备", Toast.LENGTH_SHORT)
                        .show();
            }
            else
            {
                isActionViewShow = true;
                actionAddHandler();
            }
            break;
        case R.id.btn_rule_sure:
            TLog.v("RuleEditActivity->", "确定");
            save();
            break;
        case R.id.btn_rule_cancle:
            // Cancel while editing writes the snapshot back into the rule and resets the adapter's
            // action content, discarding edits made on this form.
            if ( !isAddRule() )
            {
                resetEditAndAddMsg();
                mActionAdapter.resetActionContent();
            }
            finish();
            break;
        case R.id.ll_back:
            // The back arrow restores the same way as the cancel button before closing.
            if ( !isAddRule() )
            {
                resetEditAndAddMsg();
                mActionAdapter.resetActionContent();
            }
            finish();
            break;
        default:
            break;
        }
    }

    private void actionAddHandler()
    {
        // Delegates to lastIndexHandler, which validates the existing actions before it appends
        // one.
        lastIndexHandler();
    }

    private void initRuleCondition(RuleCondition ruleCondition)
    {
        // The toggle's background is set by hand: off when adding, the stored state when editing.
        final ToggleButton btnToggle = (ToggleButton) findViewById(R.id.tb_rule_state);
        if ( isAddRule() )
        {
            btnToggle.setBackgroundResource(R.drawable.toggle_off_icon);
        }
        else
        {
            btnToggle.setBackgroundResource(ruleCondition.ismRule_IsActive() ? R.drawable.toggle_on_icon
                    : R.drawable.toggle_off_icon);
        }

        btnToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isActive is recomputed from the rule's stored flag on each click and then
                // negated, and that flag changes only in save and resetEditAndAddMsg. Repeated
                // clicks therefore keep showing the opposite of the stored state: stored off gives
                // on after the first click, and still on after the second.
                isActive = mRuleCondition.ismRule_IsActive();
                onlyIsActive = mRuleCondition.ismRule_IsActive();
                isActive = !isActive;
                btnToggle
                        .setBackgroundResource(isActive ? R.drawable.toggle_on_icon
                                : R.drawable.toggle_off_icon);
            }
        });

        // The stored name goes into the hint rather than the text, so chenkRuleCondition can
        // compare the rule's current name with it.
        if ( !isAddRule() )
        {
            String ruleName = mRuleCondition.getmRuleName();
            onlyRullName = ruleName;
            strName = ruleName;
            if ( ruleName != null )
            {
                TLog.v("nameofrull", "点击的编辑规则的名字" + ruleName);
                mRuleName.setHint(ruleName);
            }
        }

        mRuleName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit writes the trimmed text straight into the condition. Clearing the
                // field leaves an empty name, which isConditionFinished rejects.
                strName = s.toString().trim();
                mRuleCondition.setmRuleName(strName);
            }
        });
        // 设置触发设备
        if ( !isAddRule() )
        {
            // 获取触发设备则获取该设备的Id,遍历设备列表，显示设备名称
            if ( mRuleCondition.getCompantId() == -1 )
            {
                // A component id of -1 means no trigger device is stored. Returning here skips the
                // device and state listeners and the time hints below.
                TLog.v("RuleEditActivity mRuleCondition.getmFurnishId()",
                        "mRuleCondition.getmFurnishId() == 0");
                return;
            }
            // Look up the trigger device and remember its component id for the snapshot.
            mConditonFurniture = Furniture.getFurniture(mRuleCondition
                    .getCompantId());
            onlyCompandId = mRuleCondition.getCompantId();
            if ( mConditonFurniture == null )
            {
                TLog.v("RuleEditActivity mConditonFurniture",
                        "mConditonFurniture == null");
                // If the device is missing from Furniture, setup stops here, as in the -1 case
                // above.
                return;
            }

            // Domain id 0 with no room is the mattress case, and the label is the bare device
            // name. A non-zero domain id without a matching room stops setup. Otherwise the label
            // is name plus room, e.g. "Lamp(Bedroom)".
            int roomId = mConditonFurniture.getDomainId();
            Room room = Room.getById(roomId);
            if ( room == null && roomId != 0 )
            {
                TLog.v("AddRuleActivity > initRuleCondition", "找不到ID为"
                        + mConditonFurniture.getDomainId() + "的房间");
                return;
            }
            else if ( room == null && roomId == 0 )
            {
                isMattressRull = true;
                name = mConditonFurniture.getDeviceName();
            }
            else
            {
                name = mConditonFurniture.getDeviceName() + "(" + room.getRoomName()
                        + ")";
            }

            TLog.v("编辑设备时设备的名字", "名字==" + name + strName);

            mTriggerDevice.setHint(name);
        }

        final View imgIconName = findViewById(R.id.img_devices_trigger_xiala);
        // Baseline for the device change check: the hint set above when editing, or the layout's
        // hint when adding. Each pick overwrites it with the new label.
        mTriggerDeviceShowName = mTriggerDevice.getHint().toString();
        mTriggerDevice.setOnTouchListener(new View.OnTouchListener()
        {
            int touch_flag;

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Opens the device list on the second touch event of a gesture, like the time
                // fields; the count resets on ACTION_UP.
                touch_flag++;
                if ( touch_flag == 2 )
                {
                    // Candidate trigger devices come from
                    // Furniture.getpassiveFurnituresObtainMattress. With none, a toast is shown
                    // and no popup opens.
                    final List<Furniture> furnitures = Furniture
                            .getpassiveFurnituresObtainMattress();
                    if ( furnitures.isEmpty() )
                    {
                        Toast.makeText(mActivity, "为empty", Toast.LENGTH_SHORT).show();
                        if ( event.getAction() == MotionEvent.ACTION_UP )
                        {
                            touch_flag = 0;
                        }
                        return false;
                    }

                    final PopListView pop = new PopListView(mActivity, furnitures);
                    pop.getmListView().setOnItemClickListener(
                            new AdapterView.OnItemClickListener()
                            {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int index, long id)
                                {

                                    // Guards against a row index beyond the list captured when the
                                    // popup opened.
                                    if ( index > furnitures.size() - 1 )
                                    {
                                        TLog.v("AddRuleActivity > initRuleCondition", "下标越界了");
                                        return;
                                    }
                                    // The device field is replaced before the room check. A return
                                    // below therefore leaves mConditonFurniture on the new device
                                    // while the field text and the rule's component id keep their
                                    // old values.
                                    mConditonFurniture = furnitures.get(index);
                                    mTriggerDeviceShowName = mConditonFurniture
                                            .getDeviceName();
                                    TLog.v("mTriggerDevice > room", "room:"+mConditonFurniture.getDomainId()+";--"+mTriggerDeviceShowName);
                                    // Devices with domain id 0 get no room suffix; any other
                                    // device must resolve to a room, or the pick stops with a
                                    // toast.
                                    if (mConditonFurniture.getDomainId() != 0) {

                                    final Room room = Room.getById(mConditonFurniture.getDomainId());
                                    if ( room == null )
                                    {
                                        Toast.makeText(mActivity, "设备未绑定房间", Toast.LENGTH_SHORT).show();
                                        TLog.v("mTriggerDevice > room", "room == null");
                                        return;
                                    }
                                    
                                    mTriggerDeviceShowName += "(" +room.getRoomName()+ ")";
                                    
                                    }

                                    // 智能床垫作为触发设备时为床垫规则
                                    if ( mTriggerDeviceShowName
                                            .equals("智能床垫") )
                                    {
                                        // The label is compared after any room suffix has been
                                        // added, so only a domain-id-0 device named exactly the
                                        // mattress name marks a mattress rule. Any other pick
                                        // clears the flag.
                                        isMattressRull = true;

                                    }
                                    else
                                    {
                                        isMattressRull = false;

                                    }

                                    // 规则动作显示
                                    if ( isActionViewShow )
                                    {
                                        // The flag reaches the adapter here only while the action
                                        // list is shown; lastIndexHandler passes it again whenever
                                        // an action is added.
                                        mActionAdapter.setIsMattressRull(isMattressRull);
                                        mActionAdapter.notifyDataSetChanged();
                                    }
                                    int cid = furnitures.get(index)
                                            .getCompantId();

                                    // The rule takes the picked device's component id. The state
                                    // id is not reset here, so a previously picked state stays
                                    // attached to the new device until isConditionFinished
                                    // compares their names.
                                    mTriggerDevice
                                            .setText(mTriggerDeviceShowName);
                                    TLog.v("AddRuleActivity > initRuleCondition ",
                                            "选择的组件ID:" + furnitures.get(index).getCompantId());
                                    // 设置新规则的设备
                                    mRuleCondition.setCompantId(furnitures
                                            .get(index).getCompantId());
                                    Log.d("zujianID", "设备组件ID为2"+cid);

                                    // 隐藏popup
                                    if ( pop.getPopupWindow().isShowing() )
                                    {
                                        pop.getPopupWindow().dismiss();
                                    }
                                }
                            });
                    pop.setOnDismissListener(new PopListView.TLOnDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            // The arrow icon turns one way when the list opens and back when it is
                            // dismissed.
                            Functions.rotateImage(imgIconName, true);
                        }
                    });
                    // 显示popup窗口
                    pop.showAsDropDown(mTriggerDevice);
                    Functions.rotateImage(imgIconName, false);
                }
                if ( event.getAction() == MotionEvent.ACTION_UP )
                {
                    touch_flag = 0;
                }
                return false;
            }
        });


        // 设置触发状态
        if ( !isAddRule() && mConditonFurniture != null )
        {
            // Edit mode with a known device: the stored state becomes the hint and also
            // onlyRullConditionState, the expected name in isConditionFinished.
            mConditonFurnitureStateId = mRuleCondition
                    .getmFurnish_aim_stateId();
            onlyFurnish_aim_stateId = mConditonFurnitureStateId;
            onlyRullConditionState = FurnitureStates.getStateName(
                    mConditonFurniture.getType(), mConditonFurnitureStateId);
            mTriggerState.setHint(FurnitureStates.getStateName(
                    mConditonFurniture.getType(), mConditonFurnitureStateId));
        }

        final View imgIconState = findViewById(R.id.img_trigger_state_xiala);
        mTriggerState.setOnTouchListener(new View.OnTouchListener()
        {
            int touchCount;

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                touchCount++;
                if ( touchCount == 2 )
                {
                    // States depend on the device type, so a device must be chosen first. An
                    // early return still resets the count on ACTION_UP, so the next tap counts anew.
                    if ( mConditonFurniture == null )
                    {
                        Toast.makeText(mActivity, "请先选择触发设备",
                                Toast.LENGTH_LONG).show();
                        if ( event.getAction() == MotionEvent.ACTION_UP )
                        {
                            touchCount = 0;
                        }
                        return false;
                    }
                    TLog.v("AddRuleActivity", "弹出设备状态窗口"
                            + mConditonFurniture.getType());
                    // States depend on the device type; a null list for the type means no popup.
                    final String[] states = FurnitureStates
                            .getStates(mConditonFurniture.getType());
                    if ( states == null )
                    {
                        if ( event.getAction() == MotionEvent.ACTION_UP )
                        {
                            touchCount = 0;
                        }
                        return false;
                    }
                    final PopListView pops = new PopListView(mActivity, states);
                    pops.getmListView().setOnItemClickListener(
                            new AdapterView.OnItemClickListener()
                            {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int index, long id)
                                {
                                    // The row index becomes the target state id, so picking row 2
                                    // stores id 2 and the name states[2].
                                    String state = states[index];
                                    onlyRullConditionState = state;
                                    mTriggerState.setText(state);
                                    // 设置规则的动作状态

                                    mConditonFurnitureStateId = index;
                                    mRuleCondition
                                            .setmFurnish_aim_stateId(index);
                                    // 隐藏popup
                                    if ( pops.getPopupWindow().isShowing() )
                                    {
                                        pops.getPopupWindow().dismiss();
                                    }
                                }
                            });
                    pops.setOnDismissListener(new PopListView.TLOnDismissListener()
                    {

                        @Override
                        public void onDismiss()
                        {
                            Functions.rotateImage(imgIconState, true);
                        }
                    });
                    pops.showAsDropDown(mTriggerState);
                    Functions.rotateImage(imgIconState, false);
                }
                if ( event.getAction() == MotionEvent.ACTION_UP )
                {
                    touchCount = 0;
                }
                return false;
            }
        });

        if (!isAddRule()) {
            // The stored times become both the change-check baseline (hinitStar, hinitStop) and
            // the snapshot for restore.
            hinitStar = mRuleCondition.getmRule_startTime();
            hinitStop = mRuleCondition.getmRule_endTime();


            onlyStartTime = hinitStar;
            onlyEndTime = hinitStop;

            // 启动时间

            int h0 = hinitStar / 3600, m0 = (hinitStar % 3600) / 60;

            // Stored times are seconds since midnight. For example, 30600 gives h0 = 8 and m0 =
            // 1800 / 60 = 30, shown as "08:30"; leftover seconds are dropped.
            String startTime0 = new DecimalFormat("00").format(h0);
            String startTime1 = new DecimalFormat("00").format(m0);

            // 截至时间
            int h1 = hinitStop / 3600, m1 = (hinitStop % 3600) / 60;
            String stopTime0 = new DecimalFormat("00").format(h1);
            String stopTime1 = new DecimalFormat("00").format(m1);
            // Times go into the hints, and the fields stay empty unless the user picks a new time,
            // which save then parses.
            mTriggerTime0.setHint(startTime0 + ":" + startTime1);
            mTriggerTime1.setHint(stopTime0 + ":" + stopTime1);

        }
    }

    private void initRuleAction()
    {
        // Editing starts from cleared static state: pending new actions and edited positions left
        // by an earlier form are removed before the stored actions load.
        if ( !isAddRule() )
        {
            // 初始化规则的动作
            if ( RuleAction.currentNewAddRuleAction.size() > 0 )
            {
                RuleAction.currentNewAddRuleAction.clear();
            }

            // 编辑的map
            if ( RuleActionListAdapter.editItemMap.size()>0 )
            {
                RuleActionListAdapter.editItemMap.clear();
            }
            // Load the rule's actions, then rebuild the static RuleAction.getAllRuleActionId from
            // each of their ids.
            mRuleActions = RuleAction.getRuleActions(mRuleCondition
                    .getmRuleId());

            RuleAction.getAllRuleActionId.clear();
            for (int i = 0; i < mRuleActions.size(); i++) {
                RuleAction.getAllRuleActionId.add(mRuleActions.get(i).getActId());
                TLog.v("AddRuleActivity >规则下动作id数量","数量="+RuleAction.getAllRuleActionId.size());
            }
            TLog.v("AddRuleActivity > initRuleAction", "规则("
                    + mRuleCondition.getmRuleId() + ")共包含:"
                    + mRuleActions.size() + "条动作;"
                    + mRuleActions.toString());
        }
        else
        {
            // Adding starts with an empty list that lastIndexHandler fills.
            mRuleActions = new ArrayList<RuleAction>();
        }

        mActionsListView = (NoScrollListView) findViewById(R.id.lv_add_rule);
        // The adapter shares mRuleActions, so rows appended to the list appear after
        // notifyDataSetChanged.
        mActionAdapter = new RuleActionListAdapter(mActivity, mRuleActions,
                mRuleCondition.getmRuleId(), isMattressRull);
        mActionsListView.setAdapter(mActionAdapter);
        // Static flag on RuleActionListAdapter, cleared once this screen's adapter exists.
        RuleActionListAdapter.isFirstInit = false;
        mActionAdapter
                .setOnItemLongClickCallback(new RuleActionListAdapter.TLOnActionItemLongClickCallback()
                {
                    @Override
                    public void onLongClick(int index)
                    {
                        // A long press marks one row. A later plain tap on any row clears the
                        // mark, where -1 means no row is marked.
                        mActionAdapter.setIndexLongClicked(index);
                        mActionAdapter.notifyDataSetChanged();
                    }
                });
        mActionAdapter
                .setOnItemClickCallback(new RuleActionListAdapter.TLOnActionItemClickCallback()
                {
                    @Override
                    public void onClick(int index)
                    {
                        if ( mActionAdapter.getIndexLongClicked() != -1 )
                        {
                            mActionAdapter.setIndexLongClicked(-1);
                            mActionAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    // 新增一条动作并滚到动作末尾
    private void lastIndexHandler()
    {
        // Every existing action must pass isActionFinished before a new one is appended. The first
        // failure is reported by its 1-based number, so index 0 shows as number 1.
        boolean isAllowToAddAction = true;
        int unfinishActionIndex = 0;
        TLog.v("adaction", "规则大小" + mRuleActions.size() + mRuleActions);
        if ( mRuleActions.size() != 0 )
        {
            for (int i = 0; i < mRuleActions.size(); i++)
            {
                RuleAction action = mRuleActions.get(i);
                if ( !isActionFinished(action) )
                {
                    unfinishActionIndex = i;
                    isAllowToAddAction = false;
                    break;
                }
            }
        }
        if ( !isAllowToAddAction )
        {
            Toast.makeText(mActivity,
                    "请完成第" + (unfinishActionIndex + 1) + "条规则动作",
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            // A new action belongs to this rule's condition id. It is also recorded in the static
            // currentNewAddRuleAction, which save checks to decide whether to send an add-actions
            // request.
            RuleAction action = new RuleAction(0, mRuleCondition.getmRuleId(),
                    mRuleActions);
            mRuleActions.add(action);
            mActionAdapter.setIsMattressRull(isMattressRull);
            mActionAdapter.notifyDataSetChanged();
            RuleAction.currentNewAddRuleAction.add(action);

            TLog.v("addaction", "新添加了一条规则动作");
            // Scroll so the appended row is visible.
            mActionsListView.setSelection(mActionAdapter.getCount() - 1);
        }
    }

    /**
     * 判断规则条件是否合法
     * 
     * @return
     */
    private boolean isConditionFinished(RuleCondition ruleCondition)
    {
        // Checks run in a fixed order and stop at the first failure, with -1 marking an unset
        // field. Only the device and state mismatch shows its own toast; the other failures are
        // logged, and save then shows a general toast. It relies on mConditonFurniture being set
        // whenever the component id is not -1.
        boolean _isFinished = false;
        if ( ruleCondition != null )
        {
            if ( ruleCondition.getmRuleId() == -1 )
            {
                TLog.e(TAG, "规则ID无效");
            }
            else if ( ruleCondition.getmRuleName() == null
                    || ruleCondition.getmRuleName().equals("") )
            {
                TLog.e(TAG, "规则名称无效");
            }
            else if ( ruleCondition.getCompantId() == -1 )
            {
                TLog.e(TAG, "规则条件设备组件号无效");
            }
            else if ( ruleCondition.getmFurnish_aim_stateId() == -1 )
            {
                TLog.e(TAG, "规则条件设备目的状态无效");
            }
            else if ( !FurnitureStates.getStateName(
                    mConditonFurniture.getType(),
                    ruleCondition.getmFurnish_aim_stateId()).equals(
                    onlyRullConditionState) )
            {
                // 设备状态与类型不匹配
                Toast.makeText(mActivity, "触发设备和触发状态不匹配,请重新填写",
                        Toast.LENGTH_SHORT).show();
                // Example: a state is picked for a device of one type, then a device of another
                // type is chosen. The name derived for the new type at the same id no longer
                // equals onlyRullConditionState, so this branch fails.
                TLog.e(TAG,
                        "规则条件的触发设备与目的状态不匹配期望目的状态为"
                                + FurnitureStates.getStateName(
                                        mConditonFurniture.getType(),
                                        ruleCondition.getmFurnish_aim_stateId())
                                + "实际目的状态为" + onlyRullConditionState);
            }
            else if ( ruleCondition.getmService_itemId() == -1 )
            {
                TLog.e(TAG, "规则所属服务项ID无效");
            }
            else if ( ruleCondition.getmRule_startTime() == -1 )
            {
                TLog.e(TAG, "规则起始时间无效");
            }
            else if ( ruleCondition.getmRule_endTime() == -1 )
            {
                TLog.e(TAG, "规则结束时间无效");
            }
            else
            {
                _isFinished = true;
            }
        }
        return _isFinished;
    }

    /**
     * 判断规则动作条件是否合法
     * 
     * @return
     */
    private boolean isActionFinished(RuleAction action)
    {
        // Uses the same first-failure order with -1 as unset. Delay and duration are checked only
        // for non-mattress rules, where a delay of -1 or a duration of 0 fails. Mattress actions
        // pass once the ids and state are set.
        boolean _isFinished = false;
        if ( action == null )
        {
            TLog.e(TAG, "至少添加一个规则动作");
        }
        else if ( action.getmActionId() == -1 )
        {
            TLog.e(TAG, "规则动作ID无效");
        }
        else if ( action.getCompantId() == -1 )
        {
            TLog.e(TAG, "请选择执行动作终端");
        }
        else if ( action.getmFurnish_aim_stateId() == -1 )
        {
            TLog.e(TAG, "请选择执行动作终端的目的状态");
        }
        else if ( action.getmRuleId() == -1 )
        {
            TLog.e(TAG, "动作所属规则条件ID无效");
        }
        else
        {
            if ( !isMattressRull )
            {
                if ( action.getmDelayTime() == -1 )
                {
                    TLog.e(TAG, "动作的延时时间无效:-1");
                    return _isFinished;
                }
                if ( action.getmInsistTime() == 0 )
                {
                    TLog.e(TAG, "动作的持续时间无效:0");
                    return _isFinished;
                }
            }
            _isFinished = true;
        }
        return _isFinished;
    }

    /** 规则条件是否未改变 */
    private boolean chenkRuleCondition()
    {
        // Returns true only when nothing in the condition differs from its state when editing
        // began. It checks in order: active flag, name against the name hint, device label against
        // the device hint, derived state name against the state hint, then times. The first
        // difference ends the check with false.
        boolean chenkRuleConditio = false;
        TLog.v("chenkRuleCondition isActive", "isActive:" + isActive
                + "active" + active);
        if ( active != isActive )
        {
            TLog.v("chenkRuleCondition", "状态改变了");
        }
        else
        {
            TLog.v("chenkRuleCondition", "改后名字"
                    + mRuleCondition.getmRuleName() + "改前名字"
                    + mRuleName.getHint().toString());
            // save has already copied strName into the rule, so an untouched field compares the
            // stored name with itself, while a typed or cleared name differs.
            if ( !mRuleCondition.getmRuleName().equals(
                    mRuleName.getHint().toString()) )
            {
                TLog.v("chenkRuleCondition", "名称改变了,mRuleCondition.getmRuleName()"
                        + mRuleCondition.getmRuleName()
                        + "mRuleNameText:"
                        + mRuleName.getHint().toString());
            }
            else
            {
                // 设置显示的设备名称
                TLog.v("chenkRuleCondition-->>设备名称", mTriggerDeviceShowName + ";"
                        + mTriggerDevice.getHint().toString());
                // A null label skips this check and falls through to the state comparison.
                if ( mTriggerDeviceShowName != null
                        && !mTriggerDeviceShowName.equals(mTriggerDevice
                                .getHint().toString()) )
                {
                    TLog.v("chenkRuleCondition", "设备名称");
                    TLog.v("chenkRuleCondition", "原始：" + mTriggerDeviceShowName
                            + "新的：" + mTriggerDevice.getHint().toString());
                }
                else
                {
                    TLog.v("chenkRuleCondition",
                            "改后："
                                    + FurnitureStates.getStateName(
                                            mConditonFurniture.getType(),
                                            mConditonFurnitureStateId)
                                    + "原始："
                                    + mTriggerState.getHint().toString());
                    // Reads mConditonFurniture's type, so the device must be set by this point.
                    if ( !FurnitureStates.getStateName(
                            mConditonFurniture.getType(),
                            mConditonFurnitureStateId).equals(
                            mTriggerState.getHint().toString()) )
                    {
                        TLog.v("chenkRuleCondition", "状态改变了");
                    }
                    else
                    {
                        // Times count only when both star and stop are non-zero, and then either
                        // differing from its stored value is a change. Stored 28800 and 64800
                        // against parsed 30600 and 64800 is a change. If only the start field was
                        // filled, stop stays 0 unless an earlier save parsed it, and the start
                        // change is not counted here.
                        if ( (star != 0 && stop != 0 && (hinitStar != star || hinitStop != stop))
                                || (star != 0 && stop != 0 && (hinitStar != star && hinitStop != stop)) )
                        {
                            TLog.v("chenkRuleCondition", "触发时间改变了hinitStar"+star+"hinitStop"+stop);
                        }
                        else
                        {
                            
                            chenkRuleConditio = true;
                        }
                    }
                }
            }
        }
        return chenkRuleConditio;
    }

    /** 规则动作是否未改变，有改变时收集待修改的动作 */
    private boolean chenkRuleAction()
    {
        // True means no action was edited. Otherwise it rebuilds the static
        // RuleAction.currentUpdateAction from the edited positions in editItemMap and returns
        // false; keys {0, 2}, for example, collect the first and third actions. save calls it
        // several times, and each call clears and rebuilds the same list.
        boolean b = true;
        Set<Integer> map = RuleActionListAdapter.editItemMap;
        TLog.v("editaction:", "map.size() =" + map.size());
        if ( map.size() != 0 )
        {
            b = false;
            RuleAction.currentUpdateAction.clear();
            for (Iterator<Integer> it = map.iterator(); it.hasNext();)
            {
                int key = it.next();
                // Keys are positions in mRuleActions, and a key past the end makes get throw
                // IndexOutOfBoundsException.
                RuleAction rAction = mRuleActions.get(key);
                RuleAction.currentUpdateAction.add(rAction);
            }
        }
        return b;
    }

    /**
     * 保存状态，规则
     */
    private void save()
    {
        
        // 设置规则名
        mRuleCondition.setmRuleName(strName);
        // 设置规则状态
        mRuleCondition.setmRule_IsActive(isActive);
        // 设置 触发时间
        String stopStart;
        String StopStop;
        // The fields hold "HH:MM" from the pickers, or are empty when untouched.
        stopStart = mTriggerTime0.getText().toString().trim();// 启动时间
        StopStop = mTriggerTime1.getText().toString().trim();// 结束时间
        TLog.v("AddRuleActivity >> time", "时间已设置" + stopStart + ";" + StopStop);
        // Adding with both times set parses them directly: "07:30" gives 7 * 3600 + 30 * 60 =
        // 27000 seconds. Every other case, including adding with one field empty, takes the branch
        // below.
        if ( !stopStart.equals("") && !StopStop.equals("") && isAddRule() )
        {
            star = Integer.parseInt(stopStart.substring(0, 2)) * 3600
                    + Integer.parseInt(stopStart.substring(3, 5)) * 60;
            stop = Integer.parseInt(StopStop.substring(0, 2)) * 3600
                    + Integer.parseInt(StopStop.substring(3, 5)) * 60;
            TLog.v("AddRuleActivity > time", "时间已设置" + star + ";" + stop);
            mRuleCondition.setmRule_startTime(star);
            mRuleCondition.setmRule_endTime(stop);

        }
        else
        {
            // When editing, times are read first so the check sees them, and applied only if
            // something has changed. If both are set, both are applied; otherwise only the field
            // that was set.
            if ( !stopStart.equals("") )
            {
                star = Integer.parseInt(stopStart.substring(0, 2)) * 3600
                        + Integer.parseInt(stopStart.substring(3, 5)) * 60;
            }
            if ( !StopStop.equals("") )
            {
                stop = Integer.parseInt(StopStop.substring(0, 2)) * 3600
                        + Integer.parseInt(StopStop.substring(3, 5)) * 60;
            }
            // The times were parsed above so the check can see them. When editing they are applied
            // only if something in the condition changed, so an unchanged form keeps the stored
            // times.
            boolean chenkRuleCondition = chenkRuleCondition();
            if ( !chenkRuleCondition )
            {
                if ( !stopStart.equals("") && !StopStop.equals("") )
                {
                    star = Integer.parseInt(stopStart.substring(0, 2)) * 3600
                            + Integer.parseInt(stopStart.substring(3, 5)) * 60;
                    stop = Integer.parseInt(StopStop.substring(0, 2)) * 3600
                            + Integer.parseInt(StopStop.substring(3, 5)) * 60;
                    mRuleCondition.setmRule_startTime(star);
                    mRuleCondition.setmRule_endTime(stop);
                }
                else if ( stopStart.equals("") == false )
                {
                    star = Integer.parseInt(stopStart.substring(0, 2)) * 3600
                            + Integer.parseInt(stopStart.substring(3, 5)) * 60;
                    mRuleCondition.setmRule_startTime(star);
                }
                else if ( StopStop.equals("") == false )
                {
                    stop = Integer.parseInt(StopStop.substring(0, 2)) * 3600
                            + Integer.parseInt(StopStop.substring(3, 5)) * 60;
                    mRuleCondition.setmRule_endTime(stop);
                }
                TLog.v("AddRuleActivity >>> time", "时间已设置" + star + ";" + stop);
            }

        }

        // Validation order: the condition, then at least one action, then every action, with the
        // first failing action named by its 1-based position.
        if ( !isConditionFinished(mRuleCondition) )
        {
            Toast.makeText(mActivity, "请完成规则条件", Toast.LENGTH_SHORT).show();
            TLog.v("RuleEditActivity->", "请完成规则条件");
        }
        else if ( mRuleActions == null || mRuleActions.size() < 1 )
        {
            Toast.makeText(mActivity, "请编辑规则动作", Toast.LENGTH_SHORT).show();
            TLog.v("RuleEditActivity->", "请编辑规则动作");
        }
        else
        {
            // 判断当前规则动作是否符合要求
            int index = 0;
            for (RuleAction r : mRuleActions)
            {
                index++;
                if ( !isActionFinished(r) )
                {
                    Toast.makeText(mActivity, "请完成第" + index + "条规则动作",
                            Toast.LENGTH_SHORT).show();
                    TLog.v("RuleEditActivity->", "请完成第" + index + "条规则动作");
                    return;
                }
            }
            // 窗口
            String con;
            if ( isAddRule() )
            {
                con = "正在添加中...";
            }
            else
            {
                con = "正在修改中...";
            }
            // The dialog exists before any request thread starts, which the Handler and the
            // senders rely on when they dismiss it.
            dialog = ProgressDialogUtil.getDialog(con, this, 0, 0);

            // New rule: the static RuleCondition.MSG_ID is set to 46 before the send. Family_Rule
            // refreshes on the UI thread only after sendRuleConditionToHost returns, which takes
            // about 12 seconds when no reply comes.
            if ( mRuleId == -1 )
            {
                RuleCondition.MSG_ID = 46;
                TLog.v("save:", "发送保存");
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        sendRuleConditionToHost();
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                Family_Rule.updata();
                            }
                        });

                    }
                }.start();
            }
            else
            {
                // 删除了动作且没有新增、修改动作则直接返回
                if ( RuleActionListAdapter.isDel()
                        && RuleAction.currentNewAddRuleAction.size() <= 0
                        && chenkRuleAction()
                        && chenkRuleCondition() )
                {
                    // Only deletions are pending (the adapter's static delete flag), with no new
                    // or edited actions and an unchanged condition. No request is sent here: the
                    // form closes and the flag is cleared.
                    finish();
                    RuleActionListAdapter.setDel(false);
                    return;
                }
                // Up to three independent requests start below, each on its own thread: the
                // condition, the new actions and the edited actions. isRullOrActionChanged records
                // whether any of them started.
                isRullOrActionChanged = false;
                if ( !chenkRuleCondition() )
                {
                    // MSG_ID 50 selects the edit-rule request; the condition sender is the same
                    // one used when adding.
                    RuleCondition.MSG_ID = 50;
                    TLog.v("save:", "发送了编辑规则，消息ID" + RuleCondition.MSG_ID);
                    isRullOrActionChanged = true;
                    Family_Rule.updata();
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            sendRuleConditionToHost();
                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {

                                }
                            });
                        }
                    }.start();
                }

                // 新增动作
                if ( RuleAction.currentNewAddRuleAction.size() > 0
                        && chenkRuleAction() )
                {
                    // New actions are sent only when no existing action was edited, which is when
                    // chenkRuleAction returns true. So within one save at most one of the two
                    // action senders runs, and they do not both set the static RuleAction.MSG_ID
                    // and mErrorFlag.
                    TLog.v("save:", "发送了添加规则动作，消息ID" + RuleAction.MSG_ID);
                    isRullOrActionChanged = true;
                    Family_Rule.updata();
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            sendActionToHost();
                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {

                                }
                            });
                        }
                    }.start();
                }
                // 修改了规则下的动作，开启线程请求
                if ( !chenkRuleAction() )
                {
                    // The edited actions, collected into currentUpdateAction by the
                    // chenkRuleAction call above, go out in one update request, and Family_Rule
                    // refreshes after it returns.
                    TLog.v("save:", "发送了修改动作，消息ID" + RuleAction.MSG_ID);
                    isRullOrActionChanged = true;

                    // 编辑动作保存
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            sendUpdateActionToHost();
                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {


                                    Family_Rule.updata();
                                }
                            });
                        }
                    }.start();
                }


                // Nothing changed and no request started, so the dialog is closed here.
                if ( !isRullOrActionChanged )
                {
                    show.getToast("内容未修改").show();
                    dialog.dismiss();
                }
            }
            // Reset after the requests have started; the worker threads do not read these two
            // flags.
            isMattressRull = false;

            isActionViewShow = false;
            return;
        }
    }

    private boolean isAddRule()
    {
        // Add mode depends only on mRuleId being -1. The call also sets isActionViewShow (false
        // when adding, true when editing), so every check made through this method resets that
        // flag.
        boolean isAddRul = false;
        if ( mRuleId == -1 )
        {
            isAddRul = true;
        }
        else
        {
            isAddRul = false;
        }
        if ( isAddRul )
        {
            // 添加规则不显示动作
            isActionViewShow = false;
        }
        else
        {
            // 编辑操作显示动作
            isActionViewShow = true;
        }
        return isAddRul;
    }

    /** 上传规则条件 */
    private void sendRuleConditionToHost()
    {
        TLog.v("RuleEditActivity*****", " sendRuleConditionToHost: 发送规则到服务器");
        // Runs on a worker thread. The username, the action list and service item 0 are attached
        // just before sending, after validation has run.
        mRuleCondition.setmUserName(User.getInstance().getmUserName());
        mRuleCondition.setListRuleAction(mRuleActions);
        mRuleCondition.setmService_itemId(0);// 新建默认无ItemId
        int count = 0;// 发送次数
        // Retry loop. Each round resets the static flag to the 65535 sentinel, sends, then polls
        // once a second for up to three seconds. A round with no reply counts as a failure, and
        // after the fourth silent round (count 1, 2, 3, 4) code 0 is posted: at most four sends
        // and about 12 seconds.
        while (true)
        {
            RuleCondition.mErrorFlag = 65535;
            net.send(mRuleCondition);// 发送
            int i = 0;
            for (; i < 3; i++)
            { //
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // RuleCondition.mErrorFlag holds 65535 until a reply arrives; any other value,
                // including 0, ends the wait early.
                if ( RuleCondition.mErrorFlag != 65535 )
                { // 收到回复
                    break;
                }
            }
            // i < 3 means the poll stopped on a reply; i == 3 means all three waits passed with
            // the sentinel still set.
            if ( i < 3 )
            { // 处理回复
                TLog.v("RuleEditActivity sendRuleConditionToHost 回复的规则的错误码:",
                        RuleCondition.mErrorFlag + "");
                if ( RuleCondition.mErrorFlag == 0 )
                { // 成功
                    // Success: the rule and its actions are added to the local stores, the Handler
                    // gets 1, and the activity finishes from this worker thread.
                    RuleCondition.addRuleCondition(mRuleCondition);
                    RuleAction.addRuleAction(mRuleActions);
                    handler.sendEmptyMessage(1);
                    finish();
                    TLog.v("RuleEditActivity******", "添加新规则和动作成功");
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[0] )
                { // 不存在指定序列号的主机
                    // Each reply code is matched against one entry of errors and mapped to a
                    // Handler code from 3 to 19. Entries 13, 14, 16 and 18 are not tested here,
                    // and any unmatched non-zero code posts 2.
                    handler.sendEmptyMessage(3);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[1] )
                { // 账号不存在
                    handler.sendEmptyMessage(4);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[2] )
                { // 该账号已被注销
                    handler.sendEmptyMessage(5);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[3] )
                { // 账号未与任何主机关联
                    handler.sendEmptyMessage(6);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[4] )
                { // 指定的账号和指定的主机没有关联关系
                    handler.sendEmptyMessage(7);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[5] )
                { // 该账号权限不够
                    handler.sendEmptyMessage(8);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[6] )
                { // 指定的规则ID不合法
                    handler.sendEmptyMessage(9);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[7] )
                { // 在指定的主机中，已存在该规则ID
                    handler.sendEmptyMessage(10);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[8] )
                { // 规则所属服务项不存在
                    handler.sendEmptyMessage(11);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[9] )
                { // 指定nodeId的设备不存在
                    handler.sendEmptyMessage(12);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[10] )
                { // 同一规则下，已存在指定的动作ID
                    handler.sendEmptyMessage(13);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[11] )
                { // 规则动作延时时间不合法
                    handler.sendEmptyMessage(14);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[12] )
                { // 主机未登录
                    handler.sendEmptyMessage(15);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[15] )
                { // 指定的规则不存在
                    handler.sendEmptyMessage(18);
                    break;
                }
                else if ( RuleCondition.mErrorFlag == errors[17] )
                { // 规则生效的起始时间与结束时间相同
                    handler.sendEmptyMessage(19);
                    break;
                }
                else
                {
                    handler.sendEmptyMessage(2);
                    break;
                }
            }
            // Reached only when a round got no reply; every reply path above breaks out of the
            // loop.
            count++;
            if ( count > 3 )
            {
                handler.sendEmptyMessage(0);
                break;
            }
        }
    }

    /**
     * 为上传动作到服务器添加
     * 
     * @Title: sendActionToHost
     */
    private void sendActionToHost()
    {
        TLog.v("RuleEditActivity*****",
                " sendActionToHost: 发送添加规则动作到主机");
        // Add-actions request: MSG_ID 48 on RuleAction, with the username, service 0 and this
        // rule's id. It uses the same send-and-poll loop as the condition sender, but each wait is
        // 3 seconds, so a silent host costs four sends and about 36 seconds before code 0.
        RuleAction ruleAction = new RuleAction();
        RuleAction.MSG_ID = 48;// 添加规则动作
        ruleAction.setUserName(User.getInstance().getmUserName());
        ruleAction.setmServiceId(0);// 设置服务ID 0
        ruleAction.setmRuleId((short) mRuleId);
        int count = 0;// 发送次数
        while (true)
        {
            RuleAction.mErrorFlag = 0xffff;
            net.send(ruleAction);// 发送
            int i = 0;
            for (; i < 3; i++)
            {
                try
                {
                    Thread.sleep(3000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if ( RuleAction.mErrorFlag != 65535 )
                {
                    break;
                }
            }
            if ( i < 3 )
            {
                if ( RuleAction.mErrorFlag == 0 )
                { // 成功
                    // Success: the pending new actions join the local action store, the activity
                    // finishes and 20 is posted. The dialog is dismissed here and again by the
                    // Handler.
                    RuleAction.addRuleAction(RuleAction.currentNewAddRuleAction);

                    finish();
                    dialog.dismiss();
                    handler.sendEmptyMessage(20);
                    break;
                }
                else if ( RuleAction.mErrorFlag == errors[13] )
                {
                    // Entries 13 and 14 hold the same codes as entries 10 and 11, and here they
                    // post 16 and 17. Entry 18 posts 22 for a rejected action id.
                    handler.sendEmptyMessage(16);
                    break;
                }
                else if ( RuleAction.mErrorFlag == errors[14] )
                {
                    handler.sendEmptyMessage(17);
                    break;
                }
                else if ( RuleAction.mErrorFlag == errors[12] )
                {
                    handler.sendEmptyMessage(15);
                    break;
                }
                else if ( RuleAction.mErrorFlag == errors[15] )
                {
                    handler.sendEmptyMessage(18);// RULE_NOT_EXISTS 指定的规则不存在
                    break;
                }
                else if ( RuleAction.mErrorFlag == errors[18] )
                {

                    handler.sendEmptyMessage(22);// 动作id不合法
                    break;
                }
                else
                {
                    handler.sendEmptyMessage(2);
                    break;
                }
            }
            count++;
            if ( count > 3 )
            {
                handler.sendEmptyMessage(0);
                break;
            }
        }
    }

    /**
     * 为编辑动作到服务器
     */
    private void sendUpdateActionToHost()
    {
        TLog.v("RuleEditActivity*****",
                " sendActionToHost: 发送修改规则动作到主机");
        // Update-actions request: MSG_ID 55, otherwise built and retried like sendActionToHost,
        // with 3-second waits and up to four sends. Success posts 21, and the matched errors are
        // entries 12, 15 and 18.
        RuleAction Action = new RuleAction();
        RuleAction.MSG_ID = 55;// 修改规则动作
        Action.setUserName(User.getInstance().getmUserName());
        Action.setmServiceId(0);// 设置服务ID 0
        Action.setmRuleId((short) mRuleId);
        int count = 0;// 发送次数
        while (true)
        {
            RuleAction.mErrorFlag = 0xffff;
            net.send(Action);// 发送
            int i = 0;
            for (; i < 3; i++)
            { //
                try
                {
                    Thread.sleep(3000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if ( RuleAction.mErrorFlag != 65535 )
                { // 收到回复
                    break;
                }
            }
            if ( i < 3 )
            { // 处理回复
                if ( RuleAction.mErrorFlag == 0 )
                { // 成功
                    handler.sendEmptyMessage(21);
                    dialog.dismiss();
                    break;
                }
                else if ( RuleAction.mErrorFlag == errors[12] )
                {
                    handler.sendEmptyMessage(15);
                    break;
                }
                else if ( RuleAction.mErrorFlag == errors[15] )
                {
                    handler.sendEmptyMessage(18);// RULE_NOT_EXISTS 指定的规则不存在
                    break;
                }
                else if ( RuleAction.mErrorFlag == errors[18] )
                {
                    handler.sendEmptyMessage(22);// 动作id不合法
                    break;
                }
                else
                {
                    handler.sendEmptyMessage(2);
                    break;
                }
            }
            count++;
            if ( count > 3 )
            {
                handler.sendEmptyMessage(0);
                break;
            }
        }
    }

    private void resetEditAndAddMsg()
    {

        // Writes the snapshot taken when editing began back into the rule: times, name, active
        // flag, trigger component and target state. Snapshot fields that init did not reach keep
        // their defaults of 0, false or null.
        mRuleCondition.setmRule_startTime(onlyStartTime);
        mRuleCondition.setmRule_endTime(onlyEndTime);
        mRuleCondition.setmRuleName(onlyRullName);
        mRuleCondition.setmRule_IsActive(onlyIsActive);
        mRuleCondition.setCompantId(onlyCompandId);
        mRuleCondition.setmFurnish_aim_stateId(onlyFurnish_aim_stateId);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key while editing restores the snapshot like the cancel button, then passes the
        // event on to the default handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if ( !isAddRule() )
            {
                resetEditAndAddMsg();
                mActionAdapter.resetActionContent();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
