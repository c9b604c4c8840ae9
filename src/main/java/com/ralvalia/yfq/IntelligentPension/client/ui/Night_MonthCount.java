/*
 * Shows monthly statistics of night-time getting-up events for the logged-in user. initView binds
 * the text views and the month selector. Each month change builds a range from the first to the
 * last day of that month and calls downLoadData. The HTTP response is parsed into ItemData records
 * in the shared datas list. setDataToUI then derives totals, per-day averages and an over-limit
 * flag from that list. initView must run before any download, because setDataToUI and the month
 * formatting use the views and the DecimalFormat it creates.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.NightHintFragment;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 起夜月统计
 */
public class Night_MonthCount {

	private View view;
	private Activity activity;
	private NightHintFragment fragment;
	private TextView tv_mouth, mouth_times, mouth_avg, mouth_time, time_avg,
			mouth_over;
	private SelectTimeView selectTimeView;
	private int year;
	private int month;
	private DecimalFormat df;

	/**
	 * Records of the month currently shown. The list is cleared at the start of each download and
	 * refilled only by the response whose sequence number is still current.
	 */
	List<ItemData> datas = new ArrayList<ItemData>();
	/**
	 * Incremented on each download. Each callback keeps its own copy, so a response that arrives
	 * after a newer request was issued is dropped instead of mixing two months' records.
	 */
	private int requestSeq;

	public Night_MonthCount(NightHintFragment fragment, Activity activity,
			View view) {
		this.view = view;
		this.fragment = fragment;
		this.activity = activity;
	}

	/**
	 * 下载数据
	 * 
	 * @param time
	 */
	public void downLoadData(String time, String endtime) {
		// Without a connection nothing is cleared or requested, so the figures of the previously
		// shown month stay on screen.
		if (!NetworkUtil.isNetworkConnected()) {
			Toast.makeText(activity, "无网络连接!", Toast.LENGTH_LONG).show();
		} else {
			datas.clear();
			final int seq = ++requestSeq;
			// If no user or user id is present, datas has already been cleared but no request is
			// sent and the text views are not updated.
			if (UserSet.getInstance().getUserLogined() != null && activity != null) {
				if (UserSet.getInstance().getUserLogined().getUserId() != null) {
					HttpRestClient
							.getEveryNightData(
									activity,
									UserSet.getInstance().getUserLogined()
											.getUserId(), time, endtime,
								"NightGuide_Date", new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										if (seq != requestSeq) {
											return;
										}
										TLog.e("NightGuide_Month", content);
										// Only the nested-array part of the body is parsed. For a
										// body like x[[a,b],[c,d]]y, the substring runs from the
										// first "[[" up to but not including the last "]]", giving
										// [[a,b],[c,d. The appended "]]" closes it again. Without
										// both markers datas stays empty and the zero figures are
										// shown.
										if (content.contains("[[")
												&& content.contains("]]")) {
											String c = content.substring(content
													.indexOf("[["), content
													.lastIndexOf("]]"));
											parseJosn(c + "]]");
										}
										Night_MonthCount.this.setDataToUI();
									}

									// Each inner array must hold at least five values, mapped by
									// position onto the ItemData fields. A malformed element stops
									// parsing there and keeps the records already added.
									private void parseJosn(String json) {
										JSONArray array;
										try {
											array = new JSONArray(json);
											for (int i = 0; i < array.length(); i++) {
												JSONArray itemArray = array
														.getJSONArray(i);
												ItemData its = new ItemData(
														itemArray.getString(0),
														itemArray.getString(1),
														itemArray.getString(2),
														itemArray.getString(3),
														itemArray.getString(4));
												datas.add(its);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										super.onFailure(error, content);
										Toast.makeText(Night_MonthCount.this.activity,
												"请数据请求失败~",
												Toast.LENGTH_LONG).show();
									}

								});
				}
			}

		}
	}

	/**
	 * 显示数据
	 */
	private void setDataToUI() {
		// Total duration sums getCountTime over every record. Distinct days are counted by the
		// part of getTime before the first space, so records sharing that prefix count as one day.
		if (datas.size()>0) {
			//时间统计
			Set<String> date = new HashSet<String>();
			float time = 0;
			for (ItemData its : datas) {
				time += Float.parseFloat(its.getCountTime);
				String[] t = its.getTime.split(" ");
				date.add(t[0]);
			}
			mouth_times.setText("起夜总次数: " + datas.size() + "次");
			float avg = 0;
			if (date.size() > 0) {
				// Average count per day that has records. For example, 7 records over 3 distinct
				// days gives 2.333, shown as 2.3 after half-up rounding to one decimal.
				avg = (float) datas.size() / date.size();
			}
			mouth_avg.setText("平均次数: "
					+ new BigDecimal(avg).setScale(1, BigDecimal.ROUND_HALF_UP)
					+ "次");
			mouth_time.setText("起夜总时长: " + DateUtil.formatTime(time + ""));
			// Average duration is the total duration divided by the record count, not by the day
			// count.
			time_avg.setText("平均时长: "
					+ DateUtil.formatTime(time / datas.size() + ""));
			if (date.size() > 0) {
				// Flagged when records exceed two per recorded day. 7 records over 3 days is above
				// 6, so it shows 是; 6 records over 3 days is not.
				if (datas.size() > date.size() * 2) {
					mouth_over.setText("是否超标: 是");
				} else {
					mouth_over.setText("是否超标: 否");
				}
			} else {
				mouth_over.setText("是否超标: 否");
			}
		}else{
			mouth_times.setText("起夜总次数:0次");
			mouth_avg.setText("平均次数:0次");
			mouth_time.setText("起夜总时长:0小时");
			time_avg.setText("平均时长:0小时");
			mouth_over.setText("是否超标:否");
		}
		

	}

	public void initView() {
		tv_mouth = (TextView) view.findViewById(R.id.tv_mouth);
		mouth_times = (TextView) view.findViewById(R.id.tv_mouth_times);
		mouth_avg = (TextView) view.findViewById(R.id.tv_mouth_avg);
		mouth_time = (TextView) view.findViewById(R.id.tv_mouth_time);
		time_avg = (TextView) view.findViewById(R.id.tv_time_avg);
		mouth_over = (TextView) view.findViewById(R.id.tv_mouth_over);
		LinearLayout ll_select_time = (LinearLayout) view
				.findViewById(R.id.ll_select_time);
		selectTimeView = new SelectTimeView(activity, ll_select_time,
				new SelectTimeView.IOnClickListener() {

					@Override
					public void onClickRight() {
						// Moving past December wraps to January of the next year. The range sent
						// runs from day 01 to the day count returned by DateUtil.getMonthDays,
						// with the month zero-padded by df, so month 3 becomes 03.
						if (month == 12) {
							year = year + 1;
							month = 1;
						} else {
							month = month + 1;
						}
						downLoadData((year + "-") + (df.format(month)) + "-01",
								(year + "-") + (df.format(month)) + "-"
										+ DateUtil
												.getMonthDays(year, month));
						updateTime();
					}

					@Override
					public void onClickLeft() {
						// Moving before January wraps to December of the previous year.
						if (month == 1) {
							year = year - 1;
							month = 12;
						} else {
							month = month - 1;
						}
						downLoadData((year + "-") + (df.format(month)) + "-01",
								(year + "-") + (df.format(month)) + "-"
										+ DateUtil
												.getMonthDays(year, month));
						updateTime();
					}

					@Override
					public void onClickCenter() {
						// Opens the picker preset to the current year and month; no download
						// happens here.
						SelectTimeDialog selectTimeDialog = new SelectTimeDialog(
								activity, 12, fragment,
								1, year, month);
						selectTimeDialog.show();
					}

				});
		// The starting month comes from SelectDateUtils. df is created before the first download
		// and label update, both of which format the month with it.
		year = SelectDateUtils.getYear();
		month = SelectDateUtils.getMonth();
		df = new DecimalFormat("00");
		downLoadData((year + "-") + (df.format(month)) + "-01",
				(year + "-") + (df.format(month)) + "-"
						+ DateUtil.getMonthDays(year, month));
		updateTime();
	}

	/**
	 * 更新时间
	 */
	private void updateTime() {
		// Both the selector text and the heading show the same year and zero-padded month.
		selectTimeView.setTimeText(year + "年" + (df.format(month)) + "月");
		tv_mouth.setText("当月: " + year + "年" + (df.format(month)) + "月");
	}

	/**
	 * Replaces only the month while the year keeps its current value, then reloads that month's
	 * data and refreshes the labels.
	 */
	public void acceptValue(int month) {
		this.month = month;
		downLoadData((year + "-") + (df.format(month)) + "-01",
				(year + "-") + (df.format(month)) + "-"
						+ DateUtil.getMonthDays(year, month));
		updateTime();
	}

	/**
	 * 实体类
	 */
	public static class ItemData {
		/**
		 * The fields hold JSON positions 0 to 4 in order. setDataToUI needs getCountTime to parse
		 * as a float and getTime to be non-null.
		 */
		String hostID;
		String room;
		String getTime;
		String getCountTime;
		String disTime;

		public ItemData(String hostID, String room, String getTime,
				String getCountTime, String disTime) {
			super();
			this.hostID = hostID;
			this.room = room;
			this.getTime = getTime;
			this.getCountTime = getCountTime;
			this.disTime = disTime;
		}

		@Override
		public String toString() {
			return "ItemData [hostID=" + hostID + ", room=" + room
					+ ", getTime=" + getTime + ", getCountTime=" + getCountTime
					+ ", disTime=" + disTime + "]";
		}

	}
}
