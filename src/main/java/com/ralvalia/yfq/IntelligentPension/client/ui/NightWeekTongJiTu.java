/*
 * Shows one week of night-time getting-up statistics for the logged-in user, as a text summary and
 * a per-day chart. The selected year and week start at the current values from SelectDateUtils and
 * change through the arrows, the week picker dialog or acceptValue; each change relabels the week
 * and calls down. down sends two independent requests: one fills datas with weekly summary rows,
 * the other fills timeDate with per-night times by way of the jsonDatas staging list. Responses
 * call refresh, which rebuilds the chart area from both lists and relies on the views found in
 * init.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.NightHintFragment;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NightWeekTongJiTu implements View.OnClickListener {
	private View view;

	private TextView tv_how_week, day_qiye_time, noDataHint, tv_week_average;
	private ImageView iv_last_week, iv_next_week;
	private LinearLayout tojitu_layout;
	private RelativeLayout rl_slelect_week;
	private NightTongJiTu tongJiTu;
	private Activity activity;
	/**
	 * Weekly summary rows from the NightGuide_Week response; only the first row is displayed.
	 */
	private List<WeekData> datas = new ArrayList<NightWeekTongJiTu.WeekData>();
	/**
	 * Staging buffer for parsed per-night rows; packageData moves them into timeDate and then
	 * empties it.
	 */
	private List<UpTimeData> jsonDatas = new ArrayList<UpTimeData>();
	/**
	 * Per-day groups of getting-up times that feed NightTongJiTu, one entry per distinct day
	 * string.
	 */
	private List<TimeData> timeDate = new ArrayList<NightWeekTongJiTu.TimeData>();
	/**
	 * Selected year and week; onClick keeps week between 1 and
	 * SelectDateUtils.getWeeksOfYear(year) by wrapping across year boundaries.
	 */
	private int year;
	private int week;
	private Dialog selectTimeDialog;
	private NightHintFragment fragment;

	public NightWeekTongJiTu(Activity activity, View view,
			NightHintFragment fragment) {
		this.fragment = fragment;
		this.view = view;
		this.activity = activity;
		year = SelectDateUtils.getYear();
		week = SelectDateUtils.getWeek();
	}

	public void init() {
		tojitu_layout = (LinearLayout) view
				.findViewById(R.id.night_hint_tojitu_layout);
		iv_last_week = (ImageView) view.findViewById(R.id.iv_last_week);
		iv_next_week = (ImageView) view.findViewById(R.id.iv_next_week);
		rl_slelect_week = (RelativeLayout) view
				.findViewById(R.id.rl_slelect_week);
		tv_how_week = (TextView) view.findViewById(R.id.tv_how_week);
		day_qiye_time = (TextView) view.findViewById(R.id.tv_day_qiye_time);
		tv_week_average = (TextView) view.findViewById(R.id.tv_week_average);
		iv_last_week.setOnClickListener(this);
		iv_next_week.setOnClickListener(this);
		rl_slelect_week.setOnClickListener(this);
		down();
		setTimeText();
	}

	/**
	 * 网络请求 加载数据
	 */
	public void down() {
		// Without a logged-in user id nothing is requested and the views keep their previous
		// content.
		if (UserSet.getInstance().getUserLogined() != null
				&& UserSet.getInstance().getUserLogined().getUserId() != null) {
			String userId = UserSet.getInstance().getUserLogined().getUserId();
			// The week key is the year followed directly by the week number with no padding, so
			// week 5 and week 50 of one year give keys of different lengths.
			downLoadData(userId, year + "" + week);
			String[] weeks = SelectDateUtils.getWeekDateByWeek(year, week);
			// weeks[0] and weeks[1] are passed as the start and end bounds of the per-night
			// request for the same week.
			downData(userId, weeks[0], weeks[1], "NightGuide_Date");
		}
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// Every call discards the previous chart or hint before adding a new one, so repeated
		// refreshes from both responses never stack views.
		tojitu_layout.removeAllViews();

		if (datas.size() != 0 && datas != null) {
			day_qiye_time.setText(datas.get(0).avgTimes + "次");
			// The weekly average is the first row's weekCount divided over 7 days.
			tv_week_average.setText("一周以来老人起来的平均次数为:"
					+ getAverageCount(datas, 7) + "\r\n");
		} else {
			day_qiye_time.setText("0次");
			tv_week_average.setText("一周以来老人起来的平均次数为:0");
		}

		// With per-night data a new chart is added; otherwise a red hint TextView takes its place,
		// and that TextView is the one the failure handlers later write into.
		if (timeDate.size() != 0 && timeDate != null) {
			tongJiTu = new NightTongJiTu(activity, timeDate);
			tojitu_layout.addView(tongJiTu);
			// The layout's parent must be a HorizontalScrollView, or this cast throws
			// ClassCastException.
			HorizontalScrollView father = (HorizontalScrollView) tojitu_layout
					.getParent();
			father.fullScroll(HorizontalScrollView.FOCUS_DOWN);
		} else {
			noDataHint = new TextView(activity);
			noDataHint.setText("今天没有数据");
			noDataHint.setTextColor(Color.RED);
			noDataHint.setTextSize(Utils.spTurnPx(activity, 18));
			// 设置布局
			noDataHint.setPadding(Utils.dipTurnPx(activity, 50), 20, 0, 0);
			tojitu_layout.addView(noDataHint);
		}
	}

	/**
	 * Divides the first row's weekCount by split and rounds half-up to one decimal, returning "0"
	 * for an empty list. Example: weekCount "10" with split 7 gives 10/7 = 1.4285715 as a float,
	 * which becomes 1.4. A weekCount that is not a number makes Float.parseFloat throw
	 * NumberFormatException.
	 */
	private String getAverageCount(List<WeekData> datas, int split) {
		String s = "0";
		if (datas.size() > 0) {
			String times = datas.get(0).weekCount;
			// The float passes through its string form, so BigDecimal starts from the printed
			// digits rather than the exact binary value.
			BigDecimal newTime = new BigDecimal(
					(Float.parseFloat(times) / split) + "");
			BigDecimal b = newTime.setScale(1, BigDecimal.ROUND_HALF_UP);
			s = b + "";
		}
		return s;
	}

	private void setTimeText() {
		if (tv_how_week != null)
			tv_how_week.setText(year + "年" + "第" + week + "周");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_last_week:
				// Stepping back from week 1 moves to the last week of the previous year, whose
				// count comes from SelectDateUtils.getWeeksOfYear.
				if (week == 1) {
					year = year - 1;
					week = SelectDateUtils.getWeeksOfYear(year);
				} else
					week--;
				setTimeText();
				down();

				break;
			case R.id.rl_slelect_week:
				// The dialog gets the week count of the selected year, the fragment, and the
				// current year and week.
				selectTimeDialog = new SelectTimeDialog(activity,
						SelectDateUtils.getWeeksOfYear(year), fragment, 0, year,
						week);
				selectTimeDialog.show();
				break;
			case R.id.iv_next_week:

				// Stepping forward from the year's last week wraps to week 1 of the next year.
				if (week == SelectDateUtils.getWeeksOfYear(year)) {
					year = year + 1;
					week = 1;
				} else {
					week = week + 1;
				}
				setTimeText();
				down();
				break;
			default:
				break;
		}

	}

	/**
	 * Only the week changes; year stays as it is, so i is taken as a week of the currently
	 * selected year.
	 */
	public void acceptValue(int i) {
		week = i;
		setTimeText();
		down();
	}

	public void downLoadData(String userId, String time) {
		// Without a connection no request is sent, and the message appears only if refresh has
		// already created noDataHint.
		if (NetworkUtil.isNetworkConnected() && activity != null) {
			// datas is cleared before the request is sent and again when it returns. If the request
			// fails, the summary stays empty until the next refresh.
			datas.clear();
			HttpRestClient.getWeekNightData(activity, userId, time,
					"NightGuide_Week", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							TLog.e("NightGuide_Week", content);

							String s = XMLParser.parserOldManData(content);
							datas.clear();
							paraseJson(s);
							// refresh runs only when at least one row parsed; an empty or
							// unparsable response leaves the previous views on screen.
							if (datas.size() != 0) {
								TLog.e("TJ", s + ";" + datas.toString());
								refresh();
								super.onSuccess(s);
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							if (noDataHint != null) {
								noDataHint.setText("服务器无响应~");
							}
							super.onFailure(error, content);
						}
					});
		} else if (noDataHint != null) {
			noDataHint.setText("网咯出错啦~");
		}
	}

	/**
	 * Each element must be an array of at least eleven strings in the column order below; on a
	 * JSONException the rows parsed before it stay in datas.
	 */
	private void paraseJson(String json) {
		try {
			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONArray jarray = jsonarray.getJSONArray(i);
				WeekData data = new WeekData();
				data.hostId = jarray.getString(0);
				data.yearWeek = jarray.getString(1);
				data.countTime = jarray.getString(2);
				data.avgTime = jarray.getString(3);
				data.weekCount = jarray.getString(4);
				data.avgTimes = jarray.getString(5);
				data.isOver = jarray.getString(6);
				data.isSend = jarray.getString(7);
				data.date = jarray.getString(8);
				data.suggest = jarray.getString(9);
				data.grade = jarray.getString(10);
				datas.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载数据
	 */
	public void downData(String userId, String startTime, String endTime,
			final String method) {
		// timeDate is cleared when the request is sent and again when it returns, so two
		// overlapping requests do not merge their results.
		timeDate.clear();
		HttpRestClient.getEveryNightData(activity, userId, startTime, endTime,
				method, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						TLog.e("body:", content);
						String body = XMLParser.parserTmpData(content);
						TLog.e("NightGuide_Date:", body);
						// Only the NightGuide_Date method parses the body; for any other method
						// refresh runs with timeDate as it was cleared when the request was sent.
						if (method.equals("NightGuide_Date")) {
							timeDate.clear();
							paraseTimeJson(body);
							packageData();
						}
						TLog.e("起夜timer", body + ";" + timeDate.toString());
						refresh();
						super.onSuccess(body);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(activity, "服务器访问失败 ！", 0).show();
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Appends rows to jsonDatas without clearing it first, relying on packageData to empty it; the
	 * third column is the timestamp that packageData later splits into day and time.
	 */
	private void paraseTimeJson(String content) {
		try {
			JSONArray jsonarray = new JSONArray(content);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONArray jarray = jsonarray.getJSONArray(i);
				UpTimeData data = new UpTimeData();
				data.hostID = jarray.getString(0);
				data.room = jarray.getString(1);
				data.getTime = jarray.getString(2);
				data.getCountTime = jarray.getString(3);
				data.disTime = jarray.getString(4);
				jsonDatas.add(data);
				TLog.e("EveryNight->json2:", data.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Groups staged rows by the text before the first space of getTime, adding the text after it
	 * as one Datacount. Example: timestamps "A 01:10", "A 03:20" and "B 02:00" give two TimeData
	 * entries, A with two items and B with one. A timestamp without a space makes split(" ")[1]
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private void packageData() {
		for (int i = 0; i < jsonDatas.size(); i++) {

			if (jsonDatas.size() == 0 || jsonDatas == null) {
				return;
			}
			String day = jsonDatas.get(i).getTime.split(" ")[0];
			String time = jsonDatas.get(i).getTime.split(" ")[1];
			boolean isExsist = false;
			// The linear search keeps days in the order they first appear in the response.
			for (int j = 0; j < timeDate.size(); j++) {
				if (timeDate.size() > 0 && timeDate.get(j).dateTime.equals(day)) {
					TimeData.Datacount count = new TimeData.Datacount();
					count.time = time;
					timeDate.get(j).items.add(count);
					isExsist = true;
					break;
				}
			}
			if (!isExsist) {
				TimeData data = new TimeData();
				data.dateTime = day;
				data.items = new ArrayList<TimeData.Datacount>();
				TimeData.Datacount count = new TimeData.Datacount();
				count.time = time;
				data.items.add(count);
				timeDate.add(data);
			}
			TLog.e("EveryNight->json3:", timeDate.toString());
		}
		// Emptying the staging list makes the next response start from nothing.
		jsonDatas.clear();
	}

	public static class UpTimeData {
		String hostID;
		String room;
		String getTime;
		String getCountTime;
		String disTime;

		@Override
		public String toString() {
			return "UpTimeData [hostID=" + hostID + ", room=" + room
					+ ", getTime=" + getTime + ", getCountTime=" + getCountTime
					+ ", disTime=" + disTime + "]";
		}

	}

	/**
	 * One chart day: dateTime is the day string and items holds one Datacount per getting-up time;
	 * toString reports only the item count.
	 */
	public static class TimeData {
		public String dateTime;
		public List<Datacount> items;

		public static class Datacount {
			String time;

		}

		@Override
		public String toString() {
			return "TimeData [dateTime=" + dateTime + ", count=" + items.size()
					+ "]";
		}

	}

	/**
	 * One weekly summary row; each field holds the raw string from the column of the same position
	 * in paraseJson.
	 */
	public static class WeekData {
		String hostId;
		String yearWeek;
		String countTime;
		String avgTime;
		String weekCount;
		String avgTimes;
		String isOver;
		String isSend;
		String date;
		String suggest;
		String grade;

		@Override
		public String toString() {
			return "WeekData [hostId=" + hostId + ", yearWeek=" + yearWeek
					+ ", countTime=" + countTime + ", avgTime=" + avgTime
					+ ", weekCount=" + weekCount + ", avgTimes=" + avgTimes
					+ ", isOver=" + isOver + ", isSend=" + isSend + ", date="
					+ date + ", suggest=" + suggest + ", grade=" + grade + "]";
		}

	}

}
