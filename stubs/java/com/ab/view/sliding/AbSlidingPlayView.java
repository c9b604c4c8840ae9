package com.ab.view.sliding;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for AndBase's AbSlidingPlayView (the AndBase library is not served by any registry):
 * a ViewPager over the views given to addView, with a row of indicator dots, that turns to the
 * next page every few seconds once startPlay is called.
 */
public class AbSlidingPlayView extends FrameLayout {

	/** Told the position of a page that was tapped. */
	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	/** Told the position of the page that is shown. */
	public interface AbOnChangeListener {
		void onChange(int position);
	}

	private static final long PLAY_DELAY = 5000;

	private final List<View> mPages = new ArrayList<View>();
	private final ViewPager mViewPager;
	private final LinearLayout mNavLayout;
	private final Handler mHandler = new Handler();
	private int mDisplayResId;
	private int mHideResId;
	private boolean mPlaying;
	private AbOnItemClickListener mOnItemClickListener;
	private AbOnChangeListener mOnChangeListener;

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private final Runnable mPlayNext = new Runnable() {
		@Override
		public void run() {
			if (mPlaying && mPages.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size(), true);
			}
			if (mPlaying) {
				mHandler.postDelayed(this, PLAY_DELAY);
			}
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		super.addView(mViewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
				if (mOnChangeListener != null) {
					mOnChangeListener.onChange(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mNavLayout = new LinearLayout(context);
		mNavLayout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = (int) (5 * getResources().getDisplayMetrics().density);
		mNavLayout.setPadding(pad, pad, pad, pad);
		super.addView(mNavLayout, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	/** Sets the images of the dot of the shown page and of the other pages. */
	public void setNavPageResources(int displayResId, int hideResId) {
		mDisplayResId = displayResId;
		mHideResId = hideResId;
		updateNav();
	}

	/** Places the dots along the bottom edge by the horizontal part of gravity. */
	public void setNavHorizontalGravity(int gravity) {
		LayoutParams lp = (LayoutParams) mNavLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		mNavLayout.setLayoutParams(lp);
	}

	/** Adds a page after those added before. */
	@Override
	public void addView(View child) {
		final int position = mPages.size();
		mPages.add(child);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(position);
				}
			}
		});
		mAdapter.notifyDataSetChanged();
		updateNav();
	}

	/** Turns the pages on by themselves until the view leaves the window. */
	public void startPlay() {
		mHandler.removeCallbacks(mPlayNext);
		mPlaying = true;
		mHandler.postDelayed(mPlayNext, PLAY_DELAY);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
		mOnChangeListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		mPlaying = false;
		mHandler.removeCallbacks(mPlayNext);
		super.onDetachedFromWindow();
	}

	private void updateNav() {
		mNavLayout.removeAllViews();
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < mPages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			int resId = i == current ? mDisplayResId : mHideResId;
			if (resId != 0) {
				dot.setImageResource(resId);
			}
			dot.setPadding(4, 0, 4, 0);
			mNavLayout.addView(dot);
		}
	}
}
