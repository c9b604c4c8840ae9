/*
 * Shows one week's temperature readings as a line chart, with controls to step through weeks or
 * pick one. Year and week number are fields. Each change turns them into start and end dates
 * through SelectDateUtils.getWeekDateByWeek, swaps "-" for "/", requests that range and updates
 * the header text. The response path works like the monthly screen: clear datas, request, drop
 * stale responses by sequence number, parse the nested arrays, redraw. Week bounds come from
 * SelectDateUtils.getWeeksOfYear, so the last week depends on the year.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.bean.TmpDatas;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.view.LineChartView;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Temp_Stat extends BaseFragMent{

	private int year;
	private int week;
	/**
	 * Stored in a field so the dialog opened from the header outlives the click handler.
	 */
	private Dialog selectTimeDialog;

	private SelectTimeView selectTimeView;
	private LinearLayout ll_layout_line_chart;

	/**
	 * Holds the chart created on the most recent redraw.
	 */
	private LineChartView lineChartView;

	// 统计
	private List<TmpDatas> datas = new ArrayList<TmpDatas>();

	/**
	 * Incremented on every request. Responses carrying an older number are ignored, so only the
	 * week shown last is drawn.
	 */
	private int requestSeq;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tmp_stat_view, null);
		ScrollView llc = (ScrollView) root.findViewById(R.id.temp_stat_package);
		AbViewUtil.scaleContentView(llc);
		// Set before initView because initView writes the header text from these fields, which
		// would otherwise still be 0.
		year = SelectDateUtils.getYear();
		week = SelectDateUtils.getWeek();
		initView(root);
		// Element 0 is used as the start date and element 1 as the end date of the week.
		String[] deteTime = SelectDateUtils.getWeekDateByWeek(year,week);
		downLoadData(deteTime[0].replaceAll("-", "/"), deteTime[1].replaceAll("-", "/"));
		return root;
	}

	private void initView(View root) {
		LinearLayout ll_select_time_view = (LinearLayout) root.findViewById(R.id.ll_select_time_view);
		ll_layout_line_chart = (LinearLayout) root.findViewById(R.id.ll_layout_line_chart);

		selectTimeView = new SelectTimeView(getActivity(), ll_select_time_view, new SelectTimeView.IOnClickListener() {

			@Override
			public void onClickRight() {
				// The last week is computed for the current year; stepping past it moves to week 1
				// of the next year.
				if (week == SelectDateUtils.getWeeksOfYear(year)) {
					year += 1;
					week = 1;
				} else {
					week += 1;
				}
				String[] deteTime = SelectDateUtils.getWeekDateByWeek(year,week);
				downLoadData(deteTime[0].replaceAll("-", "/"), deteTime[1].replaceAll("-", "/"));
				selectTimeView.setTimeText(year + "年 第" + week + "周");
			}

			@Override
			public void onClickLeft() {
				if (week == 1) {
					// The year is decremented first so that getWeeksOfYear returns the previous
					// year's week count. Week 1 therefore steps back to that year's last week.
					year -= 1;
					week = SelectDateUtils.getWeeksOfYear(year);
				} else {
					week -= 1;
				}
				String[] deteTime = SelectDateUtils.getWeekDateByWeek(year,week);
				downLoadData(deteTime[0].replaceAll("-", "/"), deteTime[1].replaceAll("-", "/"));
				selectTimeView.setTimeText(year + "年 第" + week + "周");
			}

			@Override
			public void onClickCenter() {
				// The dialog lists as many entries as the current year has weeks.
				selectTimeDialog = new SelectTimeDialog(getActivity(), SelectDateUtils.getWeeksOfYear(year), Temp_Stat.this, 0, year, week);
				selectTimeDialog.show();
			}
		});
		selectTimeView.setTimeText(year + "年 第" + week + "周");

	}

	/**
	 * 请求数据
	 * 
	 * @param StartTime
	 * @param EndTime
	 */
	public void downLoadData(String StartTime, String EndTime) {
		if (!NetworkUtil.isNetworkConnected()) {
			Toast.makeText(getActivity(), "无网络连接!", Toast.LENGTH_LONG).show();
		} else {
			datas.clear();
			final int seq = ++requestSeq;
			// Without a logged-in user id or an attached activity, no request is sent and the
			// chart keeps its old content.
			if (UserSet.getInstance().getUserLogined() != null && getActivity() != null
					&& UserSet.getInstance().getUserLogined().getUserId() != null) {
				HttpRestClient.getTempData(getActivity(), UserSet.getInstance().getUserLogined().getUserId(), StartTime,
						EndTime, "GetTemperatureByTime", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								if (seq != requestSeq)
									return;
								if (response.contains("[[") && response.contains("]]")) {
									// Cuts from the first "[[" up to, but not including, the last
									// "]]", and the closing brackets are added back below. For
									// example, x[[7,"3",20.5]]y becomes [[7,"3",20.5]].
									String json = response.substring(response.indexOf("[["),response.lastIndexOf("]]"));
									parseJosn(json + "]]");
								}
								// Runs even when nothing was parsed, so an empty chart can be
								// drawn.
								setDataToUI();
							}

							private void parseJosn(String json) {
								try {
									JSONArray jArrGroup = new JSONArray(json);
									for (int i = 0; i < jArrGroup.length(); i++) {
										// Fields are read by position: index 1 is the x-axis label
										// and index 2 is the temperature.
										JSONArray jsonObject = jArrGroup.getJSONArray(i);
										TmpDatas group = new TmpDatas();
										group.setDay(jsonObject.getString(1));
										group.setTmp((float) jsonObject.getDouble(2));
										datas.add(group);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							};

							@Override
							public void onFailure(Throwable error, String response) {
								super.onFailure(error, response);
								if (getActivity() != null)
									Toast.makeText(getActivity(), "请数据请求失败~", Toast.LENGTH_LONG).show();
							}
						});
			}
		}
	}

	private void setDataToUI() {
		// Skipped once the view or the activity is gone, since the response can arrive after the
		// fragment is detached.
		if (ll_layout_line_chart != null && getActivity() != null) {
			List<String> xValue = new ArrayList<String>();
			List<Float> yValue = new ArrayList<Float>();
			if (datas != null && datas.size() > 0) {
				for (TmpDatas g : datas) {
					xValue.add(g.getDay());
					yValue.add(g.getTmp());
				}
			}

			if (getActivity() != null)
				lineChartView = new LineChartView(ll_layout_line_chart, getActivity(),
						xValue, yValue, "温度周统计", true);
		}
	}

	@Override
	public void acceptValue(int index) {
		// Only the week changes and the year is kept, which relies on the dialog offering weeks of
		// that same year.
		week = index;
		String[] deteTime = SelectDateUtils.getWeekDateByWeek(year,week);
		downLoadData(deteTime[0].replaceAll("-", "/"),deteTime[1].replaceAll("-", "/"));
		selectTimeView.setTimeText(year + "年 第" + week + "周");
	}

	@Override
	public void refresh(Object object) {
		
	}
}
