/*
 * Fetches one page of temperature history for an account, turns the reply into flat records and
 * groups them by day for the Temp_Detail list. downLoadData sends the request; on success the XML
 * body is reduced to a JSON string, paraseJson fills jsonDatas, and packageData moves those
 * records into datas, either into an existing day group or into a new one. datas is never cleared
 * here, so each page is appended to the earlier ones and refresh receives the whole accumulated
 * list. Errors and empty-reply messages go to the tv_more footer.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.view.View;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.activity.BodyCheckActivity;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 体温历史数据下载，打包
 */
public class Temp_DataHelp {
	
	/**
	 * Flat records of the current page only; filled by paraseJson and emptied at the end of
	 * packageData.
	 */
	private	List<ItemData> jsonDatas = new ArrayList<ItemData>();
	
	/**
	 * Day groups from every page loaded so far, in the order each day was first seen.
	 */
	private	List<TempData> datas = new ArrayList<Temp_DataHelp.TempData>();
	private BodyCheckActivity activity;
	private TextView tv_more;
	private String currentTime = "";
	private int pageIndex = 1;
	private int pageSize = 10;
	
	/**
	 * Lets an empty reply to the first request show a different footer text from an empty later
	 * page.
	 */
	private boolean isFirst = true;
	private Temp_Detail mTemp_Detail;
	
	public Temp_DataHelp(BodyCheckActivity activity, TextView tv_more) {
		this.activity = activity;
		this.tv_more = tv_more; 
		this.mTemp_Detail = activity.getmTemp_Detail();
	}
	public void downLoadData(final String account, final String currentTime, final int pageIndex, final int pageSize) {
		this.currentTime = currentTime;
		
		// No request is made without a network or an activity; the footer shows an error instead.
		if(!NetworkUtil.isNetworkConnected() || activity == null){
			errorHint("网咯出错啦~");
			return;
		}
		HttpRestClient.getSelectData(activity,account, currentTime, pageIndex, pageSize, "GetTemperature", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String body) {
				TLog.e("body:",body);
				String	result = XMLParser.parserTmpData(body);
				TLog.e("result:", result);
				paraseJson(result);
				// An empty page leaves datas unchanged, so the list keeps earlier pages while the
				// footer explains why nothing was added.
				if(jsonDatas.size() > 0){
					packageData();
					TLog.e("size->>:", datas.toString());
				}else{
					if (isFirst) {
						isFirst = false;
						tv_more.setText("服务器没有数据~");
					}else{
						tv_more.setText("没有更多数据~");
					}
				}
				
				// Also reached on empty pages, passing the unchanged accumulated list.
				if (mTemp_Detail != null) {
					mTemp_Detail.refresh(datas);
				}
				
				super.onSuccess(result);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				errorHint("服务器访问失败 ！");
				super.onFailure(error, content);
			}
			
		});
	}
	
	private void errorHint(String string) {
		if (tv_more != null) {
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText(string);
		}
	}
	
	//将解析得到的json数据打包成客户端需要的格式
	private void packageData() {
	
		for (int i = 0; i < jsonDatas.size(); i++) {
			
			String day = jsonDatas.get(i).day;
			boolean isExsist = false; //标记是否存在
			
			// Linear search by day string; e.g. records with days A, A, B produce two groups, A
			// holding two items and B one.
			for (int j = 0; j < datas.size() && datas.size() > 0; j++) {
				
				if (!datas.get(j).day.equals(day)) {
					continue;
				}else{
					TempData.TempDataItem record = new TempData.TempDataItem();
					record.time = jsonDatas.get(i).time;
					record.tmp = jsonDatas.get(i).tmp;
					record.verdict = getState(jsonDatas.get(i).tmp);
					//加入已存在的日期数据条目
					datas.get(j).items.add(record);
					isExsist = true; //表示该日期已经存在	
					break;
				}
				
			}
			
			if (isExsist == false) {//若日期条目时不存在
				TempData data = new TempData();
				data.day = day;
				datas.add(data);
				data.items = new ArrayList<TempData.TempDataItem>();
				TempData.TempDataItem record = new TempData.TempDataItem();
				record.time = jsonDatas.get(i).time;
				record.tmp = jsonDatas.get(i).tmp;
				record.verdict = getState(jsonDatas.get(i).tmp);

				data.items.add(record);
			}
		}
		// Clearing here keeps the next page's records from being grouped a second time.
		jsonDatas.clear();
	}

	/**
	 * [[account, "yyyy-MM-dd HH:mm:ss", tmp], ...]
	 */
	private void paraseJson(String string) {
		
		ItemData jsonData = null;
		
		JSONArray jArray, jArray2 = null;
		try {
			jArray = new JSONArray(string);
			for (int i = 0; i < jArray.length(); i++) {
				jArray2 = jArray.getJSONArray(i);
				jsonData = new ItemData();
				jsonData.account = jArray2.getString(0);
				String date = jArray2.getString(1);
				
				// Anything that fails Utils.isDateTime is replaced by the fixed epoch string, so
				// the split below still yields a day part and a time part.
				if (Utils.isDateTime(date) && date != null) {
					
				}else{
					date = "1970-01-01 00:00:00";
				}
				
				String[] split = date.split(" ");
				jsonData.day = split[0];
				jsonData.time = split[1];
				jsonData.tmp = jArray2.getString(2);
				jsonDatas.add(jsonData);
				TLog.e("Temp_DataHelp->json:", jsonData.toString());
			}
		
		} catch (JSONException e) {
			// A malformed entry stops parsing there; records added before it stay in jsonDatas.
			e.printStackTrace();
		}

	}
	
	public static class TempData{
		public String day;//日期	
		public List<TempDataItem> items;
		
		public static class TempDataItem{
			public String time;
			public String tmp;
			public String verdict;
			
		}
	}
	
	private static class ItemData{

		String account;
		String time;
		String day;
		String tmp;
		
		@Override
		public String toString() {
			return "ItemData [account=" + account + ", day=" + day + ", time=" + time + ", tmp=" + tmp + "]";
		}

	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public String getCurrentTime() {
		return currentTime;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * Maps a reading in degrees to a label: below 36 abnormal, 36 to 37.2 normal, above 37.2 up to
	 * 38 low fever, above 38 high fever; e.g. "37.5" gives low fever. A NaN fails every comparison
	 * and keeps the default abnormal label.
	 */
	public String getState(String values) {
		float value = Float.parseFloat(values);
		String state = "异常";
		// 对体温状态的判断
		if (value < 36) {
			state = "异常";
		} else if (value >= 36 && value <= 37.2) {
			state = "正常";
		} else if (value > 37.2 && value <= 38) {
			state = "低热";
		} else if (value > 38) {
			state = "高热";
		}
		return state;
	}
}
