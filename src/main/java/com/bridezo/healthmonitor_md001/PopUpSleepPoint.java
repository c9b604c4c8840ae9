/*
 * Shows a popup bar chart of one month's daily sleep points, one bar per day. onCreate sets up the
 * chart's axes and scales, wires the month selector and calls getPoints; every month change calls
 * getPoints again. getPoints rebuilds sleepPointsByMonth from the per-day .dat files and pushes
 * each day's value into the chart. Releasing a touch outside the popup finishes the activity. Both
 * creation and destruction call TabStatis.repaintChart.
 */
package com.bridezo.healthmonitor_md001;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;

import com.bridezo.base.MResource;

public class PopUpSleepPoint extends Activity {
	private static final String TAG = "PopUpSleepPoint";
	private static final int DAY_NUM = 31;
	private BarChartViewer mChart = null;
	private MonthSelector mMonthSelector = null;
	private MonthDisplayHelper mMonthDisplayHelper;
	private int mNumberOfDaysInMonth = 0;
	private GlobalInfo mGlobalInfo;
	private int mScreenWidth = -1;
	private int mScreenHeight = -1;
	private DataProtocol.SleepPointsByMonth sleepPointsByMonth = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GlobalInfo.getDefaultInstance();
		// Orientation follows the shared GlobalInfo landscape flag, the same rule Preface and
		// onConfigurationChanged use.
		setRequestedOrientation(GlobalInfo.mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mGlobalInfo = GlobalInfo.getDefaultInstance();
		Display d = getWindowManager().getDefaultDisplay();
		mScreenWidth = d.getWidth();
		mScreenHeight = d.getHeight();

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(MResource.getIdByName(getApplication(), "layout",
				"popup_sleep_point"));

		Intent intent = getIntent();
		// Without extras the chart opens on year 20, month 0.
		int year = intent.getIntExtra("key_year", 20);
		int month = intent.getIntExtra("key_month", 0);
		mChart = (BarChartViewer) findViewById(MResource.getIdByName(
				getApplication(), "id", "popup_sleep_point_chart"));
		mChart.setScaleTextSize(12);
		mMonthSelector = (MonthSelector) findViewById(MResource.getIdByName(
				getApplication(), "id", "popup_month_selector"));
		mMonthSelector.set(year, month);

		mMonthSelector
				.setOnMonthSelectedListener(new MonthSelector.OnMonthSelectedListener() {

					@Override
					public void onMonthChange() {
						getPoints();
					}

				});

		mChart.setMaxYScaleTextNum(2);
		mChart.setXScaleLength(5);
		mChart.setXScaleTextOffset(5);
		mChart.setAxisColor(getResources().getColor(
				MResource.getIdByName(getApplication(), "color", "scale_gray")));
		// Six y positions match six labels; the empty first label leaves the origin unlabelled.
		mChart.setYScalePosition(new float[] { 0, 20, 40, 60, 80, 100 });
		mChart.setYScaleText(new String[] { "", "20", "40", "60", "80", "100" });
		mChart.setXLabel(getResources().getString(
				MResource.getIdByName(getApplication(), "string",
						"popup_sleep_point_chart_label_x")));
		mChart.setYLabel(getResources().getString(
				MResource.getIdByName(getApplication(), "string",
						"popup_sleep_point_chart_label_y")));
		// The x range 0..320 fits bars at 10..310, one per possible day, with a margin at each
		// end; the y range up to 120 leaves headroom above the top label of 100.
		mChart.setRange(0, 320, 0, 120);
		mChart.setThreshold(25, 50, 75);
		mChart.setXScalePosition(new float[] { 10, 20, 30, 40, 50, 60, 70, 80,
				90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 210,
				220, 230, 240, 250, 260, 270, 280, 290, 300, 310 });
		// Thirty-one labels match the thirty-one x positions, but only days 1, 5, 10, 15, 20, 25
		// and 30 get text.
		mChart.setXScaleText(new String[] { "1", "", "", "", "5", "", "", "",
				"", "10", "", "", "", "", "15", "", "", "", "", "20", "", "",
				"", "", "25", "", "", "", "", "30", "" });
		TabStatis.repaintChart();
		getPoints();
	}

	private void clearChart() {
		mChart.clear();
		mChart.invalidate();
	}

	private void updateChart(int index) {
		// The index check skips days beyond the array, so a short item array cannot throw.
		if (sleepPointsByMonth != null
				&& index <= (sleepPointsByMonth.mItems.length - 1)) {
			float v = sleepPointsByMonth.mItems[index].point;
			Debug.d(TAG, "-----------------:" + v);
			// Day index maps to x = (index + 1) * 10; index 4, the 5th day, lands at x = 50 under
			// the "5" label.
			mChart.pushOneValue(((index + 1) * 10), v);
			mChart.invalidate();
		}
	}

	private void getPoints() {
		mMonthDisplayHelper = new MonthDisplayHelper(
				mMonthSelector.getYear(), mMonthSelector.getMonth());
		// The day count bounds the loop below, so a 30-day month never reads or draws slot 30.
		mNumberOfDaysInMonth = mMonthDisplayHelper.getNumberOfDaysInMonth();
		clearPoints();
		int startTime = (int) (TimeZoneHelper.getTimeInZone0Time(mMonthSelector.getYear(), mMonthSelector
				.getMonth(), 1) / 1000);
		int tt = startTime + 00 * 60;
		Debug.w(TAG, "---------:" + tt);
		int dateNum = 0;
		String fullPath = null;
		sleepPointsByMonth = new DataProtocol.SleepPointsByMonth();
		// Clears previous bars before the loop pushes the new month's values one day at a time.
		clearChart();
		for (int dayIndex = 0; dayIndex < mNumberOfDaysInMonth; dayIndex++) {
			// Each day's start time, in seconds, is turned into the date number that names its
			// .dat file.
			startTime = (int) (TimeZoneHelper.getTimeInZone0Time(mMonthSelector.getYear(),
					mMonthSelector.getMonth(), (dayIndex + 1)) / 1000);
			dateNum = TimeZoneHelper.getDateNumFromZone0Time(startTime);
			fullPath = String.valueOf(dateNum);
			// Without a storage path no file is read, but updateChart still runs for the day.
			if (FileHelper.getPath() != null)
				fullPath = FileHelper.getPath() + fullPath + ".dat";
			else
				fullPath = null;
			if (fullPath != null) {
				if (FileHelper.isFileExists(fullPath)) {
					sleepPointsByMonth.mItems[dayIndex].point = getPointFromLocal(fullPath);
				}
			}
			// Runs for every day, so days with no file are still pushed with the point
			// SleepPointsByMonth holds by default.
			updateChart(dayIndex);
		}
	}

	// Returns the sleep point of the group with the longest total sleep time.
	private float getPointFromLocal(String datfile) {
		// Stays 0 when the file fails to parse or has no groups.
		float point = 0;
		int maxTime = 0;
		int time = 0;
		int tmp = 0;
		DataProtocol.StatisticsHistoryData data = new DataProtocol.StatisticsHistoryData(1);
		if (data.parse(FileHelper.getFileBuffer(datfile))) {
			for (int i = 0; i < data.mGroups.size(); i++) {
				time = data.mGroups.get(i).mTotalSleepTime;
				tmp = data.mGroups.get(i).mSleepPoint;
				// Using >= lets a later group win a tie: groups with 300 and 300 minutes give the
				// second group's point.
				if (time >= maxTime) {
					maxTime = time;
					point = tmp;
				}
			}
		}
		return point;
	}

	private void clearPoints() {
		// Only a non-null container is replaced; getPoints assigns a fresh one right after anyway.
		if (sleepPointsByMonth != null) {
			sleepPointsByMonth = new DataProtocol.SleepPointsByMonth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Negative local coordinates mean the release happened left of or above the popup
			// window.
			if (event.getX() < 0 || event.getY() < 0) {
				finish();
			} else if (event.getRawX() * 2 - event.getX() > mScreenWidth) {
				finish();
			} else if (event.getRawY() * 2 - event.getY() > mScreenHeight) {
				finish();
			}

			break;

		default:
			break;
		}
		// Returns true for every event so the activity consumes all touches.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TabStatis.repaintChart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the selected language locale so a configuration change does not switch the UI
		// language.
		newConfig.locale = GlobalInfo.mLocales[GlobalInfo.getDefaultInstance().mLanguageSelect];
		super.onConfigurationChanged(newConfig);
		GlobalInfo.getDefaultInstance();
		setRequestedOrientation(GlobalInfo.mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
