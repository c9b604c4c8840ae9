/*
 * Drives the night get-up time form: two pickers fill in the sleep and get-up times, commit saves
 * them into the shared Night instance and sends that to the server, and cancel restores the
 * earlier values. Commit first asks for confirmation and shows a progress dialog. After one second
 * it calls sendMessageToService on a Timer thread, which waits for a reply by watching Night's
 * error flag and posts a result code to the handler. The handler dismisses the dialog and shows a
 * toast. startSeconds_preSet and endSeconds_preSet hold the last known saved values; they are read
 * in init and refreshed only after a reply of 0.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.Night;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.Timer;
import java.util.TimerTask;

public class NightQiYeTimeSetting{
    private Activity activity;
    private View view;
	private int startSeconds;
	private int endSeconds;
	private Night nightSeting = Night.getInstance();
	private TextView etSleepTime;
	private TextView etGetupTime;
	private TextView btCommit;
	private TextView btCancle;
	private Dialog mDialog;
	/**
	 * These hold strings as stored in Night, which are parsed with Integer.parseInt, so they must
	 * be numeric whenever they are non-null.
	 */
	private String startSeconds_preSet;
	private String endSeconds_preSet;
	
	public NightQiYeTimeSetting(Activity activity, View view){
		this.activity = activity;
		this.view = view;
	}
	
	public void init(){
		if (view != null) {
			etSleepTime = (TextView) view.findViewById(R.id.et_sleep_time);
			etGetupTime = (TextView) view.findViewById(R.id.et_getup_time);
			btCommit = (TextView) view.findViewById(R.id.bt_commit);
			btCancle = (TextView) view.findViewById(R.id.bt_cancle);
			startSeconds_preSet = nightSeting.getmStartMilliseconds();
			endSeconds_preSet = nightSeting.getmStopmilliseconds();
			// Hints are shown only when both values exist; if either is null, both hints are
			// cleared.
			if (startSeconds_preSet != null && endSeconds_preSet != null) {
				etSleepTime.setHint(DateUtil.getTimeString(Integer.parseInt(startSeconds_preSet)));
				etGetupTime.setHint(DateUtil.getTimeString(Integer.parseInt(endSeconds_preSet)));
			} else {
				etSleepTime.setHint("");
				etGetupTime.setHint("");
			}
			setListener();
		}
	}
	private void setListener() {
		etSleepTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 19:30 is only where the 24-hour picker starts each time, regardless of the
				// current text or the saved value.
				int hour = 19;
				int minute = 30;
				TimePickerDialog timeDialog = new TimePickerDialog(activity,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								// Commit reads this text back through DateUtil.getSecBySTime, so
								// the format written here must be one that call can parse.
								etSleepTime.setText(DateUtil.getTimeString(
										hourOfDay, minute, 0));
							}
						}, hour, minute, true);
				timeDialog.show();
			}
		});
		etGetupTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int hour = 6;
				int minute = 30;
				TimePickerDialog timeDialog = new TimePickerDialog(activity,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								etGetupTime.setText(DateUtil.getTimeString(
										hourOfDay, minute, 0));
							}
						}, hour, minute, true);
				timeDialog.show();
			}
		});
		btCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields need typed text after trimming. A field that shows only a hint
				// returns empty text, so saved values alone do not pass this check.
				if (!etSleepTime.getText().toString().trim().equals("") && !etGetupTime.getText().toString().trim().equals("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
							.setTitle(activity.getString(R.string.hint))
							.setMessage("确认保存吗?")
							.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {		
								public void onClick(DialogInterface dialog, int whichButton) {
									startSeconds = DateUtil.getSecBySTime(etSleepTime.getText().toString());
									endSeconds = DateUtil.getSecBySTime(etGetupTime.getText().toString());
									TLog.v("夜间开始时间", startSeconds + "");
									TLog.v("夜间结束时间", endSeconds + "");
									UserInfo userLogined =  UserSet.getInstance().getUserLogined();
									// Without a logged-in user, nothing is stored or sent and the
									// confirmation simply closes.
									if(userLogined!= null){
										nightSeting.setmUserName(userLogined.getAccount());
										nightSeting.setmStartMilliseconds(startSeconds + "");
										nightSeting.setmStopmilliseconds(endSeconds + "");
										mDialog = ProgressDialogUtil.getDialog("正在保存...", activity);
										mDialog.show();
										Timer timer = new Timer();
										// The send runs off the UI thread because
										// sendMessageToService sleeps while it waits for a reply.
										timer.schedule(new TimerTask() {
											@Override
											public void run() {
												sendMessageToService();
											}
										}, 1000);
									}
									dialog.cancel();
									
								}
							}).setNeutralButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
					dialog.show();
					
				} else {
			    	Toast.makeText(activity, "请先设置起夜时间", Toast.LENGTH_SHORT).show();
			    }

			}
		});
		btCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the earlier start and stop values back into Night, replacing values a
				// commit stored before its reply. Those earlier values come from init or from the
				// last reply of 0.
				if(startSeconds_preSet!= null && endSeconds_preSet!= null) {
					nightSeting.setmStartMilliseconds(startSeconds_preSet);
					nightSeting.setmStopmilliseconds(endSeconds_preSet);
					etSleepTime.setHint(DateUtil.getTimeString(Integer.parseInt(startSeconds_preSet)));
					etGetupTime.setHint(DateUtil.getTimeString(Integer.parseInt(endSeconds_preSet)));
				} else {
					etSleepTime.setText("");
					etGetupTime.setText("");
				}
			}
		});
		
	}
	
	/**
	 * Makes up to four send rounds, with count running from 0 to 3. Each round resets the error
	 * flag to 65535 before sending, then checks once a second, up to three times, whether a reply
	 * has changed it. If no round gets a reply, about twelve seconds pass and code 0 is posted.
	 */
	private void sendMessageToService() {
		Night.markNight = 0;
		int count = 0;
		do {
			nightSeting.setErrorFlag(65535);
			NetManager netEngine = NetManager.getInstance();
			netEngine.send(nightSeting);

			int i;
			for (i = 0; i < 3; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (nightSeting.getErrorFlag() != 65535) {
					break;
				}
			}

			// i < 3 means a reply came. Any reply ends retries, even a code outside 0, 53, 31 and
			// 32, which is reported as a communication failure.
			if (i < 3) {
				TLog.v("NightTimeSetUpActivity > sendMessageToService",
						"errorFlag = " + nightSeting.getErrorFlag());
				// Only a flag of 0 counts as success, and then the values just sent become the
				// ones cancel restores.
				if (nightSeting.getErrorFlag() == 0) {
					startSeconds_preSet = nightSeting.getmStartMilliseconds();
					endSeconds_preSet = nightSeting.getmStopmilliseconds();
					handler.sendEmptyMessage(1);
				} else if (nightSeting.getErrorFlag() == 53) {
					handler.sendEmptyMessage(2);
				} else if (nightSeting.getErrorFlag() == 31
						|| nightSeting.getErrorFlag() == 32) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(0);
				}
				return;
			}
			count++;
		} while (count <= 3);
		handler.sendEmptyMessage(0);

	}
	/**
	 * 处理定时器发回来的消息
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler. Each known code, 0 to 3, dismisses the
		// progress dialog and shows one toast; other codes are ignored.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mDialog.dismiss();
				Toast.makeText(activity, "通讯失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				mDialog.dismiss();
				Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				mDialog.dismiss();
				Toast.makeText(activity, "主机未登陆", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {
				mDialog.dismiss();
				Toast.makeText(activity, "请关联主机", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
