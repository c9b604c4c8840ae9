/*
 * Drives a body-temperature measurement screen with a start/stop button, a chart of received
 * readings and a reference table of temperature ranges. On the first start the host is asked to
 * search for and pair a Bluetooth thermometer, and progress is shown in a dialog. Once pairing
 * succeeds, or on any later start, a start command is sent and a 500 ms timer redraws the chart.
 * Protocol messages reach the handler field, which is registered in onResume and again before the
 * search request; readings arriving there are appended to datas, which refresh reads. Stop sends a
 * stop command, and the host's acknowledgement cancels the timer.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.BodyCheckActivity;
import com.ralvalia.yfq.IntelligentPension.client.adapter.MyListAdapter;
import com.ralvalia.yfq.IntelligentPension.client.bean.TmpDatas;
import com.ralvalia.yfq.IntelligentPension.client.data.BTDeviceType;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResSearchBuleTooth;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResqOperteorThermometer;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientTmp;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendAddBlueDeviceProg;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.view.MeasureTmp;
import com.ralvalia.yfq.IntelligentPension.client.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 体温测量
 * 
 */
public class Temp_Check extends Fragment implements View.OnClickListener {
	private MeasureTmp measureTmp;
	private LinearLayout ll_tmp;
	private HorizontalScrollView ll_scv;
	private Button tmp_ok;
	/**
	 * iSOK true means idle, so the button starts a session. iSCONN stays true until a pairing
	 * succeeds, after which starts skip the Bluetooth search. iSStop tells handleMessage case 0
	 * whether to cancel the timer.
	 */
	private boolean iSOK = true, iSCONN = true, iSStop = true;
	/**
	 * Readings of the current session. The list is cleared on each start, appended by
	 * handleMessage and read by refresh to draw the chart.
	 */
	private List<TmpDatas> datas = new ArrayList<TmpDatas>();
	private BodyCheckActivity activity;
	int i = 0;
	private Dialog inDialog;
	private TextView textView;
	private HostSendAddBlueDeviceProg blueDevice;
	/**
	 * Created only when null, so repeated starts do not schedule a second refresh timer. It is set
	 * back to null after cancelling so the next session can create one.
	 */
	private Timer mRunDataTimer;
	private String host_id;
	private float maxtmp;

	@Override
	public void onAttach(Activity activity) {
		// activity stays null if the fragment is attached to any other Activity type. The adapter,
		// the dialog and the toasts all use this field.
		if (activity instanceof BodyCheckActivity) {
			this.activity = ((BodyCheckActivity) activity);
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tmp_check_view, null);
		AbViewUtil.scaleContentView((ScrollView) view
				.findViewById(R.id.sc_tmp_view));
		init(view);

		return view;
	}

	@Override
	public void onResume() {
		// Registered on each resume so that protocol messages are delivered to this fragment's
		// handler.
		Protocol.setHandler(handler);
		super.onResume();
	}

	/**
	 * 初始化
	 * 
	 * @param view
	 */
	private void init(View view) {
		tmp_ok = (Button) view.findViewById(R.id.bt_tmp_ok);
		tmp_ok.setOnClickListener(this);
		ll_tmp = (LinearLayout) view.findViewById(R.id.ll_tmp);
		ll_scv = (HorizontalScrollView) view.findViewById(R.id.ll_scv);
		NoScrollListView tmp_compare = (NoScrollListView) view
				.findViewById(R.id.lv_tmp_compare);
		// Two parallel arrays read row by row, so 正常 pairs with 36-37.2℃. The first row is the
		// header.
		String[] names = new String[] { "体温状况", "异常", "正常", "低热", "中度热", "高热",
				"超高热" };
		String[] texts = new String[] { "数值", "<36℃", "36-37.2℃",
				"37.3-38℃", "38.1-39℃", "39.1-41℃", ">41℃" };
		tmp_compare.setAdapter(new MyListAdapter(names, texts, activity));
		((ScrollView) view.findViewById(R.id.sc_tmp_view)).scrollTo(0, 0);
		refresh();

	}

	private void refresh() {
		if (getActivity() != null) {
			// Called from the timer thread, so the view work is posted to the UI thread. The whole
			// chart is rebuilt from datas on every tick.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ll_tmp.removeAllViews();

					if (datas != null && datas.size() > 0) {
						TLog.e("=======4========", "集合" + datas.size());
						measureTmp = new MeasureTmp(activity, datas, 30, 30,
								30, 30.0f, 36.3f, 37.2f, "单位:℃", "", 2, 1, 11);
						ll_tmp.addView(measureTmp);// 图形
						// Scrolls to the newest readings at the right end. For example, 1200 px of
						// content in an 800 px viewport scrolls by 400; if the content fits,
						// nothing scrolls.
						int left = ll_tmp.getMeasuredWidth()
								- ll_scv.getWidth();
						if (left > 0) {
							ll_scv.scrollTo(left, 0);
						}
					} else {
						// With no readings, a blank placeholder text view takes the chart's place.
						TextView tv = new TextView(activity);
						tv.setText(" ");
						tv.setTextSize(20.0f);
						tv.setTextColor(activity.getResources().getColor(R.color.reds));
						ll_tmp.addView(tv);
					}

				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		UserInfo userInfo = UserSet.getInstance().getUserLogined();
		switch (v.getId()) {
		case R.id.bt_tmp_ok:
			// Without a logged-in user the press does nothing.
			if (userInfo != null) {
				if (iSOK) {
					iSOK = false;
					iSStop = false;
					tmp_ok.setText("停止");
					// Each start begins a new series, so earlier readings are dropped.
					if (datas != null) {
						datas.clear();
					}
					// Before a successful pairing the host is first asked to search. The start
					// command is then sent from the MAKE_PAIR_SUCCEED branch of the handler.
					if (iSCONN) {
						sendBuleToothMsg();
						TLog.e("=======1========", "开始1");
					} else {
						TLog.e("=======2========", "开始2");
						ClientResqOperteorThermometer operteor = new ClientResqOperteorThermometer();
						operteor.setUserName(userInfo.getAccount());
						// Code 0 is sent on start and code 1 on stop.
						operteor.setOperteorCode((byte) 0);
						NetManager.getInstance().send(operteor);
						if (mRunDataTimer == null) {
							mRunDataTimer = new Timer();
							mRunDataTimer.schedule(
									new TimerTask() {
										@Override
										public void run() {
											// 开始刷新View
											refresh();
										}
									}, 0, 500);
						}
					}

				} else {
					// Stopping leaves the timer running until the host's reply reaches handler
					// case 0 with iSStop true.
					iSOK = true;
					iSStop = true;
					tmp_ok.setText("开始");
					TLog.e("=======3========", "停止");
					ClientResqOperteorThermometer operteor = new ClientResqOperteorThermometer();
					operteor.setUserName(userInfo.getAccount());
					operteor.setOperteorCode((byte) 1);
					NetManager.getInstance().send(operteor);
				}
			}
			break;

		}

	}

	/**
	 * 向主机发起搜索蓝牙信息
	 */
	private void sendBuleToothMsg() {
		final ClientResSearchBuleTooth mClientResSearchBuleTooth = new ClientResSearchBuleTooth();
		final UserInfo mUserInfo = UserSet.getInstance().getUserLogined();
		final String userName = mUserInfo.getAccount();
		mClientResSearchBuleTooth.setUserName(userName);
		mClientResSearchBuleTooth
				.setDeviceType(BTDeviceType.BT_TYPE_THERMOMETER);
		searchHandler(mClientResSearchBuleTooth);
	}

	/**
	 * 发送搜索蓝牙信息记录和UI回调
	 * 
	 * @param mClientResSearchBuleTooth
	 */
	private void searchHandler(
			final ClientResSearchBuleTooth mClientResSearchBuleTooth) {
		// Shows a non-cancellable progress dialog whose text view is updated by handler case 14.
		// The handler is registered before the search request is sent.
		View view = View.inflate(activity, R.layout.inclusion_dialog, null);
		inDialog = new Dialog(activity, R.style.dialog_sty);
		inDialog.setCancelable(false);
		inDialog.getWindow().setGravity(Gravity.CENTER);
		inDialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		textView = (TextView) view.findViewById(R.id.msg_tv);
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		title_tv.setText("搜索蓝牙设备向导");
		textView.setText("准备搜索蓝牙设备...");
		inDialog.show();
		Protocol.setHandler(handler);
		NetManager.getInstance().send(mClientResSearchBuleTooth);
		// 按钮取消
		Button button = (Button) view.findViewById(R.id.cancel_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns the button to its idle state and closes the dialog. The search
				// request already sent is not withdrawn.
				iSOK = true;
				tmp_ok.setText("开始");
				inDialog.dismiss();

			}
		});
	}


	/**
	 * 接受消息
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("ShowToast") public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Acknowledgement of a start or stop command; only a stop cancels the refresh
				// timer.
				if (iSStop) {
					// 停止体温计接收数据定时器
					if (mRunDataTimer != null) {
						mRunDataTimer.cancel();
						mRunDataTimer = null;
					}
					Toast.makeText(activity, "停止体温测量", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "开始体温测量", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(activity, "不存在指定序列号的主机", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				// 通讯失败
				Toast.makeText(activity, "通讯失败", Toast.LENGTH_SHORT).show();
				// A communication failure returns the button to idle and closes the search dialog.
				iSOK = true;
				tmp_ok.setText("开始");
				inDialog.dismiss();
				break;
			case 2:
				Toast.makeText(activity, "账号不存在", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(activity, "该账号已被注销", Toast.LENGTH_SHORT)
						.show();
				break;
			case 14:
				// Search and pairing progress. Only a failed or a successful pairing closes the
				// dialog; SEARCH_NONE leaves it open showing the failure text until the cancel
				// button is pressed.
				blueDevice = (HostSendAddBlueDeviceProg) msg.obj;
				TLog.v("Tmp_Check > handleMessage", "收到搜索蓝牙进度:"
						+ (int) blueDevice.getProgressId());
				if (blueDevice != null) {
					switch (blueDevice.getProgressId()) {
					case BTDeviceType.SEARCH_ING:
						// 同步搜索
						textView.setText(R.string.searching);
						break;
					case BTDeviceType.SEARCH_NONE:
						// 搜索设备失败
						textView.setText(R.string.search_device_fail);
						break;
					case BTDeviceType.MAKE_PAIR:
						// 开始配对
						textView.setText(R.string.makeA_pare);
						break;
					case BTDeviceType.MAKE_PAIR_FAIL:
						// 配对失败
						textView.setText(R.string.makeA_pare_fail);
						inDialog.dismiss();
						break;
					// Marks the thermometer as connected, sends the start command, starts the
					// refresh timer if none exists and closes the dialog.
					case BTDeviceType.MAKE_PAIR_SUCCEED:
						// 配对成功
						iSCONN = false;
						textView.setText(textView.getResources().getString(R.string.devicely) + "\n"
								+ blueDevice.getDeviceType());
						ClientResqOperteorThermometer operteor = new ClientResqOperteorThermometer();
						if (operteor != null) {
							operteor.setUserName(UserSet.getInstance()
									.getUserLogined().getAccount());
							operteor.setOperteorCode((byte) 0);
							NetManager.getInstance().send(operteor);
							// 开始接受数据
							if (mRunDataTimer == null) {
								mRunDataTimer = new Timer();
								mRunDataTimer.schedule(
										new TimerTask() {
											@Override
											public void run() {
												// 开始刷新View
												refresh();
											}
										}, 0, 500);
							}
							inDialog.dismiss();
						}

						break;
					}
				}
				break;
			case 9:
				// HostResonClientTmp里面包含 体温:mThermomValue
				HostResonClientTmp so2data = (HostResonClientTmp) msg.obj;
				// Each reading is added with its value and date, and host_id keeps the host of the
				// latest reading.
				if (so2data != null) {
					host_id = so2data.getHost_id();
					datas.add(new TmpDatas(so2data.getmThermomValue(), so2data
							.getmDate()));

				}
				TLog.v("HostResonClientTmp hand", "收到发来的体温值"
						+ datas.size() + ";" + host_id);
				break;
			// 错误代码
			case 13:
				// The error code is read from a static field of ClientResSearchBuleTooth rather
				// than from the message. Only 53 (host not logged in) resets the button and closes
				// the dialog.
				switch (ClientResSearchBuleTooth.mErrorFlag) {
				case 53:
					// 未登录
					Toast.makeText(activity, "主机未登录", Toast.LENGTH_SHORT).show();
					iSOK = true;
					tmp_ok.setText("开始");
					inDialog.dismiss();
					break;
				default:
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// 停止体温计接收数据定时器
		if (mRunDataTimer != null) {
			// Cancels the timer so no further refresh is scheduled after the fragment is
			// destroyed.
			mRunDataTimer.cancel();
		}
		super.onDestroy();
	}

}
