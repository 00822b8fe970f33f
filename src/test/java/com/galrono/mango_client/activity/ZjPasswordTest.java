/*
 * Checks the door password pages opened from the smart tab. Changing the password needs six digits
 * typed the same twice, and the result is read back from the backend's lock. A timed grant needs a
 * valid phone and an end after its start; it is stored as the next grant and appears in the grant
 * records for house 11. wheels turns a Calendar into the values the date pickers take.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.BackendServer;

/** J43 change the door password; J44 grant a timed door password. */
public class ZjPasswordTest extends ZjTestCase {

    @Test
    public void theChangedDoorPasswordIsWhatTheStandInHolds() {
        ZjUpdatePwdActivity page = openFromSmartTab(R.id.rl_update_pwd, ZjUpdatePwdActivity.class);
        EditText pwd = (EditText) page.findViewById(R.id.pwd_layout);
        EditText confirm = (EditText) page.findViewById(R.id.confirm_pwd_layout);
        pwd.setText("1357");
        page.findViewById(R.id.bt_sure).performClick();
        // Four digits are refused because the password must have six.
        assertEquals("请输入六位密码!", ShadowToast.getTextOfLatestToast());
        pwd.setText("135790");
        confirm.setText("135791");
        page.findViewById(R.id.bt_sure).performClick();
        assertEquals("两次输入密码不一致!", ShadowToast.getTextOfLatestToast());

        confirm.setText("135790");
        page.findViewById(R.id.bt_sure).performClick();
        waitFor("the change", page::isFinishing);
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        // The backend's lock for the first house now holds the new password.
        assertEquals("135790", BackendServer.state().getJSONArray("houses").getJSONObject(0).getJSONObject("lock").getString("lock_pwd"));
    }

    @Test
    public void aTimedGrantShowsInTheGrantRecords() {
        ZjAuthPwdActivity page = openFromSmartTab(R.id.rl_auth_pwd, ZjAuthPwdActivity.class);
        ((EditText) page.findViewById(R.id.et_auth_name)).setText("赵六");
        ((EditText) page.findViewById(R.id.et_auth_phone)).setText("1390000");
        page.findViewById(R.id.bt_sure).performClick();
        // A seven-digit phone number is refused.
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_auth_phone)).setText("13900000009");
        Calendar start = Calendar.getInstance();
        // The start is an hour ahead so it lies in the future; the end is ten days after it.
        start.add(Calendar.HOUR_OF_DAY, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 10);
        pick(page.findViewById(R.id.tv_auth_period_end), wheels(start));
        // Start and end are swapped here on purpose, so the page refuses the reversed range.
        pick(page.findViewById(R.id.tv_auth_period_start), wheels(end));
        page.findViewById(R.id.bt_sure).performClick();
        assertEquals("结束时间应大于开始时间", ShadowToast.getTextOfLatestToast());

        pick(page.findViewById(R.id.tv_auth_period_end), wheels(end));
        pick(page.findViewById(R.id.tv_auth_period_start), wheels(start));
        page.findViewById(R.id.bt_sure).performClick();
        waitFor("the grant", page::isFinishing);
        assertEquals("授权成功!", ShadowToast.getTextOfLatestToast());
        // The new grant is appended after the three seeded ones, so it sits at index 3.
        JSONObject grant = BackendServer.state().getJSONArray("grants").getJSONObject(3);
        assertEquals("13900000009", grant.getString("mobile"));
        // The start is stored in seconds, rounded down to the minute, since the pickers set
        // seconds to 0; 90,061,000 ms gives 1501 minutes and "90060".
        assertEquals(String.valueOf(start.getTimeInMillis() / 60000 * 60), grant.getString("start_time"));

        clickText(page.findViewById(R.id.tb_layout), "授权记录");
        Intent records = nextStarted();
        // The grant records are opened for the same house, 11.
        assertEquals(11, records.getIntExtra("house_id", -1));
        ZjAuthLockRecordActivity list = launch(ZjAuthLockRecordActivity.class, records);
        // The records page lists nothing until a range is queried.
        queryThisYear(list);
        waitFor("the grant in the records", () -> texts(list).contains("赵六"));
    }

    static int[] wheels(Calendar c) {
        // Calendar months count from 0, so 1 is added to match the pickers' 1-based month; the
        // last value, seconds, is always 0.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0};
    }
}
