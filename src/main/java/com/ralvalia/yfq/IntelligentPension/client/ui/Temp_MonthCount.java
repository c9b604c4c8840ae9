/*
 * Shows one calendar month of temperature readings as a line chart and lets the user step through
 * months or pick one. The selected year and month are kept in fields. Each change builds a range
 * from "year/month/1" to "year/month/lastDay", calls downLoadData and updates the header text.
 * downLoadData clears the shared datas list and sends the request. On success the callback parses
 * the server's nested arrays into datas, then setDataToUI draws them. A request counter lets only
 * the newest request's response reach the chart.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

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
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.view.LineChartView;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 温度月统计
 */
public class Temp_MonthCount extends BaseFragMent{

	/**
	 * Filled by the response callback and read by setDataToUI. It is cleared at the start of each
	 * request, so a new month never mixes with the previous month's points.
	 */
	List<TmpDatas> datas = new ArrayList<TmpDatas>();

	/**
	 * Incremented on every request. A callback whose captured number no longer matches belongs to
	 * an older request and is dropped, so quick taps cannot let a slow old response overwrite the
	 * chart.
	 */
	private int requestSeq;
	
	/**
	 * Month runs from 1 to 12; the navigation handlers keep it in that range by rolling the year
	 * over.
	 */
	private int year;
	private int month;
	
	private LinearLayout ll_layout_line_chart;
	private SelectTimeView selectTimeView;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.temp_month_count_view, null);
		ScrollView llc = (ScrollView) root.findViewById(R.id.temp_month_package);
		AbViewUtil.scaleContentView(llc);
		initView(root);
		// initView must run first because it sets year and month from SelectDateUtils. The range
		// ends on the month's day count, so a month 2 with 29 days requests "year/2/1" to
		// "year/2/29".
		downLoadData(year+"/"+ month+"/"+"1", year+"/"+ month+"/"+DateUtil.getMonthDays(year, month));
		return root;
	}
	
	/**
	 * 请求数据
	 * @param StartTime
	 * @param EndTime
	 */	
	public void downLoadData(String StartTime,String EndTime) {
		if (!NetworkUtil.isNetworkConnected()) {
			Toast.makeText(getActivity(), "无网络连接!", Toast.LENGTH_LONG).show();
		} else {
			datas.clear();
			final int seq = ++requestSeq;
			// Without a logged-in user id or an attached activity, no request is sent and the
			// chart is not redrawn.
			if (UserSet.getInstance().getUserLogined() != null && getActivity() != null && UserSet.getInstance().getUserLogined().getUserId() != null) {
				HttpRestClient.getTempData(getActivity(),UserSet.getInstance()
						.getUserLogined().getUserId(),StartTime,EndTime,"GetTemperatureByTime",
						new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (seq != requestSeq) {
							return;
						}
						if (response.contains("[[") && response.contains("]]")) {
							// Keeps everything from the first "[[" up to, but not including, the
							// last "]]", then adds the closing brackets back. For example,
							// x[[7,"3",20.5]]y becomes [[7,"3",20.5]].
							String json = response.substring(response.indexOf("[["),response.lastIndexOf("]]"));
							parseJosn(json + "]]");
						}
						// Runs even when no array was found, so the chart is redrawn with whatever
						// datas holds, which may be nothing.
						setDataToUI();
					}

					private void parseJosn(String json) {
						try {
							JSONArray jArrGroup = new JSONArray(json);
							for (int i = 0; i < jArrGroup.length(); i++) {
								// Each inner array is read by position: index 1 is the x-axis
								// label and index 2 is the temperature. Index 0 is not read.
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
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请数据请求失败~", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}
	}
	
	private void setDataToUI() {
		if (ll_layout_line_chart != null && getActivity() != null) {
			List<String> xValue = new ArrayList<String>();
			List<Float> yValue = new ArrayList<Float>();
			// An empty list gives empty axes, and these are still passed to the chart.
			if (datas != null && datas.size() > 0) {
				for (TmpDatas g : datas) {
					xValue.add(g.getDay());
					yValue.add(g.getTmp());
				}
			}
			
			if (getActivity() != null)
			new LineChartView(ll_layout_line_chart, getActivity(), xValue, yValue, "温度月统计", true);
		}
	}
	
	private void initView(View root) {
		ll_layout_line_chart = (LinearLayout) root.findViewById(R.id.ll_layout_line_chart);
		LinearLayout ll_select_time = (LinearLayout) root.findViewById(R.id.ll_select_time);
		selectTimeView = new SelectTimeView(getActivity(), ll_select_time, new SelectTimeView.IOnClickListener(){

			@Override
			public void onClickRight() {
				// December rolls over to January of the next year. onClickLeft mirrors this,
				// moving from January to December of the previous year.
				if (month == 12){
					year += 1;
					month = 1;
				}
				else {
					month += 1;
				}
				downLoadData(year+"/"+ month+"/"+"1", year+"/"+ month+"/"+DateUtil.getMonthDays(year, month));
				updateTime();
			}

			@Override
			public void onClickLeft() {
				if (month == 1) {
					year -= 1;
					month = 12;
				} else {
					month -= 1;
				}
				downLoadData(year+"/"+ month+"/"+"1", year+"/"+ month+"/"+DateUtil.getMonthDays(year, month));
				updateTime();
			}

			@Override
			public void onClickCenter() {
				// The dialog offers 12 entries plus the current year and month. The chosen entry
				// comes back through acceptValue.
				SelectTimeDialog dialog = new SelectTimeDialog(getActivity(), 12, Temp_MonthCount.this, 1, year, month);
				dialog.show();
			}
			
			
		});
		year = SelectDateUtils.getYear();
		month = SelectDateUtils.getMonth();
		updateTime();
	}
	
	private void updateTime() {
		selectTimeView.setTimeText(year + "年" + month + "月");
	}

	@Override
	public void acceptValue(int index) {
		// Only the month changes; the year stays as it is.
		month = index;
		downLoadData(year+"/"+ month+"/"+"1", year+"/"+ month+"/"+DateUtil.getMonthDays(year, month));
		updateTime();
	}

	@Override
	public void refresh(Object object) {
	}
}
