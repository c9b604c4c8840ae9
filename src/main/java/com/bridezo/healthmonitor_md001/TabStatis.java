/*
 * Shows per-day sleep statistics. A calendar picks a day, and that day's history file is loaded
 * from a local cache or fetched from a Bluetooth device, then parsed into groups. Each group is
 * drawn as one pager page with a bar chart, pie chart, sleep time, score and star rating. The
 * pager has one extra page on each side, and swiping onto either steps the selected day and
 * reloads. The selected date is mirrored into GlobalInfo's static fields so activate can restore
 * it, and the chart widgets live in static fields that are rebound to the pager child currently
 * showing; a background refresh thread reports back through mRefreshHandler.
 */
package com.bridezo.healthmonitor_md001;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import java.util.Date;
import java.util.TimeZone;

/**
 * Plugs into the tab set through activate, disActivate and getCurrentTabId.
 */
public class TabStatis implements TabInterface {

	protected static final String TAG = "TabStatis";

	protected int mSelectedYear;
	protected int mSelectedMonth;
	protected int mSelectedDay;
	private GlobalInfo mGlobalInfo;
	private MainActivity mMainActivity;
	/**
	 * Quality band boundaries on a 0 to 100 scale: they are the bar chart's threshold lines and
	 * labelled y ticks, and they split the pie chart into four bands (up to 25, up to 50, up to
	 * 75, above 75).
	 */
	static final int THRES1 = 25;
	static final int THRES2 = 50;
	static final int THRES3 = 75;
	private static final int MAX_QUALITY_VALUE = 100;
	/**
	 * Static so the static repaintChart can reach them; they are reassigned after initPageView and
	 * on page changes to the widgets inside the page now showing.
	 */
	public static BarChartViewer mSleepBarCharView;
	public static PieChartViewer mSleepPieCharView;
	/**
	 * Parsed data of the day on screen, or null when the last load produced no valid group;
	 * swiping between data pages redraws from it without reloading.
	 */
	private DataProtocol.StatisticsHistoryData mData;

	/**
	 * Number of data pages, one per parsed group and at least 1; the pager holds two more edge
	 * pages, so positions run from 0 to mPageNum + 1.
	 */
	private int mPageNum = 1;
	/**
	 * Current pager position; data pages are 1 to mPageNum and map to group index mPageIndex - 1.
	 */
	private int mPageIndex = 0;
	private TextView mSleepTimeTextView;
	private TextView mSleepPointTextView;
	private PointStar mPointStar;
	protected boolean mIsLocalFileExists;
	public static CalendarView mCalendarView = null;
	private TextView mCalendarTextView;
	public static boolean mIsCalendarViewVisible = false;
	/**
	 * Static, so it is shared by every instance; the constructor sets it so the first
	 * instantiation of position 1 binds the widget fields.
	 */
	public static boolean mFirstInit = true;
	/**
	 * Calendar mark of the selected day as reported by onSelected; updateFromBuffer compares the
	 * loaded result against it to decide whether the mark must be rewritten.
	 */
	protected byte mSelectState;
	protected String mLocalDBFileName = null;
	private PageIndicator mIndicator;
	private MyViewPager mViewPager;
	/**
	 * Owner's handler; Bluetooth status messages (not connected, timeout, no data, connection
	 * lost) are posted to it.
	 */
	private Handler mHandler;
	private TextView mSleepPointReport;
	private Button mRefreshDataButton = null; 
	private ProgressBar mRefreshDataBar = null;
	private RefreshDataThread mRefreshDataThread = null;

	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it handles
	 * messages on the thread that constructs this object; RefreshDataThread posts here so view
	 * changes happen on that thread and not on the worker.
	 */
	private final Handler mRefreshHandler = new Handler() {
		@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RefreshDataThread.MESSAGE_UPDATE_VIEWS:
					// Refresh finished: show the button again and hide the progress bar.
					updateRefreshViews(View.VISIBLE, View.INVISIBLE);
					break;
				case RefreshDataThread.MESSAGE_REDRAW:
					if (mCalendarView != null) {
						mCalendarView.invalidate();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Pages are inflated as the pager asks for them; each one is inserted at child index position
	 * % 3, replacing the child in that slot once three exist, which the page-change listener
	 * relies on to find the current page's widgets.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		// Views are left in place here; a view is only removed when a newer page takes its slot in
		// instantiateItem.
		public void destroyItem(View container, int position, Object object) {
			Debug.i(TAG, "destroy = " + position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getCount() {
			// One page per data group plus a previous-day page at 0 and a next-day page at the
			// end; for example 3 groups give 5 positions.
			return mPageNum + 2;
		}

		public Object instantiateItem(View container, int position) {
			Debug.i(TAG,
					"position = " + position + ", child count = "
							+ ((ViewPager) container).getChildCount());

			// With three children present, the one in the target slot is dropped first; for
			// example instantiating position 4 replaces child 1, which held position 1.
			if (((ViewPager) container).getChildCount() == 3) {
				((ViewPager) container).removeViewAt(position % 3);
			}
			View view = null;
			// Edge pages use their own layouts and get no chart setup.
			if (position == 0) {
				view = View.inflate(
						mMainActivity,
						MResource.getIdByName(mMainActivity, "layout",
								"page_prev"), null);
			} else if (position == mPageNum + 1) {
				view = View.inflate(
						mMainActivity,
						MResource.getIdByName(mMainActivity, "layout",
								"page_next"), null);
			} else {
				view = View.inflate(
						mMainActivity,
						MResource.getIdByName(mMainActivity, "layout",
								"page_statis"), null);
			}
			((ViewPager) container).addView(view, position % 3);

			if (position > 0 && position < mPageNum + 1) {
				initView(view);
				// On the first data page built after construction, bind the static widget fields
				// to child 1, which holds position 1.
				if (mFirstInit && (position == 1)) {
					mSleepBarCharView = (BarChartViewer) mViewPager
							.getChildAt(1)
							.findViewById(
									MResource.getIdByName(mMainActivity, "id",
											"statis_bar_chart"));
					mSleepPieCharView = (PieChartViewer) mViewPager
							.getChildAt(1)
							.findViewById(
									MResource.getIdByName(mMainActivity, "id",
											"statis_pie_chart"));
					mSleepTimeTextView = (TextView) mViewPager
							.getChildAt(1)
							.findViewById(
									MResource.getIdByName(mMainActivity, "id",
											"statis_sleep_time"));
					mSleepPointTextView = (TextView) mViewPager
							.getChildAt(1)
							.findViewById(
									MResource.getIdByName(mMainActivity, "id",
											"statis_sleep_point"));
					mPointStar = (PointStar) mViewPager
							.getChildAt(1)
							.findViewById(
									MResource.getIdByName(mMainActivity, "id",
											"statis_poit_star"));
					mFirstInit = false;
				}
			}

			return view;
		}

		// Configures the axes of a freshly inflated bar chart; updateBarChartData later replaces
		// the x range and x ticks with the day's own values.
		private void initView(View view) {
			BarChartViewer sleepBarChar = (BarChartViewer) view
					.findViewById(MResource.getIdByName(mMainActivity, "id",
							"statis_bar_chart"));
			sleepBarChar.setAxisColor(mMainActivity.getResources().getColor(
					MResource.getIdByName(mMainActivity, "color", "scale_gray")));
			// Default x range 0 to 120 and y range 0 to 110, leaving room above the top tick at
			// 100.
			sleepBarChar.setRange(0.0f, 120.0f, 0.0f, 110.0f);

			float[] yScalePos = new float[5];
			yScalePos[0] = 0.0f;
			yScalePos[1] = THRES1;
			yScalePos[2] = THRES2;
			yScalePos[3] = THRES3;
			yScalePos[4] = MAX_QUALITY_VALUE;
			sleepBarChar.setYScalePosition(yScalePos);

			String[] yScaleText = new String[5];
			// The zero tick has no label; the four labelled ticks sit at the three thresholds and
			// at the maximum.
			yScaleText[0] = "";
			yScaleText[1] = mMainActivity.getResources().getString(
					MResource.getIdByName(mMainActivity, "string",
							"sleep_awake"));
			yScaleText[2] = mMainActivity.getResources().getString(
					MResource.getIdByName(mMainActivity, "string",
							"sleep_low"));
			yScaleText[3] = mMainActivity.getResources().getString(
					MResource.getIdByName(mMainActivity, "string",
							"sleep_middle"));
			yScaleText[4] = mMainActivity.getResources().getString(
					MResource.getIdByName(mMainActivity, "string", "sleep_high"));
			sleepBarChar.setYScaleText(yScaleText);

			float[] xScalePos = new float[6];
			xScalePos[0] = 0;
			xScalePos[1] = 20;
			xScalePos[2] = 40;
			xScalePos[3] = 60;
			xScalePos[4] = 80;
			xScalePos[5] = 100;
			sleepBarChar.setXScalePosition(xScalePos);
			sleepBarChar.setThreshold(THRES1, THRES2, THRES3);
		}
	};

	/**
	 * Loads and shows the selected day, choosing between the local cache and the device. When the
	 * sampling dialog is shown it returns before any data has been loaded.
	 */
	private void drawAllChart() {
		Date date = new Date();
		date.setDate(1);
		date.setYear(mSelectedYear - 1900);
		date.setMonth(mSelectedMonth);
		date.setDate(mSelectedDay);
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		Debug.i(TAG, "date time " + date.getTime());
		Debug.i(TAG, "date year" + date.getYear());
		Debug.i(TAG, "date month" + date.getMonth());
		Debug.i(TAG, "date day" + date.getDate());
		// Midnight of the selected day in zone 0, in seconds; its date number names both the cache
		// file and the device request, so one day maps to one file whatever the phone's zone.
		int zone0TimeStamp = (int) (TimeZoneHelper.getTimeInZone0Time(mSelectedYear, mSelectedMonth, mSelectedDay) / 1000);
		int newDateNum = TimeZoneHelper.getDateNumFromZone0Time(zone0TimeStamp);
		String datfileString = FileHelper.getPath() + String.valueOf(newDateNum)
				+ ".dat";
		// STATE_CONNECTED counts as connected here and in requestHistoryDataServer. When connected, the
		// device is asked for the file length first, and the file is downloaded only if the device
		// is still sampling or has more bytes than the local copy.
		if (BlueToothHelper.getDefaultBlueToothHelper(mHandler, null)
				.getState() == BlueToothHelper.STATE_CONNECTED) {
			DataProtocol.FileDescription tempFileDescription = new DataProtocol.FileDescription();
			try {
				if (DataProtocolBlueTooth.sendGetFileLengthCmd(100, newDateNum)
						&& DataProtocolBlueTooth.recvGetFileLength(100, 1000,
						tempFileDescription) == DataProtocol.RECV_OK) {
					Debug.i(TAG, tempFileDescription.fileLength + "");
					if (tempFileDescription.isSampling) {
						// While the device is sampling, the user chooses between GET_FILE_WITH_STOP_SAMPLER
						// (yes) and GET_FILE_WITHOUT_STOP_SAMPLER (no). The latter's results are never
						// cached; see updateFromServer.
						showOptionDialog(newDateNum);
					} else if (datfileString != null
							&& FileHelper.isFileExists(datfileString)) {
						// The device holds more bytes than the cache, so the day is downloaded
						// again with flag 0 instead of showing the shorter local copy.
						if (tempFileDescription.fileLength > 0 && tempFileDescription.fileLength > FileHelper
								.getFileLength(datfileString)) {
							updateFromServer(newDateNum, 0);
						} else {
							updateFromLocal(datfileString);
						}
					} else {
						updateFromServer(newDateNum, 0);
					}
				} else {
					// Length query failed or got no RECV_OK reply: fall back to the local file
					// path.
					updateFromLocal(datfileString);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (datfileString != null && FileHelper.isFileExists(datfileString)) {
			updateFromLocal(datfileString);
		} else {
			// Not connected and nothing cached: updateFromServer posts the not-connected message
			// and shows the empty state.
			updateFromServer(newDateNum, 0);
		}
	}

	/**
	 * show() returns at once; the day is loaded later, when one of the two buttons is pressed.
	 */
	public void showOptionDialog(final int dateNum) {
		Dialog alertDialog = new AlertDialog.Builder(mMainActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "alert_diag_title")))
				.setMessage(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "trend_is_sampling")))
				.setPositiveButton(MResource.getIdByName(mMainActivity, "string", "yes"),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateFromServer(dateNum, DataProtocol.FileDescription.GET_FILE_WITH_STOP_SAMPLER);
					}
				}).setNegativeButton(
						MResource.getIdByName(mMainActivity, "string", "no"),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateFromServer(dateNum, DataProtocol.FileDescription.GET_FILE_WITHOUT_STOP_SAMPLER);
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Parses a day's buffer and rebuilds the pager, charts and calendar mark from it; the success
	 * path needs both a successful parse and at least one group.
	 */
	protected void updateFromBuffer(ByteBuffer buf) {
		mData = new DataProtocol.StatisticsHistoryData();
		if (mData.parse(buf) && mData.mGroups.size() > 0) {
			mPageNum = mData.mGroups.size();
			mPageIndex = 1;
			int maxTotalSleepTime = 0;
			// Opens on the group with the longest total sleep; >= lets a later tie win, e.g.
			// totals 300, 420, 420 select page 3, which is group index 2.
			for (int i = 0; i < mPageNum; i++) {
				int totalSleepTime = mData.mGroups.get(i).mTotalSleepTime;
				if (totalSleepTime >= maxTotalSleepTime) {
					maxTotalSleepTime = totalSleepTime;
					mPageIndex = i + 1;
				}
			}
			// Page count passed on includes the two edge pages.
			initPageView(mPageNum + 2, mPageIndex);
			updateChartData(mData, mPageIndex - 1);

			if (mData.IsNormal()) {
				// A calendar mark is rewritten only when it differs from the state passed in by the
				// day-selection callback.
				if (mSelectState != Cell.NORMAL) {
					CalendarView.restoreRecord(mSelectedYear, mSelectedMonth,
							mSelectedDay, Cell.NORMAL);
					mCalendarView.reDrawCells();
				}
			} else {
				if (mSelectState != Cell.UNNORMAL) {
					CalendarView.restoreRecord(mSelectedYear, mSelectedMonth,
							mSelectedDay, Cell.UNNORMAL);
					mCalendarView.reDrawCells();
				}
			}

		} else {
			// Failure path: one empty data page, zeroed widgets and a no-data calendar mark.
			mData = null;
			mPageNum = 1;
			mPageIndex = 1;
			initPageView(mPageNum + 2, mPageIndex);
			clearAllView();
			if (mSelectState != Cell.NODATA) {
				CalendarView.restoreRecord(mSelectedYear, mSelectedMonth,
						mSelectedDay, Cell.NODATA);
				mCalendarView.reDrawCells();
			}
		}
	}

	/**
	 * Reads the cached file into a buffer and renders it.
	 */
	protected void updateFromLocal(String datfile) {
		updateFromBuffer(FileHelper.getFileBuffer(datfile));
	}

	/**
	 * flag goes straight to the device request: 0 for a normal download, or one of the two
	 * sampling choices from showOptionDialog.
	 */
	protected void updateFromServer(int dateNum, int flag) {
		DataProtocol.Filebuffer fb = requestHistoryDataServer(dateNum, flag);
		// GET_FILE_WITHOUT_STOP_SAMPLER is the "no" choice in showOptionDialog. Its result is shown but never cached
		// locally, and a null buffer is never saved.
		if (flag != DataProtocol.FileDescription.GET_FILE_WITHOUT_STOP_SAMPLER) {//只有当不是重新采集，且数据有效时，才保存本地缓存
			if (fb != null && fb.mBuffer != null
					&& FileHelper.getPath() != null) {
				FileHelper.saveFile(fb);
			}
		}
		updateFromBuffer((fb != null) ? fb.mBuffer : null);
	}

	/**
	 * Requests one day's file over Bluetooth and reports problems through mHandler messages; null
	 * is returned only when the link is not connected.
	 */
	protected DataProtocol.Filebuffer requestHistoryDataServer(int dateNum, int flag) {
		DataProtocol.Filebuffer fb = null;
		BlueToothHelper blueToothHelper = BlueToothHelper
				.getDefaultBlueToothHelper(mHandler, null);
		// When not connected, null is returned after posting MESSAGE_BLUETOOTH_NOT_CONNECTED to mHandler, and the caller shows
		// the empty state.
		if (blueToothHelper.getState() != BlueToothHelper.STATE_CONNECTED) {
			Debug.i(TAG, "klk,blueTooth is not connected");
			mHandler.obtainMessage(BlueToothHelper.MESSAGE_BLUETOOTH_NOT_CONNECTED)
					.sendToTarget();
		} else {
			// fb is returned even when the transfer failed after it was created, so its mBuffer
			// may be null or partial. On a RECV_TIMEOUT reply the buffer is still returned, together with
			// MESSAGE_TIMEOUT.
			fb = new DataProtocol.Filebuffer();
			try {
				if (DataProtocolBlueTooth.sendGetFileCmd(100, dateNum, flag)) {
					// Reply codes other than OK and timeout are reported as no data, the same as a
					// failed send.
					switch (DataProtocolBlueTooth.recvGetFile(100, 5000, fb)) {
					case DataProtocol.RECV_OK:
						break;
					case DataProtocol.RECV_TIMEOUT:
						mHandler.obtainMessage(BlueToothHelper.MESSAGE_TIMEOUT)
								.sendToTarget();
						break;
					default:
						mHandler.obtainMessage(BlueToothHelper.MESSAGE_NO_DATA)
								.sendToTarget();
						break;
					}
				} else {
					mHandler.obtainMessage(BlueToothHelper.MESSAGE_NO_DATA)
							.sendToTarget();
				}

			} catch (IOException e) {
				mHandler.obtainMessage(BlueToothHelper.MESSAGE_CONNECTION_LOST)
						.sendToTarget();
			}
		}
		return fb;
	}

	/**
	 * groupCount is the full pager size including edge pages, and defauleIndex is the pager
	 * position to show. The adapter is set again so the pager asks for its pages anew, then the
	 * widget fields are pointed at child 1 before the pager moves to defauleIndex.
	 */
	protected void initPageView(int groupCount, int defauleIndex) {
		Debug.d(TAG, "group count=" + groupCount);
		if (groupCount >= 1) {
			mIndicator.setIndicatorNum(groupCount);
			mViewPager.setAdapter(mPagerAdapter);
			mIndicator.setSelected(defauleIndex);
			mViewPager.invalidate();
			mSleepBarCharView = (BarChartViewer) mViewPager
					.getChildAt(1)
					.findViewById(
							MResource.getIdByName(mMainActivity, "id",
									"statis_bar_chart"));
			mSleepPieCharView = (PieChartViewer) mViewPager
					.getChildAt(1)
					.findViewById(
							MResource.getIdByName(mMainActivity, "id",
									"statis_pie_chart"));
			mSleepTimeTextView = (TextView) mViewPager.getChildAt(1)
					.findViewById(
							MResource.getIdByName(mMainActivity, "id",
									"statis_sleep_time"));
			mSleepPointTextView = (TextView) mViewPager.getChildAt(1)
					.findViewById(
							MResource.getIdByName(mMainActivity, "id",
									"statis_sleep_point"));
			mPointStar = (PointStar) mViewPager.getChildAt(1).findViewById(
					MResource.getIdByName(mMainActivity, "id", "statis_poit_star"));
			// Moving to another position can fire onPageSelected, which rebinds the fields to that
			// page's child.
			mViewPager.setCurrentItem(defauleIndex);
		}
	}

	/**
	 * Wires the tab to views already inflated in the activity, seeds the selected date from the
	 * calendar and installs the listeners; no data is loaded until activate or a day selection.
	 */
	public TabStatis(MainActivity mainActivity, Handler handler) {
		mMainActivity = mainActivity;
		mGlobalInfo = GlobalInfo.getDefaultInstance();
		mHandler = handler;
		// Shared static flag, set again so this instance rebinds the widget fields on its first
		// data page.
		mFirstInit = true;
		mIndicator = (PageIndicator) mainActivity
				.findViewById(MResource.getIdByName(mMainActivity, "id", "statis_page_indicator"))
				.findViewById(MResource.getIdByName(mMainActivity, "id", "page_indicator"));
		mCalendarTextView = (TextView) mMainActivity
				.findViewById(MResource.getIdByName(mMainActivity, "id", "layout_statis"))
				.findViewById(MResource.getIdByName(mMainActivity, "id", "statis_layout_calendar"))
				.findViewById(MResource.getIdByName(mMainActivity, "id", "calendar_text"));
		mCalendarView = (CalendarView) mMainActivity
				.findViewById(MResource.getIdByName(mMainActivity, "id", "layout_statis"))
				.findViewById(MResource.getIdByName(mMainActivity, "id", "statis_layout_calendar"))
				.findViewById(MResource.getIdByName(mMainActivity, "id", "calendar"));
		mRefreshDataButton = (Button) mMainActivity.findViewById(
				MResource.getIdByName(mMainActivity, "id", "statis_layout_calendar"))
				.findViewById(MResource.getIdByName(mMainActivity, "id", "refresh_data_button"));
		mRefreshDataBar = (ProgressBar) mMainActivity.findViewById(
				MResource.getIdByName(mMainActivity, "id", "statis_layout_calendar"))
				.findViewById(MResource.getIdByName(mMainActivity, "id", "refresh_data_progressBar"));

		mSelectedYear = mCalendarView.getYear();
		mSelectedMonth = mCalendarView.getMonth();
		mSelectedDay = mCalendarView.getDay();
		GlobalInfo.mSelectedYear = mSelectedYear;
		GlobalInfo.mSelectedMonth = mSelectedMonth;
		GlobalInfo.mSelectedDay = mSelectedDay;
		updateCalendarText();

		mViewPager = (MyViewPager) mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id", "statis_viewpager"));
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Before any load the pager shows one data page between the two edge pages, and that data
		// page is selected.
		mIndicator.setIndicatorNum(mPageNum + 2);
		mIndicator.setSelected(1);

		mCalendarTextView.setClickable(true);
		mCalendarTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the calendar overlay; the view is hidden with INVISIBLE, so
				// mIsCalendarViewVisible tracks which state it is in.
				if (!TabStatis.mIsCalendarViewVisible) {
					mCalendarView.setVisibility(View.VISIBLE);
					mIsCalendarViewVisible = true;
				} else {
					mCalendarView.setVisibility(View.INVISIBLE);
					mIsCalendarViewVisible = false;
				}
				mSelectState = 0;
				repaintChart();
			}
		});

		mSleepPointReport = (TextView) mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id", "statis_report"));
		mSleepPointReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mMainActivity, PopUpSleepPoint.class);
				// Only year and month are passed; the pop-up gets no day.
				intent.putExtra("key_year", mSelectedYear);
				intent.putExtra("key_month", mSelectedMonth);
				mMainActivity.startActivity(intent);
			}
		});

		mCalendarView.setOnDaySelectedListener(new CalendarView.OnDaySelectedListener() {
			@Override
			public void onSelected(int year, int month, int day, byte flag) {
				// A picked day closes the calendar, is mirrored into GlobalInfo and reloaded
				// through drawAllChart; flag is the day's current mark, kept for
				// updateFromBuffer's comparison.
				mCalendarView.setVisibility(View.INVISIBLE);
				mIsCalendarViewVisible = false;
				mSelectedYear = year;
				mSelectedMonth = month;
				mSelectedDay = day;
				mSelectState = flag;
				GlobalInfo.mSelectedMonth = mSelectedMonth;
				GlobalInfo.mSelectedYear = mSelectedYear;
				GlobalInfo.mSelectedDay = mSelectedDay;
				// The fourth argument is false here; onPageSelected passes true only when stepping
				// crossed into another month.
				mCalendarView.setCalendar(mSelectedYear, mSelectedMonth, mSelectedDay, false);
				updateCalendarText();
				repaintChart();
				drawAllChart();
				repaintChart();
			}
		});

		mRefreshDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hide the button and show the progress bar while the refresh runs.
				updateRefreshViews(View.INVISIBLE, View.VISIBLE);
				// Only one refresh thread is kept; any running one is cancelled before a new one
				// is started. mRefreshHandler's MESSAGE_UPDATE_VIEWS brings the button back.
				if (mRefreshDataThread != null) {
					mRefreshDataThread.cancel();
					mRefreshDataThread = null;
				}
				mRefreshDataThread = new RefreshDataThread(mRefreshHandler, mHandler, mCalendarView);
				mRefreshDataThread.start();
			}
		});
	}

	/**
	 * Edge pages step the selected day and reload, while data pages only switch which group is
	 * drawn.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			Debug.i(TAG, "Select Page " + position);
			Debug.i(TAG, "current item " + mViewPager.getCurrentItem());
			mPageIndex = position;
			
			int dayAdjust = 0;
			Calendar cal = mCalendarView.getDate();
			// Month before the step, so setCalendar can be told whether the step crossed a month.
			int oldMonth = mCalendarView.getDate().get(Calendar.MONTH);
			
			// the first and last pages step to the previous / next day
			if(1 == mPageNum) {
				if(0 == mPageIndex) {
					dayAdjust = -1;
				}
				else if(2 == mPageIndex) {
					dayAdjust = 1;
				}
				else {
					dayAdjust = 0;
				}
			}
			else {
				if(0 == mPageIndex) {
					dayAdjust = -1;
				}
				else if(mPageNum + 1 == mPageIndex) {
					dayAdjust = 1;
				}
				else {
					dayAdjust = 0;
				}
			}
			
			// Calendar.add rolls over month and year ends, e.g. stepping back from day 1 lands on
			// the previous month's last day.
			cal.add(Calendar.DATE, dayAdjust);
			
			// Only edge pages change the date; drawAllChart then rebuilds the pager for the new
			// day.
			if (mPageIndex == 0 || mPageIndex == (mPageNum + 1)) {
				mSelectedYear = cal.get(Calendar.YEAR);
				mSelectedMonth = cal.get(Calendar.MONTH);
				mSelectedDay = cal.get(Calendar.DATE);

				GlobalInfo.mSelectedYear = mSelectedYear;
				GlobalInfo.mSelectedMonth = mSelectedMonth;
				GlobalInfo.mSelectedDay = mSelectedDay;
				if (mCalendarView != null) {
					mCalendarView.setCalendar(mSelectedYear, mSelectedMonth,
							mSelectedDay, (oldMonth != mSelectedMonth));
				}
				updateCalendarText();
				repaintChart();
				drawAllChart();
				repaintChart();
			} else {
				// Page p was inserted at child p % 3, so the widget fields are rebound to the page
				// now showing; e.g. position 4 reads child 1.
				mSleepBarCharView = (BarChartViewer) mViewPager
						.getChildAt(position % 3)
						.findViewById(
								MResource.getIdByName(mMainActivity, "id",
										"statis_bar_chart"));
				mSleepPieCharView = (PieChartViewer) mViewPager
						.getChildAt(position % 3)
						.findViewById(
								MResource.getIdByName(mMainActivity, "id",
										"statis_pie_chart"));
				mSleepTimeTextView = (TextView) mViewPager
						.getChildAt(position % 3)
						.findViewById(
								MResource.getIdByName(mMainActivity, "id",
										"statis_sleep_time"));
				mSleepPointTextView = (TextView) mViewPager
						.getChildAt(position % 3)
						.findViewById(
								MResource.getIdByName(mMainActivity, "id",
										"statis_sleep_point"));
				mPointStar = (PointStar) mViewPager
						.getChildAt(position % 3)
						.findViewById(
								MResource.getIdByName(mMainActivity, "id",
										"statis_poit_star"));
				mIndicator.setSelected(mPageIndex);
				if (mData != null) {
					// Group index is one less than the pager position.
					updateChartData(mData, mPageIndex - 1);
				}
			}
		}
	}

	/**
	 * Redraws the bar chart, pie chart and text for a 0-based group index.
	 */
	protected void updateChartData(DataProtocol.StatisticsHistoryData result, int pageIndex) {
		updateBarChartData(mData, pageIndex);
		updatePieChartData(mData, pageIndex);
		updateTextChartData(mData, pageIndex);
	}

	/**
	 * Empty state for the bound widgets: the pie gets two fixed values and no labels, both texts
	 * end in 0 and the star score is 0.
	 */
	private void clearAllView() {
		mSleepBarCharView.clear();
		mSleepPieCharView.clear();
		mSleepPieCharView.pushOneValue(10.0f);
		mSleepPieCharView.pushOneValue(0.01f);
		mSleepPieCharView.setLabelTextBottom(null);
		mSleepTimeTextView.setText(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string",
						"statis_sleep_time"))
				+ "0");
		mSleepPointTextView.setText(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string",
						"statis_sleep_point"))
				+ "0");
		mPointStar.setPoint(0);
		repaintChart();
	}

	/**
	 * mTotalSleepTime is read as minutes: 425 becomes 25500 seconds, shown as 7 hours and 5 min.
	 * An index past the last group leaves the widgets unchanged.
	 */
	protected void updateTextChartData(DataProtocol.StatisticsHistoryData result,
			int pageIndex) {
		if (pageIndex < result.mGroups.size()) {
			String str = new String();
			int time = result.mGroups.get(pageIndex).mTotalSleepTime * 60;
			int h = time / 60 / 60;
			int m = time / 60 - h * 60;
			str = mMainActivity.getResources().getString(
					MResource.getIdByName(mMainActivity, "string",
							"statis_sleep_time"))
					+ String.valueOf(h)
					+ mMainActivity.getResources().getString(
							MResource.getIdByName(mMainActivity, "string",
									"hour"))
					+ String.valueOf(m)
					+ mMainActivity.getResources().getString(
							MResource.getIdByName(mMainActivity, "string", "min"));
			mSleepTimeTextView.setText(str);
			str = new String();
			int point = result.mGroups.get(pageIndex).mSleepPoint;
			str = mMainActivity.getResources().getString(
					MResource.getIdByName(mMainActivity, "string",
							"statis_sleep_point"))
					+ String.valueOf(point);
			mSleepPointTextView.setText(str);
			mPointStar.setPoint(point);
		}
	}

	/**
	 * Each item counts as one minute (60 seconds) in one of four quality bands; e.g. qualities 10,
	 * 40, 40 and 90 give 60, 120, 0 and 60 seconds. Slices and their labels are pushed in band
	 * order.
	 */
	protected void updatePieChartData(DataProtocol.StatisticsHistoryData result, int pageIndex) {
		DataProtocol.StatisticsHistoryDataGroup data = result.mGroups.get(pageIndex);
		int[] valueArray = new int[4];
		for (int i = 0; i < data.mItems.size(); i++) {
			int point = data.mItems.get(i).mQuality;
			if (point <= THRES1) {
				valueArray[0] += 60;
			} else if (point <= THRES2) {
				valueArray[1] += 60;
			} else if (point <= THRES3) {
				valueArray[2] += 60;
			} else {
				valueArray[3] += 60;
			}
		}
		String[] strArray = new String[4];
		mSleepPieCharView.clear();
		for (int i = 0; i < 4; i++) {
			mSleepPieCharView.pushOneValue(valueArray[i]);
			strArray[i] = getPieTimeString(valueArray[i]);
		}
		mSleepPieCharView.setLabelTextBottom(strArray);
		mSleepPieCharView.invalidate();
	}

	/**
	 * Converts seconds to hours and minutes, dropping leftover seconds; 5400 gives 1 hour 30 min.
	 */
	private String getPieTimeString(int value) {
		int h = value / 60 / 60;
		int m = (value - h * 3600) / 60;
		return String.valueOf(h)
				+ mMainActivity.getResources().getString(
						MResource.getIdByName(mMainActivity, "string", "hour"))
				+ String.valueOf(m)
				+ mMainActivity.getResources().getString(
						MResource.getIdByName(mMainActivity, "string", "min"));
	}

	/**
	 * The x axis spans the night in seconds, with one point per item at 60-second steps, so item i
	 * sits at minute i.
	 */
	protected void updateBarChartData(DataProtocol.StatisticsHistoryData result,
			int pageIndex) {
		if (pageIndex < result.mGroups.size()) {
			DataProtocol.StatisticsHistoryDataGroup data = result.mGroups.get(pageIndex);
			mSleepBarCharView.clear();
			mSleepBarCharView.setRange(0.0f, data.mTotalSleepTime * 60, 0.0f, 110.f);
			for (int i = 0; i < data.mItems.size(); i++) {
				int x = i * 60;
				int y = data.mItems.get(i).mQuality;
				// A quality of zero or below is drawn at the first threshold and not on the axis.
				if (y <= 0) {
					y = THRES1;
				}
				mSleepBarCharView.pushOneValue(new Point(x, y));
			}
			int SCALE_NUM = 6;
			String[] xScaleText = new String[SCALE_NUM];
			float[] xScaluePositon = new float[SCALE_NUM];
			// Five equal intervals give six ticks; e.g. 480 minutes is 28800 seconds, an interval
			// of 5760 seconds, so labels run from mStartTime in steps of 1 h 36 min. A zero total
			// puts every tick at the start.
			int timeIntervalPerScale = data.mTotalSleepTime * 60 / (SCALE_NUM - 1);
			for (int i = 0; i < SCALE_NUM; i++) {
				xScaleText[i] = getTimeString(data.mStartTime + i * timeIntervalPerScale);
				xScaluePositon[i] = i * timeIntervalPerScale;
			}

			mSleepBarCharView.setXScaleText(xScaleText);
			mSleepBarCharView.setXScalePosition(xScaluePositon);

			mSleepBarCharView.invalidate();
		}
	}

	/**
	 * Subtracting the zone's raw offset cancels the shift getHours applies for the default zone,
	 * so the label is the timestamp's hour and minute in zone 0 when no daylight saving applies;
	 * 1000L keeps the millisecond product in long range.
	 */
	private String getTimeString(int timeInUnixSecond) {
		Date date = new Date();
		int offsetToZone0 = TimeZone.getDefault().getRawOffset();
		date.setTime(timeInUnixSecond * 1000L - offsetToZone0);
		int h = date.getHours();
		int m = date.getMinutes();
		return String.format("%02d", h) + ":" + String.format("%02d", m);
	}

	/**
	 * Static so it can be called without an instance; each widget is skipped while still unbound.
	 */
	public static void repaintChart() {
		if (mSleepBarCharView != null)
			mSleepBarCharView.invalidate();
		if (mSleepPieCharView != null)
			mSleepPieCharView.invalidate();
	}

	/**
	 * Calendar months are 0-based, so 1 is added; there is no zero padding, e.g. month 0 day 5
	 * prints as -1-5 after the year.
	 */
	protected void updateCalendarText() {
		if (mCalendarTextView != null) {
			String tmp = new String();
			tmp = String.valueOf(mSelectedYear) + "-" + (mSelectedMonth + 1)
					+ "-" + mSelectedDay;
			mCalendarTextView.setText(tmp);
		}
	}

	/**
	 * Takes the visibilities of the refresh button and the progress bar, in that order.
	 */
	private void updateRefreshViews(int btn, int bar) {
		if (mRefreshDataButton != null) {
			mRefreshDataButton.setVisibility(btn);
		}
		if (mRefreshDataBar != null) {
			mRefreshDataBar.setVisibility(bar);
		}
	}

	/**
	 * Stops and drops any running refresh thread.
	 */
	private void cancel() {
		if (mRefreshDataThread != null) {
			mRefreshDataThread.cancel();
			mRefreshDataThread = null;
		}
	}

	/**
	 * Called when the tab is shown: resets the refresh controls, takes the date shared through
	 * GlobalInfo (or the calendar's date when GlobalInfo's year is 0) and reloads that day.
	 */
	public void activate() {
		//重画当前日视图的图
		mMainActivity.findViewById(
				MResource.getIdByName(mMainActivity, "id", "layout_statis")).setVisibility(View.VISIBLE);
		updateRefreshViews(View.VISIBLE, View.INVISIBLE);
		cancel();
		if (GlobalInfo.mSelectedYear != 0) {
			mSelectedYear = GlobalInfo.mSelectedYear;
			mSelectedMonth = GlobalInfo.mSelectedMonth;
			mSelectedDay = GlobalInfo.mSelectedDay;
	    } else {
			mSelectedYear = mCalendarView.getYear();
			mSelectedMonth = mCalendarView.getMonth();
			mSelectedDay = mCalendarView.getDay();
	    }
		if (mCalendarView != null) {
			mCalendarView.setCalendar(mSelectedYear, mSelectedMonth, mSelectedDay);
		}
		updateCalendarText();
		repaintChart();
		drawAllChart();
		repaintChart();
	}

	/**
	 * Hides the tab's layout and closes the calendar overlay; loaded data and the static widget
	 * fields stay as they are.
	 */
	public void disActivate() {
		//隐藏当前日视图的图
		mMainActivity.findViewById(
				MResource.getIdByName(mMainActivity, "id", "layout_statis")).setVisibility(View.INVISIBLE);
		mCalendarView.setVisibility(View.INVISIBLE);
		mIsCalendarViewVisible = false;
	}

	/**
	 * Fixed id of this tab.
	 */
	public int getCurrentTabId() {
		return 2;
	}
}
