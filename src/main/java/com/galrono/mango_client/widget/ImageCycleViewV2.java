/*
 * Extends the banner carousel with a page counter in the bottom-right corner and a switch that
 * hides the dots. Its loadData takes a height instead of a width: it sets the height on the layout
 * params and passes 0 as the width, so the base class keeps its width. The counter is refreshed
 * through the overridden showPosition, which the base class calls on every page change.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galrono.mango_client.entity.HeadInfo;

import java.util.List;

/**
 * 图片轮播
 *
 * The banner carousel with a choice of bottom indicator, the dots or a page text such as "2/5".
 */
public class ImageCycleViewV2 extends ImageCycleView {

    private final TextView pageText;
    private boolean showBottomText;

    public ImageCycleViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageText = new TextView(context);
        pageText.setTextColor(Color.WHITE);
        pageText.setBackgroundColor(0x66000000);
        pageText.setPadding(dp(8), dp(2), dp(8), dp(2));
        pageText.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        params.rightMargin = params.bottomMargin = dp(10);
        addView(pageText, params);
    }

    public void setShowBottomText(boolean show) {
        showBottomText = show;
        // Refreshes from the current page right away, so the counter appears or hides without
        // waiting for the next page change.
        showPosition(viewPager.getCurrentItem());
    }

    public void setShowBottomDot(boolean show) {
        dotLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * @param height the banner's height in pixels; 0 or less keeps the layout's height
     */
    @Override
    public void loadData(boolean autoCycle, int height, List<HeadInfo> list, LoadImageCallBack callBack) {
        if (height > 0 && getLayoutParams() != null) {
            getLayoutParams().height = height;
        }
        super.loadData(autoCycle, 0, list, callBack);
    }

    @Override
    protected void showPosition(int position) {
        super.showPosition(position);
        // Shows the 1-based position over the total: position 1 of 5 banners reads "2/5".
        pageText.setText((position + 1) + "/" + banners.size());
        // With no banners the counter stays hidden even when it is turned on, so "1/0" is never
        // shown.
        pageText.setVisibility(showBottomText && banners.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
