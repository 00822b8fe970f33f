/*
 * Builds a row with a left label, a right label and a bottom divider, inflated from
 * view_general_item into this RelativeLayout and set up from the general_item_layout XML
 * attributes. The shorter constructors delegate to the three-argument one, which inflates, finds
 * the three children, reads the attributes and applies them through the public setters. The same
 * setters change the row later.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;

public class GeneralItemLayout extends RelativeLayout {

	private TextView tv_left;
	private TextView tv_right;
	private View line_bottom;

	private Context mCtx;
    
	/**
	 * Delegates with null attributes, so every value takes its default.
	 */
	public GeneralItemLayout(Context context) {
		this(context, null);
		mCtx = context;
	}

	public GeneralItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
        mCtx = context;
	}

	public GeneralItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        mCtx = context;
		// With this as root, inflate attaches the layout's children here and returns this, which
		// is why the cast to RelativeLayout holds.
		RelativeLayout relLay = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_general_item, this);
		tv_left = relLay.findViewById(R.id.tv_left);
		tv_right = relLay.findViewById(R.id.tv_right);
		line_bottom = relLay.findViewById(R.id.line_bottom);
		
		TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.general_item_layout);
		// Missing text gives null, colours default to white, sizes to font_size14, and the line to
		// visible.
		String left_txt = typedArr.getString(R.styleable.general_item_layout_left_text);
		int left_txt_color = typedArr.getColor(R.styleable.general_item_layout_left_text_color, getResources().getColor(R.color.white));
		float left_txt_size = typedArr.getDimension(R.styleable.general_item_layout_left_text_size, getResources().getDimension(R.dimen.font_size14));

		String right_txt = typedArr.getString(R.styleable.general_item_layout_right_text);
		int right_txt_color = typedArr.getColor(R.styleable.general_item_layout_right_text_color, getResources().getColor(R.color.white));
		float right_txt_size = typedArr.getDimension(R.styleable.general_item_layout_right_text_size, getResources().getDimension(R.dimen.font_size14));

		Boolean line_visibility = typedArr.getBoolean(R.styleable.general_item_layout_line_visible, true);

		setLeftText(left_txt);
		setLeftColor(left_txt_color);
		setLeftSize(left_txt_size);
		setRightText(right_txt);
		setRightColor(right_txt_color);
		setRightSize(right_txt_size);
		setBottomLineVisibility(line_visibility);
		
		// Recycled only after every read; the array must not be used afterwards.
		typedArr.recycle();
	}

	/**
	 * A null text, as from a missing attribute, shows as empty.
	 */
	public void setLeftText(String text) {
		tv_left.setText(text);
	}

	public void setRightText(String text) {
		tv_right.setText(text);
	}

    public void setLeftColor(int color) {
		tv_left.setTextColor(color);
    }

    public void setRightColor(int color) {
        tv_right.setTextColor(color);
    }

	public void setLeftSize(float size) {
		// Pixels, matching the pixel value that getDimension returns.
		tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

    public void setRightSize(float size) {
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

	/**
	 * GONE frees the divider's space in the layout, unlike INVISIBLE.
	 */
	public void setBottomLineVisibility(Boolean visible) {
		line_bottom.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
