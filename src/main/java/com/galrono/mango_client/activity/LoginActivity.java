/*
 * Signs in with a phone number and password. Text watchers keep the login button and clear icons
 * in step with the two fields; the button runs a network check and local validation before doLogin
 * sends the request through presenter; the HttpListener callbacks show and hide loading and act on
 * the server's err_no. A successful login stores the token and a user holding only the phone
 * number, posts "flag_update_account", enables push, clears the gesture password and closes
 * gesture and login screens. onStart prefills the phone from the stored user each time the screen
 * starts.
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
import com.galrono.mango_client.entity.ResponseCode;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.PushManager;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.utils.JsonUtils;
import com.galrono.mango_client.utils.PhoneValidator;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

@SuppressWarnings("all")
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;

    private EditText pwdEdit;

    /**
     * Starts false; each tap on the eye area switches the field's transformation and flips this
     * flag.
     */
    private Boolean passwordVisible = false;

    private ImageView eyeIcon;

    private LinearLayout eyeContainer;

    private ImageView pwdDeleteIcon;

    private ImageView phoneDeleteIcon;

    private Button loginButton;

    private TextView registerText;

    private TextView forgetPwdText;


    @Override
    protected int getLayoutId() {
        // Enables BaseActivity's tintEnabled flag for this screen; GuidePageActivity turns it off.
        tintEnabled = true;
        return R.layout.activity_login;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        // The title bar may be null, and then its styling is skipped; the view binding below runs
        // either way.
        if (titleBar != null) {
            titleBar.setLineBottomVisibility(false);
            titleBar.setLineTopVisibility(false);
            titleBar.setBackArrowImage(R.mipmap.login_return);
        }
        bindViews();
        addTextWatchers();
    }

    private void bindViews() {
        phoneEdit = findView(R.id.et_phone);
        pwdEdit = findView(R.id.et_pwd);
        eyeIcon = findView(R.id.iv_eye);
        eyeContainer = findView(R.id.ll_warp_eye);
        eyeContainer.setOnClickListener(this);

        pwdDeleteIcon = findView(R.id.iv_pwd_delete);
        phoneDeleteIcon = findView(R.id.iv_phone_delete);
        pwdDeleteIcon.setOnClickListener(this);
        phoneDeleteIcon.setOnClickListener(this);

        loginButton = findView(R.id.bt_sure);

        registerText = findView(R.id.tv_register);
        forgetPwdText = findView(R.id.tv_forget_pwd);

        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so coming back to this screen puts the stored
        // phone back in the field, replacing any edit. If the watchers are already attached, this
        // setText also triggers refreshButtonState.
        User user = AccountManager.getInstance(activity).getUser();
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            phoneEdit.setText(user.getMobile());
            pwdEdit.requestFocus();
        }
    }

    private void addTextWatchers() {
        // Both fields call the same refresh, so a change in either one re-evaluates the button and
        // both clear icons together.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshButtonState();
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
                refreshButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void refreshButtonState() {
        // Values are trimmed first, so a field holding only spaces counts as empty: the button
        // stays disabled and its clear icon hidden.
        String phone = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        //当手机号和密码都不为空的时候 设置按钮允许点击状态
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
        //当手机号对应编辑框的判断是否有内容  如果没有内容则不显示清空按钮 否则 显示清空按钮
        if (TextUtils.isEmpty(phone)) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout keeps its size
            // whether or not the icon shows.
            phoneDeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            phoneDeleteIcon.setVisibility(View.VISIBLE);
        }
        //当密码框判断是否有内容，没有内容则不显示清空按钮 否则 显示清空按钮
        if (TextUtils.isEmpty(pwd)) {
            pwdDeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            pwdDeleteIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // The network check comes before validation, so with no connection no field errors
                // are shown.
                if (!AppUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, R.string.network_fail);
                    return;
                }
                String phone = phoneEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                // validateInput returns true when it rejects the input, so the request is sent
                // only on false. With a valid phone and the password "12345", for example, the
                // length check fails and nothing is sent.
                if (!validateInput(phone, pwd)) {
                    doLogin(phone, pwd);
                }
                break;
            case R.id.tv_register:
                // Opens the register screen with 1 here and with 2 for the forgotten-password link
                // below.
                ActivityNavigator.navigateToRegister(activity, 1);
                break;
            case R.id.tv_forget_pwd:
                ActivityNavigator.navigateToRegister(activity, 2);
                break;
            case R.id.ll_warp_eye:
                // A visible password is masked again, and a masked one is shown through
                // HideReturnsTransformationMethod. The flag is flipped only after the switch, so
                // it reflects the new state.
                if (passwordVisible) {//密码已经显示
                    eyeIcon.setImageResource(R.mipmap.eye_off);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    pwdEdit.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.mipmap.eye_on);
                }
                // Moves the cursor back to the end of the text after the transformation change.
                pwdEdit.setSelection(pwdEdit.getText().length());
                passwordVisible = !passwordVisible; //更改现在的状态
                break;
            case R.id.iv_pwd_delete:
                // Clearing the text fires the watcher, which disables the button and hides this
                // icon again.
                pwdEdit.setText("");
                pwdEdit.requestFocus();
                break;
            case R.id.iv_phone_delete:
                phoneEdit.setText("");
                phoneEdit.requestFocus();
                break;
        }
    }

    private void doLogin(final String phone, final String pwd) {
        presenter.login(phone, pwd, new HttpListener() {
            @Override
            public void onFailure(Object obj) {
                // Both outcomes dismiss the loading dialog that onStart showed.
                dismissLoading();
                ToastUtils.showToast(activity, "onFailure 登录失败!");
            }

            @Override
            public void onSuccess(Object obj) {
                final RequestWrapEntity entity = (RequestWrapEntity) obj;
                dismissLoading();
                String data = entity.getData();
                int err_no = entity.getErr_no();
                // Success needs err_no 0 and non-empty data. With err_no 0 but empty data, the
                // chain falls through to the later checks and, unless one of the ResponseCode
                // values matches, ends in the err_msg toast.
                if (err_no == 0 && !TextUtils.isEmpty(data)) {
                    String access_token = JsonUtils.getJsonString(entity.getData(), "access_token");
                    if (!TextUtils.isEmpty(access_token)) {
                        //登录成功
                        AccountManager.getInstance(activity).setToken(access_token);
                        // The stored user is new and holds only the phone, which onStart later
                        // reads to prefill the field.
                        User user = new User();
                        user.setMobile(phone);
                        AccountManager.getInstance(activity).setUser(user);
                        EventDispatcher.getInstance().postEvent("flag_update_account");
                        ToastUtils.showToast(activity, "登录成功!");
                        PushManager.getInstance(activity).enablePush();
                        // Gesture screens are closed and the saved pattern is cleared, so a
                        // pattern from an earlier session is not kept; then LoginActivity screens
                        // are finished through the application object.
                        MangoApplication.getInstance().finishActivities(GestureVerifyActivity.class);
                        ConfigUtils.setGesturePassword(activity, "");
                        MangoApplication.getInstance().finishActivities(LoginActivity.class);
                    } else {
                        ToastUtils.showToast(activity, "登录失败 token is null!");
                    }
                } else if (err_no == ResponseCode.PHONE_ERROR) {
                    // Account and password errors mark the matching field and move focus to it
                    // instead of showing a toast.
                    phoneEdit.setError("账号错误!");
                    phoneEdit.requestFocus();
                } else if (err_no == ResponseCode.PWD_ERROR) {
                    pwdEdit.setError("密码错误!");
                    pwdEdit.requestFocus();
                } else {
                    ToastUtils.showToast(activity, entity.getErr_msg());
                }
            }

            @Override
            public void onStart() {
                showLoading("登录中...");
            }
        });
    }

    /**
     * 验证输入手机号、密码是否合法
     */
    private boolean validateInput(String phone, String pwd) {
        // Checks the phone first, then the password, and stops at the first problem, so at most
        // one field gets an error per tap.
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError("手机号不能为空!");
            return true;
        } else if (!PhoneValidator.isValidPhone(phone)) {
            phoneEdit.setError("手机号不合法!");
            return true;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(activity, "密码不能为空!");
            pwdEdit.setError("密码不能为空!");
            return true;
        } else if (pwd.length() < 6) {
            pwdEdit.setError("密码不能小于6位!");
            pwdEdit.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onMessage(String type) {

    }

    @Override
    protected String[] getEventTypes() {
        // An empty array matches the empty onMessage: this screen handles no events.
        return new String[0];
    }
}
