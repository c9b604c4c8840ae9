/*
 * Fills a grid of house types from a list of House objects, showing each icon and name. The chosen
 * cell is marked with the reds colour resource on its name and a checked background. The choice
 * lives in mItemSelected, which is set through setItemIndexSelected and read back through
 * getItemIndexSelected. getView applies it, so a change appears only after the grid rebinds. A
 * null list gives an empty count, a null item and an id of -1.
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
import com.ralvalia.yfq.IntelligentPension.client.data.House;

import java.util.List;

public class HouseTypeSelectGridViewAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<House> mHouses = null;
	/**
	 * -1 marks no cell.
	 */
	private int mItemSelected = -1;

	public HouseTypeSelectGridViewAdapter(Context context, List<House> houses) {
		mContext = context;
		mHouses = houses;
	}

	@Override
	public int getCount() {
		return (mHouses == null) ? 0 : mHouses.size();
	}

	@Override
	public Object getItem(int position) {
		return (mHouses == null) ? null : mHouses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs come from each House's own id rather than from its position.
		return (mHouses == null) ? -1 : mHouses.get(position).getHouseId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null != convertView && position >= getCount()) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.house_type_select_griditem,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		// A null entry is skipped, and the row keeps whatever content it had.
		House house = mHouses.get(position);
		if (house != null) {
			viewHolder.iconItem.setImageResource(house.getIconId());
			viewHolder.nameItem.setText(house.getName());
			// The name colour and the check drawable are set on every bind, so the previously
			// chosen cell goes back to gray and unchecked.
			viewHolder.nameItem.setTextColor(
					mContext.getResources().getColor(
							position == mItemSelected ? R.color.reds : R.color.gray));
			viewHolder.iconTypeSelect.setBackgroundResource(position == mItemSelected ? R.drawable.hx_check : R.drawable.hx_nocheck);
		}

		return convertView;
	}

	/**
	 * Caches the icon, the name and the check image of one grid cell.
	 */
	final class ViewHolder {
		public ImageView iconItem = null;
		public TextView nameItem = null;
		public ImageView iconTypeSelect = null;

		public ViewHolder(View view) {
			iconItem = (ImageView) view
					.findViewById(R.id.house_type_select_gridview_imageview);
			iconTypeSelect = (ImageView) view
					.findViewById(R.id.house_type_select_gridview_select);
			nameItem = (TextView) view
					.findViewById(R.id.house_type_select_gridview_text);
		}
	}

	/**
	 * Only stores the index; callers must refresh the grid for the change to show.
	 */
	public void setItemIndexSelected(int position) {
		mItemSelected = position;
	}

	public int getItemIndexSelected() {
		return mItemSelected;
	}
}
