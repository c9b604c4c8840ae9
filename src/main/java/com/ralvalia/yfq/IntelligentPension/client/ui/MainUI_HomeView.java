/*
 * Builds the home tab: banner pages, the category list below them, and a timer that turns the
 * banner. One Runnable, loop, re-posts itself through handler every LOOP_DELAY ms until stopLoop
 * removes it. startLoop and stopLoop let the activity pause it. InitView must run before
 * startLoop, because loop reads vp_banner, which InitView sets.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页扩展 (role 1): a picture banner that turns to its next picture every LOOP_DELAY ms while the
 * home page is the one showing (startLoop / stopLoop); a tap on a picture goes to 品质服务 through
 * the bottom button. Below it, the service packages (MainUI_CategoryView).
 */
public class MainUI_HomeView {

	static final long LOOP_DELAY = 3000;
	private static final int[] BANNERS = {R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4};

	private View view_home;
	private MainActivity activity;
	private RadioButton btn_category;
	private ViewPager mPager;
	private ViewPager vp_banner;
	/**
	 * Created with the constructing thread's looper, so loop runs on that thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			// Turns only while the home page (pager item 0) is the one on screen.
			if (mPager.getCurrentItem() == 0 && vp_banner.getAdapter() != null) {
				// Wraps around at the end: with four banners, item 3 goes to 0.
				vp_banner.setCurrentItem((vp_banner.getCurrentItem() + 1) % BANNERS.length);
			}
			// Re-posted even when nothing turned, so the loop keeps running while another page is
			// showing.
			handler.postDelayed(this, LOOP_DELAY);
		}
	};

	public MainUI_HomeView(View view_home, MainActivity activity, RadioButton btn_category, ViewPager mPager) {
		this.view_home = view_home;
		this.activity = activity;
		this.btn_category = btn_category;
		this.mPager = mPager;
	}

	public void InitView() {
		final List<View> pages = new ArrayList<View>();
		for (int resId : BANNERS) {
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(resId);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking the bottom button is what switches to the service page.
					btn_category.setChecked(true);
				}
			});
			pages.add(image);
		}
		vp_banner = (ViewPager) view_home.findViewById(R.id.vp_home_banner);
		// The four pages are created once and reused: instantiateItem adds the same view, and
		// destroyItem removes it again.
		vp_banner.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its view, so identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}
		});
		new MainUI_CategoryView(view_home, activity).InitView();
		// The first turn comes LOOP_DELAY ms after setup, not at once.
		startLoop();
	}

	/** (Re)starts the banner loop; calling it again does not add a second loop. */
	public void startLoop() {
		handler.removeCallbacks(loop);
		handler.postDelayed(loop, LOOP_DELAY);
	}

	public void stopLoop() {
		// Removes any pending turn; since loop only re-posts while running, this ends it.
		handler.removeCallbacks(loop);
	}
}
