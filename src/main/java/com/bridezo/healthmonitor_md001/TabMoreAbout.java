/*
 * Tab that keeps its activity and handler, always reports id 0, and does nothing when activated or
 * deactivated.
 */
package com.bridezo.healthmonitor_md001;

import android.os.Handler;

public class TabMoreAbout implements TabInterface{
	
	private MainActivity mMainActivity;
	private Handler mHandler;
	private String TAG = "TabMoreAbout";

	public TabMoreAbout(MainActivity mainActivity, Handler handler) {
		mMainActivity = mainActivity;
		this.mHandler = handler;
	}
	
	@Override
	public int getCurrentTabId() {
		return 0;
	}

	@Override
	public void disActivate() {
	}

	@Override
	public void activate() {
	}

}
