/*
 * Downloads body-composition records for one user page by page, groups them by day, and turns each
 * record into labelled, rated rows for an expandable list. downLoadData sends the request. On
 * success, XMLParser unwraps the response, paraseJson parses it into jsonDatas, packageData merges
 * that into the per-day list datas, and getDate with categoryData flattens everything into data,
 * with itemCategory giving each verdict. The result goes to the detail fragment's refresh. datas
 * keeps growing across pages, while jsonDatas is emptied after each merge and data is rebuilt on
 * every response, so the fragment receives all history loaded so far. Status and error texts go to
 * the footer TextView tv_more.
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
import com.ralvalia.yfq.IntelligentPension.client.utils.WeightCompareHeight;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 体脂的数据下载 与封装
 */
public class Fat_DataHelp
{
	private BodyCheckActivity activity;
	/**
	 * Detail fragment taken from the activity when this helper is built; results are pushed only
	 * to this instance, and nothing is pushed when it is null.
	 */
	private Fat_Detail mFat_Detail;
	private TextView tv_more;
	
	public Fat_DataHelp(BodyCheckActivity mContext,TextView tv)
	{
		this.activity=mContext;
		this.tv_more=tv;
		// mContext must not be null here, because getmFat_Detail is called on it before any check.
		this.mFat_Detail=mContext.getmFat_Detail();
	}

	//存放从服务器上下载的JSON数据封装对象
	private List<ItemData> jsonDatas = new ArrayList<ItemData>();
	
	//存放按照日期分类封装好的用户历史数据记录
	private List<FatData> datas = new ArrayList<FatData>();
	
	//封装按照ExpendLayoutList格式
	private List<FatDatas> data = new ArrayList<FatDatas>();
	
	/**
	 * Cut-off time of the latest request; the fragment reads it back so that further pages use the
	 * same limit.
	 */
	private String currentTime="";
	/**
	 * Page number starting at 1; the fragment raises it before each extra request, and each page
	 * holds pageSize records.
	 */
	private int pageIndex=1;
	private int pageSize=8;
	
	/**
	 * Chooses between the first empty-result text and the later one; it is cleared only inside the
	 * empty-result branch.
	 */
	private boolean isFirst=true;
	
	
	/**
	 * 从服务器上下载小于等于currentTime时间的pageSize条体脂记录
	 * currentTime–查询时间段的截止时间 为最新的时间
	 * pageSize–分页大小（每页记录数）
	 * pageIndex–要查询的页索引
	 */
	public void downLoadData(String userId,String currentTime,int pageIndex,int pageSize,String method)
	{
		// Stored before the network check, so getCurrentTime reflects the latest call even when no
		// request is sent.
		this.currentTime = currentTime;
		// Without a connection or an activity, no request is sent and the footer shows the error
		// text instead.
		if (!NetworkUtil.isNetworkConnected()||activity==null)
		{
			errorHint("网咯出错啦~");
			return;
		}
		HttpRestClient.getSelectData(activity, userId, currentTime, pageIndex, pageSize, method, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content)
			{
				TLog.e("body:", content);
				// The body arrives wrapped; XMLParser extracts the JSON array text that paraseJson
				// expects.
				String result=XMLParser.parserTmpData(content);
				TLog.e("result:", result);
				paraseJson(result);
				// packageData clears jsonDatas after each merge, so it holds only this response's
				// records and its size tells whether this page returned anything.
				if(jsonDatas.size()>0)
				{
					packageData();
					TLog.e("size->>:", datas.toString());
				}
				else
				{
					if(isFirst)
					{
						isFirst=false;
						tv_more.setText("服务器没有数据~");
					}
					else
					{
						tv_more.setText("没有更多数据~");
					}
				}
				// Runs on both branches, so an empty page still re-sends the rows gathered from
				// earlier pages.
				getDate();
				
				if(mFat_Detail!=null&&data!=null)
				{
					mFat_Detail.refresh(data);
				}
				// The parent handler gets the extracted text, not the raw body.
				super.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				errorHint("服务器访问失败 ！");
				super.onFailure(error, content);
			}
		});
	}

	
	/**
	 * Makes the footer visible before setting the text; does nothing when no footer was passed in.
	 */
	private void errorHint(String hint)
	{
		if(tv_more!=null)
		{
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText(hint);
		}
	}
	
	
	/***
	 * 按天封装数据
	 */
	private void packageData()
	{
		// Merges this page's records into datas, one FatData per day string, keeping the order in
		// which days first appear. For each record it searches datas linearly for the same day: on
		// a hit the fields are copied into a new FatDataItem appended to that day, otherwise a new
		// day entry holding just that item is added. Example: records on days A, A, B give A with
		// two items and B with one; a later page with another A record extends A instead of adding
		// a second A.
		int i,j;
		
		for(i=0;i<jsonDatas.size();i++)
		{	
			String day = jsonDatas.get(i).day;
			boolean b_exsifDay=false;
			
			//判断该天是否已经存在
			for(j=0;j<datas.size()&&datas.size()>0;j++)
			{
				if(datas.get(j).day.equals(day))
				{
					FatData.FatDataItem item=new FatData.FatDataItem();
					item.time=jsonDatas.get(i).time;
					item.sex=jsonDatas.get(i).sex;
					item.weight=jsonDatas.get(i).weight;
					item.height=jsonDatas.get(i).height;
					item.BMI=jsonDatas.get(i).BMI;
					item.fat=jsonDatas.get(i).fat;
					item.water=jsonDatas.get(i).water;
					item.muscle=jsonDatas.get(i).muscle;
					item.bones=jsonDatas.get(i).bones;
					item.entrails=jsonDatas.get(i).entrails;
					item.hot=jsonDatas.get(i).hot;
					item.age=jsonDatas.get(i).age;
					
					datas.get(j).items.add(item);
					b_exsifDay=true;
					break;
				}
			}
			if(!b_exsifDay)
			{
				//添加新的日期
				FatData data =new FatData();
				data.day=day;
				datas.add(data);
				data.items=new ArrayList<FatData.FatDataItem>();
				FatData.FatDataItem item=new FatData.FatDataItem();
				item.time=jsonDatas.get(i).time;
				item.sex=jsonDatas.get(i).sex;
				item.weight=jsonDatas.get(i).weight;
				item.height=jsonDatas.get(i).height;
				item.BMI=jsonDatas.get(i).BMI;
				item.fat=jsonDatas.get(i).fat;
				item.water=jsonDatas.get(i).water;
				item.muscle=jsonDatas.get(i).muscle;
				item.bones=jsonDatas.get(i).bones;
				item.entrails=jsonDatas.get(i).entrails;
				item.hot=jsonDatas.get(i).hot;
				item.age=jsonDatas.get(i).age;
				
				data.items.add(item);
				
			}
		}
		// Emptying the list keeps the next response from merging these records again.
		jsonDatas.clear();
	}
	
	
	/**
	 * Each element of the parsed array is itself an array with fixed positions: 0 account, 1 sex,
	 * 2 height, 3 weight, 4 BMI, 5 fat, 6 water, 7 muscle, 8 bones, 9 entrails, 10 hot, 11 sport,
	 * 12 hinder, 13 age, 14 the date-time. A JSONException stops the loop, but records already
	 * added stay in jsonDatas.
	 */
	private void paraseJson(String result)
	{
		try
		{
			JSONArray array = new JSONArray(result);
			for(int i=0;i<array.length();i++)
			{
				JSONArray dataArray=array.getJSONArray(i);
				ItemData data = new ItemData();
				data.account=dataArray.getString(0);
				String date=dataArray.getString(14);
				// A value that fails the date-time check is replaced by a fixed fallback, so the
				// split below still gives a day part and a time part.
				if(!Utils.isDateTime(date)||date==null)
				{
					date="1970-01-01 00:00:00";
				}
				// The part before the space becomes the grouping day, and the part after it
				// becomes the time shown on each row.
				String str[]=date.split(" ");
				data.day=str[0];
				data.time=str[1];
				data.sex=dataArray.getString(1);
				data.height=dataArray.getString(2);
				data.weight=dataArray.getString(3);
				data.BMI=dataArray.getString(4);
				data.fat=dataArray.getString(5);
				data.water=dataArray.getString(6);
				data.muscle=dataArray.getString(7);
				data.bones=dataArray.getString(8);
				data.entrails=dataArray.getString(9);
				data.hot=dataArray.getString(10);
				data.sport=dataArray.getString(11);
				data.hinder=dataArray.getString(12);
				data.age=dataArray.getString(13);
				
				jsonDatas.add(data);
				TLog.e("Temp_DataHelp->json:", data.toString());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}	
	
	/***
	 * 按ExpendLayoutList格式封装
	 */
	public void getDate()
	{	
		// Rebuilt from scratch on each call, because datas already holds every page loaded so far.
		data.clear();
		
		// One FatDatas per day, in the same order as datas.
		for(int j=0;j<datas.size();j++)
		{
			FatDatas mdata=new FatDatas();
			FatData xd =datas.get(j);
			String day =xd.day;
			
			mdata.day=day;
			categoryData(j, mdata, xd);
			
			data.add(mdata);	
			TLog.e("fat_dt", data.toString());
		}
	}
	
	
	
	/**
	 * 分类封装
	 * 0.体重 1.身高  2.BMI 3.脂肪率
	 * 4.水分率  5.肌肉率  6.骨量  7.内脏脂肪
	 * 8.热量
	 * @param j
	 * @param xd
	 */
	private void categoryData(int j,FatDatas mdata,FatData xd)
	{
		// For each record of the day, nine rows are added in fixed order: weight, height, BMI,
		// fat, water, muscle, bones, entrails, hot. A day with two records therefore gets 18 rows,
		// grouped record by record. Each row holds the record's time, a label, the value with its
		// unit, and the verdict from itemCategory.
		mdata.items=new ArrayList<FatDatas.DataItem>();
		List<FatDatas.DataItem> mItemList=mdata.items;
		
		for(int i=0;i<xd.items.size();i++)
		{
			FatData.FatDataItem xit = xd.items.get(i);
			
			for(int j1=0;j1<9;j1++)
			{
				FatDatas.DataItem it= new FatDatas.DataItem();
				it.time=xit.time;
				
				switch (j1)
				{
				case 0:
					it.obj="体重";
					it.value=xit.weight +"kg";
					it.verdict=itemCategory(j1, xit);
					mItemList.add(it);
					break;
					
				case 1:
					it.obj="身高";
					it.value=xit.height +"CM";
					it.verdict=itemCategory(j1, xit);
					mItemList.add(it);
					break;
					
				case 2:
					it.obj="BMI";
					it.value=xit.BMI;
					it.verdict=itemCategory(j1, xit);
					mItemList.add(it);
					break;
					
				case 3:
					it.obj="脂肪率";
					// fat is stored as a fraction; multiplying by 100 and rounding half-up to one
					// decimal turns 0.25 into "25.0%". A non-numeric value makes parseFloat throw.
					it.value=new BigDecimal(Float.parseFloat(xit.fat)*100).setScale(1, BigDecimal.ROUND_HALF_UP)+"%";
					it.verdict=itemCategory(j1, xit);
					mItemList.add(it);
					break;
					
				case 4:
					it.obj="水分率";
					it.value=new BigDecimal(Float.parseFloat(xit.water)*100).setScale(1, BigDecimal.ROUND_HALF_UP)+"%";
					it.verdict=itemCategory(j1, xit);
					mItemList.add(it);
					break;
					
				case 5:
					it.obj="肌肉率";
					// Muscle is scaled to percent like fat and water, while itemCategory
					// compares the raw fraction against limits such as 0.25.
					it.value=new BigDecimal(Float.parseFloat(xit.muscle)*100).setScale(1, BigDecimal.ROUND_HALF_UP) +"%";
					it.verdict=itemCategory(j1, xit);
					mItemList.add(it);
					break;
					
				case 6:
					it.obj="骨量";
					it.value=xit.bones+"kg";
					it.verdict=itemCategory(j1, xit);
					mItemList.add(it);
					break;
					
				case 7:
					it.obj="内脏脂肪";
					it.value=xit.entrails;
					it.verdict=itemCategory(j1, xit);
					mItemList.add(it);
					break;
					
				case 8:
					it.obj="热量";
					it.value=xit.hot+"kcal/日";
					it.verdict=itemCategory(j1, xit);
					mItemList.add(it);
					break;

				default:
					
					break;
				}
			}
		}
	}
	
	public int getPageIndex()
	{
		return pageIndex;
	}

	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public String getCurrentTime()
	{
		return currentTime;
	}

	public int getPageSize()
	{
		return pageSize;
	}
	
	/**
	 * Rates one measurement of a record, with item using the same nine indexes as categoryData.
	 * age and sex are parsed as integers, so a non-numeric value throws NumberFormatException. An
	 * index outside 0–8 returns the initial "偏瘦".
	 */
	public String itemCategory(int item,FatData.FatDataItem xit)
	{
		String str="偏瘦";
		int age=Integer.parseInt(xit.age);
		int sex=Integer.parseInt(xit.sex);
		
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(1);
		
		// This is computed on every call, though only indexes 0 and 1 use the result, so weight
		// and height must parse as floats for all nine rows.
		String [] weightAH=WeightCompareHeight.getRatio( sex, Float.parseFloat(xit.weight), Float.parseFloat(xit.height));
		
		switch (item)
		{
			case 0:
				str=weightAH[0];
				break;
			case 1:
				str=weightAH[1];
				break;
			case 2:
				float BMI=Float.parseFloat(xit.BMI);
				// Example: BMI 24.0 is 正常, because only values above 24 count as 偏胖; 18.4 is 偏瘦.
				if(BMI<18.5)
				{
					str="偏瘦";
				}
				else if(BMI>24)
				{
					str="偏胖";
				}
				else
				{
					str= "正常";
				}
				break;
			case 3:
				// A fat fraction inside the band is 正常, with both ends included: 0.25–0.30 for sex
				// code 0 and 0.19–0.24 for any other code.
				float fat=Float.parseFloat(xit.fat);
				if(sex==0)
				{
					if(fat<0.250)
					{
						str="偏瘦";
					}
					else if(fat>0.3)
					{
						str="偏胖";
					}
					else
					{
						str= "正常";
					}
				}
				else
				{
					if(fat<0.190)
					{
						str="偏瘦";
					}
					else if(fat>0.240)
					{
						str="偏胖";
					}
					else
					{
						str= "正常";
					}
				}
				break;
			case 4:
				// The scale runs the other way here: water above the band is 偏瘦 and water below it
				// is 偏胖.
				float water=Float.parseFloat(xit.water);
				if(sex==0)
				{
					if(water>0.515)
					{
						str="偏瘦";
					}
					else if(water<0.481)
					{
						str="偏胖";
					}
					else
					{
						str= "正常";
					}
				}
				else
				{
					if(water>0.556)
					{
						str="偏瘦";
					}
					else if(water<0.523)
					{
						str="偏胖";
					}
					else
					{
						str= "正常";
					}
				}
				break;
			case 5:
				// The raw fraction is compared here, so 0.36 with a sex code other than 0 is 正常.
				float muscle=Float.parseFloat(xit.muscle);
				if(sex==0)
				{
					if(muscle<0.250)
					{
						str="偏低";
					}
					else if(muscle>0.270)
					{
						str="偏高";
					}
					else
					{
						str= "正常";
					}
				}
				else
				{
					if(muscle<0.350)
					{
						str="偏低";
					}
					else if(muscle>0.380)
					{
						str="偏高";
					}
					else
					{
						str= "正常";
					}
				}
				break;
			case 6:
				// Bone limits depend on sex code and age. For code 0 the age bands are up to 39,
				// 40–59 and 60 up; for other codes they are up to 54, 55–74 and 75 up. Each band
				// accepts a range 0.2 wide, with both ends included.
				float bones=Float.parseFloat(xit.bones);
				if(sex==0)
				{
					if(age<=39)
					{
						if(bones<1.6)
						{
							str="偏低";
						}
						else if(bones>1.8)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
					else if(age>39&&age<60)
					{
						if(bones<2.0)
						{
							str="偏低";
						}
						else if(bones>2.2)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
					else
					{
						if(bones<2.3)
						{
							str="偏低";
						}
						else if(bones>2.5)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
				}
				else
				{
					if(age<=54)
					{
						if(bones<2.3)
						{
							str="偏低";
						}
						else if(bones>2.5)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
					else if(age>54&&age<75)
					{
						if(bones<2.7)
						{
							str="偏低";
						}
						else if(bones>2.9)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
					else
					{
						if(bones<3.0)
						{
							str="偏低";
						}
						else if(bones>3.2)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
				}
				break;
			case 7:
				float entrails=Float.parseFloat(xit.entrails);
				// Example: 10 is still 正常 and 10.5 is 偏高.
				if(entrails<0.5)
				{
					str="偏低";
				}
				else if(entrails>=0.5&&entrails<=10)
				{
					str="正常";
				}
				else
				{
					str= "偏高";
				}
				break;
			case 8:
				float hot=Float.parseFloat(xit.hot);
				// Under age 50 no band applies, so the result stays 偏低 whatever the value.
				str="偏低";
				// Example: sex code 1, age 60, hot 1350 lies within 1340–1360 and is 正常; at age 70
				// the same value is above 1230 and is 偏高.
				if(age>49&&age<69)
				{
					if(sex==0)
					{
						if(hot<1100)
						{
							str="偏低";
						}
						else if(hot>1120)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
					else
					{
						if(hot<1340)
						{
							str="偏低";
						}
						else if(hot>1360)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
				}
				else if(age>=69)
				{
					if(sex==0)
					{
						if(hot<1000)
						{
							str="偏低";
						}
						else if(hot>1020)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
					else
					{
						if(hot<1210)
						{
							str="偏低";
						}
						else if(hot>1230)
						{
							str="偏高";
						}
						else
						{
							str= "正常";
						}
					}
				}
				
				
				break;

			default:
				break;
		}
		return str;
		
	}
	
	
	
	
	/**从服务器后的JSON数据格式封装**/
	private static class ItemData
	{
		/**
		 * One record as parsed from the response, with every value kept as a string; day and time
		 * come from splitting the date-time.
		 */
		String account;
		String day;
		String time;
		String sex;
		String height;
		String weight;
		String BMI;
		String fat;
		String water;
		String muscle;
		String bones;
		String entrails;
		String hot;
		String sport;
		String hinder;
		String age;
		@Override
		public String toString()
		{
			return "ItemData [account=" + account + ", day=" + day + ", time="
					+ time + ", sex=" + sex + ", height=" + height
					+ ", weight=" + weight + ", BMI=" + BMI + ", fat=" + fat
					+ ", water=" + water + ", muscle=" + muscle + ", bones="
					+ bones + ", entrails=" + entrails + ", hot=" + hot
					+ ", sport=" + sport + ", hinder=" + hinder + ", age="
					+ age + "]";
		}
	}
	
	/**按日期分类的记录**/
	public static class FatData
	{
		/**
		 * Grouping key: the date part before the space.
		 */
		public String day;
		/**
		 * That day's records in arrival order; packageData creates the list together with the day
		 * entry.
		 */
		public List<FatDataItem> items;
		
		public static class FatDataItem
		{
			/**
			 * Values used for display and rating, still strings; categoryData and itemCategory
			 * parse them when needed.
			 */
			String time;
			String sex;
			String weight;
			String height;
			String BMI;
			String fat;
			String water;
			String muscle;
			String bones;
			String entrails;
			String hot;
			String age;
			
			@Override
			public String toString()
			{
				return "FatDataItem [time=" + time + ", sex=" + sex
						+ ", weight=" + weight + ", height=" + height
						+ ", BMI=" + BMI + ", fat=" + fat + ", water=" + water
						+ ", muscle=" + muscle + ", bones=" + bones
						+ ", entrails=" + entrails + ", hot=" + hot + ", age="
						+ age + "]";
			} 
		}
	}
	
	/**用于ExpandList的封装格式**/
	public static class FatDatas
	{
		/**
		 * Group header of the expandable list.
		 */
		public String day;
		/**
		 * Nine rows per record of that day, built by categoryData.
		 */
		public List<DataItem> items;

		@Override
		public String toString()
		{
			return "FatDatas [day=" + day + ", items=" + items + "]";
		}
		
		
		public static class DataItem
		{
			public String time;
			/**
			 * Label shown for the measurement.
			 */
			public String obj;
			/**
			 * Display text with its unit or percent sign.
			 */
			public String value;
			/**
			 * Rating text from itemCategory.
			 */
			public String verdict;
			@Override
			public String toString()
			{
				return "DataItem [time=" + time + ", obj=" + obj + ", value="
						+ value + ", verdict=" + verdict + "]";
			}
			
		}
	
	}
	
	
}
