/*
 * Shows a fixed table of body-measurement reference standards as list rows. Four parallel string
 * arrays are read at the same position. stand fills the first column and sets the row count, while
 * boy, girl and extral fill three more columns, and any column whose text is empty is hidden. Rows
 * are recycled through a HolderView kept in the view tag, and each row's background is chosen from
 * its position.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;

public class CompareAdapter extends BaseAdapter {
	
	private Activity activity;
	
	 /**
	  * All four arrays hold 42 entries and must stay that length. getCount uses stand's length,
	  * and getView indexes the other arrays with the same position.
	  */
	 String[] stand = { "BMI中国标准:", "对比标准", "偏瘦", "正常", "偏胖",
			"肥胖", "重度肥胖", "极度肥胖", ">30岁脂肪率标准:", "对比标准", "瘦", "偏瘦", "正常",
			"偏胖", "胖", ">30岁水分率标准:", "对比标准", "瘦", "偏瘦", "正常", "偏胖",
			"胖", "肌肉率:", "对比标准", "低", "正常", "偏高", "高", "骨骼(Kg):", "年龄", "女",
			"年龄", "男", "热量参考标准:", "年龄", "50~69", ">69", "内脏脂肪标准:", "对比标准",
			"标准", "偏高", "高" };

	 String[] boy = { "", "BMI值:", "<18.5", "18.5~23.5", "24~27.9", "28~34.9",
			"35~39.9", "≥40", "", "男", "4.0~14.0%",
			"14.4~19.0%", "19.1~24.0%", "24.1~29.0%", "29.1~45.0%", "",
			"男", "66.0~59.1%", "59.0~55.7%",
			"55.6~52.4%", "52.3~48.8%", "48.7~37.8%", "", "男",
			"<30%", "31~34%", "35~38%", ">39%", "", "<54岁",
			"2.4Kg", "<39岁", "1.7Kg", "", "男", "1350kcal",
			"1220kcal", "", "指数", "0.5~5", "5~10", ">10" };
	
	String[] girl = { "", "", "", "", "", "", "",
			"", "", "女", "4.0~20.0%",
			"20.1~25.0%", "25.1~30.0%", "30.1~25.0%", "35.1~45.0%", "",
			"女", "66.0~55.0%", "54.9~51.6%",
			"51.5~48.1%", "48.0~44.7%", "44.6~37.8%", "", "女",
			"<25%", "25~27%", "28~29%", ">30%", "", "55~75岁",
			"2.8Kg", "40~60岁", "2.1Kg", "", "女", "1110kcal",
			"1010kcal", "", "", "", "", "" };
	
	
	/**
	 * This array is filled only at positions 29 to 32, inside the bone section, where it adds a
	 * third age bracket and its value.
	 */
	String[] extral = { "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", ">75岁", "3.1Kg", ">60岁", "2.4Kg", "", "",
			"", "", "", "", "", "", "" };
	
	public CompareAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return stand.length;
	}

	@Override
	public Object getItem(int position) {
		return stand[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(activity,
					R.layout.list_view_compare_item, null);
			holderView.item_01 = (TextView) convertView
					.findViewById(R.id.tv_list_compare_item_01);
			holderView.item_02 = (TextView) convertView
					.findViewById(R.id.tv_list_compare_item_02);
			holderView.item_03 = (TextView) convertView
					.findViewById(R.id.tv_list_compare_item_03);
			holderView.item_04 = (TextView) convertView
					.findViewById(R.id.tv_list_compare_item_04);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		holderView.item_01.setText(stand[position]);
		final String boyText=boy[position];
		// An empty string hides the cell with GONE rather than leaving a blank gap. Because views
		// are recycled, the VISIBLE branch is needed to bring back a cell hidden for an earlier
		// row.
		if(boyText.equals("")){
			holderView.item_02.setVisibility(View.GONE);
		}else{
			holderView.item_02.setVisibility(View.VISIBLE);
		}
		holderView.item_02.setText(boyText);
		final String girlText=girl[position];
		if(girlText.equals("")){
			holderView.item_03.setVisibility(View.GONE);
		}else{
			holderView.item_03.setVisibility(View.VISIBLE);
		}
		holderView.item_03.setText(girlText);
		final String extralText=extral[position];
		if(extralText.equals("")){
			holderView.item_04.setVisibility(View.GONE);
		}else{
			holderView.item_04.setVisibility(View.VISIBLE);
		}
		holderView.item_04.setText(extralText);

		// pos0 holds the section title rows, which get white. pos1 holds the column header rows,
		// plus 31 for the second age row in the bone section, and these get green. All other rows
		// alternate by parity: position 10 is even and takes the first light tint, and 11 takes
		// the second.
		int [] pos0={0,8,15,22,28,33,37};
		int [] pos1={1,9,16,23,29,31,34,38};
		if(contains(pos0,position)){
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}else if(contains(pos1,position)){
			convertView.setBackgroundColor(Color.parseColor("#38da38"));
		}else if(!contains(pos0,position)&&!contains(pos1,position)&&(position%2==0)){
			convertView.setBackgroundColor(Color.parseColor("#d4ffff"));
		}else if(!contains(pos0, position)&&!contains(pos1,position)&&(position%2==1)){
			convertView.setBackgroundColor(Color.parseColor("#c7ffc7"));
		}
		
		
		return convertView;
	}

	 /**
	  * A linear scan that returns true at the first match and false for an empty array.
	  */
	 public boolean contains(int[] arr,int targetValue) {
	        boolean s = false;
	        for(int str:arr){
	            if(str == targetValue){
	                s = true;
	                break;
	            }
	        }
	        return s;
	    }

	 
	static class HolderView {
		TextView item_01;
		TextView item_02;
		TextView item_03;
		TextView item_04;
	}

}
