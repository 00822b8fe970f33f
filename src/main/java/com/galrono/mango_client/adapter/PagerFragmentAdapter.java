/*
 * Supplies a fixed set of fragments and their page titles to a pager, taking the page count from
 * the fragment list.
 */
package com.galrono.mango_client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public PagerFragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments,String[] titles) {
        super(fragmentManager);
        // The fragments are copied into the adapter's own list, so later changes to the caller's
        // list do not alter the pages. titles is kept by reference and needs at least as many
        // entries as there are fragments.
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.titles = titles;
    }

    public int getCount() {
        return fragments.size();
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
