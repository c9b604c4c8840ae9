/*
 * Switches a settings container between two sub-pages: a Bluetooth page and a download page. The
 * constructor finds the two ButtonListItem views and attaches one shared touch listener to them.
 * Touch down marks the touched button selected, and touch up rebuilds the container for the
 * selected index. showTab empties the container and deactivates the old sub-tab, then inflates the
 * page layout and creates and activates a TabMoreSetBt or TabMoreDownload. activate shows the
 * layout and opens page 0, and disActivate hides it and deactivates the current sub-tab.
 */
package com.bridezo.healthmonitor_md001;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bridezo.base.MResource;

// “更多”->“设置”的容器类。
public class TabMoreSet implements TabInterface {
	private static final String TAG = "TabMoreSet";

	/**
	 * Its children are replaced on every showTab call.
	 */
	private LinearLayout mContainer;

	// 按钮列表
	private ButtonListItem mButtonDownload;
	private ButtonListItem mButtonSetBlueTooth;
	/**
	 * Array order fixes each button's page index: 0 is Bluetooth and 1 is download.
	 */
	private ButtonListItem[] mButtonList;

	/**
	 * The sub-tab now shown, or null. It is deactivated before being replaced so it can release
	 * what it set up in activate, such as TabMoreSetBt's receiver.
	 */
	private TabInterface mCurrentTab;
	private MainActivity mMainActivity;
	private Handler mHandler;

	private View.OnTouchListener mTouchEvent = new View.OnTouchListener() {
		private int action;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				selectButton(v);
				break;
			case MotionEvent.ACTION_UP:
				showTab(getSelectedButtonIndex());
				break;
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	};

	public TabMoreSet(MainActivity activity, Handler handler) {
		mMainActivity = activity;
		mHandler = handler;

		mButtonSetBlueTooth = (ButtonListItem) activity
				.findViewById(MResource.getIdByName(mMainActivity, "id",
						"more_set_bluetooth"));
		mButtonDownload = (ButtonListItem) activity
				.findViewById(MResource.getIdByName(mMainActivity, "id",
						"more_set_download"));
		mContainer = (LinearLayout) activity
				.findViewById(MResource.getIdByName(mMainActivity, "id",
						"more_set_container"));

		mButtonList = new ButtonListItem[] { mButtonSetBlueTooth,
				mButtonDownload };

		for (int i = 0; i < mButtonList.length; ++i) {
			// Each id becomes its array index (0 or 1), so the selected index is also the page
			// number that showTab expects.
			mButtonList[i].setId(i);
			mButtonList[i].setSelected(false);
			mButtonList[i].setClickable(true);
			mButtonList[i].setOnTouchListener(mTouchEvent);
		}
	}

	/**
	 * Clears every button, then selects the one whose id equals v's id. If none matches, index
	 * stays 0 and the first button is selected.
	 */
	private void selectButton(View v) {
		int index = 0;

		for (int ii = 0; ii < mButtonList.length; ++ii) { // 取消所有按钮的选择状态
			mButtonList[ii].setSelected(false);

			if (v.getId() == mButtonList[ii].getId()) {
				index = ii;
			}
		}

		/* If we didn't got a request for a valid button, select the first on. */
		if (index >= mButtonList.length) {
			index = 0;
		}

		/* Set the given/default button as the selected one. */
		mButtonList[index].setSelected(true);
	}

	/**
	 * Returns the index of the first button with mSelected set, or 0 when none is set.
	 */
	private int getSelectedButtonIndex() {
		for (int ii = 0; ii < mButtonList.length; ++ii) {
			if (mButtonList[ii].mSelected) {
				return ii;
			}
		}
		return 0;
	}

	protected void showTab(int index) {
		mContainer.removeAllViews();

		// The old sub-tab is deactivated before the new one is built, so two sub-tabs are never
		// active together.
		disActivateSubTab();

		switch (index) {
		case 0: {
			// Passing mContainer as root attaches the inflated page to it. This must happen before
			// the sub-tab is constructed, because sub-tab constructors look up their views by id.
			LinearLayout.inflate(mMainActivity, MResource.getIdByName(
					mMainActivity, "layout", "more_tab_set_bluetooth"),
					mContainer);
			mCurrentTab = new TabMoreSetBt(mMainActivity, mHandler);
			mCurrentTab.activate();
			break;
		}
		case 1: {
			LinearLayout.inflate(mMainActivity, MResource.getIdByName(
					mMainActivity, "layout", "more_tab_download"), mContainer);
			mCurrentTab = new TabMoreDownload(mMainActivity, mHandler);
			mCurrentTab.activate();
			break;
		}
		// Any index other than 0 or 1 leaves the container empty and mCurrentTab null.
		default:
		}
	}

	private void disActivateSubTab() {
		if (mCurrentTab != null) {
			mCurrentTab.disActivate();
		}
		mCurrentTab = null;
	}

	@Override
	public void activate() {
		Debug.d(TAG, "activate");
		mMainActivity.findViewById(
				MResource.getIdByName(mMainActivity, "id", "layout_more_set"))
				.setVisibility(View.VISIBLE);

		// Every activation reopens the Bluetooth page, whatever was selected before.
		selectButton(mButtonList[0]);
		showTab(0);
	}

	@Override
	public void disActivate() {
		Debug.i(TAG, "disActivate");
		mMainActivity.findViewById(
				MResource.getIdByName(mMainActivity, "id", "layout_more_set"))
				.setVisibility(View.INVISIBLE);

		// Hiding the layout alone would leave the sub-tab active.
		disActivateSubTab();
	}

	@Override
	public int getCurrentTabId() {
		// Fixed id 3, independent of which sub-page is shown.
		return 3;
	}
}
