/*
 * Lets the user choose a house type from a grid and save it to the host. The chosen index is
 * compared with the type stored under "PREFERENCE_KEY_HOUSE_TYPE": an equal value only shows a
 * toast, a stored HOUSE_TYPE_INVALID sends a new House, and any other stored value sends the
 * shared UpdateHouse singleton with the old and new ids. Both requests run on a Timer thread,
 * resend up to four times while polling a sentinel error flag, and post codes to a main-thread
 * handler. On success the handler saves the new type locally and finishes; on failure it shows a
 * toast. A successful change also sends a room-load request for the new type.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.HouseTypeSelectGridViewAdapter;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResLoadRoom;
import com.ralvalia.yfq.IntelligentPension.client.data.House;
import com.ralvalia.yfq.IntelligentPension.client.data.UpdateHouse;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.SaveTool;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.Timer;
import java.util.TimerTask;

public class HouseTypeSelectActivity extends Activity implements View.OnClickListener {

	private HouseTypeSelectGridViewAdapter adapter;
	private GridView mGridView;
	private LinearLayout ll_back;
	private Button bt_save;
	private User mUser;
	private House house;
	private Dialog dialog;
	/**
	 * Index of the chosen grid cell, read from the adapter when save is pressed; it is also used
	 * by loadRoom and by the handler.
	 */
	private byte houseId;
	private NetManager net = NetManager.getInstance();
	/**
	 * Reply codes compared in sendToHost and sendMessageToHost; any code not matched here gets a
	 * generic failure message.
	 */
	private final short ERROR_HOST_NOLOGIN=0x35;
	private final short ERROR_UNPAIR=0x09;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TLApplication.getInstance().addActivity(this);
		setContentView(R.layout.house_type_select);
		mUser = User.getInstance();
		TLApplication.context=this;
		houseType_init();
	}

	void houseType_init() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);

		bt_save = (Button) findViewById(R.id.bt_save);
		TextView menuText = (TextView) findViewById(R.id.tv_title);
		menuText.setText("我的户型");

		ll_back.setOnClickListener(this);
		bt_save.setOnClickListener(this);

		adapter = new HouseTypeSelectGridViewAdapter(this, House.getHouses());
		mGridView = (GridView) findViewById(R.id.house_type_select_gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除默认背景
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (adapter != null && position != -1) {
					byte itemIndex = (byte) adapter.getItemIndexSelected();
					// Same toggle as the picture screen: clicking the selected cell again gives
					// -1, which disables save.
					itemIndex = (byte) (itemIndex == position ? -1 : position);
					if (itemIndex == -1) {
						bt_save.setEnabled(false);
						bt_save.setTextColor(getResources().getColor(R.color.reds));
						menuText.setText("我的户型");

					} else {
						bt_save.setEnabled(true);
						bt_save.setTextColor(getResources().getColor(R.drawable.main_shezhi_text_color));
						// Built only to look up the display name for the title.
						House house = new House(itemIndex);
						menuText.setText(house.getName());
					}

					adapter.setItemIndexSelected(itemIndex);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		TLApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			houseId = (byte) adapter.getItemIndexSelected();
			TLog.v("选择的houseId", houseId + "");
			if (this.adapter != null) {
				TLog.v("当前的户型", SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE") + "");
				// The same type as the stored one sends nothing to the host.
				if (this.houseId == SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE")) {
					Toast.makeText(this, "户型一致", 200).show();
				} else {

					// No stored type means the house type is being set for the first time, so a
					// plain House is sent instead of an update.
					if (SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE") == House.HOUSE_TYPE_INVALID) {
						House.markHouse = 1;
						house = new House();
						house.setmUserName(mUser.getmUserName());
						house.setHouseId(this.houseId);

						dialog = ProgressDialogUtil.getDialog("正在保存数据", this);
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								sendToHost();
							}
						}, 100);

					} else {// 修改户型
						UpdateHouse.getHouseInstance().setmUserName(mUser.getmUserName());
						UpdateHouse.getHouseInstance().setmOldHouseId(
								(byte) SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE"));
						UpdateHouse.getHouseInstance().setmNewHouseId(this.houseId);

						dialog = ProgressDialogUtil.getDialog("正在保存数据", this);
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								sendMessageToHost();
							}
						}, 100);
					}
				}
			} else {
				TLog.v("adapter", "为空");
			}
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	private void sendToHost() {
		// Up to four sends, each followed by up to three 4 s polls, so about 48 s pass before code
		// 0. Reply 0 posts 2, ERROR_HOST_NOLOGIN posts 5, and any other code posts 4.
		for (int j = 0;; j++) {
			// Static sentinel; a reply is detected only once this no longer holds 65535.
			House.mErrorFlag = 65535;
			net.send(house);
			int i = 0;
			for (i = 0; i < 3; i++) {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (House.mErrorFlag != 65535) {
					dialog.dismiss();
					break;
				}

			}
			if (i < 3) {
				TLog.v("houseTypeSelect 设置户型的错误码:", House.mErrorFlag + "");
				if (House.mErrorFlag == 0) {
					handler.sendEmptyMessage(2);
				} else {
					if(House.mErrorFlag == ERROR_HOST_NOLOGIN){
						//主机未登录
						handler.sendEmptyMessage(5);
					}else{
						handler.sendEmptyMessage(4);
					}
				}
				break;
			}
			if (j >= 3) {
				handler.sendEmptyMessage(0);
				dialog.dismiss();
				break;
			}
		}
	}

	private void sendMessageToHost() {
		TLog.v("发送了修改户型的信息", "sendMessageToHost");
		for (int j = 0;; j++) {
			// The sentinel is reset on the singleton before each send, so a stale reply code is
			// not read as this round's answer.
			UpdateHouse.getHouseInstance().mErrorFlag = 65535;
			net.send(UpdateHouse.getHouseInstance());
			int i = 0;
			for (i = 0; i < 3; i++) {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (UpdateHouse.getHouseInstance().getmErrorFlag() != 65535)
					break;
			}

			if (i < 3) {

				TLog.v("houseTypeSelect 修改户型的错误码:", UpdateHouse.getHouseInstance().getmErrorFlag() + "");
				// On success, code 1 is posted and the room request is then sent right away on
				// this thread, without waiting for the handler to run.
				if (UpdateHouse.getHouseInstance().getmErrorFlag() == 0) {
					handler.sendEmptyMessage(1);
					// 向主机发送指令 获取相应户型的房间
					loadRoom();
				} else if (UpdateHouse.getHouseInstance().getmErrorFlag() == ERROR_UNPAIR) {
					handler.sendEmptyMessage(3);
				} else if (UpdateHouse.getHouseInstance().getmErrorFlag() == ERROR_HOST_NOLOGIN){
					//主机未登录
					handler.sendEmptyMessage(5);
				}else{
					// Any unrecognised code falls through to message 6, "modify failed".
					dialog.dismiss();
					handler.sendEmptyMessage(6);
				}

				break;
			}

			if (j >= 3) {
				handler.sendEmptyMessage(0);
				dialog.dismiss();
				break;
			}
		}

	}

	// 向主机发送指令 获取相应户型的房间
	private void loadRoom() {
		// Requests the rooms of the newly chosen type, using the houseId field captured when save
		// was pressed.
		ClientResLoadRoom loadRoom = new ClientResLoadRoom();
		loadRoom.setUserName(mUser.getmUserName());
		loadRoom.setHouseId(houseId);
		net.send(loadRoom);

	}

	/**
	 * Runs on the main thread. Code 1 saves houseId only when it lies in [0, MAX_HOUSE_TYPE), so
	 * -1 is not stored, whereas code 2 saves it without that check; both then close the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Code 0 means no reply after every retry.
				Toast.makeText(HouseTypeSelectActivity.this, "通讯失败", 200).show();
				dialog.dismiss();
			} else if (msg.what == 1) {
				dialog.dismiss();
				if (houseId >= 0 && houseId < House.MAX_HOUSE_TYPE) {
					SaveTool.save("PREFERENCE_KEY_HOUSE_TYPE", houseId);
					TLog.v("修改后的户型", SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE") + "");
				}
				finish();
			} else if (msg.what == 2) {
				dialog.dismiss();
				SaveTool.save("PREFERENCE_KEY_HOUSE_TYPE", houseId);
				TLog.v("设置的户型", SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE") + "");
				finish();
			} else if (msg.what == 3) {
				dialog.dismiss();
				Toast.makeText(HouseTypeSelectActivity.this, "新户型和老户型不一致", 200).show();
			} else if (msg.what == 4) {
				dialog.dismiss();
				Toast.makeText(HouseTypeSelectActivity.this, "设置失败", 200).show();
			} else if (msg.what == 5) {
				dialog.dismiss();
				Toast.makeText(HouseTypeSelectActivity.this, "指定的主机未登录服务器", 200).show();
			} else if (msg.what == 6) {
				dialog.dismiss();
				Toast.makeText(HouseTypeSelectActivity.this, "修改失败", 200).show();
			}
		}
	};

}
