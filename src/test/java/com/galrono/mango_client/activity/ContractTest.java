/*
 * Covers the contract screens against the backend's JSON state, which the tests edit directly to
 * shape the data: extra contracts, extra orders, an order marked paid. Both the list and the
 * detail screen show a LoadMoreListView with id lv_layout. Rows are found by their contract or
 * order number text and read through AppTestCase helpers. The tests check paging, a failed page
 * asked for again after the backend restarts, signing, the contract page served at the web view's
 * address, paying an order, and an order's fee detail.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.widget.LoadMoreListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import backend.BackendServer;

/**
 * J28 my contracts (paged), J29 sign a contract, J30 read its text, J31 contract detail with its
 * payment orders and paying one, J32 a contract order's detail.
 */
public class ContractTest extends AppTestCase {

    /**
     * The list screen and the detail screen both use lv_layout for their list, so one helper
     * serves both.
     */
    private static LoadMoreListView list(Activity activity) {
        return (LoadMoreListView) activity.findViewById(R.id.lv_layout);
    }

    /** Twelve more contracts for the tenant, newer than the seed's: 15 in all, two pages; the oldest has no dates. */
    private static void addContracts() {
        JSONArray contracts = BackendServer.state().getJSONArray("contracts");
        for (int i = 1; i <= 12; i++) {
            // Each copy is cloned from the first seeded contract and given id 101 to 112 and its
            // own number HT-MORE-1 to HT-MORE-12.
            JSONObject c = (JSONObject) contracts.getJSONObject(0).clone();
            c.put("id", 100 + i);
            c.put("contract_no", "HT-MORE-" + i);
            // Only HT-MORE-1 has an empty start_date; the paging test uses it to catch a recycled
            // row that keeps an earlier date range.
            c.put("start_date", i == 1 ? "" : c.getString("start_date"));
            contracts.add(c);
        }
    }

    @Test
    public void myContractsLoadPageByPageAndAFailedPageIsAskedForAgain() throws Exception {
        loginAsTenant();
        addContracts();
        ContractListActivity activity = launch(ContractListActivity.class);
        LoadMoreListView listView = list(activity);
        // The first page holds ten rows, and the newest added contract, HT-MORE-12, is among them.
        waitFor("page 1", () -> rows(listView) == 10);
        assertTrue(row(listView, "合同编号:  HT-MORE-12") != null);

        // The stand-in is down while the next page is asked for.
        BackendServer.stop();
        // Scrolling to the end asks for page 2 while the server is down.
        scrollToEnd(listView);
        waitFor("the failure", () -> texts(activity).contains("加载数据失败！请稍后再试"));
        BackendServer.start();
        // After the restart the login and the extra contracts are set up again, before page 2 is
        // asked for a second time.
        loginAsTenant();
        addContracts();
        scrollToEnd(listView);
        // Fifteen rows means the remaining five arrived on top of the first ten.
        waitFor("page 2", () -> rows(listView) == 15);
        assertTrue(row(listView, "合同编号:  HT2023070003") != null);
        // A recycled row shows no dates of the contract it showed before.
        assertTrue(rowTexts(listView, "合同编号:  HT-MORE-1").stream().noneMatch(t -> t.contains("至")));
    }

    @Test
    public void signingAContractShowsItSigned() {
        loginAsTenant();
        ContractListActivity activity = launch(ContractListActivity.class);
        LoadMoreListView listView = list(activity);
        waitFor("the contracts", () -> rowTexts(listView, "合同编号:  HT2025020002").contains("待签约"));
        // Taps the row's own signing button, not the row itself.
        row(listView, "合同编号:  HT2025020002").findViewById(R.id.tv_signing).performClick();
        clickText(latestDialog(), "确定");
        waitFor("the list to show it signed", () -> rowTexts(listView, "合同编号:  HT2025020002").contains("已签约"));
        assertEquals("签约成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(listView, "合同编号:  HT2025020002").findViewById(R.id.tv_signing).getVisibility());
        // The second contract in the backend array is expected to be HT2025020002; its status
        // becomes 1 once signed.
        assertEquals(1, BackendServer.state().getJSONArray("contracts").getJSONObject(1).getIntValue("status"));
    }

    @Test
    public void theContractTextOpensInTheWebViewFromTheServer() throws Exception {
        loginAsTenant();
        ContractListActivity activity = launch(ContractListActivity.class);
        LoadMoreListView listView = list(activity);
        waitFor("the contracts", () -> row(listView, "合同编号:  HT2025020002") != null);
        clickText(row(listView, "合同编号:  HT2025020002"), "<<查看合同>>");
        Intent intent = nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebViewActivity web = launch(CommonWebViewActivity.class, intent);
        // Robolectric's WebView fetches nothing, so the test reads the last address the view was
        // told to load and fetches that page itself.
        String url = shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The web view would show what the server answers at that address.
        try (InputStream in = new URL(url).openStream()) {
            // With the \A delimiter, Scanner returns the whole stream as one token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("合同编号：HT2025020002"));
            assertTrue(page, page.contains("13800000000"));
        }
    }

    @Test
    public void contractDetailListsItsOrdersAndPaysOne() {
        loginAsTenant();
        ContractListActivity contracts = launch(ContractListActivity.class);
        waitFor("the contracts", () -> row(list(contracts), "合同编号:  HT2024070001") != null);
        row(list(contracts), "合同编号:  HT2024070001").performClick();
        ContractDetailActivity detail = launch(ContractDetailActivity.class, nextStarted());
        LoadMoreListView listView = list(detail);
        waitFor("the orders", () -> row(listView, "订单编号: MG202408010502") != null);
        // Scrolls back to the first position and runs the main looper 50 ms, so the top of the
        // list, with the contract fields checked next, is laid out.
        listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(texts(detail).containsAll(Arrays.asList("HT2024070001", "2024-07-01至2025-06-30", "3500", "舒适一居 1室1厅 40㎡")));
        assertTrue(rowTexts(listView, "订单编号: MG202407010501").containsAll(Arrays.asList("已支付", "3500.00")));
        assertFalse(rowTexts(listView, "订单编号: MG202407010501").contains("去支付"));

        clickText(row(listView, "订单编号: MG202408010502"), "去支付");
        // The dialog's 3620.00 is rent 3500.00 plus 120.00 property fee, as the order detail test
        // shows.
        assertTrue(texts(latestDialog()).contains("3620.00元"));
        latestDialog().findViewById(R.id.rl_wx_pay).performClick();
        // Before markPaid, the backend's payment query reports the order unpaid, and that answer
        // is shown as a toast.
        waitFor("the unpaid answer", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));

        // Marks the order paid at the backend, so the next payment check succeeds.
        BackendServer.markPaid("MG202408010502");
        clickText(row(listView, "订单编号: MG202408010502"), "去支付");
        latestDialog().findViewById(R.id.rl_wx_pay).performClick();
        waitFor("the paid answer", () -> "支付成功!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the order paid", () -> rowTexts(listView, "订单编号: MG202408010502").contains("已支付"));
        assertFalse(rowTexts(listView, "订单编号: MG202408010502").contains("去支付"));
    }

    @Test
    public void contractOrderDetailShowsItsFees() {
        loginAsTenant();
        JSONArray orders = BackendServer.state().getJSONArray("orders");
        for (int i = 1; i <= 6; i++) {
            // Six copies of the second order, MG-UNDATED-1 to 6, each with an empty start_date, so
            // the list has enough rows to recycle views.
            orders.add(((JSONObject) orders.getJSONObject(1).clone()).fluentPut("orders_no", "MG-UNDATED-" + i).fluentPut("start_date", ""));
        }
        // Opens contract detail directly for signing_id 1, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("signing_id", 1);
        ContractDetailActivity detail = launch(ContractDetailActivity.class, intent);
        waitFor("the orders", () -> row(list(detail), "订单编号: MG202408010502") != null);
        // A recycled row shows no payment period of the order it showed before.
        assertTrue(rowTexts(list(detail), "订单编号: MG-UNDATED-6").stream().noneMatch(t -> t.contains("至")));
        // The click goes to the row's inner layout rather than the row view.
        row(list(detail), "订单编号: MG202408010502").findViewById(R.id.rl_item_layout).performClick();
        ContractOrderDetailActivity order = launch(ContractOrderDetailActivity.class, nextStarted());
        waitFor("the order", () -> texts(order).contains("3620.00元"));
        assertTrue(texts(order).containsAll(Arrays.asList("2024-08-01至2024-08-31", "待支付", "房租", "3500.00元",
                "物业费", "120.00元", "(2024-08-01至2024-08-31)")));
    }
}
