/*
 * A TextView styled in its constructor as a red oval with white centred text, where setTextBadge
 * is the single place that sets both the text and the visibility from a count.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 红点提示
 *
 * Shows a count in a red circle, and hides itself when the count is 0 or less.
 */
public class BadgeView extends TextView {

    /**
     * Only the two-argument constructor exists, which is the one layout inflation calls.
     */
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#FF5649"));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /**
     * For example 5 shows "5", 120 shows "99+".
     */
    public void setTextBadge(int count) {
        if (count > 0) {
            // Counts above 99 collapse to one fixed label, e.g. 99 shows "99" and 100 shows "99+".
            setText(count > 99 ? "99+" : String.valueOf(count));
            setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an empty badge takes no space in the layout.
            setVisibility(View.GONE);
        }
    }
}
