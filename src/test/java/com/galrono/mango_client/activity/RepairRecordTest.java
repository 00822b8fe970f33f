/*
 * Tests the repair records list against BackendServer. It checks the path from the application
 * screen to the list and from a row to its detail. It checks that a single full page is not loaded
 * again when scrolled to its end. It also checks the empty state and the return to login when the
 * token is rejected. Records are added to or cleared from the backend's repairs list before the
 * screen is launched.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.widget.LoadMoreListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/** J36: my repair records from the application screen, one opened. */
public class RepairRecordTest extends AppTestCase {

    @Test
    public void recordsOpenFromApplicationScreenAndOneOpensItsDetail() {
        loginAsTenant();
        RepairApplyActivity apply = launch(RepairApplyActivity.class);
        // The records screen is opened by clicking the text on the application screen's window.
        clickText(apply.getWindow().getDecorView(), "维修记录");
        Intent intent = nextStarted();
        assertEquals(RepairRecordActivity.class.getName(), intent.getComponent().getClassName());

        RepairRecordActivity records = launch(RepairRecordActivity.class, intent);
        // The two seeded repairs must both show with their ids, states and items.
        waitFor("the two repairs", () -> texts(records).containsAll(Arrays.asList(
                "702", "待付款", "水电维修", "701", "已完成", "家具家电")));
        LoadMoreListView list = (LoadMoreListView) records.findViewById(R.id.lv_repair_record);
        // Position 0 is repair 702, the one awaiting payment.
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(RepairDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(702, detail.getIntExtra("apply_id", -1));
        // The detail intent carries both the repair id and its order number.
        assertEquals("MG202412150504", detail.getStringExtra("orders_no"));
    }

    @Test
    public void aSinglePageIsNotLoadedAgainWhenScrolledToItsEnd() throws Exception {
        JSONArray repairs = BackendServer.state().getJSONArray("repairs");
        // Eight copies with apply_id 710 to 717, plus the two seeded repairs, give ten records,
        // exactly one page.
        for (int i = 0; i < 8; i++) {
            JSONObject copy = (JSONObject) repairs.getJSONObject(0).clone();
            copy.put("apply_id", 710 + i);
            repairs.add(copy);
        }
        loginAsTenant();
        RepairRecordActivity records = launch(RepairRecordActivity.class);
        LoadMoreListView list = (LoadMoreListView) records.findViewById(R.id.lv_repair_record);
        waitFor("one page of ten", () -> rows(list) == 10);
        scrollToEnd(list);
        // Twenty rounds of 100 ms of looper time and 50 ms of real sleep give any further page
        // request time to land before the count is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Still ten rows, so reaching the end of the single page loaded nothing more.
        assertEquals(10, rows(list));
    }

    @Test
    public void noRecordsShowsSoAndATokenErrorGoesToLogin() {
        // With the repairs list emptied, the screen must show its empty state.
        BackendServer.state().getJSONArray("repairs").clear();
        loginAsTenant();
        RepairRecordActivity records = launch(RepairRecordActivity.class);
        waitFor("the empty state", () -> texts(records).contains("无维修记录"));

        // The backend does not accept this token, so the next load must fail.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).setToken("unknown");
        RepairRecordActivity again = launch(RepairRecordActivity.class);
        waitFor("the token error", again::isFinishing);
        // A rejected token closes the screen and starts the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
