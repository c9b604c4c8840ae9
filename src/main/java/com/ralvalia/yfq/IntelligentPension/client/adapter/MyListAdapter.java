/*
 * Lists name and value pairs from two parallel arrays. The row count is taken from texts, so names
 * must be at least as long to avoid an index error. Row views are reused through HolderView tags,
 * and backgrounds are banded by position.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;

public class MyListAdapter extends BaseAdapter {
	private String[] names;
	private String[] texts;
	private Activity activity;

	public MyListAdapter(String names[], String[] texts, Activity activity) {
		this.names = names;
		this.texts = texts;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(activity, R.layout.compare_tmp_item, null);
			holder.name = (TextView)convertView.findViewById(R.id.tv_tmp_com_name);
			holder.txt = (TextView)convertView.findViewById(R.id.tv_tmp_com_num);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Position 0 gets the header green. After that, even positions such as 2 get the light
		// cyan and odd ones such as 3 get the pale green. Every recycled row is recoloured, so a
		// reused header view never keeps its colour.
		if (position == 0) {// 设置头的背景颜色
			convertView.setBackgroundColor(Color.parseColor("#38da38"));
		} else {
			if (position != 0 && position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#d4ffff"));
			} else {
				if (position != 0 && position % 2 == 1) {
					convertView.setBackgroundColor(Color.parseColor("#c7ffc7"));
				}
			}
		}
		holder.name.setText(names[position]);
		holder.txt.setText(texts[position]);
		return convertView;
	}
	 class HolderView{
		TextView name;
		TextView txt;
	}
}
