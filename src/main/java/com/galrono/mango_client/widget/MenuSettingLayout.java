/*
 * A settings-menu row built from XML attributes. The constructor reads the title, right-hand hint,
 * icon and icon/arrow visibility from the menu_setting_layout styleable, inflates
 * view_setting_layout into itself and applies those values. The public setters change the same
 * child views afterwards.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;

/**
 * 设置菜单的选项
 *
 */
public class MenuSettingLayout extends LinearLayout {
    private TextView tv_title;
    private TextView tv_right_hint;
    private ImageView iv_icon;
    private ImageView iv_arrow;
    private RelativeLayout rl_layout;
    private LayoutInflater inflater;

    public MenuSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each value is read out before recycle() is called at the end of the constructor, since a
        // TypedArray cannot be used after it is recycled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.menu_setting_layout);
        // Both the arrow and the icon are shown unless their attributes are explicitly false.
        Boolean showArrow = ta.getBoolean(R.styleable.menu_setting_layout_show_arrow, true);
        String title = ta.getString(R.styleable.menu_setting_layout_menu_title);
        String right_text = ta.getString(R.styleable.menu_setting_layout_menu_right_text);
        // -1 marks a missing icon attribute, in which case the layout's own image is left in
        // place.
        int icon = ta.getResourceId(R.styleable.menu_setting_layout_menu_icon, -1);
        Boolean showIcon = ta.getBoolean(R.styleable.menu_setting_layout_show_icon, true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_setting_layout, this);

        rl_layout = view.findViewById(R.id.rl_layout);
        iv_icon = view.findViewById(R.id.iv_icon);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        tv_title = view.findViewById(R.id.tv_title);
        tv_right_hint = view.findViewById(R.id.tv_right_hint);

        if (icon != -1) {
            iv_icon.setImageResource(icon);
        }
        iv_icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        iv_arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        tv_title.setText(title);
        setRightTextHint(right_text);


        ta.recycle();
    }

    /**
     * A null or empty text is ignored: it neither clears nor hides a hint that is already shown.
     */
    public void setRightTextHint(String right_text) {
        if (!TextUtils.isEmpty(right_text)) {
            tv_right_hint.setVisibility(View.VISIBLE);
            tv_right_hint.setText(right_text);
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setIcon(int iconRes) {
        iv_icon.setImageResource(iconRes);
    }

    public void showArrowView(Boolean show) {
        iv_arrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes this row's own layout params, cast to LinearLayout.LayoutParams, sets their height in
     * pixels, and hands that same object to the inner rl_layout.
     */
    public void setItemHeight(int height) {
        LayoutParams rl_params = (LayoutParams) getLayoutParams();
        rl_params.height = height;
        rl_layout.setLayoutParams(rl_params);
    }

    public MenuSettingLayout(Context context) {
        super(context);
    }


}
