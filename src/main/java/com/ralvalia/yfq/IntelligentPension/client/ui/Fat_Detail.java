/*
 * Fragment showing body-fat history in an expandable list, whose footer both shows load status and
 * triggers paging. onCreateView builds the list and footer, creates Fat_DataHelp around the footer
 * and requests page 1. When scrolling stops at the last list position, it requests the next page
 * with the same cut-off. Results come back through refresh, which replaces the adapter's contents
 * with the whole day-grouped list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.BodyCheckActivity;
import com.ralvalia.yfq.IntelligentPension.client.adapter.ExpandListViewAdapter;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 体脂详细信息页面
 */


public class Fat_Detail extends Fragment implements AbsListView.OnScrollListener
{
	private String method="GetBodyComposition";
	
	/**
	 * The adapter is given this same list, so refresh changes it in place instead of replacing it.
	 */
	List<Fat_DataHelp.FatDatas> datas=new ArrayList<Fat_DataHelp.FatDatas>();
	private ExpandListViewAdapter adapter;
	private BodyCheckActivity activity;
	private TextView tv_more;
	private Fat_DataHelp dataHelp;
	
	@Override
	public void onAttach(Activity mActivity)
	{
		// activity stays null when the host is some other activity.
		if(mActivity instanceof BodyCheckActivity)
		{
			this.activity=(BodyCheckActivity) mActivity;
		}
		
		super.onAttach(mActivity);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.blood_details_view, null);
		
		LinearLayout Layout = (LinearLayout) view.findViewById(R.id.ll_data_blood_item);
		AbViewUtil.scaleContentView(Layout);
		
		// init must run first: it creates tv_more, which Fat_DataHelp writes to, and the adapter
		// that refresh notifies.
		init(view);
		dataHelp=new Fat_DataHelp(activity,tv_more);
		
		
		// Today's date is the upper limit; later pages pass the same date again.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		
		dataHelp.downLoadData(UserSet.getInstance().getUserLogined().getUserId(), date, dataHelp.getPageIndex(), dataHelp.getPageSize(), method);
		
		
		
		return view;
	}

	
	private void init(View view)
	{
		ExpandableListView el_data = (ExpandableListView) view.findViewById(R.id.el_data);
		if(datas!=null)
		{
			adapter = new ExpandListViewAdapter(datas, activity,1,el_data);
		}
		
		View v=View.inflate(activity, R.layout.load_more, null);
		tv_more=(TextView) v.findViewById(R.id.tv_more);
		// The footer is added before setAdapter and counts as the list's last position.
		el_data.addFooterView(v);
		
		
		el_data.setAdapter(adapter);
		el_data.setOnScrollListener(this);
		
	}
	
	public void refresh(List<Fat_DataHelp.FatDatas> data)
	{
		datas.clear();
		datas.addAll(data);
		// adapter is created in init, so refresh works only after onCreateView has run.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	{
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int lastVisiblePosition = view.getLastVisiblePosition();
				// Because the footer is the last position, this fires when scrolling stops with
				// the footer in view; each such stop advances pageIndex and sends another request.
				if (lastVisiblePosition == view.getCount() - 1)
				{
					dataHelp.setPageIndex(dataHelp.getPageIndex()+1);
					dataHelp.downLoadData( UserSet.getInstance().getUserLogined().getUserId(), dataHelp.getCurrentTime(), dataHelp.getPageIndex(), dataHelp.getPageSize(), method);
				}
				break;

			default:
				break;
		}
		
		
	}
	
}
