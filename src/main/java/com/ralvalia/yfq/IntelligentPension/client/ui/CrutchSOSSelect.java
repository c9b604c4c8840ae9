/*
 * Shows one month of call records for the logged-in user. Each query builds a new
 * CrutchOperateHelper for a date range and starts SelectSOS. The result then arrives through
 * refresh, which swaps in the helper's list and shows either the list or a warning. The view is
 * inflated once and cached, but init reruns on every onCreateView and starts a query for the last
 * 30 days. Tapping the date label opens a SelectTimeDialog aimed at this fragment; acceptValue
 * then rebuilds the range for the chosen month and queries again. Each row's location link opens
 * MapDialogActivity with that record's coordinates.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.MapDialogActivity;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.NumberFarmat;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;

import java.util.List;

public class CrutchSOSSelect extends BaseFragMent implements View.OnClickListener
{
	/**
	 * Inflated once and reused when the view is recreated; onDestroyView detaches it from its old
	 * parent so it can be returned again.
	 */
	private View view;
	protected Context context = null;
	private TextView crutch_date;
	private LinearLayout ll;
	private TextView crutch_warn;
	private MyAdapter adapter;
	private int month;
	private int year;
	/**
	 * Rows shown by the adapter. The whole list is replaced by the helper's list, so the adapter
	 * must read this field and not keep its own reference.
	 */
	private List<CrutchOperateHelper.MySOSMessage> list;
	/**
	 * Helper of the latest query; Select replaces it on each call, so refresh always reads results
	 * from the most recent query.
	 */
	private CrutchOperateHelper helper;
	private String fromDate,toDate;


	/**
	 * Takes a month number and queries that whole month in the current year field. fromDate is day
	 * 01, and toDate ends on the day count from DateUtil.getMonthDays, so month 2 ends on that
	 * year's last day of February.
	 */
	@Override
	public void acceptValue(int value)
	{
		month = value;
		if(month == SelectDateUtils.getMonth())
		{
	    	toDate = DateUtil.getDateByMillis(null);
		}
    	fromDate = year + "-" + NumberFarmat.formatNum(month) + "-01";
    	toDate = year + "-" + NumberFarmat.formatNum(month) +"-"+DateUtil.getMonthDays(year, month);
		crutch_date.setText(year+"年 "+month+"月");
		Select();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// A view that still has a parent cannot be added to another container, so detaching it
		// lets onCreateView hand the same instance to a new one.
		if (view != null)
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
			{
				parent.removeView(view);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate and scale only on first creation; later calls reuse the cached view.
		if (view == null)
		{
			context = getActivity();
			view = inflater.inflate(R.layout.crutch_set, null);
			LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.cruch_set_pacakge);
			AbViewUtil.scaleContentView(llRoot);
		}

		// init runs every time, so each recreation resets the shown month to the current one and
		// queries again.
		init();

		return view;
	}

	private void init()
	{
		// The crutch_set layout is shared with the settings screen; here its settings block is
		// hidden and the date row is shown.
		view.findViewById(R.id.ll_crutch_set).setVisibility(View.GONE);
		view.findViewById(R.id.ll_crutch_date).setVisibility(View.VISIBLE);
		ll = (LinearLayout) view.findViewById(R.id.ll_crutch_call);
		// The list area stays hidden until refresh receives result "0".
		ll.setVisibility(View.GONE);
		crutch_warn = (TextView) view.findViewById(R.id.tv_crutch_warn);
		crutch_date = (TextView)view.findViewById(R.id.tv_crutch_date);
		crutch_date.setOnClickListener(this);
		ListView lv_call = (ListView) view.findViewById(R.id.lv_content);
		
		crutch_warn.setText("正在加载电话记录...");
		month = SelectDateUtils.getMonth();
		year = SelectDateUtils.getYear();
		crutch_date.setText(year + "年 " + month + "月");
		
		// The initial range covers the 30 days up to now. The 1000L literal keeps the product in
		// long arithmetic: 30 days is 2,592,000,000 ms, which is above Integer.MAX_VALUE
		// (2,147,483,647).
		toDate = DateUtil.getDateByMillis(System.currentTimeMillis(), null);
		fromDate = DateUtil.getDateByMillis(System.currentTimeMillis()-1000L*24*60*60*30, null);
		
		Select();
		
		// Takes the helper's list right after starting the query; refresh reassigns list again
		// when a result arrives.
		list = helper.getSoslist();
		 adapter = new MyAdapter();
		lv_call.setAdapter(adapter);
		

	}
	
	/**
	 * Needs a logged-in user with a user id. Otherwise it shows a toast and returns, leaving
	 * helper and the data from the previous range unchanged.
	 */
	private void Select()
	{
		UserInfo userInfo = UserSet.getInstance().getUserLogined();
		  if (null==userInfo||null==userInfo.getUserId()) // 用户未登录
	        {
	            ToastUtil.showToast(context, "用户未登录!", Toast.LENGTH_LONG);
	            return;
	        }
		  else
		  {
		   // Each query gets a new helper, with this fragment as the callback target and the
		   // current fromDate and toDate as the range.
		   helper = new CrutchOperateHelper(context, this, userInfo.getUserId(), fromDate, toDate);
		   helper.SelectSOS();
		  }

	}

	
	/**
	 * Caches a row's three TextViews in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHoldler
	{
		TextView name;
		TextView phone;
		TextView loaction;
	}

	public class MyAdapter extends BaseAdapter
	{


		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Fills a row at position with the record's time, a label chosen from its state, and a
		 * location link. position is final because the click listener captures it and reads list
		 * when tapped, so it uses whatever list holds at that moment.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHoldler holdler;
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.crutch_call_recode, null);
				holdler = new ViewHoldler();
				holdler.name = (TextView) convertView.findViewById(R.id.tv_gps_name);
				holdler.phone = (TextView) convertView.findViewById(R.id.tv_gps_phone);
				holdler.loaction = (TextView) convertView.findViewById(R.id.tv_gps_map);
				convertView.setTag(holdler);
			} else
			{
				holdler = (ViewHoldler) convertView.getTag();
			}
			holdler.name.setText(list.get(position).getTime());
			// State 0 shows the not-connected label; any other value shows the connected one.
			if(list.get(position).getState()==0)
			{
				holdler.phone.setText("未拨通");
			}else
			{
				holdler.phone.setText("已拨通");
			}
			holdler.loaction.setText("位置");
			// A new listener is set on every bind, so a recycled row's link always points at the
			// current position.
			holdler.loaction.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					 Intent intent = new Intent(context, MapDialogActivity.class);
					 // The point extra is a two-element array: latitude, then longitude.
					 double[] p = new double[]{list.get(position).getLatitude(),list.get(position).getLongitude()};
					 intent.putExtra("point", p);
					 context.startActivity(intent);
				}
			});
			return convertView;
		}

	}


	@Override
	public void onClick(View v)
	{
		// In init, only the date label is registered with this listener.
		if(v.getId()==R.id.tv_crutch_date)
		{
			// The dialog starts at the current year and month and reports back to this fragment.
			SelectTimeDialog time = new SelectTimeDialog(context,12, this, 1, year, month);
			time.show();
		}
	}

	/**
	 * Result codes from the helper: "0" shows the list, negative codes show the warning text.
	 */
	@Override
	public void refresh(Object obj)
	{
		// The list and warning follow the latest query, so a month with no calls shows none.
		list = helper.getSoslist();
		adapter.notifyDataSetChanged();
		// The warning is made visible first and is hidden only by result "0". Any other code,
		// including ones not listed below, leaves it showing with its last text.
		crutch_warn.setVisibility(View.VISIBLE);
		if (obj.toString().equals("0"))
		{

			ToastUtil.showToast(TLApplication.getInstance(), "刷新成功!", Toast.LENGTH_SHORT);
			crutch_warn.setVisibility(View.GONE);

			// Reveals the list area that init hid.
			ll.setVisibility(View.VISIBLE);

		}else if (obj.toString().equals("-1"))
		{
			crutch_warn.setText("系统错误!");

		} else if (obj.toString().equals("-2"))
		{
			crutch_warn.setText("本周数据为空!");

		} else if (obj.toString().equals("-3"))
		{
			crutch_warn.setText("用户未绑定拐杖设备!");

		} else if (obj.toString().equals("-4"))
		{
			crutch_warn.setText("获取用户绑定信息错误!");

		} else if (obj.toString().equals("-5"))
		{
			crutch_warn.setText("获取用户绑定信息错误!");

		}
	
		
	}

}
