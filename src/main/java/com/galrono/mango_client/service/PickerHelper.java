/*
 * Wraps the pickerview library's OptionsPickerView to show one list of T items with fixed styling.
 * The constructor prepares the builder with the selection listener. setTitle and setSelection
 * change only the builder, while setData and show act on the picker made by build().
 */
package com.galrono.mango_client.service;

import android.content.Context;
import android.view.Gravity;

import com.bigkoo.pickerview.OptionsPickerView;
import com.galrono.mango_client.R;

import java.util.List;

/**
 * Builder settings take effect only for a picker built by a later build().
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
        // The listener is given here, so the listener passed to the constructor receives every
        // submitted choice. setCyclic(false, false, false) turns off wrap-around for all three
        // columns.
        pickerBuilder = new OptionsPickerView.Builder(context, listener);
        pickerBuilder
                .setOutSideCancelable(true)
                .setSubCalSize(17)
                .setTitleSize(15)
                .setGravity(Gravity.CENTER)
                .setLineSpacingMultiplier(1.6f)
                .setSubmitColor(context.getResources().getColor(R.color.color_ff8a00))
                .setCancelColor(context.getResources().getColor(R.color.color_ff8a00))
                .setCyclic(false, false, false);
    }

    public void setTitle(String title) {
        pickerBuilder.setTitleText(title);
    }

    //初始化控件
    public void build() {
        // build must run before setData or show, which otherwise find picker null.
        picker = pickerBuilder.build();
    }

    /**
     * Passes a single list, so the picker shows only one column.
     */
    public void setData(List<T> data) {
        picker.setPicker(data);
    }

    /**
     * The index refers to a position in the list given to setData.
     */
    public void setSelection(int index) {
        pickerBuilder.setSelectOptions(index);
    }

    public void show() {
        picker.show();
    }

}
