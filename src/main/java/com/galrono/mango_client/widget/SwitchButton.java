/*
 * Adds no behaviour to the platform Switch; it only passes through the constructor used when
 * inflating from XML attributes.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮
 *
 * The platform switch, checked and listened to as a CompoundButton.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
