/*
 * Base adapter for RecyclerView lists that always appends one footer row after the data items. The
 * footer row shows load-more progress, a no-more-data note or a network-error note. getItemCount
 * adds one to the item count, and getItemViewType marks the last position as type 2 (footer) and
 * every other position as type 1. onCreateViewHolder sends type 1 to the subclass's
 * createItemViewHolder and builds the footer itself, keeping a reference so setFooterState can
 * update it later. Subclasses supply the item holder and an optional entry animation.
 * startItemAnimation plays that animation once per position as the list grows.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.utils.ScreenUtils;

import java.util.List;

/**
 * BaseRecyclerView配置器类
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    protected Context context;
    /**
     * Starts as Normal, which hides the footer view in updateState.
     */
    protected FooterState footerState = FooterState.Normal;
    protected LayoutInflater inflater;
    private final Object lock = new Object();

    public enum FooterState {
        Normal, Loading, NoMoreData, NetWorkError
    }

    public BaseRecyclerViewAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    protected Animation itemAnimation;
    /**
     * Highest position already animated. Starting at -1 lets position 0 animate. Later, only
     * positions beyond this value animate: after 0 to 4 have played, rebinding 3 while scrolling
     * back does nothing, but 5 does.
     */
    private int lastAnimatedPosition = -1;

    protected void startItemAnimation(View itemView, int position) {
        if (position > lastAnimatedPosition) {
            // The animation is created lazily on first use. If the subclass returns null, nothing
            // plays and lastAnimatedPosition stays unchanged, so creation is retried on the next
            // call.
            if (itemAnimation == null)
                itemAnimation = createItemAnimation();
            if (itemAnimation != null) {
                // Clearing first stops any animation still running on a recycled view before the
                // shared animation restarts on it.
                itemView.clearAnimation();
                itemView.startAnimation(itemAnimation);
                lastAnimatedPosition = position;
            }
        }
    }

    /**
     * OnItemClickListener配置器
     */
    protected OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View item, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 is a data row and type 2 is the footer, matching getItemViewType. Any other type
        // would return a null holder.
        if (viewType == 1) {
            holder = createItemViewHolder(parent, viewType);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.foot_loadding, parent, false);
            footerHolder = new FooterViewHolder(view);
            holder = footerHolder;
        }
        return holder;
    }

    /**
     * Assigned only when onCreateViewHolder builds the footer row; until then only the state is kept.
     */
    protected FooterViewHolder footerHolder;

    /**
     * The state is always stored, so getFooterState reflects it. The visible footer is updated
     * immediately only if its holder already exists.
     */
    public void setFooterState(FooterState state) {
        this.footerState = state;
        if (footerHolder != null)
            footerHolder.updateState(state);
    }

    public FooterState getFooterState() {
        return footerState;
    }
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private ProgressBar progressBar;
        private TextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            progressBar = itemView.findViewById(R.id.sng_foot_loading_progress1);
            // Adds equal top and bottom padding, scaled from 25 units by ScreenUtils for the
            // current screen.
            itemView.setPadding(0, (int) ScreenUtils.scaleHeight(context, 25), 0, (int) ScreenUtils.scaleHeight(context, 25));
            textView = itemView.findViewById(R.id.sng_foot_loading_tv1);
        }

        /**
         * Normal hides the whole footer. Loading shows the spinner but leaves the text as it was.
         * NoMoreData and NetWorkError hide the spinner (INVISIBLE, keeping its space) and set the
         * matching message.
         */
        public void updateState(FooterState state) {
            if (state == FooterState.Normal) {
                view.setVisibility(View.GONE);
            } else if (state == FooterState.Loading) {
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (state == FooterState.NoMoreData) {
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                textView.setText("无更多数据!");
            } else if (state == FooterState.NetWorkError) {
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                textView.setText("网络错误!");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty list still reports one row: the footer alone.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, the count is 4, so position 3 is the footer (type 2) and positions 0 to 2
        // are items (type 1).
        return position == getItemCount() - 1 ? 2 : 1;
    }

    /**
     * Called only for view type 1. The returned holder is later bound by the subclass's
     * onBindViewHolder.
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, int viewType);

    /**
     * May return null to disable the item entry animation; startItemAnimation then plays nothing.
     */
    public abstract Animation createItemAnimation();
}
