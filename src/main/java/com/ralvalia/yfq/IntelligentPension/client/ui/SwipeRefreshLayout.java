/*
 * Turns a downward drag on one child into a pull-to-refresh gesture and sizes that child to fill
 * the padded area. Touches go first through onInterceptTouchEvent, which claims the gesture once
 * the finger moves down past the touch slop. They then reach onTouchEvent, which tracks the pull
 * and either starts a refresh or springs back on release. The touch handlers and draw share mPull
 * and mRefreshing, and draw paints the bar over the child after the normal drawing. While
 * mRefreshing is true, every touch is left to the child.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新: holds one scrolling child. Pulling down while the child is at its top moves it down
 * and fills a bar at the top; once the pull passes mDistanceToTriggerSync the layout starts
 * refreshing (the bar shows the four scheme colours) and tells the OnRefreshListener, until
 * setRefreshing(false).
 */
public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float MAX_SWIPE_DISTANCE_FACTOR = .6f;
	private static final int REFRESH_TRIGGER_DISTANCE = 120;

	private View mTarget;
	private OnRefreshListener mListener;
	private boolean mRefreshing = false;
	/** Pull distance in px that starts a refresh; -1 until the parent's height is known. */
	private float mDistanceToTriggerSync = -1;
	/**
	 * Y of the last ACTION_DOWN. It is also set in onInterceptTouchEvent, because when the child
	 * takes the down, onTouchEvent never sees it.
	 */
	private float mDownY;
	/**
	 * The pull as a fraction of mDistanceToTriggerSync: 0 at rest, nearing 1 just before a refresh
	 * starts. It sets the width of the pull bar.
	 */
	private float mPull;
	private boolean mBeingDragged;
	private final int mTouchSlop;
	/**
	 * 4 dp in pixels, for example 12 px at density 3.
	 */
	private final int mBarHeight;
	private final Paint mPaint = new Paint();
	/**
	 * Default colours until setColorScheme replaces them. draw uses mColors[0] alone for the pull
	 * bar.
	 */
	private int[] mColors = {0xB3000000, 0x80000000, 0x4D000000, 0x1A000000};

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the framework call draw on this ViewGroup, so the bar is painted.
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBarHeight = (int) (4 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Shows or stops the refresh bar; does not call the listener. */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		// Clearing mPull keeps the pull bar from coming back once a refresh is turned off.
		mPull = 0;
		invalidate();
	}

	/** The four colours (resource ids) of the refresh bar. */
	public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		mColors = new int[] {getResources().getColor(colorRes1), getResources().getColor(colorRes2),
				getResources().getColor(colorRes3), getResources().getColor(colorRes4)};
		invalidate();
	}

	private void ensureTarget() {
		if (mTarget == null && getChildCount() > 0) {
			mTarget = getChildAt(0);
		}
		// Computed once, and only after the parent has a height. For example, a 1000 px parent at
		// density 2 gives min(600, 240) = 240 px, and a 300 px parent gives min(180, 240) = 180
		// px.
		if (mDistanceToTriggerSync == -1 && getParent() != null && ((View) getParent()).getHeight() > 0) {
			mDistanceToTriggerSync = Math.min(((View) getParent()).getHeight() * MAX_SWIPE_DISTANCE_FACTOR,
					REFRESH_TRIGGER_DISTANCE * getResources().getDisplayMetrics().density);
		}
	}

	private boolean canChildScrollUp() {
		// canScrollVertically(-1) is true while the child can still scroll up, that is, while it
		// is not at its top; the pull only starts at the top.
		return mTarget != null && mTarget.canScrollVertically(-1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureTarget();
		if (mTarget != null) {
			// The child gets exactly the padded width and height, whatever it asks for.
			mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ensureTarget();
		if (mTarget != null) {
			mTarget.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ensureTarget();
		// When disabled, refreshing, or the child is not at its top, the event is left to the
		// child.
		if (!isEnabled() || mRefreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mDownY > mTouchSlop) {
				mBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child, which then receives
		// ACTION_CANCEL.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ensureTarget();
		if (!isEnabled() || mRefreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Returning true on the down keeps the later moves coming here when no child took the
			// down.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop) {
				mBeingDragged = true;
			}
			if (mBeingDragged && mTarget != null) {
				// With a 240 px trigger, dy 120 gives mPull 0.5 and moves the content down 60 px;
				// dy 250 starts the refresh. While the trigger is still -1, mPull stays 0 and no
				// refresh can start.
				if (mDistanceToTriggerSync > 0 && dy > mDistanceToTriggerSync) {
					startRefresh();
				} else {
					mPull = mDistanceToTriggerSync > 0 ? dy / mDistanceToTriggerSync : 0;
					// The content follows the finger at half the speed.
					mTarget.setTranslationY(dy / 2);
					invalidate();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing below the trigger only springs the content back; no refresh starts.
			reset();
			return false;
		}
		return true;
	}

	private void reset() {
		mBeingDragged = false;
		mPull = 0;
		if (mTarget != null) {
			mTarget.setTranslationY(0);
		}
		invalidate();
	}

	private void startRefresh() {
		// reset clears the translation first, so the content is back at the top while the refresh
		// bar shows.
		reset();
		setRefreshing(true);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int width = getWidth();
		if (mRefreshing) {
			for (int i = 0; i < mColors.length; i++) {
				mPaint.setColor(mColors[i]);
				// Integer division splits the width evenly; at 1080 px the four parts run 0–270,
				// 270–540, 540–810 and 810–1080.
				canvas.drawRect(width * i / mColors.length, 0, width * (i + 1) / mColors.length, mBarHeight, mPaint);
			}
		} else if (mPull > 0) {
			mPaint.setColor(mColors[0]);
			// The bar grows out from the centre. At mPull 0.5 and width 1080, half is 270, so it
			// runs from 270 to 810; it is capped at the full width.
			float half = width * Math.min(1f, mPull) / 2;
			canvas.drawRect(width / 2f - half, 0, width / 2f + half, mBarHeight, mPaint);
		}
	}
}
