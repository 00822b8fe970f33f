/*
 * Checks the electricity meter top-up against the backend. The top-up page checks the amount, and
 * each try creates an unpaid order and opens the pay dialog. An unpaid answer leaves the order in
 * the records with a pay button, and a paid answer closes the page and updates the tab's balance.
 * The records page pays unpaid orders, shows an empty state, and asks again for a page that
 * failed. meter and topUp read the backend's shared state, which the payments change.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.R;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.galrono.mango_client.widget.OnlinePayDialog;
import com.galrono.mango_client.widget.StyleButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** J47 top up the meter and pay; J48 top-up records, pay an unpaid one. */
public class ZjAmmeterTest extends ZjTestCase {

    @Test
    public void aTopUpIsAnUnpaidOrderInTheRecordsUntilThePaymentGoesThrough() {
        MainTabActivity tabs = openSmartTab();
        // The balance is taken before any payment so the change can be shown afterwards.
        String balance = meter().getString("current_electricity");
        tabs.findViewById(R.id.bt_pay).performClick();
        ZjAmmeterPayActivity page = launch(ZjAmmeterPayActivity.class, nextStarted());
        assertTrue(texts(page).containsAll(Arrays.asList("DB20240001", "芒果公寓·科技园店-1201", balance, "1.20元/度")));
        EditText amount = (EditText) page.findViewById(R.id.et_payMoney);
        // 150 is below the 200 minimum, so the page refuses it with a toast before any order
        // exists.
        amount.setText("150");
        page.findViewById(R.id.btn_ammeterPay).performClick();
        assertEquals("电表充值起充200元起", ShadowToast.getTextOfLatestToast());
        // A lone decimal point counts as an empty amount.
        amount.setText(".");
        page.findViewById(R.id.btn_ammeterPay).performClick();
        assertEquals("金额不能为空！", ShadowToast.getTextOfLatestToast());
        amount.setText("200.555");
        // The field keeps at most two decimals as it is typed, so 200.555 becomes 200.55; topUp
        // relies on this value.
        assertEquals("200.55", amount.getText().toString());

        // The payment stand-in answers unpaid: the order stays in the records with its pay button.
        String unpaid = topUp(page);
        clickText(latestDialog(), "微信支付");
        waitFor("the unpaid answer", () -> "支付失败：2001;订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        tabs.findViewById(R.id.tv_pay_record).performClick();
        ZjRechargeRecordActivity records = launch(ZjRechargeRecordActivity.class, nextStarted());
        waitFor("the unpaid order", () -> texts(records).containsAll(Arrays.asList("订单号：" + unpaid, "200.55元", "支付")));

        // Paid (the test's own call): the page closes and the tab shows the new balance.
        BackendServer.markPaid(topUp(page));
        clickText(latestDialog(), "支付宝支付");
        waitFor("the payment", page::isFinishing);
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
        assertNotEquals(balance, meter().getString("current_electricity"));
        // The tab's remaining electricity is waited for until it matches the backend's new
        // balance.
        waitFor("the new balance", () -> meter().getString("current_electricity").equals(text(tabs, R.id.tv_remain_electricity)));
    }

    @Test
    public void topUpRecordsPayAnUnpaidOrderThroughThePayDialog() {
        MainTabActivity tabs = openSmartTab();
        tabs.findViewById(R.id.tv_pay_record).performClick();
        ZjRechargeRecordActivity page = launch(ZjRechargeRecordActivity.class, nextStarted());
        // Records are grouped by month with a weekday; the unpaid 300.00 order has a pay button
        // and the paid 200.00 order does not.
        waitFor("the records", () -> texts(page).containsAll(Arrays.asList("2025年02月", "星期一", "300.00元", "支付",
                "2025年01月", "200.00元", "已支付", "订单号：MG202502100506")));
        // The status button, a StyleButton, must fit its height rather than be cut off.
        assertTrue("the status shows whole", fitsItsHeight(find(page.findViewById(R.id.lv_rechargeRecord), StyleButton.class)));

        ListView records = (ListView) page.findViewById(R.id.lv_rechargeRecord);
        String balance = meter().getString("current_electricity");
        // The first payment fails because the order is unpaid; after markPaid the same steps
        // succeed.
        clickText(row(records, "订单号：MG202502100506"), "支付");
        clickText(latestDialog(), "微信支付");
        waitFor("the unpaid answer", () -> "支付失败：2001;订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.markPaid("MG202502100506");
        clickText(row(records, "订单号：MG202502100506"), "支付");
        clickText(latestDialog(), "微信支付");
        waitFor("the payment", () -> "支付成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The row shows the order paid, with no pay button left.
        assertTrue(rowTexts(records, "订单号：MG202502100506").contains("已支付"));
        // containsAll and contains compare whole texts, so the paid label does not count as the
        // bare pay label.
        assertFalse(rowTexts(records, "订单号：MG202502100506").contains("支付"));
        assertNotEquals(balance, meter().getString("current_electricity"));
        waitFor("the new balance", () -> meter().getString("current_electricity").equals(text(tabs, R.id.tv_remain_electricity)));
    }

    @Test
    public void aHouseWithoutTopUpsShowsNoRecords() {
        loginAsTenant();
        ZjRechargeRecordActivity page = launch(ZjRechargeRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZjRechargeRecordActivity.class).putExtra("house_id", 12));
        waitFor("the empty page", () -> texts(page).contains("无充值记录"));
    }

    @Test
    public void aFailedPageOfTopUpRecordsIsAskedForAgain() throws Exception {
        // House 11 now has 11 top-ups: 10 on the first page and 1 on the second.
        addTopUps();
        loginAsTenant();
        ZjRechargeRecordActivity page = launch(ZjRechargeRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZjRechargeRecordActivity.class).putExtra("house_id", 11));
        LoadMoreListView list = (LoadMoreListView) page.findViewById(R.id.lv_rechargeRecord);
        waitFor("page 1", () -> rows(list) == 10);
        // failNextPage is given the toast expected from the failed page and a step that adds the
        // top-ups again; the page is then expected to be asked for again, bringing the list to 11
        // rows.
        failNextPage(list, "获取数据失败!", ZjAmmeterTest::addTopUps);
        scrollToEnd(list);
        waitFor("page 2", () -> rows(list) == 11);
    }

    /** Nine more top-ups of house 11, older than the seed's two: two pages. */
    private static void addTopUps() {
        JSONArray orders = BackendServer.state().getJSONArray("orders");
        for (int i = 1; i <= 9; i++) {
            orders.add(((JSONObject) orders.getJSONObject(4).clone()).fluentPut("id", 400 + i).fluentPut("orders_no", "MG-TOPUP-" + i));
        }
    }

    private static JSONObject meter() {
        // The meter of the first house, the one the smart tab shows.
        return BackendServer.state().getJSONArray("houses").getJSONObject(0).getJSONObject("meter");
    }

    /** Taps 充值 and waits for the pay dialog; returns the new order's number. */
    private static String topUp(ZjAmmeterPayActivity page) {
        // After the dialog shows, the last order in the backend is the one just created. It must
        // be unpaid (status 0) with the amount 200.55, so the amount field must hold 200.55 when
        // this is called.
        page.findViewById(R.id.btn_ammeterPay).performClick();
        waitFor("the pay dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof OnlinePayDialog && d.isShowing();
        });
        JSONArray orders = BackendServer.state().getJSONArray("orders");
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals(0, order.getIntValue("orders_status"));
        assertEquals("200.55", order.getString("total_amount"));
        return order.getString("orders_no");
    }
}
