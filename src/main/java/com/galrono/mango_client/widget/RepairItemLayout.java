/*
 * Removable row of a repair request that combines a repair-item picker, an image-slot picker and a
 * free-text field. bindItem offers the names not yet marked selected. Each choice is forwarded to
 * the outer listener and recorded with ClassifyManager, replacing this row's earlier choice if
 * there was one. The delete button detaches the row and reports its name. Owners read the results
 * through getNameClassify, getImageLists and getInputDetail.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ClassifyInfo;
import com.galrono.mango_client.entity.ClassifyPayInfo;
import com.galrono.mango_client.service.ClassifyManager;

import java.util.ArrayList;

/**
 * 维修项目模块
 */
public class RepairItemLayout extends RelativeLayout {

    private LinearLayout ll_delete;
    private OnLineChioceItemLayout item_name;
    private RepairImageSelectLayout item_image;
    private EditText et_input;
    private ClassifyPayInfo mClassifyPayInfo;
    private OnLineItemLayout.ItemListener mItemListener;
    private ClassifyInfo nameClassify;
    private Context mCtx;

    /**
     * The shorter constructors delegate to the three-argument one, so inflation and wiring happen
     * only once.
     */
    public RepairItemLayout(Context context) {
        this(context, null);
        mCtx = context;
    }

    public RepairItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mCtx = context;
    }

    public RepairItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_repair_item, this);
        item_name = view.findViewById(R.id.item_name);
        item_image = view.findViewById(R.id.item_image);
        et_input = view.findViewById(R.id.et_input);
        ll_delete = view.findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(RepairItemLayout.this);
                if (mItemListener != null) {
                    mItemListener.deleteItem(nameClassify);
                    nameClassify = null;
                }
            }
        });
    }

    public void bindItem(ClassifyPayInfo classifyPayInfo,
                         final OnLineItemLayout.ItemListener mItemListener) {
        this.mItemListener = mItemListener;
        this.mClassifyPayInfo = classifyPayInfo;
        // Only a name picker here, with the same type code 1 that OnLineItemLayout gives its name
        // picker.
        item_name.setType(1);
        item_name.bindItem(-1,
                filterData(mClassifyPayInfo.getNames()), new OnLineItemLayout.ItemListener() {
                    @Override
                    public void selectItem(int position, ClassifyInfo classifyInfo) {
                        // The outer listener is told first. A later choice then passes the new and
                        // the old name to updateSelection, while the first choice is recorded with
                        // a null time.
                        mItemListener.selectItem(position, classifyInfo);
                        if (nameClassify != null) {
                            ClassifyManager.getInstance(mCtx).updateSelection(classifyInfo, nameClassify);
                        } else {
                            ClassifyManager.getInstance(mCtx).selectNameAndTime(classifyInfo, null);
                        }
                        // Kept as the current choice, to be passed as the old name on the next
                        // selection.
                        nameClassify = classifyInfo;
                    }

                    @Override
                    public void deleteItem(ClassifyInfo classifyInfo) {

                    }
                });
        item_name.setPickerTitle("选择维修项目");
    }

    public ClassifyInfo getNameClassify() {
        return nameClassify;
    }

    public ArrayList<String> getImageLists() {
        return item_image.getImageLists();
    }

    public String getInputDetail() {
        // The text is trimmed, so input made only of spaces returns an empty string.
        return et_input.getText().toString().trim();
    }

    /**
     * A new list, in order, of the entries whose getSelect is false; an empty input gives an empty
     * list.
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

    /**
     * Passed straight to the inner image picker, and it must be set before the next free slot is
     * tapped.
     */
    public void setMultiImageSelectorListener(RepairImageSelectLayout.MultiImageSelectorListener listener) {
        item_image.setMultiImageSelectorListener(listener);
    }
}
