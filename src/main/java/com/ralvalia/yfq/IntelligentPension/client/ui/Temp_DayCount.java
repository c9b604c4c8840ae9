/*
 * Shows the count, maximum and average of temperature readings for one selected day. The date
 * lives in static year, month and day fields; the arrow buttons move it a day back or forward and
 * re-fetch, the centre button opens CalendarActivity, and onResume re-fetches whatever date the
 * fields then hold. Each fetch parses its reply into TmpDatas entries before setDataToUI writes
 * the three text views, and a sequence number drops replies to requests that a later one has
 * replaced.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.bean.TmpDatas;
import com.ralvalia.yfq.IntelligentPension.client.calendarDialog.CalendarActivity;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Temp_DayCount extends Fragment {
	private TextView tv_temp_day_count_many;		//测量次数
	private TextView tv_temp_day_count_max;		//最高温度
	private TextView tv_temp_day_count_ave;		//平均体温
	private SelectTimeView selectTimeView;
	/**
	 * Static, so the selected date outlives this fragment instance and is shared by every
	 * instance.
	 */
	public static int  year,month,day;
	public static boolean flag = false;
	List<TmpDatas> datas = new ArrayList<TmpDatas>();
	/**
	 * Written by getMax as a side effect and read by setDataToUI straight after.
	 */
	private float ave = 0;
	private int requestSeq = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tmp_day_count_view, null);
		// 按屏幕缩放布局
		AbViewUtil.scaleContentView((ScrollView)view.findViewById(R.id.temp_day_package));
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		
		// Start and end are the same day, so the request covers one date, written as
		// year/month/day without zero padding.
		downLoadData(year + "/" + month + "/" + day, year + "/" + month + "/" + day);
		updateTime();
		super.onResume();
	}
	
	//根据日期从网络下载数据
	public void downLoadData(String startTime, String endTime) {
		
		if (NetworkUtil.isNetworkConnected() == false) {
			Toast.makeText(getActivity(), "无网络连接!", Toast.LENGTH_LONG).show();
			return;
		}
		// Cleared only after the network check passes; with no network the previous day's readings
		// stay in the list.
		datas.clear();
		// e.g. two quick arrow taps send requests 1 and 2; if reply 1 arrives after tap 2, its seq
		// no longer equals requestSeq and it is ignored.
		final int seq = ++requestSeq;
		if (UserSet.getInstance().getUserLogined() != null && getActivity() != null && UserSet.getInstance().getUserLogined().getUserId() != null) {
			
			HttpRestClient.getTempData(getActivity(), UserSet.getInstance().getUserLogined().getUserId(),
					startTime, endTime, "GetTemperatureByTime", new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (seq != requestSeq) {
						return;
					}
					
					String body = null;
					if (result.contains("[[") && result.contains("]]")) {
						// Cuts from the first "[[" up to, but not including, the last "]]", then
						// re-appends "]]"; e.g. "<r>[[a,1]]</r>" becomes "[[a,1]]". A reply
						// lacking either marker leaves datas empty and the view shows zero
						// readings.
						body = result.substring(result.indexOf("[["), result.lastIndexOf("]]"));
						parseJosn(body + "]]");
					} 
					
					setDataToUI();
				}

				private void parseJosn(String body) {
					
					try {
						JSONArray jArray = new JSONArray(body);
						JSONArray jArray2 = null;
						
						for (int i = 0; i < jArray.length(); i++) {
							// Each row supplies its day text at index 1 and its reading at index
							// 2; index 0 is not read.
							jArray2 = jArray.getJSONArray(i);
							TmpDatas data = new TmpDatas();
							data.setDay(jArray2.getString(1));
							data.setTmp((float)jArray2.getDouble(2));
							datas.add(data);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
										
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "请数据请求失败~", Toast.LENGTH_LONG).show();
					}
				}
				
			});	
		}
	}

	//设置数据到界面上
	private void setDataToUI() {
		
		// Reset first so a day with no readings shows 0 rather than the previous day's average.
		ave = 0;
		
		if (datas != null) {
			tv_temp_day_count_many.setText("测量" + datas.size() + "次");
			// getMax must run before the next line, because it is what computes ave.
			tv_temp_day_count_max.setText("最高温度: " + getMax() + "℃");
			tv_temp_day_count_ave.setText("平均温度: " + ave + "℃");
		}
		
		
	}

	//求测量温度的最高值，并计算平均值
	private float getMax() {
		// Starting at 0 makes an empty day report a maximum of 0; e.g. readings 36.5 and 37.1 give
		// max 37.1 and ave 36.8.
		float max = 0;
		float sum = 0;
		for (int i = 0; i < datas.size(); i++) {
			
			sum += datas.get(i).getTmp();
			
			if (datas.get(i).getTmp() > max) {
				max = datas.get(i).getTmp();
			}
		}
		
		if (datas.size() > 0) {
			ave = sum/datas.size();
		}
		return max;
	}



	private void initView(View view) {
		tv_temp_day_count_many = (TextView) view.findViewById(R.id.tv_temp_day_count_many);
		tv_temp_day_count_max = (TextView) view.findViewById(R.id.tv_temp_day_count_max);
		tv_temp_day_count_ave = (TextView) view.findViewById(R.id.tv_temp_day_count_ave);
		final LinearLayout ll_select_time = (LinearLayout) view.findViewById(R.id.ll_select_time);
		selectTimeView = new SelectTimeView(getActivity(),ll_select_time,new SelectTimeView.IOnClickListener() {
			@Override
			public void onClickRight() {
				
				// The date string is built once, so all three lookups use the original date even
				// though day and month are reassigned in between; selectors 0, 1 and 2 yield day,
				// month and year.
				String date = year + "-" + month + "-" + day;
				day = SelectDateUtils.getNextDayInfo(date, 0);
				month = SelectDateUtils.getNextDayInfo(date, 1);
				year = SelectDateUtils.getNextDayInfo(date, 2);
				updateTime();
				downLoadData(year + "/" + month + "/" + day, year + "/" + month + "/" + day);
			}
			@Override
			public void onClickLeft() {
				
				String date = year + "-" + month + "-" + day;
				day = SelectDateUtils.getLastDayInfo(date, 0);
				month = SelectDateUtils.getLastDayInfo(date, 1);
				year = SelectDateUtils.getLastDayInfo(date, 2);
				updateTime();
				downLoadData(year + "/" + month + "/" + day, year + "/" + month + "/" + day);
			}
			@Override
			public void onClickCenter() {
				int[] location = new int[2];
				ll_select_time.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				Intent intent = new Intent(getActivity(),CalendarActivity.class);
				// Only the vertical screen position of the selector is passed on.
				intent.putExtra("btn", y);
				flag = true;
				startActivity(intent);
				
			}
		});
		// Creating the view resets the static date to the values from SelectDateUtils.
		year = SelectDateUtils.getYear();
		month = SelectDateUtils.getMonth();
		day =  SelectDateUtils.getDay();
		updateTime();
	}

	private void updateTime() {
		selectTimeView.setTimeText(year+"年"+month+"月"+day+"日");
	}

}
