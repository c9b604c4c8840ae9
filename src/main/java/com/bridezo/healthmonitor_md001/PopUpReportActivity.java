/*
 * Displays a sleep report in a pop-up window, filling each label from the shared
 * TabTrend.mReportData with a localized heading, a value and a unit. Counts get a "times" suffix;
 * durations go through changeToHourMinSecString, which expects seconds. The TabTrend chart is
 * repainted when the pop-up opens and again when it is destroyed, and a touch released outside the
 * window closes it.
 */
package com.bridezo.healthmonitor_md001;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.bridezo.base.MResource;

public class PopUpReportActivity extends Activity{
	private TextView mSleepDuration = null;
	private TextView mBreathStopTimes = null;
	private TextView mBreathStopDuration = null;
	private TextView mHeartStopTimes = null;
	private TextView mHeartStopDuration = null;
	private TextView mBreathSlowDuration = null;
	private TextView mBreathHighDuration = null;
	private TextView mHeartSlowDuration = null;
	private TextView mHeartHighDuration = null;
	private TextView mLeaveTimes = null;
	private TextView mLeaveDuration = null;
	
	/**
	 * Screen size in pixels, read once in onCreate and used by onTouchEvent to detect touches
	 * outside the window; -1 until then.
	 */
	private int mScreenWidth = -1;
	private int mScreenHeight = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(GlobalInfo.getDefaultInstance().mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// remove title
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(getApplication(), "layout", "popup_report"));
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		mSleepDuration = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_sleep_time"));
		mBreathStopTimes = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_breath_stop_times"));
		mBreathStopDuration = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_breath_stop_long"));
		
		mHeartStopTimes = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_heart_stop_time"));
		mHeartStopDuration = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_heart_stop_long"));
		mBreathSlowDuration = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_breath_low_long"));
		
		mBreathHighDuration = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_breath_high_long"));
		mHeartSlowDuration = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_heart_low_long"));
		mHeartHighDuration = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_heart_high_long"));
		
		mLeaveTimes = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_leave_times"));
		mLeaveDuration = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trend_report_leave_long"));

		// If no report has been stored yet, the labels keep whatever text the layout defines.
		DataProtocol.ReportData report = TabTrend.mReportData;
		if (report!=null){
			// mSleepDuration is in minutes, so it is multiplied by 60 first; e.g. 95 minutes
			// becomes 5700 seconds and shows as 1 hour 35 min.
			mSleepDuration.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_sleep_time"))+ changeToHourMinSecString(report.mSleepDuration*60));//unit:min

			mBreathStopTimes.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_breath_stop_times"))+ report.mBreathStopTimes + getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_times_string")));

			mBreathStopDuration.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_breath_stop_long"))+changeToHourMinSecString(report.mBreathStopDuration));//unit:sec
			
			mHeartStopTimes.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_heart_stop_time"))+ report.mHeartStopTimes+ getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_times_string")));
			
			mHeartStopDuration.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_heart_stop_long"))+ changeToHourMinSecString(report.mHeartStopDuration));//unit:sec
			
			mBreathHighDuration.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_breath_high_long"))+ changeToHourMinSecString(report.mBreathHighDuration));//unit:sec
			
			mBreathSlowDuration.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_breath_low_long"))+ changeToHourMinSecString(report.mBreathSlowDuration));//unit:sec
			
			mHeartHighDuration.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_heart_high_long"))+ changeToHourMinSecString(report.mHeartHighDuration));//unit:sec
			
			mHeartSlowDuration.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_heart_low_long"))+ changeToHourMinSecString(report.mHeartSlowDuration));//unit:sec
			
			mLeaveTimes.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_leave_times"))+ report.mLeaveTimes + getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_times_string")));
			
			mLeaveDuration.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_leave_long"))+ changeToHourMinSecString(report.mLeaveDuration));//unit:sec
		}
		TabTrend.repaintChart();
	}

	/**
	 * Builds the text from whole hours, remaining minutes and, below one hour, remaining seconds,
	 * each followed by its localized unit, leaving out zero parts. E.g. 3725 gives 1 hour 2 min
	 * with the 5 seconds dropped; 125 gives 2 min 5 sec; 120 gives 2 min.
	 */
	private String changeToHourMinSecString(int time){
		String sleepString = "";
		if (time>=3600){
			sleepString = sleepString + time/3600 + getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_hour_string"));
		}
		
		if (time%3600>=60){
			sleepString = sleepString + (time%3600)/60 + getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_min_string"));
		}

		// seconds are shown only below one hour
		if ((time<3600&&time%60>0)||(time<60)){
			// The time<60 test makes values under a minute, including 0 and negatives, always
			// print seconds, so the result is never empty for them.
			sleepString = sleepString + time%60 + getResources().getString(MResource.getIdByName(getApplication(), "string", "trend_report_sec_string"));
		}

		return sleepString;
	}
	/**
	 * Consumes every touch by returning true; only ACTION_UP can close the pop-up, and other
	 * actions do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// Negative x or y means the release was left of or above the window. rawX - x is the
			// window's left offset, so rawX*2 - x passes the screen width beyond the right edge
			// when both margins are equal; height works alike. E.g. 1080 wide, window 140 to 940,
			// release at rawX 950: x is 810, 1900 - 810 = 1090 > 1080, so it closes.
			if (event.getX() < 0 || event.getY() < 0
					|| event.getRawX() * 2 - event.getX() > mScreenWidth
					|| event.getRawY() * 2 - event.getY() > mScreenHeight)
				finish();
			break;
		}
		return true;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Redraws the trend chart once the pop-up is gone, matching the repaint at the end of
		// onCreate.
		TabTrend.repaintChart();
	}
	
	/**
	 * Keeps the GlobalInfo locale and reapplies the requested orientation after a configuration
	 * change instead of letting the system values win.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		newConfig.locale = GlobalInfo.mLocales[GlobalInfo.getDefaultInstance().mLanguageSelect];
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(GlobalInfo.getDefaultInstance().mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
