/*
 * Lays out a square 3x3 gesture pad. Nine plain views serve as the points, and a GestureDrawline
 * covering the whole square is added last, so it lies on top and receives the touches. The same
 * points list goes to the line view, which reads the bounds onLayout gives the points for its hit
 * tests and drawing, and recolours their backgrounds.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码容器
 *
 * A square pad of 3x3 points with a GestureDrawline over them. Children 0 to 8 are the points
 * 1 to 9, row by row; the last child is the line view that takes the touches.
 */
public class GestureContentView extends ViewGroup {

    private final List<View> points = new ArrayList<>();
    private final GestureDrawline gestureDrawline;

    /**
     * @param isVerify true checks each drawing against passWord (checkedSuccess / checkedFail),
     *                 false reports each drawn code (onGestureCodeInput)
     */
    public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
        super(context);
        for (int i = 0; i < 9; i++) {
            View point = new View(context);
            points.add(point);
            addView(point);
        }
        // The line view receives the list itself, so it sees the bounds this group later assigns
        // to each point.
        gestureDrawline = new GestureDrawline(context, points, isVerify, passWord, callBack);
        addView(gestureDrawline);
    }

    /**
     * Adds the pad to parent, full width. The tip view stays where the layout puts it.
     */
    public void setParentView(ViewGroup parent, View tipView) {
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears the drawn line after delayTime ms (0: now); until then it shows in red.
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified height the width alone sets the side; otherwise the smaller side
        // wins, which keeps the pad square.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        // Each point is two thirds of its cell, e.g. 1080 px wide gives 360 px cells and 240 px
        // points.
        int cellSize = size / 3;
        int pointSize = cellSize * 2 / 3;
        for (View point : points) {
            point.measure(MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.EXACTLY));
        }
        gestureDrawline.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellSize = getMeasuredWidth() / 3;
        // The leftover third of the cell is split equally to centre each point. With 360 px cells
        // the inset is 60, so point 5 (index 4) sits at 420,420.
        int inset = (cellSize - cellSize * 2 / 3) / 2;
        for (int i = 0; i < points.size(); i++) {
            int left = (i % 3) * cellSize + inset;
            int top = (i / 3) * cellSize + inset;
            View point = points.get(i);
            point.layout(left, top, left + point.getMeasuredWidth(), top + point.getMeasuredHeight());
        }
        // Placing the line view at (0,0) across the whole square makes its touch coordinates match
        // the points' layout coordinates in this group.
        gestureDrawline.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
