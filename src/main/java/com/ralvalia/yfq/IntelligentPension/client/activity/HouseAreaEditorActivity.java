/*
 * Edits one area (domain) of the current house's layout: the user picks a picture and a name, and
 * the area is linked to a room on the server and then locally. onCreate reads the domain id from
 * the intent and looks up the domain in the current house's divide. houseDomainAddInit sets up the
 * views and clears the shared picture choice. onStart sets selectState from two facts: whether a
 * picture was chosen and whether the domain already has a room. The save button acts on
 * selectState, running sendMessageToService on a Timer thread that reports back through handler
 * message codes.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.MySpinnerAdaper;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.HousePictureSelectItemData;
import com.ralvalia.yfq.IntelligentPension.client.data.Room;
import com.ralvalia.yfq.IntelligentPension.client.data.RoomSetting;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.indoorTracker.Divide;
import com.ralvalia.yfq.IntelligentPension.client.indoorTracker.DivideTool;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.SaveTool;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：关联房间类型，保存数据
 */
public class HouseAreaEditorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private NetManager netEngine = NetManager.getInstance();
	private RoomSetting roomSetting = RoomSetting.getRoomSeting();
	private Room room;
	/**
	 * Static, so it survives across instances; set through setRoomType, sent as the room type and
	 * narrowed to a byte when the local Room is built.
	 */
	static int roomTypeSelected = 0;

	// 将区域与房间相关联的说明文本
	private TextView mPointText;
	// 显示选择的图片
	private ImageView selectedPictureView;
	// 区域名称(标题)
	private EditText domainName;
	/**
	 * Created in onClick just before the send starts; every handler branch dismisses it, so a
	 * handler message is expected only after that.
	 */
	private Dialog mDialog;
	private int mDomainId;

	private Divide mDivide;
	private Divide.Domain mDomain;
	private int mHouseId;
	private MySpinnerAdaper mSpinnerAdapter;
	private Spinner mSpinner;
	private LinearLayout mLlBack;
	public static final String INTENT_DOMAIN_ID = "INTENT_DOMAIN_ID";

	// 如果此时图片和名称已经选择，给出提示信息“图片已经选好，点击确定使得区域和房间关联，并保存到数据库”
	// 如果此时图片已经选择,给出提示信息“图片已经选好，点击确定使得区域和房间关联”
	// 如果此时图片没有选择,给出提示信息“该区域与房间未关联，请选择图片点击确定进行关联”
	private static final int SELECT_INVALID = 0;
	private static final int SELECT_COMPLETED_ASSOCIATE_SAVE = 4;
	private static final int SELECT_COMPLETED_ASSOCIATE = 2;
	private static final int SELECT_PROMPT = 1;
	/**
	 * Static, so a value from an earlier visit remains until onStart or a later instance
	 * overwrites it.
	 */
	private static int selectState = SELECT_INVALID;

	// 房间添加的错误类型
	private final short ERROR_ATTACHMENT_SERIALNO_NOTEXIST = 32; // 指定的主机序列号不存在
	private final short ERROR_ATTACHMENT_ACCOUNT_ROOMTYPENOTEXSIT = 10; // 房间类型不存在
	private final short ERROR_ATTACHMENT_ACCOUNT_HOUSETYPENOTEXSIT = 11; // 指定的户型与实际的户型不一致
	private final short ERROR_ATTACHMENT_ACCOUNT_APARTMENTNOTEXSIT = 12; // 指定的分区不存在
	private final short ERROR_ATTACHMENT_ACCOUNTSERIALNO_NOTEXSIT = 42; // 指定的账号和指定的主机没有关联关系
	private final short ERROR_HOST_NOLOGIN = 53; // 主机未登录
	/**
	 * The order matters: sendMessageToService maps errors[i] to handler code i + 3, so reordering
	 * this array changes which toast is shown.
	 */
	private short[] errors = { ERROR_ATTACHMENT_SERIALNO_NOTEXIST, ERROR_ATTACHMENT_ACCOUNT_ROOMTYPENOTEXSIT,
			ERROR_ATTACHMENT_ACCOUNT_HOUSETYPENOTEXSIT, ERROR_ATTACHMENT_ACCOUNT_APARTMENTNOTEXSIT,
			ERROR_ATTACHMENT_ACCOUNTSERIALNO_NOTEXSIT, ERROR_HOST_NOLOGIN };

	private ShowToast show = new ShowToast(HouseAreaEditorActivity.this);

	/**
	 * The no-argument Handler binds to the looper of the creating thread, here the UI thread, so
	 * the Timer thread's codes are handled where views and toasts may be touched.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 超时
				mDialog.dismiss();
				show.getToast("通信失败").show();
			} else if (msg.what == 1) {
				// 发送成功
				// 更新主界面房间名称和关联图片
				pictureAddAndAssociate();
				mDialog.dismiss();
				show.getToast("关联成功").show();
				finish();
			} else if (msg.what == 2) {
				mDialog.dismiss();
				show.getToast("保存失败").show();
			}
			// 不存在指定序列号的主机
			else if (msg.what == 3) {
				mDialog.dismiss();
				show.getToast("不存在指定序列号的主机").show();
			}
			// 指定的户型与实际户型不一致
			else if (msg.what == 4) {
				mDialog.dismiss();
				show.getToast("指定的户型与实际户型不一致").show();
			}
			// 房间类型不存在
			else if (msg.what == 5) {
				mDialog.dismiss();
				show.getToast("房间类型不存在").show();
			}
			// 房间所关联的区域不存在
			else if (msg.what == 6) {
				mDialog.dismiss();
				show.getToast("房间所关联的区域不存在").show();
			}
			// 指定的账号和指定的主机没有关联关系
			else if (msg.what == 7) {
				mDialog.dismiss();
				show.getToast("指定的账号和指定的主机没有关联关系").show();
			} else if (msg.what == 8) {
				mDialog.dismiss();
				show.getToast("主机未登录").show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TLApplication.getInstance().addActivity(this);
		setContentView(R.layout.house_add_domain);

		// 记录下要关联的domainid，在房间选择界面会用到
		mDomainId = getIntent().getIntExtra(INTENT_DOMAIN_ID, Divide.Domain.DOMAIN_ID_INVALID);

		// 取出户型号
		mHouseId = (byte) SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE");
		TLog.v("HouseDomainAdd ", "关联房间所属的户型：" + mHouseId);

		// 取出当前户型的“切分”
		mDivide = DivideTool.getDivideOfCurrentHouse();

		// 取出当前区域
		mDomain = mDivide.getDomainById(mDomainId);

		// finish() only schedules closing; the rest of onCreate still runs with the looked-up
		// domain.
		if (mDomainId == Divide.Domain.DOMAIN_ID_INVALID) {
			finish();
		}

		// Publishes this activity as the application-wide context.
		TLApplication.context = HouseAreaEditorActivity.this;

		houseDomainAddInit();
	}

	@Override
	protected void onStart() {
		// HousePictureSelectActivity.picSelectId is shared static state. It is 0 until a picture
		// is chosen on that screen, and houseDomainAddInit resets it so a pick from an earlier
		// visit is not reused. roomId == DOMAIN_ID_INVALID means the domain has no room yet.
		if (HousePictureSelectActivity.picSelectId != 0 && mDomain.roomId != Divide.Domain.DOMAIN_ID_INVALID) {
			selectedPictureView.setImageResource(HousePictureSelectActivity.picSelectId);
			domainName.setText(HousePictureSelectItemData.getNameByPicId(HousePictureSelectActivity.picSelectId));
			mPointText.setText("提示：   图片已经选好，点击确定使得区域和房间关联，并保存到数据库！");
			selectState = SELECT_COMPLETED_ASSOCIATE_SAVE;

		} else if (HousePictureSelectActivity.picSelectId != 0 && mDomain.roomId == Divide.Domain.DOMAIN_ID_INVALID) {
			selectedPictureView.setImageResource(HousePictureSelectActivity.picSelectId);
			domainName.setText(HousePictureSelectItemData.getNameByPicId(HousePictureSelectActivity.picSelectId));
			mPointText.setText("提示：   图片已经选好，点击确定使得区域和房间关联！");
			selectState = SELECT_COMPLETED_ASSOCIATE;
		}
		else {
			// Nothing new was chosen and the domain is already linked, so the views and
			// selectState stay as they are.
			if (HousePictureSelectActivity.picSelectId == 0 && mDomain.roomId != Divide.Domain.DOMAIN_ID_INVALID) {
				// 关联过，什么都不做
			} else if (HousePictureSelectActivity.picSelectId == 0 && mDomain.roomId == Divide.Domain.DOMAIN_ID_INVALID) {
				// 没有与房间做过关联
				selectedPictureView.setImageResource(R.drawable.ico_img);
				domainName.setText("");
				mPointText.setText("提示：   当前区域与房间未关联，请选择图片点击确定进行关联！");
				selectState = SELECT_PROMPT;
			}
		}
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	void houseDomainAddInit() {
		// Cleared here so that a picture picked on an earlier visit does not count as a new choice
		// when onStart runs.
		HousePictureSelectActivity.picSelectId = 0;
		mPointText = (TextView) findViewById(R.id.house_add_domain_point);
		selectedPictureView = (ImageView) findViewById(R.id.house_domain_selectedPicture_show);
		selectedPictureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker sets HousePictureSelectActivity.picSelectId; onStart reads it when
				// this screen comes back.
				Intent intent = new Intent(HouseAreaEditorActivity.this, HousePictureSelectActivity.class);
				startActivity(intent);
			}
		});
		domainName = (EditText) findViewById(R.id.house_domain_name);
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);

		// 标题
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("区域编辑");

		// The spinner shows these two fixed entries; the chosen item is not read in this code.
		List<String> familys = new ArrayList<String>();
		familys.add(" 父母家庭");
		familys.add(" 岳母家庭");

		mSpinner = (Spinner) findViewById(R.id.spinner_id);
		mSpinnerAdapter = new MySpinnerAdaper(HouseAreaEditorActivity.this, R.layout.spinner_text, familys);
		mSpinnerAdapter.setDropDownViewResource(R.layout.my_spinner_adapter_item);
		mSpinner.setAdapter(mSpinnerAdapter);

		Button btnEnter = (Button) findViewById(R.id.update_save);
		btnEnter.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.update_cancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	public static void setRoomType(int type) {
		roomTypeSelected = type;
	}

	/**
	 * 更新图片和名称，并将区域与房间关联
	 */
	private void pictureAddAndAssociate() {
		// Called from the handler on the UI thread after a success code; the domain id also serves
		// as the room id.
		int id = mDomainId;
		String picName = domainName.getText().toString().trim();

		// 房间id和区域id相同
		if (DivideTool.associate(mDomainId, mDomainId)) {
			room = new Room(id, (byte) roomTypeSelected, picName, mHouseId);
			// Restores the link that onClick cleared before sending.
			mDomain.roomId = mDomainId;

			Room.roomMap.put(id, room);
			TLog.v("houseDomainAdd Room.roomMap", "size" + Room.roomMap.size());
		} else {
			// 找不到domain,关联失败
			show.getToast("关联房间和区域时出错").show();
		}
	}

	/**
	 * Blocks for up to about a minute, so it runs on a Timer thread and never on the UI thread.
	 * Each of up to 4 sends (time goes 1 to 4 and the loop exits at 4) is followed by up to three
	 * 5-second sleeps. The flag is checked after each sleep. If no answer ever arrives, that is 4
	 * × 15 s = 60 s before code 0 is posted.
	 */
	public void sendMessageToService() {
		String picName = domainName.getText().toString().trim();
		roomSetting.setMsgId((short) 0x0007);
		roomSetting.setUserName(User.getInstance().getmUserName());
		roomSetting.setRoomType(roomTypeSelected);
		roomSetting.setRoomName(picName);
		roomSetting.setHouseType(mHouseId);
		roomSetting.setDomainId(mDomainId);

		// 最多发送4次，每次最多等待3个5秒，等待服务器返回错误码
		byte time = 0;
		do {
			// 65535 is the "no reply yet" marker; it is reset before each send so an answer to an
			// earlier send is not read as this one's.
			roomSetting.setIsErrorFlag(65535);
			netEngine.send(roomSetting);
			time++;
			int i = 0;
			for (i = 0; i < 3; i++) {
				try {
					Thread.sleep(1 * 1000 * 5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The flag is expected to be changed by the network layer when the server replies;
				// any value other than 65535 ends the wait early.
				if (roomSetting.getIsErrorFlag() != 65535)
					break;
			}
			// i below 3 means a reply arrived within this round, so one result code is posted and
			// the method returns without resending.
			if (i < 3) {
				TLog.v("HouseDomainAdd sendMessageToService", "关联房间的错误码:" + roomSetting.getIsErrorFlag());
				// Error flag 0 means success and maps to handler code 1.
				if (roomSetting.getIsErrorFlag() == 0) {
					handler.sendEmptyMessage(1);
				} else if (roomSetting.getIsErrorFlag() == errors[0]) {
					handler.sendEmptyMessage(3);
				} else if (roomSetting.getIsErrorFlag() == errors[1]) {
					handler.sendEmptyMessage(4);
				} else if (roomSetting.getIsErrorFlag() == errors[2]) {
					handler.sendEmptyMessage(5);
				} else if (roomSetting.getIsErrorFlag() == errors[3]) {
					handler.sendEmptyMessage(6);
				} else if (roomSetting.getIsErrorFlag() == errors[4]) {
					handler.sendEmptyMessage(7);
				} else if (roomSetting.getIsErrorFlag() == errors[5]) {
					handler.sendEmptyMessage(8);
				} else {
					// Any other reply value not in errors falls through to the generic "save
					// failed" code 2.
					handler.sendEmptyMessage(2);
				}
				return;
			}
		} while (time <= 3);

		// Reached only after all four sends went unanswered.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_save:
			switch (selectState) {
			case SELECT_INVALID:
				finish();
				break;
			// 提示内容不合法(框或名字不存在)
			case SELECT_PROMPT:
				show.getToast("输入信息不完整，图片和名称都要填写").show();
				break;

			case SELECT_COMPLETED_ASSOCIATE:
				// Cleared before sending; only the success path in pictureAddAndAssociate sets it
				// again, so after any failure the domain is left unlinked.
				mDomain.roomId = Divide.Domain.DOMAIN_ID_INVALID;
				// Both are required: a name that is not empty after trimming and a picture chosen
				// on this visit.
				if (domainName.getText().toString().trim().length() > 0 && HousePictureSelectActivity.picSelectId != 0) {

					mDialog = ProgressDialogUtil.getDialog("正在关联中...", this);
					java.util.Timer timer = new java.util.Timer();
					// The 100 ms Timer moves the blocking send off the UI thread; each click
					// creates a new Timer.
					timer.schedule(new java.util.TimerTask() {

						@Override
						public void run() {
							sendMessageToService();
						}
					}, 100);

				} else {
					// 图片和名称没填齐
					show.getToast("输入信息不完整，图片和名称都要填写").show();
				}

				break;

			case 3:
				finish();
				break;

			default:
				break;
			}
			break;

		case R.id.update_cancel:
			finish();
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the application's activity registry does not keep
		// this instance.
		TLApplication.getInstance().removeActivity(this);
	}

}
