/*
 * Lists the accumulated day groups of temperature readings in an expandable list and loads further
 * pages as the user scrolls. onCreateView builds the list and footer, creates a Temp_DataHelp and
 * requests page one for today's date; refresh copies the list it is given into the list bound to
 * the adapter. Stopping at the bottom advances the helper's page index and requests the next page.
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
 * 体温全部数据
 */
public class Temp_Detail extends Fragment implements AbsListView.OnScrollListener{

	private BodyCheckActivity activity;
	private TextView tv_more;
	private Temp_DataHelp dataHelp;
	private ExpandListViewAdapter adapter;
	List<Temp_DataHelp.TempData> datas = new ArrayList<Temp_DataHelp.TempData>();
	

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof BodyCheckActivity) {
			this.activity = (BodyCheckActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tmp_details_view, null);
		AbViewUtil.scaleContentView((LinearLayout) view.findViewById(R.id.ll_data_tmp_item));
		init(view);
		// Must follow init, because the helper stores the tv_more reference it receives and
		// tv_more is only set inside init.
		dataHelp = new Temp_DataHelp(activity, tv_more);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The helper stores this yyyy-MM-dd key and reuses it for every later page.
		String key = simpleDateFormat.format(new Date());
		dataHelp.downLoadData(UserSet.getInstance().getUserLogined().getUserId(), key, dataHelp.getPageIndex(), dataHelp.getPageSize());
		return view;
	}

	private void init(View view) {
		ExpandableListView dataLayout = (ExpandableListView) view.findViewById(R.id.el_data_tmp);

		if (datas != null) {
			// The adapter gets this fragment's own datas list, which refresh later refills in
			// place.
			adapter = new ExpandListViewAdapter(datas, activity, 3,dataLayout);
		}
		
		View foot = View.inflate(activity, R.layout.load_more, null);
		tv_more = (TextView) foot.findViewById(R.id.tv_more);
		dataLayout.addFooterView(foot);
		
		dataLayout.setAdapter(adapter);
		dataLayout.setOnScrollListener(this);
	}
	
	/**
	 * Copies instead of keeping the caller's list, so the helper's later appends appear only after
	 * the next refresh; a null list shows the empty-server message.
	 */
	public void refresh(List<Temp_DataHelp.TempData> datas) {
		if (datas != null) {
			this.datas.clear();
			this.datas.addAll(datas);
			adapter.notifyDataSetChanged();
		}else{
			tv_more.setText("服务器没有数据~");
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 滚动到底部时加载下一页
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				dataHelp.setPageIndex(dataHelp.getPageIndex() + 1);
				dataHelp.downLoadData(UserSet.getInstance().getUserLogined().getUserId(), dataHelp.getCurrentTime(), dataHelp.getPageIndex(), dataHelp.getPageSize());
				
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		
	}
}
