/*
 * Loads one message from the server and shows its type name, date and content. setupTitleBar puts
 * the state layout into loading, finds the text views and, if a stored token exists, calls
 * requestMessageDetail with the id from the intent. The HttpListener callbacks then either fill
 * the views or switch the state layout to a failure picture and text. On release it posts
 * flag_update_account, which MainTabActivity's onMessage turns into a delayed account refresh on
 * its Mine tab.
 */
package com.galrono.mango_client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.MessageDetailEntity;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.DateUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadStateLayout;
import com.galrono.mango_client.widget.TitleBarLayout;

public class MessageDetailActivity extends BaseActivity {

    private TextView typeNameView;
    private TextView timeView;
    private TextView contentView;

    private LoadStateLayout detailStateLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        if (titleBar != null) {
            titleBar.setTitleText("消息中心");
        }
        detailStateLayout = (LoadStateLayout) findViewById(R.id.lf_load_fail);
        if (detailStateLayout != null) {
            detailStateLayout.loading();
        }
        typeNameView = (TextView) findViewById(R.id.tv_messageDetail_typeName);
        timeView = (TextView) findViewById(R.id.tv_messageDetail_time);
        contentView = (TextView) findViewById(R.id.tv_messageDetail_content);

        // A missing extra gives -1, and that value is still sent in the request.
        int messageId = getIntent().getIntExtra("message_id", -1);
        String token = AccountManager.getInstance(activity).getToken();
        if (!TextUtils.isEmpty(token)) {
            requestMessageDetail(token, messageId);
        } else {
            // Without a token no request is made, so the state layout stays in loading behind the
            // toast.
            ToastUtils.showToast(activity, "请登录!");
        }
    }

    private void requestMessageDetail(String token, int messageId) {
        presenter.getMessageDetail(token, messageId, new HttpListener() {
            @Override
            public void onFailure(Object error) {
                // The casts assume the presenter passes an ErrorObject on failure and a
                // RequestWrapEntity on success.
                handleFailure((ErrorObject) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((RequestWrapEntity) result);
            }

            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            public void handleSuccess(RequestWrapEntity requestWrapEntity) {
                dismissLoading();
                String jsonStr = requestWrapEntity.getData();
                int errno = requestWrapEntity.getErr_no();
                // Content is shown only when err_no is 0 and data is non-empty; if either fails,
                // the error branch below runs instead.
                if (errno == 0 && !TextUtils.isEmpty(jsonStr)) {
                    MessageDetailEntity detailEntity = JSON.parseObject(jsonStr, MessageDetailEntity.class);
                    // A null parse result goes to the no-record branch below.
                    if (detailEntity != null) {
                        if (detailStateLayout != null) {
                            detailStateLayout.loadingSuccess();
                        }
                        String typeName = detailEntity.getType_name();
                        // Each field falls back to empty text, so a null or empty value leaves its
                        // view blank.
                        if (!TextUtils.isEmpty(typeName)) {
                            typeNameView.setText(typeName);
                        } else {
                            typeNameView.setText("");
                        }
                        // create_time is formatted as year-month-day by DateUtils before display.
                        String createTime = DateUtils.formatSecondsTimestamp(detailEntity.getCreate_time(),"yyyy-MM-dd");
                        if (!TextUtils.isEmpty(createTime)) {
                            timeView.setText(createTime);
                        } else {
                            timeView.setText("");
                        }
                        String content = detailEntity.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            contentView.setText(content);
                        } else {
                            contentView.setText("");
                        }
                    } else {
                        // The failure paths need the layout to contain lf_load_fail, since they
                        // use detailStateLayout directly.
                        detailStateLayout.loadingFail(R.drawable.load_no_record,
                                "无维修记录");
                        detailStateLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The server's message is shown both in the state layout and through
                    // showLoadFail, then the error code is passed on to handleErrorCode.
                    detailStateLayout.loadingFail(-1, requestWrapEntity.getErr_msg());
                    detailStateLayout.setVisibility(View.VISIBLE);
                    showLoadFail(-1, requestWrapEntity.getErr_msg());
                    handleErrorCode(errno);
                }
            }

            public void handleFailure(ErrorObject error) {
                // Every transport failure is reported as no network, whatever the ErrorObject
                // holds.
                detailStateLayout.loadingFail(R.drawable.load_network_fail,
                        "无网络！");
                detailStateLayout.setVisibility(View.VISIBLE);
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
        // Lets MainTabActivity refresh the account shown on its Mine tab once this screen
        // releases.
        EventDispatcher.getInstance().postEvent("flag_update_account");
    }

    @Override
    protected void onMessage(String message) {
    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

}
