/*
 * Shows one day of breath-rate and heart-rate history as two charts on pages of a ViewPager, with
 * a calendar popup to choose the day. The day's data comes from a cached per-day .dat file or is
 * downloaded over Bluetooth, parsed into groups, and each group gets its own chart page. The pager
 * holds mPageNum + 2 pages: position 0 and position mPageNum + 1 are edge pages, and landing on
 * one moves the selection back or forward by one day and reloads. The selected date is kept both
 * here and in GlobalInfo's static fields, so activate() can restore it. The static chart fields
 * always point at the charts of the page currently drawn, which lets the static repaintChart()
 * reach them.
 */
package com.bridezo.healthmonitor_md001;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdedor.android.calendar.CalendarView;
import com.evdedor.android.calendar.Cell;
import com.bridezo.base.MResource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * A tab driven through TabInterface; activate() and disActivate() show or hide its layout and
 * start or stop loading.
 */
public class TabTrend implements TabInterface {
	protected static final String TAG = "TabTrend";
	
	/**
	 * Besides being the threshold lines, the HIGH values set the lowest top of the y range in
	 * updateChartData, so a quiet day still shows the whole normal band.
	 */
	protected static final float HEART_HIGH = 120, HEART_LOW = 50;
	protected static final float BREATH_HIGH = 30, BREATH_LOW = 8;
	
    /**
     * These point at the charts inside the pager page being shown. They are rebound in
     * initPageView, on the first instantiateItem for position 1, and in onPageSelected.
     */
    public static WaveChartViewer mTrendBreathChart = null;
	public static WaveChartViewer mTrendHeartChart = null;
	public static CalendarView mCalendarView = null;
	/**
	 * Set by the calendar text toggle. Cleared when a day is picked and in disActivate().
	 */
	public static boolean mIsCalendarViewVisible = false;

	public static int breathOffsetPartValues[] = null;
	public static int heartOffsetPartValues[] = null;
	public static int breathValuePartValues[] = null;
	public static int heartValuePartValues[] = null;
	
	/**
	 * Filled just before PopUpReportActivity starts. It is either the current group's report or an
	 * empty ReportData.
	 */
	public static DataProtocol.ReportData mReportData = null;
	
	/**
	 * Lets instantiateItem bind the static chart fields only once, for position 1. The constructor
	 * resets it.
	 */
	public static boolean mFirstInit = true;
	
	private MainActivity mMainActivity = null;
	private Handler mHandler = null;
	
	private PageIndicator mIndicator = null;
	private MyViewPager mViewPager = null;
	private TextView mTrendReportTextView = null;
	private TextView mCalendarTextView = null;
	/**
	 * Pager position; the group shown is mPageIndex - 1. Positions 0 and mPageNum + 1 are the edge
	 * pages and have no group.
	 */
	public int mPageIndex = 0;
	/**
	 * Number of data groups for the day, at least 1. With no data one empty trend page is still
	 * shown, so getCount() is at least 3.
	 */
	private int mPageNum = 1;
	
	
	private GlobalInfo mGlobalInfo = null;
	
	/**
	 * Month is zero-based, as filled from Calendar.MONTH in onPageSelected. updateCalendarText
	 * adds one for display.
	 */
	protected int mSelectedYear = 0;
	protected int mSelectedMonth = 0;
	protected int mSelectedDay = 0;
	/**
	 * Calendar cell state of the selected day as the calendar reported it. updateFromBuffer
	 * compares its result with this so the stored record and redraw happen only on change.
	 */
	protected byte mSelectState = 0;
	
	/**
	 * Parsed history of the selected day, or null when nothing could be parsed. It is read by the
	 * report click and by page changes.
	 */
	private DataProtocol.StatisticsHistoryData mData;
	
	private Button mRefreshDataButton = null;
	private ProgressBar mRefreshDataBar = null;
	/**
	 * At most one refresh thread is kept. A new click cancels the old one first, and cancel()
	 * drops it on tab switches.
	 */
	private RefreshDataThread mRefreshDataThread = null;
	
	/**
	 * Needs the activity's layout to be inflated already, since every view is found by id name
	 * through MResource.
	 */
	public TabTrend(MainActivity activity, Handler handler) {
		mMainActivity = activity;
		mHandler = handler;
		
		mGlobalInfo = GlobalInfo.getDefaultInstance();
		mFirstInit = true;
		
		
		// The indicator sits inside the trend_page_indicator container. The text, button, progress
		// bar and calendar are all looked up inside layout_calendar.
		mIndicator = (PageIndicator)(activity.findViewById(MResource.getIdByName(mMainActivity, "id", "trend_page_indicator")).findViewById(MResource.getIdByName(mMainActivity, "id", "page_indicator")));
		mTrendReportTextView = (TextView)activity.findViewById(MResource.getIdByName(mMainActivity, "id", "trend_report"));
		mCalendarTextView = (TextView)(activity.findViewById(MResource.getIdByName(mMainActivity, "id", "layout_calendar")).findViewById(MResource.getIdByName(mMainActivity, "id", "calendar_text")));
		mRefreshDataButton = (Button)(activity.findViewById(MResource.getIdByName(mMainActivity, "id", "layout_calendar")).findViewById(MResource.getIdByName(mMainActivity, "id", "refresh_data_button")));
		mRefreshDataBar = (ProgressBar)(activity.findViewById(MResource.getIdByName(mMainActivity, "id", "layout_calendar")).findViewById(MResource.getIdByName(mMainActivity, "id", "refresh_data_progressBar")));
		mCalendarView = (CalendarView)(activity.findViewById(MResource.getIdByName(mMainActivity, "id", "layout_calendar")).findViewById(MResource.getIdByName(mMainActivity, "id", "calendar")));
		

		// The first selection is the calendar's own current date. It is copied to GlobalInfo so
		// activate() finds a nonzero year.
		mSelectedYear = mCalendarView.getYear();
		mSelectedMonth = mCalendarView.getMonth();
		mSelectedDay = mCalendarView.getDay();
		
		GlobalInfo.mSelectedYear = mSelectedYear;
		GlobalInfo.mSelectedMonth = mSelectedMonth;
		GlobalInfo.mSelectedDay = mSelectedDay;
		
		updateCalendarText();
		
		mViewPager = (MyViewPager)activity.findViewById(MResource.getIdByName(mMainActivity, "id", "trend_viewpager"));
		// At this point mPageNum is 1, so the adapter starts with three pages: previous, one empty
		// trend page, and next.
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// Three dots, with dot 1 (the first real page) marked.
		mIndicator.setIndicatorNum(mPageNum+2);
		mIndicator.setSelected(1);
		
		mCalendarTextView.setClickable(true);
		mCalendarTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mIsCalendarViewVisible){
					mCalendarView.setVisibility(View.VISIBLE);
					mIsCalendarViewVisible = true;
				}
				else{
					mCalendarView.setVisibility(View.INVISIBLE);
					mIsCalendarViewVisible = false;
				}
				
				// Clears the cached cell state, so the next updateFromBuffer rewrites the record
				// for the day.
				mSelectState = 0;
				repaintChart();
			}
		});
		
		mTrendReportTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from an empty report. It is replaced only on a group page that has a
				// group: with two groups, page 2 uses group 1, while the next-edge page 3 fails
				// the size check and keeps the empty report.
				mReportData = new DataProtocol.ReportData();
				if(mData != null && mPageIndex > 0 && mData.mGroups.size() > (mPageIndex - 1))
					mReportData = mData.mGroups.get(mPageIndex - 1).mReport;
				Intent intent = new Intent(mMainActivity, PopUpReportActivity.class);
				mMainActivity.startActivity(intent);
			}
		});
		
		mCalendarView.setOnDaySelectedListener(new CalendarView.OnDaySelectedListener() {
			
			@Override
			public void onSelected(int year, int month, int day, byte state) {
				
				// Picking a day closes the popup, stores the date and its cell state, mirrors them
				// into GlobalInfo, then reloads the charts through drawAllChart().
				mCalendarView.setVisibility(View.INVISIBLE);
				mIsCalendarViewVisible = false;
				
				mSelectedYear = year;
				mSelectedMonth = month;
				mSelectedDay = day;
				mSelectState = state;
				
				GlobalInfo.mSelectedMonth = mSelectedMonth;
				GlobalInfo.mSelectedYear = mSelectedYear;
				GlobalInfo.mSelectedDay = mSelectedDay;
				
				// The last argument is false here. onPageSelected passes true only when the month
				// changed.
				mCalendarView.setCalendar(mSelectedYear, mSelectedMonth, mSelectedDay, false);
				
				updateCalendarText();
				
				repaintChart();
				
				drawAllChart();
				repaintChart();
			}
		});
		
		mRefreshDataButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the progress bar in place of the button. mRefreshHandler restores them on
				// MESSAGE_UPDATE_VIEWS.
				updateRefreshViews(View.INVISIBLE, View.VISIBLE);
				
				if(mRefreshDataThread!=null){
					mRefreshDataThread.cancel();
					mRefreshDataThread = null;
				}
				
				// The thread reports to mRefreshHandler for its own UI updates and gets mHandler
				// and the calendar as well.
				mRefreshDataThread = new RefreshDataThread(mRefreshHandler, mHandler, mCalendarView);
				mRefreshDataThread.start();
			}
		});
	}

	/**
	 * Chooses the data source for the selected day. When getState() returns STATE_CONNECTED the device is asked
	 * for the file length; a longer device file, or no local file, triggers a download. If the
	 * length query fails, the local file is used. With any other state, the local file is used if
	 * present, otherwise updateFromServer, which then reports the state through the handler.
	 */
	private void drawAllChart() {
		// This Date is used only for the debug logs. Setting the day to 1 before the month avoids
		// rollover: from the 31st, setMonth on a 30-day month would move to the next month.
		java.util.Date date = new java.util.Date();
		date.setDate(1);
		date.setYear(mSelectedYear - 1900);
		date.setMonth(mSelectedMonth);
		date.setDate(mSelectedDay);
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		Debug.i(TAG, " klk,date time " + date.getTime());
		Debug.i(TAG, "klk,date year" + date.getYear());
		Debug.i(TAG, "klk,date month" + date.getMonth());
		Debug.i(TAG, "klk,date day" + date.getDate());
		// The selected day is converted by TimeZoneHelper, then divided by 1000 to go from
		// milliseconds to seconds. The resulting dateNum names both the cache file (path + dateNum
		// + ".dat") and the day asked of the device.
		int dateInLong = (int) (TimeZoneHelper.getTimeInZone0Time(mSelectedYear, mSelectedMonth, mSelectedDay) / 1000);
		
		int dateNum = TimeZoneHelper.getDateNumFromZone0Time(dateInLong);
		String localDatFileName = FileHelper.getPath() + String.valueOf(dateNum) + ".dat";
		if(BlueToothHelper.getDefaultBlueToothHelper(mHandler, null).getState() == BlueToothHelper.STATE_CONNECTED)
		{
			DataProtocol.FileDescription fileDesc = new DataProtocol.FileDescription();
			try {
				if( DataProtocolBlueTooth.sendGetFileLengthCmd(
						100, dateNum)	&& 
					DataProtocolBlueTooth.recvGetFileLength(
						100, 1000, fileDesc)	== DataProtocol.RECV_OK){
					Debug.i(TAG, "" + fileDesc.fileLength);
					// While the device is sampling, the choice is left to the dialog. Its buttons
					// run updateFromServer later, so nothing is drawn when this method returns.
					if(fileDesc.isSampling){
						showOptionDialog(dateNum);
					}
					else if(localDatFileName != null && FileHelper.isFileExists(localDatFileName)){
						// A device length of 0, or one no longer than the cached file, keeps the
						// cached copy.
						if(fileDesc.fileLength > 0 && fileDesc.fileLength > FileHelper.getFileLength(localDatFileName)){
							updateFromServer(dateNum, 0);
						}
						else{
							updateFromLocal(localDatFileName);
						}
						
					}
					else{
						updateFromServer(dateNum, 0);
					}
				}
				else{
					updateFromLocal(localDatFileName);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(localDatFileName != null && FileHelper.isFileExists(localDatFileName)){
			updateFromLocal(localDatFileName);
		}
		else{
			updateFromServer(dateNum, 0);
		}

	}
	
	/**
	 * Yes downloads with GET_FILE_WITH_STOP_SAMPLER, No with GET_FILE_WITHOUT_STOP_SAMPLER; only the
	 * first is also written to the local cache.
	 */
	public void showOptionDialog(final int dateNum){
    	// The dialog is non-blocking; the charts update only from the button callbacks.
    	Dialog alertDialog = new AlertDialog.Builder(mMainActivity).  
    		setIcon(android.R.drawable.ic_dialog_alert).  
    		setTitle(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "alert_diag_title"))).  
    		setMessage(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "trend_is_sampling"))).  
    		setPositiveButton(MResource.getIdByName(mMainActivity, "string", "yes"), new DialogInterface.OnClickListener() {  			
    			@Override  
    			public void onClick(DialogInterface dialog, int which) {  
    				dialog.dismiss();
    				updateFromServer(dateNum, DataProtocol.FileDescription.GET_FILE_WITH_STOP_SAMPLER);
    			}  
    		}).  
    		setNegativeButton(MResource.getIdByName(mMainActivity, "string", "no"), new DialogInterface.OnClickListener() {  

    			@Override  
    			public void onClick(DialogInterface dialog, int which) {  
    				dialog.dismiss();
    				updateFromServer(dateNum, DataProtocol.FileDescription.GET_FILE_WITHOUT_STOP_SAMPLER);
    			}  
    		}).  
    		create();
    	alertDialog.show();//显示对话框  
    }

	/**
	 * Null or unparsable buffers and empty group lists take the else branch: one empty page,
	 * cleared charts and calendar mark Cell.NODATA. Otherwise pages are rebuilt with page 1 selected and
	 * the day marked Cell.NORMAL or Cell.UNNORMAL by IsNormal(). The record is rewritten only when it differs from
	 * mSelectState.
	 */
	protected void updateFromBuffer(ByteBuffer buffer){
		// A new StatisticsHistoryData replaces mData on every load, so pages from the previous day
		// are never mixed in.
		mData = new DataProtocol.StatisticsHistoryData();
		if(mData.parse(buffer) && mData.mGroups.size() > 0){
			mPageNum = mData.mGroups.size();
			mPageIndex = 1;
			// For example, 3 groups give 5 pages and 5 indicator dots, with position 1 showing
			// group 0.
			initPageView(mPageNum + 2, mPageIndex);
			updateChartData(mData, mPageIndex - 1);
			
			if(mData.IsNormal()){
				if(mSelectState != Cell.NORMAL){
					CalendarView.restoreRecord(mSelectedYear, mSelectedMonth, mSelectedDay, Cell.NORMAL);
					mCalendarView.reDrawCells();
				}
			}
			else{
				if(mSelectState != Cell.UNNORMAL){
					CalendarView.restoreRecord(mSelectedYear, mSelectedMonth, mSelectedDay, Cell.UNNORMAL);
					mCalendarView.reDrawCells();
				}
			}
		}
		else{
			mData = null;
			mPageNum = 1;
			mPageIndex = 1;
			initPageView(mPageNum + 2, mPageIndex);
			// The chart fields were rebound by initPageView just above, so it is the new page's
			// charts that are cleared.
			mTrendBreathChart.clear();
			mTrendHeartChart.clear();
			repaintChart();
			if(mSelectState != Cell.NODATA){
				CalendarView.restoreRecord(mSelectedYear, mSelectedMonth, mSelectedDay, Cell.NODATA);
				mCalendarView.reDrawCells();
			}
		}
	}
	protected void updateFromLocal(String datfile){
		// Whatever getFileBuffer returns, including null, goes straight to updateFromBuffer.
		ByteBuffer buffer = FileHelper.getFileBuffer(datfile);
		updateFromBuffer(buffer);
	}
	
	/**
	 * GET_FILE_WITHOUT_STOP_SAMPLER downloads are shown but never saved, so the local cache keeps its earlier contents.
	 */
	protected void updateFromServer(int dateNum, int statgusInMap){
		DataProtocol.Filebuffer file = requestHistoryDataServer(dateNum, statgusInMap);
		if(statgusInMap != DataProtocol.FileDescription.GET_FILE_WITHOUT_STOP_SAMPLER && 
				file != null && file.mBuffer != null)
		{

			// Without a storage path the download is still drawn, just not cached.
			if(FileHelper.getPath() != null)
				FileHelper.saveFile(file);
			
		}
		updateFromBuffer(file != null ? file.mBuffer : null);
	}
	
	/**
	 * Returns null only when getState() is not STATE_CONNECTED. Otherwise it returns a Filebuffer whose mBuffer
	 * may be empty, after posting MESSAGE_TIMEOUT, MESSAGE_NO_DATA or MESSAGE_CONNECTION_LOST to the handler
	 * on failure.
	 */
	protected DataProtocol.Filebuffer requestHistoryDataServer(int dateNum, int statgusInMap)
	{
		// Stays null only on the not-connected branch, which also posts
		// MESSAGE_BLUETOOTH_NOT_CONNECTED.
		DataProtocol.Filebuffer fb = null;

		
		BlueToothHelper btHelper = BlueToothHelper.getDefaultBlueToothHelper(mHandler, null);
		if(btHelper.getState() != BlueToothHelper.STATE_CONNECTED)
		{
			Debug.i(TAG, "klk,blueTooth is not connected");
			mHandler.obtainMessage(BlueToothHelper.MESSAGE_BLUETOOTH_NOT_CONNECTED).sendToTarget();
		}
		else
		{
			fb = new DataProtocol.Filebuffer();
			try {
				if(DataProtocolBlueTooth.sendGetFileCmd(
						100, dateNum, statgusInMap))
				{
					switch(DataProtocolBlueTooth.recvGetFile(
							100, 5000, fb))
					{
					case DataProtocol.RECV_OK:
						break;
					case DataProtocol.RECV_TIMEOUT:
						mHandler.obtainMessage(BlueToothHelper.MESSAGE_TIMEOUT).sendToTarget();
						break;
					default:
						mHandler.obtainMessage(BlueToothHelper.MESSAGE_NO_DATA).sendToTarget();
						break;
					}
				}
				else{
					mHandler.obtainMessage(BlueToothHelper.MESSAGE_NO_DATA).sendToTarget();
				}
			} catch (IOException e) {
				mHandler.obtainMessage(BlueToothHelper.MESSAGE_CONNECTION_LOST).sendToTarget();
			}
		}
		return fb;
		
	}
	
	protected void initPageView(int groupNum, int groupIndex){
		Debug.d(TAG, "group count=" + groupNum);
		// Callers pass mPageNum + 2, which is at least 3, so the body runs on every call from this
		// class.
		if(groupNum >= 1){
			mIndicator.setIndicatorNum(groupNum);
			// Setting the adapter again makes the pager rebuild its pages with the new getCount().
			mViewPager.setAdapter(mPagerAdapter);
			
			mIndicator.setSelected(groupIndex);
			mViewPager.invalidate();
			// Child slot 1 holds position 1, because instantiateItem adds each page at position %
			// 3.
			mTrendBreathChart = (WaveChartViewer)mViewPager.getChildAt(1).findViewById(MResource.getIdByName(mMainActivity, "id", "trend_breath_chart"));
		 	mTrendHeartChart = (WaveChartViewer)mViewPager.getChildAt(1).findViewById(MResource.getIdByName(mMainActivity, "id", "trend_heart_chart"));
			mTrendBreathChart.setOnLongClickListener(mLongClickListener);
			mTrendBreathChart.setOnTouchListener(mOnTouchListener);
			mTrendHeartChart.setOnLongClickListener(mLongClickListener);
			mTrendHeartChart.setOnTouchListener(mOnTouchListener);
			// Listeners are attached before moving to the page, so the first trend page can be
			// touched at once.
			mViewPager.setCurrentItem(groupIndex);
		}
	}
	
	protected void updateChartData(DataProtocol.StatisticsHistoryData result, int index){
		// A null result returns before clearing, so the charts keep their data.
		if(result == null)
			return;
		
		mTrendBreathChart.clear();
	 	mTrendHeartChart.clear();
		
		// An index past the groups leaves the charts cleared and without scale changes.
		if(index >= result.mGroups.size())
			return;
		
		DataProtocol.StatisticsHistoryDataGroup data = result.mGroups.get(index);
		
		Debug.d(TAG, "data start Time:  " + data.mStartTime);
		Debug.d(TAG, "data items count: " + data.mItemsCount);
		Debug.d(TAG, "data mSampleRate:  " + data.mSampleRate);
		Debug.d(TAG, "data items size:  " + data.mItems.size());
		
		java.util.Date date = new java.util.Date();
		// mStartTime is in seconds. The long literal keeps the multiplication in long arithmetic
		// before it goes to milliseconds.
		date.setTime(TimeZoneHelper.changeFromZone0Time(data.mStartTime * 1000L));
		Debug.d(TAG, "TIME startTime  " + data.mStartTime);
		Debug.d(TAG, "TIME startTime date " + date.getTime());
		Debug.d(TAG, "TIME startTime year " + date.getYear());
		Debug.d(TAG, "TIME startTime month " + date.getMonth());
		Debug.d(TAG, "TIME startTime day " + date.getDate());
		Debug.d(TAG, "TIME startTime hour " + date.getHours());
		Debug.d(TAG, "TIME startTime MINUTE " + date.getMinutes());
		Debug.d(TAG, "TIME startTime SECOND " + date.getSeconds());
		

        
		
		int maxBreathRate = 0, maxHeartRate = 0;
		
		// Each item takes one x unit at its index, and the loop keeps the largest rate of each
		// kind for the y range.
		for(int i = 0; i < data.mItems.size(); i++){
			DataProtocol.StatisticsItem item = data.mItems.get(i);
			int breathRate = item.mBreathRate;
			int heartRate = item.mHeartRate;
			
			mTrendBreathChart.pushOneValue(i * 1, breathRate);
			mTrendHeartChart.pushOneValue(i * 1, heartRate);
			
			if(heartRate > maxHeartRate)
				maxHeartRate = heartRate;
			if(breathRate > maxBreathRate)
				maxBreathRate = breathRate;
		}
		
		int sHour, sMinute;
        sHour = date.getHours(); sMinute = date.getMinutes();
        
		// The x range spans at least 60 units. The y top is the larger of the peak and the HIGH
		// constant, plus a margin: a heart peak of 90 gives 120 + 50 = 170, and a peak of 150
		// gives 200.
		int xScaleNum = data.mItems.size() * 1;
		int range = xScaleNum > 60 ? xScaleNum : 60;
		mTrendBreathChart.setRange(0, range, 0, (maxBreathRate > BREATH_HIGH ? maxBreathRate : BREATH_HIGH)+10);
		mTrendHeartChart.setRange(0, range, 0, (maxHeartRate > HEART_HIGH ? maxHeartRate : HEART_HIGH)+50);
        
        //时间轴显示范围
        xScaleNum += sMinute;
        if(xScaleNum%60 > 0) //不满一小时增加一个小时
        	xScaleNum = xScaleNum/60 + 1;
        else
        	xScaleNum = xScaleNum/60;
        int xSpace = 60;
        int X_SCALE_NUM = 7;
        
        // Under 4 hours there is a tick every 30 units, 2h + 1 ticks (3 hours gives 7). From 4 to
        // 12 hours there is one per 60, h + 1 ticks. Over 12 hours there is one per 120, (h - 12)
        // / 2 + 7 ticks, so 16 hours gives 9.
        if(xScaleNum < 4) //小于四小时按照半个小时计算
        {
        	xSpace = 30;
        	X_SCALE_NUM = xScaleNum*2 + 1;
        }
        
        if(xScaleNum >= 4) //四小时及以上按照一个小时计算
        {
        	xSpace = 60;
        	X_SCALE_NUM = xScaleNum + 1;
        }
        
        if(xScaleNum > 12) //超过十二小时按照两个小时计算
        {
        	xSpace = 120;
        	X_SCALE_NUM = (xScaleNum - 12)/2 + 7;
        }
		float xScalePosition[] = new float[X_SCALE_NUM];
		String xScaleText[] = new String[X_SCALE_NUM];
		
		// The first tick sits sMinute units left of the data start, on the whole hour. A start at
		// 22:40 puts it at -40, labelled "22:00" with 30-unit spacing or "22" otherwise.
		xScalePosition[0] = -sMinute;
        int sMin = 0;
		if(xSpace == 30)
			xScaleText[0] = new String(String.format("%02d", sHour)+":00");
		else
			xScaleText[0] = new String(String.format("%02d", sHour));
		
		// sMin adds up the spacing; whole hours move into sHour, the rest stays in sMin, and hours
		// wrap at 24. For 22:40 with 30-unit spacing: -10 "22:30", 20 "23:00", 50 "23:30", 80
		// "00:00". With 60 or 120 spacing sMin returns to 0 each step, so ":30" labels appear only
		// with 30.
		for(int i=1; i<X_SCALE_NUM; i++){
			xScalePosition[i] = xScalePosition[i-1] + xSpace;
			sMin += xSpace;
			sHour = sHour + sMin/60;
			if(sHour >= 24)
				sHour = sHour - 24;
			sMin = sMin%60;
			if(sMin == 0){
				if(xSpace == 30)
					xScaleText[i] = new String(String.format("%02d", sHour)+":00");
				else
					xScaleText[i] = new String(String.format("%02d", sHour));
			}
			else{
				xScaleText[i] = new String(String.format("%02d", sHour)+":30");
			}
		}
		
		mTrendBreathChart.setXScalePosition(xScalePosition);
		mTrendHeartChart.setXScalePosition(xScalePosition);
		mTrendBreathChart.setXScaleText(xScaleText);
		mTrendHeartChart.setXScaleText(xScaleText);
		
		repaintChart();
	}
	
	/**
	 * The null checks let this run before any chart has been bound, for example from the calendar
	 * toggle.
	 */
	public static void repaintChart(){
		if(mTrendHeartChart != null){
			mTrendHeartChart.invalidate();
		}
		
		if(mTrendBreathChart!= null){
			mTrendBreathChart.invalidate();
		}
	}
	
	protected void updateCalendarText(){
		
		if(mCalendarTextView != null){
			// The month is zero-based, so month 5 is shown as 6.
			mCalendarTextView.setText(mSelectedYear+"-"+(mSelectedMonth+1)+"-"+mSelectedDay);
		}
		
	}
	
	@Override
	public void activate() {
		// Resets the refresh controls and stops any refresh still running from an earlier visit
		// before reloading.
		mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id", "layout_trend")).setVisibility(View.VISIBLE);
		//设置刷新按钮
		updateRefreshViews(View.VISIBLE, View.INVISIBLE);
		cancel();
		
		// A year of 0 in GlobalInfo means no date has been stored, so the calendar's own date is
		// used instead.
		if(GlobalInfo.mSelectedYear != 0)
		{
			mSelectedYear = GlobalInfo.mSelectedYear;
			mSelectedMonth = GlobalInfo.mSelectedMonth;
			mSelectedDay = GlobalInfo.mSelectedDay;
		}
		else
		{
			mSelectedYear = mCalendarView.getYear();
			mSelectedMonth = mCalendarView.getMonth();
			mSelectedDay = mCalendarView.getDay();
		}
		
		if(mCalendarView != null)
			mCalendarView.setCalendar(mSelectedYear, mSelectedMonth, mSelectedDay);
		
		updateCalendarText();
		
		repaintChart();
		
		// Loads the day's data and redraws, the same path a calendar pick takes.
		drawAllChart();
		repaintChart();
	}
	

	@Override
	public void disActivate() {
		// The calendar popup is hidden too, so it is closed when the tab comes back.
		mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id", "layout_trend")).setVisibility(View.INVISIBLE);
		mCalendarView.setVisibility(View.INVISIBLE);
		mIsCalendarViewVisible = false;
		cancel();
	}

	@Override
	public int getCurrentTabId() {
		return 1;
	}
	
	
	private PagerAdapter mPagerAdapter = new PagerAdapter() {  
        
        @Override  
        public int getCount() {  
            // Two edge pages plus one page per group.
            return (mPageNum+2);  
        }  
      
        @Override  
        public boolean isViewFromObject(View view, Object object){
            return view == object;  
        }  
        
        @Override  
        public Object instantiateItem(View view, int position) {  
        	Debug.i(TAG, "position = " + position + ", child count = " + ((ViewPager)view).getChildCount());
        	// At most three pages are kept; reuse the slot of the page being replaced
        	if(((ViewPager)view).getChildCount() == 3)
        		((ViewPager)view).removeViewAt(position % 3);
        	
        	View convertView = null;
        	
            // Only the trend pages get charts. The edge pages carry only their own layouts and
            // return before initView.
            if (position == 0) {
            	convertView = View.inflate(mMainActivity, MResource.getIdByName(mMainActivity, "layout", "page_prev"), null);
			}
            else if (position == (mPageNum+1)) {
            	convertView = View.inflate(mMainActivity, MResource.getIdByName(mMainActivity, "layout", "page_next"), null);
			}
            else{
            	convertView = View.inflate(mMainActivity, MResource.getIdByName(mMainActivity, "layout", "page_trend"), null);
            }

            ((ViewPager) view).addView(convertView, position % 3);
            
            if(position == 0)
            	return convertView;
            else if (position == (mPageNum+1)) {
				return convertView;
			}
            
            initView(convertView);

        	// The first trend page is bound to the static chart fields here, through slot 1, which
        	// position 1 always occupies.
        	if(mFirstInit && position == 1){
    			mTrendBreathChart = (WaveChartViewer)mViewPager.getChildAt(1).findViewById(MResource.getIdByName(mMainActivity, "id", "trend_breath_chart"));
    		 	mTrendHeartChart = (WaveChartViewer)mViewPager.getChildAt(1).findViewById(MResource.getIdByName(mMainActivity, "id", "trend_heart_chart"));
    			mTrendBreathChart.setOnLongClickListener(mLongClickListener);
    			mTrendBreathChart.setOnTouchListener(mOnTouchListener);
    			mTrendHeartChart.setOnLongClickListener(mLongClickListener);
    			mTrendHeartChart.setOnTouchListener(mOnTouchListener);
    			mFirstInit = false;
    		}
    		
            return convertView;
        } 
        
        // Sets the default look of both charts on a new page: colours, y ticks, thresholds, and
        // twelve hourly x ticks at 60 to 720 labelled 1 to 12. updateChartData later replaces the
        // x range, x ticks and y top from the data.
        private void initView(View view){
        	WaveChartViewer chart = (WaveChartViewer)view.findViewById(MResource.getIdByName(mMainActivity, "id", "trend_heart_chart"));
			chart.setAxisColor(mMainActivity.getResources().getColor(MResource.getIdByName(mMainActivity, "color", "scale_gray")));
			chart.setAxisWidth(2);
			chart.setScaleTextColor(mMainActivity.getResources().getColor(MResource.getIdByName(mMainActivity, "color", "scale_text_gray")));
			chart.setWaveColor(Color.BLUE);
			chart.setRange(0, 740, 0, 270);
			
	 		WaveChartViewer breathChart = (WaveChartViewer)view.findViewById(MResource.getIdByName(mMainActivity, "id", "trend_breath_chart"));
	 		breathChart.setAxisColor(mMainActivity.getResources().getColor(MResource.getIdByName(mMainActivity, "color", "scale_gray")));
	 		breathChart.setAxisWidth(2);
	 		breathChart.setScaleTextColor(mMainActivity.getResources().getColor(MResource.getIdByName(mMainActivity, "color", "scale_text_gray")));
	 		breathChart.setWaveColor(Color.BLUE);
	 		breathChart.setRange(0, 740, 0, 100);
	        
	        float [] xScaleNum = new float[12];
	        int [] xScaleText = new int[12];
	        
			for(int i=0; i<12; i++){
				xScaleNum[i]=(i+1)*60;
				xScaleText[i] = i+1;
			}
			
			chart.setXScalePosition(xScaleNum);
	 		breathChart.setXScalePosition(xScaleNum);
	 		chart.setXScaleText(xScaleText);
	 		breathChart.setXScaleText(xScaleText);
	 		
			chart.setYScalePosition(new float[]{0, 50, 100, 150, 200, 250});
			chart.setYScaleText(new String[]{"   0", "  50", " 100", " 150", " 200", " 250"});
			chart.setThresholdLow(HEART_LOW);
			chart.setThresholdHigh(HEART_HIGH);
			chart.setXLabel(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "hour_t")));
			chart.setYLabel(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "times_per_min")));
	 		
			breathChart.setYScalePosition(new float[]{0, 20, 40, 60, 80});
			breathChart.setYScaleText(new String[]{"   0", "  20", " 40", " 60", " 80"});
			breathChart.setThresholdLow(BREATH_LOW);
			breathChart.setThresholdHigh(BREATH_HIGH);
			breathChart.setXLabel(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "hour_t")));
			breathChart.setYLabel(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "times_per_min")));
        }
        
        // Only logs. Pages are removed in instantiateItem when their slot is reused.
        @Override  
        public void destroyItem(View view, int position, Object object){ 
        	Debug.i(TAG, "destroy = " + position);
        }
    };  
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int position) {
			Debug.i(TAG, "Select Page " + position);
			Debug.i(TAG, "current item " + mViewPager.getCurrentItem());
			// Stored first, so the report click and the checks below see the new position.
			mPageIndex = position;
			
			java.util.Calendar cal = mCalendarView.getDate();
			
			// Read before the date shift, so a change of month can be told to setCalendar. For
			// example, stepping back from the 1st of a month crosses into the previous month.
			int nOldMonth = cal.get(java.util.Calendar.MONTH);
			
			if(mPageIndex == 0)
				cal.add(Calendar.DAY_OF_MONTH, -1);
			else if(mPageIndex == (mPageNum + 1))
				cal.add(Calendar.DAY_OF_MONTH, +1);
			
			//不是初始页和结尾页，则更新图表绘制
			if(mPageIndex != 0 && 
				mPageIndex != (mPageNum + 1))
			{
				// The page for a position lives in slot position % 3, as placed by
				// instantiateItem. The static chart fields follow it so later redraws reach the
				// visible page.
				mTrendBreathChart = (WaveChartViewer)mViewPager.getChildAt(position % 3).findViewById(MResource.getIdByName(mMainActivity, "id", "trend_breath_chart"));
				mTrendHeartChart = (WaveChartViewer)mViewPager.getChildAt(position % 3).findViewById(MResource.getIdByName(mMainActivity, "id", "trend_heart_chart"));
				mTrendBreathChart.setOnLongClickListener(mLongClickListener);
				mTrendBreathChart.setOnTouchListener(mOnTouchListener);
				mTrendHeartChart.setOnLongClickListener(mLongClickListener);
				mTrendHeartChart.setOnTouchListener(mOnTouchListener);
				mIndicator.setSelected(mPageIndex);
				if(mData != null)
					updateChartData(mData, mPageIndex - 1);
			}
			else{
				//更新日历
				mSelectedYear = cal.get(Calendar.YEAR);
				mSelectedMonth = cal.get(Calendar.MONTH);
				mSelectedDay = cal.get(Calendar.DAY_OF_MONTH);
				
				GlobalInfo.mSelectedYear = mSelectedYear;
				GlobalInfo.mSelectedMonth = mSelectedMonth;
				GlobalInfo.mSelectedDay = mSelectedDay;
				
				if(mCalendarView != null)
					mCalendarView.setCalendar(mSelectedYear, mSelectedMonth, mSelectedDay, (nOldMonth == mSelectedMonth ? false : true));

				updateCalendarText();
				
				repaintChart();
				
				drawAllChart();
				repaintChart();
			}
		}

	} 
    
    View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long click unconsumed.
			return false;
		}
	};
    
	View.OnTouchListener mOnTouchListener=new View.OnTouchListener() {
		

		@Override
		public boolean onTouch(View v, MotionEvent event) {	
			// Only attached to WaveChartViewer instances, so the cast holds. The chart's return
			// value decides whether the touch is consumed.
			return ((WaveChartViewer) v).processTouchEvent(event);
		}
	};
	
	/**
	 * Takes the two visibilities in the order button, bar. A null view is skipped.
	 */
	private void updateRefreshViews(int refresh_button, int refresh_bar){
		if(mRefreshDataButton != null)
			mRefreshDataButton.setVisibility(refresh_button);
		
		if(mRefreshDataBar != null)
			mRefreshDataBar.setVisibility(refresh_bar);
	}
	
	/**
	 * Dropping the reference after cancelling lets the next refresh click start a fresh thread.
	 */
	private void cancel(){
		if(mRefreshDataThread != null){
			mRefreshDataThread.cancel();
			mRefreshDataThread = null;
		}
	}
	
	/**
	 * MESSAGE_UPDATE_VIEWS ends a refresh by restoring the button; MESSAGE_REDRAW redraws the calendar. Other codes are ignored.
	 */
	private final Handler mRefreshHandler = new Handler() {
        @SuppressLint({ "SimpleDateFormat", "UseValueOf" })           
        @Override
        public void handleMessage(Message msg) {
        	// This Handler is created with the TabTrend object, so it runs on the looper of the
        	// thread that constructed it. That lets it touch views the refresh thread must not.
        	switch(msg.what){
        	case RefreshDataThread.MESSAGE_UPDATE_VIEWS:
        		updateRefreshViews(View.VISIBLE, View.INVISIBLE);
        		break;
        	case RefreshDataThread.MESSAGE_REDRAW:
        		if(mCalendarView != null)
        			mCalendarView.invalidate();
        		break;
        	}
        }
    };
}
