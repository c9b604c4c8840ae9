/*
 * Renders active devices, whose switch can be pressed. Each row reuses a FurnitureHolder from the
 * view tag and fills in the icon, name, room name and type name. It wires the switch to
 * BtnToggleListener and the remove button to BtnRemoveListener, and sets the switch through
 * switchToggleIcon.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.Furniture;
import com.ralvalia.yfq.IntelligentPension.client.data.Room;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.List;

/**
 * @功能： 主动设备adapter
 * 
 */
public class DeviceAdapterOfInitiative extends BaseDeviceAdapter {

	private static final String TAG = "DeviceAdapterOfInitiative";

	public DeviceAdapterOfInitiative(Activity activity,
			List<Furniture> furnitures, DeviceListener listener) {
		// getView below inflates furniture_list_item itself rather than using this resource id.
		super(activity, 0, furnitures, listener);
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	public class FurnitureHolder {

		public ImageView iconItem;
		public TextView nameItem;
		public TextView positionItem;
		public TextView remarkItem;
		public ToggleButton btnToggle;

		public FurnitureHolder(View row) {
			iconItem = (ImageView) row.findViewById(R.id.devices_icon);

			nameItem = (TextView) row.findViewById(R.id.devices_name);
			remarkItem = (TextView) row.findViewById(R.id.devices_function);

			positionItem = (TextView) row.findViewById(R.id.map_location);

			btnToggle = (ToggleButton) row.findViewById(R.id.btn_toggle);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		FurnitureHolder holder = null;

		if (row == null) {
			row = mInflater.inflate(R.layout.furniture_list_item, null);
			holder = new FurnitureHolder(row);

			row.setTag(holder);
		} else {
			holder = (FurnitureHolder) row.getTag();
		}

		Furniture furniture = getItem(position);
		switchFurnitureIcon(furniture, holder.iconItem);

		holder.nameItem.setText(furniture.getDeviceName());

		int roomIndex = furniture.getDomainId();
		Room room = Room.getById(roomIndex);
		TLog.v("DeviceAdapterOfInitiative", "roomId=" + roomIndex);
		// When no room has this domain id, only an error is logged and the position text is not
		// set.
		if (null == room) {
			TLog.e(TAG, "找不到ID为" + roomIndex + "的房间");
		} else {
			TLog.v(TAG, "roomId=" + roomIndex + ";room:" + room.getRoomName());
			holder.positionItem.setText(room.getRoomName());
		}
		holder.remarkItem.setText("功能:" + furniture.getTypeName());
		// A new listener is set on every bind, so a recycled row's switch always acts on the
		// furniture now shown.
		holder.btnToggle.setOnClickListener(new BtnToggleListener(furniture));

		// This first checked state is replaced by switchToggleIcon below, which sets the final
		// value by type.
		if (furniture.getCompantState() == 0) {
			holder.btnToggle.setChecked(true);
		} else {
			holder.btnToggle.setChecked(false);
		}
		switchToggleIcon(furniture, holder.btnToggle);
		// The remove button is not cached in the holder, so it is looked up again on each bind.
		row.findViewById(R.id.btn_remove_device).setOnClickListener(new BtnRemoveListener(furniture));

		return row;
	}

}
