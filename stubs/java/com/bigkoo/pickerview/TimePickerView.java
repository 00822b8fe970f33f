// A small replacement of the picker-view library's date picker, written from the app's calls: a
// bottom dialog with year, month, day, hour, minute (and, for ALL, second) wheels that hands the
// chosen date to the listener. The builder's values are read each time the picker is shown.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePickerView {
    /**
     * Only two of the library's types exist here; the library also offers others, such as
     * YEAR_MONTH_DAY and HOURS_MINS, each with its own set of wheels.
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean cancelOutside;
        private Type type = Type.ALL;
        private int buttonSize = 17;
        private int titleSize = 15;
        private int submitColor = Color.parseColor("#007AFF");
        private int cancelColor = Color.parseColor("#007AFF");
        private boolean cyclic;
        private String title;
        private int startYear = 1900;
        private int endYear = 2100;
        private Calendar rangeStart;
        private Calendar rangeEnd;
        private String[] labels = new String[6];
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Closes the picker on a touch outside it. */
        public Builder setOutSideCancelable(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /** Text size of the cancel and confirm buttons, in sp. */
        public Builder setSubCalSize(int size) {
            this.buttonSize = size;
            return this;
        }

        /** Text size of the title, in sp. */
        public Builder setTitleSize(int size) {
            this.titleSize = size;
            return this;
        }

        /** Colour of the confirm button. */
        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        /** Colour of the cancel button. */
        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        /** Whether the wheels wrap around. */
        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        /** The earliest and latest date that can be picked. */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.rangeStart = start;
            this.rangeEnd = end;
            return this;
        }

        /** The labels after the year, month, day, hour, minute and second wheels. */
        public Builder setLabel(String year, String month, String day, String hour, String minute, String second) {
            this.labels = new String[]{year, month, day, hour, minute, second};
            return this;
        }

        /** The date the picker opens on. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /** Shows the picker. */
    public void show() {
        final Builder b = builder;
        Calendar start = b.rangeStart;
        Calendar end = b.rangeEnd;
        int minYear = start != null ? start.get(Calendar.YEAR) : b.startYear;
        int maxYear = end != null ? end.get(Calendar.YEAR) : b.endYear;
        Calendar shown = clamp(b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance());
        final boolean withSeconds = b.type == Type.ALL;
        final NumberPicker[] wheels = new NumberPicker[6];
        PickerDialog picker = new PickerDialog(b.context, b.title, b.titleSize, b.buttonSize,
                b.submitColor, b.cancelColor, b.cancelOutside, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month, day, hour and minute wheels keep their full ranges even in the first
                // and last year of setRangDate, so a date outside the range can be scrolled to and
                // is moved to the nearer end only here on confirm; the library narrows those
                // wheels at the range's ends instead.
                Calendar chosen = clamp(new GregorianCalendar(wheels[0].getValue(), wheels[1].getValue() - 1,
                        wheels[2].getValue(), wheels[3].getValue(), wheels[4].getValue(),
                        withSeconds ? wheels[5].getValue() : 0));
                // The picker reopens on the date just chosen, unless the app sets another.
                b.date = chosen;
                if (b.listener != null) {
                    b.listener.onTimeSelect(chosen.getTime(), v);
                }
            }
        });
        wheels[0] = picker.addWheel(minYear, maxYear, shown.get(Calendar.YEAR), b.cyclic, 1.6f, b.labels[0]);
        wheels[1] = picker.addWheel(1, 12, shown.get(Calendar.MONTH) + 1, b.cyclic, 1.6f, b.labels[1]);
        wheels[2] = picker.addWheel(1, shown.getActualMaximum(Calendar.DAY_OF_MONTH),
                shown.get(Calendar.DAY_OF_MONTH), b.cyclic, 1.6f, b.labels[2]);
        wheels[3] = picker.addWheel(0, 23, shown.get(Calendar.HOUR_OF_DAY), b.cyclic, 1.6f, b.labels[3]);
        wheels[4] = picker.addWheel(0, 59, shown.get(Calendar.MINUTE), b.cyclic, 1.6f, b.labels[4]);
        if (withSeconds) {
            wheels[5] = picker.addWheel(0, 59, shown.get(Calendar.SECOND), b.cyclic, 1.6f, b.labels[5]);
        }
        // The day wheel follows the number of days in the chosen month.
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker wheel, int oldValue, int newValue) {
                Calendar month = new GregorianCalendar(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
                int day = Math.min(wheels[2].getValue(), month.getActualMaximum(Calendar.DAY_OF_MONTH));
                PickerDialog.setRange(wheels[2], 1, month.getActualMaximum(Calendar.DAY_OF_MONTH), null);
                wheels[2].setValue(day);
                wheels[2].setWrapSelectorWheel(b.cyclic);
            }
        };
        wheels[0].setOnValueChangedListener(monthChange);
        wheels[1].setOnValueChangedListener(monthChange);
        picker.dialog.show();
    }

    /** Keeps a date inside the builder's range. */
    private Calendar clamp(Calendar date) {
        if (builder.rangeStart != null && date.before(builder.rangeStart)) {
            return (Calendar) builder.rangeStart.clone();
        }
        if (builder.rangeEnd != null && date.after(builder.rangeEnd)) {
            return (Calendar) builder.rangeEnd.clone();
        }
        return date;
    }
}
