/*
 * Fills a grid of picture choices from a list of HousePictureSelectItemData. Each cell shows the
 * item's picture resource, a name from the class's static domainNameArray, and a selection mark on
 * at most one cell. The selected index lives in mItemSelected and is read only during getView.
 * Callers change it with setItemSelected and then refresh the grid themselves.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.HousePictureSelectItemData;

import java.util.List;

public class HousePictureSelectGridViewAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<HousePictureSelectItemData> mHousePicSecList = null;
	/**
	 * ITEM_SELECTED_INVALID (-1) means no cell is marked, since no position equals -1.
	 */
	private int mItemSelected = ITEM_SELECTED_INVALID;
	public static final int ITEM_SELECTED_INVALID = -1;

	public HousePictureSelectGridViewAdapter(Context context,
			List<HousePictureSelectItemData> scenes) {
		mContext = context;
		mHousePicSecList = scenes;
	}

	/**
	 * Stores the index without refreshing; the mark moves only on the next getView pass, for
	 * example after notifyDataSetChanged. An index outside the grid marks nothing.
	 */
	public void setItemSelected(int index) {
		mItemSelected = index;
	}

	public int getItemSelected() {
		return mItemSelected;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, because its size is read directly.
		return mHousePicSecList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (null != convertView && position >= getCount()) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					R.layout.house_picture_select_griditem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		if (viewHolder != null) {
			HousePictureSelectItemData scene = mHousePicSecList.get(position);
			int resid = scene.getmDomainPic();
			viewHolder.iconItem.setImageResource(resid);
			// The name comes from a static array indexed by grid position, not from the item. That
			// array must hold at least as many entries as the list, or this line throws
			// ArrayIndexOutOfBoundsException.
			viewHolder.nameItem.setText(HousePictureSelectItemData.domainNameArray[position]);
			// Visibility is recomputed for every cell, which clears the mark from the previously
			// selected one.
			if (position == mItemSelected) {
				viewHolder.iconPicSelect.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iconPicSelect.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches the picture, the name and the selection mark of one grid cell.
	 */
	final class ViewHolder {
		public ImageView iconItem = null;
		public TextView nameItem = null;
		public ImageView iconPicSelect = null;

		public ViewHolder(View view) {
			iconItem = (ImageView) view
					.findViewById(R.id.house_picture_select_gridview_imageview);
			iconPicSelect = (ImageView) view
					.findViewById(R.id.house_picture_select_gridview_select);
			nameItem = (TextView) view
					.findViewById(R.id.house_picture_select_gridview_textview);
		}
	}

}
