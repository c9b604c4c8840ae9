/*
 * Fetches a user's questionnaire records and reduces them to five average scores for a fragment to
 * display. downLoadData clears both lists and sends the request. On success it cuts the JSON
 * object array out of the response and parses each object into a Datas record. packageData then
 * averages those records into yValues. The fragment receives yValues through refresh, and this is
 * the same list object the helper clears on its next request.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WjDataHelper {
	/**
	 * One parsed record; each field holds the raw string from the matching JSON key.
	 */
	private class Datas {
		String week;
		String recordTime;
		String sport;
		String diet;
		String sleep;
		String drain;
		String mood;
	}
	
	private List<Datas> jsDatas = new ArrayList<Datas>();
	/**
	 * After packageData, holds five rounded averages in this order: diet, sleep, drain (read from
	 * "Defecate"), mood, sport. It stays empty when no records arrive.
	 */
	List<Integer> yValues = new ArrayList<Integer>();

	public void downLoadData(final Context context, final BaseFragMent fg, String userId, int dateType, String recordTime) {
		if (!NetworkUtil.isNetworkConnected()) {
			Toast.makeText(context, "无网络连接!", Toast.LENGTH_LONG).show();
		} else {
			jsDatas.clear();
			yValues.clear();
			if (context != null && userId != null) {
				HttpRestClient.downQuestionnaire(userId, dateType,recordTime, context,new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								TLog.e("Questionnaire",response);
								// Keeps everything from the first "[{" up to, but not including,
								// the last "}]", then adds the closing brackets back. For example,
								// a[{"k":1}]b becomes [{"k":1}].
								if (response.contains("[{")&& response.contains("}]")) {
									String json = response.substring(response.indexOf("[{"),
													response.lastIndexOf("}]"));
									parseJosn(json + "}]");
									packageData();
								}
								// Runs even when no array was found, so the fragment may receive
								// an empty list.
								fg.refresh(yValues);
							}

							@Override
							public void onFailure(Throwable error,String response) {
								super.onFailure(error, response);
								Toast.makeText(context, "请数据请求失败~", Toast.LENGTH_LONG).show();
							}
						});
			}
		}
	}

	private void parseJosn(String json) {
		try {
			JSONArray jArrMain = new JSONArray(json);

			for (int i = 0; i < jArrMain.length(); i++) {
				JSONObject jsonObject = jArrMain.getJSONObject(i);

				Datas datas = new Datas();
				// getString throws JSONException for a missing key. That ends the loop, and
				// records added before it are kept.
				datas.week = jsonObject.getString("Week");
				datas.recordTime = jsonObject.getString("Create_DateTime");
				datas.sport = jsonObject.getString("Sport");
				datas.diet = jsonObject.getString("Diet");
				datas.sleep = jsonObject.getString("Sleep");
				datas.drain = jsonObject.getString("Defecate");
				datas.mood = jsonObject.getString("Mood");
				jsDatas.add(datas);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			TLog.e("Exception:", e.getMessage());
		}
	}

	private void packageData() {
		int item1 = 0;
		int item2 = 0;
		int item3 = 0;
		int item4 = 0;
		int item5 = 0;
		for (int i = 0; i < jsDatas.size(); i++) {
			String temp = jsDatas.get(i).diet;
			if (temp.equals("") || temp == null)
				temp = "0";
			// The int += float compound assignment casts the running sum back to int after each
			// addition, so adding "3.6" to 0 stores 3.
			item1 += Float.parseFloat(temp);
			
			temp = jsDatas.get(i).sleep;
			if (temp.equals("") || temp == null)
				temp = "0";
			item2 += Float.parseFloat(temp);
			
			temp = jsDatas.get(i).drain;
			if (temp.equals("") || temp == null)
				temp = "0";
			item3 += Float.parseFloat(temp);
			
			temp = jsDatas.get(i).mood;
			if (temp.equals("") || temp == null)
				temp = "0";
			item4 += Float.parseFloat(temp);
			
			temp = jsDatas.get(i).sport;
			if (temp.equals("") || temp == null)
				temp = "0";
			item5 += Float.parseFloat(temp);
		}
		if (jsDatas.size() > 0) {
			// Each sum is divided by the record count and rounded. For example, a sum of 10 over 3
			// records gives 3.33, which is stored as 3.
			item1 = Math.round((float)item1/jsDatas.size());
			item2 = Math.round((float)item2/jsDatas.size());
			item3 = Math.round((float)item3/jsDatas.size());
			item4 = Math.round((float)item4/jsDatas.size());
			item5 = Math.round((float)item5/jsDatas.size());
			yValues.add(Integer.valueOf(item1));
			yValues.add(Integer.valueOf(item2));
			yValues.add(Integer.valueOf(item3));
			yValues.add(Integer.valueOf(item4));
			yValues.add(Integer.valueOf(item5));
		}
		// The records are cleared after averaging, so only yValues carries the result forward.
		jsDatas.clear();
	}
}
