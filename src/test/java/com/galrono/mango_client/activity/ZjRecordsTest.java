/*
 * Checks the smart lock record pages against the backend. Grant records appear only after a range
 * is queried, and a grant can be frozen or unfrozen. Open records load without a filter and are
 * then cut to a date range. Failed or refused pages can be asked for again, and a new query
 * replaces the rows rather than adding to them. The house 12 tests fill the records by cloning so
 * the list runs over more than one page of 10.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.R;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.galrono.mango_client.widget.StyleButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import backend.BackendServer;

/** J45 grant records: list, freeze/unfreeze; J46 lock-open records by date range. */
public class ZjRecordsTest extends ZjTestCase {

    @Test
    public void grantRecordsListTheRangeAndFreezeOrUnfreezeAGrant() {
        ZjAuthPwdActivity auth = openFromSmartTab(R.id.rl_auth_pwd, ZjAuthPwdActivity.class);
        clickText(auth.findViewById(R.id.tb_layout), "授权记录");
        ZjAuthLockRecordActivity page = launch(ZjAuthLockRecordActivity.class, nextStarted());
        // The list is empty until a range is queried.
        assertFalse(texts(page).contains("李四"));
        queryThisYear(page);
        waitFor("the grants", () -> texts(page).containsAll(Arrays.asList("李四", "王五")));
        // One seeded grant is still missing after the query for this year.
        assertFalse(texts(page).contains("保洁阿姨"));
        assertTrue("the status shows whole", fitsItsHeight(find(page.findViewById(R.id.lv_layout), StyleButton.class)));

        clickText(page.findViewById(R.id.lv_layout), "已生效");
        clickText(latestDialog(), "确定");
        // Confirming on an active grant freezes grant 0 in the backend, and the row shows the
        // freeze as pending.
        waitFor("the freeze", () -> texts(page).contains("冻结中"));
        assertTrue(grant(0).getBooleanValue("frozen"));
        clickText(page.findViewById(R.id.lv_layout), "已冻结");
        clickText(latestDialog(), "确定");
        waitFor("the unfreeze", () -> texts(page).contains("解冻中"));
        // The same steps on a frozen grant unfreeze grant 1.
        assertFalse(grant(1).getBooleanValue("frozen"));
    }

    /** Eleven copies of the first house 11 record for house 12: two pages. */
    private static void addForHouse12(String key) {
        // Clones record 0 eleven times with ids 900 to 910 and house 12; cloning gives each copy
        // its own object, and a second call adds eleven more with the same ids.
        JSONArray records = BackendServer.state().getJSONArray(key);
        for (int i = 0; i < 11; i++) {
            JSONObject copy = (JSONObject) records.getJSONObject(0).clone();
            copy.put("id", 900 + i);
            copy.put("house_id", 12);
            records.add(copy);
        }
    }

    @Test
    public void aFailedGrantPageIsAskedForAgainAndANewQueryReplacesTheRows() throws Exception {
        // Eleven grants for house 12: the first page shows 10 of them.
        addForHouse12("grants");
        loginAsTenant();
        ZjAuthLockRecordActivity page = launch(ZjAuthLockRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZjAuthLockRecordActivity.class).putExtra("house_id", 12));
        LoadMoreListView list = (LoadMoreListView) page.findViewById(R.id.lv_layout);
        queryThisYear(page);
        waitFor("page 1", () -> rows(list) == 10);
        failNextPage(list, "查询失败!", () -> addForHouse12("grants"));
        scrollToEnd(list);
        waitFor("page 2", () -> rows(list) == 11);
        page.findViewById(R.id.bt_sure).performClick();
        // A new query starts again at page 1, so the list drops back to 10 rows instead of
        // growing.
        waitFor("page 1 again", () -> rows(list) == 10);
    }

    @Test
    public void openRecordsLoadUnfilteredThenTheDateRangeFiltersThem() {
        // 10:00 on 1 January of the current year; the log stores this as milliseconds.
        Calendar jan1 = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), 0, 1, 10, 0);
        JSONArray logs = BackendServer.state().getJSONArray("open_logs");
        logs.add(JSONObject.parseObject("{\"house_id\":11,\"user_name\":\"王五\",\"time\":\"" + jan1.getTimeInMillis() + "\"}"));
        ZjOpenLockRecordActivity page = openFromSmartTab(R.id.rl_lock_record, ZjOpenLockRecordActivity.class);
        waitFor("all records", () -> texts(page).containsAll(Arrays.asList("张三", "李四", "王五")));

        int year = jan1.get(Calendar.YEAR);
        pick(page.findViewById(R.id.tv_start), year, 1, 2, 0, 0);
        pick(page.findViewById(R.id.tv_end), year, 1, 1, 0, 0);
        page.findViewById(R.id.bt_sure).performClick();
        // A start after the end is refused before any query is sent.
        assertEquals("结束时间应大于开始时间", ShadowToast.getTextOfLatestToast());
        pick(page.findViewById(R.id.tv_end), year, 1, 2, 0, 0);
        pick(page.findViewById(R.id.tv_start), year, 1, 1, 0, 0);
        page.findViewById(R.id.bt_sure).performClick();
        waitFor("the range's records", () -> !texts(page).contains("李四"));
        // The range keeps only the new log, shown with its date and time to the minute.
        assertTrue(texts(page).containsAll(Arrays.asList("王五", year + "-01-01 10:00")));
    }

    @Test
    public void aFailedOpenRecordPageIsAskedForAgainAndARangeAfterARefusedPageReplacesTheRows() throws Exception {
        addForHouse12("open_logs");
        loginAsTenant();
        LoadMoreListView list = (LoadMoreListView) openRecordsOfHouse12().findViewById(R.id.lv_layout);
        BackendServer.stop();
        // With the backend down, a tap on the footer asks for the next page and fails with a
        // toast.
        list.getFooterView().performClick();
        waitFor("the failure", () -> "查询失败!".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.start();
        // After the restart the test adds the records and logs in again before trying the footer
        // once more.
        addForHouse12("open_logs");
        loginAsTenant();
        list.getFooterView().performClick();
        waitFor("page 2", () -> rows(list) == 12);

        // The server refuses the next page (the house is no longer the tenant's); then this year, with no
        // records, is queried.
        ZjOpenLockRecordActivity page = openRecordsOfHouse12();
        LoadMoreListView again = (LoadMoreListView) page.findViewById(R.id.lv_layout);
        JSONObject house = BackendServer.state().getJSONArray("houses").getJSONObject(1);
        // Giving house 12 another mobile number makes it no longer the tenant's, so the next page
        // is refused; the number is put back afterwards.
        house.put("mobile", "13900000009");
        again.getFooterView().performClick();
        waitFor("the refusal", () -> "房间不存在".equals(ShadowToast.getTextOfLatestToast()));
        house.put("mobile", TENANT_PHONE);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        pick(page.findViewById(R.id.tv_start), year, 1, 1, 0, 0);
        // This year holds no records for house 12, so the new query leaves 0 rows and replaces
        // what was there.
        pick(page.findViewById(R.id.tv_end), year, 12, 31, 23, 59);
        page.findViewById(R.id.bt_sure).performClick();
        waitFor("the empty range", () -> rows(again) == 0);
    }

    private static ZjOpenLockRecordActivity openRecordsOfHouse12() {
        // Opens the open records of house 12 and waits for the first page of 10.
        ZjOpenLockRecordActivity page = launch(ZjOpenLockRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZjOpenLockRecordActivity.class).putExtra("house_id", 12));
        waitFor("page 1", () -> rows((LoadMoreListView) page.findViewById(R.id.lv_layout)) == 10);
        return page;
    }

    private static JSONObject grant(int index) {
        // Reads the live grant at that index, so changes the screen made in the backend are
        // visible.
        return BackendServer.state().getJSONArray("grants").getJSONObject(index);
    }
}
