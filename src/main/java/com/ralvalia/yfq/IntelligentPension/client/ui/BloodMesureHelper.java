/*
 * Connects the blood-pressure panel to Bluetooth search and to the network. A first press of the
 * one button searches for a sphygmomanometer, and after setCanMesure(true) the same button sends a
 * start-measurement request for the logged-in user. The owning fragment passes its handler to the
 * search, and progress text, the live pressure and the final readings come back through the public
 * setters. init must run before any setter, because the views are looked up there.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.BTDeviceType;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResqOperteorBlood;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendBloodValue;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.utils.SearchBlueToothUtil;

public class BloodMesureHelper implements View.OnClickListener {

	private Activity activity;
	private Button btn_blood_mesure_start;
	private EditText et_ya_li_value, et_sou_suo_ya, et_shuzhang_press,
			et_heart_rate;
	
	/**
	 * Chooses what the button does: false searches for the device, true starts a measurement.
	 */
	private boolean canMesure = false;
	
	private View view;
	private Blood_Check fragment;

	public BloodMesureHelper(Activity activity, View view, Blood_Check fragment) {
		this.activity = activity;
		this.view = view;
		this.fragment = fragment;
	}
	
	public void init(){
		initView();
	}

	private void initView() {
		btn_blood_mesure_start = (Button) view
				.findViewById(R.id.btn_blood_mesure_start);
		et_ya_li_value = (EditText) view.findViewById(R.id.et_ya_li_value);
		et_sou_suo_ya = (EditText) view.findViewById(R.id.et_sou_suo_ya);
		et_shuzhang_press = (EditText) view.findViewById(R.id.et_shuzhang_press);
		et_heart_rate = (EditText) view.findViewById(R.id.et_heart_rate);

		btn_blood_mesure_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_blood_mesure_start:
			// Pressing with no logged-in user does nothing in either state.
			if(!canMesure){
				if(UserSet.getInstance().getUserLogined() != null){
					// 搜索血压设备的蓝牙
					SearchBlueToothUtil.search(BTDeviceType.BT_TYPE_SPHYGMOMANOMETER, fragment.getHandler());
					// Disabled so a second search cannot be started from this button; nothing in
					// this class enables it again, and getBtn_blood_mesure_start lets the caller
					// do so.
					btn_blood_mesure_start.setEnabled(false);
				}
			}else{
				if(UserSet.getInstance().getUserLogined() != null){
					startMesure();
		         }
			}
			break;
		default:
			break;
		}
	}
	
	//测量完成，收到测量值
	public void setMesureValue(){
		// Reads the final values from the shared HostSendBloodValue instance, so it shows
		// meaningful numbers only after that instance has been filled.
		et_sou_suo_ya.setText(""+HostSendBloodValue.getInstance().getShousuoPress());
		et_shuzhang_press.setText(""+HostSendBloodValue.getInstance().getShuzhangPress());
		et_heart_rate.setText(""+HostSendBloodValue.getInstance().getHeartRate());
	}
	
	//设置当前压力值
	public void setCurrentMesureValue(int value){
		et_ya_li_value.setText(""+value);
	}
	
	public void startMesure(){
		//通知心电侧测量血压
		ClientResqOperteorBlood.getInstance().setOperteorCode((byte) 0);
		ClientResqOperteorBlood.getInstance().setUserName(UserSet.getInstance().getUserLogined().getAccount());
		NetManager.getInstance().send(ClientResqOperteorBlood.getInstance());
	}
	
	public void setSearchBTProgress(String info){
		// Progress text replaces the button's label.
		btn_blood_mesure_start.setText(info);
	}

	public Button getBtn_blood_mesure_start() {
		return btn_blood_mesure_start;
	}

	public void setCanMesure(boolean canMesure) {
		this.canMesure = canMesure;
	}

}
