/*
 * A form row with a left label and a right-hand value; tapping the value or the arrow opens an
 * OptionsPickerView wheel over mOptions1Items. Picking an entry stores it in mClassifyInfo, shows
 * its picker text and reports it with the row's type to the ItemListener given in bindItem. The
 * type field decides what a tap does before the picker opens. It can reload the list from
 * ClassifyManager or stay closed until setShowEnable(true).
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.ClassifyManager;
import com.galrono.mango_client.entity.ClassifyInfo;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 该列表操作时需严格按顺序实现，即：选择缴费类型，才能选择缴费期限
 */
public class OnLineChioceItemLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Assigned only by bindItem, and called from the picker's selection callback.
     */
    private OnLineItemLayout.ItemListener mItemListener;
    private Context mCtx;
    private TextView tv_right;
    private TextView tv_left;
    /**
     * 0 opens the picker with the bound items. 1 reloads the items from ClassifyManager before
     * opening. 2 opens only after setShowEnable(true).
     */
    private int type = 0;  // 1.表示可以优先选择的classify/2.表示依赖前一个选择的classify
    private Boolean showEnable = false;    //用在type=2的时候，需要先选择上一个type类型
    private View line_bottom;
    private OptionsPickerView pvOptions;
    private OptionsPickerView.Builder mBuilder;
    /**
     * Last picked entry; type-1 taps pass it to ClassifyManager.getUnselectedList when rebuilding
     * the list.
     */
    private ClassifyInfo mClassifyInfo;
    /**
     * One list instance is refilled with clear/addAll instead of being replaced, so the index
     * handed to the selection callback always refers to the list the picker was last given.
     */
    private ArrayList<ClassifyInfo> mOptions1Items = new ArrayList<>();
    private ImageView iv_arrow;

    public OnLineChioceItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCtx = context;
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_online_chioce_item, this);
        tv_left = rl.findViewById(R.id.tv_left);
        tv_right = rl.findViewById(R.id.tv_right);
        iv_arrow = rl.findViewById(R.id.iv_arrow);
        // The value text and the arrow share the single onClick below.
        iv_arrow.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        line_bottom = rl.findViewById(R.id.line_bottom);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.online_item_layout);
        String text_left = ta.getString(R.styleable.online_item_layout_online_left_text);
        Boolean show_bottom = ta.getBoolean(R.styleable.online_item_layout_show_bottom_line, true);
        // Falls back to color_ff8a00 when online_right_color is not set.
        int right_color = ta.getColor(R.styleable.online_item_layout_online_right_color, getResources().getColor(R.color.color_ff8a00));
        setRightTextColor(right_color);
        setLeftText(text_left);
        setBottomLineVisibility(show_bottom);
        ta.recycle();

        // The builder is kept as a field because setPickerTitle and bindItem later call
        // setTitleText and setSelectOptions on it.
        mBuilder = new OptionsPickerView.Builder(mCtx, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //有数据
                if (mOptions1Items.size() > options1) {
                    // The size check ignores an index past the end of the list, for example any
                    // selection while the list is empty.
                    mClassifyInfo = mOptions1Items.get(options1);
                    setRightText(mOptions1Items.get(options1).getPickerViewText());
                    // 回调选中的条目
                    mItemListener.selectItem(type, mOptions1Items.get(options1));
                }
            }
        });
        // Outside taps close the picker. The wheel is centered and non-cyclic, and its submit and
        // cancel buttons use the same orange as the value text.
        pvOptions = mBuilder
                .setOutSideCancelable(true)
                .setSubCalSize(17)
                .setTitleSize(15)
                .setGravity(Gravity.CENTER)
                .setLineSpacingMultiplier(1.9f)
                .setSubmitColor(getResources().getColor(R.color.color_ff8a00))
                .setCancelColor(getResources().getColor(R.color.color_ff8a00))
                .setCyclic(false, false, false)
                .build();
    }

    public OnLineChioceItemLayout(Context context) {
        this(context, null);
        this.mCtx = context;
    }

    public OnLineChioceItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mCtx = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
            case R.id.iv_arrow:
                // In type 2 the picker stays closed and a toast asks for the payment type first,
                // until setShowEnable(true) is called.
                if (type == 2) {
                    if (showEnable) {
                        pvOptions.show();
                    } else {
                        ToastUtils.showToast(mCtx, "请先选择缴费类型!");
                    }
                } else if (type == 1) {
                    // Builds a fresh list from ClassifyManager on every tap, using the current
                    // selection, then rebinds the picker so it opens with the manager's state at
                    // tap time.
                    ArrayList<ClassifyInfo> data = ClassifyManager.getInstance(mCtx).getUnselectedList(mClassifyInfo);
                    mOptions1Items.clear();
                    mOptions1Items.addAll(data);
                    LogUtils.logWarning("kk", "--->" + mOptions1Items.size());
                    pvOptions.setPicker(mOptions1Items);
                    pvOptions.show();
                } else {
                    // Type 0, or any value other than 1 or 2, opens the picker with the items last
                    // bound.
                    pvOptions.show();
                }
                break;
        }
    }

    /**
     * 设置选择器的标题
     *
     * @param title
     */
    public void setPickerTitle(String title) {
        mBuilder.setTitleText(title);
    }

    /**
     * 清除缴纳类型的选择状态
     */
    public void clearClassifyTime(ClassifyInfo nameClassify) {
        // Passes nameClassify to ClassifyManager.selectName and blanks the shown value;
        // mClassifyInfo keeps its previous entry.
        ClassifyManager.getInstance(mCtx).selectName(nameClassify);
        setRightText("");
    }


    public void setType(int type) {
        this.type = type;
    }

    /**
     * Checked only for type 2, where it decides whether a tap opens the picker or shows the toast.
     */
    public void setShowEnable(Boolean showEnable) {
        this.showEnable = showEnable;
    }

    /**
     * The caller's list elements are copied into the internal list. selectIndex -1 means no
     * preselection; any other value must be a valid index into options1Items, and it sets the
     * wheel's initial position and the shown text.
     */
    public void bindItem(int selectIndex, ArrayList<ClassifyInfo> options1Items, OnLineItemLayout.ItemListener itemListener) {
        mItemListener = itemListener;
        mOptions1Items.clear();
        mOptions1Items.addAll(options1Items);
        pvOptions.setPicker(mOptions1Items);
        if (selectIndex != -1) {
            //设置预选的选项
            mBuilder.setSelectOptions(selectIndex);
            setRightText(options1Items.get(selectIndex).getPickerViewText());
        }
    }


    public void setLeftText(String text) {
        tv_left.setText(text);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    public void setRightTextColor(int color) {
        tv_right.setTextColor(color);
    }

    public void setBottomLineVisibility(Boolean show) {
        // false hides the divider with GONE, so it takes no space.
        line_bottom.setVisibility(show ? VISIBLE : GONE);
    }
}
