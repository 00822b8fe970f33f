/*
 * Shows each view in a fixed list as one ViewPager page. instantiateItem adds the view at that
 * position to the container and returns that view as the page key. That is why isViewFromObject is
 * an identity check and destroyItem removes the same view.
 */
package com.galrono.mango_client.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页配置器
 *
 * One page per view of the given list.
 */
public class GuidePagerAdapter extends PagerAdapter {

    private final List<View> pageViews;

    public GuidePagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        // A view can have only one parent, so it must have been removed in destroyItem before the
        // pager asks to add it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
