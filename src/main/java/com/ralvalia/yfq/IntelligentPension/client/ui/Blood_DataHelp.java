/*
 * Downloads paged blood pressure records for one user and regroups them by day for Blood_Detail.
 * On success, downLoadData parses the body into flat ItemData rows and merges them into the
 * per-day BloodData list. It then rebuilds the BloodDatas display list with a verdict per value
 * and hands it to Blood_Detail.refresh. The per-day list is kept across calls, so each new page is
 * merged onto the earlier ones and the display list covers every page loaded so far. Failures and
 * empty pages are reported through the footer TextView.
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

public class Blood_DataHelp {
	/**
	 * Rows of the current response only; packageData clears it after merging.
	 */
	private List<ItemData> jsonDatas = new ArrayList<ItemData>();
	/**
	 * Readings grouped by day, accumulated over all pages loaded so far.
	 */
	private List<BloodData> datas = new ArrayList<BloodData>();
	/**
	 * Display list rebuilt from datas by getDate and passed to Blood_Detail.refresh.
	 */
	private List<BloodDatas> data = new ArrayList<BloodDatas>();
	private String currentTime = "";
	private int pageIndex = 1;// 下拉刷新页数
	private int pageSize = 10;
	private TextView tv_more;
	private BodyCheckActivity activity;
	/**
	 * Tells an empty first response apart from an empty later page, so the footer shows the right
	 * message.
	 */
	private boolean isFirst=true;
	private Blood_Detail mBlood_Detail;
	public Blood_DataHelp(BodyCheckActivity activity,TextView tv_more) {
		this.activity = activity;
		this.tv_more = tv_more;
		// The refresh target is read from the activity once; if it is null at that point, results
		// are parsed but never shown.
		mBlood_Detail = activity.getmBlood_Detail();
	}
	
	
	/**
	 * 血压下载服务器血压数据总接口
	 * @param userId 用户ID
	 * @param currentTime 当前时间
	 * @param pageIndex 页码
	 * @param pageSize 页大小
	 * @param method 血压还是体温数据
	 */
	public void downLoadData(String userId ,String currentTime,int pageIndex,int pageSize,String method){
		this.currentTime = currentTime;
		// With no connection or no activity, no request is sent and only the footer shows an
		// error.
		if(NetworkUtil.isNetworkConnected() && activity != null){
			HttpRestClient.getSelectData(activity, userId, currentTime, pageIndex, pageSize, method,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String body) {
							TLog.e("body:", body);
							// XMLParser extracts the payload string that paraseJson then reads as
							// a JSON array.
							String result = XMLParser
									.parserTmpData(body);
							TLog.e("result:", result);
							paraseJson(result);
							if (jsonDatas.size() > 0) {
								packageData();
								TLog.e("size->>:", datas
										.toString());
							}else {
								if(isFirst){
									isFirst = false;
									tv_more.setText("服务器没有数据~");
								}else {
									tv_more.setText("没有更多数据~");
								}
								
							}
							// Runs even for an empty page, so the display list is rebuilt from the
							// days already held.
							getDate();
							if(mBlood_Detail!=null &&data!=null){
								mBlood_Detail.refresh(data);
							}
							super.onSuccess(result);
						}
						@Override
						public void onFailure(Throwable error, String content) {
							errorHint("服务器访问失败 ！");
							super.onFailure(error, content);
						}
					});
		}else {
			errorHint("网咯出错啦~");
		}
	}

	/**
	 * 提示消息
	 * @param error
	 */
	private void errorHint(String error){
		if(tv_more != null){
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText(error);
		}
		
	}
	
	/**
	 * 数据组合
	 */
	private void packageData() {
		// Each row is appended to the first existing day with an equal day string; otherwise a new
		// day is added at the end. Example: rows for days A, A, B give two entries, with A holding
		// two items and B one. A later page with another A row adds a third item to A.
		for (int i = 0; i < jsonDatas.size(); i++) {
			String day = jsonDatas.get(i).day;// 获取天数
			boolean isExsist = false;
			for (int j = 0; j < datas.size() && datas.size() > 0; j++) {
				if (datas.get(j).day.equals(day)) {
					BloodData.BloodDataItem instance = new BloodData.BloodDataItem();
					instance.time = jsonDatas.get(i).time;
					instance.DBP = jsonDatas.get(i).DBP;
					instance.SBP = jsonDatas.get(i).SBP;
					instance.HR = jsonDatas.get(i).HR;
					datas.get(j).items.add(instance);
					isExsist = true;
					break;
				}
			}
			if (!isExsist) {
				BloodData instance = new BloodData();
				instance.day = day;
				datas.add(instance);
				instance.items = new ArrayList<>();
				BloodData.BloodDataItem items = new BloodData.BloodDataItem();
				items.time = jsonDatas.get(i).time;
				items.DBP = jsonDatas.get(i).DBP;
				items.SBP = jsonDatas.get(i).SBP;
				items.HR = jsonDatas.get(i).HR;
				instance.items.add(items);
			}
		}
		// Clearing stops this response's rows from being merged a second time with the next page.
		jsonDatas.clear();
	}

	/**
	 * 解析数据
	 * @param json
	 */
	private void paraseJson(String json) {
		try {
			// Expects an array of arrays, each inner array ordered as account, DBP, SBP, HR and
			// then a date-time string.
			JSONArray res = new JSONArray(json);
			for (int i = 0; i < res.length(); i++) {
				JSONArray jarray = res.getJSONArray(i);
				ItemData instance = new ItemData();
				instance.account = jarray.getString(0);
				String date = jarray.getString(4);
				// A value that Utils.isDateTime rejects is replaced with a fixed fallback
				// timestamp, so the split below has a day part and a time part to read.
				if(!Utils.isDateTime(date) || date == null)
					date = "1970-01-01 00:00:00";
				String[] str = date.split(" ");
				instance.day = str[0];
				instance.time = str[1];
				instance.DBP = jarray.getString(1);
				instance.SBP = jarray.getString(2);
				instance.HR = jarray.getString(3);
				jsonDatas.add(instance);
				TLog.e("Temp_DataHelp->json:",
						instance.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private static class ItemData {
		String account;
		String day;
		String time;
		String DBP;
		String SBP;
		String HR;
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
	

	public static class BloodData {
		public String day;// 天
		public List<BloodDataItem> items;

		public static class BloodDataItem {
			String time; // 时间
			String DBP; // 舒张压
			String SBP; // 收缩压
			String HR; // 心率
		}
	}

	public static class BloodDatas {
		public String day;// 天
		public List<DataItem> items;// 数据集合

		public static class DataItem {
			public String obj;// 测量项
			public String value;// 数值
			public String time;// 时间
			
			public String verdict;// 判断
			
		}
	}
	
	/**
	 * 按天整理数据
	 */
	public void getDate() {
		// Rebuilt from scratch on each call, so it mirrors every day held in datas.
		data.clear();
		for (int j = 0; j < datas.size(); j++) {
			BloodDatas fat = new BloodDatas();
			BloodData it = datas.get(j);
			String day = it.day; //获取当前天数
			fat.day = day;
			categoryData(j, fat, it);
			data.add(fat);
		}
	}
	
	/**
	 * 分类数据
	 * @param j
	 * @param fat
	 * @param it
	 */
	private void categoryData(int j, BloodDatas fat, BloodData it) {
		// Each reading expands into three entries in a fixed order, so a day with two readings
		// yields six items.
		fat.items = new ArrayList<>();
		List<BloodDatas.DataItem> items = fat.items;
		for (int k = 0; k < it.items.size(); k++) {
			BloodData.BloodDataItem its = it.items.get(k);
			for(int i=0;i<3;i++){
				BloodDatas.DataItem item = new BloodDatas.DataItem();
				item.time = its.time;
				switch (i) {
				case 0:
					item.obj = "收缩压";
					item.value = its.DBP;
					item.verdict = itemCategory(i, its);
					items.add(item);
					break;
				case 1:
					item.obj = "舒张压";
					item.value = its.SBP;
					item.verdict = itemCategory(i, its);
					items.add(item);
					break;
				case 2:
					item.obj = "心率";
					item.value = its.HR;
					item.verdict = itemCategory(i, its);
					items.add(item);
					break;
				
				}
			}
		}
	}
	
	/**
	 * 数据分析状况
	 */
	private String itemCategory(int k,BloodData.BloodDataItem its){
		// This initial value is returned only when k is not 0, 1 or 2, or when the parsed value
		// matches no branch, as with NaN.
		String verdict="过低";
		switch (k) {
		case 0:
			//收缩压 正常：90~139   低压：<90 
			float DBP  = Float.parseFloat(its.DBP);
			if(DBP<90){
				verdict="低";
			}else if(DBP>=90 && DBP<=139){
				verdict="正常";
			}else if(DBP>139 && DBP<=160){
				verdict="轻度高";
			}else if(DBP>160 && DBP<=179){
				verdict="中度高";
			}else if(DBP>179){
				verdict="重度高";
			}
			break;
		case 1:
			//舒张压 正常：60~89 低压：<60
			float SBP = Float.parseFloat(its.SBP);
			if(SBP<60){
				verdict="低";
			}else if(SBP>=60 && SBP<=89){
				verdict="正常";
			}else if(SBP>89 && SBP<=99){
				verdict="轻度高";
			}else if(SBP>99 && SBP<=109){
				verdict="中度高";
			}else if(SBP>109){
				verdict="重度高";
			}
			break;
		case 2:
			//心率 正常：60~100 过低：<60
			float HR = Float.parseFloat(its.HR);
			// Example: 100 gives 正常 and 100.5 gives 过高.
			if(HR<60){
				verdict="过低";
			}else if(HR>=60 && HR<=100){
				verdict="正常";
			}else if(HR>100){
				verdict="过高";
			}
			break;

		}
		return verdict;
	}

}
