/*
 * Shows a list dialog for picking a week, month or year number and hands the picked row back to a
 * fragment. The constructor builds the row labels once, according to functional. onCreate sets the
 * prompt text, scrolls to the current entry and attaches an adapter that highlights that entry.
 * Week rows also show the week's date range. Tapping a row passes position+1 to the fragment's
 * acceptValue and closes the dialog.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeDialog extends Dialog {

	/**
	 * The row to highlight; getView recomputes it from currentTime on every call.
	 */
	private int dis;
	private ListView listView;
	private List<String> datas = new ArrayList<String>();
	private BaseFragMent obj;

	private int year;
	/**
	 * For weeks and months this is the number of rows; for years it is the last year, inclusive.
	 */
	private int max;
	private int currentTime;
	private int functional;
	
	public SelectTimeDialog(Context context, int max,BaseFragMent obj,int functional,final int year,int currentTime) {
		super(context, R.style.dialog_sty);
		this.obj = obj;
		this.functional = functional;
		this.year = year;
		this.max = max;
		this.currentTime = currentTime;
		
		// functional: 0 = week, 1 = month, 2 = year
		switch (functional) {
		case 0:
			// Weeks and months are numbered from 1 up to max. Years run from 2010 to max, so max
			// 2015 gives six rows, and a max below 2010 gives none. Any other functional value
			// leaves the list empty.
			for (int i=0;i<max;i++)
				datas.add("第"+(i+1)+"周");
			break;
		case 1:
			for (int i=0;i<max;i++)
				datas.add("第"+(i+1)+"月");
			break;
		case 2:
			for (int i=2010;i<=max;i++)
				datas.add(i+"年");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.dialog_select_time_view);
		
		listView = (ListView) findViewById(R.id.list_view_dialog);
		listView.setSelected(true);
		listView.setAdapter(new MyAdapter());
		
		if(functional == 0){
			// currentTime counts from 1, so currentTime 5 scrolls to row 4, labelled as week 5.
			listView.setSelection(currentTime-1);
			TextView textView = (TextView) findViewById(R.id.tv_fat_compare);
			textView.setText("请选择周");
		}else if(functional == 1){
			listView.setSelection(currentTime-1);
			TextView textView = (TextView) findViewById(R.id.tv_fat_compare);
			textView.setText("请选择月份");
		}else if(functional == 2){
			// This index is currentTime-2010, the row for currentTime itself; the
			// highlight in getView uses the same formula.
			listView.setSelection(currentTime-2010);
			TextView textView = (TextView) findViewById(R.id.tv_fat_compare);
			textView.setText("请选择年");
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The value is the row number counted from 1. For years that is not the year
				// itself: 2012 sits at row 2 and is reported as 3.
				obj.acceptValue(position+1);
				dismiss();
			}
		});
		
	}
	
	@Override
	public void dismiss() {
		// datas is filled only in the constructor, so once dismissed this instance holds no
		// labels.
		this.datas.clear();
		super.dismiss();
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only its texts, visibility and highlight are set
			// again.
			if(convertView == null)
				convertView = View.inflate(getContext(), R.layout.list_view_select_time, null);
			
			TextView textView = (TextView) convertView.findViewById(R.id.tv_list_view_item);
			textView.setText(datas.get(position));
			
			TextView textView2 = (TextView) convertView.findViewById(R.id.tv_date);
			
			if(functional == 2){
				dis = currentTime-2010;
				textView2.setVisibility(View.GONE);
			}else if(functional == 1){
				dis = currentTime-1;
				textView2.setVisibility(View.GONE);
			}else if(functional == 0){
				dis = currentTime-1;
				// Only week rows show the second text: the two strings SelectDateUtils returns for
				// this year and week number, e.g. row 0 asks for week 1.
				String[] date2 = SelectDateUtils.getWeekDateByWeek(year, position+1);
				textView2.setText(date2[0]+"  "+date2[1]);
				textView2.setVisibility(View.VISIBLE);
			}
			
			if(dis == position)
				convertView.setBackgroundColor(Color.GREEN);
			
			return convertView;
		}
		
	}
}
