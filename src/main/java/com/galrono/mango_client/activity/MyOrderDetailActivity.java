/*
 * Shows one order's details and lets the user pay for it or delete it. The title bar setup reads
 * the order keys from the launching Intent and binds the views. onResume then fetches the detail
 * with the stored token, and it does so on every resume. The success handler fills the views and
 * picks the status badge and the visible buttons from the order status and the sign of the total
 * amount. It also caches the amount and the steward's phone number in fields that the click
 * handlers read later. Paying goes through PayManager, while deleting asks for confirmation, calls
 * closeOrder and finishes the screen on success.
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
import com.galrono.mango_client.adapter.SubOrderAdapter;
import com.galrono.mango_client.entity.OrderDetailEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.pay.PayManager;
import com.galrono.mango_client.pay.callback.PayHttpCallback;
import com.galrono.mango_client.pay.entity.PayRequestWrapEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.util.List;

/**
 * 订单详情页面
 */
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView signImage, orderImage;
    private TextView viewLine, createTime, community, houseInfo, orderType, steward, amountText,
            totalMoney, cancelOrderButton, payOnlineButton;
    private ListView subOrderList;
    private SubOrderAdapter subOrderAdapter;
    private RelativeLayout onlinePayLayout;

    /**
     * orderNo comes from the Intent, while totalAmount and telephone are set only by a successful
     * detail load; until then they are null, and the click handlers test them with isEmpty.
     */
    private String totalAmount, orderNo, telephone;
    /**
     * These are Intent extras, each -1 when the extra is missing, but 0 if there is no Intent at
     * all. mark picks the title and whether the badge shows (1 shows it, 2 hides it); page and
     * orderId are passed unchanged to the detail request.
     */
    private int mark, page, orderId;

    /**
     * Created in setupTitleBar, so the pay branch of onClick relies on that setup having run
     * first.
     */
    private PayManager paymentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myorderdetail;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
        titleBarLayout.setRightText("联系管家");
        titleBarLayout.setRightTextColor(getResources().getColor(R.color.color_ff8a00));
        titleBarLayout.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // telephone is filled only after a detail load succeeds, so a tap before then
                // shows this toast.
                if (TextUtils.isEmpty(telephone)) {
                    ToastUtils.showToast(activity, "联系电话不存在!");
                } else {
                    // 跳转拨号界面
                    AppUtils.callPhone(activity, telephone);
                }
            }
        });
        paymentManager = new PayManager(activity);

        // 接收数据
        Intent intent = getIntent();
        // Without an Intent the ints keep their field default of 0 rather than -1, and orderNo
        // stays null.
        if (intent != null) {
            page = intent.getIntExtra("page", -1);
            orderNo = intent.getStringExtra("order_no");
            orderId = intent.getIntExtra("order_id", -1);
            mark = intent.getIntExtra("mark", -1);
        }

        if (titleBarLayout != null) {
            // Any mark other than 1 or 2 leaves the title text unset here.
            if (mark == 1) {
                titleBarLayout.setTitleText(R.string.title_myOrderDetail);
            } else if (mark == 2) {
                titleBarLayout.setTitleText(R.string.title_payDetail);
            }
        }

        // The response handler writes straight into the views bound here, so they must exist
        // before any load completes.
        initViews();
    }

    private void initViews() {
        signImage = (SimpleDraweeView) findViewById(R.id.iv_dingdanSign);
        viewLine = (TextView) findViewById(R.id.tv_viewLine);
        // 焦点
        viewLine.setFocusable(true);
        viewLine.setFocusableInTouchMode(true);
        viewLine.requestFocus();

        createTime = (TextView) findViewById(R.id.tv_orderDetail_CreateTime);
        orderImage = (SimpleDraweeView) findViewById(R.id.iv_dingdan);

        community = (TextView) findViewById(R.id.tv_orderDetail_community);
        houseInfo = (TextView) findViewById(R.id.tv_orderDetail_houseInfo);
        orderType = (TextView) findViewById(R.id.tv_orderDetail_orderType);
        steward = (TextView) findViewById(R.id.tv_orderDetail_orderSteward);

        subOrderList = (ListView) findViewById(R.id.lv_sub_order_list);

        amountText = (TextView) findViewById(R.id.tv_dingdanAmount);
        totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        cancelOrderButton = (TextView) findViewById(R.id.tv_cancleOrder);
        payOnlineButton = (TextView) findViewById(R.id.tv_payOnline);
        onlinePayLayout = (RelativeLayout) findViewById(R.id.rl_onlinePay);
        // Both buttons are routed to this activity's onClick, which tells them apart by view id.
        payOnlineButton.setOnClickListener(this);
        cancelOrderButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen fetches the order again and
        // refreshes its status.
        String token = AccountManager.getInstance(activity).getToken();
        if (!TextUtils.isEmpty(token)) {
            loadOrderDetail(token, page,orderId);
        } else {
            ToastUtils.showToast(activity, "请登录!");
        }
    }

    private void loadOrderDetail(String token,int page, int orderId) {
        // onStart shows the loading indicator, and each result path dismisses it before doing
        // anything else.
        presenter.getMyOrderDetail(token, page,orderId, new HttpListener() {
            @Override
            public void onFailure(Object errorObject) {
                handleOrderError((ErrorObject) errorObject);
            }

            @Override
            public void onSuccess(Object response) {
                handleOrderDetail((RequestWrapEntity) response);
            }

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            public void handleOrderDetail(RequestWrapEntity requestWrapEntity) {
                dismissLoading();

                String data = requestWrapEntity.getData();

                int errorNumber = requestWrapEntity.getErr_no();

                // The only success case is err_no 0 with a non-empty data string. Any other code
                // goes to handleErrorCode first, and the server message is toasted only if that
                // returns false.
                if (errorNumber == 0 && !TextUtils.isEmpty(data)) {
                    OrderDetailEntity orderDetailEntity = JSON.parseObject(data, OrderDetailEntity.class);
                    List<OrderDetailEntity.SubOrderListBean> subOrders = orderDetailEntity.getSub_order_list();
                    OrderDetailEntity.OrderInfoBean orderInfoBean = orderDetailEntity.getOrder_info();
                    // 总金额
                    totalAmount = orderInfoBean.getTotal_amount().trim();

                    int status = orderInfoBean.getStatus();

                    // mark 1 shows the badge and mark 2 hides it, yet the status branches below
                    // still load a badge image into the hidden view.
                    if (mark == 1) {
                        signImage.setVisibility(View.VISIBLE);
                    } else if (mark == 2) {
                        signImage.setVisibility(View.GONE);
                    }

                    // Example for status 0: an amount of "-20.00" hides the pay bar and shows
                    // img_daituikuan. An amount of "35.50" shows the pay bar with its pay button.
                    // An amount of exactly "0" shows img_daifukuan but hides the pay button, total
                    // and label, leaving only the delete button.
                    if (status == 0) {
                        onlinePayLayout.setVisibility(View.VISIBLE);
                        Double doubleTotalAmount = Double.parseDouble(totalAmount);
                        if (doubleTotalAmount < 0) {
                            onlinePayLayout.setVisibility(View.GONE);
                            ImageLoader.loadResourceResized(signImage,R.mipmap.img_daituikuan,null);
                        } else if (doubleTotalAmount > 0) {
                            ImageLoader.loadResourceResized(signImage,R.mipmap.img_daifukuan,null);
                        } else {
                            ImageLoader.loadResourceResized(signImage,R.mipmap.img_daifukuan,null);
                            cancelOrderButton.setVisibility(View.VISIBLE);
                            onlinePayLayout.setVisibility(View.VISIBLE);
                            // 待付款 并且总金额是0的时候，只展示删除按钮就行了
                            payOnlineButton.setVisibility(View.GONE);
                            totalMoney.setVisibility(View.GONE);
                            amountText.setVisibility(View.GONE);
                        }
                    } else if (status == 1) {
                        onlinePayLayout.setVisibility(View.GONE);
                        if (Double.parseDouble(totalAmount) < 0) {
                            ImageLoader.loadResourceResized(signImage,R.mipmap.img_tuikuanzhong,null);
                        } else {
                            ImageLoader.loadResourceResized(signImage,R.mipmap.img_fukuanzhong,null);
                        }
                    } else if (status == 2) {
                        onlinePayLayout.setVisibility(View.GONE);
                        if (Double.parseDouble(totalAmount) < 0) {
                            ImageLoader.loadResourceResized(signImage,R.mipmap.img_yituikuan,null);
                        } else {
                            ImageLoader.loadResourceResized(signImage,R.mipmap.img_yifukuan,null);
                        }
                    } else if (status == 3) {
                        onlinePayLayout.setVisibility(View.GONE);
                        ImageLoader.loadResourceResized(signImage,R.mipmap.img_yiguanbi,null);
                    } else if (status == 4) {
                        onlinePayLayout.setVisibility(View.GONE);
                        ImageLoader.loadResourceResized(signImage,R.mipmap.img_yiwancheng,null);
                    }else{
                        onlinePayLayout.setVisibility(View.GONE);
                        signImage.setVisibility(View.GONE);
                    }

                    // create_time is formatted as seconds since the epoch; an empty formatted
                    // result clears the field.
                    String createTimeText = DateUtils.formatSecondsTimestamp(orderInfoBean.getCreate_time(), "yyyy-MM-dd HH:mm");
                    if (!TextUtils.isEmpty(createTimeText)) {
                        createTime.setText(createTimeText);
                    } else {
                        createTime.setText("");
                    }

                    String communityName = orderInfoBean.getCommunity_name();
                    if (!TextUtils.isEmpty(communityName)) {
                        community.setText(communityName);
                    } else {
                        community.setText("");
                    }

                    // Stored for the title bar's contact action; if the response has no number,
                    // that action shows a toast instead of dialling.
                    telephone = orderInfoBean.getTelephone();
                    String buildingName = orderInfoBean.getBuilding_name();
                    String unitName = orderInfoBean.getUnit_name();
                    String houseNo = orderInfoBean.getHouse_no();
                    // Only the building name is checked; unit and house number are joined as
                    // returned, so building "3", unit "2" and house "201" give "3-2-201".
                    if (!TextUtils.isEmpty(buildingName)) {
                        houseInfo.setText(buildingName + "-" + unitName + "-" + houseNo);
                    } else {
                        houseInfo.setText("");
                    }

                    String type = orderInfoBean.getType();
                    if (!TextUtils.isEmpty(type)) {
                        orderType.setText(type);
                    } else {
                        orderType.setText("");
                    }

                    // Example: an amount of "35.50" is shown as "35.50元".
                    if (!TextUtils.isEmpty(totalAmount)) {
                        totalMoney.setText(totalAmount + "元");
                    } else {
                        totalMoney.setText("");
                    }

                    String realName = orderInfoBean.getReal_name();
                    if (!TextUtils.isEmpty(realName)) {
                        steward.setText(realName);
                    } else {
                        steward.setText("");
                    }

                    // A null or empty list keeps whatever adapter an earlier load set, so the
                    // previous rows stay on screen.
                    if (subOrders != null && subOrders.size() > 0) {
                        subOrderAdapter = new SubOrderAdapter(activity, subOrders);
                        subOrderList.setAdapter(subOrderAdapter);
                    }

                    // 主订单的图片
                    String imageUrl = orderInfoBean.getImage();
                    // Uses the remote image when a URL is present, otherwise a bundled
                    // placeholder.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Uri uri = Uri.parse(imageUrl);
                        orderImage.setImageURI(uri);
                    } else {
                        ImageLoader.loadResourceResized(orderImage,R.mipmap.home_bottom_default,null);
                    }
                } else {
                    if (!handleErrorCode(errorNumber)) {
                        ToastUtils.showToast(activity, requestWrapEntity.getErr_msg());
                    }
                }
            }

            // Transport failures show a fixed toast; the error object's details are not shown.
            public void handleOrderError(ErrorObject errorObject) {
                dismissLoading();
                ToastUtils.showToast(activity, "获取数据失败!");
            }
        });
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onMessage(String message) {

    }

    /**
     * Returns an empty array, so no event types are listed for this screen.
     */
    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancleOrder:
                // 删除按钮操作
                // 弹框
                new AlertView("友情提示", "你确定要删除这条订单吗？", "取消", new String[]{"确定"}, null, activity, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // 删除订单并返回列表页
                            String token = AccountManager.getInstance(activity).getToken();
                            if (!TextUtils.isEmpty(token)) {
                                // Sends orderNo from the Intent, not orderId, to the close
                                // request.
                                cancelOrder(token, orderNo);
                            } else {
                                ToastUtils.showToast(activity, "请登录!");
                            }
                        }
                    }
                }).show();
                break;
            case R.id.tv_payOnline:
                // totalAmount stays empty until the detail has loaded, so this guard blocks paying
                // before then.
                if (!TextUtils.isEmpty(totalAmount)) {
                    paymentManager.startPay(totalAmount, orderNo, new PayHttpCallback() {
                        @Override
                        public void onError(ErrorObject errorObject) {
                            // loadingDialog is shown with the text of each onMessage and dismissed
                            // on error or on a result, while onFinish separately calls
                            // dismissLoading.
                            loadingDialog.dismiss();
                            ToastUtils.showToast(activity, "支付失败：" + errorObject.getError());
                        }

                        @Override
                        public void onFailure(Object error) {
                            // Failures are cast to ErrorObject and reported through the same path
                            // as onError.
                            this.onError((ErrorObject) error);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            handlePayResult((PayRequestWrapEntity) data);
                        }

                        @Override
                        public void onMessage(String msg) {
                            loadingDialog.show(msg);
                        }

                        public void handlePayResult(PayRequestWrapEntity data) {
                            loadingDialog.dismiss();
                            // Only a toast is shown here; the displayed status changes when
                            // onResume fetches the order again.
                            if (data.getErr_no() == 0) {
                                ToastUtils.showToast(activity, "支付成功!");
                            } else {
                                ToastUtils.showToast(activity, "支付失败：" + data.getErr_no() + ";" + data.getErr_msg());
                            }
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }
                    });
                } else {
                    ToastUtils.showToast(activity, "订单金额不能为空！");
                }
                break;
        }
    }

    /**
     * Closes the order on the server and finishes the activity on success, returning to the
     * previous screen. On failure it shows a toast and keeps the screen open.
     */
    private void cancelOrder(String token, String order_no) {
        presenter.closeOrder(token, order_no, new HttpListener() {
            @Override
            public void onFailure(Object errorObject) {
                handleCancelError((ErrorObject) errorObject);
            }

            @Override
            public void onSuccess(Object response) {
                handleCancelResult((RequestWrapEntity) response);
            }

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            public void handleCancelResult(RequestWrapEntity requestWrapEntity) {
                dismissLoading();
                int errorNum = requestWrapEntity.getErr_no();
                String errMsg = requestWrapEntity.getErr_msg();

                if (errorNum == 0) {
                    ToastUtils.showToast(activity, "取消成功！");
                    finish();
                } else {
                    // Prefixing "" turns a null message into the text "null" instead of passing
                    // null to the toast.
                    ToastUtils.showToast(activity, "" + errMsg);
                }
            }

            // Like the detail failure path, this dismisses the loading indicator and shows a fixed
            // toast.
            public void handleCancelError(ErrorObject errorObject) {
                dismissLoading();
                ToastUtils.showToast(activity, "获取数据失败!");
            }
        });
    }
}
