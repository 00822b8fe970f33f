/*
 * Wraps a pickerview TimePickerView so screens share one styled time picker. The constructor
 * builds it at once with outside-tap cancel, the given type, fixed text sizes, non-cyclic wheels
 * and the color_ff8a00 submit and cancel color, and the listener receives the chosen time. The
 * title, range, label and date setters change only the builder, so they take effect only once
 * build() replaces the picker; show() displays the latest one built.
 */
package com.galrono.mango_client.service;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;
import com.galrono.mango_client.R;

import java.util.Calendar;

public class TimePickerHelper {
    private TimePickerView picker;
    private TimePickerView.Builder builder;
    private Context context;
    private TimePickerView.OnTimeSelectListener listener;

    public TimePickerHelper(Context context, TimePickerView.Type type, TimePickerView.OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
        initPicker(type);
    }

    private void initPicker(TimePickerView.Type type) {
        builder = new TimePickerView.Builder(context, listener);
        picker = builder.setOutSideCancelable(true).setType(type)
                .setSubCalSize(17)
                .setTitleSize(15)
                .setSubmitColor(context.getResources().getColor(R.color.color_ff8a00))
                .setCancelColor(context.getResources().getColor(R.color.color_ff8a00))
                .isCyclic(false).build();
    }

    public void setTitle(String title) {
        builder.setTitleText(title);
    }

    public void setRange(int startYear, int endYear) {
        builder.setRange(startYear, endYear);
    }

    public void setRangeDate(Calendar startCalendar, Calendar endCalendar) {
        builder.setRangDate(startCalendar, endCalendar);
    }

    public void setLabels(String year, String month, String day,
                          String hour, String minute, String second) {
        builder.setLabel(year, month, day, hour, minute, second);
    }

    /**
     * Must be called after any setter; otherwise show() keeps using the picker built in the
     * constructor.
     */
    public void build() {
        picker = builder.build();
    }

    public void setDate(Calendar calendar) {
        builder.setDate(calendar);
    }

    public void show() {
        picker.show();
    }
}
