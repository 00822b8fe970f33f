/*
 * A ListView that loads paged data through a footer holding a progress bar and a status text, in
 * one of two modes. In scroll mode, onScroll fires OnLoadMoreListener with currentPage when the
 * user scrolls the last item into view; the caller then reports back through onLoadMoreComplete,
 * onLoadMoreError or one of the no-data/no-network methods. In tap mode, setting
 * OnLoadMoreListener2 turns the footer into a "tap to load more" button, and the caller reports
 * back through onLoadMoreComplete2. Both modes share currentPage and hasMore, which reset()
 * restores.
 */
package com.galrono.mango_client.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.utils.ScreenUtils;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private LayoutInflater mInflater;

    /**
     * 底部布局
     */
    private LinearLayout mFooterView;

    /**
     * 底部进度条
     */
    private ProgressBar mProgressBarLoadMore;
    /**
     * Status line inside the footer: blank while idle, and otherwise shows loading, error,
     * tap-to-load or end-of-data text.
     */
    private TextView infoTv;

    /**
     * 当前第几页
     */
    private int currentPage;
    /**
     * Also a one-shot latch: it turns false as soon as a load fires, so the many onScroll calls in
     * one fling start only one request. Only onLoadMoreComplete(true), onLoadMoreComplete2(true)
     * and reset() set it true again.
     */
    private boolean hasMore;//用以标志是否存在更多的数据

    /**
     * 滚动状态
     */
    private int mCurrentScrollState;

    /**
     * 滚动接口
     */
    private OnScrollListener mOnScrollListener;

    /**
     * 加载更多接口
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * When non-null, the footer acts as a tap-to-load button instead of loading on scroll.
     */
    private OnLoadMoreListener2 mOnLoadMoreListener2;


    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated against this list with attachToRoot false, so it gets list layout params but is
        // attached only by the addFooterView call below.
        mFooterView = (LinearLayout) mInflater.inflate(
                R.layout.foot_loadding, this, false);
        // Default spacing of 15 above and 20 below, scaled by ScreenUtils.scaleHeight;
        // setPadding(Context, int, int) replaces it.
        mFooterView.setPadding(0, (int) ScreenUtils.scaleHeight(context, 15), 0, (int) ScreenUtils.scaleHeight(context, 20));
        mProgressBarLoadMore = mFooterView
                .findViewById(R.id.sng_foot_loading_progress1);
        mProgressBarLoadMore.setVisibility(View.INVISIBLE);
        infoTv = mFooterView.findViewById(R.id.sng_foot_loading_tv1);
        infoTv.setText(null);
        // Added with no data and isSelectable false, so the footer never counts as a selectable
        // list item; its own OnClickListener still receives taps.
        this.addFooterView(mFooterView, null, false);
        // The caller is expected to load page 1 itself, so the first load-more asks for page 2.
        currentPage = 2;
        hasMore = true;

        // Must go to super: the override below only stores the external listener, so calling it
        // would never register this view with the list.
        super.setOnScrollListener(this);
    }

    /**
     * Inflates resId against this list without attaching it, adds it as a header and returns it so
     * the caller can find child views.
     */
    public View addHeaderView(int resId) {
        View view = mInflater.inflate(resId, this, false);
        addHeaderView(view);
        return view;
    }


    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Not an override of View.setPadding: both values pass through ScreenUtils.scaleHeight and
     * apply only to the footer, with zero horizontal padding.
     */
    public void setPadding(Context context, int topPadding, int bottomPadding) {
        mFooterView.setPadding(0, (int) ScreenUtils.scaleHeight(context, topPadding), 0, (int) ScreenUtils.scaleHeight(context, bottomPadding));
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored only for forwarding: onScroll and onScrollStateChanged pass each event on to it
        // after, or before, this view's own handling.
        mOnScrollListener = l;
    }

    /**
     * 设置加载更多监听
     *
     * @param onLoadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        // Clearing the listener also removes the footer and drops hasMore, so scrolling can no
        // longer start a load.
        if (onLoadMoreListener == null) {
            removeFootView();
        }
    }

    public void setOnLoadMoreListener2(OnLoadMoreListener2 onLoadMoreListener2) {
        mOnLoadMoreListener2 = onLoadMoreListener2;
        // Puts the footer into its tap-to-load state right away; a null listener removes the
        // footer instead.
        if (mOnLoadMoreListener2 != null) {
            clickMore();
        } else {
            removeFootView();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mOnLoadMoreListener != null) {
            //根据加载的数据量是否可滚动一页数据来判断是否隐藏进度条
            if (visibleItemCount == totalItemCount) {
                mProgressBarLoadMore.setVisibility(View.GONE);
                return;
            }
            // 判断是否滚动到底部
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            // The non-idle check lets only real scrolling trigger a load, not onScroll calls made
            // while the list is at rest, such as after layout.
            if (hasMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE) {
                mProgressBarLoadMore.setVisibility(View.VISIBLE);
                hasMore = false;
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept for the idle check in onScroll; the external listener is notified afterwards.
        mCurrentScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            // onLoading clears any footer click listener first, so a retry tap cannot fire a
            // second request while this one runs.
            onLoading();
            mOnLoadMoreListener.onLoadMore(currentPage);
        }
    }

    /**
     * Tap-mode counterpart of onLoadMore, reached only from the footer click set up in clickMore.
     */
    private void onLoadMore2() {
        if (mOnLoadMoreListener2 != null) {
            onLoading();
            mOnLoadMoreListener2.onLoadMore(currentPage);
        }
    }

    /**
     * Drops any earlier footer click action before showing the tap prompt; clickMore then installs
     * the new one.
     */
    private void onClickPrepare() {
        mFooterView.setOnClickListener(null);
        mProgressBarLoadMore.setVisibility(View.GONE);
        infoTv.setText("点击加载更多");
    }

    private void onLoading() {
        mFooterView.setOnClickListener(null);
        mProgressBarLoadMore.setVisibility(View.VISIBLE);
        infoTv.setText(R.string.loading);
    }

    /**
     * A tap loads only while hasMore is true and clears it at once, so repeated taps during a
     * request do nothing.
     */
    private void clickMore() {
        onClickPrepare();
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMore) {
                    hasMore = false;
                    onLoadMore2();
                }
            }
        });
    }

    /**
     * Returns to page 2 with loading re-enabled and blank text. The footer is re-added only when
     * the list currently has no footers at all, which is the case after removeFootView.
     */
    public void reset() {
        currentPage = 2;
        hasMore = true;
        infoTv.setText(null);
        if (this.getFooterViewsCount() == 0) {
            this.addFooterView(mFooterView, null, false);
        }
    }

    /**
     * 加载更多出错，点击底部重试
     */
    public void onLoadMoreError() {
        // hasMore stays false, so scrolling will not retry. A footer tap calls onLoadMore again
        // with the same, unincremented currentPage, and that call does nothing unless an
        // OnLoadMoreListener is set.
        mProgressBarLoadMore.setVisibility(View.GONE);
        infoTv.setText("加载错误");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMore();
            }
        });
    }

    public void onLoadMoreNoData() {
        // Keeps the footer but disables further loads until reset() is called.
        hasMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
        infoTv.setText("无更多数据");
    }

    /**
     * Unlike the no-argument version, it leaves hasMore unchanged. The 13sp text size stays in
     * effect for every later status text.
     */
    public void onLoadMoreNoData(String msg) {
        mProgressBarLoadMore.setVisibility(View.GONE);
        infoTv.setText(msg);
        infoTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * Leaves hasMore as it is and sets no retry action.
     */
    public void onLoadMoreNoNetwork() {
        mProgressBarLoadMore.setVisibility(View.GONE);
        infoTv.setText("无可用网络!");
    }

    /**
     * With more data, the page advances and loading is re-enabled; for example, page 2 completing
     * makes the next request page 3. Without more data, the footer is removed entirely.
     */
    public void onLoadMoreComplete(boolean hasMoreData) {
        hasMore = hasMoreData;
        mFooterView.setOnClickListener(null);
        mProgressBarLoadMore.setVisibility(View.GONE);
        if (hasMoreData) {
            currentPage++;
            infoTv.setText("");
        } else {
            removeFootView();
        }
    }

    /**
     * In tap-to-load mode, more data advances the page number and returns the footer to "tap to
     * load more". Otherwise it shows the completion text, and a tap scrolls back to the top.
     */
    public void onLoadMoreComplete2(boolean hasMoreData) {
        hasMore = hasMoreData;
        mProgressBarLoadMore.setVisibility(View.GONE);
        if (hasMoreData) {
            currentPage++;
            clickMore();
        } else {
            infoTv.setText(R.string.load_complete);

            mFooterView.setOnClickListener(new OnClickListener() {
                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // Up to API 11 the list jumps with setSelection; newer versions smooth-scroll
                    // to position 0 with zero offset over 50 ms.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                        setSelection(0);
                    } else {
                        smoothScrollToPositionFromTop(0, 0, 50);
                    }
                }
            });
        }
    }

    /**
     * Drops hasMore along with the footer, so onScroll and footer taps stop loading until reset()
     * re-adds it.
     */
    public void removeFootView() {
        hasMore = false;
        removeFooterView(mFooterView);
    }

    /**
     * 加载更多监听
     */
    public interface OnLoadMoreListener {
        /**
         * Receives the page to fetch, starting at 2 and rising by one on each successful
         * completion that reports more data.
         */
        public void onLoadMore(int pageNum);
    }

    public interface OnLoadMoreListener2 {
        public void onLoadMore(int pageNum);
    }

    /**
     * Exposes the footer itself, for example for further styling by the caller.
     */
    public LinearLayout getFooterView() {
        return mFooterView;
    }
}
