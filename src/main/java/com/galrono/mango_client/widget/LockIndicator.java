/*
 * Draws nine circles in a 3x3 grid. Circles whose digit appears in the path string are filled, and
 * the rest are outlined. The order and repeats in the path don't matter, and characters other than
 * 1 to 9 are ignored.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码指示器
 *
 * A small 3x3 copy of the pad; the points in the path (digits 1 to 9) are filled.
 */
public class LockIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One dp wide, so the outlined circles get a thin ring.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 36dp square, but resolveSize lets an exact or smaller size from the parent
        // win.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using the smaller side keeps the grid square and inside the view.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < 9; i++) {
            boolean inPath = path.indexOf((char) ('1' + i)) >= 0;
            paint.setStyle(inPath ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(inPath ? Color.parseColor("#FF8A00") : Color.parseColor("#CCCCCC"));
            // Digit i + 1 sits at column i % 3 and row i / 3. For example, '5' is i = 4, centred
            // at (1.5 cell, 1.5 cell), with a radius of a third of a cell.
            canvas.drawCircle((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell / 3, paint);
        }
    }
}
