/*
 * Shows the Bluetooth link state and offers reconnect and rebound actions. The constructor expects
 * the page layout to be inflated already. It looks up the status text, icon and two buttons, draws
 * the current BlueToothHelper state, and wires the buttons to MainActivity. activate registers a
 * receiver for the btstateChange action, and each such broadcast redraws the status. disActivate
 * unregisters that receiver, so the two calls must come in pairs; Android throws
 * IllegalArgumentException when unregistering a receiver that is not registered.
 */
package com.bridezo.healthmonitor_md001;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridezo.base.MResource;

public class TabMoreSetBt implements TabInterface {

	private static final String TAG = "TabMoreSetBt";
	private TextView mBtTextView;
	private Button mBtReConnectBtn;
	private Button mBtReBoundBtn;
	private ImageView mBtIcon;
	private MainActivity mMainActivity;
	/**
	 * Re-fetched from the default helper on every redraw.
	 */
	private BlueToothHelper btHelper;

	public TabMoreSetBt(MainActivity activity, Handler handler) {
		this.mMainActivity = activity;

		mBtTextView = (TextView) activity.findViewById(MResource.getIdByName(
				mMainActivity, "id", "more_set_bt_status"));
		mBtIcon = (ImageView) activity.findViewById(MResource.getIdByName(
				mMainActivity, "id", "more_set_bt_status_icon"));

		mBtReConnectBtn = (Button) activity.findViewById(MResource
				.getIdByName(mMainActivity, "id",
						"more_set_bluetooth_connect_button"));
		mBtReBoundBtn = (Button) activity.findViewById(MResource.getIdByName(
				mMainActivity, "id", "more_set_bluetooth_rebound_button"));

		// Draws the initial state, since no broadcast may arrive until the state changes.
		updateViewAccordingToBtState();

		mBtReConnectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.tryConnectBluetooth();
			}
		});

		mBtReBoundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog appears only when tryOpenBluetooth returns true.
				if (mMainActivity.tryOpenBluetooth()) {
					showReBound();
				}
			}
		});
	}
	


	/**
	 * Asks for confirmation before rebinding. Only the positive button calls reBoundBluetooth; the
	 * negative button just dismisses.
	 */
	private void showReBound() {

		AlertDialog alertDiag = new AlertDialog.Builder(mMainActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(
						mMainActivity.getResources().getString(
								MResource.getIdByName(mMainActivity, "string",
										"alert_diag_title")))
				.setMessage(
						mMainActivity.getResources().getString(
								MResource.getIdByName(mMainActivity, "string",
										"are_you_sure_to_rebound")))
				.setPositiveButton(
						MResource.getIdByName(mMainActivity, "string", "ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击“确定”后的操作
								dialog.dismiss();
								// The dialog is dismissed first, so it is gone before the rebound
								// work starts.
								mMainActivity.reBoundBluetooth();
							}
						}).setNegativeButton(
						MResource
								.getIdByName(mMainActivity, "string", "cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击“返回”后的操作
								dialog.dismiss();
							}
						}).create();

		alertDiag.show();
	}

	@Override
	public void activate() {
		Debug.d(TAG, " TabMoreSetBT activate");
		IntentFilter myIntentFilter = new IntentFilter();
		// onReceive compares against this same string, so both must change together.
		myIntentFilter.addAction("com.bridezo.healthmonitor_md001.btstateChange");
		mMainActivity.registerReceiver(mMoreSetBtBroadcastReceiver,
				myIntentFilter);
	}

	@Override
	public void disActivate() {
		Debug.d(TAG, " TabMoreSetBT disActivate");
		// Throws IllegalArgumentException if activate was not called before.
		mMainActivity.unregisterReceiver(mMoreSetBtBroadcastReceiver);
	}

	private void updateViewAccordingToBtState() {
		btHelper = BlueToothHelper.getDefaultBlueToothHelper();
		// STATE_CONNECTED shows the connected text and icon; STATE_CONNECTING shows the connecting text with the
		// disconnected icon; any other value shows no connection. Reconnect is enabled only in
		// that last case.
		if (btHelper.getState() == BlueToothHelper.STATE_CONNECTED) {
			mBtTextView.setText(mMainActivity.getResources().getString(
					MResource.getIdByName(mMainActivity, "string",
							"more_set_bluetooth_connected")));
			mBtIcon.setImageDrawable(mMainActivity.getResources().getDrawable(
					MResource.getIdByName(mMainActivity, "drawable",
							"more_set_bluetooth_connected")));
			mBtReConnectBtn.setEnabled(false);
		} else if (btHelper.getState() == BlueToothHelper.STATE_CONNECTING) {
			mBtTextView.setText(mMainActivity.getResources().getString(
					MResource.getIdByName(mMainActivity, "string",
							"more_set_bluetooth_connecting")));
			mBtIcon.setImageDrawable(mMainActivity.getResources().getDrawable(
					MResource.getIdByName(mMainActivity, "drawable",
							"more_set_bluetooth_no_connected")));
			mBtReConnectBtn.setEnabled(false);

		} else {
			mBtTextView.setText(mMainActivity.getResources().getString(
					MResource.getIdByName(mMainActivity, "string",
							"more_set_bluetooth_no_connection")));
			mBtIcon.setImageDrawable(mMainActivity.getResources().getDrawable(
					MResource.getIdByName(mMainActivity, "drawable",
							"more_set_bluetooth_no_connected")));
			mBtReConnectBtn.setEnabled(true);
		}
	}

	/**
	 * One instance per tab object. The same object must be passed to both registerReceiver and
	 * unregisterReceiver.
	 */
	private BroadcastReceiver mMoreSetBtBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits the action; this check keeps any other action from
			// triggering a redraw.
			if (intent.getAction().equals(
					"com.bridezo.healthmonitor_md001.btstateChange")) {
				updateViewAccordingToBtState();
				Debug.i(TAG, "receive bt state change intent");
			}
		}
	};

	@Override
	public int getCurrentTabId() {
		// Always returns 0.
		return 0;
	}

}
