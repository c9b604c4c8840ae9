/*
 * Fetches night-guide data through HttpRestClient and passes the parsed rows to an
 * EveryNightTongji. downLoadData sends a method name with a start and end time. On success,
 * XMLParser.parserTmpData unwraps the body into a JSON array of arrays, which becomes
 * EveryNightData rows for "NightGuide_Day" or UpTimeData rows for "NightGuide_Date". Those rows go
 * to refresh or refreshLine on the EveryNightTongji read from the fragment at construction. Parsed
 * rows are appended to instance lists that this class never clears, so one helper accumulates
 * results across calls.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.fragment.NightHintFragment;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EveryNight_DataHelp {

	private Activity activity;
	private List<EveryNightData> datas = new ArrayList<EveryNightData>();
	private EveryNightTongji night;
	private List<UpTimeData> dataTime = new ArrayList<UpTimeData>();

	private String currentTime = "";
	private NightHintFragment fragment;

	/**
	 * fragment must be non-null, and the EveryNightTongji is read from it only once, here.
	 */
	public EveryNight_DataHelp(Activity activity, NightHintFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		this.night = fragment.getEveryNight();
	}

	public void downLoadData(final String userId, final String startTime, final String endTime, final String method) {

		// With no network or no activity the method only shows a toast and returns, so no refresh
		// callback follows.
		if (!NetworkUtil.isNetworkConnected() || activity == null) {
			Toast.makeText(activity, "网咯出错啦~", 0).show();
			return;
		}

		HttpRestClient.getEveryNightData(activity, userId, startTime, endTime, method, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String body) {
				TLog.e("body:", body);

				String s = XMLParser.parserTmpData(body);
				TLog.e("result_everynight:", s);
				// Any other method value is neither parsed nor passed on to the UI.
				if (method.equals("NightGuide_Day")) {
					paraseJson(s);
				} else if (method.equals("NightGuide_Date")) {
					paraseTimeJson(s);
				}

				if (night != null) {
					if (method.equals("NightGuide_Day")) {
						night.refresh(datas);
					} else if (method.equals("NightGuide_Date")) {
						night.refreshLine(dataTime);
					}
				}
				super.onSuccess(s);
			}

			@Override
			public void onFailure(Throwable error, String content) {

				// On failure only a toast is shown; the panel keeps whatever it showed before.
				Toast.makeText(activity, "服务器访问失败 ！", Toast.LENGTH_SHORT).show();

				super.onFailure(error, content);
			}
		});

	}

	/**
	 * Each inner array is positional: 0 host id, 1 room, 2 time, 3 count time, 4 dis time. A
	 * JSONException stops the loop, and rows added before it remain.
	 */
	private void paraseTimeJson(String result) {
		try {

			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONArray jarray = array.getJSONArray(i);
				UpTimeData data = new UpTimeData();
				data.hostID = jarray.getString(0);
				data.room = jarray.getString(1);
				data.getTime = jarray.getString(2);
				data.getCountTime = jarray.getString(3);
				data.disTime = jarray.getString(4);

				dataTime.add(data);
				TLog.e("EveryNight->json2:", data.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads 11 positional fields per inner array, from 0 account to 10 wake-up time, in that
	 * order. A short or malformed entry ends parsing, and the rows already added stay in the list.
	 */
	private void paraseJson(String body) {
		try {
			JSONArray array = new JSONArray(body);
			for (int i = 0; i < array.length(); i++) {
				JSONArray jarray = array.getJSONArray(i);
				EveryNightData data = new EveryNightData();
				data.account = jarray.getString(0);
				data.getUpDate = jarray.getString(1);
				data.getCountTime = jarray.getString(2);
				data.getCountTimes = jarray.getString(3);
				data.isOver = jarray.getString(4);
				data.isSend = jarray.getString(5);
				data.hostUpTime = jarray.getString(6);
				data.suggest = jarray.getString(7);
				data.grade = jarray.getString(8);
				data.sleepTime = jarray.getString(9);
				data.getUpTime = jarray.getString(10);

				datas.add(data);
				TLog.e("EveryNight->json1:", data.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fields are package-private and read directly by EveryNightTongji.refresh.
	 */
	public static class EveryNightData {
		String account;
		String getUpDate;
		String getCountTime;
		String getCountTimes;
		String isOver;
		String isSend;
		String hostUpTime;
		String suggest;
		String grade;
		String sleepTime;
		String getUpTime;

		@Override
		public String toString() {
			return "EveryNightData [account=" + account + ", getUpDate=" + getUpDate + ", getCountTime="
					+ getCountTime + ", getCountTimes=" + getCountTimes + ", isOver=" + isOver + ", isSend=" + isSend
					+ ", hostUpTime=" + hostUpTime + ", suggest=" + suggest + ", grade=" + grade + ", sleepTime="
					+ sleepTime + ", getUpTime=" + getUpTime + "]";
		}

	}

	/**
	 * EveryNightTongji also builds these directly, with only getTime set, for the sleep and wake
	 * ends of the timeline; EveryNightPoint reads getTime as its label.
	 */
	public static class UpTimeData {
		String hostID;
		String room;
		String getTime;
		String getCountTime;
		String disTime;

		@Override
		public String toString() {
			return "UpTimeData [hostID=" + hostID + ", room=" + room + ", getTime=" + getTime + ", getCountTime="
					+ getCountTime + ", disTime=" + disTime + "]";
		}

	}

}
