/*
 * Builds a five-page pager for the night hint screen, where each page is a NightHintFragment told
 * its position through an "index" argument, and keeps the host activity's tab strip in step with
 * the selected page. Call init before the getters, because init is the only place the fragment
 * list and pager are filled.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.NightHintActivity;
import com.ralvalia.yfq.IntelligentPension.client.fragment.NightHintFragment;

import java.util.ArrayList;
import java.util.List;

public class NightHintViewPagerHelper {
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private Activity activity;
	public NightHintViewPagerHelper(Activity activity){
		this.activity = activity;
	}
	public void init() {
		// With any other host, init does nothing and fragments and viewPager stay null.
		if (activity instanceof NightHintActivity) {
			fragments = new ArrayList<Fragment>();
			fragments.add(getFragment( 0));
			fragments.add(getFragment( 1));
			fragments.add(getFragment( 2));
			fragments.add(getFragment( 3));
			fragments.add(getFragment( 4));
			viewPager = (ViewPager) activity.findViewById(R.id.night_hint_view_pager);
			viewPager.setAdapter(new FragmentViewPagerAdapter(((NightHintActivity)activity).getSupportFragmentManager(), fragments));
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int id) {
					// Each page change selects the tab at the same position and hides the loading
					// progress.
					if(activity instanceof NightHintActivity){
						((NightHintActivity)activity).getTab().selectItem(id);
						((NightHintActivity)activity).isShowLoadingProgress(false);
					}
				}
				
			});
		}
	}
	/**
	 * Each call makes a new fragment, and the bundled index is its page position from 0 to 4.
	 */
	private Fragment getFragment(int index) 
	{
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		Fragment fragment = new NightHintFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	public ViewPager getViewPager() {
		return viewPager;
	}
	/**
	 * The id is a page position, and anything outside 0 to 4 makes the list throw
	 * IndexOutOfBoundsException.
	 */
	public Fragment getFragmentBuyId(int id) {
		return fragments.get(id);
	}

	public int getVpHeight() {
		return viewPager.getHeight();
	}
}
