/*
 * Drives the room detail screen against the in-process BackendServer and checks both what the
 * screen shows and what its taps change in the backend's shared state. openRoom starts the screen
 * from a host activity through the navigator, so the extras arrive as real navigation puts them.
 * The first test takes one room through showing, dialling, favouriting on and off, and the
 * hand-off to booking. The second seeds a viewing so the booking button turns into a cancel
 * button. The third stops the backend so the screen has no loaded room.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.ActivityNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import backend.BackendServer;

/**
 * J19: a room's detail as the community's room list opens it: view, call, favourite on and off, cancel a viewing.
 */
public class RoomDetailTest extends AppTestCase {

    /**
     * A throwaway host Activity is needed because the navigator starts the detail screen from a
     * context. The intent it sends is taken with nextStarted and launched as is. The method is
     * package-visible so other tests can open a room the same way.
     */
    static RoomDetailActivity openRoom(int source, int communityId, int productId, int bookingId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.navigateToRoomDetail(host, source, "芒果公寓·科技园店", communityId, productId, bookingId);
        return launch(RoomDetailActivity.class, nextStarted());
    }

    /**
     * Scans the backend's favourites for an entry whose logs_id equals the product id; it returns
     * true on the first match and false when the array is empty or has no match.
     */
    private static boolean favourite(int productId) {
        for (Object f : BackendServer.state().getJSONArray("favorites")) {
            if (((JSONObject) f).getIntValue("logs_id") == productId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the two favourite states apart by the resource the tv_right background was created
     * from, not by any text.
     */
    private static int favouriteIcon(Activity room) {
        return shadowOf(room.findViewById(R.id.tv_right).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsRoomCallsAndFavouriteOnShowsInMyFavouritesThenOff() {
        loginAsTenant();
        RoomDetailActivity room = openRoom(0, 1, 101, -1);
        waitFor("the room", () -> texts(room).contains("独立卫浴，朝南采光好。"));
        assertTrue(texts(room).containsAll(Arrays.asList("芒果公寓·科技园店", "精品单间", "20-28㎡  |  1室0厅", "2200~2600", "空调", "冰箱", "预约看房")));
        assertEquals(R.mipmap.collect, favouriteIcon(room));

        room.findViewById(R.id.tv_call).performClick();
        // Dialling only sends a tel: intent, so the number can be checked from the next started
        // intent without any phone.
        assertEquals("tel:4008001234", nextStarted().getDataString());

        room.findViewById(R.id.tv_right).performClick();
        // The icon changes only after the backend answers, so the test waits before reading the
        // favourites array.
        waitFor("the favourite", () -> favouriteIcon(room) == R.mipmap.collect_cancel);
        assertTrue(favourite(101));
        MyCollectionActivity favourites = launch(MyCollectionActivity.class);
        waitFor("My favourites", () -> texts(favourites).contains("精品单间"));

        room.findViewById(R.id.tv_right).performClick();
        waitFor("the favourite removed", () -> favouriteIcon(room) == R.mipmap.collect);
        assertFalse(favourite(101));

        room.findViewById(R.id.tv_appointment).performClick();
        Intent book = nextStarted();
        assertEquals(AppointRoomActivity.class.getName(), book.getComponent().getClassName());
        // The booking intent carries fromSource 1, although openRoom was given source 0.
        assertEquals(1, book.getIntExtra("fromSource", 0));
    }

    @Test
    public void cancellingAViewingEndsIt() {
        loginAsTenant();
        // Adds an active viewing (is_look 1) of product 103 for the tenant, so the detail screen
        // offers a cancel button instead of a booking button.
        JSONArray bookings = BackendServer.state().getJSONArray("bookings");
        JSONObject viewing = new JSONObject();
        viewing.fluentPut("booking_id", 990).fluentPut("mobile", TENANT_PHONE).fluentPut("community_id", 1)
                .fluentPut("product_id", 103).fluentPut("name", "张三").fluentPut("phone", TENANT_PHONE)
                .fluentPut("look_time", "1900000000").fluentPut("is_look", 1);
        bookings.add(viewing);

        RoomDetailActivity room = openRoom(0, 1, 103, -1);
        waitFor("the cancel button", () -> texts(room).contains("取消预约"));
        room.findViewById(R.id.tv_appointment).performClick();
        clickText(latestDialog(), "确定");
        waitFor("the cancel", room::isFinishing);
        // The backend changes the very object added above, so the cancel shows up as is_look 4 on
        // the local reference.
        assertEquals(4, viewing.getIntValue("is_look"));

        // A new screen for the same room offers booking again because the viewing is no longer
        // active.
        RoomDetailActivity again = openRoom(0, 1, 103, -1);
        waitFor("the booking button", () -> texts(again).contains("预约看房"));
    }

    @Test
    public void theFavouriteIconDoesNothingWithoutALoadedRoom() throws Exception {
        loginAsTenant();
        // Clears the static room so nothing left over from an earlier test counts as loaded.
        RoomDetailActivity.currentRoom = null;
        // With the backend down the load fails and the screen shows its no-data text.
        BackendServer.stop();
        RoomDetailActivity room = openRoom(0, 1, 101, -1);
        waitFor("the failed load", () -> texts(room).contains("无数据!"));
        room.findViewById(R.id.tv_right).performClick();
        // The backend is started again for later tests; the screen still shows the failure, so the
        // tap neither reloaded nor changed it.
        BackendServer.start();
        assertTrue(texts(room).contains("无数据!"));
    }
}
