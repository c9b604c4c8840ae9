/*
 * Popup over a caller-given layout that always dismisses on outside touch, whatever flag is
 * passed.
 */
package com.ralvalia.yfq.IntelligentPension.client.popwindow;

import android.app.Activity;

public class ShowDateWindow extends PopWindowBase {

	public ShowDateWindow(Activity context, int layoutId, boolean isDismissOnOutsideTouched) {
		super(context, layoutId, true);
		
	}

}
