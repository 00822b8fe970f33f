/*
 * Drives the login screen against the backend seeded with the tenant account. The first test logs
 * in while the main tabs are already open and checks that their Mine tab picks up the account. The
 * second covers two kinds of rejection: empty fields disable the button and malformed values set
 * field errors locally, while an unknown phone or a wrong password is rejected by the server. Both
 * tests go through submit.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J4: log in with phone and password, and the checks on the way.
 */
public class LoginTest extends AppTestCase {

    /**
     * Screen under test, set by each test before field or submit runs, since both read their views
     * from it.
     */
    private LoginActivity login;

    private EditText field(int id) {
        return (EditText) login.findViewById(id);
    }

    private void submit(String phone, String pwd) {
        // Old errors are cleared before the new text goes in, so a later wait on getError() !=
        // null sees only the error this submit raised, not one left by the previous step.
        field(R.id.et_phone).setError(null);
        field(R.id.et_pwd).setError(null);
        field(R.id.et_phone).setText(phone);
        field(R.id.et_pwd).setText(pwd);
        login.findViewById(R.id.bt_sure).performClick();
    }

    @Test
    public void registeredPhoneLogsInWhileTheMainTabsShowHome() {
        // The tabs exist before the login, so they can learn of the account only through an
        // update, not at creation.
        MainTabActivity tabs = launch(MainTabActivity.class);
        login = launch(LoginActivity.class);
        submit(TENANT_PHONE, TENANT_PASSWORD);
        AccountManager accounts = AccountManager.getInstance(login);
        waitFor("the login", accounts::isLoggedIn);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(TENANT_PHONE, accounts.getUser().getMobile());
        assertTrue(login.isFinishing());
        // The main tabs take the account update while the Mine tab was never shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The Mine tab is shown here for the first time, so the phone must come from the account
        // the tabs already updated.
        tabs.findViewById(R.id.btn_four).performClick();
        waitFor("the phone on the Mine tab", () -> texts(tabs).contains(TENANT_PHONE));
    }

    @Test
    public void loginChecksPhoneAndPasswordLocallyAndShowsTheStandInsRejections() {
        login = launch(LoginActivity.class);
        submit("", TENANT_PASSWORD);
        // The button is disabled while either field is empty, whichever one it is.
        assertFalse(login.findViewById(R.id.bt_sure).isEnabled());
        submit(TENANT_PHONE, "");
        assertFalse(login.findViewById(R.id.bt_sure).isEnabled());

        // A ten-digit phone fails the phone check, and a five-character password falls under the
        // six-character minimum named in the error.
        submit("1380000000", TENANT_PASSWORD);
        assertEquals("手机号不合法!", String.valueOf(field(R.id.et_phone).getError()));
        submit(TENANT_PHONE, "12345");
        assertEquals("密码不能小于6位!", String.valueOf(field(R.id.et_pwd).getError()));

        // Both values pass the local checks, so the error appears only after the server replies;
        // that is why the test waits instead of asserting at once.
        submit("13911112222", TENANT_PASSWORD);
        waitFor("the unknown phone", () -> field(R.id.et_phone).getError() != null);
        assertEquals("账号错误!", field(R.id.et_phone).getError().toString());
        submit(TENANT_PHONE, "654321");
        waitFor("the wrong password", () -> field(R.id.et_pwd).getError() != null);
        assertEquals("密码错误!", field(R.id.et_pwd).getError().toString());
        // Neither rejected attempt may leave the account logged in.
        assertFalse(AccountManager.getInstance(login).isLoggedIn());
    }
}
