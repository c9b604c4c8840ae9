package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served by any registry): a menu view that lies behind
 * the content view. Showing the menu slides the content to the right until behindOffset px of it
 * are left at the right edge; a tap on that strip, a swipe to the left or Back (see
 * SlidingFragmentActivity) hides it again. In TOUCHMODE_FULLSCREEN a swipe to the right anywhere
 * on the content shows it.
 */
public class SlidingMenu extends FrameLayout {

	/** The menu lies at the left edge, the only place this stand-in lays it out. */
	public static final int LEFT = 0;

	/** A swipe anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** The content takes no swipe to open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private int mTouchModeAbove = TOUCHMODE_NONE;
	private int mBehindOffset;
	private boolean mMenuShowing;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyState();
	}

	/** Puts view in place of the content. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts view in place of the menu. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The library has no such method and hands out the content view itself through getContent.
	 */
	public FrameLayout getContentFrame() {
		return mAbove;
	}

	public FrameLayout getMenuFrame() {
		return mBehind;
	}

	/** The menu is laid out at the left edge, the one mode the callers set. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** Sets how many px of the content stay in sight while the menu shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.rightMargin = offset;
		mBehind.setLayoutParams(lp);
		applyState();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * The content jumps into place at once, while the library's showMenu slides it over with an
	 * animation.
	 */
	public void showMenu() {
		mMenuShowing = true;
		applyState();
	}

	public void showContent() {
		mMenuShowing = false;
		applyState();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void applyState() {
		mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		mAbove.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyState();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// the strip of content beside the open menu takes the touch that closes it
			return mMenuShowing && mDownX >= getWidth() - mBehindOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			boolean horizontal = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
			return horizontal && (mMenuShowing ? dx < 0 : dx > 0 && mTouchModeAbove == TOUCHMODE_FULLSCREEN);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The content never follows the finger, and the state switches only when the finger lifts,
		// while the library drags the content along during the swipe.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (mMenuShowing && dx <= mTouchSlop) {
				showContent();
			} else if (!mMenuShowing && dx > mTouchSlop && mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
				showMenu();
			}
		}
		return true;
	}
}
