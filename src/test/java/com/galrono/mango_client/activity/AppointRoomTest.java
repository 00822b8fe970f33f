/*
 * Drives a viewing booking end to end under Robolectric. It logs in as the tenant and opens
 * community 1's details through ActivityNavigator. From the details screen it opens the
 * appointment form with its appointment button. Commit is pressed before each field is filled, so
 * the toasts for a missing time, then room type, then name are checked in that order before a full
 * submit. viewingOf then reads the backend's shared bookings state to see what the form sent, and
 * the next started intent must lead to My viewings.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.ActivityNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import backend.BackendServer;

/**
 * J20: a viewing booked from a community's details with the time and room-type pickers reaches the
 * stand-in and shows in My viewings.
 */
public class AppointRoomTest extends AppTestCase {

    /**
     * Returns the first booking for this product whose is_look is 1, meaning a viewing rather than
     * another kind of booking. Returns null when none matches, so a caller that dereferences it
     * fails with a NullPointerException, not an assertion message.
     */
    private static JSONObject viewingOf(int productId) {
        for (Object b : BackendServer.state().getJSONArray("bookings")) {
            if (((JSONObject) b).getIntValue("product_id") == productId && ((JSONObject) b).getIntValue("is_look") == 1) {
                return (JSONObject) b;
            }
        }
        return null;
    }

    @Test
    public void bookingWithThePickersShowsInMyViewings() throws Exception {
        loginAsTenant();
        // A bare activity that only serves as the context navigateToCommunityDetails starts from;
        // the intent it starts is taken with nextStarted.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.navigateToCommunityDetails(host, 1, null);
        CommunityDetailsActivity details = launch(CommunityDetailsActivity.class, nextStarted());
        // Four adapter items are community 1's three rooms plus the footer, so the appointment
        // button is pressed only after the data has loaded.
        waitFor("the rooms", () -> ((RecyclerView) details.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 4);
        details.findViewById(R.id.tv_appointment).performClick();
        AppointRoomActivity appoint = launch(AppointRoomActivity.class, nextStarted());
        assertTrue(texts(appoint).containsAll(Arrays.asList("芒果公寓·科技园店", "2200~4800元/月", TENANT_PHONE)));
        View commit = appoint.findViewById(R.id.tv_commit);

        commit.performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        appoint.findViewById(R.id.tv_time).performClick();
        clickText(latestDialog(), "确定");
        String time = ((TextView) appoint.findViewById(R.id.tv_time)).getText().toString();

        commit.performClick();
        assertEquals("请选择房型", ShadowToast.getTextOfLatestToast());
        appoint.findViewById(R.id.tv_model).performClick();
        // Sets the picker's value to 2; the texts asserted after confirming show this is the
        // two-room type, which is product 103 in the backend check below.
        find(latestDialog(), NumberPicker.class).setValue(2);
        clickText(latestDialog(), "确定");
        assertTrue(texts(appoint).containsAll(Arrays.asList("阳光两居", "4200~4800元/月", "2室1厅   60~75㎡")));

        commit.performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) appoint.findViewById(R.id.et_name)).setText("张三");
        commit.performClick();
        waitFor("the booking", appoint::isFinishing);
        // The displayed time is parsed at minute precision and divided by 1000, giving the seconds
        // the backend stores in look_time; for example, 1700000000000 ms must appear as
        // "1700000000".
        long lookTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
        assertEquals(String.valueOf(lookTime), viewingOf(103).getString("look_time"));
        assertEquals("张三", viewingOf(103).getString("name"));

        // Finishing the booking starts the viewings list, which is launched with that same intent
        // so the new entry can be awaited.
        Intent list = nextStarted();
        assertEquals(MyYuyueActivity.class.getName(), list.getComponent().getClassName());
        MyYuyueActivity viewings = launch(MyYuyueActivity.class, list);
        waitFor("the new viewing", () -> texts(viewings).containsAll(Arrays.asList("阳光两居", "未看房", time)));
    }
}
