/*
 * Checks the app's start: SplashActivity waits, then starts the main tabs, and on a version's
 * first launch also the guide above them. A second launch starts only the main tabs. The main
 * tabs, launched from the splash's own intent, fill the Home tab from the backend.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrono.mango_client.AppTestCase;

import org.junit.Test;

import java.time.Duration;

/**
 * J1: the launcher's timed hand-over to the main tabs (and the guide on a version's first launch),
 * the Home tab filled from the backend.
 */
public class StartTest extends AppTestCase {

    @Test
    public void splashOpensMainTabsWithGuideOnFirstLaunchThenHomeShowsCommunities() {
        SplashActivity splash = launch(SplashActivity.class);
        // Runs the main looper 1000 ms ahead so the splash's delayed hand-over fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The latest first: the guide opens above the main tabs.
        assertEquals(GuidePageActivity.class.getName(), nextStarted().getComponent().getClassName());
        Intent main = nextStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Launching with the intent the splash sent keeps any extras it set.
        MainTabActivity tabs = launch(MainTabActivity.class, main);
        waitFor("the communities on the Home tab", () -> texts(tabs).contains("芒果公寓·科技园店"));

        // The guide shows once per version.
        launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Nothing else was queued, so no guide opened on the second launch.
        assertNull(nextStarted());
    }
}
