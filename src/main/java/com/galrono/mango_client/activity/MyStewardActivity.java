/*
 * Fetches the steward profile once, when the views are bound during title bar setup, and shows its
 * introduction and photo. The contact number from the response is kept in a field that the contact
 * button reads to open the dialer. Until a load succeeds, the button only shows a toast.
 */
package com.galrono.mango_client.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.MyStewardEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

/**
 * 我的管家界面
 */
public class MyStewardActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView stewardImage;
    private TextView introductionText, contactButton;
    /**
     * Null until a load succeeds, and it may stay empty if the response has no number; onClick
     * tests it with isEmpty.
     */
    private String contactPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_steward;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
        if (titleBarLayout != null) {
            titleBarLayout.setTitleText(R.string.title_mySteward);
        }
        // Binding the views here also starts the network load. Unlike the order screen, this one
        // loads only once and does not refresh on resume.
        initViews();
    }

    private void initViews() {
        stewardImage = (SimpleDraweeView) findViewById(R.id.iv_mySteward);
        introductionText = (TextView) findViewById(R.id.tv_introdution);
        contactButton = (TextView) findViewById(R.id.tv_contactSteward);
        contactButton.setOnClickListener(this);
        loadSteward();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contactSteward:
                if (TextUtils.isEmpty(contactPhone)) {
                    ToastUtils.showToast(activity, "联系电话不可用!");
                } else {
                    // 跳转拨号界面
                    AppUtils.callPhone(activity, contactPhone);
                }
                break;
        }
    }

    private void loadSteward() {
        // getSteward takes no token. onStart shows the loading indicator, and both result paths
        // dismiss it first.
        presenter.getSteward(new HttpListener() {
            @Override
            public void onFailure(Object errorObject) {
                handleStewardError((ErrorObject) errorObject);
            }

            @Override
            public void onSuccess(Object response) {
                handleStewardInfo((RequestWrapEntity) response);
            }

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            public void handleStewardInfo(RequestWrapEntity requestWrapEntity) {
                dismissLoading();
                String data = requestWrapEntity.getData();
                int errorNum = requestWrapEntity.getErr_no();

                // Success needs err_no 0 and a non-empty data string. Other codes go to
                // handleErrorCode, and the server message is toasted only when that returns false.
                if (errorNum == 0 && !TextUtils.isEmpty(data)) {
                    MyStewardEntity myStewardEntity = JSON.parseObject(data, MyStewardEntity.class);
                    // A null parse result leaves every view untouched.
                    if (myStewardEntity != null) {
                        String brief_introduction = myStewardEntity.getBrief_introduction();
                        // Saved before the views are updated, so the contact button works even if
                        // the text and image are empty.
                        contactPhone = myStewardEntity.getContact_telephone();
                        String imageUrl = myStewardEntity.getImage_url();
                        if (!TextUtils.isEmpty(brief_introduction)) {
                            introductionText.setText(brief_introduction);
                        } else {
                            introductionText.setText("");
                        }

                        // Uses the remote photo when a URL is present, otherwise the bundled
                        // placeholder.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            Uri uri = Uri.parse(imageUrl);
                            stewardImage.setImageURI(uri);
                        } else {
                            ImageLoader.loadResourceResized(stewardImage,R.mipmap.home_bottom_default,null);
                        }
                    }
                } else {
                    if (!handleErrorCode(errorNum)) {
                        ToastUtils.showToast(activity, requestWrapEntity.getErr_msg());
                    }
                }
            }

            // Transport failures show a fixed toast; the error object is not read.
            public void handleStewardError(ErrorObject errorObject) {
                dismissLoading();
                ToastUtils.showToast(activity, "onFailure 获取数据失败!");
            }
        });
    }
}
