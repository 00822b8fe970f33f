package com.galrono.mango_client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.R;
import com.galrono.mango_client.activity.GestureVerifyActivity;
import com.galrono.mango_client.activity.MainTabActivity;
import com.galrono.mango_client.activity.VerifyLoginPwdActivity;
import com.galrono.mango_client.activity.ZjOpenLockRecordActivity;
import com.galrono.mango_client.activity.ZjTestCase;
import com.galrono.mango_client.event.EventDispatcher;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** J41 the smart tab (houses, picker, lock and meter, pull to refresh); J42 verify identity. */
public class SmartTabTest extends ZjTestCase {

    @Test
    public void showsMyHousesDevicesPullsFreshStateAndThePickerSwitchesHouse() {
        MainTabActivity tabs = openSmartTab();
        View tab = smartTab(tabs).getView();
        assertEquals("芒果公寓·科技园店 3-2-1201", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(tab).containsAll(Arrays.asList("******", "合闸", "35.60", "1.20元/度")));

        // The meter trips in the stand-in; a pull shows it.
        JSONObject meter = BackendServer.state().getJSONArray("houses").getJSONObject(0).getJSONObject("meter");
        meter.put("current_electricity", "-3.50");
        meter.put("electric_status", 2);
        pull(tab.findViewById(R.id.content_left_refresh_layout));
        waitFor("the tripped meter", () -> "跳闸".equals(text(tabs, R.id.tv_electric_status)));
        assertEquals("-3.50", text(tabs, R.id.tv_remain_electricity));

        // Two houses: the title's picker switches to the second, which has a lock and no meter.
        pick(tab.findViewById(R.id.tv_right), 1);
        waitFor("the second house", () -> tab.findViewById(R.id.ll_electric_layout).getVisibility() == View.GONE);
        assertEquals("芒果公寓·福田店 1-1-0806", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已生效", text(tabs, R.id.tv_pwd_status));
    }

    @Test
    public void noHouseShowsItsPageAndARejectedTokenLogsOut() {
        JSONObject user = (JSONObject) BackendServer.state().getJSONArray("users").getJSONObject(0).clone();
        user.put("mobile", "13900009999");
        BackendServer.state().getJSONArray("users").add(user);
        login("13900009999", "123456");
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.btn_second).performClick();
        waitFor("the no-house page", () -> texts(smartTab(tabs).getView()).contains("亲还没有签约房间哦~"));

        AccountManager.getInstance(tabs).setToken("no-such-token");
        EventDispatcher.getInstance().postEvent("flag_update_room_list_info");
        waitFor("the logged-out tab", () -> tabs.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
        assertFalse(AccountManager.getInstance(tabs).isLoggedIn());
    }

    @Test
    public void verifyingTheLoginPasswordRevealsTheDoorPasswordAndOpensALockScreen() {
        MainTabActivity tabs = openSmartTab();
        tabs.findViewById(R.id.tv_pwd_title).performClick();
        VerifyLoginPwdActivity verify = launchVerify("action_verify_show_zj_pwd");
        EditText pwd = (EditText) verify.findViewById(R.id.et_pwd);
        pwd.setText("654321");
        verify.findViewById(R.id.tv_commit).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(verify.isFinishing());
        pwd.setText(TENANT_PASSWORD);
        verify.findViewById(R.id.tv_commit).performClick();
        waitFor("the door password", () -> "026813".equals(text(tabs, R.id.tv_pwd)));
        assertTrue(verify.isFinishing());
        // Verified in this run: the title only hides it again.
        tabs.findViewById(R.id.tv_pwd_title).performClick();
        assertEquals("******", text(tabs, R.id.tv_pwd));

        // Not verified (as after leaving the app): a row asks again, by gesture when one is set.
        MangoApplication.getInstance().setPwdVerified(false);
        ConfigUtils.setGesturePassword(tabs, "0124");
        tabs.findViewById(R.id.rl_lock_record).performClick();
        assertEquals(GestureVerifyActivity.class.getName(), nextStarted().getComponent().getClassName());
        ConfigUtils.setGesturePassword(tabs, "");
        tabs.findViewById(R.id.rl_lock_record).performClick();
        verify = launchVerify("action_verify_lock_record_");
        ((EditText) verify.findViewById(R.id.et_pwd)).setText(TENANT_PASSWORD);
        verify.findViewById(R.id.tv_commit).performClick();
        Intent[] lockScreen = new Intent[1];
        waitFor("the lock record screen", () -> (lockScreen[0] = nextStarted()) != null);
        assertEquals(ZjOpenLockRecordActivity.class.getName(), lockScreen[0].getComponent().getClassName());
        assertEquals(11, lockScreen[0].getIntExtra("house_id", -1));
        assertEquals("芒果公寓·科技园店-1201", lockScreen[0].getStringExtra("room_name"));
    }

    private static VerifyLoginPwdActivity launchVerify(String action) {
        Intent intent = nextStarted();
        assertEquals(VerifyLoginPwdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getStringExtra("type"));
        return launch(VerifyLoginPwdActivity.class, intent);
    }
}
