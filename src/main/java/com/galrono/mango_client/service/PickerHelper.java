package com.galrono.mango_client.service;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.galrono.mango_client.R;

import java.util.List;

/**
 * Builder settings take effect only for a picker built by a later show().
 */
public class PickerHelper<T> {
    private Context context;
    private OptionsPickerView.Builder pickerBuilder;
    private OptionsPickerView picker;
    private OptionsPickerView.OnOptionsSelectListener listener;

    public PickerHelper(Context context, OptionsPickerView.OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
        initBuilder();
    }

    private void initBuilder() {
        pickerBuilder = new OptionsPickerView.Builder(context, listener);
        pickerBuilder
                .a(true)
                .c(17)
                .d(15)
                .e(17)
                .a(1.6f)
                .a(context.getResources().getColor(R.color.color_ff8a00))
                .b(context.getResources().getColor(R.color.color_ff8a00))
                .a(false, false, false);
    }

    public void setTitle(String title) {
        pickerBuilder.a(title);
    }

    //初始化控件
    public void show() {
        // show must run before setData or dismiss, which otherwise find picker null.
        picker = pickerBuilder.a();
    }

    public void setData(List<T> data) {
        picker.a(data);
    }

    public void setSelection(int index) {
        // This goes to the builder, so it applies only from the next show().
        pickerBuilder.f(index);
    }

    public void dismiss() {
        picker.e();
    }

}
