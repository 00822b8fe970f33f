/*
 * Builds a repair-request screen: once the title bar is set up, it loads the user's rooms and
 * repair types from the server, fills a room picker, and lets the user add up to three repair
 * items, each with a type, a description and images. Room and type choices live in the
 * ClassifyManager singleton, whose current pay info saveRoomSelection rebuilds on each room change
 * and release clears. On submit, the items are checked and turned into a JSON array, and their
 * images are scaled and recompressed into a cache directory and slotted into imagePaths. Both are
 * then sent with the room's house id in one order request. Image picking goes out to
 * MultiImageSelector and comes back through onActivityResult to the item layout that asked for it.
 */
package com.galrono.mango_client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpAsyncProgressListener;
import com.library.network.other.HttpListener;
import com.library.storage.dir.DirType;
import com.library.storage.dir.DirectoryManager;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ClassifyManager;
import com.galrono.mango_client.entity.ClassifyInfo;
import com.galrono.mango_client.entity.ClassifyPayInfo;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.utils.AlertDialogUtils;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.BitmapUtils;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.OnLineChioceItemLayout;
import com.galrono.mango_client.widget.OnLineItemLayout;
import com.galrono.mango_client.widget.RepairImageSelectLayout;
import com.galrono.mango_client.widget.RepairItemLayout;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each added RepairItemLayout both in itemLayouts and as a child of itemContainer, so every
 * add or removal has to touch both to keep them in step.
 */
public class RepairApplyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout addItemLayout;    //添加维修项目按钮
    private LinearLayout itemContainer;      //维修申请项目布局
    private RelativeLayout submitLayout;     //提交申请按钮

    //房间选择布局
    private OnLineChioceItemLayout roomChoiceLayout;
    //当前维修的Item布局
    private List<RepairItemLayout> itemLayouts = new ArrayList<RepairItemLayout>();
    /**
     * Repair types from the server's type_list. addAll appends on each successful load, and this
     * same list object is handed to every ClassifyPayInfo that saveRoomSelection builds.
     */
    private ArrayList<ClassifyInfo> classifyList = new ArrayList<ClassifyInfo>();

    /**
     * Rebuilt as a nine-slot array on each submit tap: three items with up to three images each,
     * filled by compressImages.
     */
    private String[] imagePaths;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_apply;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
        if (null != titleBarLayout) {
            titleBarLayout.setTitleText("维修申请");

            titleBarLayout.setRightText("维修记录");
            titleBarLayout.setRightTextColor(getResources().getColor(R.color.color_ff8a00));
            titleBarLayout.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.navigateToRepairRecord(activity);
                }
            });
        }
        // Order matters: initViews must bind roomChoiceLayout before loadRepairRooms can succeed
        // and call initRoomChoice.
        showLoadState();
        initViews();
        loadRepairRooms();
    }

    @Override
    protected void reload() {

    }

    private void initViews() {
        itemContainer = findView(R.id.ll_layout);
        addItemLayout = findView(R.id.rl_add_item);
        submitLayout = findView(R.id.rl_submit);
        addItemLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        roomChoiceLayout = findView(R.id.online_room_layout);
    }

    /**
     * Fetches rooms and repair types in one request; the screen shows its loaded state only when
     * at least one room comes back.
     */
    private void loadRepairRooms() {
        String token = AccountManager.getInstance(activity).getToken();
        presenter.getRoomRepairList(token, new HttpListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                handleEntity((RequestWrapEntity) o);
            }

            @Override
            public void onFailure(Object o) {
                handleError((ErrorObject) o);
            }

            public void handleEntity(RequestWrapEntity entity) {
                int errorCode = entity.getErr_no();
                // Error number 0 means success. Types are stored even when the room list turns out
                // empty.
                if (errorCode == 0) {
                    List<ClassifyInfo> rooms = entity.getBeanList(ClassifyInfo.class, "house_list");
                    List<ClassifyInfo> classifys = entity.getBeanList(ClassifyInfo.class, "type_list");
                    classifyList.addAll(classifys);
                    if (null != rooms && rooms.size() > 0) {
                        showLoadSuccess();
                        // Copies the rooms into an ArrayList before handing them to
                        // ClassifyManager, which initRoomChoice then reads back.
                        ArrayList<ClassifyInfo> roomInfos = new ArrayList<>();
                        for (int i = 0; i < rooms.size(); i++) {
                            roomInfos.add(rooms.get(i));
                        }
                        ClassifyManager.getInstance(activity).addClassifyInfos(roomInfos);
                        initRoomChoice();
                    } else {
                        ToastUtils.showToast(activity, "无可维修房间!");
                        showLoadFail(-1, "无可维修房间!");
                    }
                } else {
                    // handleErrorCode returns true when it has dealt with the code itself; only
                    // otherwise does this show the failed state and the server's message.
                    if (!handleErrorCode(errorCode)) {
                        showLoadFail(-1, "无可维修房间!");
                        ToastUtils.showToast(activity, entity.getErr_msg());
                    }
                }
            }

            public void handleError(ErrorObject errorObject) {
                showLoadFail(-1, getResources().getString(R.string.network_fail));
            }
        });
    }

    /**
     * 获得当前可缴费的加入房间列表
     */
    private void initRoomChoice() {
        // Reads the rooms back from ClassifyManager. loadRepairRooms calls this only after adding
        // at least one room, which the get(0) default selection below relies on.
        ArrayList<ClassifyInfo> classifyInfos = ClassifyManager.getInstance(activity).getClassifyInfos();
        roomChoiceLayout.setType(0);
        roomChoiceLayout.bindItem(0, classifyInfos, new OnLineItemLayout.ItemListener() {
            @Override
            public void deleteItem(ClassifyInfo classifyInfo) {

            }

            @Override
            public void selectItem(int position, ClassifyInfo classifyInfo) {
                ClassifyPayInfo currentPayInfo = ClassifyManager.getInstance(activity).getCurrentPayInfo();
                LogUtils.logDebug("kk", "切换房间:" + currentPayInfo.getKey() + ";" + classifyInfo.getPickerViewText());
                // Choosing the room that is already current changes nothing. Choosing another one
                // resets the type selection and removes every item view and list entry, so no item
                // keeps a type chosen for the old room.
                if (!TextUtils.equals(currentPayInfo.getKey(), classifyInfo.getPickerViewText())) {
                    ClassifyManager.getInstance(activity).resetSelection();
                    for (int i = 0; i < itemLayouts.size(); i++) {
                        itemContainer.removeView(itemLayouts.get(i));
                    }
                    itemLayouts.clear();

                    saveRoomSelection(classifyInfo);
                }
            }
        });
        roomChoiceLayout.setPickerTitle("选择房间");

        saveRoomSelection(classifyInfos.get(0));

    }

    /**
     * Replaces the shared current pay info with a new one that pairs the given room with the full
     * type list; the add-item and submit handlers read it back.
     */
    private void saveRoomSelection(ClassifyInfo classifyInfo) {
        ClassifyPayInfo currentPayInfo = new ClassifyPayInfo();
        currentPayInfo.setRoomCassifys(classifyInfo);
        currentPayInfo.setNames(classifyList);
        ClassifyManager.getInstance(activity).setCurrentPayInfo(currentPayInfo);
    }

    /**
     * Request code that onActivityResult matches to recognise results from the image picker.
     */
    public static int imageRequestCode = 1001;
    /**
     * Remembers which item's image area opened the picker, so the result reaches that item; each
     * new picker launch overwrites it.
     */
    public RepairImageSelectLayout imageSelectLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_item:
                ClassifyPayInfo currentPayInfo = ClassifyManager.getInstance(activity).getCurrentPayInfo();
                // Without a current pay info or at least one repair type, no item can be added.
                if (currentPayInfo == null || currentPayInfo.getNames() == null || currentPayInfo.getNames().size() == 0) {
                    ToastUtils.showToast(activity, "无可缴费类型!");
                    return;
                }

                final RepairItemLayout item = new RepairItemLayout(activity);
                // One child of itemContainer is not a repair item, so count is the number of items
                // so far. Inserting at index count places the new item after the existing ones.
                // For example, with two items childCount is 3, count is 2 and the new item goes to
                // index 2; a fourth item is refused.
                int count = itemContainer.getChildCount() - 1;
                LogUtils.logDebug("kk", "count:" + count + ";Classify count:" + currentPayInfo.getNames().size());
                if (count == 3) {
                    ToastUtils.showToast(activity, "最多同时提交三个维修申请项目");
                    return;
                }

                itemLayouts.add(item);
                itemContainer.addView(item, count);

                item.bindItem(currentPayInfo, new OnLineItemLayout.ItemListener() {
                    @Override
                    public void deleteItem(ClassifyInfo classifyInfo) {
                        if (null != classifyInfo) {
                            ClassifyManager.getInstance(activity).deselectName(classifyInfo);
                        }
                    }

                    @Override
                    public void selectItem(int position, ClassifyInfo classifyInfo) {

                    }
                });

                item.setMultiImageSelectorListener(new RepairImageSelectLayout.MultiImageSelectorListener() {
                    @Override
                    public void imageSelector(ArrayList<String> mImagePaths, RepairImageSelectLayout layout) {
                        imageSelectLayout = layout;
                        // Opens the picker with the camera allowed, multi-select capped at three,
                        // and the item's current images preselected; the result arrives in
                        // onActivityResult.
                        MultiImageSelector.create(activity)
                                .showCamera(true)
                                .count(3)    //最多3张
                                .multi()
                                .origin(mImagePaths)   //已有图片
                                .start(activity, imageRequestCode);
                    }
                });

                break;
            case R.id.rl_submit:
                boolean isLogged = AppUtils.isLoggedIn(activity);
                // When the user is not logged in, tapping submit does nothing here.
                if (isLogged) {
                    imagePaths = new String[9];
                    ClassifyPayInfo classifyPayInfo = ClassifyManager.getInstance(activity).getCurrentPayInfo();
                    if (classifyPayInfo == null) {
                        ToastUtils.showToast(activity, "请至少选择一个维修房间");
                        return;
                    }

                    ClassifyInfo classifyInfo = classifyPayInfo.getRoomCassifys();
                    if (classifyInfo == null) {
                        ToastUtils.showToast(activity, "请至少选择一个维修房间");
                        return;
                    }
                    // Built only for the log line below; the request itself sends just the house
                    // id.
                    String roomId = classifyInfo.getPickerViewText() + ";" + classifyInfo.getHouse_id();
                    Log.e("kk","维修房间:"+roomId);

                    JSONArray jsonArray = new JSONArray();
                    // Items without a chosen type are skipped. A typed item needs a description
                    // and at least one image, and the first item missing either stops the submit
                    // with a toast before any image is compressed.
                    for (int i = 0; i < itemLayouts.size(); i++) {
                        RepairItemLayout itemLayout = itemLayouts.get(i);
                        ClassifyInfo nameClassify = itemLayout.getNameClassify();
                        if (nameClassify != null) {
                            String detail = itemLayout.getInputDetail();
                            if (TextUtils.isEmpty(detail)) {
                                ToastUtils.showToast(activity, "请填写" + nameClassify.getName() + "维修项目的详情描述");
                                return;
                            }

                            ArrayList<String> images = itemLayout.getImageLists();
                            if (images.size() == 0) {
                                ToastUtils.showToast(activity, "请至少选择一张" + nameClassify.getName() + "维修项目的问题图片");
                                return;
                            }

                            try {
                                JSONObject object = new JSONObject();
                                object.put("type_id", nameClassify.getType_id());
                                object.put("name", nameClassify.getName());
                                object.put("describe", detail);

                                jsonArray.put(object);

                                LogUtils.logDebug("kk", "维修类别id:" + nameClassify.getType_id()
                                        + ";维修类别:" + nameClassify.getName()
                                        + ";维修描述:" + detail
                                        + ";维修图片:" + images.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // An empty array means no item had a type chosen.
                    if (jsonArray.length() == 0) {
                        ToastUtils.showToast(activity, "请至少选择一个维修项目!");
                        return;
                    }

                    //图片压缩
                    boolean isCompress = compressImages();
                    if (isCompress) {
                        //申请提交
                        submitRepair(classifyInfo, jsonArray);
                    }
                }
                break;
        }
    }

    /**
     * 压缩各个子布局所选择的图片
     */
    boolean compressImages() {
        showLoading("图片压缩中...");
        int itemIndex = 0;    //该项目在apply_list中的序号
        for (int i = 0; i < itemLayouts.size(); i++) {
            RepairItemLayout itemLayout = itemLayouts.get(i);
            ClassifyInfo nameClassify = itemLayout.getNameClassify();
            if (nameClassify != null) {
                ArrayList<String> images = itemLayout.getImageLists();
                for (int j = 0; j < images.size(); j++) {
                    // The output file is named from the source path's hash code, so picking the
                    // same source image again writes to the same cache file.
                    String path = getCachePath(images.get(j));
                    BitmapUtils bitmapUtils = new BitmapUtils();
                    //解析图片
                    Bitmap decodeBitmap = bitmapUtils.decodeScaledBitmap(images.get(j), 480.0F, 800.0F);
                    //压缩图片
                    try {
                        // Quality 50 recompression. A write failure aborts the whole submit: it
                        // dismisses the loading dialog, shows a toast and returns false.
                        bitmapUtils.saveBitmapToFile(decodeBitmap, path, 50);
                    } catch (IOException e) {
                        e.printStackTrace();
                        dismissLoading();
                        ToastUtils.showToast(activity, "图片解析异常!");
                        return false;
                    }

                    LogUtils.logDebug("kk", "图片压缩中...i:" + i + ";j:" + j + ";" + LogUtils.toDebugString(nameClassify) + ";" + path);

                    // Each submitted item owns three consecutive slots, matching the picker's limit
                    // of three images and its place in apply_list. For example, the second
                    // submitted item's third image goes to slot 1 * 3 + 2 = 5. Slots for missing
                    // images stay null.
                    imagePaths[itemIndex * 3 + j] = path;
                }
                // Counts only typed items, matching how the submit handler skipped untyped ones.
                itemIndex++;
            }
        }

        return true;
    }

    /**
     * 申请提交
     *
     * @param classifyInfo
     * @param jsonArray
     */
    private void submitRepair(ClassifyInfo classifyInfo, JSONArray jsonArray) {
        String token = AccountManager.getInstance(activity).getToken();
        LogUtils.logDebug("kk", "post-jsonArray:" + jsonArray.toString() + ";roomId:" + classifyInfo.getHouse_id() + ";images:" + imagePaths.toString());
        presenter.createRoomRepairOrder(token, classifyInfo.getHouse_id(), jsonArray.toString(), imagePaths, new HttpAsyncProgressListener() {
            @Override
            public void onLoading(File file, long count, long currentCount) {

            }

            @Override
            public void onStart() {
                showLoading("申请提交中...");
            }

            @Override
            public void onSuccess(Object o) {
                handleEntity((RequestWrapEntity) o);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                dismissLoading();
                ToastUtils.showToast(activity, "提交失败:" + strMsg);
            }

            @Override
            public void onCancel() {

            }

            // The loading dialog is dismissed before branching, so it closes on both success and
            // server error.
            public void handleEntity(RequestWrapEntity entity) {
                int errorCode = entity.getErr_no();
                dismissLoading();
                if (errorCode == 0) {
                    showSubmitSuccessDialog();
                } else {
                    if (!handleErrorCode(errorCode)) {
                        ToastUtils.showToast(activity, entity.getErr_msg());
                    }
                }
            }
        });
    }

    @Override
    protected void release() {
        // ClassifyManager is reached through getInstance, so clearing it here keeps this screen's
        // rooms and selections out of the next visit.
        ClassifyManager.getInstance(activity).clear();
    }

    /**
     * 申请成功页面
     */
    private void showSubmitSuccessDialog() {
        AlertDialogUtils.showAlert(activity,
                "提示", "你的维修申请已反馈至管家处,管家会在1~3个工作日与您联系~",
                "确定", new String[0],
                AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        finish();
                    }
                });

    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    /**
     * Prefers DirectoryManager's cache directory and falls back to the app's external Downloads
     * files directory when the manager or its cache directory is null. The result is that
     * directory plus a slash and the decimal hash code of imagePath.
     */
    private String getCachePath(String imagePath) {
        DirectoryManager directoryManager = DirectoryManager.getInstance();
        File cacheDir = null;
        if (directoryManager != null) {
            cacheDir = directoryManager.getDir(DirType.CACHE);
        }

        if (cacheDir == null) {
            cacheDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }

        return cacheDir.getPath() + "/" + imagePath.hashCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so the item keeps its earlier
        // images.
        if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK) {
            // The select_result extra holds the full new selection, and dealWithImage receives it
            // on the layout stored when the picker was opened.
            ArrayList<String> imageLists = data.getStringArrayListExtra("select_result");
            LogUtils.logDebug("kk", "选择图片:" + imageLists.toString());
            imageSelectLayout.dealWithImage(imageLists);
        }
    }
}
