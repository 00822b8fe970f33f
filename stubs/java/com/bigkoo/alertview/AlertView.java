// A small replacement of the alert-view library, written from the app's calls: a Dialog built in
// code with a title, a message and clickable text rows. Alert puts the buttons side by side in the
// middle of the screen; ActionSheet stacks them at the bottom with cancel last.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private static final int COLOR_DESTRUCTIVE = Color.parseColor("#FF3B30");
    private static final int COLOR_OTHER = Color.parseColor("#007AFF");

    private final Dialog dialog;
    private final OnItemClickListener listener;
    private final float density;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
        // The view sits in a plain Dialog here, while the library adds its view to the activity's
        // content view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(context, title, Color.parseColor("#333333"), 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(msg)) {
            root.addView(text(context, msg, Color.parseColor("#666666"), 14));
        }
        boolean alert = style == Style.Alert;
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(alert ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (alert && cancel != null) {
            addButton(buttons, cancel, COLOR_OTHER, -1, true);
        }
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                addButton(buttons, item, COLOR_DESTRUCTIVE, position++, alert);
            }
        }
        if (others != null) {
            for (String item : others) {
                addButton(buttons, item, COLOR_OTHER, position++, alert);
            }
        }
        if (!alert && cancel != null) {
            addButton(buttons, cancel, COLOR_OTHER, -1, false).setTypeface(Typeface.DEFAULT_BOLD);
        }
        root.addView(buttons);
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(alert ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(alert ? (int) (280 * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView text(Context context, String value, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** A row that closes the dialog and reports its position; grey while pressed. */
    private TextView addButton(LinearLayout parent, String label, int color, final int position, boolean weighted) {
        TextView button = text(parent.getContext(), label, color, 16);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#DDDDDD")));
        background.addState(new int[0], new ColorDrawable(Color.parseColor("#F7F7F7")));
        button.setBackgroundDrawable(background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        LinearLayout.LayoutParams params = weighted
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 1, 1, 1);
        parent.addView(button, params);
        return button;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
