/*
 * Builds and drives a two-page ViewPager for the mattress screen, with MattressHelper.mattBTType
 * deciding which tabs and pages exist: the live chart page (view1) and the daily sleep summary
 * page (view2). Data from outside arrives through the public *Handler methods, which post Messages
 * to viewPageHandler so the views are updated on that handler's looper thread. For a month sync,
 * doMonthFileLens compares the host's per-day file lengths with the local sleep database to fill
 * dateList. After the user confirms, sendGetHistoryData requests one day at a time, and
 * monthGetHistoryDataHandler requests the next day after each reply until synDaySize replies have
 * arrived. init must run once after construction, before the tabs or pages are used, because it
 * looks up the tab bars and inflates the pages.
 */
package com.ralvalia.yfq.IntelligentPension.client.viewpager.matt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.MattressActivity;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.calendarDialog.CalendarActivity;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.ClientReqGetMattHistoryData;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendMattHistoryData;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendMattMonthFileLens;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendSetMattInfo;
import com.ralvalia.yfq.IntelligentPension.client.data.chart.DrawCircle;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattDbSleepData;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.SleepData;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.SleepReportCensus;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.MattressHelper;
import com.ralvalia.yfq.IntelligentPension.client.data.matt3.DRXKSleepData;
import com.ralvalia.yfq.IntelligentPension.client.data.matt3.SendDRXKSleepData;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.matt.AnilyseReportPopWindow;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.matt.MonthSleepTotalPopWindow;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbToolForMattSleepData;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MattressViewPager {

	/**
	 * Static, so the selected page index is shared by every instance of this class, and init
	 * overwrites it each time it runs.
	 */
	private static int mCurrentPageIndex = 0;// 当前页卡编号
	private ViewPager mPager;// 页卡内容
	private List<View> mViews;// Tab页面列表
	private List<String> mTitles;// 分组名称列表
	private Activity mActivity = null;
	private TextView online;
	public Button moveBedBtn, actionBodyBtn;
	private TextView tb_online;
	public TextView mBreathRate, mHeartRate;

	public TextView dateTextPageTwo;// 日期
	public TextView dateTextPageThree;// 日期
	private MattressOnePageOne mOnePageOne;
	private MattressOnePageTwo mOnePageTwo;

	private MattressTwoPageOne mTwoPageOne;
	private MattressTwoPageTwo mTwoPageTwo;

	private MattressThreePageOne mThreePageOne;
	private MattressThreePageTwo mThreePageTwo;

	private MattressFourPage mFourPage;

	private CalendarActivity calendar;

	public TextView midSleepText, lowSleepText, noSleepText, deepSleepText;
	public ImageView midSleepImage, lowSleepImage, noSleepImage,
			deepSleepImage;
	public TextView totalSleepTime, sleepScores;
	public RatingBar rating_bar;
	private LinearLayout lin1;
	private LinearLayout lin2;
	private LinearLayout lin3;
	private LinearLayout lin4;
	/**
	 * 饼图部分的数字
	 */
	private TextView qingxing_num;
	private TextView qianshui_num;
	private TextView zhongshui_num;
	private TextView shenshui_num;

	private RelativeLayout pie_img;
	

	public TextView getQingxing_num() {
		return qingxing_num;
	}

	public void setQingxing_num(TextView qingxing_num) {
		this.qingxing_num = qingxing_num;
	}

	public TextView getQianshui_num() {
		return qianshui_num;
	}

	public void setQianshui_num(TextView qianshui_num) {
		this.qianshui_num = qianshui_num;
	}

	public TextView getZhongshui_num() {
		return zhongshui_num;
	}

	public void setZhongshui_num(TextView zhongshui_num) {
		this.zhongshui_num = zhongshui_num;
	}

	public TextView getShenshui_num() {
		return shenshui_num;
	}

	public void setShenshui_num(TextView shenshui_num) {
		this.shenshui_num = shenshui_num;
	}

	private View view1, view2, view3, view4;
	private MonthSleepTotalPopWindow sleepPop;
	private AnilyseReportPopWindow aniPop;

	public RelativeLayout getPie_img() {
		return pie_img;
	}

	public void setPie_img(RelativeLayout pie_img) {
		this.pie_img = pie_img;
	}
	

	/**
	 * 圆形百分比显示
	 */
	private DrawCircle circle;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this object. The what codes 0 to 4 must match the values set by the *Handler
	 * methods further down.
	 */
	private Handler viewPageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// setPageThreeHandler
				SleepData report = (SleepData) msg.obj;
				setPageThree(report);
				break;
			case 1:// monthFileLensHandler
				HostSendMattMonthFileLens monthFileLens = (HostSendMattMonthFileLens) msg.obj;
				doMonthFileLens(monthFileLens);
				break;
			case 2:// setAnilyseReportPopHandler
				SleepData sleepData = (SleepData) msg.obj;
				setAnilyseReportPop(sleepData);
				break;
			case 3:// mattInfoHandler
				HostSendSetMattInfo mattInfo = (HostSendSetMattInfo) msg.obj;
				doMattInfo(mattInfo);
				break;
			case 4:// setPageThreeXKHandler
				SendDRXKSleepData xkData = (SendDRXKSleepData) msg.obj;
				doXKHisData(xkData);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Days still to fetch in the current month sync; sendGetHistoryData removes one entry from the
	 * head on each request.
	 */
	private List<Integer> dateList = new ArrayList<Integer>();
	private ProgressBar mSynFilesProgress;
	private Dialog mSynFilesProgressDialog;
	/**
	 * synDaySize is the number of days queued when the sync was confirmed, and mCurProcess counts
	 * the replies received since then. Both return to 0 when the sync finishes or is cancelled.
	 */
	private int synDaySize = 0, mCurProcess = 0;
	/**
	 * isFirstPage and isTwoPage are switched by MyOnPageChangeListener; setAnilyseReportPop reads
	 * isTwoPage and isFourpager to decide whether to forward data.
	 */
	public boolean isFirstPage = true;
	public boolean isTwoPage = true;
	public boolean isThreePage = true;
	public boolean isFourpager = false;
	private String userId;

	/**
	 * The MattressActivity parameter type is what keeps the cast in onPageSelected valid. The
	 * assert only runs when assertions are enabled.
	 */
	public MattressViewPager(MattressActivity activity, String userId) {
		super();
		assert (activity != null);
		mActivity = activity;
		this.userId = userId;
	}

	/**
	 * Only the XIKANG mattress type honours category, starting on index 1 when it is non-null;
	 * every other type starts on index 0.
	 */
	public void init(String category) {
	    if(MattressHelper.mattBTType == MattressHelper.MATT_TYPE_XIKANG){
    	    if (category != null) {
    			mCurrentPageIndex = 1;
    		} else {
    			mCurrentPageIndex = 0;
    		}
	    }else{
	        mCurrentPageIndex = 0;
	    }
		// Tabs are looked up before the pager is built. setCurrentItem can fire onPageSelected,
		// which writes to lin1, lin2 and calendar.
		InitTapTextView();
		InitViewPager();
	}

	/**
	 * TAB选项
	 */
	private void InitTapTextView() {
	    // XIKANG mode hides linear1 and linear4, so linear2 selects page 0 and linear3 selects
	    // page 1. lin3 and lin4 are assigned only in this branch.
	    if(MattressHelper.mattBTType == MattressHelper.MATT_TYPE_XIKANG){
	        lin2 = (LinearLayout) mActivity.findViewById(R.id.linear2);
	        lin1 = (LinearLayout) mActivity.findViewById(R.id.linear1); 
	        lin3 = (LinearLayout) mActivity.findViewById(R.id.linear3);
	        lin4 = (LinearLayout) mActivity.findViewById(R.id.linear4);
	        lin1.setVisibility(View.GONE);
	        lin4.setVisibility(View.GONE);
	        lin2.setBackgroundResource(R.drawable.topbar_tab_background_press);
	        lin2.setOnClickListener(new TapOnClickListener(0));
	        lin3.setOnClickListener(new TapOnClickListener(1));
	    }else{
	        lin1 = (LinearLayout) mActivity.findViewById(R.id.linear1);
	        lin2 = (LinearLayout) mActivity.findViewById(R.id.linear2);
	        lin1.setOnClickListener(new TapOnClickListener(0));
	        lin1.setBackgroundResource(R.drawable.btn_queding);
	        lin2.setOnClickListener(new TapOnClickListener(1));
	    }
	}

	/**
	 * 填充ViewPager的数据适配器
	 */
	private void InitViewPager() {
		mPager = (ViewPager) mActivity.findViewById(R.id.v_Pager);
		mViews = new ArrayList<View>();
		LayoutInflater mInflater = mActivity.getLayoutInflater();
		view1 = mInflater.inflate(R.layout.mattress_linear1, null);
		getView1(view1);
		// view1 is inflated and bound in both modes, so mBreathRate, mHeartRate and the chart
		// helpers are never left unassigned. Only non-XIKANG types add it to the pager, so in
		// XIKANG mode view2 is the pager's only page.
		if(MattressHelper.mattBTType == MattressHelper.MATT_TYPE_XIKANG){
		    view1.setVisibility(View.INVISIBLE);
	    }else{
	        view1.setVisibility(View.VISIBLE);
	        mViews.add(view1);
	    }
		
		view2 = mInflater.inflate(R.layout.mattress_linear2, null);
		getView2(view2);

		mViews.add(view2);
		
		// The adapter keeps a reference to the same mViews list, and its page count is read from
		// that list.
		mPager.setAdapter(new MyPagerAdapter(mViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(mCurrentPageIndex);
	}

	// view1的视图定义和数据初始化
	private void getView1(View view1) {
		LinearLayout layout1 = (LinearLayout) view1
				.findViewById(R.id.lineChart_container);
		online = (TextView) view1.findViewById(R.id.tv_cd_online);
		mBreathRate = (TextView) view1.findViewById(R.id.breathRate);
		mHeartRate = (TextView) view1.findViewById(R.id.heartRate);
		moveBedBtn = (Button) view1.findViewById(R.id.move_bed_btn);
		actionBodyBtn = (Button) view1.findViewById(R.id.action_body_btn);

		// Each chart helper draws into its own container inside view1; getChart is called straight
		// after construction.
		mOnePageOne = new MattressOnePageOne(mActivity, layout1);
		mOnePageOne.getChart();

		LinearLayout layout2 = (LinearLayout) view1
				.findViewById(R.id.lineChart_container2);
		mOnePageTwo = new MattressOnePageTwo(mActivity, layout2);
		mOnePageTwo.getChart();

	}

	// view2的视图定义和数据初始化
	private void getView2(View view2) { // 第二页

		dateTextPageTwo = (TextView) view2.findViewById(R.id.show_date_text);
		// This CalendarActivity instance is never started. It only supplies getDate() here as the
		// default date text, and again in onPageSelected.
		calendar = new CalendarActivity();

		dateTextPageTwo.setText(calendar.getDate());// 设置当前日期显示为当天日期

		qingxing_num = (TextView) view2.findViewById(R.id.qingxing_num);
		qianshui_num = (TextView) view2.findViewById(R.id.qianshui_num);
		zhongshui_num = (TextView) view2.findViewById(R.id.zhongshui_num);
		shenshui_num = (TextView) view2.findViewById(R.id.shenshui_num);
		pie_img = (RelativeLayout) view2.findViewById(R.id.pie_img);
		Button anilyseBtn = (Button) view2.findViewById(R.id.anilyseBtn);
		anilyseBtn.setVisibility(View.INVISIBLE);
        // Opens CalendarActivity for a result with request code 13, passing the date text's
        // on-screen y coordinate as the "btn" extra.
        dateTextPageTwo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                int[] location = new int[2];
                dateTextPageTwo.getLocationOnScreen(location);
                int x = location[0];// 获取x的坐标
                int y = location[1];// 获取y的坐标
                Intent mintent = new Intent(mActivity,
                        CalendarActivity.class);
                mintent.putExtra("btn", y);
                mActivity.startActivityForResult(mintent, 13);
            }
        });
        // The button is hidden above, but its listener still lazily creates aniPop and toggles it
        // between shown and dismissed at the centre of view2.
        anilyseBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(aniPop == null){
                    aniPop = new AnilyseReportPopWindow(mActivity);
                }
                if (aniPop.isShowing()) {
                    aniPop.dismiss();
                }else{
                    aniPop.showAtLocation(view2, Gravity.CENTER, 0, 0);
                }
            }
        });
	}

	/**
	 * 分析报告弹窗
	 */
	public void setAnilyseReportPop(SleepData sleepData) {
	    // Data is forwarded only while the second page is flagged current and isFourpager is
	    // false; otherwise the call is a no-op. The popup is created on first use, the same way
	    // the button listener does it.
	    if(!isFourpager && isTwoPage){
	        if(aniPop == null)
	        {
	            aniPop = new AnilyseReportPopWindow(mActivity);
	        }
	        aniPop.setAnilyseReportPop(sleepData);
	    }
	}
	
	/**
	 * Sums sleepDataNum and sleepPoint over all records, then averages the points over
	 * getRecordNum() and multiplies the count by 3. For example, records with 40 and 60 items and
	 * points 80 and 90, with a record count of 2, give allPoint 85 and allTime 300. setXKPageThree
	 * then shows 5小时0分钟 and 4 stars. The division is integer, so an average of 85.5 shows as 85.
	 */
	private void doXKHisData(SendDRXKSleepData xkData){
		int allTime = 0;
		int allPoint = 0;
		for(DRXKSleepData sleepData : xkData.getDataList()){
			allTime += sleepData.sleepDataNum;
			allPoint += sleepData.sleepPoint;
		}
		allPoint = allPoint / xkData.getRecordNum();
		allTime = allTime * 3;
		
		setXKPageThree(allTime, allPoint);
	}

	/**
	 * mFourPage is only assigned through setmFourPage, so that must be called before any what = 3
	 * message is processed.
	 */
	private void doMattInfo(HostSendSetMattInfo mattInfo) {
		mFourPage.mInfoPop.doMattInfo(mattInfo);
	}

	/**
	 * lenArr is read by day-of-month slot, with index i standing for day i + 1 and 31 entries
	 * read. Each call rebuilds dateList from scratch, and the database handle is closed on both
	 * the early return and the normal exit.
	 */
	private void doMonthFileLens(HostSendMattMonthFileLens monthFileLens) {
		String username = monthFileLens.getUserName();
		int date = monthFileLens.getDate();
		int[] lenArr = monthFileLens.getLenArr();
		
		dateList.clear();
		DbToolForMattSleepData dbSleepData = DbToolForMattSleepData.open();
		
		for (int i = 0; i < 31; i++) {
			// Only slots whose reported length exceeds 1024 are candidates. A candidate is queued
			// when there is no local row for that day, or when the stored length is smaller than
			// the host's. For example, host 5000 against stored 4096 is queued, while host 5000
			// against stored 5000 is skipped.
			if (lenArr[i] > 1024) {
				// date / 100 * 100 clears the last two decimal digits, and i + 1 is added. Slot i
				// = 4 therefore yields a value ending in 05.
				int yh = date / 100;
				int myDate = yh * 100 + (i + 1);
				if (userId != null) {
					List<MattDbSleepData> dbData = dbSleepData.query(userId, myDate);
					if (dbData.size() <= 0) {
						dateList.add(myDate);
					}
					else {
						int dbFileLen = dbData.get(0).getmFileLen();
						if (dbFileLen < lenArr[i]) {
							dateList.add(myDate);
						}
					}
				} else {
					// Without a user id no lookup can be made, so the method shows a toast and
					// returns before any dialog is built.
					if (mActivity != null) {
						ToastUtil.showToast(mActivity, "未获取当前账号,请重新登陆!",
								Toast.LENGTH_SHORT);
					}
					dbSleepData.close();
					return;
				}
			}
		}
		
		for (Integer dt : dateList) {
		}

		// synDaySize is fixed here, before the user answers. monthGetHistoryDataHandler compares
		// its reply count against this value.
		if (dateList.size() > 0) {
			synDaySize = dateList.size();
			mCurProcess = 0;

			new AlertDialog.Builder(mActivity)
					.setTitle(mActivity.getString(R.string.hint))
					.setMessage("有" + dateList.size() + "文件要同步, 确定要同步吗？")
					.setPositiveButton(mActivity.getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// sendGetHistoryData removes the day it requests from
									// dateList, so from here on the list holds only the days not
									// yet requested.
									sendGetHistoryData();

									// 进度框
									AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
									builder.setTitle(R.string.soft_updating);
									
									View v = LayoutInflater.from(mActivity).inflate(
											R.layout.download_apk_progress, null);
									mSynFilesProgress = (ProgressBar) v.findViewById(R.id.update_progress);
									mSynFilesProgress.setMax(dateList.size());
									if (mCurProcess < dateList.size()) {
										mSynFilesProgress.setProgress(mCurProcess);
									}
									builder.setView(v);
									// Cancelling resets the queue and counters. A reply that
									// arrives later then hits the synDaySize == 0 branch of
									// monthGetHistoryDataHandler, which resets again instead of
									// sending a further request.
									builder.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													mCurProcess = 0;
													dateList.clear();
													synDaySize = 0;
												}
											});
									mSynFilesProgressDialog = builder.create();
									mSynFilesProgressDialog.show();
								}
							} )
					.setNeutralButton(mActivity.getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							} )
					.show();
		} else {
			// When no day needs fetching, the user only gets a notice, and no request is sent.
			new AlertDialog.Builder(mActivity)
					.setTitle(mActivity.getString(R.string.hint))
					.setMessage("没有数据要同步！")
					.setPositiveButton(mActivity.getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.cancel();
								}
							} )
					.show();
		}

		dbSleepData.close();
	}

	/**
	 * The request object is a shared singleton that is reconfigured on every call. The send runs
	 * on a new thread so the network call stays off the handler's thread. Nothing is sent when
	 * dateList is empty.
	 */
	private void sendGetHistoryData() {
		if (dateList.size() > 0) {
			final ClientReqGetMattHistoryData historyData = ClientReqGetMattHistoryData
					.getInstance();
			SharedPreferences setting = TLApplication.getInstance()
					.getSharedPreferences("loginInfo",
							Context.MODE_PRIVATE);

			String useName = User.getInstance().getmUserName();
			if (useName != null) {
				historyData.setUserName(useName);

				int dae = dateList.remove(0);
				historyData.setDate(dae);

				// Both branches set the same flag value.
				if (DateUtil.isToday(dae)) {
					historyData.setFlag(0x11);
				} else {
					historyData.setFlag(0x11);
				}
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					NetManager.getInstance().send(historyData);
				}
			}).start();
		}
	}

	/**
	 * Called once per history reply, and each call triggers at most one further request. Requests
	 * are therefore strictly one at a time. With synDaySize 3, replies one and two advance the bar
	 * to 1 and 2 and each request the next day; reply three makes mCurProcess equal 3 and ends the
	 * sync. Unlike the other entry points, it is not posted through viewPageHandler.
	 */
	public void monthGetHistoryDataHandler(HostSendMattHistoryData hiData) {
		String useName = hiData.getUserName();
		Integer dt = hiData.getDate();
		SleepData report = hiData.getSleepData();

		mCurProcess++;
		if ((mCurProcess == synDaySize) || (synDaySize == 0)) {
			mCurProcess = 0;
			dateList.clear();
			synDaySize = 0;
			mSynFilesProgressDialog.dismiss();
		} else if (mSynFilesProgress != null) {
			mSynFilesProgress.setProgress(mCurProcess);
			sendGetHistoryData();
		}
	}

	/**
	 * 把分析报告参数先具体化，取值等操作变得直观
	 * 
	 * @param report
	 * @return sleepReportCensus
	 */
	public static SleepReportCensus AnilyseReportHandler(SleepData report) {
		// A non-null report must contain at least one section, because startTime is taken from
		// section 0's head. A null report yields null.
		if (report != null) {

			int startTime = report.getSleepSections().get(0).getHead()
					.getStart_time(); // 起始时间
			int sleepAllMin = 0; // 睡眠时间（min）
			int sleepHour = 0; // 睡眠时间小时
			int sleepMin = 0; // 睡眠分钟
			int aspStopCount = 0; // 呼吸暂停次数
			int aspStopTime = 0; // 呼吸暂停时长
			int heaStopCount = 0; // 心跳暂停次数
			int heaStopTime = 0; // 心跳暂停时长
			int moveBedCount = 0; // 离床次数
			int moveBedTime = 0; // 离床时长
			int mySleepPoint = 0; // 睡眠分数

			int sleepItemNum = 0;
			
			for (int i = 0; i < report.getSleepSections().size(); i++) {

				// Each section's head item count is added as minutes. For example, 425 minutes in
				// total splits below into sleepHour 7 and sleepMin 5.
				sleepAllMin = sleepAllMin
						+ report.getSleepSections().get(i).getHead()
								.getItemsCount();
				aspStopCount = aspStopCount
						+ report.getSleepSections().get(i).getReport()
								.getAspStopCount();
				aspStopTime = aspStopTime
						+ report.getSleepSections().get(i).getReport()
								.getAspStopTime();
				heaStopCount = heaStopCount
						+ report.getSleepSections().get(i).getReport()
								.getHeaStopCount();
				heaStopTime = heaStopTime
						+ report.getSleepSections().get(i).getReport()
								.getHeaStopTime();
				moveBedCount = moveBedCount
						+ report.getSleepSections().get(i).getMoveBedCount();
				moveBedTime = moveBedTime
						+ report.getSleepSections().get(i).getMoveBedTime();
				sleepItemNum += report.getSleepSections().get(i).getSleepList().size();
				
			}

			sleepHour = sleepAllMin / 60;
			sleepMin = sleepAllMin % 60;

			// 各段分数按睡眠条目数加权
			for (int j = 0; j < report.getSleepSections().size(); j++) {
				if(sleepItemNum != 0){
					mySleepPoint += report.getSleepSections().get(j).getHead()
							.getSleepPoint()
							* report.getSleepSections().get(j).getSleepList().size()
							/ sleepItemNum;
				}
			}

			SleepReportCensus sleepReportCensus = new SleepReportCensus();
			sleepReportCensus.setStartTime(startTime);
			sleepReportCensus.setSleepAllMin(sleepAllMin);
			sleepReportCensus.setSleepHour(sleepHour);
			sleepReportCensus.setSleepMin(sleepMin);
			sleepReportCensus.setAspStopCount(aspStopCount);
			sleepReportCensus.setAspStopTime(aspStopTime);
			sleepReportCensus.setHeaStopCount(heaStopCount);
			sleepReportCensus.setHeaStopTime(heaStopTime);
			sleepReportCensus.setMoveBedCount(moveBedCount);
			sleepReportCensus.setMoveBedTime(moveBedTime);
			sleepReportCensus.setSleepPoint(mySleepPoint);

			return sleepReportCensus;
		} else {
			return null;
		}
	}

	/**
	 * 第三页响应数据
	 * 睡眠时长、睡眠分数
	 * 
	 * @param report
	 */
	public void setPageThree(SleepData report) {

		// The census fields are dereferenced directly, so a null report here would throw rather
		// than leave the views unchanged.
		SleepReportCensus sleepReportCensus = AnilyseReportHandler(report);

		int sleepHour = sleepReportCensus.getSleepHour();
		int sleepMin = sleepReportCensus.getSleepMin();
		
		totalSleepTime.setText(sleepHour + "小时" + sleepMin + "分钟");
		sleepScores.setText(sleepReportCensus.getSleepPoint() + "");
		
		// 设置评分等级
		if (sleepReportCensus.getSleepPoint() > 90)
			rating_bar.setRating(5f);
		else if (sleepReportCensus.getSleepPoint() > 70)
			rating_bar.setRating(4f);
		else if (sleepReportCensus.getSleepPoint() > 50)
			rating_bar.setRating(3f);
		else if (sleepReportCensus.getSleepPoint() > 30)
			rating_bar.setRating(2f);
		else if (sleepReportCensus.getSleepPoint() > 10)
			rating_bar.setRating(1f);
		else
			rating_bar.setRating(0f);
	}
	
	/**
	 * Uses the same hour/minute split and star thresholds as setPageThree, but takes already
	 * totalled values from the XIKANG history data.
	 */
	private void setXKPageThree(int sleepTime, int sleepPoint) {
		int sleepHour = sleepTime / 60;
		int sleepMin = sleepTime % 60;
		
		totalSleepTime.setText(sleepHour + "小时" + sleepMin + "分钟");
		sleepScores.setText(sleepPoint + "");
		
		// 设置评分等级
		if (sleepPoint > 90)
			rating_bar.setRating(5f);
		else if (sleepPoint > 70)
			rating_bar.setRating(4f);
		else if (sleepPoint > 50)
			rating_bar.setRating(3f);
		else if (sleepPoint > 30)
			rating_bar.setRating(2f);
		else if (sleepPoint > 10)
			rating_bar.setRating(1f);
		else
			rating_bar.setRating(0f);
	}

	/**
	 * 使用handler调用，得到每项报告参数
	 */
	public void setPageThreeHandler(SleepData report) {
		// The what values used by these posting methods must stay in step with the switch in
		// viewPageHandler. The work runs later, when that handler's looper processes the message.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = report;
		viewPageHandler.sendMessage(msg);
	}
	
	public void setPageThreeXKHandler(SendDRXKSleepData xkData) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = xkData;
		viewPageHandler.sendMessage(msg);
	}

	public void setAnilyseReportPopHandler(SleepData sleepData) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = sleepData;
		viewPageHandler.sendMessage(msg);
	}

	public void monthFileLensHandler(HostSendMattMonthFileLens report) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = report;
		viewPageHandler.sendMessage(msg);
	}

	public void mattInfoHandler(HostSendSetMattInfo mattInfo) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = mattInfo;
		viewPageHandler.sendMessage(msg);
	}

	public MattressOnePageOne getmOnePageOne() {
		return mOnePageOne;
	}

	public void setmOnePageOne(MattressOnePageOne mOnePageOne) {
		this.mOnePageOne = mOnePageOne;
	}

	public MattressOnePageTwo getmOnePageTwo() {
		return mOnePageTwo;
	}

	public void setmOnePageTwo(MattressOnePageTwo mOnePageTwo) {
		this.mOnePageTwo = mOnePageTwo;
	}

	public MattressTwoPageOne getmTwoPageOne() {
		return mTwoPageOne;
	}

	public void setmTwoPageOne(MattressTwoPageOne mTwoPageOne) {
		this.mTwoPageOne = mTwoPageOne;
	}

	public MattressTwoPageTwo getmTwoPageTwo() {
		return mTwoPageTwo;
	}

	public void setmTwoPageTwo(MattressTwoPageTwo mTwoPageTwo) {
		this.mTwoPageTwo = mTwoPageTwo;
	}

	public MattressThreePageOne getmThreePageOne() {
		return mThreePageOne;
	}

	public void setmThreePageOne(MattressThreePageOne mThreePageOne) {
		this.mThreePageOne = mThreePageOne;
	}

	public MattressFourPage getmFourPage() {
		return mFourPage;
	}

	/**
	 * Must be set before mattInfoHandler is used, since doMattInfo reads mFourPage.mInfoPop.
	 */
	public void setmFourPage(MattressFourPage mFourPage) {
		this.mFourPage = mFourPage;
	}

	public MattressThreePageTwo getmThreePageTwo() {
		return mThreePageTwo;
	}

	public void setmThreePageTwo(MattressThreePageTwo mThreePageTwo) {
		this.mThreePageTwo = mThreePageTwo;
	}

	public TextView getDateTextPageTwo() {
		return dateTextPageTwo;
	}

	public TextView getDateTextPageThree() {
		return dateTextPageThree;
	}

	public TextView getOnline() {
		return online;
	}

	public TextView getTb_online() {
		return tb_online;
	}

	public TextView getTotalSleepTime() {
		return totalSleepTime;
	}

	public TextView getSleepScores() {
		return sleepScores;
	}

	public RatingBar getRating_bar() {
		return rating_bar;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private int pos = 0;
		private int  currentPageScrollStatus;// 当前滚动状态
		@Override
		public void onPageSelected(int index) {
		    // The date shown on page two is the date the activity hands out when it is non-empty,
		    // and today's date from calendar otherwise.
		    String dt = ((MattressActivity)mActivity).getExtraDate();
		    String date;
		    if(dt != null && !dt.equals("")){
		        date = dt;
		    }else{
		     date= calendar.getDate();
		    }
		    // In XIKANG mode the tab backgrounds and page flags are left untouched, whichever page
		    // is selected.
		    if(MattressHelper.mattBTType != MattressHelper.MATT_TYPE_XIKANG){
		        switch (index) {
		        case 0:
		            lin1.setBackgroundResource(R.drawable.btn_queding);
		            lin2.setBackgroundResource(R.drawable.btn_quxiao);
		            isFirstPage = true;
		            isTwoPage = false;
		            break;
		        case 1:
		            
		            lin1.setBackgroundResource(R.drawable.btn_quxiao);
		            lin2.setBackgroundResource(R.drawable.btn_queding);
                    isFirstPage = false;
                    isTwoPage = true;
                    // Page two's date text is refreshed every time that page is selected.
                    dateTextPageTwo.setText(date);
                    break;
		        }
		    }

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public class MyPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyPagerAdapter(List<View> listView) {
			mListViews = listView;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return (CharSequence) mTitles.get(position);// 页卡标题
		}

		/**
		 * Adds the prebuilt view from the list to the container rather than inflating a new one,
		 * so the fields bound in getView1 and getView2 always refer to the views on screen.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position));
			return mListViews.get(position);// 返回该对象，
		}
	}

	/**
	 * Each tab carries a fixed page index. A click stores it in the static mCurrentPageIndex and
	 * moves the pager, and the pager's change listener then updates the tab backgrounds.
	 */
	private class TapOnClickListener implements View.OnClickListener {
		private int mIndex = 0;

		public TapOnClickListener(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			mCurrentPageIndex = mIndex;
			mPager.setCurrentItem(mCurrentPageIndex);
		}
	};
}
