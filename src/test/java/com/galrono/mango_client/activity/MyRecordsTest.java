/*
 * Covers the tenant's viewing, reservation and favourite lists, the reservation detail, and the
 * combined records screen with its two tabs, all against the records in BackendServer's state.
 * opened runs an ActivityNavigator method from a throwaway activity and returns the intent it
 * started, so each screen launches exactly as the navigator builds it. The paging tests grow a
 * list past one page of ten. failThenLoadPage2 makes a page fail by putting a null record in the
 * server list, then removes it and scrolls again. The late-reply test holds the server store's
 * lock while a screen is destroyed, so the stale reply lands after the screen is gone.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.widget.LoadMoreListView;
import com.library.network.request.annotation.AnnotationRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/**
 * J21 my viewings, J22 my reservations and a reservation's detail, J23 my favourites, J24 the combined
 * records screen, each as the navigator opens it for the seeded tenant.
 */
public class MyRecordsTest extends AppTestCase {

    private static Intent opened(java.util.function.Consumer<Activity> navigate) {
        // A bare Activity is set up only to give the navigator something to start from.
        navigate.accept(Robolectric.buildActivity(Activity.class).setup().get());
        return nextStarted();
    }

    private static void clickRow(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        // The row's child view at that position is passed in, so the row must already be laid out.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    @Test
    public void myViewingsListOpensRoomAndReservations() {
        loginAsTenant();
        MyYuyueActivity viewings = launch(MyYuyueActivity.class, opened(ActivityNavigator::navigateToMyYuyue));
        // The seeded viewing shows its id, room name, signed status and price range.
        waitFor("the viewing", () -> texts(viewings).containsAll(Arrays.asList("901", "舒适一居", "已签约", "3200~3800")));

        clickRow(viewings, R.id.lv_myAppoint, 0);
        Intent room = nextStarted();
        assertEquals(RoomDetailActivity.class.getName(), room.getComponent().getClassName());
        // The extras carry source 1, product 102 and booking 901 from the viewing row.
        assertEquals(Arrays.asList(1, 102, 901), Arrays.asList(room.getIntExtra("source", 0),
                room.getIntExtra("product_id", 0), room.getIntExtra("book_id", 0)));

        // The title bar's right button leads to the reservations screen.
        viewings.findViewById(R.id.tv_right).performClick();
        assertEquals(MyYudingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyViewingsShowNoRecordAndAStaleTokenOpensLogin() {
        loginAsTenant();
        // With no bookings on the server, the first page is empty and the screen shows its empty
        // text.
        BackendServer.state().getJSONArray("bookings").clear();
        MyYuyueActivity empty = launch(MyYuyueActivity.class, opened(ActivityNavigator::navigateToMyYuyue));
        waitFor("the empty state", () -> texts(empty).contains("无预约记录"));

        // With a token the server does not know, the screen closes, starts login and logs the
        // account out.
        AccountManager.getInstance(empty).setToken("stale-token");
        MyYuyueActivity stale = launch(MyYuyueActivity.class, opened(ActivityNavigator::navigateToMyYuyue));
        waitFor("the screen closing", stale::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(AccountManager.getInstance(stale).isLoggedIn());
    }

    @Test
    public void myReservationsListAndDetail() {
        loginAsTenant();
        MyYudingActivity reservations = launch(MyYudingActivity.class, opened(ActivityNavigator::navigateToMyYuding));
        waitFor("the reservations", () -> texts(reservations).containsAll(Arrays.asList("602", "已失效", "601", "已预订",
                "0806", "芒果公寓·福田店", "1000.0元")));

        // Row 1 is reservation 601, and its extras carry booking 601, community 2 and status 1.
        clickRow(reservations, R.id.lv_myYuding, 1);
        Intent detail = nextStarted();
        assertEquals(Arrays.asList(601, 2, 1), Arrays.asList(detail.getIntExtra("booking_id", 0),
                detail.getIntExtra("community_id", 0), detail.getIntExtra("status", -1)));
        MyYudingDetailActivity info = launch(MyYudingDetailActivity.class, detail);
        waitFor("the detail", () -> texts(info).containsAll(Arrays.asList("物业地址：深圳市福田区福华路66号", "芒果公寓·福田店",
                "0806", "李管家", "请于签约日携带身份证办理入住")));
    }

    @Test
    public void myFavouritesOpensRoomAndRemoves() {
        loginAsTenant();
        MyCollectionActivity favourites = launch(MyCollectionActivity.class, opened(ActivityNavigator::navigateToMyCollection));
        waitFor("the favourite", () -> texts(favourites).containsAll(Arrays.asList("商务单间", "芒果公寓·福田店", "2800元")));

        clickRow(favourites, R.id.lv_myCollection, 0);
        Intent room = nextStarted();
        assertEquals(Arrays.asList(0, 201, 2), Arrays.asList(room.getIntExtra("source", -1),
                room.getIntExtra("product_id", 0), room.getIntExtra("community_id", 0)));

        // Removing the favourite asks for confirmation, and after the confirm both the list and
        // the server's favorites are empty.
        favourites.findViewById(R.id.tv_collectStatus).performClick();
        clickText(latestDialog(), "确定");
        waitFor("the empty list", () -> texts(favourites).contains("无收藏记录"));
        assertTrue(BackendServer.state().getJSONArray("favorites").isEmpty());
    }

    @Test
    public void combinedRecordsShowBothTabsAndAOnePageListLoadsOnce() {
        loginAsTenant();
        // Bookings 801 to 807 and the seeded one make eight, under one page of ten, so the list
        // has no second page to ask for.
        for (int id = 801; id <= 807; id++) {
            BackendServer.state().getJSONArray("bookings").add(new JSONObject().fluentPut("booking_id", id)
                    .fluentPut("mobile", TENANT_PHONE).fluentPut("community_id", 1).fluentPut("product_id", 101)
                    .fluentPut("look_time", "1900000000").fluentPut("is_look", 4));
        }
        MyAppointActivity records = launch(MyAppointActivity.class);
        waitFor("the viewings tab", () -> texts(records).contains("舒适一居"));
        // The user scrolls to the end of the one page: no page is fetched again.
        ListView viewings = (ListView) records.findViewById(R.id.lv_myAppoint);
        ((android.widget.AbsListView.OnScrollListener) viewings).onScrollStateChanged(viewings,
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Nothing drags in this environment, so the list's scroll listener is called directly with
        // a touch-scroll state before the last row, position 7, is selected.
        viewings.setSelection(7);
        waitFor("the end of the list", () -> texts(viewings).contains("无更多数据"));
        assertEquals(8, rows(viewings));
        TextView viewingsTab = (TextView) records.findViewById(R.id.tv_titleLeft);
        TextView reservationsTab = (TextView) records.findViewById(R.id.tv_titleRight);
        assertEquals("预订记录", reservationsTab.getText().toString());
        // The selected tab's text uses color_ff8a00 and the other tab's uses text_666666.
        int selected = records.getResources().getColor(R.color.color_ff8a00);
        assertEquals(selected, viewingsTab.getCurrentTextColor());

        reservationsTab.performClick();
        waitFor("the reservations tab", () -> texts(records).contains("0806"));
        assertFalse(texts(records).contains("舒适一居"));
        assertEquals(selected, reservationsTab.getCurrentTextColor());
        assertEquals(records.getResources().getColor(R.color.text_666666), viewingsTab.getCurrentTextColor());
    }

    @Test
    public void combinedRecordsKeepTheirRowsAtAnEmptyLaterPageAndALateStaleReplyFindsNoScreen() {
        loginAsTenant();
        JSONArray reservations = BackendServer.state().getJSONArray("reservations");
        // Ten clones with ids 611 to 620 join the seeded reservations, so the first page is full
        // and a later page is expected.
        for (int id = 611; id <= 620; id++) {
            reservations.add(((JSONObject) reservations.getJSONObject(0).clone()).fluentPut("id", id));
        }
        MyAppointActivity records = launch(MyAppointActivity.class);
        records.findViewById(R.id.tv_titleRight).performClick();
        waitFor("the reservations tab", () -> records.findViewById(R.id.lv_myYuding) != null);
        LoadMoreListView list = (LoadMoreListView) records.findViewById(R.id.lv_myYuding);
        waitFor("the first page", () -> list.getCount() > 10);
        // Two are gone before the next page, which comes back empty: the ten rows stay, and the list ends.
        reservations.remove(reservations.size() - 1);
        reservations.remove(reservations.size() - 1);
        // With the two last clones removed, nothing is left past the first ten, so the next page
        // comes back empty.
        scrollToEnd(list);
        // The last adapter position is read through getView because it may not be laid out on
        // screen.
        waitFor("the end of the list", () -> texts(list.getAdapter().getView(list.getCount() - 1, null, list))
                .contains("无更多数据"));
        assertEquals(10, rows(list));
        // An empty later page must not bring up the empty-list text over the rows already shown.
        assertFalse(texts(records).contains("无预订记录"));

        // The user leaves before the reply to a stale token lands (the stand-in's store is held till then):
        // it finds no screen, and nothing breaks.
        AccountManager.getInstance(records).setToken("stale-token");
        // The running server's store is read by reflection and locked while a new screen is set up
        // and destroyed.
        Object store = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(BackendServer.class, "running"), "store");
        synchronized (store) {
            Robolectric.buildActivity(MyAppointActivity.class).setup().pause().stop().destroy();
        }
        // The request library's static executor is read so the test can wait until every submitted
        // request has run, the late one included.
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(AnnotationRequest.class, "EXECUTOR");
        waitFor("the late reply", () -> requests.getCompletedTaskCount() == requests.getTaskCount());
        // Idling the main looper delivers the late reply's callbacks; the test passes as long as
        // none of them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Eleven more copies of the first record of a list in the stand-in: two pages in all. */
    private static void addRecords(String key, String idKey) {
        JSONArray records = BackendServer.state().getJSONArray(key);
        for (int i = 1; i <= 11; i++) {
            // Each copy clones the list's first record and gets an id from 701 to 711.
            records.add(((JSONObject) records.getJSONObject(0).clone()).fluentPut(idKey, 700 + i));
        }
    }

    /** The stand-in fails the next page (a record it cannot read), then answers it on the next scroll. */
    private static void failThenLoadPage2(Activity screen, int listId, String key, int all) {
        LoadMoreListView list = (LoadMoreListView) screen.findViewById(listId);
        waitFor("page 1", () -> rows(list) == 10);
        JSONArray records = BackendServer.state().getJSONArray(key);
        // The server cannot read a null record, so the next page request fails.
        records.add(null);
        // Resetting the toasts keeps an earlier failure toast from satisfying the wait.
        ShadowToast.reset();
        scrollToEnd(list);
        waitFor("the failure", () -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()));
        // Once the null is removed, the same scroll asks for the page again and gets it.
        records.remove(null);
        scrollToEnd(list);
        waitFor("page 2", () -> rows(list) == all);
    }

    @Test
    public void aFailedNextPageOfViewingsReservationsOrFavouritesIsAskedForAgain() {
        loginAsTenant();
        addRecords("bookings", "booking_id");
        addRecords("reservations", "id");
        addRecords("favorites", "id");
        // The expected totals are the eleven added records plus what each list held before: 12
        // bookings, 13 reservations and 12 favourites.
        failThenLoadPage2(launch(MyYuyueActivity.class), R.id.lv_myAppoint, "bookings", 12);
        failThenLoadPage2(launch(MyYudingActivity.class), R.id.lv_myYuding, "reservations", 13);
        failThenLoadPage2(launch(MyCollectionActivity.class), R.id.lv_myCollection, "favorites", 12);
    }

    @Test
    public void combinedRecordsRecreatedSwitchTabsWithoutAnOldTabOnTop() {
        loginAsTenant();
        ActivityController<MyAppointActivity> controller = Robolectric.buildActivity(MyAppointActivity.class).setup();
        waitFor("the viewings tab", () -> texts(controller.get()).contains("舒适一居"));
        // recreate builds a new activity instance, and switching tabs on it must leave no fragment
        // from the old instance on top.
        MyAppointActivity records = controller.recreate().get();
        waitFor("the viewings tab again", () -> texts(records).contains("舒适一居"));
        records.findViewById(R.id.tv_titleRight).performClick();
        waitFor("the reservations tab", () -> texts(records).contains("0806"));
        assertFalse(texts(records).contains("舒适一居"));
    }
}
