/*
 * Checks the version check against the backend's version object. At start, a newer version shows
 * the update dialog, and accepting it queues one download. From About us, an error answer or an
 * equal version only shows the no-new-version toast. A forced update cannot be dismissed with back
 * and closes the screen through its close icon. The helpers read the live version object and wait
 * for the dialog, because the check answers asynchronously.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.widget.VersionUpdateDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * J2: the version check at start and from About us; a newer version shows the update dialog, and
 * accepting it starts the download.
 */
public class VersionCheckTest extends AppTestCase {

    /**
     * The object is the live one in the backend state, so a put here changes what the next check
     * returns.
     */
    private static JSONObject version() {
        return BackendServer.state().getJSONObject("version");
    }

    private static Dialog updateDialog() {
        // The check is asynchronous, so the test waits until the latest dialog is the update
        // dialog.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionAtStartShowsUpdateDialogAndUpdateStartsDownload() {
        // 1.0.1 is newer than the app's version; force_update 0 lets the dialog be dismissed.
        version().put("curr_version", "1.0.1");
        version().put("force_update", "0");
        launch(MainTabActivity.class);

        Dialog dialog = updateDialog();
        assertEquals("发现新版本1.0.1", text(dialog, R.id.tv_title));
        assertEquals("1.优化房源浏览体验\n2.修复已知问题", text(dialog, R.id.tv_content));

        dialog.findViewById(R.id.tv_update).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // Exactly one request is queued with the download manager, and its URI is the download_url
        // from the version object.
        assertEquals(version().getString("download_url"), shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void aboutUsSaysNoNewVersionAndAForcedUpdateOnlyClosesWithTheApp() {
        // The server knows no such app: its error code ends the check as a failed request does.
        version().put("package_name", "com.example.other");
        // The package name no longer matches, so the server answers with an error code and the
        // check ends in the same toast as a failed request.
        AboutUsActivity about = launch(AboutUsActivity.class);
        about.findViewById(R.id.btn_checkUpdate).performClick();
        waitFor("the answer to an error code", () -> "没发现新版本".equals(ShadowToast.getTextOfLatestToast()));

        version().put("package_name", about.getPackageName());
        // With 1.0.0 the server knows the app but reports no newer version.
        version().put("curr_version", "1.0.0");
        // Resets the toasts so the wait below cannot pass on the earlier toast with the same text.
        ShadowToast.reset();
        about.findViewById(R.id.btn_checkUpdate).performClick();
        waitFor("the answer", () -> "没发现新版本".equals(ShadowToast.getTextOfLatestToast()));

        version().put("curr_version", "1.1.0");
        // A forced update: back press leaves the dialog showing, and only the close icon, which
        // finishes the activity, gets out.
        version().put("force_update", "1");
        about.findViewById(R.id.btn_checkUpdate).performClick();
        Dialog dialog = updateDialog();
        assertEquals("发现新版本1.1.0", text(dialog, R.id.tv_title));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.iv_delete).performClick();
        assertTrue(about.isFinishing());
    }
}
