/*
 * Shows the blood pressure measuring screen and turns messages from the network protocol layer
 * into on-screen feedback. onCreateView builds a BloodMesureHelper over the inflated view.
 * onResume registers this fragment's handler with Protocol, so incoming messages reach
 * handleMessage once the fragment is resumed. The handler dispatches on msg.what. Error codes
 * become toasts, while measurement values and Bluetooth search or pairing progress go to the
 * helper. Pairing outcomes re-enable the start button and set whether a measurement may start.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.BTDeviceType;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResSearchBuleTooth;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendAddBlueDeviceProg;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendPressError;
import com.ralvalia.yfq.IntelligentPension.client.globle.ErrorCode;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;

public class Blood_Check extends Fragment {
	/**
	 * Created only when getActivity() is non-null in onCreateView; the handler branches that
	 * update the view all go through it.
	 */
	private BloodMesureHelper bloodMesureHelper;
	// 血压计错误码提示
	public final static int HANDLER_MESUREA = 49;
	// 血压计测量的血压
	public final static int HANDLER_MESURE_BLOOD_VALUE = 50;
	
	// 血压计测量中的血压
	public final static int HANDLER_CURRENT_MESURE_BLOOD_VALUE = 51;
	// 测量血压计错误
	public final static int HANDLER__MESURE_BLOOD_ERROR = 52;
	/**
	 * Context for the toasts shown by the handler, captured in onCreateView.
	 */
	private Activity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.blood_mesure_view, container,
				false);
		this.activity = getActivity();
		System.out.println("activity:"+activity);
		if (activity != null) {
			bloodMesureHelper = new BloodMesureHelper(activity, view, this);
			bloodMesureHelper.init();
		}

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering on every resume makes this fragment's handler the one Protocol delivers to
		// after the fragment comes back to the foreground.
		Protocol.setHandler(handler);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so messages posted to it are
	 * handled there one at a time, in order.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MESUREA:{
			
				// arg1 indexes ErrorCode.errorCode; an index at or past the array length shows
				// nothing.
				if(msg.arg1<ErrorCode.errorCode.length)
				Toast.makeText(activity, new StringBuilder(String.valueOf(ErrorCode.errorCode[msg.arg1])).toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			case HANDLER_MESURE_BLOOD_VALUE:
				// The message payload is not read here; the helper fills in the final reading
				// itself.
				bloodMesureHelper.setMesureValue();
				break;
				
			case HANDLER_CURRENT_MESURE_BLOOD_VALUE:{
				// arg1 carries the intermediate reading as an int while a measurement is in
				// progress.
				bloodMesureHelper.setCurrentMesureValue(msg.arg1);
				break;
			}
			// 蓝牙搜索错误提示
			case 13:{
				// The error index comes from the static ClientResSearchBuleTooth.mErrorFlag rather
				// than from the message, so it reflects whatever that class last stored.
				if (ClientResSearchBuleTooth.mErrorFlag < ErrorCode.errorCode.length) {
					Toast.makeText(activity,
							new StringBuilder(String.valueOf(ErrorCode.errorCode[ClientResSearchBuleTooth.mErrorFlag])).toString(),
							Toast.LENGTH_SHORT).show();
					
					// 设置可以再次点击
					bloodMesureHelper.getBtn_blood_mesure_start().setEnabled(true);
					// 配对失败
					bloodMesureHelper.setCanMesure(false);
				}

				break;
			}
			case HANDLER__MESURE_BLOOD_ERROR:{
				// obj must be a HostSendPressError; values outside 0 to 7 fall through the inner
				// switch and show no toast.
				HostSendPressError hostSendPressError = (HostSendPressError) msg.obj;
				if (hostSendPressError != null) {
					switch (hostSendPressError.getPressureErrorVal()) {
					case 0:
						Toast.makeText(activity, "血压计未开机", Toast.LENGTH_LONG).show();
						break;
					case 1:
						Toast.makeText(activity, "EEPROM异常", Toast.LENGTH_LONG).show();
						break;
					case 2:
						Toast.makeText(activity, "人体心跳信号太小或压力突降",
								Toast.LENGTH_LONG).show();
						break;
					case 3:
						Toast.makeText(activity, "杂讯干扰", Toast.LENGTH_LONG).show();
						break;
					case 4:
						Toast.makeText(activity, "充气时间过长", Toast.LENGTH_LONG).show();
						break;
					case 5:
						Toast.makeText(activity, "测得的结果异常", Toast.LENGTH_LONG).show();
						break;
					case 6:
						Toast.makeText(activity, "校正异常", Toast.LENGTH_LONG).show();
						break;
					case 7:
						Toast.makeText(activity, "电源低电压", Toast.LENGTH_LONG).show();
						break;
					}

				}
				break;
			}
			// 蓝牙搜索与配对进度
			case 14:{
				// Within this switch only the three final outcomes re-enable the start button: no
				// device found, pairing failed and pairing succeeded. Only success allows a
				// measurement.
				HostSendAddBlueDeviceProg hostSendAddBlueDeviceProg = (HostSendAddBlueDeviceProg) msg.obj;
				if (hostSendAddBlueDeviceProg != null) {
					switch (hostSendAddBlueDeviceProg.getProgressId()) {
					case BTDeviceType.SEARCH_ING:
						bloodMesureHelper
								.setSearchBTProgress("正在执行搜索动作...");
						break;
					case BTDeviceType.SEARCH_NONE:
						bloodMesureHelper
								.setSearchBTProgress("主机未能搜索到指定蓝牙设备,点击重新配对");
						// 设置可以再次点击
						bloodMesureHelper.getBtn_blood_mesure_start().setEnabled(true);
						break;
					case BTDeviceType.MAKE_PAIR:
						bloodMesureHelper.setSearchBTProgress("正在配对...");
						break;
					case BTDeviceType.MAKE_PAIR_FAIL:
						bloodMesureHelper
								.setSearchBTProgress("主机试图与指定蓝牙设备配对失败,点击重新配对");
						// 设置可以再次点击
						bloodMesureHelper.getBtn_blood_mesure_start().setEnabled(true);
						break;
					case BTDeviceType.MAKE_PAIR_SUCCEED:
						bloodMesureHelper
								.setSearchBTProgress("配对成功,点击开始测量");
						bloodMesureHelper.getBtn_blood_mesure_start().setEnabled(true);
						// 可以测量
						bloodMesureHelper.setCanMesure(true);
						break;
					}
				}

				break;
			}
			}
		}
	};
	
	/**
	 * Returns the same handler instance that onResume registers with Protocol.
	 */
	public Handler getHandler() {
		return handler;
	}
}
