/*
 * Supplies the row count, item lookup and row id that a BaseAdapter needs from a list of T, and
 * leaves getView to subclasses. Subclasses share the context, an inflater built from it, and the
 * list. Both constructors end in the two-argument one, so these three fields are always set
 * together.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView配置器基类
 *
 * The caller's list is kept by reference: callers change their own list and then call
 * notifyDataSetChanged().
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Built once from the constructor's context, so it lives as long as that context and is ready
     * for subclasses to inflate row layouts.
     */
    protected LayoutInflater mInflater;
    protected List<T> mList;

    public BaseListAdapter(Context context) {
        // Starts with an empty ArrayList, so getCount and getItem work before any data arrives,
        // until setList is passed null.
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Replaces the list without notifying; the caller notifies.
     */
    public void setList(List<T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView draws nothing rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed above a
        // row.
        return position;
    }
}
