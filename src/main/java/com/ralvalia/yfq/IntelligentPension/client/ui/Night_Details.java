/*
 * Lists night getting-up records page by page in an ExpandableListView grouped by day. init sends
 * the first request for today's date and attaches an adapter over datas, plus a footer whose text
 * reports the load state. Each response is parsed into jsonDatas, merged into datas by packageData
 * and shown through notifyDataSetChanged. Scrolling to the bottom and stopping increments
 * pageIndex and requests the next page for the same date.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.ExpandListViewAdapter;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.NightHintFragment;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Night_Details implements AbsListView.OnScrollListener {
	private View view;
	private ExpandableListView dataLayout;
	private ExpandListViewAdapter adapter;
	private Activity activity;
	private TextView tv_more;
	/**
	 * Staging list for one page of parsed rows; packageData empties it after merging.
	 */
	private List<ItemData> jsonDatas = new ArrayList<ItemData>();
	/**
	 * Day groups backing the adapter; pages are merged in and never cleared, so later pages extend
	 * days already shown.
	 */
	private List<NightData> datas = new ArrayList<NightData>();
	/**
	 * Pages are requested from 1, with 15 records each.
	 */
	private int pageIndex = 1, pageSize = 15;
	private String currentTime = "";
	/**
	 * Chooses between the two footer messages for an empty page.
	 */
	private boolean isFirst = true;


	public Night_Details(Activity activity, View view, int heigth,
						 NightHintFragment fragment) {
		this.view = view;
		this.activity = activity;
		// currentTime is always "" here, so it becomes today's date in yyyy-MM-dd form.
		if ("".equals(currentTime)) {
			currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
	}

	public void init() {
		dataLayout = (ExpandableListView) view.findViewById(R.id.data_layout);
		downLoadData(UserSet.getInstance().getUserLogined().getUserId(),
				currentTime, pageIndex, pageSize);

		if (datas != null) {
			// The adapter wraps the same datas list, so groups merged later by packageData appear
			// after notifyDataSetChanged.
			adapter = new ExpandListViewAdapter(datas, activity, 0, dataLayout);
		}
		// 底部加载更多布局
		View foot = View.inflate(activity, R.layout.load_more, null);
		tv_more = (TextView) foot.findViewById(R.id.tv_more);
		dataLayout.addFooterView(foot);

		dataLayout.setAdapter(adapter);
		dataLayout.setOnScrollListener(this);
	}



	/**
	 * 获取数据
	 */
	public void downLoadData(String userId, String currentTime, int pageIndex,
			int pageSize) {
		if (NetworkUtil.isNetworkConnected() && activity != null) {
			HttpRestClient.getSelectData(activity, userId, currentTime,
					pageIndex, pageSize, "NightGuide",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							System.out.println(content);
							String s = XMLParser.parserOldManData(content);
							paraseJson(s);
							// An empty page leaves datas unchanged and only updates the footer:
							// the first empty response shows one message, later ones another.
							if (jsonDatas.size() > 0) {
								packageData();
							} else {
								if (isFirst) {
									isFirst = false;
									tv_more.setText("服务器没有数据~");
								} else {
									tv_more.setText("没有更多数据~");
								}
							}
							adapter.notifyDataSetChanged();
							super.onSuccess(s);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							tv_more.setText("服务器访问失败 ！");
							super.onFailure(error, content);
						}
					});
		} else if (tv_more != null) {
			tv_more.setText("网咯出错啦~");
		}
	}

	/**
	 * Merges staged rows into datas by day string, appending to a matching group or creating a new
	 * one. Afterwards qiYecount is recomputed from items.size() for every group, so counts include
	 * rows from all pages. Example: day A already holding 2 items plus a page with one A row and
	 * one B row gives A with 3 and B with 1.
	 */
	private void packageData() {
		for (int i = 0; i < jsonDatas.size(); i++) {
			String day = jsonDatas.get(i).day;
			boolean isExsist = false;
			for (int j = 0; j < datas.size(); j++) {
				if (datas.get(j).day.equals(day)) {
					NightData.NightDataItem record = new NightData.NightDataItem();
					record.time = jsonDatas.get(i).time;
					record.where = jsonDatas.get(i).where;
					record.qiyeTime = jsonDatas.get(i).qiyeTime;
					record.sleepTime = jsonDatas.get(i).sleepTime;
					datas.get(j).items.add(record);
					isExsist = true;
					break;
				}
			}
			if (!isExsist) {
				NightData data = new NightData();
				data.day = day;
				datas.add(data);
				data.items = new ArrayList<NightData.NightDataItem>();

				NightData.NightDataItem record = new NightData.NightDataItem();
				record.time = jsonDatas.get(i).time;
				record.where = jsonDatas.get(i).where;
				record.qiyeTime = jsonDatas.get(i).qiyeTime;
				record.sleepTime = jsonDatas.get(i).sleepTime;
				data.items.add(record);
			}
		}
		for (int i = 0; i < datas.size(); i++) {
			NightData data = datas.get(i);
			data.qiYecount = data.items.size() + "";
			TLog.e("NightData->", datas.toString());
			TLog.e("NightData->Item", datas.get(i).items.toString());
		}

		jsonDatas.clear();
	}

	/**
	 * Column 2 is split on spaces into day and time; the first row with fewer than two parts ends
	 * parsing, leaving that page's earlier rows in jsonDatas.
	 */
	private void paraseJson(String json) {
		try {
			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONArray jarray = jsonarray.getJSONArray(i);
				ItemData data = new ItemData();
				data.flag = jarray.getString(0);
				data.where = jarray.getString(1);
				String[] str = jarray.getString(2).split(" ");
				if (str.length < 2) {
					return;
				}
				data.day = str[0];
				data.time = str[1];
				data.qiyeTime = jarray.getString(3);
				data.sleepTime = jarray.getString(4);
				jsonDatas.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static class ItemData {
		String flag;
		String where;
		String day;
		String time;
		String qiyeTime;
		String sleepTime;

	}

	public static class NightData {
		public String day;
		public String qiYecount;
		public List<NightDataItem> items;

		@Override
		public String toString() {
			return "NightData [day=" + day + ", qiYecount=" + qiYecount
					+ ", items=" + items + "]";
		}

		public static class NightDataItem {
			public String time;
			public String where;
			public String qiyeTime;
			public String sleepTime;

			@Override
			public String toString() {
				return "NightDataItem [time=" + time + ", where=" + where
						+ ", qiyeTime=" + qiyeTime + ", sleepTime="
						+ sleepTime + "]";
			}

		}

	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 判断滚动到底部
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// pageIndex advances each time the bottom is reached, whether or not the
					// previous page returned rows.
					pageIndex++;
					downLoadData(UserSet.getInstance().getUserLogined()
							.getUserId(), currentTime, pageIndex, pageSize);
				}
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
