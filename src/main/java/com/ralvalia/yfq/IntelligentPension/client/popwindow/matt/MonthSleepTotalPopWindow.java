/*
 * Popup that charts one month of stored sleep scores for a user and steps between months.
 * initPopWindow reads the current year and month into curArray, shows them as "year-month" with a
 * one-based month, wires the left and right arrows, and adds one chart view. Each arrow click
 * moves curArray by a month, rolling the year over, then calls drawChart. drawChart loads that
 * month's rows for userId from DbToolForMattSleepData and either draws them on mShap or swaps in
 * an empty chart. Opening the window adds a blank chart, and rows are only drawn when drawChart
 * runs.
 */
package com.ralvalia.yfq.IntelligentPension.client.popwindow.matt;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.chart.PageThreeTableThree;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattDbSleepData;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.PopWindowBase;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbToolForMattSleepData;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示月分分数 
 */
public class MonthSleepTotalPopWindow extends PopWindowBase {
	
	private Activity mActivity;
	private LinearLayout mLayoutChart;
	private String userId;

	private TextView btCenter;
	/**
	 * The code treats index 0 as the year and index 1 as a zero-based month from 0 to 11; both
	 * arrow handlers change it in place.
	 */
	private int[] curArray;
	/**
	 * The chart currently inside mLayoutChart; getChart replaces this reference when it adds a new
	 * one.
	 */
	private PageThreeTableThree mShap;
	/**
	 * Opened and closed within each drawChart call, so no connection is held between calls.
	 */
	DbToolForMattSleepData mattSleepScores;
	/**
	 * Cleared at the start of drawChart and then replaced by the list the query returns.
	 */
	private List<MattDbSleepData> sleepScoreList = new ArrayList<MattDbSleepData>();
	
	public MonthSleepTotalPopWindow(Activity mContext, String userId) {
		// -2 for both sizes is WRAP_CONTENT, and outside touches dismiss the window.
		super(mContext, R.layout.sleep_time_score, -2, -2, true);
		this.mActivity = mContext;
		this.userId = userId;
		initPopWindow(); 		
	}

	/**
	 * PopupWindow 显示的位置
	 * @param parent
	 * @param gravity
	 * @param x
	 * @param y
	 * @param tv
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, TextView tv) {
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	// 构建PopupWindow
	private void initPopWindow() {
		mLayoutChart = (LinearLayout) mPopView.findViewById(R.id.lineChart_sleep);
		btCenter = (TextView) mPopView.findViewById(R.id.show_month);

		curArray = DateUtil.getTimeArray(DateUtil.getCurrentDateTime(null));
		TLog.v("MonthSleepTotalPopWindow > initPopWindow", "curArray[0] = " + curArray[0] + ", curArray[1] " + curArray[1]);

		// Adds 1 for display, so a month index of 0 shows as "-1" after the year.
		btCenter.setText(curArray[0] + "-" + (curArray[1] + 1));

		ImageView btLeft = (ImageView) mPopView.findViewById(R.id.pre_month);

		ImageView btRight = (ImageView) mPopView.findViewById(R.id.next_month);

		btLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stepping back from index 0 gives -1, which wraps to 11 and lowers the year by
				// one; the label then shows month 12.
				curArray[1] = curArray[1] - 1;

				if (curArray[1] < 0) {
					curArray[1] = 11;
					curArray[0] = curArray[0] - 1;
				}
				btCenter.setText(curArray[0] + "-" + (curArray[1] + 1));
				// drawChart takes a one-based month, hence the +1.
				drawChart(curArray[0], curArray[1] + 1);
			}
		});

		btRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stepping forward from index 11 gives 12, which wraps to 0 and raises the year;
				// drawChart then receives month 1.
				curArray[1] = curArray[1] + 1;

				if (curArray[1] > 11) {
					curArray[1] = 0;
					curArray[0] = curArray[0] + 1;
				}
				btCenter.setText(curArray[0] + "-" + (curArray[1] + 1));
				drawChart(curArray[0], curArray[1] + 1);
			}
		});

		getChart();
	}

	/**
	 * Adds a single chart view to the layout. It is called from initPopWindow and again to replace
	 * the chart when a month has no data; other redraws reuse mShap.
	 */
	private void getChart() {
		// Each call creates a new chart view; the caller must remove the old one first to keep a
		// single chart in the layout.
		mShap = new PageThreeTableThree(mActivity);
		mLayoutChart.addView(mShap);
	}

	public void drawChart(int year, int month) {
		TLog.v("MonthSleepTotalPopWindow > drawChart", "开始画图");
		
		sleepScoreList.clear();
		
		// With no user id, only a toast is shown, and the previous chart stays on screen.
		if(userId == null) {
			Toast.makeText(mActivity, "未获取当前账号,请重新登陆!", Toast.LENGTH_LONG).show();
		} else {
			if(sleepScoreList == null) {
				TLog.v("MonthSleepTotalPopWindow > drawChart", "sleepScoreList == null");
				MattDbSleepData sleepScore = new MattDbSleepData(year, month);
				sleepScore.setmDate(0); 			
				sleepScore.setmDay(0);
				sleepScore.setmSleepScore(0);        
				sleepScore.setmFileLen(0);   		 
				sleepScore.setmSectionNum(0); 		 	
				sleepScoreList.add(sleepScore);
			} else {
				// Opens the store, runs the month query for this user and closes it before the
				// result is used.
				mattSleepScores = DbToolForMattSleepData.open();
				sleepScoreList = mattSleepScores.query(userId, year, month);
				mattSleepScores.close();
			}
			
			// When the query returns nothing, the chart view is replaced with an empty one.
			if (sleepScoreList.size() <= 0) {
				TLog.v("MonthSleepTotalPopWindow",
						"year = " + year + "month = " + month + "查询出的列表为空");
				// Removing the old view before getChart keeps one chart child, and the new mShap
				// is the one later non-empty months draw on.
				mLayoutChart.removeView(mShap);
				getChart();
			} else {
				TLog.v("MonthSleepTotalPopWindow",
						"year = " + year + "month = " + month
								+ "查询出的列表不为空, sleepScoreList.size() = " + sleepScoreList.size());
				// Draws the loaded rows on the chart that is already showing, without replacing
				// the view.
				mShap.drawLine(sleepScoreList);
			}
		}
	}

}
