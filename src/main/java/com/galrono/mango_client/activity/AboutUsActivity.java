/*
 * Shows the installed version name, loads an about-us image and intro text from the presenter, and
 * starts an update check when the button is tapped. initViews must run before loadAboutUs, because
 * the HTTP callbacks write into the views it looks up. The update check posts to the presenter
 * with this activity as its VersionCheckListener, so the result comes back through
 * onOptionalUpdate, onForcedUpdate or onNoUpdate. A hidden debug switch counts rapid taps on the
 * version text and shares debugClickCount and lastClickTime across calls.
 */
package com.galrono.mango_client.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.library.utils.UIUtil;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.AboutUsEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.listener.VersionCheckListener;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mango_client.widget.VersionUpdateDialog;

/**
 * Shows the app version, an about-us image and text, and checks for updates. The update result
 * comes back through this activity's VersionCheckListener callbacks.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener, VersionCheckListener {

    private TextView versionText;
    private SimpleDraweeView aboutImage;//关于我们图片
    private TextView introText;//关于我们介绍
    private TextView checkUpdateButton;//检测更新按钮
    /**
     * Taps still needed to turn on debug logging. It counts down on each tap that lands within 800
     * ms of the previous one, and is reset to 5 otherwise.
     */
    private int debugClickCount;//用于打开调试模式计数
    /**
     * SystemClock uptime of the previous version-text tap, compared against the next tap to decide
     * whether the streak continues.
     */
    private long lastClickTime;//点击时间
    /**
     * Kept from the last update callback so release() can close it while it is still on screen.
     */
    private VersionUpdateDialog updateDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout layout) {
        if (layout != null) {
            layout.setTitleText(R.string.title_aboutUs);
        }
        // The views must be looked up before loadAboutUs, because its success handler writes into
        // introText and aboutImage.
        initViews();
        loadAboutUs();
    }

    private void initViews() {
        aboutImage = (SimpleDraweeView) findViewById(R.id.iv_about);
        introText = (TextView) findViewById(R.id.tv_introdution);
        checkUpdateButton = (TextView) findViewById(R.id.btn_checkUpdate);
        versionText = findView(R.id.tv_version);
        checkUpdateButton.setOnClickListener(this);
        versionText.setOnClickListener(this);
        versionText.setText("当前版本:" + UIUtil.getAppVersionName(activity));
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {
        // The dialog is dismissed and the reference cleared only while it is showing. A dialog the
        // user already closed stays referenced.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_version:
                handleVersionClick();
                break;
            case R.id.btn_checkUpdate:
                checkForUpdate();
                break;
        }
    }

    private void handleVersionClick() {
        // Uptime is used rather than wall-clock time, so changing the device clock cannot break or
        // fake a streak.
        long clickTime = SystemClock.uptimeMillis();
        // A tap counts only if it falls in the 800 ms after the previous one. Starting from count
        // 0, the first tap takes the else branch and sets 5, and five more quick taps bring it to
        // 0. That makes six taps in all, each within 800 ms of the last.
        if (lastClickTime <= clickTime && clickTime <= lastClickTime + 800) {
            debugClickCount--;
            if (debugClickCount == 0) {
                String string = String.format(
                        "Builder isLogDebug: %s\n"
                                + "devStatus:%s\n"
                                + "BUILD_TYPE:%s\n"
                                + "FLAVOR:%s ", ConfigUtils.isLogDebug(), ConfigUtils.currentEnvironment, "release", "lenovo");
                Toast.makeText(activity, "进入调试模式:" + string, Toast.LENGTH_LONG).show();
                lastClickTime = 0;
                // Debug logging is switched on here, and the count is reset to 5. Five more rapid
                // taps will show the toast again.
                ConfigUtils.setLogDebug(true);
                debugClickCount = 5;//重置, 忽略之前的点击
            }
        } else {
            debugClickCount = 5;//重置, 忽略之前的点击
        }
        lastClickTime = clickTime;
    }

    private void checkForUpdate() {
        ToastUtils.showToast(activity, "检测新版本中...");
        // The toast is shown first and the request is delayed by 1000 ms. A no-argument Handler
        // posts to the current thread's looper, which is the UI thread inside onClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.checkVersion(activity, AboutUsActivity.this);
            }
        }, 1000);
    }


    private void loadAboutUs() {
        presenter.getAboutUs(new HttpListener() {
            public void handleSuccess(RequestWrapEntity response) {
                dismissLoading();
                String data = response.getData();
                int err_no = response.getErr_no();
                // The payload is parsed only when err_no is 0 and the data string is non-empty.
                // Any other response falls to the error branch.
                if (err_no == 0 && !TextUtils.isEmpty(data)) {
                    AboutUsEntity aboutUsEntity = JSON
                            .parseObject(data, AboutUsEntity.class);
                    if (aboutUsEntity != null) {
                        String image_url = aboutUsEntity.getImage_url();
                        String brief_introduction = aboutUsEntity.getBrief_introduction();
                        // An empty introduction clears the text view rather than leaving stale
                        // content.
                        if (!TextUtils.isEmpty(brief_introduction)) {
                            introText.setText(brief_introduction);
                        } else {
                            introText.setText("");
                        }
                        if (!TextUtils.isEmpty(image_url)) {
                            Uri uri = Uri.parse(image_url);
                            aboutImage.setImageURI(uri);
                        } else {
                            // A missing image URL falls back to the bundled default banner.
                            ImageLoader.loadResource(aboutImage, R.mipmap.default_banner);
                        }
                    }
                } else {
                    // When handleErrorCode reports the code as handled, the server message is not
                    // toasted.
                    if (handleErrorCode(err_no)) {
                        return;
                    }
                    ToastUtils.showToast(activity, response.getErr_msg());
                }

            }

            // The loading indicator opened here is closed by both handleSuccess and handleFailure.
            public void onStart() {
                showLoading("加载中...");
            }


            @Override
            public void onSuccess(Object response) {
                handleSuccess((RequestWrapEntity) response);
            }

            @Override
            public void onFailure(Object errorResponse) {
                handleFailure((ErrorObject) errorResponse);

            }

            public void handleFailure(ErrorObject error) {
                dismissLoading();
                ToastUtils.showToast(activity, "onFailure 获取数据失败!");
            }
        });
    }

    @Override
    public void onOptionalUpdate(String versionName, String body, String downloadUrl) {
        // The dialog is kept so release() can dismiss it. Both outcomes build the same dialog;
        // only the second argument differs (false here, true in onForcedUpdate).
        updateDialog = AppUtils.showVersionUpdateDialog(activity, false, versionName, body, downloadUrl);
    }

    @Override
    public void onForcedUpdate(String versionName, String body, String downloadUrl) {
        updateDialog = AppUtils.showVersionUpdateDialog(activity, true, versionName, body, downloadUrl);
    }

    @Override
    public void onNoUpdate() {
        ToastUtils.showToast(activity, "没发现新版本");
    }
}
