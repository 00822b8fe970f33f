/*
 * Opens My steward from the fourth main tab and checks that the screen shows the steward held in
 * the backend state and that the contact button dials the steward's number. The expected values
 * are read from the backend state, so the test follows whatever the seed holds.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;

import org.junit.Test;

import backend.BackendServer;

/** J13: My steward shows the stand-in's steward and dials the steward's number. */
public class StewardTest extends AppTestCase {

    @Test
    public void showsTheStewardAndDialsTheNumber() {
        MainTabActivity tabs = launch(MainTabActivity.class);
        // btn_four switches to the fourth tab, where the steward row lives; its click starts
        // MyStewardActivity.
        tabs.findViewById(R.id.btn_four).performClick();
        tabs.findViewById(R.id.ms_steward_layout).performClick();
        MyStewardActivity steward = launch(MyStewardActivity.class, nextStarted());
        JSONObject expected = BackendServer.state().getJSONObject("steward");
        waitFor("the steward", () -> texts(steward).contains(expected.getString("brief_introduction")));

        steward.findViewById(R.id.tv_contactSteward).performClick();
        Intent call = nextStarted();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + expected.getString("contact_telephone"), call.getDataString());
    }
}
