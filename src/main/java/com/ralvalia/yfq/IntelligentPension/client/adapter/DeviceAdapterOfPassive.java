/*
 * Renders passive devices in the same way as the active list, but the switch only shows state.
 * Each row reuses a FurnitureHolder, shows the icon, name, room and type name, and sets the switch
 * from switchToggleIcon. Only the remove button gets a listener. The switch has no listener and is
 * made non-focusable and non-clickable, so it cannot send any command.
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

public class DeviceAdapterOfPassive extends BaseDeviceAdapter {

	private static final String TAG = "DeviceAdapterOfPassive";

	public DeviceAdapterOfPassive(Activity activity,
			List<Furniture> furnitures, DeviceListener listener) {
		// getView below inflates furniture_list_item itself rather than using this resource id.
		super(activity, 0, furnitures, listener);
	}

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

		TLog.v(TAG, "furniture.getNodeID()=" + furniture.getDeviceId());
		TLog.v(TAG, "furniture.getName()=" + furniture.getDeviceName());

		int roomIndex = furniture.getDomainId();
		TLog.v(TAG, "roomId=" + roomIndex);
		Room room = Room.getById(roomIndex);
		// When no room has this domain id, only an error is logged and the position text is not
		// set.
		if (null == room) {
			TLog.e("DeviceAdapterOfPassive > getView", "找不到ID为"
					+ roomIndex + "的房间");
		} else {
			TLog.v(TAG, "roomId=" + roomIndex + ";room:" + room.getRoomName());
			holder.positionItem.setText(room.getRoomName());
		}
		holder.remarkItem.setText("功能:" + furniture.getTypeName());
		// This first checked state is replaced by switchToggleIcon below, which sets the final
		// value by type.
		if (furniture.getCompantState() == 0) {
			holder.btnToggle.setChecked(true);
		} else {
			holder.btnToggle.setChecked(false);
		}

		switchToggleIcon(furniture, holder.btnToggle);
		// A new remove listener is set on every bind, so a recycled row removes the furniture now
		// shown.
		row.findViewById(R.id.btn_remove_device).setOnClickListener(new BtnRemoveListener(furniture));
		
		// Clearing focusable and clickable makes the switch an indicator only. A focusable child
		// inside a list row would also stop the row itself from receiving item clicks.
		holder.btnToggle.setFocusable(false);
		holder.btnToggle.setClickable(false);
		return row;
	}
}
