/*
 * Shows the image file named by the "path" intent extra and lets the user pan it with one finger
 * and pinch-zoom it with two. With no path, it shows a message and closes. onTouchEvent keeps the
 * last raw touch point for panning, plus the pinch distance and scale captured at the gesture
 * start.
 */
package com.galrono.mango_client.activity;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.CropImageView;
import com.galrono.mango_client.widget.TitleBarLayout;

public class PicturePreviewActivity extends BaseActivity {
    private CropImageView previewView;
    private int startX, startY;
    /**
     * Set once a pinch has zoomed, and cleared only on ACTION_UP, so the finger left after a pinch
     * does not start panning.
     */
    private boolean zooming = false;
    float startDistance, startScale;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_preview;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        if(titleBar != null)
            titleBar.setTitleText("\u9884\u89c8\u56fe\u7247");
        previewView = findView(R.id.iv_icon);

        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(activity, "\u56fe\u7247\u5730\u5740\u4e0d\u5408\u6cd5\uff0c\u65e0\u6cd5\u67e5\u770b\u5927\u56fe!");
            finish();
        } else
            previewView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) e.getRawX();
                startY = (int) e.getRawY();
                // A zero distance marks that the next two-finger move sets the pinch baseline
                // instead of zooming.
                startDistance = 0;
                startScale = previewView.getScale();
                break;
            case MotionEvent.ACTION_UP:
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() == 2) {
                    float dx = e.getX(0) - e.getX(1);
                    float dy = e.getY(0) - e.getY(1);
                    float spacing = (float) Math.sqrt(dx * dx + dy * dy);
                    if (startDistance == 0)
                        startDistance = spacing;
                    else {
                        // The scale is relative to the scale at touch-down; for example a baseline
                        // of 100 px, a spacing of 150 and a start scale of 2 zoom to 1.5 × 2 = 3.
                        // The focus dx + getX(1) equals getX(0), the first pointer's position.
                        float scale = spacing / startDistance;
                        previewView.zoomTo(scale * startScale, dx + e.getX(1), dy + e.getY(1));
                        zooming = true;
                    }
                } else {
                    if (!zooming) {
                        int rawX = (int) e.getRawX();
                        int rawY = (int) e.getRawY();
                        // Scrolls by the opposite of the finger's movement, so moving from x 300
                        // to 280 scrolls by +20, and the stored start is updated so each move
                        // applies only its own step.
                        previewView.scrollBy(startX - rawX, startY - rawY);
                        startX = rawX;
                        startY = rawY;
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onMessage(String action) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }
}
