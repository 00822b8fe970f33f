/*
 * Shows one repair request, picked by the "apply_id" intent extra, and lets the user cancel or pay
 * for it. Each onResume reloads it through presenter.getRepairDetail, parses the JSON into
 * RepairDetailEntity and fills the views, the fee list and the progress list. The status value
 * log_type_id picks the stamp image and which amount and button views are shown. The response also
 * sets the telephone and totalAmount fields, which the title-bar call action and the pay button
 * read later. Cancel asks for confirmation and then calls presenter.cancelRepair; pay hands the
 * amount and the intent's order number to PayManager; both close the screen on success.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.ApplyLogAdapter;
import com.galrono.mango_client.adapter.RepairFeeAdapter;
import com.galrono.mango_client.entity.RepairDetailEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.pay.callback.PayHttpCallback;
import com.galrono.mango_client.pay.entity.PayRequestWrapEntity;
import com.galrono.mango_client.pay.PayManager;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.util.List;

public class RepairDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent with -1 as the default, and sent as-is to both the detail and cancel
     * requests.
     */
    private int applyId;
    private TextView createTimeText, checkTimeText, typeNameText, stewardText, houseInfoText;
    private SimpleDraweeView orderImage, signImage;
    private ListView subOrderList, progressList;
    private RepairFeeAdapter repairFeeAdapter;
    private ApplyLogAdapter applyLogAdapter;
    private TextView dingdanAmountText, totalMoneyText, cancelButton, payButton;

    private RelativeLayout onlinePayLayout;
    /**
     * telephone and totalAmount stay null until a detail response arrives, so the call and pay
     * actions only show a toast before then; orderNo comes from the intent and is only passed to
     * the payment.
     */
    private String telephone, orderNo, totalAmount;
    private TextView viewLine;
    private PayManager payManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_detail;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        titleBar.setRightText("联系管家");
        titleBar.setRightTextColor(getResources().getColor(R.color.color_ff8a00));
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the last detail response, so this is empty until the first
                // load succeeds.
                if (TextUtils.isEmpty(telephone)) {
                    ToastUtils.showToast(activity, "联系电话不存在!");
                } else {
                    AppUtils.callPhone(activity, telephone);
                }
            }
        });
        // Built here once and used only by the pay button in onClick.
        payManager = new PayManager(activity);
        Intent intent = getIntent();
        if (intent != null) {
            // Neither extra is checked, so a missing apply_id sends -1 to the server.
            applyId = intent.getIntExtra("apply_id", -1);
            orderNo = intent.getStringExtra("orders_no");

        }
        if (titleBar != null){
            titleBar.setTitleText("维修详情");
        }
        // The views must be looked up here before any detail response arrives, because its
        // callback writes to them without null checks.
        initViews();
    }

    private void initViews() {
        signImage = findView(R.id.iv_dingdanSign);
        viewLine = findView(R.id.tv_viewLine);
        viewLine.setFocusable(true);
        viewLine.setFocusableInTouchMode(true);
        viewLine.requestFocus();
        createTimeText = findView(R.id.tv_orderDetail_CreateTime);
        orderImage = findView(R.id.iv_dingdan);
        checkTimeText = findView(R.id.tv_orderDetail_checkTime);
        typeNameText = findView(R.id.tv_orderDetail_typeName);
        stewardText = findView(R.id.tv_orderDetail_orderSteward);
        houseInfoText = findView(R.id.tv_orderDetail_houseInfo);
        subOrderList = findView(R.id.lv_sub_order_list);
        progressList = findView(R.id.lv_order_progress);
        dingdanAmountText = findView(R.id.tv_dingdanAmount);
        totalMoneyText = findView(R.id.tv_totalMoney);
        cancelButton = findView(R.id.tv_cancleOrder);
        payButton = findView(R.id.tv_payOnline);
        onlinePayLayout = findView(R.id.rl_onlinePay);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail is fetched on every resume, not once, so the status and buttons are current
        // again after returning from another screen; without a token nothing is requested.
        String token = AccountManager.getInstance(activity).getToken();
        if (!TextUtils.isEmpty(token)) {
            loadDetail(token, applyId);
        } else {
            ToastUtils.showToast(activity, "请登录!");
        }
    }

    private void loadDetail(String token, int applyId) {
        // onStart shows the loading dialog, and both handleSuccess and handleError dismiss it
        // before doing anything else.
        presenter.getRepairDetail(token, applyId, new HttpListener() {
            @Override
            public void onFailure(Object result) {
                handleError((ErrorObject) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestWrapEntity) result);
            }

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            public void handleSuccess(RequestWrapEntity result) {
                dismissLoading();
                String data = result.getData();
                int err_no = result.getErr_no();
                // The page is filled only when err_no is 0 and data is non-empty; any other answer
                // goes to the error branch below.
                if (err_no == 0 && !TextUtils.isEmpty(data)) {
                    RepairDetailEntity detailEntity = JSON.parseObject(data, RepairDetailEntity.class);
                    final RepairDetailEntity.ApplyDetailsBean detail = detailEntity.getApply_details();
                    List<RepairDetailEntity.RepairFeeBean> subOrders = detailEntity.getRepair_fee();
                    List<RepairDetailEntity.ApplyLogsBean> progresses = detailEntity.getApply_logs();

                    // create_time is turned into a String first because the formatter takes text,
                    // while look_time below is passed directly.
                    String create_time = DateUtils.formatSecondsTimestamp(String.valueOf(detail.getCreate_time()), "yyyy-MM-dd HH:mm");
                    if (!TextUtils.isEmpty(create_time)){
                        createTimeText.setText(create_time);
                    } else {
                        // Clearing the text on an empty result keeps a value from an earlier load
                        // from staying on screen after a reload.
                        createTimeText.setText("");
                    }

                    String image = detail.getImage();
                    if (!TextUtils.isEmpty(image)) {
                        Uri uri = Uri.parse(image);
                        orderImage.setImageURI(uri);
                    } else {
                        // Without an image URL the placeholder resource is drawn instead, so the
                        // view never keeps the previous request's picture.
                        ImageLoader.loadResourceResized(orderImage, R.mipmap.home_bottom_default, null);
                    }
                    String lookTime = DateUtils.formatSecondsTimestamp(detail.getLook_time(), "yyyy-MM-dd HH:mm");
                    if (!TextUtils.isEmpty(lookTime)){
                        checkTimeText.setText(lookTime);
                    } else {
                        checkTimeText.setText("");
                    }

                    String type_name = detail.getType_name();
                    if (!TextUtils.isEmpty(type_name)){
                        typeNameText.setText(type_name);
                    } else  {
                        typeNameText.setText("");
                    }
                    String admin_name = detail.getAdmin_name();
                    if (!TextUtils.isEmpty(admin_name)) {
                        stewardText.setText(admin_name);
                    } else {
                        stewardText.setText("");
                    }

                    String community = detail.getCommunity_name();
                    String building = detail.getBuilding_name();
                    String unit = detail.getUnit_name();
                    String houseNo = detail.getHouse_no();
                    // Only the building name is checked; the community, unit and house number are
                    // joined with "/" as they are, giving for example "A/B/C/D".
                    if (!TextUtils.isEmpty(building)) {
                        houseInfoText.setText(community + "/" + building + "/" + unit + "/" + houseNo);
                    } else {
                        houseInfoText.setText("");
                    }

                    // An adapter is built only for a non-empty list, so an empty or null list
                    // leaves any adapter from an earlier load in place.
                    if (subOrders != null && subOrders.size() > 0) {
                        repairFeeAdapter = new RepairFeeAdapter(activity, subOrders);
                        subOrderList.setAdapter(repairFeeAdapter);
                    }
                    if (progresses != null && progresses.size() > 0) {
                        applyLogAdapter = new ApplyLogAdapter(activity, progresses);
                        progressList.setAdapter(applyLogAdapter);
                    }

                    // Statuses 0 to 6 each pick a stamp image; any other value hides the stamp
                    // view.
                    int logTypeId = detail.getLog_type_id();
                    if (logTypeId == 0){
                        ImageLoader.loadResourceResized(signImage, R.mipmap.img_weishouli, null);
                    }else if (logTypeId == 1){
                        ImageLoader.loadResourceResized(signImage, R.mipmap.img_yishouli, null);
                    }else if (logTypeId == 2){
                        ImageLoader.loadResourceResized(signImage, R.mipmap.img_daifukuan, null);
                    }else if (logTypeId == 3){
                        ImageLoader.loadResourceResized(signImage, R.mipmap.img_yifukuan,null);
                    }else if (logTypeId == 4){
                        ImageLoader.loadResourceResized(signImage, R.mipmap.img_yiwancheng,null);
                    }else if (logTypeId == 5){
                        ImageLoader.loadResourceResized(signImage, R.mipmap.img_yiquxiao,null);
                    }else if (logTypeId == 6){
                        ImageLoader.loadResourceResized(signImage, R.mipmap.img_yiguanbi,null);
                    }else {
                        signImage.setVisibility(View.GONE);
                    }

                    // Statuses 0 and 1 show only the cancel button. Status 2 shows the amounts and
                    // the pay button. Statuses 3 and 4 show the amounts with no buttons. Status 5,
                    // status 6 and unknown values hide the whole block.
                    if (logTypeId == 0){
                        onlinePayLayout.setVisibility(View.VISIBLE);
                        dingdanAmountText.setVisibility(View.GONE);
                        totalMoneyText.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                        payButton.setVisibility(View.GONE);
                    }else if (logTypeId == 1){
                        onlinePayLayout.setVisibility(View.VISIBLE);
                        dingdanAmountText.setVisibility(View.GONE);
                        totalMoneyText.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                        payButton.setVisibility(View.GONE);
                    }else if (logTypeId == 2) {
                        onlinePayLayout.setVisibility(View.VISIBLE);
                        dingdanAmountText.setVisibility(View.VISIBLE);
                        totalMoneyText.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        payButton.setVisibility(View.VISIBLE);
                    }else if (logTypeId == 3){
                        onlinePayLayout.setVisibility(View.VISIBLE);
                        dingdanAmountText.setVisibility(View.VISIBLE);
                        totalMoneyText.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        payButton.setVisibility(View.GONE);
                    }else if (logTypeId == 4){
                        onlinePayLayout.setVisibility(View.VISIBLE);
                        dingdanAmountText.setVisibility(View.VISIBLE);
                        totalMoneyText.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        payButton.setVisibility(View.GONE);
                    }else if (logTypeId == 5){
                        onlinePayLayout.setVisibility(View.GONE);
                    }else if (logTypeId == 6) {
                        onlinePayLayout.setVisibility(View.GONE);
                    } else {
                        onlinePayLayout.setVisibility(View.GONE);
                    }
                    // These are saved only after the views are filled, and they are what the
                    // title-bar call action and the pay button read.
                    telephone = detail.getTelephone();
                    totalAmount = detail.getTotal_amount();
                    if (!TextUtils.isEmpty(totalAmount)){
                        // For example, a total_amount of "120" is shown as "120元".
                        totalMoneyText.setText(totalAmount + "元");
                    } else {
                        totalMoneyText.setText("");
                    }
                } else {
                    // Codes that handleErrorCode reports as handled show nothing more; for all
                    // other codes the server's message is shown.
                    boolean handle = handleErrorCode(err_no);
                    if (!handle){
                        ToastUtils.showToast(activity, result.getErr_msg());
                    }
                }
            }

            // Transport failures dismiss the loading dialog and show a fixed message, with no
            // retry.
            public void handleError(ErrorObject result) {
                dismissLoading();
                ToastUtils.showToast(activity, "获取数据失败!");
            }

        });
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected void release() {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancleOrder:
                // The confirm entry is the only item in the others array, so it is the one that
                // arrives as position 0.
                new AlertView("友情提示", "你确定要删除这条订单吗？", "取消", new String[]{"确定"},
                        null, activity, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            String token = AccountManager.getInstance(activity).getToken();
                            if (!TextUtils.isEmpty(token)) {
                                // The token is read again at confirm time, so a logout after the
                                // page loaded stops the cancel request.
                                cancelOrder(token, applyId);
                            } else {
                                ToastUtils.showToast(activity, "请登录!");
                            }
                        }
                    }
                }).show();
                break;
            case R.id.tv_payOnline:
                // totalAmount is empty until a detail response supplies one, so paying before the
                // first load only shows a toast.
                if (!TextUtils.isEmpty(totalAmount)){
                    payManager.startPay(totalAmount, orderNo, new PayHttpCallback() {
                        @Override
                        public void onFailure(Object result) {
                            onError((ErrorObject) result);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            handlePayResult((PayRequestWrapEntity) result);
                        }

                        @Override
                        public void onMessage(String msg) {
                            // Progress messages from the payment flow go into loadingDialog, which
                            // handlePayResult and onError dismiss.
                            loadingDialog.show(msg);
                        }

                        public void handlePayResult(PayRequestWrapEntity result){

                            loadingDialog.dismiss();
                            // Only err_no 0 counts as paid; the screen then closes, and any other
                            // code is shown together with its message.
                            if (result.getErr_no() == 0){
                                ToastUtils.showToast(activity, "支付成功!");
                                finish();
                            }else {
                                ToastUtils.showToast(activity, "支付失败：" +result.getErr_no()+";"+result.getErr_msg());
                            }
                        }

                        @Override
                        public void onError(ErrorObject result){
                            loadingDialog.dismiss();
                            ToastUtils.showToast(activity, "支付失败：" +result.getError());
                        }
                        @Override
                        public void onFinish() {
                            // onFinish closes the base loading view, separate from loadingDialog,
                            // which the result callbacks dismiss.
                            dismissLoading();
                        }
                    });
                }else {
                    ToastUtils.showToast(activity, "订单金额不能为空！");
                }

                break;
        }
    }

    /**
     * The screen closes only when cancelRepair answers with err_no 0; otherwise the server message
     * is shown and the page stays.
     */
    private void cancelOrder(String token, int applyId) {
        presenter.cancelRepair(token, applyId, new HttpListener() {
            @Override
            public void onFailure(Object result) {
                handleError((ErrorObject) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestWrapEntity) result);
            }

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            public void handleSuccess(RequestWrapEntity result) {
                dismissLoading();
                int err_no = result.getErr_no();
                String err_msg = result.getErr_msg();
                if (err_no == 0) {
                    ToastUtils.showToast(activity, "取消成功！");
                    finish();
                } else {
                    // Joining with an empty string makes a null message show as text instead of
                    // passing null to the toast.
                    ToastUtils.showToast(activity, "" + err_msg);
                }
            }

            public void handleError(ErrorObject result) {
                dismissLoading();
                ToastUtils.showToast(activity, "获取数据失败!");
            }
        });
    }

}
