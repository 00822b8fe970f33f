/*
 * Goes from the fourth tab to About us as a user would, then waits for the introduction text taken
 * from the server's store. It checks the version line against the package manager, then taps the
 * version six times and expects both the toast and the debug flag.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** J12: About us shows the stand-in's introduction and the app's version; six quick taps turn on debug logging. */
public class AboutUsTest extends AppTestCase {

    @Test
    public void showsTheIntroductionAndVersion() throws Exception {
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.btn_four).performClick();
        tabs.findViewById(R.id.ms_about_layout).performClick();
        // Launches the screen from the intent the click started, as the system would.
        AboutUsActivity about = launch(AboutUsActivity.class, nextStarted());
        // Reading the text from the server's state keeps the expected text in step with whatever
        // is seeded.
        String intro = BackendServer.state().getJSONObject("about").getString("brief_introduction");
        waitFor("the introduction", () -> texts(about).contains(intro));
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertTrue(texts(about).contains("当前版本:" + version));

        // Taps within 800 ms of the uptime's start count differently: tap as on a running device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No looper time passes between the clicks, so all six arrive at the same moment.
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.tv_version).performClick();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("进入调试模式"));
        // The toast is not enough on its own; the debug flag in ConfigUtils must also be on.
        assertTrue(ConfigUtils.isLogDebug());
    }
}
