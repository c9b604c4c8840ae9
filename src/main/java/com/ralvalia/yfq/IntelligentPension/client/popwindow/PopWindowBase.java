/*
 * Base for the app's popups: it inflates a layout into a focusable PopupWindow and can make
 * touches outside the window dismiss it. Subclasses call a constructor first and then look up
 * child views in mPopView, which is set by the time super returns. The show and dismiss wrappers
 * check isShowing, so repeated calls are no-ops.
 */
package com.ralvalia.yfq.IntelligentPension.client.popwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

public class PopWindowBase {

	protected Activity mActivity;
	protected PopupWindow mPopupWindow;
	protected View mPopView;
	

	/**
	 * Sizes the window to WRAP_CONTENT in both directions.
	 */
	public PopWindowBase(Activity context, int layoutId, boolean isDismissOnOutsideTouched) {
		mActivity = context;

		mPopView = LayoutInflater.from(mActivity).inflate(layoutId, null);
		mPopView.setFocusableInTouchMode(true);

		mPopupWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		
		if(isDismissOnOutsideTouched) {
			setDismissOnOutsideTouched();
		}
	}
	
	/**
	 * The w and h values go straight to PopupWindow; the subclasses pass -2, which equals
	 * LayoutParams.WRAP_CONTENT.
	 */
	public PopWindowBase(Activity context, int layoutId, int w, int h, boolean isDismissOnOutsideTouched) {
		mActivity = context;

		mPopView = LayoutInflater.from(mActivity).inflate(layoutId, null);
		mPopView.setFocusableInTouchMode(true);

		mPopupWindow = new PopupWindow(mPopView, w, h, true);
		mPopupWindow.setFocusable(true);
		
		if(isDismissOnOutsideTouched) {
			setDismissOnOutsideTouched();
		}
	}

	/**
	 * 设置点击外部时消失
	 */
	public void setDismissOnOutsideTouched() {

		if (mPopupWindow != null) {

			mPopupWindow.setTouchable(true);
			// A background drawable is set, even one wrapping no bitmap, so the window handles
			// touches outside itself and dismisses on them.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));
			mPopupWindow.setOutsideTouchable(true);
		}

	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	/**
	 * Uses the owning activity as context and shows the text for Toast.LENGTH_LONG.
	 */
	public void showToast(String content) {
		Toast.makeText(mActivity, content, Toast.LENGTH_LONG).show();
	}
}
