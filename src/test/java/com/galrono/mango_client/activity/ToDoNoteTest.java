/*
 * Opens the to-do list as the tenant and checks that each seeded note opens the screen its type
 * calls for. The order note also carries the order's number, id and a mark into the order detail.
 * A note whose order is already paid is left out of the list.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;

import org.junit.Test;

import java.util.Arrays;

import backend.BackendServer;

/** J40: the to-do list, each note opening the screen its type names. */
public class ToDoNoteTest extends AppTestCase {

    /**
     * The three note texts the backend seeds for the tenant, in list order.
     */
    private static final String CONTRACT = "您有一份新合同待签约", ORDER = "您有一笔生活缴费订单待支付", CERTIFICATE = "请完成实名认证";

    @Test
    public void eachNoteOpensTheScreenItsTypeNames() {
        loginAsTenant();
        ToDoNoteActivity todo = launch(ToDoNoteActivity.class);
        waitFor("the three notes", () -> texts(todo).containsAll(Arrays.asList(CONTRACT, ORDER, CERTIFICATE)));
        ListView list = (ListView) todo.findViewById(R.id.lv_note);

        // Rows are tapped in order, and each nextStarted takes the intent that tap just produced.
        tap(list, 0);
        assertEquals(ContractListActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(list, 1);
        Intent order = nextStarted();
        assertEquals(MyOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("MG202412010503", order.getStringExtra("order_no"));
        assertEquals(503, order.getIntExtra("order_id", -1));
        // The order note opens the order detail with mark 2 along with the order's number and id.
        assertEquals(2, order.getIntExtra("mark", -1));
        tap(list, 2);
        assertEquals(CertificateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aDoneNoteIsLeftOut() {
        // Paying the order before login means the list is built without its note: 2 rows instead
        // of 3.
        BackendServer.markPaid("MG202412010503");
        loginAsTenant();
        ToDoNoteActivity todo = launch(ToDoNoteActivity.class);
        waitFor("the open notes", () -> texts(todo).containsAll(Arrays.asList(CONTRACT, CERTIFICATE)));
        assertFalse(texts(todo).contains(ORDER));
        assertEquals(2, ((ListView) todo.findViewById(R.id.lv_note)).getAdapter().getCount());
    }

    /**
     * Builds the row view through the adapter with no recycled view and clicks it. This reaches
     * only click handling set on the row view itself, not the ListView's item-click listener.
     */
    private static void tap(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }
}
