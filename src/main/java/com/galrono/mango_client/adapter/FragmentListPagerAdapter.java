/*
 * Backs a ViewPager with a caller-supplied list of fragments, serving each page by its index and
 * counting pages by the list size.
 */
package com.galrono.mango_client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * FragmentListPagerAdapter
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}


	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}


	/**
	 * The empty body skips the base class's detaching of the page's fragment, so fragments
	 * scrolled off screen stay attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}
}
