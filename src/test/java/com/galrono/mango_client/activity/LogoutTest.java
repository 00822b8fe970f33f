/*
 * Checks both ways an account ends: a log-out from the personal information screen, and a forced
 * log-out after a request is answered with a token error. The first test stops the tabs while the
 * personal screen is in front and restarts them afterwards, so the Mine tab must show the
 * logged-out state when it comes back. The second spoils the token in AccountManager, so the next
 * request fails: once from a tab fragment, and once from an order screen.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J11: log out from the personal screen, and the forced log-out on a token error. */
public class LogoutTest extends AppTestCase {

    @Test
    public void logoutLeavesTheMineTabLoggedOut() {
        loginAsTenant();
        // The controller is kept so the tabs can be stopped and restarted around the log-out, like
        // a screen left in the background.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity tabs = controller.get();
        tabs.findViewById(R.id.btn_four).performClick();
        // A gesture password is stored first so the log-out can be seen to clear it.
        ConfigUtils.setGesturePassword(tabs, "1235789");
        tabs.findViewById(R.id.ms_account_layout).performClick();
        // The intent started by the account row is launched as the real personal screen.
        PersonalInformationActivity info = launch(PersonalInformationActivity.class, nextStarted());
        controller.pause().stop();

        info.findViewById(R.id.tv_logout).performClick();
        assertTrue(info.isFinishing());
        assertFalse(AccountManager.getInstance(info).isLoggedIn());
        // Logging out empties the stored gesture password as well as the account.
        assertEquals("", ConfigUtils.getGesturePassword(info));
        // Restarting and resuming the tabs is what brings the login entry back on the Mine tab.
        controller.restart().resume();
        waitFor("the login entry on the Mine tab", () -> tabs.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tokenErrorLogsOutToTheLoginScreen() {
        loginAsTenant();
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.btn_four).performClick();
        // Waiting for the to-do dot ensures the tab's first load finished with the good token
        // before the token is spoiled.
        waitFor("the to-do count", () -> tabs.findViewById(R.id.iv_note_dot).getVisibility() == View.VISIBLE);
        // The Mine tab pulled to refresh with a token the stand-in does not know: it answers 1106.
        accounts.setToken("bogus");
        // The Mine tab is picked by its position, as the third fragment the manager holds.
        View mine = tabs.getSupportFragmentManager().getFragments().get(2).getView();
        ((PtrFrameLayout) mine.findViewById(R.id.content_left_refresh_layout)).autoRefresh();
        waitFor("the log-out", () -> !accounts.isLoggedIn());
        waitFor("the login screen", () -> {
            Intent next = nextStarted();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The tabs show the login entry once the forced log-out has gone through.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.tv_login).getVisibility());

        // A screen of BaseActivity: handleErrorCode opens the login screen and closes the screen.
        accounts.setToken("bogus");
        // The token is spoiled a second time, so this screen's own first request meets the error
        // and the screen finishes after starting login.
        MyOrderActivity orders = launch(MyOrderActivity.class);
        waitFor("the log-out", () -> !accounts.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(orders.isFinishing());
    }
}
