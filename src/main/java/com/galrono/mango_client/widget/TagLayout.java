/*
 * Shows a list of tags as a grid with four equal cells per row, each cell holding a dot image and
 * a name coloured by whether the tag is enabled. bindItems must run first: it derives the cell
 * width from the screen width, replaces every child with a freshly inflated view, and stores the
 * width that onLayout later reads. onMeasure takes its own size straight from the parent's specs,
 * and onLayout places each child by its index.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.TagInfo;
import com.galrono.mango_client.utils.ScreenUtils;

import java.util.ArrayList;

public class TagLayout extends ViewGroup {

    private ArrayList<TagInfo> mTagList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;
    private int mScreenWidth;
    /**
     * Default cell width in pixels, used only until bindItems recomputes it.
     */
    private int mTagViewWidth = 50;

    /**
     * Cell height in pixels; no code here changes it, so every row has this height.
     */
    private int mTagViewHeight = 65;

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindItems(ArrayList<TagInfo> tagList) {
        mLayoutInflater = LayoutInflater.from(getContext());

        mScreenWidth = ScreenUtils.getScreenWidth();
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.item_padding20);
        // The usable width is split into four columns, so with a 1080 px screen and 40 px padding
        // each cell is (1080 - 80) / 4 = 250 px, and integer division drops any remainder.
        mTagViewWidth = (mScreenWidth - (padding * 2)) / 4;
        mTagList = tagList;
        // Clearing old children first means binding a new list replaces the tags rather than
        // appending to them.
        removeAllViews();

        int count = tagList.size();
        for (int i = 0; i < count; i++) {
            View tagView = mLayoutInflater.inflate(R.layout.view_tag_item, null);
            LinearLayout linearLayout = tagView.findViewById(R.id.ll_layout);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(mTagViewWidth, mTagViewHeight));
            ImageView ivDot = tagView.findViewById(R.id.iv_dot);
            TextView textView = tagView.findViewById(R.id.tv_name);
            textView.setText(tagList.get(i).getName());

            textView.setTextColor(tagList.get(i).getEnable() ? ContextCompat.getColor(getContext(), R.color.text_666666) :
                    ContextCompat.getColor(getContext(), R.color.text_d7d7d7));
            ivDot.setImageResource(tagList.get(i).getEnable() ? R.drawable.dot_orange : R.drawable.dot_grey);
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured against this view's own specs, not the cell size, and onLayout
        // ignores their measured size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays the tags out in a grid of four columns
        int lastRow = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int w = mTagViewWidth;
            int h = mTagViewHeight;
            int column = i % 4;
            // Child 5, for example, sits in column 1 of the second row, from x = w to x = 2w.
            child.layout(w * column, lastRow * h, w + w * column, h + lastRow * h);

            // The fourth cell ends the row, so the next child starts at column 0 one cell height
            // lower.
            if (column == 3) {
                lastRow += 1;
            }

        }
    }

}
