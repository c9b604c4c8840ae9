/*
 * Lets the user fetch one month of per-day .dat files from a Bluetooth device into local storage,
 * and delete the stored files. The download button checks storage and the connection. A background
 * thread then compares the device's month listing with local files to fill days, lens and
 * dataLength, and posts MESSAGE_READY_TO_DOWNLOAD to mGetListHandler. On the main thread that
 * handler shows a confirmation, whose OK starts DownloadFileThread; that thread reads the same
 * lists and reports progress and a final count back through the handler. The clear button sums
 * file sizes, asks for confirmation and deletes the files on a worker thread.
 */
package com.bridezo.healthmonitor_md001;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridezo.base.MResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Tab controller: disActivate asks any running download to stop, activate does nothing and
 * getCurrentTabId always returns 0.
 */
public class TabMoreDownload implements TabInterface 
{
	private String TAG = "TabMoreDownload";
	private static final String COMPRESS_TYPE = "lzma";
	/**
	 * Message codes for mGetListHandler. 101 carries the number of processed days in arg1, 103
	 * carries the queued and saved day counts in arg1/arg2, and 105 triggers the confirmation
	 * step. 102 is posted but reaches the default branch and is ignored.
	 */
	private static final int MESSAGE_UPDATE_PROGRESS_1 = 101;
	private static final int MESSAGE_UPDATE_PROGRESS_2 = 102;
	private static final int MESSAGE_DOWNLOAD_RESULT = 103;
	private static final int MESSAGE_READY_TO_DOWNLOAD = 105;

	/**
	 * Each dialog field is replaced with a new dialog every time its step starts; the download and
	 * cancel fields are set back to null by DownloadFileThread when it ends.
	 */
	private ProgressDialog mDownloadProgressDiag = null;
	private ProgressDialog mClearProgressDiag = null;
	private ProgressDialog mGetListProgressDiag = null;
	private ProgressDialog mCancelProgressDiag = null;

	/**
	 * Written by the list thread before it posts MESSAGE_READY_TO_DOWNLOAD, and read on the main
	 * thread in readybeginToDownload.
	 */
	private boolean get_list_ret = false;
	/**
	 * Reset to 0 at each list fetch; it is the sum of the device-reported lengths of every entry
	 * in days, and is shown through humanSize.
	 */
	private long dataLength = 0;	//	将要下载的数据的总量
	private DataProtocol mDataProtocol = null;
	private BlueToothHelper btHelper = null;

	/**
	 * Parallel lists: days[j] is a day number and lens[j] the device file length for that day.
	 * Both are created lazily, cleared on every list fetch and then read by DownloadFileThread.
	 */
	private ArrayList<Integer> days = null;
	private ArrayList<Integer> lens = null;

	/**
	 * Null when no download is running; set by startDownloadProgress and cleared on cancel, in
	 * disActivate, or when the result message is handled.
	 */
	private DownloadFileThread mDownloadFileThread = null;

	private MonthSelector mMonthSelector;
	private MonthDisplayHelper mMonthDisplayHelper;
	private MainActivity mMainActivity;
	private Handler mHandler;
	private TextView mDownloadTitle;
	private Button mBtn;
	private Button mBtnClear;

	private GlobalInfo mGlobalInfo;

	public TabMoreDownload(MainActivity mainActivity, Handler handler) 
	{
		mMainActivity = mainActivity;
		mHandler = handler;

		// Views are found by resource name through MResource, so the layout shown by mMainActivity
		// has to contain these ids or the casts and listener calls fail.
		mDownloadTitle = (TextView)mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id", "more_download_title_text"));
		mBtn = (Button)mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id", "more_download_button"));
		mBtnClear = (Button)mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id", "more_clear"));
		mMonthSelector = (MonthSelector)mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id", "popup_month_selector"));

		// Month changes need no immediate work, because the selected year and month are read only
		// when the list is fetched.
		mMonthSelector.setOnMonthSelectedListener(new MonthSelector.OnMonthSelectedListener() 
		{
			@Override
			public void onMonthChange()
			{
			}
		});
		mBtn.setOnClickListener(new OnDownLoadClickListener());
		mBtnClear.setOnClickListener(new OnClearClickListener());

		mGlobalInfo = GlobalInfo.getDefaultInstance();
		mGlobalInfo.get(mMainActivity, mGlobalInfo);

		updateView();
	}

	private void updateView()
	{
		mDownloadTitle.setText(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string", "more_download_title")));
	}

	/**
	 * Both arguments are day counts rather than byte lengths: the handler passes days.size() and
	 * the number of saved days. For example, 5 queued and 3 saved shows 5 and 3, each followed by
	 * the day label.
	 */
	public void showDownloadResult(int totalLength, int downloadLength)
	{
		Dialog alertDialog = new AlertDialog.Builder(mMainActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "alert_diag_title")))
				.setMessage(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "diag_total")) + " "	+ String.valueOf(totalLength) + " "	+
							mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "diag_data_day_show"))	+ "\n" + mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "diag_data_success")) + " " +
							String.valueOf(downloadLength) + " " +	mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "diag_data_day_show")))
				.setPositiveButton(MResource.getIdByName(mMainActivity, "string", "ok"), 
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, 
												int which){
								dialog.dismiss();
							}
						})
				.create();
		alertDialog.show();
	}

	/**
	 * Shown when the data directory holds no bytes. The message is prefixed with the current
	 * user's name taken from GlobalInfo.
	 */
	public void showNoData()
	{
		Dialog alertDialog = new AlertDialog.Builder(mMainActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "alert_diag_title")))
				.setMessage(GlobalInfo.mServerInformation.mUser.name + " :\n" + mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "nothing_to_clear")))
				.setPositiveButton(MResource.getIdByName(mMainActivity, "string", "ok"),
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){
								dialog.dismiss();
							}
						})
				.create();
		alertDialog.show();
	}

	/**
	 * Runs on the main thread after the list thread finishes. A failed fetch shows a retry
	 * message, and a successful fetch with an empty list shows the nothing-to-download dialog.
	 * Otherwise the confirmation shows the day count and the total size.
	 */
	private void readybeginToDownload()
	{
		if(get_list_ret)
		{
			if(days.size()>0)
			{
				showAreYouSureToDownloadDialog(days.size(),dataLength);
			}
			else
			{
				showNothingToDownloadDiag();
			}
		}
		else
		{
			showNoConnectionDiag(MResource.getIdByName(mMainActivity, "string", "failed_and_try_again_later"));
		}
	}

	/**
	 * resId is a string resource id resolved through MResource. It is used for both the
	 * not-connected case and the failed-list case.
	 */
	private void showNoConnectionDiag(int resId)
	{
		Dialog alertDialog = new AlertDialog.Builder(mMainActivity)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string", "alert_diag_title")))
		.setMessage(mMainActivity.getResources().getString(resId))
		.setPositiveButton(MResource.getIdByName(mMainActivity, "string", "ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Picks the largest binary unit whose threshold the length reaches and formats the value with
	 * one decimal, padded by a space on each side. For example, 1536 is at least 1024 but below
	 * 1048576, so it becomes " 1.5 KB ".
	 */
	@SuppressLint("DefaultLocale")
	private String humanSize(long length)
	{
		String humanStr = "";
		if (length <  1024) 
		{
			double h = length /1.0;
			// String.format uses the default locale, so the decimal separator follows the device
			// setting.
			humanStr = String.format(" %.1f B ", h);
		}
		else if (length <  1024 * 1024)
		{
			double h = length /1024.0;
			humanStr = String.format(" %.1f KB ", h);
		}
		else if (length <   1024 * 1024 * 1024)
		{
			double h = length /(1024.0*1024.0);
			humanStr = String.format(" %.1f MB ", h);
		}
		else
		{
			// Every length of 1024^3 bytes or more lands here, since there is no larger unit.
			double h = length /(1024.0*1024.0*1024.0);
			humanStr = String.format(" %.1f GB ", h);
		}
		return humanStr;
	}

	/**
	 * Tapping outside does not close this dialog; only OK, which starts the download, or Cancel
	 * closes it.
	 */
	public void showAreYouSureToDownloadDialog (int downloadCount, long downloadLength)
	{
		Dialog alertDialog = new AlertDialog.Builder(mMainActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mMainActivity.getResources().getString(
						MResource.getIdByName(mMainActivity, "string", "alert_diag_title")))
						.setMessage(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "diag_total")) + " "
								+ String.valueOf(downloadCount)+ " " + mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "diag_data_day_show"))															
								+ humanSize(downloadLength) + mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "diag_data_to_be_download")))
								.setPositiveButton(MResource.getIdByName(mMainActivity, "string", "ok"),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,	int which) {
												dialog.dismiss();
												startDownloadProgress();
											}
										})
										.setNegativeButton(MResource.getIdByName(mMainActivity, "string", "cancel"),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,	int which) {
														dialog.dismiss();
													}
												}).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * The size in the message is recomputed from the data directory at the moment the dialog
	 * opens.
	 */
	public void showAreYouSureToClearDialog()
	{
		Dialog alertDialog = new AlertDialog.Builder(mMainActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "alert_diag_title")))
				.setMessage(GlobalInfo.mServerInformation.mUser.name + " :\n" 
							+ mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "diag_sure_to_clear")) + "\n"
							+ mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "diag_total"))+ ":" + humanSize(getDataSize()))
						.setPositiveButton(MResource.getIdByName(mMainActivity, "string","ok"),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,	int which) {
														dialog.dismiss();
														startClearProgress();
														}
										})
										.setNegativeButton(MResource.getIdByName(mMainActivity, "string", "cancel"),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,	int which) {
														dialog.dismiss();
													}
												})
												.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Sums the lengths of the plain files directly inside FileHelper.getPath() without entering
	 * subdirectories. Returns 0 when the path is null or is not a directory.
	 */
	protected long getDataSize() 
	{
		String dirName = FileHelper.getPath();
		long size = 0;
		if (dirName != null)
		{
			File dir = new File(dirName);
			if (dir.isDirectory())
			{
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++)
				{
					// 判断是否为文件
					if (files[i].isFile())
					{
						size = size + files[i].length();
					}
				}
			}
		}
		return size;
	}

	/**
	 * Deletes only the top-level plain files of the data directory, which are the same files
	 * getDataSize counts. Subdirectories and their contents are left in place.
	 */
	protected void clearData()
	{
		String dirName = FileHelper.getPath();
		if (dirName != null)
		{
			File dir = new File(dirName);
			if (dir.isDirectory())
			{
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++)
				{
					// 判断是否为文件
					if (files[i].isFile())
					{
						files[i].delete();
					}
				}
			}
		}
	}

	public void showNothingToDownloadDiag()
	{
		Dialog alertDialog = new AlertDialog.Builder(mMainActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "alert_diag_title")))
				.setMessage(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "nothing_to_download")))
				.setPositiveButton(MResource.getIdByName(mMainActivity, "string", "ok"),
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int which)
					{
						dialog.dismiss();

					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Shows a spinner that cannot be cancelled, then fetches the list on a new thread so the
	 * Bluetooth exchange stays off the main thread. The returned value is always false; the real
	 * outcome travels through get_list_ret and the READY message.
	 */
	public boolean startGetListProgress()
	{
		mGetListProgressDiag = new ProgressDialog(mMainActivity);
		mGetListProgressDiag.setTitle(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string", "progress_diag_title")));
		mGetListProgressDiag.setMessage(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string", "progress_diag_get_list_ing")));
		mGetListProgressDiag.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mGetListProgressDiag.setCanceledOnTouchOutside(false);
		mGetListProgressDiag.setCancelable(false);
		mGetListProgressDiag.show();
		boolean ret= false;
		Thread thread = new Thread() 
		{
			public void run() 
			{
				// get_list_ret has to be written before the message is sent, because
				// readybeginToDownload reads it when that message is handled.
				get_list_ret = getWhichDayNeedToBeDownload();
				try 
				{
					// Waits 500 ms before posting; an interrupt only cuts the wait short, and the
					// message is still sent.
					Thread.sleep(500);
				} 
				catch (InterruptedException e) {}
				mGetListHandler.obtainMessage(MESSAGE_READY_TO_DOWNLOAD).sendToTarget();
				mGetListProgressDiag.dismiss();
			}
		};
		thread.start();
		return ret;
	}

	/**
	 * Fills days, lens and dataLength for the month chosen in mMonthSelector. It returns true only
	 * when the device answered the month query with RECV_OK. dateNum is the day number of the
	 * first of the month in zone-0 time, and slot i of the reply describes day dateNum + i.
	 */
	public boolean getWhichDayNeedToBeDownload() 
	{
		if(days == null)
			days = new ArrayList<Integer>();
		if(lens == null)
			lens = new ArrayList<Integer>();
		days.clear();
		lens.clear();
		dataLength = 0;
		// The selector's month is zero-based, which is why the log adds 1, and MonthDisplayHelper
		// takes the same zero-based month.
		mMonthDisplayHelper = new MonthDisplayHelper(mMonthSelector.getYear(),mMonthSelector.getMonth());
		int numberOfDaysInMonth = mMonthDisplayHelper.getNumberOfDaysInMonth();
		mDataProtocol = new DataProtocolBlueTooth();
		btHelper = BlueToothHelper.getDefaultBlueToothHelper(mHandler, null);
		Debug.i(TAG, "year : " + mMonthSelector.getYear());
		Debug.i(TAG, "month : " + (mMonthSelector.getMonth() + 1));

		// Milliseconds are divided down to seconds and narrowed to int before the day number is
		// derived from them.
		int timeStamp = (int) (TimeZoneHelper.getTimeInZone0Time(mMonthSelector.getYear(), mMonthSelector.getMonth(), 1)/1000);
		int dateNum = TimeZoneHelper.getDateNumFromZone0Time(timeStamp);

		Debug.i(TAG, "get " + dateNum + " to "+ (dateNum + numberOfDaysInMonth - 1));
		try {
			boolean ret = false;
			DataProtocol.MonthFileDescription monthFileDesc = new DataProtocol.MonthFileDescription();
			if(DataProtocolBlueTooth.sendGetOneMonthFilesLengthCmd(100, dateNum))
			{
				// The list is treated as fetched only when the receive call returns RECV_OK. Any other
				// value still lets the loop below run against whatever monthFileDesc holds.
				if(DataProtocolBlueTooth.recvGetOneMonthFilesLength(100, 1000, monthFileDesc) == DataProtocol.RECV_OK)
				{
					ret = true;
				}	else {ret = false;}
			}
			// The loop walks all DATA_COUNT slots whatever the month length, so numberOfDaysInMonth
			// only affects the log line. In a 30-day month, slot 30 holds dateNum + 30, which is the
			// first day of the next month.
			for(int i = 0 ;i<DataProtocol.MonthFileDescription.DATA_COUNT;i++)
			{
				if(FileHelper.getPath() != null)
				{
					// The day number is appended to the path string as is; for example, day number
					// 123 gives the path followed by "123.dat".
					String localDatFileName = FileHelper.getPath()+String.valueOf((dateNum + i))+".dat";
					Debug.i(TAG, "localDatFileName = "+localDatFileName);
					{
						// A day is queued when the device reports the file and there is no local
						// copy.
						if(FileHelper.isFileExists(localDatFileName) == false && monthFileDesc.mFileList[i].isFileExists)
						{
							Debug.i(TAG, "day " + (dateNum + i) + " need to download ");
							Debug.i(TAG, "day " + (dateNum + i) + " length : " + monthFileDesc.mFileList[i].fileLength);
							dataLength+= monthFileDesc.mFileList[i].fileLength;
							lens.add(monthFileDesc.mFileList[i].fileLength);
							days.add(dateNum + i);
						}
						else if(FileHelper.isFileExists(localDatFileName) == true && monthFileDesc.mFileList[i].isFileExists && monthFileDesc.mFileList[i].fileLength > FileHelper.getFileLength(localDatFileName))
						{
							// A day is also queued when the local copy is shorter than the device
							// copy, so a partial day is fetched again, while an equal or longer
							// local copy is left alone. Both branches add the full device length
							// to dataLength.
							Debug.i(TAG, "day " + (dateNum + i) + " need to update ");
							Debug.i(TAG, "day " + (dateNum + i) + " old length : " + FileHelper.getFileLength(localDatFileName));
							Debug.i(TAG, "day " + (dateNum + i) + " new length : " + monthFileDesc.mFileList[i].fileLength);
							dataLength+= monthFileDesc.mFileList[i].fileLength;
							lens.add(monthFileDesc.mFileList[i].fileLength);
							days.add(dateNum + i);
						}
					}
				}
			}
			return ret;
		} catch (IOException e) {
			// On IOException the result is false, so readybeginToDownload shows the retry message
			// whatever the lists already hold.
			return false;
		}
	}

	/**
	 * The progress maximum is the number of queued days, and each step is one day. Progress
	 * updates arrive through mGetListHandler, which skips them whenever mDownloadProgressDiag is
	 * null.
	 */
	public void startDownloadProgress() 
	{
		mDownloadProgressDiag = new ProgressDialog(mMainActivity);

		mDownloadProgressDiag.setTitle(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "progress_diag_title")));
		mDownloadProgressDiag.setMessage(mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "progress_diag_downloading")));
		mDownloadProgressDiag.setIndeterminate(false);
		mDownloadProgressDiag.setProgress(0);
		mDownloadProgressDiag.setMax(days.size());

		mDownloadProgressDiag.setButton(ProgressDialog.BUTTON_NEGATIVE, mMainActivity.getResources().getString(MResource.getIdByName(mMainActivity, "string", "cancel")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) 
					{
						Debug.d(TAG, "download canceled");
						// Cancel only sets the thread's stop flag, so the day in progress still
						// finishes. The cancel spinner stays up until the thread's finally block
						// dismisses it.
						if(mDownloadFileThread != null)
						{
							startCancelProgress();
							mDownloadFileThread.cancel();
							mDownloadFileThread = null;
						}
					}});

		mDownloadProgressDiag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadProgressDiag.setCanceledOnTouchOutside(false);
		mDownloadProgressDiag.setCancelable(false);

		mDownloadFileThread = new DownloadFileThread();
		mDownloadFileThread.start();

		mDownloadProgressDiag.show();
	}

	/**
	 * Deletion runs on a worker thread behind a spinner that cannot be cancelled; the thread
	 * dismisses the spinner after a 500 ms pause.
	 */
	public void startClearProgress() 
	{
		mClearProgressDiag = new ProgressDialog(mMainActivity);
		mClearProgressDiag.setTitle(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string", "progress_diag_title")));
		mClearProgressDiag.setMessage(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string", "progress_diag_clear")));
		mClearProgressDiag.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mClearProgressDiag.setCanceledOnTouchOutside(false);
		mClearProgressDiag.setCancelable(false);
		mClearProgressDiag.show();
		Thread thread = new Thread() 
		{
			public void run() 
			{
				clearData();
				try 
				{
					Thread.sleep(500);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				mClearProgressDiag.dismiss();
			}
		};
		thread.start();
	}

	/**
	 * Only shows the spinner; DownloadFileThread dismisses it and sets the field back to null when
	 * it ends.
	 */
	public void startCancelProgress() 
	{
		mCancelProgressDiag = new ProgressDialog(mMainActivity);
		mCancelProgressDiag.setTitle(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string", "progress_diag_title")));
		mCancelProgressDiag.setMessage(mMainActivity.getResources().getString(
				MResource.getIdByName(mMainActivity, "string", "progress_diag_cancel")));
		mCancelProgressDiag.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mCancelProgressDiag.setCanceledOnTouchOutside(false);
		mCancelProgressDiag.setCancelable(false);
		mCancelProgressDiag.show();
	}

	protected void showDownloadsuccessDiag() 
	{
		Dialog alertDialog = new AlertDialog.Builder(mMainActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mMainActivity.getResources().getString(
						MResource.getIdByName(mMainActivity, "string", "alert_diag_title")))
						.setMessage(mMainActivity.getResources().getString(
								MResource.getIdByName(mMainActivity, "string", "download_success")))
								.setPositiveButton(MResource.getIdByName(mMainActivity,
										"string", "ok"), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
		alertDialog.show();
	}

	protected void showClearsuccessDiag() 
	{
		Dialog alertDialog = new AlertDialog.Builder(mMainActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mMainActivity.getResources().getString(
						MResource.getIdByName(mMainActivity, "string", "alert_diag_title")))
						.setMessage(mMainActivity.getResources().getString(
								MResource.getIdByName(mMainActivity, "string", "clear_success")))
								.setPositiveButton(MResource.getIdByName(mMainActivity,
										"string", "ok"),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,	int which) {
												dialog.dismiss();
											}
										}).create();
		alertDialog.show();
	}

	/**
	 * Leaving the tab asks a running download to stop after its current day, and the thread's
	 * finally block still posts the result message.
	 */
	@Override
	public void disActivate() 
	{
		if (mDownloadFileThread != null)
		{
			mDownloadFileThread.cancel();
			mDownloadFileThread = null;
		}
	}

	@Override
	public void activate() 
	{
	}

	@Override
	public int getCurrentTabId() 
	{
		return 0;
	}

	/**
	 * Created on the thread that builds the tab, so handleMessage runs there; every worker thread
	 * reports to the UI through this handler.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mGetListHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			
			case MESSAGE_READY_TO_DOWNLOAD:
				readybeginToDownload();
				break;
			case MESSAGE_UPDATE_PROGRESS_1:
				if (mDownloadProgressDiag != null)
				{
					mDownloadProgressDiag.setProgress(msg.arg1);
					Debug.i(TAG, "updataProgress " + msg.arg1);
				}
				break;
			// arg1 is days.size() and arg2 the number of saved days. Clearing mDownloadFileThread
			// here means a later Cancel tap finds nothing to stop.
			case MESSAGE_DOWNLOAD_RESULT:
				if (mDownloadFileThread != null)
				{
					mDownloadFileThread.cancel();
				}
				mDownloadFileThread = null;
				showDownloadResult(msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Downloads each queued day in order and records in dayTmp the day numbers whose files were
	 * saved. The result message is posted from the finally block on every exit from run.
	 */
	private class DownloadFileThread extends Thread
	{
		ArrayList<Integer> dayTmp = new ArrayList<Integer>();
		/**
		 * Checked before each day, so cancel() takes effect between days, not during a transfer.
		 */
		private Boolean mShouldRunning = true;
		@Override
		public void run()
		{
			downLoadFile();
			try 
			{
				// If the sleep is interrupted, the return still runs the finally block, so the
				// result is posted either way.
				super.sleep(500);
			} 
			catch (InterruptedException e)
			{
				return;
			} 
			finally
			{
				mGetListHandler.obtainMessage(MESSAGE_DOWNLOAD_RESULT,days.size(),dayTmp.size()).sendToTarget();
				// The cancel spinner exists only when the user pressed Cancel. Both dialogs are
				// dismissed and their fields reset so the handler stops updating them.
				if (mCancelProgressDiag != null)
				{
					mCancelProgressDiag.dismiss();
					mCancelProgressDiag = null;
				}
				if (mDownloadProgressDiag != null)
				{
					mDownloadProgressDiag.dismiss();
					mDownloadProgressDiag = null;
				}
				this.cancel();
			}
		}

		/**
		 * The index j walks days and lens together; progress uses j + 1, so after the third day
		 * the bar reads 3 of days.size().
		 */
		private	void downLoadFile()
		{

			for(int j = 0 ; mShouldRunning == true && j < days.size(); j++)
			{
				int dateNum = days.get(j);
				Debug.i(TAG,"getfile : " + dateNum);
				int lengthOfFile = lens.get(j);
				
				// A new protocol object and the shared Bluetooth helper are taken again for every
				// day.
				mDataProtocol = new DataProtocolBlueTooth();
				btHelper = BlueToothHelper.getDefaultBlueToothHelper(mHandler, null);

				String localDatFilePath = FileHelper.getPath();
				if(localDatFilePath != null)
				{
					String localDatFileName = localDatFilePath+String.valueOf(dateNum)+".dat";
					DataProtocol.Filebuffer filebuffer = null;
					try 
					{
						if(btHelper == null)
						{
							btHelper = BlueToothHelper.getDefaultBlueToothHelper(mHandler, null);
						}
						// Not connected: skip this day without reporting progress
						if (btHelper.getState() != BlueToothHelper.STATE_CONNECTED)
						{
							continue;
						}
						if (mDataProtocol instanceof DataProtocolBlueTooth)
						{
							if (((DataProtocolBlueTooth)mDataProtocol).sendGetFileCmd(100, dateNum))
							{
								// The status of the receive call is not examined; whether the day
								// counts depends on saveFile and on the day number found in
								// filebuffer.
								filebuffer = new DataProtocol.Filebuffer();
								((DataProtocolBlueTooth)mDataProtocol).recvGetFile(100, 5000, filebuffer);
								Debug.i(TAG, "filebuffer.mDateNum = " + filebuffer.mDateNum);
							}
						}
						// saveFile is given only the buffer, so where and under what name the data
						// is written comes from filebuffer itself; the day counts only when
						// saveFile returns true.
						if (filebuffer != null && localDatFileName!=null && FileHelper.saveFile(filebuffer))
						{
							// A reply for a different day still counts when that day is also
							// queued. A reply for a day outside the queue may be saved but is not
							// counted.
							if (filebuffer.mDateNum != dateNum && days.indexOf(filebuffer.mDateNum) >= 0)
							{
								dayTmp.add(filebuffer.mDateNum);
							}
							else	if(filebuffer.mDateNum == dateNum)
							{
								dayTmp.add(filebuffer.mDateNum);
							}
						}
					}	catch (IOException e) 
					{
						// An IOException skips the counting for this day, but progress is still
						// reported below.
						e.printStackTrace();
					}
					// Progress is sent once for each day processed while the storage path is
					// available, including days that failed.
					mGetListHandler.obtainMessage(MESSAGE_UPDATE_PROGRESS_1, j + 1, 0).sendToTarget();
					mGetListHandler.obtainMessage(MESSAGE_UPDATE_PROGRESS_2).sendToTarget();
				}
			}
		}
		/**
		 * Only clears the flag; the loop checks it before the next day, and the finally block
		 * still runs.
		 */
		public void cancel()
		{
			mShouldRunning = false;
		}
	}

	/**
	 * Checks storage first and then the Bluetooth state before any list fetch; either failure
	 * shows a message and returns without starting a thread.
	 */
	private class OnDownLoadClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			if (FileHelper.getPath() == null) 
			{
				Toast.makeText(
						mMainActivity,
						mMainActivity.getString(MResource.getIdByName(mMainActivity, "string", "please_insert_sdcard")),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				BlueToothHelper btHelper = BlueToothHelper
						.getDefaultBlueToothHelper(mHandler, null);
				// STATE_CONNECTED is the same state the download loop requires before it requests
				// each day.
				if (btHelper.getState() != BlueToothHelper.STATE_CONNECTED) {
					showNoConnectionDiag(MResource.getIdByName(mMainActivity,
							"string", "you_must_connect_first"));
					return;
				} else {
					startGetListProgress();
				}
			}
		}
	}

	/**
	 * The size check reads the directory on the main thread; a total of zero shows the no-data
	 * dialog instead of asking to clear.
	 */
	private class OnClearClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			if(getDataSize() > 0)
			{
				showAreYouSureToClearDialog();
			}
			else
			{
				showNoData();
			}

		}
	}

}
