/*
 * Popup that shows one night's sleep-quality report in eight text views. The constructor lets the
 * base class inflate the layout at wrap size with outside-touch dismissal, then looks up the
 * views. setAnilyseReportPop turns a SleepData into a census through
 * MattressViewPager.AnilyseReportHandler, formats the start time and fills each view with a number
 * and a unit. The views are only looked up during construction, so the report can be filled any
 * time after that, whether or not the window is showing.
 */
package com.ralvalia.yfq.IntelligentPension.client.popwindow.matt;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.SleepData;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.SleepReportCensus;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.PopWindowBase;
import com.ralvalia.yfq.IntelligentPension.client.viewpager.matt.MattressViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 显示睡眠质量分析PopupWindow
 * 
 */
public class AnilyseReportPopWindow extends PopWindowBase {

	/**
	 * Holds the same activity as the base class's mActivity, which this field hides within this
	 * class.
	 */
	private Activity mActivity;

	private TextView sleepTimeTV; 			// 睡眠时长
	private TextView sleepStartTimeTV; 		// 开始睡眠时间
	private TextView stopBreathCountTV; 	// 停止呼吸个数
	private TextView stopBreathTimeTV; 		// 停止呼吸时间
	private TextView stopHeartCountTV; 		// 停止心脏个数
	private TextView stopHeartTimeTV; 		// 停止心脏时间
	private TextView moveBedCountTV; 		// 离床个数
	private TextView moveBedTimeTV; 		// 离床时间

	public AnilyseReportPopWindow(Activity mContext) {
		// Passing -2 twice gives WRAP_CONTENT width and height, and true makes outside touches
		// dismiss the window.
		super(mContext, R.layout.anisyse_report, -2, -2, true);
		this.mActivity = mContext;
		initPopWindow();
	}

	// 构建PopupWindow
	private void initPopWindow() {
		sleepStartTimeTV = (TextView) mPopView.findViewById(R.id.sleep_start_time);
		sleepTimeTV = (TextView) mPopView.findViewById(R.id.sleep_time);
		stopBreathCountTV = (TextView) mPopView.findViewById(R.id.stop_breath_count);
		stopBreathTimeTV = (TextView) mPopView.findViewById(R.id.stop_breath_time);
		stopHeartCountTV = (TextView) mPopView.findViewById(R.id.stop_heart_count);
		stopHeartTimeTV = (TextView) mPopView.findViewById(R.id.stop_heart_time);
		moveBedCountTV = (TextView) mPopView.findViewById(R.id.move_bed_count);
		moveBedTimeTV = (TextView) mPopView.findViewById(R.id.move_bed_time);
	}


	// PopupWindow显示的位置
	public void showAtLocation(View parent, int gravity, int x, int y, TextView tv) {
		// Guarded like the base method, so a call while the window is visible does nothing.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	// 动态修改数据
	public void setAnilyseReportPop(SleepData sleepReport) {
		SleepReportCensus sleepReportCensus = MattressViewPager.AnilyseReportHandler(sleepReport);
		// Subtracts 28800 seconds, which is eight hours, from the start time and converts seconds
		// to milliseconds. For example, 1000000 becomes (1000000 - 28800) * 1000 = 971200000 ms.
		long timestamp = (sleepReportCensus.getStartTime() - 28800L) * 1000L;

		// The pattern is formatted in the device's default locale and time zone, so the shown time
		// also depends on the device setting.
		SimpleDateFormat SystemTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String mSystemTime = SystemTime.format(new Date(timestamp));
		// The leading "" makes the argument a String, so setText takes text and not a resource id.
		sleepStartTimeTV.setText("" + mSystemTime); // 睡眠开始时间

		// Hours and minutes come as separate census fields; for example, 7 and 5 show as "7小时5分钟".
		sleepTimeTV.setText("" + sleepReportCensus.getSleepHour() + "小时" + sleepReportCensus.getSleepMin() + "分钟");// 睡眠时长
		stopBreathCountTV.setText("" + sleepReportCensus.getAspStopCount() + "次");// 停止呼吸次数
		stopBreathTimeTV.setText(sleepReportCensus.getAspStopTime() + "秒");// 停止呼吸时间
		// Adding a String to the int already yields a String, so no "" prefix is needed on these
		// lines.
		stopHeartCountTV.setText(sleepReportCensus.getHeaStopCount() + "次");// 停止心跳次数
		stopHeartTimeTV.setText(sleepReportCensus.getHeaStopTime() + "秒");// 停止心跳时间
		moveBedCountTV.setText(sleepReportCensus.getMoveBedCount() + "次");// 离床次数
		moveBedTimeTV.setText(sleepReportCensus.getMoveBedTime() + "分钟");// 离床时间
	}

}
