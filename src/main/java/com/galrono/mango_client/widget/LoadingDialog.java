package com.galrono.mango_client.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrono.mango_client.R;

/**
 * 加载动画dialog
 *
 */
public class LoadingDialog extends Dialog {
    /**
     * The context must be an Activity, or the constructor cast throws ClassCastException.
     */
    private final Activity mContext;
    private ImageView progressIv;
    private TextView tv_tips;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = (Activity) context;
    }

    public LoadingDialog(Context context) {
        super(context, R.style.rotation_load_dialog);
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_loading_layout);
        progressIv = findViewById(R.id.pb_loading);
        tv_tips = findViewById(R.id.tv_tips);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Nothing is shown while the activity is finishing, since its window may no longer accept
        // a dialog.
        if (!mContext.isFinishing()) {
            super.show();
            ((AnimationDrawable) progressIv.getBackground()).start();
        }
    }


    /**
     * The tip is set after show() because tv_tips is only assigned in onCreate, which the first
     * show() triggers; while the activity finishes before any show, there is no tip view to set.
     */
    public void show(String tips) {
        show();
        if (!TextUtils.isEmpty(tips) && tv_tips != null) {
            tv_tips.setText(tips);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
