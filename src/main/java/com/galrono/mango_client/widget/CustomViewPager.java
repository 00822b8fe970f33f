/*
 * A ViewPager whose swiping can be switched off: while the flag is false both touch handlers
 * return false, so it neither takes drags from its children nor pages on touch. Both constructors
 * turn off overscroll effects.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true; setCurrentItem still changes pages while it is false.
     */
    private boolean isCanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
