/*
 * Scroll listener that asks its subclass for the next page when a list scrolled downward reaches
 * its last item.
 */
package com.galrono.mango_client.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView滑动监听
 *
 * onLoadMore is called when a downward scroll shows the last item.
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // dy > 0 ignores upward scrolls; layout managers outside the LinearLayoutManager family
        // never trigger a load.
        if (dy > 0 && layoutManager instanceof LinearLayoutManager) {
            int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // Every further downward scroll event while the last item is visible calls onLoadMore
            // again, so implementations must ignore calls made while a load is running.
            if (lastVisible == layoutManager.getItemCount() - 1) {
                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();
}
