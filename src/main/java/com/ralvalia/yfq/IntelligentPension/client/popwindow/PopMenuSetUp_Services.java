/*
 * Builds a settings popup menu from a layout and wraps it in a focusable PopupWindow that callers
 * show, hide and query through guarded methods. The constructor inflates the view, attaches the
 * four entry click listeners, a Menu-key listener and the hint icon, then creates the window so
 * that touches outside it dismiss it. The listener fields are assigned by Java field initializers,
 * which run before the constructor body, so they are already non-null when attached. The window is
 * created once and reused: the show methods do nothing while it is visible, and dismiss does
 * nothing while it is hidden.
 */
package com.ralvalia.yfq.IntelligentPension.client.popwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;

/**
 * 设置页选中之后的弹窗
 */
public class PopMenuSetUp_Services {
	
	/**
	 * Hint icon inside the menu; isShowIcon toggles it between VISIBLE and GONE.
	 */
	ImageView smallIcon;
	/**
	 * Created once in the constructor and used by every method and key handler, so it is never
	 * null after construction.
	 */
	PopupWindow mPopupWindow;
	Activity mActivity;
	
	public PopMenuSetUp_Services(Activity activity) {
		mActivity = activity;
		
		// 源view
		View view = LayoutInflater.from(mActivity).inflate(R.layout.menu_service_setup_window, null);
		// Focus in touch mode lets the inflated view receive key events, which menuKeyListener
		// needs to see the Menu key.
		view.setFocusableInTouchMode(true);
		
		TextView bt1 = (TextView) view.findViewById(R.id.main_menu_update_userpw);
		// These listener fields are set before this body runs, because Java runs field
		// initializers before the constructor body.
		bt1.setOnClickListener(updateUserPwListener);

		TextView bt2 = (TextView) view.findViewById(R.id.main_menu_update_user_info);
		bt2.setOnClickListener(updateUserInfoListener);
		
		smallIcon = (ImageView) view.findViewById(R.id.about_us_hint);

		TextView bt3 = (TextView) view.findViewById(R.id.main_menu_about_us);
		bt3.setOnClickListener(aboutUsListener);

		TextView bt4 = (TextView) view.findViewById(R.id.main_menu_safe_exit);
		bt4.setOnClickListener(safeExitListener);
		
		// Only logs whether a user name is set; the menu content does not depend on it.
		if(User.getInstance().getmUserName() == null) {
			Log.d("PopMenuSetUp", "user name is null");
		} else {
			Log.d("PopMenuSetUp", "user name is not null");
		}
		
		// 点击menu时消失
		view.setOnKeyListener(menuKeyListener);

		// 新建弹窗
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		
		// 点空白处消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
	}
	
	/**
	 * Exposes the wrapped window so callers can set options this class does not cover.
	 */
	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}
	
	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}
	
	public void dismiss() {
		// Guarded so that calling dismiss on a hidden window is a no-op.
		if(isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// A second call while the window is visible is ignored, so an open popup is never moved or
		// shown twice.
		if(!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(parent, gravity, x, y);
		}
	}
	
	public void showAsDropDown(View view, int xoff, int yoff) {
		if(!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(view, xoff, yoff);
		}
	}
	
	/**
	 * 显示或隐藏关于我们的提示图标
	 * @param flag
	 */
	public void isShowIcon(boolean flag) {
		// GONE also frees the icon's layout space, whereas INVISIBLE would keep it.
		if(smallIcon != null) {
			if(flag) {
				smallIcon.setVisibility(View.VISIBLE);
			} else {
				smallIcon.setVisibility(View.GONE);
			}
			
		}
	}

	private OnClickListener deviceListListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mPopupWindow.dismiss();
		}
	};

	private OnClickListener updateUserPwListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private OnClickListener updateUserInfoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private OnClickListener aboutUsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private OnClickListener safeExitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Consumes only the Menu key's ACTION_DOWN, returning true even when the window is already
	 * hidden; the matching ACTION_UP and all other keys return false and pass on to other
	 * handlers.
	 */
	private OnKeyListener menuKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_MENU)) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				result = true;
			}
			return result;
		}
	};
}
