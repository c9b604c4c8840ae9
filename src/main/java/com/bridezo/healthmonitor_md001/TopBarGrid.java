/*
 * GridView that swallows move events, so a drag neither scrolls the grid nor reaches its items;
 * down and up events are passed to GridView as usual.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TopBarGrid extends GridView {

	public TopBarGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopBarGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopBarGrid(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Returning true without calling super drops the event while reporting it as handled.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return super.dispatchTouchEvent(ev);
	}
}
