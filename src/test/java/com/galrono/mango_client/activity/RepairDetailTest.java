/*
 * Tests the repair detail screen for repairs in different states. acceptedRepair adds repair 720
 * to BackendServer's list and returns that same object. The tests can then read the state the
 * backend wrote, or change the state while the screen is open. open starts the screen with an
 * apply_id and an orders_no. The tests cover cancelling, a payment refused until
 * BackendServer.markPaid, and a pay button that appears after the screen is left and shown again.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** J37: a repair's detail; cancelling an open one, paying one with a fee. */
public class RepairDetailTest extends AppTestCase {

    @Test
    public void cancellingAnAcceptedRepairChangesItsState() {
        // The repair is added before login, so it is already there when the screen first loads.
        JSONObject accepted = acceptedRepair();
        loginAsTenant();

        // Repair 720 has no order, so an empty order number is passed.
        RepairDetailActivity detail = open(720, "");
        waitFor("the detail", () -> texts(detail).containsAll(Arrays.asList("家具家电", "取消申请")));
        // An accepted repair offers cancelling but hides online payment.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_payOnline).getVisibility());
        detail.findViewById(R.id.tv_cancleOrder).performClick();
        clickText(latestDialog(), "确定");
        waitFor("the cancel", detail::isFinishing);
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        // The object returned by acceptedRepair is the one in the backend list, so the status the
        // cancel writes shows here as 5.
        assertEquals(5, accepted.getIntValue("log_type_id"));

        RepairDetailActivity again = open(720, "");
        waitFor("the cancelled detail", () -> texts(again).contains("家具家电"));
        // Opened again after the cancel, the detail hides the payment section.
        assertEquals(View.GONE, again.findViewById(R.id.rl_onlinePay).getVisibility());
    }

    @Test
    public void payingARepairFeeIsRefusedUntilPaidThenCloses() {
        loginAsTenant();
        // Repair 702 carries order MG202412150504 and a fee to pay.
        RepairDetailActivity detail = open(702, "MG202412150504");
        waitFor("the fee", () -> texts(detail).containsAll(Arrays.asList("更换水龙头", "80.00元", "在线支付")));
        // A repair awaiting payment hides the cancel button.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancleOrder).getVisibility());

        detail.findViewById(R.id.tv_payOnline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wx_pay).performClick();
        waitFor("the billing answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertEquals("支付失败：2001;订单未支付", ShadowToast.getTextOfLatestToast());
        // A refused payment leaves the screen open, so the tenant can try again.
        assertFalse(detail.isFinishing());

        // Once the order is marked paid, the same steps succeed and close the screen.
        BackendServer.markPaid("MG202412150504");
        detail.findViewById(R.id.tv_payOnline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wx_pay).performClick();
        waitFor("the payment", detail::isFinishing);
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRepairThatComesToAwaitPaymentShowsPayOnReturn() {
        JSONObject accepted = acceptedRepair();
        loginAsTenant();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairDetailActivity.class).putExtra("apply_id", 720);
        // A controller is used so the screen's lifecycle can be driven below.
        ActivityController<RepairDetailActivity> controller = Robolectric.buildActivity(RepairDetailActivity.class, intent).setup();
        waitFor("the detail", () -> texts(controller.get()).contains("取消申请"));

        // The status is changed directly in the backend's record while the screen shows it.
        accepted.put("log_type_id", 2);
        // Leaving and returning to the screen must load the detail again; the pay button then
        // shows and cancel hides.
        controller.pause().stop().restart().start().resume();
        waitFor("the pay button", () -> texts(controller.get()).contains("在线支付"));
        assertEquals(View.GONE, controller.get().findViewById(R.id.tv_cancleOrder).getVisibility());
    }

    /** A repair 720 at the stand-in, accepted (status 1) and with no progress yet. */
    private static JSONObject acceptedRepair() {
        // Copies the first repair, gives it apply_id 720, status 1 and no logs, and appends it to
        // the backend's repairs list.
        JSONArray repairs = BackendServer.state().getJSONArray("repairs");
        JSONObject accepted = (JSONObject) repairs.getJSONObject(0).clone();
        accepted.put("apply_id", 720);
        accepted.put("log_type_id", 1);
        accepted.put("logs", new JSONArray());
        repairs.add(accepted);
        return accepted;
    }

    /**
     * Both extras are always set; callers pass an empty order number when the repair has none.
     */
    private static RepairDetailActivity open(int applyId, String ordersNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairDetailActivity.class)
                .putExtra("orders_no", ordersNo).putExtra("apply_id", applyId);
        return launch(RepairDetailActivity.class, intent);
    }
}
