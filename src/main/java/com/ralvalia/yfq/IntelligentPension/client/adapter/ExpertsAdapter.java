/*
 * Supplies rows for a list of expert cards, each showing an image, a name, a title and a
 * department taken from parallel arrays. The row count is the length given to the constructor, not
 * the size of any array. Each array is indexed by position modulo its own length, so shorter
 * arrays repeat. Rows are inflated and scaled once and tagged with a ViewHolder, then rebound when
 * reused.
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

public class ExpertsAdapter extends BaseAdapter {

	private Context mContext;
	private int[] imgs;
	private String[] names;
	private String[] title;
	private String[] department;
	/**
	 * Independent of the array lengths and may exceed them, because getView wraps the indices.
	 */
	private int count;
	
	public ExpertsAdapter(int length,Context mContext, int[] imgs,String[] names,String[] title,String[] department) {
		this.count = length;
		this.mContext = mContext;
		this.imgs = imgs;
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
		final ViewHolder vh;
		int img;
		String nameText,titleText,departmentText;
		if(convertView==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.experts_layout, null);
			RelativeLayout id = (RelativeLayout) convertView.findViewById(R.id.expetrs_id);
			// Scaling happens only on first inflation, so a recycled row is not scaled twice.
			AbViewUtil.scaleContentView(id);
			vh.mImageView = (ImageView) convertView.findViewById(R.id.experts_img);
			vh.name=(TextView) convertView.findViewById(R.id.experts_name);
			vh.titleView=(TextView) convertView.findViewById(R.id.experts_Title);
			vh.departmentView=(TextView) convertView.findViewById(R.id.experts_Department);
			convertView.setTag(vh);
		}else {
			vh=(ViewHolder) convertView.getTag();
		}

			// Example: with a count of 5 and two names, positions 0 to 4 use names 0, 1, 0, 1, 0.
			// An empty array makes the modulo divide by zero and throw ArithmeticException.
			img=imgs[position%imgs.length];
			nameText=names[position%names.length];
			titleText=title[position%title.length];
			departmentText=department[position%department.length];
		
			vh.mImageView.setImageResource(img);
			vh.name.setText(nameText);
			vh.titleView.setText(titleText);
			vh.departmentView.setText(departmentText);

		return convertView;
	}

	/**
	 * Caches the image and the three text views of one card row.
	 */
	final class ViewHolder {
		ImageView mImageView;
		TextView name;
		TextView titleView,departmentView;
	}
	
}
