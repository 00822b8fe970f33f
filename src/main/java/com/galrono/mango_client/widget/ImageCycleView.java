/*
 * Shows a list of banners as swipeable pages in a ViewPager, with a row of dots along the bottom
 * edge. loadData is the entry point: it copies the banners, asks the caller's callback for one
 * ImageView per banner, adds a dot for each and installs a fresh adapter. The adapter hands out
 * the stored ImageViews themselves. Page changes, from a swipe or the timer, come back through
 * showPosition to recolour the dots. Auto turning is a single self-reposting Runnable, started
 * only while attached to a window and cancelled on every reload and detach.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrono.mango_client.entity.HeadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播
 *
 * One page per banner, with a dot for each page at the bottom. The caller builds each page's image
 * through LoadImageCallBack, and a tap on a page reports its banner.
 */
public class ImageCycleView extends FrameLayout {

    // 自动轮播间隔
    private static final long CYCLE_DELAY = 3000;

    protected ViewPager viewPager;
    protected LinearLayout dotLayout;
    /**
     * Protected so subclasses can read the count. It holds its own copy of the list passed to
     * loadData, so later changes to the caller's list are not seen.
     */
    protected final List<HeadInfo> banners = new ArrayList<>();
    /**
     * Parallel to banners: index i holds the view built for banner i, and the adapter serves pages
     * straight from this list.
     */
    private final List<ImageView> pageViews = new ArrayList<>();
    private OnPageClickListener pageClickListener;
    private boolean autoCycle;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nowhere to turn, but the task still reposts itself.
            // The modulo wraps the last page back to the first: with 3 pages, item 2 goes to (2 +
            // 1) % 3 = 0.
            if (pageViews.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageViews.size());
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
    }

    /**
     * @param autoCycle true turns the pages every 3 seconds
     * @param width     the banner's width in pixels; 0 or less keeps the layout's width
     */
    public void loadData(boolean autoCycle, int width, List<HeadInfo> list, LoadImageCallBack callBack) {
        this.autoCycle = autoCycle;
        // Cancels any pending turn before rebuilding, so the old timer cannot move a pager whose
        // pages are being replaced. startCycle at the end posts a new one if it is needed.
        removeCallbacks(cycleTask);
        if (width > 0 && getLayoutParams() != null) {
            getLayoutParams().width = width;
            requestLayout();
        }
        banners.clear();
        banners.addAll(list);
        pageViews.clear();
        dotLayout.removeAllViews();
        // The callback runs once per banner, in list order. Each click listener captures its own
        // banner object, so a tap reports that page's banner without looking up an index.
        for (final HeadInfo banner : banners) {
            ImageView image = callBack.loadAndDisplay(banner);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pageClickListener != null) {
                        pageClickListener.onClick(view, banner);
                    }
                }
            });
            pageViews.add(image);
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            dotLayout.addView(dot, params);
        }
        // A new adapter makes the pager ask for its pages again from the rebuilt pageViews list.
        viewPager.setAdapter(new CyclePagerAdapter());
        // Marks the first page directly. With an empty list there are no dots, so nothing changes.
        showPosition(0);
        startCycle();
    }

    /**
     * Marks the page shown, 0-based; V2 also updates its page text here.
     */
    protected void showPosition(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each call builds new drawables. A position outside 0 to count - 1 leaves every dot
            // in the dimmer colour.
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dotLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private void startCycle() {
        // Without a window token the view is not attached, so starting is left to
        // onAttachedToWindow. Empty and single-page lists never start the timer.
        if (autoCycle && pageViews.size() > 1 && getWindowToken() != null) {
            postDelayed(cycleTask, CYCLE_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps only one task pending if the view is attached again while one is
        // still posted.
        removeCallbacks(cycleTask);
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    protected int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, dp(3) = (int)
        // (4.5 + 0.5) = 5 and dp(6) = (int) (9 + 0.5) = 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity match works because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the same ImageView objects every time, not copies. destroyItem must remove
            // a page from the container before the pager can add it again, because a view can have
            // only one parent.
            ImageView image = pageViews.get(position);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnPageClickListener {
        void onClick(View view, HeadInfo banner);
    }

    public interface LoadImageCallBack {
        ImageView loadAndDisplay(HeadInfo banner);
    }
}
