/*
 * Shows a fixed list of fragments as pages.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments, in list order.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The list is held as given, not copied; getCount reads its size on each call.
	 */
	private List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The position indexes the list directly.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
