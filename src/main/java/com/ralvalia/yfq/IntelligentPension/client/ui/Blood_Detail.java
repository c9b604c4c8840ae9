/*
 * Lists the user's blood pressure history as an expandable list grouped by day, loading more pages
 * as the user scrolls. onCreateView builds the list with a load-more footer, creates
 * Blood_DataHelp and requests the first page. Blood_DataHelp later calls refresh with the full day
 * list, which is copied into the list the adapter reads. Stopping a scroll at the bottom of the
 * list raises the page index and requests the next page with the same date.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.BodyCheckActivity;
import com.ralvalia.yfq.IntelligentPension.client.adapter.ExpandListViewAdapter;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Blood_Detail extends Fragment implements AbsListView.OnScrollListener {
	/**
	 * Set only when attached to a BodyCheckActivity; otherwise it stays null and Blood_DataHelp
	 * sends no request.
	 */
	private BodyCheckActivity activity;
	private Blood_DataHelp dataHelp;

	private TextView tv_more;
	private String method = "GetBloodPressure";

	/**
	 * The adapter holds this list, so refresh replaces its contents in place instead of assigning
	 * a new list.
	 */
	List<Blood_DataHelp.BloodDatas> datas = new ArrayList<Blood_DataHelp.BloodDatas>();
	private ExpandListViewAdapter adapter;
	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof BodyCheckActivity) {
			this.activity = (BodyCheckActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.blood_details_view, null);
		// init must run first because it creates tv_more, which Blood_DataHelp keeps for status
		// messages.
		init(view);
		dataHelp = new Blood_DataHelp(activity,tv_more);
		// The first request uses today's date; later pages pass the same date again.
		String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		dataHelp.downLoadData(UserSet.getInstance().getUserLogined().getUserId(), currentTime, dataHelp.getPageIndex(), dataHelp.getPageSize(), method);
		return view;
	}
	
	private void init(View view) {
		ExpandableListView dataLayout = (ExpandableListView) view.findViewById(R.id.el_data);
		if (datas != null) {
			adapter = new ExpandListViewAdapter(datas, activity, 2, dataLayout);
		}
		// The footer holds tv_more, which shows loading errors and end-of-data messages below the
		// list.
		View foot = View.inflate(activity, R.layout.load_more, null);
		tv_more = (TextView)foot.findViewById(R.id.tv_more);
		dataLayout.addFooterView(foot);
		dataLayout.setAdapter(adapter);
		dataLayout.setOnScrollListener(this);
		
	}
	
	/**
	 * 刷新数据
	 */
	public void refresh(List<Blood_DataHelp.BloodDatas> datas){
		if(datas != null){
			// Copying keeps the adapter's list instance; the incoming list belongs to
			// Blood_DataHelp, which clears it on its next rebuild.
			this.datas.clear();
			this.datas.addAll(datas);
			adapter.notifyDataSetChanged();
		}else{
			tv_more.setText("服务器没有数据~");
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载下一页
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the footer, so this fires once the footer row is visible when
			// scrolling stops.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				dataHelp.setPageIndex(dataHelp.getPageIndex() + 1);
				dataHelp.downLoadData(UserSet.getInstance().getUserLogined().getUserId(), dataHelp.getCurrentTime(), dataHelp.getPageIndex(), dataHelp.getPageSize(), method);
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
