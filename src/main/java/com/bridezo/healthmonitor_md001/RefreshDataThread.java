/*
 * Background thread that syncs the records of the calendar's displayed month and updates its day
 * markers. run calls refreshData and then always posts MESSAGE_UPDATE_VIEWS to the refresh
 * handler; Bluetooth status messages go to the main handler. When connected it first asks the
 * device for the month's file lengths. Then, for each day slot, it downloads the file if it is
 * missing locally or longer on the device, otherwise it reads the local copy. Each parsed file
 * sets the cell marker to NODATA, NORMAL or UNNORMAL, and MESSAGE_REDRAW is posted after every
 * slot.
 */
package com.bridezo.healthmonitor_md001;

import android.os.Handler;

import com.evdedor.android.calendar.CalendarView;
import com.evdedor.android.calendar.Cell;

import java.io.IOException;

public class RefreshDataThread extends Thread {
	public static final int MESSAGE_UPDATE_VIEWS = 16;
	public static final int MESSAGE_REDRAW = 32;
	private Handler mRefreshHandler = null;
	private Handler mHandler = null;

	private boolean mShouldRunning = true;
	private int mYear;
	private int mMonth;

	private CalendarView mCalendarView = null;

	public RefreshDataThread(Handler refreshHandler, Handler mainHandler, CalendarView v) {
		mRefreshHandler = refreshHandler;
		mHandler = mainHandler;
		mCalendarView = v;
	}

	@Override
	public void run() {
		refreshData();
		// Sent even when refreshData returns early or is cancelled, so the views always get a
		// final update.
		mRefreshHandler.obtainMessage(MESSAGE_UPDATE_VIEWS).sendToTarget();
	}

	private void refreshData() {
		if (mCalendarView != null) {
			mYear = mCalendarView.getHelper().getYear();
			mMonth = mCalendarView.getHelper().getMonth();
			BlueToothHelper btHelper = BlueToothHelper.getDefaultBlueToothHelper(mHandler, null);
			// Not being connected is reported, but the loop still runs over local files.
			if (btHelper.getState() != BlueToothHelper.STATE_CONNECTED) {
				mHandler.obtainMessage(BlueToothHelper.MESSAGE_BLUETOOTH_NOT_CONNECTED).sendToTarget();
			}
			// The base is yyyymm00 with a 1-based month: for month index 2 it is year*10000 + 300,
			// and the loop's first increment turns it into day 01.
			int dateNum = mYear * 10000 + (mMonth + 1) * 100;
			DataProtocol.MonthFileDescription desc = new DataProtocol.MonthFileDescription();
			byte[][] statusArray = mCalendarView.getOneYearRecord(mYear);
			// Current marker of each day in this month, indexed by day - 1; it lets the loop
			// redraw only changed cells.
			byte[] status = statusArray[mMonth];
			String fullPath = null;
			boolean fileExists;
			try {
				// When connected, fetch the month's file lengths first; otherwise only local files are read
				if (btHelper.getState() == BlueToothHelper.STATE_CONNECTED) {
					if (!DataProtocolBlueTooth.sendGetOneMonthFilesLengthCmd(100, dateNum)) {
						return;
					}
					if (DataProtocolBlueTooth.recvGetOneMonthFilesLength(100, 1000, desc) != DataProtocol.RECV_OK) {
						return;
					}
				}
				// Always walks all DATA_COUNT slots; cancel() stops the loop between days.
				for (int i = 0; mShouldRunning && (i < DataProtocol.MonthFileDescription.DATA_COUNT); i++) {
					fullPath = null;
					DataProtocol.Filebuffer fileBuffer = new DataProtocol.Filebuffer();
					fileExists = false;
					// Incremented before use, so slot i reads or fetches the file of day i + 1.
					dateNum = dateNum + 1;
					fullPath = FileHelper.getPath() + String.valueOf(dateNum) + ".dat";
					fileExists = (fullPath != null && FileHelper.isFileExists(fullPath));
					// A download needs a connection and either no local file or a device length
					// above the local one; a zero device length never triggers one when the file
					// exists.
					if (btHelper.getState() == BlueToothHelper.STATE_CONNECTED
							&& (!fileExists
									|| ((desc.mFileList[i].fileLength) > 0 && (desc.mFileList[i].fileLength > FileHelper
											.getFileLength(fullPath))))) {
						if (DataProtocolBlueTooth.sendGetFileCmd(100, dateNum)) {
							if (DataProtocolBlueTooth
									.recvGetFile(100, 3000, fileBuffer) == DataProtocol.RECV_OK) {
								if (fileBuffer != null && fileBuffer.mBuffer != null && FileHelper.getPath() != null) {
									// The saved buffer is also the one parsed below, so a fresh
									// download is shown without reading it back from disk.
									FileHelper.saveFile(fileBuffer);
								}
							}
						}
					} else if (fileExists) {
						fileBuffer.mBuffer = FileHelper.getFileBuffer(fullPath);
					}
					DataProtocol.StatisticsHistoryData data = new DataProtocol.StatisticsHistoryData();
					// Cells are redrawn only when the marker changes.
					if (!data.parse(fileBuffer.mBuffer) || data.mGroups.size() <= 0) {
						if (status[i] != Cell.NODATA) {
							CalendarView.restoreRecord(mYear, mMonth, i + 1, Cell.NODATA);
							mCalendarView.reDrawCells();
						}
					} else {
						if (data.IsNormal()) {
							if (status[i] != Cell.NORMAL) {
								CalendarView.restoreRecord(mYear, mMonth,
										i + 1, Cell.NORMAL);
								mCalendarView.reDrawCells();
							}

						} else {
							if (status[i] != Cell.UNNORMAL) {
								CalendarView.restoreRecord(mYear, mMonth,
										i + 1, Cell.UNNORMAL);
								mCalendarView.reDrawCells();
							}
						}
					}
					// Posted for every slot, even when no marker changed.
					mRefreshHandler.obtainMessage(MESSAGE_REDRAW).sendToTarget();
					// The short sleep gives other threads time between days; an interrupt ends the
					// loop through the catch below.
					Thread.sleep(1);
				}
			} catch (IOException e) {
				// Any I/O failure ends the whole month's sync and posts MESSAGE_CONNECTION_LOST on the main
				// handler.
				mHandler.obtainMessage(BlueToothHelper.MESSAGE_CONNECTION_LOST).sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void cancel() {
		mShouldRunning = false;
	}
}
