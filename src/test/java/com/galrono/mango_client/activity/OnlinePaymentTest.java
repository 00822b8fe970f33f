/*
 * Drives the online payment screen end to end against BackendServer. The open helper logs in,
 * launches the screen and waits until the first room's fee types have loaded. The addFee and
 * choose helpers then add fee rows and turn each row's picker wheel. The first test follows one
 * order from submit through the detail screen, the backend state, a refused payment and the My
 * orders list. The second test checks that changing a row's fee drops the duration and amount
 * chosen before. Both tests rely on the shared ClassifyManager being cleared after each test.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.ClassifyManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * J34: pick a room, add fee rows (a fee and a duration each), submit them as an order, pay it; the
 * order then shows in My orders.
 */
public class OnlinePaymentTest extends AppTestCase {

    /** The screen clears the shared fee choices when destroyed; the tests leave it open. */
    @After
    public void clearChoices() {
        // Runs after every test, so the next test's screen does not see the fees chosen in the
        // previous one.
        ClassifyManager.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    /** Opens a row's picker, turns its wheel to the text and confirms. */
    private static void choose(View chooser, String text) {
        // Tapping the row's tv_right opens its picker, so latestDialog on the next line returns
        // that picker.
        chooser.findViewById(R.id.tv_right).performClick();
        View picker = latestDialog();
        NumberPicker wheel = find(picker, NumberPicker.class);
        // The wheel is set to the index of the text among its displayed values, so the text must
        // match exactly; a text not in the list gives index −1.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(text));
        clickText(picker, "确定");
    }

    /** Logs in and opens the page once the first room's fee types are in. */
    private static OnlinePaymentActivity open() {
        loginAsTenant();
        OnlinePaymentActivity activity = launch(OnlinePaymentActivity.class);
        // Later clicks need loaded fee types, so this waits for the first room's name and for the
        // latest dialog to close.
        waitFor("the fee types of the first room", () -> texts(activity).contains("芒果公寓·科技园店 3-2-1201")
                && !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** Adds a fee row and chooses its fee and duration; returns the amount it shows. */
    private static String addFee(OnlinePaymentActivity activity, String fee, String duration) {
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.ll_layout);
        activity.findViewById(R.id.rl_add_item).performClick();
        // A fresh row is read at childCount − 2, which leaves one child after the last row, so
        // this always picks the row just added.
        View row = rows.getChildAt(rows.getChildCount() - 2);
        choose(row.findViewById(R.id.item_name), fee);
        // A null duration leaves the row unfinished, which the first test uses to trigger the
        // submit check.
        if (duration == null) {
            return null;
        }
        choose(row.findViewById(R.id.item_time), duration);
        // The amount is the second text inside ll_money, for example "360.0" for the property fee
        // over three months.
        return texts(row.findViewById(R.id.ll_money)).get(1);
    }

    @Test
    public void chosenFeesBecomeAnOrderThatIsPaidThroughTheDialogAndShowsInMyOrders() {
        OnlinePaymentActivity activity = open();
        assertEquals("360.0", addFee(activity, "物业费", "3个月"));
        addFee(activity, "垃圾处理费", null);
        activity.findViewById(R.id.rl_submit).performClick();
        // Submit is refused while any row lacks a duration, and the toast names that row's fee.
        assertEquals("请选择垃圾处理费类别的缴费时长", ShadowToast.getTextOfLatestToast());
        // Child 1 is the second row, the one added without a duration.
        choose(((LinearLayout) activity.findViewById(R.id.ll_layout)).getChildAt(1).findViewById(R.id.item_time), "6个月");

        activity.findViewById(R.id.rl_submit).performClick();
        // The lambda can only capture effectively final locals, so a one-element array carries the
        // started intent out of it.
        Intent[] started = new Intent[1];
        waitFor("the new order", () -> (started[0] = nextStarted()) != null);
        Intent intent = started[0];
        assertEquals(MyOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        MyOrderDetailActivity detail = launch(MyOrderDetailActivity.class, intent);
        // The total combines both rows: the first is 360.00, so the six-month row adds 63.00,
        // giving 423.00.
        waitFor("the order's fees", () -> texts(detail).containsAll(Arrays.asList("物业费", "垃圾处理费", "423.00元")));
        String ordersNo = intent.getStringExtra("order_no");
        // Finds the order in the backend state by the number passed in the intent; its sub_orders
        // hold one entry per fee row.
        List<?> fees = BackendServer.state().getJSONArray("orders").stream()
                .filter(o -> ordersNo.equals(((JSONObject) o).getString("orders_no"))).findFirst()
                .map(o -> ((JSONObject) o).getJSONArray("sub_orders")).get();
        assertEquals(2, fees.size());

        detail.findViewById(R.id.tv_payOnline).performClick();
        latestDialog().findViewById(R.id.rl_wx_pay).performClick();
        // The backend answers this payment as unpaid, so the order stays pending.
        waitFor("the unpaid answer", () -> "支付失败：2001;订单未支付".equals(ShadowToast.getTextOfLatestToast()));

        MyOrderActivity orders = launch(MyOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.lv_myOrder);
        // The row for this order number must show the pending status, the total and the category.
        waitFor("the order in My orders", () -> rowTexts(list, ordersNo).containsAll(Arrays.asList("待支付", "423.00元", "生活缴费")));
    }

    @Test
    public void anotherFeeInARowDropsTheDurationAndAmountChosenBefore() {
        OnlinePaymentActivity activity = open();
        addFee(activity, "物业费", "3个月");
        View row = ((LinearLayout) activity.findViewById(R.id.ll_layout)).getChildAt(0);
        // Choosing another fee in a row that already had a fee and a duration clears both the
        // duration and the amount.
        choose(row.findViewById(R.id.item_name), "垃圾处理费");
        assertEquals(View.GONE, row.findViewById(R.id.ll_money).getVisibility());
        activity.findViewById(R.id.rl_submit).performClick();
        // The cleared duration makes submit fail again, with the new fee named in the toast.
        assertEquals("请选择垃圾处理费类别的缴费时长", ShadowToast.getTextOfLatestToast());
    }
}
