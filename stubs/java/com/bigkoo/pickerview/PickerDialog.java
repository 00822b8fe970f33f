// Part of a small replacement of the picker-view library, written from the app's calls: the
// bottom dialog both pickers share, a bar with cancel, title and confirm over a row of wheels,
// built in code.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PickerDialog {
    final Dialog dialog;
    final LinearLayout wheels;
    private final float density;

    /** onConfirm runs with the confirm button after the dialog closes. */
    PickerDialog(Context context, String title, int titleSizeSp, int buttonSizeSp, int submitColor,
                 int cancelColor, boolean cancelOutside, final View.OnClickListener onConfirm) {
        density = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelOutside);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = button(context, "取消", cancelColor, buttonSizeSp, RelativeLayout.ALIGN_PARENT_LEFT, bar);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView confirm = button(context, "确定", submitColor, buttonSizeSp, RelativeLayout.ALIGN_PARENT_RIGHT, bar);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        TextView titleView = button(context, title == null ? "" : title, Color.parseColor("#333333"),
                titleSizeSp, RelativeLayout.CENTER_IN_PARENT, bar);
        titleView.setClickable(false);
        root.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(Context context, String text, int color, int sizeSp, int rule, RelativeLayout bar) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        int pad = (int) (12 * density);
        view.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        bar.addView(view, params);
        return view;
    }

    /** Adds a wheel of min..max, three rows tall at the given line spacing, and a label after it. */
    NumberPicker addWheel(int min, int max, int value, boolean cyclic, float lineSpacing, String label) {
        Context context = wheels.getContext();
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setRange(wheel, min, max, null);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(cyclic);
        wheels.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (3 * 28 * density * lineSpacing)));
        if (label != null && label.length() > 0) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(Color.parseColor("#333333"));
            labelView.setPadding((int) (2 * density), 0, (int) (8 * density), 0);
            wheels.addView(labelView);
        }
        return wheel;
    }

    /**
     * The displayed values are cleared first, as NumberPicker checks them against the range; the
     * maximum goes first, so the minimum is never set above it.
     */
    static void setRange(NumberPicker wheel, int min, int max, String[] displayed) {
        wheel.setDisplayedValues(null);
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setDisplayedValues(displayed);
    }
}
