/*
 * Builds its background in code as a rounded state list. The list is rebuilt from the stored
 * colours and border width whenever either changes. Keeping the normal and pressed pair lets a
 * switch between filled and outlined reuse the same colours. The text colours are separate and set
 * as a ColorStateList.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 状态按钮
 *
 * A rounded button whose fill (or outline) and text colours are set in code, each with a normal and
 * a pressed colour.
 */
public class StyleButton extends Button {

    private int bgNormalColor = Color.TRANSPARENT;
    private int bgPressedColor = Color.TRANSPARENT;
    // 0 means filled; otherwise only an outline of this width in pixels is drawn.
    private int borderWidth = 0;

    public StyleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The shape drawn here has no inset: the default button background's top and bottom padding would clip the text.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
    }

    /**
     * A filled background; it also drops an outline set earlier by buildborder.
     */
    public void setBgNormalPressedcolor(int normalColor, int pressedColor) {
        bgNormalColor = normalColor;
        bgPressedColor = pressedColor;
        borderWidth = 0;
        buildBackground();
    }

    public void setTextNormalPressedcolor(int normalColor, int pressedColor) {
        // The pressed entry must come first. The empty state set matches every state, so if it
        // were first it would win even while pressed.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedColor, normalColor}));
    }

    /**
     * Turns the background into an outline of the background colours, width in pixels.
     */
    public void buildborder(int width) {
        // Uses the colours set by setBgNormalPressedcolor. Before any are set both are
        // transparent, so the outline does not show.
        borderWidth = width;
        buildBackground();
    }

    public void clearBg() {
        // Replaces the state list but keeps the stored colours and width. A later buildborder or
        // colour call brings the rounded shape back.
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void buildBackground() {
        StateListDrawable background = new StateListDrawable();
        // As with the text colours, the pressed state goes first, because the empty state matches
        // everything.
        background.addState(new int[]{android.R.attr.state_pressed}, createShape(bgPressedColor));
        background.addState(new int[]{}, createShape(bgNormalColor));
        setBackgroundDrawable(background);
    }

    private GradientDrawable createShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        // The 4dp radius converted to pixels, for example 8 at density 2.
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        if (borderWidth > 0) {
            shape.setColor(Color.TRANSPARENT);
            shape.setStroke(borderWidth, color);
        } else {
            shape.setColor(color);
        }
        return shape;
    }
}
