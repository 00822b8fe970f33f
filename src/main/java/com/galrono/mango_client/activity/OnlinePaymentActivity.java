/*
 * Lets the user pay room fees online. On setup it shows a loading state, binds views and fetches
 * the user's rooms, which are stored in the shared ClassifyManager and fed to a room picker that
 * starts on the first room. Choosing a room makes a ClassifyPayInfo current in ClassifyManager,
 * reusing one found by room name or creating one and fetching that room's fee categories. The add
 * button inserts fee rows bound to the current pay info, at most one per category. Submit turns
 * the rows into a JSON array of type_id/month pairs plus a summed total, posts an order and opens
 * the order detail on success.
 */
package com.galrono.mango_client.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ClassifyInfo;
import com.galrono.mango_client.entity.ClassifyPayInfo;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ClassifyManager;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadingDialog;
import com.galrono.mango_client.widget.OnLineChioceItemLayout;
import com.galrono.mango_client.widget.OnLineItemLayout;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePaymentActivity extends BaseActivity implements View.OnClickListener {

    private LoadingDialog loadingDialog;
    private OnLineChioceItemLayout roomChoiceLayout;
    private LinearLayout itemContainer;
    private RelativeLayout addItemLayout, submitLayout;
    /**
     * Every fee row added by onClick, in insertion order, kept alongside itemContainer so a room
     * switch can remove them from the view and submit can read their chosen category and duration.
     */
    private List<OnLineItemLayout> itemLayouts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_payment;
    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    /**
     * Serves as this screen's start-up: initViews must run before loadRoomList, because the
     * request callbacks use loadingDialog and roomChoiceLayout.
     */
    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        if (titleBar != null) {
            titleBar.setTitleText("在线缴费");
        }
        showLoadState();
        initViews();
        loadRoomList();
    }

    /**
     * Precondition: ClassifyManager holds at least one room, because get(0) below is not guarded.
     * The only caller is handleResponse, and it calls this only after adding a non-empty room
     * list.
     */
    private void initRoomChooser() {
        final ArrayList<ClassifyInfo> roomClassifyItems = ClassifyManager.getInstance(activity).getClassifyInfos();
        roomChoiceLayout.setType(0);
        // Key 0 and type 0 mark this picker as the room chooser. When the picked room's name
        // differs from the current pay info's key, the category selection is reset, every fee row
        // is removed and the new room is selected. Example: current key "A", user picks "B" → rows
        // cleared, selectRoom(B). Picking "A" again does nothing.
        roomChoiceLayout.bindItem(0, roomClassifyItems, new OnLineItemLayout.ItemListener() {
            @Override
            public void selectItem(int key, ClassifyInfo item) {
                ClassifyPayInfo classifyPayInfo = ClassifyManager.getInstance(activity).getCurrentPayInfo();
                LogUtils.logDebug("kk", "切换房间:" + classifyPayInfo.getKey() + ";" + item.getPickerViewText());
                if (!TextUtils.equals(classifyPayInfo.getKey(), item.getPickerViewText())) {
                    ClassifyManager.getInstance(activity).resetSelection();
                    for (int i = 0; i < itemLayouts.size(); i++) {
                        itemContainer.removeView(itemLayouts.get(i));
                    }
                    itemLayouts.clear();
                    selectRoom(item);
                }
            }

            // Room entries ignore delete, so the body is empty.
            @Override
            public void deleteItem(ClassifyInfo item) {

            }
        });
        roomChoiceLayout.setPickerTitle("选择房间");
        // The first room is selected by default, which also triggers the category fetch for it
        // when no pay info exists yet.
        selectRoom(roomClassifyItems.get(0));
    }

    /**
     * Pay infos are looked up by the room's picker text. A new one is made current before the
     * network call, so the category response at 184 fills this same object through
     * getCurrentPayInfo.
     */
    private void selectRoom(ClassifyInfo roomClassifyInfo) {
        ClassifyPayInfo possiblePayInfo = ClassifyManager.getInstance(activity).getPayInfo(roomClassifyInfo.getPickerViewText());
        if (possiblePayInfo == null) {
            ClassifyPayInfo payInfo = new ClassifyPayInfo();
            payInfo.setRoomCassifys(roomClassifyInfo);
            ClassifyManager.getInstance(activity).setCurrentPayInfo(payInfo);
            // Categories arrive asynchronously. Until they do, the pay info has no names and the
            // add button only shows a toast.
            loadRoomClassifies(roomClassifyInfo.getHouse_id());
        } else {
            ClassifyManager.getInstance(activity).setCurrentPayInfo(possiblePayInfo);
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(activity);
        // The container holds the fee rows, which are inserted before its last child in onClick.
        itemContainer = (LinearLayout) findViewById(R.id.ll_layout);
        addItemLayout = findView(R.id.rl_add_item);
        submitLayout = findView(R.id.rl_submit);
        addItemLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        roomChoiceLayout = findView(R.id.online_room_layout);
    }

    /**
     * Unlike the other two requests, onStart here does not show the dialog; the load state set in
     * setupTitleBar covers the wait.
     */
    private void loadRoomList() {
        String token = AccountManager.getInstance(activity).getToken();
        presenter.getRoomFeeList(token, new HttpListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {
                handleResponse((RequestWrapEntity) object);
            }

            @Override
            public void onFailure(Object object) {
                handleError((ErrorObject) object);
            }

            public void handleResponse(RequestWrapEntity requestWrapEntity) {
                loadingDialog.dismiss();
                int err_no = requestWrapEntity.getErr_no();
                if (err_no == 0) {
                    // On success the rooms are copied element by element into a fresh ArrayList,
                    // added to ClassifyManager, and the picker is built. An empty or null list and
                    // a non-zero err_no both end in the load-fail state with the same message. A
                    // non-zero err_no also shows "err_no:err_msg" in a toast.
                    List<ClassifyInfo> infos = requestWrapEntity.getBeanList(ClassifyInfo.class);
                    if (infos != null && infos.size() > 0) {
                        showLoadSuccess();
                        ArrayList<ClassifyInfo> tmpList = new ArrayList<>();
                        for (int i = 0; i < infos.size(); i++) {
                            tmpList.add(infos.get(i));
                        }
                        ClassifyManager.getInstance(activity).addClassifyInfos(tmpList);
                        initRoomChooser();
                    } else {
                        ToastUtils.showToast(activity, "无可用交费房间!");
                        showLoadFail(-1, "无可缴费房源!");
                    }
                } else {
                    showLoadFail(-1, "无可缴费房源!");
                    ToastUtils.showToast(activity, err_no + ":" + requestWrapEntity.getErr_msg());
                }
            }

            // A failed request ends in the same load-fail state as an empty room list.
            public void handleError(ErrorObject errorObject) {
                ToastUtils.showToast(activity, "获取房间列表!");
                showLoadFail(-1, "无可缴费房源!");
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the fee categories for one house id, showing the dialog from onStart until the
     * response or the failure dismisses it.
     */
    private void loadRoomClassifies(int house_id) {
        String token = AccountManager.getInstance(activity).getToken();
        presenter.getRoomFeeClassify(token, house_id, new HttpListener() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onSuccess(Object object) {
                handleResponse((RequestWrapEntity) object);
            }

            @Override
            public void onFailure(Object object) {
                handleError((ErrorObject) object);
            }

            public void handleResponse(RequestWrapEntity requestWrapEntity) {
                loadingDialog.dismiss();
                int err_no = requestWrapEntity.getErr_no();
                if (err_no == 0) {
                    // The categories become the names of whichever pay info is current when the
                    // response arrives, and that pay info is set current again.
                    ClassifyPayInfo payInfo = ClassifyManager.getInstance(activity).getCurrentPayInfo();
                    List<ClassifyInfo> infos = requestWrapEntity.getBeanList(ClassifyInfo.class);
                    if (infos != null && infos.size() > 0) {
                        ArrayList<ClassifyInfo> tmpList = new ArrayList<>();
                        for (int i = 0; i < infos.size(); i++) {
                            LogUtils.logDebug("kk", "add " + LogUtils.toDebugString(infos.get(i)));
                            tmpList.add(infos.get(i));
                        }
                        payInfo.setNames(tmpList);
                        ClassifyManager.getInstance(activity).setCurrentPayInfo(payInfo);
                    } else {
                        // With no categories, the pay info's names are left as they were, so the
                        // add guard at 230 still blocks new rows.
                        ToastUtils.showToast(activity, "无可用缴费类别!");
                    }
                } else {
                    ToastUtils.showToast(activity, err_no + ":" + requestWrapEntity.getErr_msg());
                }
            }

            public void handleError(ErrorObject errorObject) {
                loadingDialog.dismiss();
                ToastUtils.showToast(activity, "获取房间信息失败!");
            }
        });
    }


    @Override
    protected void reload() {

    }

    /**
     * Clears the shared ClassifyManager state that this screen filled with rooms, pay infos and
     * selections.
     */
    @Override
    protected void release() {
        ClassifyManager.getInstance(activity).clear();
    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_item:
                final ClassifyPayInfo payInfo = ClassifyManager.getInstance(activity).getCurrentPayInfo();
                // Rows need categories: no pay info, null names or an empty names list all stop
                // here.
                if (payInfo == null || payInfo.getNames() == null || payInfo.getNames().size() == 0) {
                    ToastUtils.showToast(activity, "无可缴费类型!");
                    return;
                }
                final OnLineItemLayout item = new OnLineItemLayout(activity);
                // The row goes in before the container's last child, so count is the number of fee
                // rows already shown. Example: only the trailing child → count 0, row at index 0.
                // With 3 categories and 3 rows, count 3 equals the size, so no row is added.
                final int count = itemContainer.getChildCount() - 1;
                LogUtils.logDebug("kk", "count:" + count + ";Classify count:" + payInfo.getNames().size());
                if (count == payInfo.getNames().size()) {
                    ToastUtils.showToast(activity, "已添加完类型");
                    return;
                }
                // The row is tracked before binding so submit and room switching see it.
                itemLayouts.add(item);
                itemContainer.addView(item, count);
                item.bindItem(payInfo, new OnLineItemLayout.ItemListener() {

                    @Override
                    public void selectItem(int key, ClassifyInfo item) {

                    }

                    @Override
                    public void deleteItem(ClassifyInfo item) {
                        // Deleting a row hands its category back through deselectName. A null item
                        // means the row had nothing chosen, so there is nothing to release.
                        if (item != null) {
                            ClassifyManager.getInstance(activity).deselectName(item);
                        }
                    }
                });
                break;
            case R.id.rl_submit:
                // The whole submit branch runs only for a logged-in user; otherwise the click does
                // nothing.
                if (AppUtils.isLoggedIn(activity)) {
                    ClassifyPayInfo classifyPayInfo = ClassifyManager.getInstance(activity).getCurrentPayInfo();
                    if (classifyPayInfo != null) {
                        ClassifyInfo roomClassify = classifyPayInfo.getRoomCassifys();
                        if (roomClassify == null) {
                            ToastUtils.showToast(activity, "请至少选择一个缴费房间");
                            break;
                        }
                        // Room name and house id joined with ";", used only for the log line
                        // below.
                        String roomWords = roomClassify.getPickerViewText() + ";" + roomClassify.getHouse_id();
                        Log.e("kk", "缴费房间:" + roomWords);
                        Float totalFee = 0.0f;
                        if (itemLayouts != null) {
                            JSONArray jsonArray = new JSONArray();
                            // Rows with no category are skipped. A row with a category but no
                            // duration stops the whole submit with a toast. Each complete row adds
                            // {"type_id", "month"} to the array and multiplyPrice(month, price) to
                            // totalFee. Example: two complete rows give a two-element array, and
                            // the total is the sum of their two products.
                            for (int i = 0; i < itemLayouts.size(); i++) {
                                ClassifyInfo nameClassify = itemLayouts.get(i).getNameClassify();
                                ClassifyInfo timeClassify = itemLayouts.get(i).getTimeClassify();
                                if (nameClassify != null) {
                                    if (timeClassify == null) {
                                        Log.e("kk", "缴费类别:" + nameClassify.getName() + ";缴费时长 是空");
                                        ToastUtils.showToast(activity, "请选择" + nameClassify.getName() + "类别的缴费时长");
                                        return;
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("type_id", nameClassify.getType_id());
                                        jsonObject.put("month", timeClassify.getMonth());
                                        jsonArray.put(jsonObject);
                                        totalFee = totalFee + AppUtils.multiplyPrice(timeClassify.getMonth(), Float.valueOf(nameClassify.getPrice()));
                                        Log.e("kk", "缴费类别:" + nameClassify.getType_id() + ";缴费类别:" + nameClassify.getName() + ";缴费时长:" + timeClassify.getName() + ";缴费费用:" + (timeClassify.getMonth() * nameClassify.getPrice()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Submit needs at least one row with a category chosen.
                            if (jsonArray.length() == 0) {
                                ToastUtils.showToast(activity, "请至少选择一个缴费类别!");
                                return;
                            }
                            String token = AccountManager.getInstance(activity).getToken();
                            LogUtils.logDebug("kk", "post-jsonArray:" + jsonArray.toString() + ";roomId:" + roomClassify.getHouse_id() + ";total_amount:" + totalFee);

                            // The total goes to the server as its Float text, e.g. 150.0f becomes
                            // "150.0". The category array goes as its JSON string.
                            presenter.createRoomFeeOrder(token, roomClassify.getHouse_id(), jsonArray.toString(), "" + totalFee, new HttpListener() {

                                @Override
                                public void onStart() {
                                    loadingDialog.show();
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    handleResponse((RequestWrapEntity) object);
                                }

                                @Override
                                public void onFailure(Object object) {
                                    handleError((ErrorObject) object);
                                }

                                public void handleResponse(RequestWrapEntity requestWrapEntity) {
                                    loadingDialog.dismiss();
                                    if (requestWrapEntity.getErr_no() == 0) {
                                        // An orders_id of 0 counts as failure even when err_no is
                                        // 0. Otherwise the order detail opens with the order
                                        // number and id; the 0 and 2 are passed as fixed values.
                                        int orderId = requestWrapEntity.getIntDataByKey("orders_id");
                                        String orderNo = requestWrapEntity.getStringDataByKey("orders_no");
                                        if (orderId != 0) {
                                            ActivityNavigator.navigateToMyOrderDetail(activity, 0, orderNo, orderId, 2);
                                        } else {
                                            ToastUtils.showToast(activity, "创建订单失败!");
                                        }
                                    } else {
                                        ToastUtils.showToast(activity, requestWrapEntity.getErr_msg());
                                    }
                                }

                                // Network failure only dismisses the dialog and shows a toast. The
                                // fee rows stay, so the user can submit again.
                                public void handleError(ErrorObject errorObject) {
                                    loadingDialog.dismiss();
                                    ToastUtils.showToast(activity, "生成订单失败!");
                                }
                            });
                        }
                    } else {
                        ToastUtils.showToast(activity, "请至少选择一个缴费房间");
                    }
                }
                break;
            default:
                break;
        }

    }
}
