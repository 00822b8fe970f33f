package com.galrono.mango_client.service;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;
import com.galrono.mango_client.R;

import java.util.Calendar;

/**
 * This wraps one TimePickerView and its builder. picker is reassigned only in initPicker and
 * build().
 */
public class TimePickerHelper {
    private TimePickerView picker;
    private TimePickerView.a builder;
    private Context context;
    private TimePickerView.OnTimeSelectListener listener;

    public TimePickerHelper(Context context, TimePickerView.Type type, TimePickerView.OnTimeSelectListener listener) {
        // The fields are set before initPicker because it reads context and listener.
        this.context = context;
        this.listener = listener;
        initPicker(type);
    }

    private void initPicker(TimePickerView.Type type) {
        builder = new TimePickerView.a(context, listener);
        picker = builder.b(true).a(type)
                .d(17)
                .c(15)
                .a(context.getResources().getColor(R.color.color_ff8a00))
                .b(context.getResources().getColor(R.color.color_ff8a00))
                .a(false).a();
    }

    public void setTitle(String title) {
        builder.a(title);
    }

    public void setRange(int startYear, int endYear) {
        builder.a(startYear, endYear);
    }

    public void setRangeDate(Calendar startCalendar, Calendar endCalendar) {
        builder.a(startCalendar, endCalendar);
    }

    public void setLabels(String year, String month, String day,
                          String hour, String minute, String second) {
        builder.a(year, month, day, hour, minute, second);
    }

    /**
     * Call this after setTitle, setRange, setRangeDate, setLabels or setDate. show() uses
     * whichever picker was built last.
     */
    public void build() {
        picker = builder.a();
    }

    public void setDate(Calendar calendar) {
        builder.a(calendar);
    }

    public void show() {
        picker.e();
    }
}
