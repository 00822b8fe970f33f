/*
 * Checks the Mine tab of the main tabs for a logged-in tenant and for a logged-out user.
 * openMineTab starts the tabs, switches to the fourth tab and idles the main looper so the
 * fragment is attached, then keeps the MineFragment's view in mine. opened clicks a view on that
 * fragment and reports which screen was started. The logged-in test also sets verify_status on the
 * server's user and posts the account-update event, so the apartment row changes where it leads.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.fragment.MineFragment;
import com.galrono.mango_client.service.AccountManager;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

/**
 * J7: the Mine tab shows the account (avatar, phone, badges) and its menu opens each screen.
 */
public class MineTabTest extends AppTestCase {

    /**
     * Both fields are set by openMineTab, and every helper that reads mine needs it called first.
     */
    private MainTabActivity tabs;
    private View mine;

    private void openMineTab() {
        tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.btn_four).performClick();
        // Idling lets the fragment transaction run, so getFragments already includes the Mine
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type, not by position; if none is attached, mine stays null.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = fragment.getView();
            }
        }
    }

    private String opened(int id) {
        mine.findViewById(id).performClick();
        // The click must start a screen, because the started intent is used straight away.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheAccountAndItsMenuOpensEachScreen() {
        // The avatar URL is built on the same base the tests use, unless mango.baseUrl is set, and
        // it is stored on the first user before login so the account carries it.
        String head = System.getProperty("mango.baseUrl", "http://127.0.0.1:18765") + "/img/head.png";
        BackendServer.state().getJSONArray("users").getJSONObject(0).put("head_image", head);
        loginAsTenant();
        openMineTab();
        // The message badge turning visible marks the account data as loaded.
        waitFor("the account", () -> mine.findViewById(R.id.iv_msgCenter_dot).getVisibility() == View.VISIBLE);
        assertTrue(texts(mine).contains(TENANT_PHONE));
        // The badges show the seed's counts: two on messages and three on to-do notes.
        assertEquals("2", ((TextView) mine.findViewById(R.id.iv_msgCenter_dot)).getText().toString());
        assertEquals("3", ((TextView) mine.findViewById(R.id.iv_note_dot)).getText().toString());
        // The Fresco controller's text must contain the URL, which shows the avatar requested the
        // user's head image.
        assertTrue(((SimpleDraweeView) mine.findViewById(R.id.iv_avatar)).getController().toString().contains(head));

        // LinkedHashMap keeps the clicks in the order written; the avatar and the account row both
        // lead to the personal screen.
        Map<Integer, Class<?>> menu = new LinkedHashMap<>();
        menu.put(R.id.iv_msgCenter, MessageListActivity.class);
        menu.put(R.id.iv_note, ToDoNoteActivity.class);
        menu.put(R.id.iv_avatar, PersonalInformationActivity.class);
        menu.put(R.id.ms_account_layout, PersonalInformationActivity.class);
        menu.put(R.id.ms_online_layout, OnlinePaymentActivity.class);
        menu.put(R.id.ms_repair_layout, RepairApplyActivity.class);
        menu.put(R.id.rl_order, MyOrderActivity.class);
        menu.put(R.id.rl_collect, MyCollectionActivity.class);
        menu.put(R.id.rl_appoint, MyYuyueActivity.class);
        menu.put(R.id.ms_steward_layout, MyStewardActivity.class);
        menu.put(R.id.ms_about_layout, AboutUsActivity.class);
        for (Map.Entry<Integer, Class<?>> item : menu.entrySet()) {
            assertEquals(item.getValue().getName(), opened(item.getKey()));
        }

        // My home asks for the certificate first while the identity is not verified.
        mine.findViewById(R.id.rl_apartment).performClick();
        // The latest dialog is the tip shown by the apartment row, and its confirm button leads to
        // the certificate screen.
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.tv_sure).performClick();
        assertEquals(CertificateActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Once verified (the account updated, as after a review), it opens the contracts.
        BackendServer.state().getJSONArray("users").getJSONObject(0).put("verify_status", 2);
        // The update event makes the account reload, picking up verify_status 2 from the server.
        EventDispatcher.getInstance().postEvent("flag_update_account");
        waitFor("the verified account", () -> AccountManager.getInstance(tabs).getUser().getVerify_status() == 2);
        assertEquals(ContractListActivity.class.getName(), opened(R.id.rl_apartment));
    }

    @Test
    public void loggedOutMineTabOffersLoginAndKeepsTheAccountMenuClosed() {
        openMineTab();
        // When logged out, the login entry shows and the phone is hidden.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_phone).getVisibility());
        // The orders row is closed to a logged-out user: clicking it starts nothing.
        mine.findViewById(R.id.rl_order).performClick();
        assertNull(nextStarted());
        assertEquals(LoginActivity.class.getName(), opened(R.id.tv_login));
    }
}
