// A small replacement of the picker-view library's options picker, written from the app's calls:
// a bottom dialog with one wheel over the items that hands the chosen index to the listener. A
// row shows the item's getPickerViewText() when it has one. The builder's values are read each
// time the picker is shown.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private boolean cancelOutside;
        private int buttonSize = 17;
        private int titleSize = 15;
        private int gravity = Gravity.CENTER;
        private float lineSpacing = 1.6f;
        private int submitColor = Color.parseColor("#007AFF");
        private int cancelColor = Color.parseColor("#007AFF");
        private boolean cyclic;
        private String title;
        private int selected;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Closes the picker on a touch outside it. */
        public Builder setOutSideCancelable(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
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

        /** Gravity of the wheel in its row. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Row height as a multiple of the default. */
        public Builder setLineSpacingMultiplier(float lineSpacing) {
            this.lineSpacing = lineSpacing;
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

        /** Whether the wheels wrap around; there is one wheel, so the first flag counts. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic = cyclic1;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** The index the picker opens on. */
        public Builder setSelectOptions(int selected) {
            this.selected = selected;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<?> items = new ArrayList<>();

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /** Sets the items of the wheel. */
    public void setPicker(List<?> items) {
        this.items = items;
    }

    /** Shows the picker. */
    public void show() {
        final Builder b = builder;
        final NumberPicker[] wheel = new NumberPicker[1];
        PickerDialog picker = new PickerDialog(b.context, b.title, b.titleSize, b.buttonSize,
                b.submitColor, b.cancelColor, b.cancelOutside, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wheel[0] != null && b.listener != null) {
                    // The picker reopens on the item just chosen, unless the app sets another.
                    b.selected = wheel[0].getValue();
                    // The second and third indexes are always 0 here, as there is one wheel; the
                    // library fills them from its linked second and third wheels when setPicker is
                    // given those lists.
                    b.listener.onOptionsSelect(wheel[0].getValue(), 0, 0, v);
                }
            }
        });
        picker.wheels.setGravity(b.gravity);
        if (items != null && !items.isEmpty()) {
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = text(items.get(i));
            }
            wheel[0] = picker.addWheel(0, texts.length - 1, 0, b.cyclic, b.lineSpacing, null);
            PickerDialog.setRange(wheel[0], 0, texts.length - 1, texts);
            wheel[0].setValue(Math.max(0, Math.min(texts.length - 1, b.selected)));
            wheel[0].setWrapSelectorWheel(b.cyclic);
        }
        picker.dialog.show();
    }

    /** The item's getPickerViewText(), or its toString() when it has none. */
    private static String text(Object item) {
        if (item == null) {
            return "";
        }
        try {
            // Any item with a public no-argument getPickerViewText() is shown by it here, while
            // the library calls it only on items that implement IPickerViewData.
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (Exception e) {
            return item.toString();
        }
    }
}
