/*
 * Shows a themed tip dialog with a title, a message and a confirm button that dismisses it by
 * default. The views exist only after onCreate, which the platform runs on the first show().
 * show() is skipped while the owning Activity is finishing, so the text setters only work after a
 * show that really happened.
 */
package com.galrono.mango_client.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrono.mango_client.R;

public class TipsDialog extends Dialog {

    private final Activity mContext;
    private TextView tv_text,tv_title, tv_sure;

    /**
     * The context must be an Activity; for any other Context the cast throws ClassCastException.
     */
    public TipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = (Activity) context;
    }

    public TipsDialog(Context context) {
        super(context, R.style.rotation_load_dialog);
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_layout);
        tv_sure = findViewById(R.id.tv_sure);
        // This is the default confirm action. setSureOnClickListener replaces this listener, so a
        // replacement must call dismiss() itself if the dialog should close.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getWindow().setWindowAnimations(R.style.update_dialog);
        tv_title = findViewById(R.id.tv_title);
        tv_text = findViewById(R.id.tv_text);
    }

    @Override
    public void show() {
        // For a finishing Activity nothing is shown, so onCreate does not run and the view fields
        // stay null.
        if (!mContext.isFinishing()) {
            super.show();
        }
    }

    /**
     * The views are found in onCreate, which first runs inside show(). Call this, or show(),
     * before setTextTitle or setSureOnClickListener. While the Activity finishes before any show,
     * there is no text view to set.
     */
    public void show(String tips) {
        show();
        if (tv_text != null)
            tv_text.setText(tips);
    }

    public void setTextTitle(String s) {
        tv_title.setText(s);
    }

    public void setSureOnClickListener(String sureText, View.OnClickListener listener) {
        tv_sure.setText(sureText);
        tv_sure.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
