/*
 * Shows the details of one reservation. It reads the booking id, community id and status from the
 * launching intent, using -1 when an extra is absent. It then shows a stamp image chosen by
 * status. When a token and both ids are present, it requests the detail through the inherited
 * presenter and fills each text view, showing empty text for fields that come back empty. Request
 * or server errors dismiss loading and show a toast unless handleErrorCode deals with the code.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.YudingInfoEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

public class MyYudingDetailActivity extends BaseActivity {
    /**
     * -1 marks an id the intent did not supply; no request is made unless both ids are set.
     */
    private int bookingId = -1;
    private int communityId = -1;
    private SimpleDraweeView signImage;
    private TextView signDateView, addressView, communityView, buildingView, unitView, roomView, stewardView, moneyView, remarkView;
    /**
     * Status passed in by the list screen; 0 and 1 each choose a stamp image, and any other value
     * hides it.
     */
    private int status = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myyudingdetail;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        if (titleBar != null) {
            titleBar.setTitleText(R.string.title_myYudingDetail);
        }
        // The extras must be read before initViews, because initViews uses them to decide whether
        // to request and which stamp to show.
        Intent intent = getIntent();
        if (intent != null) {
            bookingId = intent.getIntExtra("booking_id", -1);
            communityId = intent.getIntExtra("community_id", -1);
            status = intent.getIntExtra("status", -1);
        }
        initViews();
    }

    private void initViews() {
        signDateView = (TextView) findViewById(R.id.tv_yuding_CreateTime);
        signImage = (SimpleDraweeView) findViewById(R.id.iv_yudingSign);
        addressView = (TextView) findViewById(R.id.tv_yuding_address);
        communityView = (TextView) findViewById(R.id.tv_yuding_community);
        buildingView = (TextView) findViewById(R.id.tv_yuding_buildNum);
        unitView = (TextView) findViewById(R.id.tv_yuding_unit);
        roomView = (TextView) findViewById(R.id.tv_yuding_room);
        stewardView = (TextView) findViewById(R.id.tv_yuding_orderSteward);
        moneyView = (TextView) findViewById(R.id.tv_yuding_orderMoney);
        remarkView = (TextView) findViewById(R.id.tv_yuding_remark);
        String token = AccountManager.getInstance(activity).getToken();
        // The same login toast is shown when the token is empty and when either id is missing.
        if (!TextUtils.isEmpty(token) && bookingId != -1 && communityId != -1) {
            requestDetail(token, bookingId, communityId);
        } else {
            ToastUtils.showToast(activity, "请登录!");
        }
        // The stamp depends only on the passed status, so it is shown even when the detail request
        // is skipped or fails.
        if (status == 0) {
            signImage.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(signImage, R.mipmap.img_yishixiao);

        } else if (status == 1) {
            signImage.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(signImage, R.mipmap.img_yiyuding);
        } else {
            signImage.setVisibility(View.GONE);
        }

    }

    private void requestDetail(String token, int bookingId, int communityId) {
        // Uses the inherited presenter and the showLoading and dismissLoading helpers rather than
        // a local request factory and dialog.
        presenter.getYudingInfo(token, bookingId, communityId, new HttpListener() {
            @Override
            public void onFailure(Object error) {
                handleFailure((ErrorObject) error);
            }

            @Override
            public void onSuccess(Object wrapEntity) {
                handleSuccess((RequestWrapEntity) wrapEntity);
            }

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            public void handleSuccess(RequestWrapEntity wrapEntity) {
                dismissLoading();
                String responseStr = wrapEntity.getData();
                int error_code = wrapEntity.getErr_no();
                // The views are filled only when err_no is 0 and data is non-empty; otherwise they
                // keep their current text.
                if (error_code == 0 && !TextUtils.isEmpty(responseStr)) {
                    YudingInfoEntity yudingInfo = JSON.parseObject(responseStr, YudingInfoEntity.class);
                    YudingInfoEntity.MyBookingBean myBooking = yudingInfo.getMy_booking();
                    String signDate = myBooking.getSign_date();
                    // Each field falls back to empty text, so a view shows nothing rather than
                    // whatever it held before.
                    if (!TextUtils.isEmpty(signDate)) {
                        signDateView.setText(signDate);
                    } else {
                        signDateView.setText("");
                    }
                    String address = myBooking.getAddress();
                    if (!TextUtils.isEmpty(address)) {
                        // Only the address gets a label prefix; the other values, including the
                        // amount string, are shown as received.
                        addressView.setText("物业地址：" + address);
                    } else {
                        addressView.setText("");
                    }
                    String community = myBooking.getCommunity_name();
                    if (!TextUtils.isEmpty(community)) {
                        communityView.setText(community);
                    } else {
                        communityView.setText("");
                    }
                    String buildingName = myBooking.getBuilding_name();
                    if (!TextUtils.isEmpty(buildingName)) {
                        buildingView.setText(buildingName);
                    } else {
                        buildingView.setText("");
                    }
                    String unitName = myBooking.getUnit_name();
                    if (!TextUtils.isEmpty(unitName)) {
                        unitView.setText(unitName);
                    } else {
                        unitView.setText("");
                    }
                    String houseNo = myBooking.getHouse_no();
                    if (!TextUtils.isEmpty(houseNo)) {
                        roomView.setText(houseNo);
                    } else {
                        roomView.setText("");
                    }
                    String admin_name = myBooking.getAdmin_name();
                    if (!TextUtils.isEmpty(admin_name)) {
                        stewardView.setText(admin_name);
                    } else {
                        stewardView.setText("");
                    }
                    String amount = myBooking.getAmount();
                    if (!TextUtils.isEmpty(amount)) {
                        moneyView.setText(amount);
                    } else {
                        moneyView.setText("");
                    }
                    String remark = myBooking.getRemark();
                    if (!TextUtils.isEmpty(remark)) {
                        remarkView.setText(remark);
                    } else {
                        remarkView.setText("");
                    }
                } else {
                    // When handleErrorCode returns false for the code, the server's err_msg is
                    // toasted instead.
                    if (!handleErrorCode(error_code))
                        ToastUtils.showToast(activity, wrapEntity.getErr_msg());
                }
            }

            // A network failure only dismisses loading and toasts; the views keep their previous
            // content.
            public void handleFailure(ErrorObject error) {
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

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }
}
