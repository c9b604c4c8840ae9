/*
 * LinearLayout for a top bar item that gives the selected background only to the first instance
 * created while the static flag is true. The flag is cleared after the first init, so later items
 * keep their default background.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bridezo.base.MResource;

public class TopBarItem extends LinearLayout {

	private Context mContext;

	/**
	 * Static, so it is shared by every instance and stays false for the rest of the process unless
	 * reset from outside.
	 */
	public static boolean mIsFirstInit = true;

	public TopBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);	
		// init runs before mContext is assigned, so it reads the context through getContext and
		// getResources instead.
		init();
		mContext = context;
	}

	public TopBarItem(Context context) {
		super(context);
		init();
		mContext = context;
	}

	private void init() {		
		if (mIsFirstInit) {
			this.setBackgroundDrawable(this.getResources().getDrawable(
					MResource.getIdByName(this.getContext(), "drawable",
							"topbar_tab_background_selected")));
		} 
		
		mIsFirstInit = false;
	}
}
