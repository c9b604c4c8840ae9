/*
 * Drives the one-day night summary panel. init binds the views and picks the day from the
 * activity's category, falling back to CalendarActivity.getDate, then requests a "NightGuide_Day"
 * summary. EveryNight_DataHelp hands the result to refresh, which fills the score, counts,
 * durations and star rating, and then requests "NightGuide_Date" records from sleepTime to upTime.
 * Those records arrive in refreshLine, which draws them as an EveryNightCustomLine. sleepTime and
 * upTime are shared between these two steps, so refreshLine relies on refresh having run first.
 * The previous and next buttons move the Calendar ca by one day and reload.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.NightHintActivity;
import com.ralvalia.yfq.IntelligentPension.client.calendarDialog.CalendarActivity;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.NightHintFragment;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TextUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EveryNightTongji implements View.OnClickListener {

	private NightHintFragment fragment;
	private NightHintActivity activity;
	private View view;
	/**
	 * Method name sent with the day-summary request; EveryNight_DataHelp chooses its parser and
	 * callback by this exact string.
	 */
	private String method = "NightGuide_Day";
	private EveryNight_DataHelp dataHelp;
	private String userId;
	private TextView tv_how_week;

	private ImageView iv_last_week;
	private ImageView iv_next_week;
	private RelativeLayout slelect_week;

	private TextView day_grade;
	private TextView day_times;
	private TextView avg_times;
	private TextView day_time;
	private TextView count_time;
	private RatingBar rating_bar;
	private Calendar ca;

	private SimpleDateFormat sdf;

	private LinearLayout viewDay;

	/**
	 * Set by refresh and read by refreshLine as the first and last entries of the timeline.
	 */
	public String sleepTime;
	public String upTime;
	public String startDate;

	/**
	 * activity is kept only when it is a NightHintActivity. Otherwise it stays null, and
	 * downLoadData then shows a toast and sends no request.
	 */
	public EveryNightTongji(Activity activity, View view, NightHintFragment fragment) {
		this.fragment = fragment;
		this.view = view;
		if (activity instanceof NightHintActivity) {
			this.activity = (NightHintActivity) activity;
		}
	}

	/**
	 * Must run before loadData, refresh or onClick, since the views, ca and sdf are only assigned
	 * here.
	 */
	public void init() {
		iv_last_week = (ImageView) view.findViewById(R.id.iv_last_week);
		iv_next_week = (ImageView) view.findViewById(R.id.iv_next_week);
		slelect_week = (RelativeLayout) view.findViewById(R.id.rl_slelect_week);
		tv_how_week = (TextView) view.findViewById(R.id.tv_how_week);

		day_grade = (TextView) view.findViewById(R.id.tv_day_grade);
		day_times = (TextView) view.findViewById(R.id.tv_day_times);
		avg_times = (TextView) view.findViewById(R.id.tv_avg_times);
		day_time = (TextView) view.findViewById(R.id.tv_day_time);
		count_time = (TextView) view.findViewById(R.id.tv_count_time);
		rating_bar = (RatingBar) view.findViewById(R.id.rating_bar);

		iv_last_week.setOnClickListener(this);
		iv_next_week.setOnClickListener(this);
		slelect_week.setOnClickListener(this);
		CalendarActivity c = new CalendarActivity();
		ca = Calendar.getInstance();

		// ca tracks the shown day for the previous/next buttons; it starts at today and is then
		// moved to startDate.
		setCalendarTime(new Date());
		// Day keys everywhere in this class use the "yyyy-MM-dd" pattern.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		viewDay = (LinearLayout) view.findViewById(R.id.night_hint_day);

		if (activity != null && activity.getCategory() != null) {
			startDate = activity.getCategory();
		} else {
			startDate = c.getDate();
		}
		// If startDate does not parse, ca stays at today, while the title and the request still
		// use the startDate string.
		try {
			setCalendarTime(sdf.parse(startDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Turns "yyyy-MM-dd" into "yyyy年MM月dd日" by replacing the first dash, then the next one,
		// and appending 日.
		tv_how_week.setText(new StringBuilder(String.valueOf(startDate.replaceFirst("-", "年").replaceFirst("-", "月")))
				.append("日").toString());

		loadData(startDate);
	}

	/**
	 * A fresh helper per load means its parsed lists start empty for each day. Start and end are
	 * the same day, and no request is made without a logged-in user.
	 */
	public void loadData(String startDate) {
		dataHelp = new EveryNight_DataHelp(activity, fragment);

		UserInfo user = UserSet.getInstance().getUserLogined();
		if (user != null) {
			userId = user.getUserId();
			dataHelp.downLoadData(userId, startDate, startDate, method);
		}

	}

	/**
	 * Only the first summary row is used.
	 */
	public void refresh(List<EveryNight_DataHelp.EveryNightData> datas) {

		String times = "0次";
		String counts = "0次";
		String grades = "0";
		String sleep_time = "0小时";

		if (datas != null && datas.size() != 0) {
			sleepTime = datas.get(0).sleepTime;
			upTime = datas.get(0).getUpTime;
			String upDate = datas.get(0).getUpDate;

			Calendar cl = Calendar.getInstance();
			try {
				Date mDate = sdf.parse(upDate);
				cl.setTime(mDate);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// The day after upDate is used to build the fallback wake time.
			cl.add(Calendar.DAY_OF_YEAR, 1);// 当前天加1
			Date mdate2 = cl.getTime();
			String newDate = sdf.format(mdate2);
			// A missing sleep time becomes midnight at the start of upDate, and a missing wake
			// time becomes midnight at the start of the next day.
			if (sleepTime == null || sleepTime.equals("")) {
				sleepTime = new StringBuilder(String.valueOf(upDate)).append(" ").append("00:00:00").toString();
			}

			if (upTime == null || upTime.equals("")) {
				upTime = new StringBuilder(String.valueOf(newDate)).append(" ").append("00:00:00").toString();
			}

			if (datas.get(0).grade != null && !datas.get(0).grade.equals("")) {
				grades = datas.get(0).grade + "";
			} else {
				grades = "0";
			}

			times = datas.get(0).getCountTimes + "次";

			// getCountTime must be numeric seconds. For example, 1800 shows as "30.0分钟" and 5400
			// shows as "1.5小时".
			float count_sleep = Float.parseFloat(datas.get(0).getCountTime);
			if (count_sleep < 3600) {
				counts = new BigDecimal(String.valueOf(count_sleep / 60)).setScale(1, BigDecimal.ROUND_HALF_UP)
						+ "分钟";
			} else {
				counts = new BigDecimal(String.valueOf(count_sleep / 3600)).setScale(1, BigDecimal.ROUND_HALF_UP)
						+ "小时";
			}

			SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date upD = DateUtil.getDefaulDate(upTime);
				Date sleepD = DateUtil.getDefaulDate(sleepTime);
				String upText = dd.format(upD);
				String sleepText = dd.format(sleepD);

				// The difference is treated as seconds, as the thresholds show. For sleep at 22:30
				// and waking at 06:45 next day it is 29700, and 29700 / 3600 = 8.25 rounds HALF_UP
				// to "8.3小时". Under an hour, minutes are rounded to whole numbers.
				float sleep_time_lo = DateUtil.getDateSecByTime(upText) - DateUtil.getDateSecByTime(sleepText);

				if (sleep_time_lo < 3600) {
					sleep_time = new BigDecimal(String.valueOf(sleep_time_lo / 60)).setScale(0, BigDecimal.ROUND_HALF_UP)
							+ "分钟";
				} else {
					sleep_time = new BigDecimal(String.valueOf(sleep_time_lo / 3600)).setScale(1,
							BigDecimal.ROUND_HALF_UP)
							+ "小时";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The second request spans the night itself, and its records come back through
			// refreshLine.
			dataHelp.downLoadData(userId, sleepTime, upTime, "NightGuide_Date");
		} else {
			// With no summary the chart area shows placeholder text, and every label keeps its
			// zero default.
			viewDay.removeAllViews();
			TextView textView = new TextView(activity);
			textView.setTextSize(Utils.dipTurnPx(activity, 12.0F));
			textView.setText("今天没有数据");
			viewDay.addView(textView);
		}

		// Each value is styled by TextUtils.getWordStyle and the label is rendered through
		// Html.fromHtml.
		String grades_text = "睡眠评分:"
				+ TextUtils.getWordStyle(0, new StringBuilder(String.valueOf(grades)).append("分").toString());
		day_grade.setText(Html.fromHtml(grades_text));
		day_times.setText(Html.fromHtml("起夜次数:" + TextUtils.getWordStyle(0, times)));
		// The standard count is always shown as 2.
		avg_times.setText(Html.fromHtml("标准次数:" + TextUtils.getWordStyle(0, "2次")));
		day_time.setText(Html.fromHtml("睡眠总时长:" + TextUtils.getWordStyle(0, sleep_time)));
		count_time.setText(Html.fromHtml("起夜总时长:" + TextUtils.getWordStyle(0, counts)));

		float num = 0;
		// grades must be integer text here. Stars map as more than 88 to 5, more than 78 to 4,
		// more than 58 to 3, more than 48 to 2 and above 0 to 1, so 85 gives 4 and 48 gives 1.
		if (!grades.equals("0")) {
			int grade = Integer.parseInt(grades);

			if (grade > 88) {
				num = 5;
			} else if (grade > 78) {
				num = 4;
			} else if (grade > 58) {
				num = 3;
			} else if (grade > 48) {
				num = 2;
			} else if (grade > 0) {
				num = 1;
			}
			rating_bar.setRating(num);
		} else {
			rating_bar.setRating(0);
		}
	}

	public void refreshLine(List<EveryNight_DataHelp.UpTimeData> dataTime) {
		// Cleared first so a reload replaces the previous chart rather than stacking a second one.
		viewDay.removeAllViews();
		if (dataTime != null && dataTime.size() != 0) {

			EveryNight_DataHelp.UpTimeData time = new EveryNight_DataHelp.UpTimeData();
			time.getTime = sleepTime;
			EveryNight_DataHelp.UpTimeData time2 = new EveryNight_DataHelp.UpTimeData();
			time2.getTime = upTime;
			// The passed list is changed in place: the sleep entry goes first and the wake entry
			// last, so n records become n + 2 points.
			dataTime.add(0, time);
			dataTime.add(time2);

			EveryNightCustomLine line = new EveryNightCustomLine(activity, dataTime);

			viewDay.addView(line);
		} else {
			TextView textView = new TextView(activity);
			textView.setText("今天没有数据");
			viewDay.addView(textView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_slelect_week:
			// Only the button's vertical screen position is sent, as extra "btn". The result comes
			// back under request code 10.
			int []location=new int[2];
			slelect_week.getLocationOnScreen(location);
			int btnX=location[0];
			int btnY=location[1];
			
			Intent mIntent = new Intent(activity, CalendarActivity.class);
			mIntent.putExtra("btn", btnY);
			activity.startActivityForResult(mIntent, 10);

			break;
		case R.id.iv_last_week:

			// ca moves back one day; the data is reloaded and the title rewritten in the same 年月日
			// form.
			ca.add(Calendar.DAY_OF_YEAR, -1);// 当前天减1
			Date mdate = ca.getTime();
			System.out.println("lastDay:" + mdate);
			String lastDay = sdf.format(mdate);
			loadData(lastDay);

			String first = new StringBuilder(String.valueOf(lastDay.replaceFirst("-", "年").replaceFirst("-", "月")))
					.append("日").toString();
			System.out.println(first);
			tv_how_week.setText(first);
			break;
		case R.id.iv_next_week:

			// Same as the previous-day case, moving forward one day.
			ca.add(Calendar.DAY_OF_YEAR, 1);// 当前天加1
			Date mdate2 = ca.getTime();
			String newDay = sdf.format(mdate2);
			loadData(newDay);

			String second = new StringBuilder(String.valueOf(newDay.replaceFirst("-", "年").replaceFirst("-", "月")))
					.append("日").toString();
			System.out.println(second);
			tv_how_week.setText(second);
			break;
		default:
			break;
		}
	}

	public TextView getTv_how_week() {
		return tv_how_week;
	}

	public void setCalendarTime(Date date) {
		ca.setTime(date);
	}
}
