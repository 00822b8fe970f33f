/*
 * Lets the user set a new door-lock password for one house. Two password input layouts report
 * their text on each change into pwd and confirmPwd, and the confirm button validates both before
 * sending the value with the account token and house id. On success the screen shows a toast,
 * posts the flag_update_room_info event and closes. A server error shows its message, and a
 * network failure only dismisses the loading dialog.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mango_client.widget.ZjLockHeaderLayout;
import com.galrono.mango_client.widget.ZjPwdInputLayout;

public class ZjUpdatePwdActivity extends BaseActivity {

    private ZjPwdInputLayout pwdLayout;
    private ZjPwdInputLayout confirmPwdLayout;
    private TextView sureButton;
    private ZjLockHeaderLayout headerLayout;
    private String roomName;
    private int houseId;
    /**
     * Hold the latest text reported by each input and stay null until the user types; validation
     * reads these fields, not the views.
     */
    private String pwd;
    private String confirmPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zj_update_pwd;
    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    protected void onMessage(String eventType) {

    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
        if (titleBarLayout != null) {
            titleBarLayout.setTitleText("修改门锁密码");
        }
        // Extras are read and the views found before listeners and the room name are bound to
        // those views.
        readIntentExtras();
        findViews();
        bindListeners();
        bindRoomName();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // house_id falls back to -1 when absent, and room_name is null when absent.
        houseId = intent.getIntExtra("house_id", -1);
        roomName = intent.getStringExtra("room_name");
    }

    private void findViews() {
        pwdLayout = findView(R.id.pwd_layout);
        confirmPwdLayout = findView(R.id.confirm_pwd_layout);
        headerLayout = findView(R.id.herder_layout);
        sureButton = findView(R.id.bt_sure);
    }

    private void bindRoomName() {
        headerLayout.setRoomName(roomName);
    }

    private void bindListeners() {
        pwdLayout.setTextIndexChangeListener(new ZjPwdInputLayout.TextIndexChangeListener() {
            @Override
            public void onTextIndexChange(CharSequence text, int position) {
                pwd = text.toString();
            }
        });

        confirmPwdLayout.setTextIndexChangeListener(new ZjPwdInputLayout.TextIndexChangeListener() {
            @Override
            public void onTextIndexChange(CharSequence text, int position) {
                confirmPwd = text.toString();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, each with its own toast:
                // empty password, fewer than six characters, empty confirmation, short
                // confirmation, then mismatch. Example: 123456 with 123465 passes every length
                // check and fails on the mismatch.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(activity, "密码不能为空!");
                    return;
                }
                if (pwd.length() < 6) {
                    ToastUtils.showToast(activity, "请输入六位密码!");
                    return;
                }
                if (TextUtils.isEmpty(confirmPwd)) {
                    ToastUtils.showToast(activity, "确认密码不能为空!");
                    return;
                }
                if (confirmPwd.length() < 6) {
                    ToastUtils.showToast(activity, "请输入六位确认密码!");
                    return;
                }
                if (!TextUtils.equals(pwd, confirmPwd)) {
                    ToastUtils.showToast(activity, "两次输入密码不一致!");
                    return;
                }

                // The two values are equal by this point, so sending confirmPwd is the same as
                // sending pwd.
                updatePassword(confirmPwd);
            }
        });
    }

    private void updatePassword(String newPwd) {
        presenter.updateAuthPwd(AccountManager.getInstance(activity).getToken(), newPwd, houseId, new HttpListener() {
            @Override
            public void onFailure(Object obj) {
                handlePasswordError((ErrorObject) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handlePasswordResponse((RequestWrapEntity) obj);
            }

            @Override
            public void onStart() {
                showLoading("验证中...");
            }

            public void handlePasswordResponse(RequestWrapEntity wrapEntity) {
                dismissLoading();
                int err_no = wrapEntity.getErr_no();
                if (err_no == 0) {
                    ToastUtils.showToast(activity, "密码修改成功!");
                    EventDispatcher.getInstance().postEvent("flag_update_room_info");
                    finish();
                } else {
                    ToastUtils.showToast(activity, wrapEntity.getErr_msg());
                }
            }

            // A network failure shows no message; the user only sees the loading dialog close.
            public void handlePasswordError(ErrorObject errorObject) {
                dismissLoading();
            }
        });
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {

    }

}
