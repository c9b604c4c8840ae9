/*
 * Dialog that lists selectable periods for the quality-of-life page. The constructor builds week
 * or month labels for the current year, or year labels counting from 2010. onCreate shows them
 * with the current entry scrolled to and highlighted. A tap turns the position into a date key,
 * looks up the stored message for that key, and passes the position and the message back to the
 * calling fragment before the dialog closes.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.bean.QualityLifeMessage;
import com.ralvalia.yfq.IntelligentPension.client.data.QualityLifeMessageHelper;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 品质生活时间选择器
 *
 */

public class QualityLifeTimepicker extends Dialog {
	
	private ListView listView;
	private BaseFragMent obj; 
	private List<String> datas = new ArrayList<String>();
	// 1: 周, 2: 月, 3: 年
	private int type;
	private int currentDate;
	/**
	 * Read once when the dialog is created; both the labels and the date keys use this value.
	 */
	private final int year = SelectDateUtils.getYear();
	public QualityLifeTimepicker(Context context, int max, BaseFragMent obj, int type, int currentDate) {
		super(context, R.style.dialog_sty);
		this.obj = obj;
		this.type = type;
		this.currentDate = currentDate;
		// Weeks and months give max entries numbered from 1; years give max + 1 entries, from 2010
		// to 2010 + max. Any other type leaves the list empty.
		switch (type) {
		case 1:
			for (int i = 0; i < max; i++) {
				datas.add(year+"年-第"+(i+1)+"周");
			}
			break;

		case 2:
			for (int i = 0; i < max; i++) {
				datas.add(year+"年-第"+(i+1)+"月");
			}
			break;
			
		case 3:
			for (int i = 0; i <= max; i++) {
				datas.add((2010+i)+"年");
			}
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
		// currentDate is 1-based, so position currentDate - 1 is scrolled to here and highlighted
		// by the adapter.
		listView.setSelection(currentDate-1);
		if (type==1) {
			TextView tv = (TextView)findViewById(R.id.tv_fat_compare);
			tv.setText("请选择星期");
		} else if(type==2){
			TextView tv = (TextView)findViewById(R.id.tv_fat_compare);
			tv.setText("请选择月份");
		}else {
			TextView tv = (TextView)findViewById(R.id.tv_fat_compare);
			tv.setText("请选择年");
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				String date = null;
				QualityLifeMessage lifeMessage = null;
				switch (type) {
				case 1:
					
					// Positions 0 to 8 get a leading zero, so position 0 gives "Y-01" and
					// position 10 gives "Y-11", Y being this year as on the report pages.
					if (position>=0&&position<=8) {
						date = year + "-0" + (position + 1);
					} else {
						date = year + "-" + (position + 1);
					}
					TLog.v("QualityLifeTimepicker", date);
					break;
					
				case 2:
					
					// Months use the same zero-padded key, so position 11 gives Y-12.
					if (position>=0&&position<=8) {
						date = year + "-0" + (position + 1);
					} else {
						date = year + "-" + (position + 1);
					}
					TLog.v("QualityLifeTimepicker", date);
					break;

				case 3:
					
					// Year keys match the labels, so position 3 gives 2013.
					date = (position + 2010)+"";
					TLog.v("QualityLifeTimepicker", date);
					break;
					
				}
			
				lifeMessage = QualityLifeMessageHelper.getInstance().quaryMessageByTime(type, date);
				// acceptValue gets the 0-based position first, then refresh gets the looked-up
				// message, and the dialog closes last.
				obj.acceptValue(position);
				obj.refresh(lifeMessage);
				dismiss();
			}
		});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The labels are cleared after closing, so this same instance shows an empty list if it is
		// shown again.
		datas.clear();
	}
	
	private class MyAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView =  View.inflate(getContext(), R.layout.list_view_select_time, null);
			}
			// Only the row at currentDate - 1 is given the green background.
			if (position == currentDate-1) {
				convertView.setBackgroundColor(0xFF00FF00);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.tv_list_view_item);
			textView.setText(datas.get(position));
			return convertView;
		}
		
	}

}
