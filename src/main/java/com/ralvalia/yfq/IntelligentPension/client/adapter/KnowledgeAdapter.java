/*
 * Supplies rows for a health-knowledge list, each with two images and three texts taken from five
 * parallel arrays. The row count is the length given to the constructor. Every array is indexed by
 * position modulo its own length, so short arrays repeat and an empty one throws
 * ArithmeticException. Rows are inflated and scaled once, tagged with a ViewHolder, and rebound
 * when reused.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;

public class KnowledgeAdapter extends BaseAdapter {

	private Context mContext;
	private int[] imgs;
	private String[] names;
	private String[] title;
	private String[] department;
	/**
	 * count alone sets the number of rows; pics supplies the second image of each row.
	 */
	private int count,pics[];
	
	public KnowledgeAdapter(int length,Context mContext, int[] imgs,int[] pics,String[] names,String[] title,String[] department) {
		this.count = length;
		this.mContext = mContext;
		this.imgs = imgs;
		this.pics = pics;
		this.names = names;
		this.title = title;
		this.department = department;
	}
		
	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a record.
		return position;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vholder;
		int img,pic;
		String nameText,titleText,departmentText;
		if(convertView==null){
			vholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jiankangzhishi_adapter_layout, null); 
			RelativeLayout id = (RelativeLayout) convertView.findViewById(R.id.jiankangzhishi_id);
			// Scaling happens only on first inflation, so recycled rows are not scaled again.
			AbViewUtil.scaleContentView(id);
			vholder.mImg = (ImageView) convertView.findViewById(R.id.experts_img_2);
			vholder.mPic = (ImageView) convertView.findViewById(R.id.dianzhan_img);
			vholder.mTitle=(TextView) convertView.findViewById(R.id.title_zhishi);
			vholder.mContent=(TextView) convertView.findViewById(R.id.zhishi_content);
			vholder.mTimes=(TextView) convertView.findViewById(R.id.shijian_zhishi);
			convertView.setTag(vholder);
		}else {
			vholder=(ViewHolder) convertView.getTag();
		}
		// Example: with a count of 6 and imgs of length 4, position 5 shows imgs[1].
		img=imgs[position%imgs.length];
		pic=pics[position%pics.length];
		nameText=names[position%names.length];
		titleText=title[position%title.length];
		departmentText=department[position%department.length];
		vholder.mImg.setImageResource(img);
		vholder.mPic.setImageResource(pic);
		// The arrays map to views by order, not by name: names fill the title view, title fills
		// the content view, and department fills the time view.
		vholder.mTitle.setText(nameText);
		vholder.mContent.setText(titleText);
		vholder.mTimes.setText(departmentText);
		System.gc();
		return convertView;
	}

	/**
	 * Caches the two images and three text views of one knowledge row.
	 */
	final class ViewHolder {
		ImageView mImg;
		ImageView mPic;
		TextView mTitle;
		TextView mContent;
		TextView mTimes;
	}
	
}
