/*
 * Shows the logged-in user's indoor track as an expandable list grouped by day, loading it from
 * the server one page at a time. Each response body goes through XMLParser.parserOldManData, and
 * the resulting string is parsed as a JSON array into flat ItemData rows in jsonDatas. packageData
 * then merges those rows into the per-day OldManData groups in datas, which keep growing across
 * pages. It also drops consecutive records at the same place and fills in each record's elapsed
 * time before the adapter is refreshed. AutoLoadListener raises pageIndex and calls downLoadData
 * when scrolling stops at the footer, whose TextView shows the loading state.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InDoorTrackActivity extends Activity {

	/**
	 * Day groups that the adapter reads; never cleared, so each downloaded page is merged into the
	 * groups already present.
	 */
	private List<OldManData> datas = new ArrayList<OldManData>();

	/**
	 * Rows of the page just received; filled by paraseJson and emptied at the end of packageData.
	 */
	private List<ItemData> jsonDatas = new ArrayList<ItemData>();

	private ExpandableListView listView;
	private InDoorExpandListViewAdapter adapter;

	/**
	 * Page number sent with the next request; starts at 1 and is raised by the scroll callback
	 * before each further load.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;

	private TextView tv_more;
	/**
	 * Today's date as yyyy-MM-dd, fixed once in onCreate and sent with every page request.
	 */
	private String currentTime;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.service_details_change);
		TLApplication.getInstance().addActivity(this);

		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.service_detail_cahge_package));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		currentTime = formatter.format(curDate);// 当前时间
		// Order matters: initListView creates tv_more, which downLoadData writes to even when the
		// network check fails.
		initTitle();
		initListView();
		downLoadData();
	}

	/**
	 * 初始化ExpandListView
	 */
	private void initListView() {
		listView = (ExpandableListView) findViewById(R.id.e_lis_view_indoor);
		adapter = new InDoorExpandListViewAdapter();
		View foot = View.inflate(this, R.layout.load_more, null);
		tv_more = (TextView) foot.findViewById(R.id.tv_more);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(foot);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AutoLoadListener(new AutoLoadCallBack() {

			@Override
			public void execute(String url) {
				// The next page's rows are appended by packageData to the day groups already in
				// datas.
				pageIndex++;
				tv_more.setText("正在加载下一页数据...");
				tv_more.setVisibility(View.VISIBLE);
				downLoadData();
			}
		}));

		// listview第一个默认加载数据
		tv_more.setText("正在加载数据...");
		tv_more.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载数据
	 */
	private void downLoadData() {
		if (!NetworkUtil.isNetworkConnected()) {
			Toast.makeText(getApplicationContext(), "网络出错了~", Toast.LENGTH_SHORT).show();
			tv_more.setText("网络出错了");
			tv_more.setVisibility(View.VISIBLE);
			return;
		}

		UserInfo userInfo = UserSet.getInstance().getUserLogined();
        // With no logged-in user no request is sent, so the footer keeps its loading text.
        if (userInfo != null) {
        	String userId = userInfo.getUserId();
    		HttpRestClient.getSelectData(InDoorTrackActivity.this, userId, currentTime, pageIndex, pageSize, "IndoorTrack",
    				new AsyncHttpResponseHandler() {
    					@Override
    					public void onSuccess(String content) {
    						// These steps must run in this order: paraseJson fills jsonDatas,
    						// packageData consumes it into datas, and addOldManDataToUI refreshes
    						// the list from datas.
    						String resultJson = XMLParser.parserOldManData(content);
    						paraseJson(resultJson);
    						packageData();
    						addOldManDataToUI(resultJson);
    						super.onSuccess(resultJson);
    					}

    					@Override
    					public void onFailure(Throwable error, String content) {
    						super.onFailure(error, content);
    						tv_more.setText("服务器无响应");
    						tv_more.setVisibility(View.VISIBLE);
    					}
    				});
        }
	}

	/**
	 * 将解析出来的json数据封装为OldManData
	 */
	private void packageData() {
		// Groups rows by day with a linear scan over datas. A row whose day already has a group is
		// appended to that group. Otherwise a new group is created, taking its flag from that row.
		for (int i = 0; i < jsonDatas.size(); i++) {
			boolean isExsist = false;
			String day = jsonDatas.get(i).day;
			for (int j = 0; j < datas.size(); j++) {
				// 存在已经解析的这天
				if (datas.get(j).day.equals(day)) {
					OldManData.DayReCord record = new OldManData.DayReCord();
					record.time = jsonDatas.get(i).time;
					record.where = jsonDatas.get(i).where;
					datas.get(j).dayReCords.add(record);
					isExsist = true;
					break;
				}
			}
			if (!isExsist) {
				OldManData data = new OldManData();
				data.flag = jsonDatas.get(i).flag;
				data.day = day;
				data.dayReCords = new ArrayList<OldManData.DayReCord>();
				OldManData.DayReCord record = new OldManData.DayReCord();
				record.time = jsonDatas.get(i).time;
				record.where = jsonDatas.get(i).where;
				data.dayReCords.add(record);
				datas.add(data);
			}

		}
		// 这一步得保证OldManData中的时间是从小到大排列的，否则后面操作就有错误
		List<OldManData.DayReCord> removeIndexs = new ArrayList<OldManData.DayReCord>();
		// Within each day, every record whose place equals the one just before it is collected and
		// then removed, leaving the first record of each run; places A, A, A, B become A, B.
		for (int i = 0; i < datas.size(); i++) {
			List<OldManData.DayReCord> records = datas.get(i).dayReCords;
			removeIndexs.clear();
			for (int j = 0; j < records.size(); j++) {
				// 判断位置是否相同
				for (; j != 0 && records.get(j).where.equals(records.get(j - 1).where); j++) {
					removeIndexs.add(records.get(j));
					if (j == records.size() - 1) {
						break;
					}
				}
			}
			for (int k = 0; k < removeIndexs.size(); k++) {
				// remove(Object) matches by identity, because DayReCord does not override equals,
				// so only the collected instances are removed.
				records.remove(removeIndexs.get(k));
			}
		}

		// 计算时间差
		String lastTime = null;
		// lastTime carries over from one day group to the next, and the whole pass reruns over
		// every group on each page.
		for (int i = 0; i < datas.size(); i++) {
			List<OldManData.DayReCord> dayReCords = datas.get(i).dayReCords;
			for (int j = 0; j < dayReCords.size(); j++) {
				OldManData.DayReCord reCord = dayReCords.get(j);
				if (lastTime != null) {
					// Both timestamps are prefixed with this group's day, newer first; for records
					// at 08:00 then 08:30, the second gets Utils.distanceTime("<day> 08:30",
					// "<day> 08:00").
					String distanceTime = Utils.distanceTime(datas.get(i).day + " " + reCord.time,
							datas.get(i).day + " " + lastTime);
					reCord.distanceTime = distanceTime;
				} else {
					// Only the first record across all groups gets the fixed zero-seconds text.
					reCord.distanceTime = "0秒";
				}
				lastTime = reCord.time;
			}
		}
		// Cleared here so the next page's rows are not grouped a second time.
		jsonDatas.clear();// 清空上次加载的数据
	}

	/**
	 * 解析json
	 */
	private void paraseJson(String resultJson) {

		try {
			// Expects an array of arrays, each holding flag, a "day time" timestamp and a place.
			JSONArray rootArray = new JSONArray(resultJson);
			for (int i = 0; i < rootArray.length(); i++) {
				JSONArray itemArray = rootArray.getJSONArray(i);
				ItemData data = new ItemData();
				data.flag = itemArray.getString(0);
				String time = itemArray.getString(1);
				// The timestamp must contain a space: the part before it becomes the day used as
				// the group key, and the part after it becomes the time. Without a space, split[1]
				// throws an exception that the JSONException handler does not catch.
				String[] split = time.split(" ");
				data.day = split[0];
				data.time = split[1];
				data.where = itemArray.getString(2);
				jsonDatas.add(data);
			}
		} catch (JSONException e) {
			// On a JSON error, rows parsed before the failure stay in jsonDatas and are still
			// grouped.
			e.printStackTrace();
		}
	}

	private void addOldManDataToUI(String xml) {
		// An empty result string shows the no-data text; anything else invites scrolling for more,
		// and the list is refreshed either way.
		if (xml.equals("") || xml == null) {
			tv_more.setText("没有数据!");
			tv_more.setVisibility(View.VISIBLE);
		} else {
			tv_more.setText("滑动加载更多...");
		}
		adapter.notifyDataSetChanged();
	}

	// 初始话标题
	private void initTitle() {
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView tv_service_detail = (TextView) findViewById(R.id.tv_title);
		UserInfo userIfo = UserSet.getInstance().getUserLogined();
		// The title shows the logged-in user's account, or a not-logged-in label.
		String phoneNumber = "未登录";
		if (userIfo != null) {
			phoneNumber = userIfo.getAccount();
		}
		tv_service_detail.setText("轨迹详情-" + phoneNumber);
		tv_service_detail.setTextSize(18);
	}

	// listview滑动的回调
	public interface AutoLoadCallBack {
		void execute(String url);
	}

	/**
	 * Calls the callback when scrolling stops with the last item on screen. It remembers the last
	 * visible position and the last child's on-screen Y to tell a new arrival at the bottom from a
	 * repeated stop there.
	 */
	public class AutoLoadListener implements AbsListView.OnScrollListener {
		private AutoLoadCallBack mCallback;
		private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

		public AutoLoadListener(AutoLoadCallBack callback) {
			this.mCallback = callback;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:// 是当屏幕停止滚动时
				// getCount includes the footer, so this holds only when the footer is the last
				// visible item.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					View v = (View) view.getChildAt(view.getChildCount() - 1);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					int y = location[1];
					// A new arrival at the bottom means position and Y both differ from the stored
					// pair, which starts as (0, 0). It loads and keeps the pair; position 16 at Y
					// 1200 fires and stores (16, 1200).
					if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y) {
						mCallback.execute(">>>>>拖至底部");
						getLastVisiblePosition = view.getLastVisiblePosition();
						lastVisiblePositionY = y;
						return;
					} else if (view.getLastVisiblePosition() == getLastVisiblePosition // 如果等于0或者等于刚才的位置
							&& lastVisiblePositionY == y) {
						// Stopping again at exactly the stored position and Y also loads, and the
						// pair is then reset below.
						mCallback.execute(">>>>>拖至底部");
					}
				}
				// Reached after a repeat load, when only one of position and Y changed, or when
				// not at the bottom; the reset makes the next stop at the bottom count as new.
				getLastVisiblePosition = 0;
				lastVisiblePositionY = 0;
				break;
			}

		}
	}

	/**
	 * Groups are the entries of datas, one per day, and children are their records; datas is read
	 * directly, so changes appear only after notifyDataSetChanged.
	 */
	private class InDoorExpandListViewAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return datas.get(groupPosition).dayReCords.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder childHolder;
			if (convertView == null) {
				convertView = View.inflate(InDoorTrackActivity.this, R.layout.service_detail_day_item, null);
				childHolder = new ChildViewHolder(convertView);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildViewHolder) convertView.getTag();
			}
			// Records at even child positions get a tinted background and odd ones white,
			// restarting in each day.
			if (childPosition % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#cbf3f5"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			childHolder.tvTime.setText(datas.get(groupPosition).dayReCords.get(childPosition).time + "");
			childHolder.tvWhere.setText(datas.get(groupPosition).dayReCords.get(childPosition).where + "");
			childHolder.tvTimeLong.setText(datas.get(groupPosition).dayReCords.get(childPosition).distanceTime);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return datas.get(groupPosition).dayReCords.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return datas.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return datas.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ParentViewHolder parentHolder;
			if (convertView == null) {
				convertView = View.inflate(InDoorTrackActivity.this, R.layout.service_detail_data_item, null);
				parentHolder = new ParentViewHolder(convertView);
				convertView.setTag(parentHolder);
			} else {
				parentHolder = (ParentViewHolder) convertView.getTag();
			}
			parentHolder.dayTime.setText(datas.get(groupPosition).day + "");
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private class ParentViewHolder {
			TextView dayTime;

			public ParentViewHolder(View convertView) {
				dayTime = (TextView) convertView.findViewById(R.id.tv_server_detail_man_day);
			}
		}

		private class ChildViewHolder {
			TextView tvTime;
			TextView tvWhere;
			TextView tvTimeLong;

			public ChildViewHolder(View convertView) {
				tvTime = (TextView) convertView.findViewById(R.id.tv_server_detail_man_time);
				tvWhere = (TextView) convertView.findViewById(R.id.tv_server_detail_man_where);
				tvTimeLong = (TextView) convertView.findViewById(R.id.tv_server_detail_man_timelong);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Every group is expanded before notifying, so each day's records show without
			// tapping.
			if (datas.size() > 0) {
				for (int i = 0; i < datas.size(); i++) {
					listView.expandGroup(i);
				}
			}
			super.notifyDataSetChanged();
		}

	}

	/**
	 * One parsed row before grouping by day.
	 */
	static class ItemData {
		String flag;
		String day;
		String time;
		String where;
	}

	/**
	 * One day's group; its flag comes from the row that created the group.
	 */
	public static class OldManData {
		public String flag;
		public String day;
		public List<DayReCord> dayReCords;

		public static class DayReCord {
			public String time;
			public String where;
			/**
			 * Elapsed-time text from Utils.distanceTime, set in packageData.
			 */
			public String distanceTime;
		}
	}

}
