/*
 * Builds a centered Android toast for a message, or returns null when it has no context or no
 * text.
 */
package com.ralvalia.yfq.IntelligentPension.client.globle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ShowToast {

	private Context context;

	public ShowToast(Context context) {
		this.context = context;
	}

	@SuppressLint("ShowToast")
	public Toast getToast(String warnString) {
		if (context == null || warnString == null || warnString.equals("")) {
			return null;
		}
		// The toast is created and centered but not shown; showing it is left to the caller.
		Toast toast = Toast.makeText(context, warnString, 2 * 1000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

}
