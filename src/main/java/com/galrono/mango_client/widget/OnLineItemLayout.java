/*
 * Builds one removable row of a payment form in which the user picks a category from a name
 * picker, then a duration from a time picker, and sees the computed amount. bindItem fills the
 * name picker with entries not yet marked selected. Each name choice is forwarded to the outer
 * listener and recorded with ClassifyManager, and a choice reported with position 1 binds the time
 * picker to that name's times. A time choice stores timeClassify, shows the amount from the name's
 * price and the time's month value, and records the pair. The delete button detaches the row and
 * reports its name.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ClassifyInfo;
import com.galrono.mango_client.entity.ClassifyPayInfo;
import com.galrono.mango_client.service.ClassifyManager;
import com.galrono.mango_client.utils.AppUtils;

import java.util.ArrayList;

public class OnLineItemLayout extends RelativeLayout {

    private LinearLayout ll_delete;
    private OnLineChioceItemLayout item_name;
    private OnLineChioceItemLayout item_time;
    private TextView tv_money;
    private ClassifyPayInfo mClassifyPayInfo;
    private LinearLayout ll_money;
    private ItemListener mItemListener;
    /**
     * These two fields hold the row's current choices and are read back through the getters; the
     * time is also dropped whenever the name changes.
     */
    private ClassifyInfo nameClassify;
    private ClassifyInfo timeClassify;
    private Context mCtx;
    /**
     * A flag that callers store and read through setFirstLayout and isFirstLayout; it starts as
     * false.
     */
    private Boolean isFirstLayout = false;

    /**
     * The shorter constructors delegate to the three-argument one, so inflation and listener
     * wiring happen only once.
     */
    public OnLineItemLayout(Context context) {
        this(context, null);
        mCtx = context;
    }

    public OnLineItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mCtx = context;
    }

    public OnLineItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
        // The layout is inflated with this view as the root, so the children found below belong to
        // this row.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_online_item, this);
        item_name = view.findViewById(R.id.item_name);
        tv_money = findViewById(R.id.tv_money);
        item_time = view.findViewById(R.id.item_time);
        ll_money = view.findViewById(R.id.ll_money);
        ll_delete = view.findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(OnLineItemLayout.this);
                if (mItemListener != null) {

                    // Only the name is reported. Both choices are cleared afterwards, and only
                    // when a listener was set, so the getters then return null.
                    mItemListener.deleteItem(nameClassify);
                    nameClassify = null;
                    timeClassify = null;
                }

            }
        });
    }

    public void bindItem(ClassifyPayInfo classifyPayInfo,
                         final ItemListener mItemListener) {
        this.mItemListener = mItemListener;
        this.mClassifyPayInfo = classifyPayInfo;
        // Each picker gets its own type code before binding: 1 for the name picker, 2 for the time
        // picker.
        item_name.setType(1);
        item_time.setType(2);
        // The picker receives the filtered list, so names already marked selected are not offered
        // again.
        item_name.bindItem(-1,
                filterData(mClassifyPayInfo.getNames()), new ItemListener() {
                    @Override
                    public void selectItem(int position, ClassifyInfo classifyInfo) {
                        // The outer listener hears every name choice before this row updates its
                        // own state.
                        mItemListener.selectItem(position, classifyInfo);
                        // If there was an earlier name and the new one differs by getName, the old
                        // name's time is cleared, the time choice is dropped and the amount is
                        // hidden; picking the same name keeps them. updateSelection then receives
                        // the new and the old name, while a first choice is recorded with a null
                        // time.
                        if (nameClassify != null) {
                            //名称选择改变，清除时间选择
                            if (!TextUtils.equals(nameClassify.getName(), classifyInfo.getName())) {
                                item_time.clearClassifyTime(nameClassify);
                                timeClassify = null;
                                ll_money.setVisibility(View.GONE);
                            }
                            ClassifyManager.getInstance(mCtx).updateSelection(classifyInfo, nameClassify);
                        } else {
                            ClassifyManager.getInstance(mCtx).selectNameAndTime(classifyInfo, null);
                        }
                        nameClassify = classifyInfo;
                        // The time picker is enabled and bound only when the name picker reports
                        // position 1.
                        if (position == 1 && nameClassify != null) {
                            item_time.setShowEnable(true);
                            item_time.bindItem(-1,
                                    classifyInfo.getTimes(), new ItemListener() {
                                        @Override
                                        public void selectItem(int position,
                                                               ClassifyInfo classifyInfo) {
                                            timeClassify = classifyInfo;
                                            ll_money.setVisibility(View.VISIBLE);
                                            // The amount is AppUtils.multiplyPrice of the time's
                                            // month value and the name's price string parsed by
                                            // Float.valueOf, which throws NumberFormatException on
                                            // a non-numeric price. For example, month 3 and price
                                            // "50" pass 3 and 50.0.
                                            tv_money.setText("" + AppUtils.multiplyPrice(classifyInfo.getMonth(), Float.valueOf(nameClassify.getPrice())));
                                            // Records the name and time together; this is the same
                                            // call used with a null time on the first name choice.
                                            ClassifyManager.getInstance(mCtx).selectNameAndTime(nameClassify, classifyInfo);
                                        }

                                        @Override
                                        public void deleteItem(ClassifyInfo classifyInfo) {

                                        }
                                    });
                            item_time.setPickerTitle("选择缴费时长");
                        }
                    }

                    // Delete events from the pickers are ignored here; rows are removed only
                    // through ll_delete.
                    @Override
                    public void deleteItem(ClassifyInfo classifyInfo) {

                    }
                });
        item_name.setPickerTitle("选择缴费类别");
    }

    /**
     * Shared by the pickers and the row's owner: selectItem carries a position code and the chosen
     * entry, and deleteItem carries the removed row's name.
     */
    public interface ItemListener {
        /**
         * 选择数据
         */
        void selectItem(int type, ClassifyInfo classifyInfo);

        void deleteItem(ClassifyInfo classifyInfo);
    }

    public ClassifyInfo getNameClassify() {
        return nameClassify;
    }

    public ClassifyInfo getTimeClassify() {
        return timeClassify;
    }

    public void setFirstLayout(Boolean isFirstLayout) {
        this.isFirstLayout = isFirstLayout;
    }

    public Boolean isFirstLayout() {
        return isFirstLayout;
    }

    /**
     * Returns a new list, in the original order, of the entries whose getSelect is false, and
     * leaves the input unchanged. An empty input gives an empty list, and a null input throws.
     */
    public ArrayList<ClassifyInfo> filterData(ArrayList<ClassifyInfo> mNames) {
        ArrayList<ClassifyInfo> unselected = new ArrayList<ClassifyInfo>();
        for (int i = 0; i < mNames.size(); i++) {
            if (!mNames.get(i).getSelect()) {
                unselected.add(mNames.get(i));
            }
        }
        return unselected;
    }
}
