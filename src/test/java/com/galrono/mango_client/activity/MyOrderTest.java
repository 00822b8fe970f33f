/*
 * Covers the order list and the order detail screen against the orders in BackendServer's state:
 * listing and opening orders, closing an unpaid one, paying through the pay-type dialog, and the
 * paging, empty and token-error cases. openOrder is the shared path: it waits for the order's row,
 * taps it, and builds the detail screen through a controller from the intent that tap started, so
 * tests can pause and resume the detail later. An order turns paid only when the test calls
 * BackendServer.markPaid; the pay button alone gets an unpaid answer.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.widget.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/**
 * J25 my orders and an order's detail, J26 close an unpaid order, J27 pay an order through the
 * pay-type dialog (the billing stand-in answers unpaid until the test marks the order paid).
 */
public class MyOrderTest extends AppTestCase {

    /** Taps the order's row in My orders and opens the detail screen it starts. */
    private static ActivityController<MyOrderDetailActivity> openOrder(MyOrderActivity list, String ordersNo) {
        ListView listView = (ListView) list.findViewById(R.id.lv_myOrder);
        // The row is found by its order number and waited for, because the list fills only after a
        // reply.
        waitFor("order " + ordersNo, () -> row(listView, ordersNo) != null);
        tap(row(listView, ordersNo));
        Intent intent = nextStarted();
        assertEquals(MyOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail is built from the started intent so it gets the same extras the list passed.
        ActivityController<MyOrderDetailActivity> detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup();
        // The seeded community name appearing shows the detail has loaded.
        waitFor("the order's detail", () -> texts(detail.get()).contains("芒果公寓·科技园店"));
        return detail;
    }

    @Test
    public void myOrdersListOrdersAndOpenTheDetailWithItsSubOrders() {
        loginAsTenant();
        MyOrderActivity list = launch(MyOrderActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.lv_myOrder);
        waitFor("the orders", () -> row(listView, "MG202412150504") != null);
        // This seeded unpaid order's row must show its status, amount, fee type, room and date.
        assertTrue(rowTexts(listView, "MG202412150504").containsAll(Arrays.asList("待支付", "80.00元", "维修费", "3-2-1201", "2024-12-15")));
        assertTrue(rowTexts(listView, "MG202407010501").contains("已支付"));

        MyOrderDetailActivity detail = openOrder(list, "MG202412150504").get();
        waitFor("the sub orders", () -> texts(detail).contains("更换水龙头"));
        assertTrue(texts(detail).containsAll(Arrays.asList("3-2-1201", "维修费", "80.00元")));
        // The online pay button is visible for an unpaid order.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_payOnline).getVisibility());

        // The footer row under the last order opens nothing.
        listView.setSelection(listView.getCount() - 2);
        // Selecting the second-to-last position and idling scrolls the list so the footer, its
        // last position, is on screen; the next assert confirms it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(listView.getCount() - 1, listView.getLastVisiblePosition());
        // The last child laid out is the footer row, and tapping it must start nothing.
        tap(listView.getChildAt(listView.getChildCount() - 1));
        assertNull(nextStarted());
    }

    @Test
    public void closingAnUnpaidOrderShowsItClosedInMyOrders() {
        loginAsTenant();
        ActivityController<MyOrderActivity> list = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderDetailActivity detail = openOrder(list.get(), "MG202502100506").get();
        // Cancelling asks for confirmation, and the detail finishes once the cancel succeeds.
        detail.findViewById(R.id.tv_cancleOrder).performClick();
        clickText(latestDialog(), "确定");
        waitFor("the detail to close", detail::isFinishing);
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());

        // A pause and resume is what lets the list show the order as closed.
        list.pause().resume();
        ListView listView = (ListView) list.get().findViewById(R.id.lv_myOrder);
        waitFor("the order closed", () -> rowTexts(listView, "MG202502100506").contains("已关闭"));
    }

    @Test
    public void payingGoesThroughThePayTypeDialogAndShowsPaidOnceTheBillingMarksIt() {
        loginAsTenant();
        ActivityController<MyOrderActivity> list = Robolectric.buildActivity(MyOrderActivity.class).setup();
        ActivityController<MyOrderDetailActivity> detail = openOrder(list.get(), "MG202412010503");
        detail.get().findViewById(R.id.tv_payOnline).performClick();
        Dialog payDialog = ShadowDialog.getLatestDialog();
        // The dialog shows this order's amount of 150.00.
        assertTrue(texts(latestDialog()).contains("150.00元"));
        latestDialog().findViewById(R.id.rl_ali_pay).performClick();
        // Choosing a pay type closes the dialog.
        assertFalse(payDialog.isShowing());
        // At this point the server still treats the order as unpaid, and the screen shows that
        // answer in a toast.
        waitFor("the unpaid answer", () -> "支付失败：2001;订单未支付".equals(ShadowToast.getTextOfLatestToast()));

        // markPaid must report success for this order before the screens are refreshed.
        assertTrue(BackendServer.markPaid("MG202412010503"));
        detail.pause().resume();
        // After the resume the pay bar disappears for the now-paid order.
        waitFor("the pay bar to go", () -> detail.get().findViewById(R.id.rl_onlinePay).getVisibility() == View.GONE);
        list.pause().resume();
        ListView listView = (ListView) list.get().findViewById(R.id.lv_myOrder);
        waitFor("the order paid", () -> rowTexts(listView, "MG202412010503").contains("已支付"));
    }

    /** Nine more orders, older than the seed's: 15 in all, two pages. */
    private static void addOrders() {
        JSONArray orders = BackendServer.state().getJSONArray("orders");
        for (int i = 1; i <= 9; i++) {
            // Clones the third order with ids 401 to 409 and numbers MG-OLD-1 to MG-OLD-9,
            // bringing the total to the fifteen the doc comment names: ten on page one, five on
            // page two.
            JSONObject o = (JSONObject) orders.getJSONObject(2).clone();
            o.put("id", 400 + i);
            o.put("orders_no", "MG-OLD-" + i);
            orders.add(o);
        }
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAndAnEmptyListOrATokenErrorShowSo() throws Exception {
        loginAsTenant();
        addOrders();
        MyOrderActivity list = launch(MyOrderActivity.class);
        LoadMoreListView listView = (LoadMoreListView) list.findViewById(R.id.lv_myOrder);
        waitFor("page 1", () -> rows(listView) == 10);
        failNextPage(listView, "获取数据失败!", MyOrderTest::addOrders);
        scrollToEnd(listView);
        waitFor("page 2", () -> rows(listView) == 15);

        // With the server's orders cleared, a new screen's first page is empty and the screen
        // shows its empty text.
        BackendServer.state().getJSONArray("orders").clear();
        MyOrderActivity empty = launch(MyOrderActivity.class);
        waitFor("the empty list", () -> texts(empty).contains("无订单记录"));

        // With a token the server rejects, a new list screen finishes itself and starts login.
        AccountManager.getInstance(list).setToken("not-a-token");
        MyOrderActivity loggedOut = launch(MyOrderActivity.class);
        waitFor("the token error", loggedOut::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
