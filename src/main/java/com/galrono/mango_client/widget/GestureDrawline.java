/*
 * Turns touches over the nine points into an ordered selection and draws it. A touch down clears
 * any earlier drawing, and each move adds a point the finger enters. Lifting the finger turns the
 * selection into a code, which is either reported or compared with the password through
 * GestureCallBack. The owner then calls clearDrawlineState to wipe the drawing at once or after
 * showing it in red. The selection, the drawing and error flags and the last touch position are
 * shared by the touch handling, the point colouring and onDraw.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码路径
 *
 * Lies over the nine points of GestureContentView, selects the points the finger passes over and
 * draws the line between them. Points are numbered 1 to 9 row by row, so the code of a drawing is
 * its points in order, e.g. "1235".
 */
public class GestureDrawline extends View {

    /**
     * Unselected points get a grey ring and selected ones orange, turning red while a delayed
     * clear is pending.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#FF8A00");
    private static final int COLOR_ERROR = Color.parseColor("#FF5649");

    private final List<View> points;
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    /**
     * Holds indices 0 to 8 in the order the finger reached them. A point appears at most once, so
     * a code has at most 9 digits.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True between touch down and up; during that time onDraw adds a segment to the finger.
     */
    private boolean drawing;
    /**
     * Switches points and line to red until the next clear.
     */
    private boolean error;
    /**
     * The last touch position is the free end of that segment.
     */
    private float touchX;
    private float touchY;

    /**
     * Kept as a single instance so removeCallbacks can cancel a pending delayed clear.
     */
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clearState();
        }
    };

    /**
     * @param points   the nine point views, laid out in the same coordinates as this view
     * @param isVerify true compares each drawing with passWord, false reports the drawn code
     */
    public GestureDrawline(Context context, List<View> points, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.points = points;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // Gives every point its grey ring before the first touch.
        refreshPoints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drawing replaces the last one, even while it waits to be cleared.
                removeCallbacks(clearTask);
                clearState();
                drawing = true;
                selectPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Selection depends on where each event lands, so a point crossed between two
                // events is not picked up.
                selectPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // The line stays until the callback's owner calls clearDrawlineState.
                if (!selected.isEmpty()) {
                    // A single point still gives a code, e.g. "5", while a touch that hit no point
                    // reports nothing.
                    String code = getCode();
                    if (!isVerify) {
                        callBack.onGestureCodeInput(code);
                    } else if (code.equals(passWord)) {
                        callBack.checkedSuccess();
                    } else {
                        callBack.checkedFail();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without any callback.
                clearState();
                break;
        }
        // Redrawing after every event lets the segment to the finger follow its moves.
        invalidate();
        // Consuming every event keeps the MOVE and UP events of a gesture coming to this view.
        return true;
    }

    /**
     * With a delay the drawing turns red and is cleared after delayTime ms; 0 clears it now.
     */
    public void clearDrawlineState(long delayTime) {
        // Cancelling first lets the newest call decide, so a repeated call restarts the delay.
        removeCallbacks(clearTask);
        // A zero or negative delay clears at once.
        if (delayTime > 0) {
            error = true;
            // Recolouring is needed because the point backgrounds, not onDraw, show which points
            // are selected.
            refreshPoints();
            invalidate();
            postDelayed(clearTask, delayTime);
        } else {
            clearState();
        }
    }

    private void clearState() {
        selected.clear();
        drawing = false;
        error = false;
        refreshPoints();
        invalidate();
    }

    /**
     * A point is hit when the touch lies within half its width of its centre, e.g. 120 px for 240
     * px points. Its bounds are in the parent's coordinates, which match this view's.
     */
    private void selectPointAt(float x, float y) {
        for (int i = 0; i < points.size(); i++) {
            View point = points.get(i);
            float dx = x - (point.getLeft() + point.getRight()) / 2f;
            float dy = y - (point.getTop() + point.getBottom()) / 2f;
            float radius = point.getWidth() / 2f;
            // Already chosen points are skipped, and returning after the first hit adds at most
            // one point per event.
            if (!selected.contains(i) && dx * dx + dy * dy <= radius * radius) {
                selected.add(i);
                refreshPoints();
                return;
            }
        }
    }

    private String getCode() {
        StringBuilder code = new StringBuilder();
        for (int index : selected) {
            // Digits are index plus one, e.g. selections 6, 4, 2 give "753".
            code.append(index + 1);
        }
        return code.toString();
    }

    private void refreshPoints() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < points.size(); i++) {
            // Each call builds a new drawable for every point, so no drawable is shared between
            // points.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            if (selected.contains(i)) {
                int color = error ? COLOR_ERROR : COLOR_SELECTED;
                circle.setStroke((int) (2 * density), color);
                // The mask keeps the RGB and sets alpha to 0x40, about a quarter opaque, e.g.
                // 0xFFFF8A00 becomes 0x40FF8A00. Unselected points get no fill.
                circle.setColor(color & 0x40FFFFFF);
            } else {
                circle.setStroke((int) (2 * density), COLOR_NORMAL);
            }
            points.get(i).setBackgroundDrawable(circle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line takes the same colour as the selected points.
        linePaint.setColor(error ? COLOR_ERROR : COLOR_SELECTED);
        float lastX = 0;
        float lastY = 0;
        // Segments join the point centres in selection order, and the first point only sets the
        // start.
        for (int i = 0; i < selected.size(); i++) {
            View point = points.get(selected.get(i));
            float x = (point.getLeft() + point.getRight()) / 2f;
            float y = (point.getTop() + point.getBottom()) / 2f;
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            lastX = x;
            lastY = y;
        }
        // While the finger is down the last segment follows it; after ACTION_UP only the fixed
        // segments remain.
        if (drawing && !selected.isEmpty()) {
            canvas.drawLine(lastX, lastY, touchX, touchY, linePaint);
        }
    }

    /**
     * Exactly one of these methods runs for each finished drawing that hit a point, on the thread
     * handling touches, and isVerify decides which of them can run.
     */
    public interface GestureCallBack {

        /**
         * 设置手势时
         *
         * Receives the code of a finished drawing.
         */
        void onGestureCodeInput(String inputCode);

        /**
         * 验证手势时
         *
         * The drawing matches the password.
         */
        void checkedSuccess();

        /**
         * 验证手势时
         *
         * The drawing does not match.
         */
        void checkedFail();
    }
}
