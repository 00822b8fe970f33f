/*
 * Three image slots for a repair request, each with a delete badge. Tapping the next free slot
 * asks the listener to pick images, and tapping a filled slot opens a preview. dealWithImage
 * appends newly picked paths and skips any path already held. imageLists keeps the paths in order,
 * and updateImageUi redraws slot visibility and thumbnails from it after every add or delete.
 */
package com.galrono.mango_client.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrono.mango_client.R;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.utils.BitmapUtils;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.utils.ScreenUtils;
import com.galrono.mango_client.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修图片选择控件
 */
public class RepairImageSelectLayout extends RelativeLayout implements
        View.OnClickListener {

    private Activity mCtx;
    private ImageView iv_first, iv_second, iv_three, iv_delete1, iv_delete2, iv_delete3;
    private BitmapUtils mBitmapUtils;//图片处理工具类
    /**
     * Width of each slot in pixels, computed once in the constructor.
     */
    private int imageW;
    /**
     * Picked file paths in order: the first two are shown in slots one and two, and every later
     * path in slot three.
     */
    private ArrayList<String> imageLists = new ArrayList<>();
    private FrameLayout fl_layout2, fl_layout3;
    private MultiImageSelectorListener mMultiImageSelectorListener;

    public RepairImageSelectLayout(Context context) {
        this(context, null);
    }

    public RepairImageSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepairImageSelectLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an Activity, or this cast throws; the Activity is used for previews
        // and toasts.
        mCtx = (Activity) context;
        mBitmapUtils = new BitmapUtils();
        // The screen width minus twice each padding dimension, split three ways. With paddings of
        // 60 and 30 px on a 1080 px screen: 1080 - 120 - 60 = 900, and 900 / 3 = 300.
        imageW = (ScreenUtils.getScreenWidth() - getResources()
                .getDimensionPixelOffset(R.dimen.item_padding20) * 2 - getResources()
                .getDimensionPixelOffset(R.dimen.item_padding10) * 2) / 3;
        LogUtils.logWarning("kk", "imageW:" + imageW);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_image_select_layout, this);
        iv_first = view.findViewById(R.id.iv_first);
        iv_second = view.findViewById(R.id.iv_second);
        iv_three = view.findViewById(R.id.iv_three);
        fl_layout2 = view.findViewById(R.id.fl_layout2);
        fl_layout3 = view.findViewById(R.id.fl_layout3);
        iv_delete1 = view.findViewById(R.id.iv_delete1);
        iv_delete2 = view.findViewById(R.id.iv_delete2);
        iv_delete3 = view.findViewById(R.id.iv_delete3);
        //配置监听器
        iv_first.setLayoutParams(new FrameLayout.LayoutParams(imageW, (int) (imageW * 0.8)));
        iv_second.setLayoutParams(new FrameLayout.LayoutParams(imageW, (int) (imageW * 0.8)));
        iv_three.setLayoutParams(new FrameLayout.LayoutParams(imageW, (int) (imageW * 0.8)));
        iv_first.setOnClickListener(this);
        iv_second.setOnClickListener(this);
        iv_three.setOnClickListener(this);
        iv_delete1.setOnClickListener(this);
        iv_delete2.setOnClickListener(this);
        iv_delete3.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A slot opens the picker when it is the next free one (list size equals its index) and
        // shows a preview otherwise. A delete removes the path at that slot's index and redraws.
        switch (v.getId()) {
            case R.id.iv_first:
                if (imageLists.size() == 0) {
                    // The listener is called without a null check, so it must be set before the
                    // next free slot can be tapped.
                    mMultiImageSelectorListener.imageSelector(imageLists, this);
                } else {
                    // Slots past the next free one are kept INVISIBLE and get no clicks, so this
                    // get is reached only for a filled slot.
                    ActivityNavigator.navigateToPicturePreview(mCtx, imageLists.get(0));
                }
                break;
            case R.id.iv_delete1:
                // A delete badge is visible only on a filled slot, so the index exists; later
                // paths move down one slot.
                imageLists.remove(0);
                updateImageUi();
                break;
            case R.id.iv_second:
                if (imageLists.size() == 1) {
                    mMultiImageSelectorListener.imageSelector(imageLists, this);
                } else {
                    ActivityNavigator.navigateToPicturePreview(mCtx, imageLists.get(1));
                }
                break;
            case R.id.iv_delete2:
                imageLists.remove(1);
                updateImageUi();
                break;
            case R.id.iv_three:
                if (imageLists.size() == 2) {
                    mMultiImageSelectorListener.imageSelector(imageLists, this);
                } else {
                    ActivityNavigator.navigateToPicturePreview(mCtx, imageLists.get(2));
                }
                break;
            case R.id.iv_delete3:
                imageLists.remove(2);
                updateImageUi();
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty batch shows a toast and leaves the list unchanged. Paths already in
     * imageLists are skipped by TextUtils.equals, but repeats inside the new batch are kept; for
     * example, existing [a] plus picked [a, b] gives [a, b].
     */
    public void dealWithImage(List<String> images) {
        if (images == null || images.size() == 0) {
            ToastUtils.showToast(mCtx, "选择图片为空!");
            return;
        }
        ArrayList<String> newImages = new ArrayList<String>();
        for (int i = 0; i < images.size(); i++) {
            Boolean isContains = false;
            for (int j = 0; j < imageLists.size(); j++) {
                if (TextUtils.equals(images.get(i), imageLists.get(j))) {
                    isContains = true;
                }
            }
            if (!isContains) {
                newImages.add(images.get(i));
            }
        }
        // New paths are appended after the existing ones, so earlier slots keep their images.
        imageLists.addAll(newImages);
        updateImageUi();
    }

    /**
     * Sizes 0 to 3 set which slots and badges show, and clear the bitmap of the next free slot so
     * a removed image does not stay there; any larger size keeps the previous visibility. Then
     * every path is decoded, with index 0 and 1 going to their own slots and every later index
     * drawn into the third.
     */
    private void updateImageUi() {
        int size = imageLists.size();
        LogUtils.logWarning("kk", "updateImageUi:count:" + size);
        switch (size) {
            case 0:
                iv_first.setImageBitmap(null);
                fl_layout2.setVisibility(View.INVISIBLE);
                fl_layout3.setVisibility(View.INVISIBLE);
                iv_delete1.setVisibility(View.INVISIBLE);
                break;
            case 1:
                iv_delete1.setVisibility(View.VISIBLE);
                iv_delete2.setVisibility(View.INVISIBLE);
                fl_layout2.setVisibility(View.VISIBLE);
                fl_layout3.setVisibility(View.INVISIBLE);
                iv_second.setImageBitmap(null);
                break;
            case 2:
                iv_delete1.setVisibility(View.VISIBLE);
                iv_delete2.setVisibility(View.VISIBLE);
                iv_delete3.setVisibility(View.INVISIBLE);
                fl_layout2.setVisibility(View.VISIBLE);
                fl_layout3.setVisibility(View.VISIBLE);
                iv_three.setImageBitmap(null);
                break;
            case 3:
                iv_delete1.setVisibility(View.VISIBLE);
                iv_delete2.setVisibility(View.VISIBLE);
                iv_delete3.setVisibility(View.VISIBLE);
                fl_layout2.setVisibility(View.VISIBLE);
                fl_layout3.setVisibility(View.VISIBLE);
                break;
        }
        for (int i = 0; i < imageLists.size(); i++) {
            String filePath = imageLists.get(i);
            if (i == 0) {
                // Every decode uses the same 240, 320 and 80 arguments and runs on the calling
                // thread.
                iv_first.setImageBitmap(mBitmapUtils.decodeCompressedBitmap(filePath, 240.0F, 320.0F, 80));
            } else if (i == 1) {
                iv_second.setImageBitmap(mBitmapUtils.decodeCompressedBitmap(filePath, 240.0F, 320.0F, 80));
            } else {
                iv_three.setImageBitmap(mBitmapUtils.decodeCompressedBitmap(filePath, 240.0F, 320.0F, 80));
            }
        }
    }

    /**
     * Returns the live list, the same one passed to the listener, so changes made through it skip
     * updateImageUi.
     */
    public ArrayList<String> getImageLists() {
        return imageLists;
    }

    /**
     * 选择图片
     */
    public interface MultiImageSelectorListener {
        /**
         * Receives the live path list and this layout, so results can be handed back through
         * dealWithImage.
         */
        void imageSelector(ArrayList<String> imageLists, RepairImageSelectLayout mRepairImageSelectLayout);
    }

    public void setMultiImageSelectorListener(MultiImageSelectorListener mMultiImageSelectorListener) {
        this.mMultiImageSelectorListener = mMultiImageSelectorListener;
    }
}
