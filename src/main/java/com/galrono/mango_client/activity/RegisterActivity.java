/*
 * Drives one screen that serves three modes (registration, forgotten password and password
 * change), chosen by the integer "type" extra of the launching intent. setupTitleBar reads that
 * mode, binds the views and then calls setupModeViews and addTextWatchers, which both depend on
 * the mode and views being set first. Every text edit re-checks whether the submit button may be
 * enabled, while onClick validates again and either requests an SMS code or submits through the
 * shared presenter. Server replies arrive as RequestWrapEntity objects whose err_no of 0 marks
 * success; otherwise their err_msg is shown as a toast.
 */
package com.galrono.mango_client.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.CountDownHelper;
import com.galrono.mango_client.utils.JsonUtils;
import com.galrono.mango_client.utils.PhoneValidator;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

/**
 * Registration and password reset screen with input validation
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private EditText codeEdit;
    private TextView sendCodeText;

    private CountDownHelper countDownHelper;
    private Button submitButton;
    private LinearLayout eyeLayout;
    private ImageView eyeIcon;
    private LinearLayout loginLayout;
    private TextView loginText;

    /**
     * Read from the intent in setupTitleBar; any value other than 1 or 2 is treated as a password
     * change for the title, but shares the reset path in onClick.
     */
    private int type = 1; // 1: register, 2: forget password, 3: change password
    /**
     * Tracks whether the password is currently shown in plain text; flipped after each tap on the
     * eye area.
     */
    private Boolean showPassword = false;

    @Override
    protected int getLayoutId() {
        tintEnabled = true;
        return R.layout.activity_register;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        // Must be read before the title and setupModeViews run, since both branch on it; a missing
        // extra falls back to registration.
        type = getIntent().getIntExtra("type", 1);

        if (titleBar != null) {
            titleBar.setLineBottomVisibility(false);
            titleBar.setLineTopVisibility(false);
            titleBar.setBackArrowImage(R.mipmap.login_return);

            if (type == 1) {
                titleBar.setTitleText("注册");
            } else if (type == 2) {
                titleBar.setTitleText("忘记密码");
            } else {
                titleBar.setTitleText("修改密码");
            }
        }

        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_code);
        pwdEdit = findView(R.id.et_pwd);
        sendCodeText = findView(R.id.tv_send_code);
        sendCodeText.setOnClickListener(this);

        submitButton = findView(R.id.bt_sure);
        submitButton.setOnClickListener(this);

        loginLayout = findView(R.id.ll_login);
        loginText = findView(R.id.tv_login);
        loginText.setOnClickListener(this);

        eyeIcon = findView(R.id.iv_eye);
        eyeLayout = findView(R.id.ll_warp_eye);
        eyeLayout.setOnClickListener(this);

        setupModeViews();
        addTextWatchers();
    }

    private void setupModeViews() {
        // The countdown writes its progress into sendCodeText using the "%s" format, starting from
        // 60.
        countDownHelper = new CountDownHelper(sendCodeText, "重新发送(%s)", 60);
        countDownHelper.setListener(new CountDownHelper.CountDownListener() {

            @Override
            public void onTick(int secondsLeft) {
            }

            @Override
            public void onStart() {
                // Disabling the send link while counting stops repeated SMS requests; onFinish
                // restores the label and re-enables it.
                sendCodeText.setEnabled(false);
            }

            @Override
            public void onFinish() {
                sendCodeText.setText("重新发送");
                sendCodeText.setEnabled(true);
            }
        });

        // Both password modes hide the link back to login and prefill the stored phone number,
        // moving focus to the code field so the user can type the SMS code straight away.
        if (type == 2 || type == 3) {
            loginLayout.setVisibility(View.GONE);
            pwdEdit.setHint("设置新密码");
            submitButton.setText("确认修改密码");

            User user = AccountManager.getInstance(activity).getUser();
            if (user != null && !TextUtils.isEmpty(user.getMobile())) {
                phoneEdit.setText(user.getMobile());
                codeEdit.requestFocus();
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            pwdEdit.setHint("设置密码");
            submitButton.setText("注册");
        }
    }

    private void addTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each of the three fields re-runs the same check, so the button tracks the latest
                // state of all inputs whichever one changes.
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only checks that each trimmed field is non-empty; format and length are checked later in
     * validateInputs. For example, "abc" in every field enables the button, but tapping it only
     * sets the invalid-phone error and sends nothing.
     */
    private void updateSubmitButton() {
        String phone = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(code)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Values are trimmed before use, so a password of " 12345 " becomes "12345" and fails the
        // minimum-length check.
        String phone = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        switch (v.getId()) {
            case R.id.tv_send_code:
                // The network check runs before validation, so with no connection only the network
                // toast appears and no field errors are set.
                if (!AppUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, R.string.network_fail);
                    return;
                }

                if (isPhoneValid(phone)) {
                    sendVerifyCode(phone);
                }
                break;

            case R.id.bt_sure:
                if (!AppUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, R.string.network_fail);
                    return;
                }

                // validateInputs returns false when all inputs pass, so the request is sent only
                // in that case; type 1 registers and both other modes go through resetPassword.
                if (!validateInputs(phone, code, pwd)) {
                    if (type == 1) {
                        register(phone, code, pwd);
                    } else {
                        resetPassword(phone, code, pwd);
                    }
                }
                break;

            case R.id.tv_login:
                // Closing this screen returns to whatever activity launched it.
                finish();
                break;

            case R.id.ll_warp_eye:
                // Switching the transformation method swaps between masked and plain text;
                // setSelection then puts the cursor back at the end of the text.
                if (showPassword) {
                    eyeIcon.setImageResource(R.mipmap.eye_off);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.mipmap.eye_on);
                }
                pwdEdit.setSelection(pwdEdit.getText().length());
                showPassword = !showPassword;
                break;
        }
    }

    private void sendVerifyCode(String mobile) {
        // The mode is passed along with the phone number, so the SMS request differs for
        // registration and the two password modes.
        presenter.sendSmsCode(mobile, type, new HttpListener() {

            @Override
            public void onStart() {
                showLoading("发送中...");
            }

            @Override
            public void onSuccess(Object o) {
                RequestWrapEntity result = (RequestWrapEntity) o;
                dismissLoading();

                // The countdown starts only after a successful send; on a server error or network
                // failure the send link stays enabled so the user can retry at once.
                if (result.getErr_no() == 0) {
                    countDownHelper.start();
                    ToastUtils.showToast(activity, "发送成功!");
                } else {
                    ToastUtils.showToast(activity, result.getErr_msg());
                }
            }

            @Override
            public void onFailure(Object o) {
                dismissLoading();
                ToastUtils.showToast(activity, "发送短信验证码失败");
            }
        });
    }

    private void register(final String phone, String code, String password) {
        presenter.register(phone, code, password, new HttpListener() {

            @Override
            public void onStart() {
                showLoading("注册中...");
            }

            @Override
            public void onSuccess(Object o) {
                RequestWrapEntity result = (RequestWrapEntity) o;
                dismissLoading();
                String access_token;
                // Success needs both err_no 0 and a non-empty data payload holding an
                // access_token. The token is only checked for presence and is not kept; the stored
                // User holds just the phone number.
                if (result.getErr_no() == 0 && !TextUtils.isEmpty(result.getData())) {
                    access_token = JsonUtils.getJsonString(result.getData(), "access_token");
                    if (!TextUtils.isEmpty(access_token)) {
                        User user = new User();
                        user.setMobile(phone);
                        AccountManager.getInstance(activity).setUser(user);
                        ToastUtils.showToast(activity, "注册成功,请重新登录");
                        // Closes any open gesture-verification screens and stores an empty gesture
                        // password before returning, so the user is told to log in again.
                        MangoApplication.getInstance().finishActivities(GestureVerifyActivity.class);
                        ConfigUtils.setGesturePassword(activity, "");
                        finish();
                    } else {
                        ToastUtils.showToast(activity, "token is null!");
                    }
                } else {
                    ToastUtils.showToast(activity, result.getErr_msg());
                }
            }

            @Override
            public void onFailure(Object o) {
                dismissLoading();
                ToastUtils.showToast(activity, "注册失败");
            }
        });

    }

    private void resetPassword(String phone, String code, String password) {
        presenter.forgetPwd(phone, code, password, new HttpListener() {

            @Override
            public void onStart() {
                showLoading("提交中...");
            }

            @Override
            public void onSuccess(Object o) {
                RequestWrapEntity result = (RequestWrapEntity) o;
                dismissLoading();
                // On success the current session is logged out first and then replaced by a User
                // holding only the phone number, so no earlier account data is left in
                // AccountManager.
                if (result.getErr_no() == 0) {
                    User user = new User();
                    user.setMobile(phone);
                    AccountManager.getInstance(activity).logout();
                    AccountManager.getInstance(activity).setUser(user);
                    // Only the toast differs between forgotten-password and password-change modes;
                    // both then close the personal information screen and open login.
                    if (type == 2) {
                        ToastUtils.showToast(activity, "找回密码成功,请重新登录");
                    } else {
                        ToastUtils.showToast(activity, "修改密码成功,请重新登录");
                    }
                    MangoApplication.getInstance().finishActivities(PersonalInformationActivity.class);
                    ActivityNavigator.navigateToLogin(activity);
                    finish();
                } else {
                    ToastUtils.showToast(activity, result.getErr_msg());
                }
            }

            @Override
            public void onFailure(Object o) {
                dismissLoading();
                // This failure message is shared by both password modes, since both use the same
                // request.
                ToastUtils.showToast(activity, "找回密码失败");
            }
        });
    }

    /**
     * Used only before sending an SMS code; it sets an error on the phone field and returns false
     * when the number is empty or rejected by PhoneValidator.
     */
    private boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError("手机号不能为空!");
            return false;
        } else if (!PhoneValidator.isValidPhone(phone)) {
            phoneEdit.setError("手机号不合法!");
            return false;
        }
        return true;
    }

    // Returns true when any input is invalid
    private boolean validateInputs(String phone, String code, String pwd) {
        // Checks run in field order and stop at the first problem, so only one error message is
        // set per tap: phone first, then code, then password presence, then length.
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError("手机号不能为空!");
            return true;
        } else if (!PhoneValidator.isValidPhone(phone)) {
            phoneEdit.setError("手机号不合法!");
            return true;
        } else if (TextUtils.isEmpty(code)) {
            codeEdit.setError("短信验证码不能为空!");
            return true;
        } else if (TextUtils.isEmpty(pwd)) {
            pwdEdit.setError("密码不能为空!");
            return true;
        } else if (pwd.length() < 6) {
            pwdEdit.setError("密码不能小于6位!");
            return true;
        }
        return false;
    }

    /**
     * An empty array means this screen asks for no event types; the remaining overrides below are
     * left empty.
     */
    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onMessage(String msg) {

    }

}
