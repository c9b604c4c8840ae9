/*
 * Keeps one static Toast, built from the application context on first use so it holds on to no
 * Activity; later calls change its text and duration and show it again, and dismiss cancels it.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one showing instead of queuing behind
 * it.
 */
public class ToastUtil {

	private static Toast mToast = null;

	private ToastUtil() {
	}

	public static void showToast(Context context, String text, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		mToast.show();
	}

	public static void dismiss() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
