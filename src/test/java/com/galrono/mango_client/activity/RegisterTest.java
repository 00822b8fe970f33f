/*
 * Tests the screen that serves both registration and password reset. Which one it acts as depends
 * on the login link used to open it. The helpers share the screen field: open sets it, and
 * requestCode and submit type into it. Codes come from BackendServer.smsCode, so the tests need no
 * real SMS. The main looper is advanced by hand to check the 60-second resend countdown.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/**
 * J5 and J6: register, and reset a forgotten password, with the SMS code the stand-in sends; the
 * resend countdown.
 */
public class RegisterTest extends AppTestCase {

    /**
     * The screen under test, set by open and used by every helper.
     */
    private RegisterActivity screen;

    /**
     * The link id passed in decides the mode, tv_register or tv_forget_pwd; the screen is launched
     * from the intent that tap starts.
     */
    private void open(int loginLink) {
        launch(LoginActivity.class).findViewById(loginLink).performClick();
        screen = launch(RegisterActivity.class, nextStarted());
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private TextView sendCode() {
        return (TextView) screen.findViewById(R.id.tv_send_code);
    }

    private void requestCode(String phone) {
        type(R.id.et_phone, phone);
        sendCode().performClick();
        // This wait ends on any toast, so a test expecting a new answer resets ShadowToast first;
        // otherwise an earlier toast would end it at once.
        waitFor("the answer to the code request", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private void submit(String code, String pwd) {
        type(R.id.et_code, code);
        type(R.id.et_pwd, pwd);
        screen.findViewById(R.id.bt_sure).performClick();
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        open(R.id.tv_register);
        requestCode("13912345678");
        assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
        // The backend records the code it issued for each phone, and smsCode reads it back.
        submit(BackendServer.smsCode("13912345678"), "abc123");
        waitFor("the registration", screen::isFinishing);
        assertEquals("注册成功,请重新登录", ShadowToast.getTextOfLatestToast());
        login("13912345678", "abc123");
    }

    @Test
    public void resetForgottenPasswordWithTheSmsCodeThenLogIn() {
        open(R.id.tv_forget_pwd);
        assertTrue(texts(screen).contains("忘记密码"));
        requestCode(TENANT_PHONE);
        submit(BackendServer.smsCode(TENANT_PHONE), "654321");
        waitFor("the reset", screen::isFinishing);
        assertEquals("找回密码成功,请重新登录", ShadowToast.getTextOfLatestToast());
        // After a reset the login screen is started again.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login(TENANT_PHONE, "654321");
    }

    @Test
    public void codeResendWaitsSixtySecondsAndTheStandInsRejectionsShow() {
        open(R.id.tv_register);
        requestCode(TENANT_PHONE);
        // An already registered phone is refused, and the send button stays enabled with no
        // countdown.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertTrue(sendCode().isEnabled());

        ShadowToast.reset();
        requestCode("13912340000");
        // A successful request starts the countdown at 60 and disables the button.
        assertEquals("重新发送(60)", sendCode().getText().toString());
        assertFalse(sendCode().isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        // After 55 of the 60 seconds about 5 remain; the pattern accepts any single digit to allow
        // for timing.
        assertTrue(sendCode().getText().toString().matches("重新发送\\([1-9]\\)"));
        assertFalse(sendCode().isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A further 10 seconds makes 65 in total, past 60, so the label resets and the button
        // works again.
        assertEquals("重新发送", sendCode().getText().toString());
        assertTrue(sendCode().isEnabled());

        ShadowToast.reset();
        // A wrong code is rejected, and the screen stays open.
        submit("000000", "abc123");
        waitFor("the rejection", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
