/*
 * Asks the user for the login password and checks it with the server before a protected action
 * goes ahead. The input must be non-empty and at least 6 characters after trimming. It is sent
 * with the stored user's mobile through presenter.verifyPwd while a loading dialog shows. On
 * err_no 0 the event type from the "type" extra is posted through EventDispatcher and the screen
 * finishes. A server error shows the server message, and a transport failure shows a generic
 * failure toast.
 */
package com.galrono.mango_client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.LoadingDialog;
import com.galrono.mango_client.widget.TitleBarLayout;

public class VerifyLoginPwdActivity extends BaseActivity
{
    private EditText pwdInput;
    private TextView commitButton;
    private String eventType;
    private LoadingDialog verifyDialog;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_verify_login_pwd;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout)
    {
        if (titleBarLayout != null)
        {
            titleBarLayout.setTitleText("验证登录密码");
        }
        // The event posted after success; if the "type" extra is absent, it is null.
        eventType = getIntent().getStringExtra("type");
        pwdInput = findView(R.id.et_pwd);
        commitButton = findView(R.id.tv_commit);
        verifyDialog = new LoadingDialog(activity);
        commitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitPassword();
            }
        });
    }

    private void submitPassword()
    {
        // Trimming comes before both checks. For example, "  ab12c  " becomes 5 characters and is
        // rejected by the length rule.
        String pwd = pwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(pwd))
        {
            pwdInput.setError("密码不能为空!");
        } else if (pwd.length() < 6)
        {
            pwdInput.setError("密码至少6位!");
        } else
        {
            final User user = AccountManager.getInstance(activity).getUser();
            // With no user or no mobile, nothing is sent and no message is shown.
            if (user != null && !TextUtils.isEmpty(user.getMobile()))
            {
                presenter.verifyPwd(user.getMobile(), pwd, new HttpListener()
                {
                    @Override
                    public void onFailure(Object o)
                    {
                        handleFailure((ErrorObject) o);
                    }

                    @Override
                    public void onSuccess(Object o)
                    {
                        handleSuccess((RequestWrapEntity) o);
                    }

                    public void handleSuccess(RequestWrapEntity requestWrapEntity)
                    {
                        // The dialog is dismissed on both success and failure paths before any
                        // toast.
                        verifyDialog.dismiss();
                        if (requestWrapEntity.getErr_no() == 0)
                        {
                            onVerifySuccess();
                        } else
                        {
                            ToastUtils.showToast(activity, requestWrapEntity.getErr_msg());
                        }
                    }

                    public void handleFailure(ErrorObject error)
                    {
                        verifyDialog.dismiss();
                        ToastUtils.showToast(activity, "验证失败!");
                    }

                    @Override
                    public void onStart()
                    {
                        verifyDialog.show("验证中...");
                    }
                });
            }
        }
    }

    private void onVerifySuccess()
    {
        // Posts the event before finishing, so listeners hear the result while this screen closes.
        EventDispatcher.getInstance().postEvent(eventType);
        finish();
    }

    @Override
    protected void reload()
    {

    }

    @Override
    protected void release()
    {

    }

    @Override
    protected void onMessage(String eventType)
    {

    }

    @Override
    protected String[] getEventTypes()
    {
        return new String[0];
    }
}
