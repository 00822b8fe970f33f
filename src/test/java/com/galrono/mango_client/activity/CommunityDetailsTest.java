/*
 * Opens a community's details as a user would, by tapping its name in the Home tab's housing
 * pager, and waits until the room list has laid out more than one child. The first test checks the
 * room rows, the intent a room row starts, the overview tab, the dial intent and switching
 * community through the title's popup. The second follows the overview's map button into
 * MapActivity and its navigation intent.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * J17 community details from the Home tab, J18 its map.
 */
public class CommunityDetailsTest extends AppTestCase {

    private static CommunityDetailsActivity openFromHome(String name) {
        MainTabActivity tabs = launch(MainTabActivity.class);
        waitFor("the communities", () -> texts(tabs).contains(name));
        clickText(tabs.findViewById(R.id.vp_housing), name);
        CommunityDetailsActivity details = launch(CommunityDetailsActivity.class, nextStarted());
        // Counts laid-out child views rather than adapter items: one child alone could be just the
        // footer.
        waitFor("the rooms", () -> ((RecyclerView) details.findViewById(R.id.recyclerview)).getChildCount() > 1);
        return details;
    }

    @Test
    public void showsRoomsAndOverviewOpensRoomCallsAndSwitchesCommunity() {
        CommunityDetailsActivity details = openFromHome("芒果公寓·科技园店");
        assertTrue(texts(details).containsAll(Arrays.asList("深圳市南山区科技园南路88号", "2200~4800",
                "精品单间", "舒适一居", "1室1厅", "35~45㎡", "3200~3800")));
        RecyclerView rooms = (RecyclerView) details.findViewById(R.id.recyclerview);
        // The community's three rooms and the footer.
        assertEquals(4, rooms.getAdapter().getItemCount());

        // Child 1 is a room row; its intent extras name product 102 in community 1, with book_id
        // -1.
        rooms.getChildAt(1).performClick();
        Intent room = nextStarted();
        assertEquals(RoomDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(102, room.getIntExtra("product_id", 0));
        assertEquals(1, room.getIntExtra("community_id", 0));
        assertEquals(-1, room.getIntExtra("book_id", 0));

        // The overview is the ViewPager's second page, index 1.
        clickText(details.findViewById(R.id.tl_tabs), "社区概述");
        assertEquals(1, ((ViewPager) details.findViewById(R.id.vp_fragments)).getCurrentItem());
        assertTrue(texts(details).contains("距地铁1号线高新园站步行5分钟。"));

        details.findViewById(R.id.tv_call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        details.findViewById(R.id.tv_right).performClick();
        // The community switcher is a PopupWindow, found through the application's shadow rather
        // than the activity's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(popup.getContentView(), "芒果公寓·福田店");
        waitFor("the other community", () -> texts(details).contains("商务单间"));
        assertTrue(texts(details).contains("深圳市福田区福华路66号"));
        // The same RecyclerView is kept; its adapter now holds the other community's rooms and
        // footer, three items.
        assertEquals(3, rooms.getAdapter().getItemCount());
    }

    @Test
    public void overviewMapOpensMapWithCommunityMarkerAndNavigation() {
        CommunityDetailsActivity details = openFromHome("芒果公寓·福田店");
        details.findViewById(R.id.bt_map).performClick();
        Intent map = nextStarted();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());

        // The screen builds its marker as it starts: AMap gives none without its marker images.
        MapActivity mapScreen = launch(MapActivity.class, map);
        assertTrue(texts(mapScreen).contains("社区地址"));
        clickText(mapScreen.getWindow().getDecorView(), "导航");
        // Navigation starts a geo URI with the community's coordinates, with its name URI-encoded
        // as the query.
        assertEquals("geo:22.533013,114.055925?q=" + Uri.encode("芒果公寓·福田店"), nextStarted().getDataString());
    }
}
