package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry):
 * a FragmentActivity whose window holds a SlidingMenu; setContentView fills its content and
 * setBehindContentView its menu, so findViewById and fragment containers reach both. Back closes
 * an open menu.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Only this form is redirected, so setContentView(View) replaces the whole SlidingMenu,
		// unlike the library.
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getContentFrame(), false));
	}

	public void setBehindContentView(int layoutResID) {
		// Optional here, while the library throws IllegalStateException if onCreate sets no menu.
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getMenuFrame(), false));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * The menu lies inside the window's content, under the action bar, so the action bar never
	 * slides with it, whatever is asked here.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
