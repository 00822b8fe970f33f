/*
 * Checks the in-app web page and the picture preview. The web page loads the given URL and hides
 * its loader once progress is nearly done, with the progress driven by hand through the WebView
 * shadow's chrome client. The preview shows a picture at its own size, keeps a pinched picture
 * centred, starts a tall picture at the top, and closes with a toast when given no path. Native
 * graphics mode gives real bitmap sizes and image matrices to measure.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.widget.CropImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** J14 the in-app web page, J15 the picture preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebAndPreviewTest extends AppTestCase {

    @Test
    public void webPageLoadsTheGivenUrlAndHidesTheLoaderWhenNearlyLoaded() {
        // The URL comes from the first banner in the backend state, the kind of link the home page
        // opens in the web view.
        String url = BackendServer.state().getJSONArray("banners").getJSONObject(0).getString("banner_jump_url");
        MainTabActivity tabs = launch(MainTabActivity.class);
        ActivityNavigator.navigateToCommonWebView(tabs, url);
        CommonWebViewActivity page = launch(CommonWebViewActivity.class, nextStarted());
        WebView web = (WebView) page.findViewById(R.id.wv_layout);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        View loader = page.findViewById(R.id.lf_load_fail);
        // Progress is fed straight to the chrome client: at 10 the loader is still visible, and at
        // 100 it is gone.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        assertEquals(View.VISIBLE, loader.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, loader.getVisibility());
    }

    @Test
    public void previewShowsTheGivenPicture() throws Exception {
        MainTabActivity tabs = launch(MainTabActivity.class);
        ActivityNavigator.navigateToPicturePreview(tabs, photo(320, 200).getPath());
        PicturePreviewActivity preview = launch(PicturePreviewActivity.class, nextStarted());
        CropImageView image = (CropImageView) preview.findViewById(R.id.iv_icon);
        // The bitmap keeps the file's 320×200 size, so the preview does not scale the picture when
        // decoding it.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        // Pinched to twice its size, the picture stays centred up and down while lower than the view.
        preview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
        // The finger spacing goes from 100 to 200, a factor of 2, so the picture's 200-pixel
        // height becomes 400.
        preview.onTouchEvent(pinch(100));
        preview.onTouchEvent(pinch(200));
        RectF zoomed = new RectF(0, 0, 320, 200);
        image.getImageMatrix().mapRect(zoomed);
        assertEquals(400, zoomed.height(), 0.5);
        // The gap above equals the gap below, so the picture is centred up and down.
        assertEquals(image.getHeight() - zoomed.bottom, zoomed.top, 0.5);

        // A picture taller than the screen starts at the top, centred across, not cut off.
        ActivityNavigator.navigateToPicturePreview(tabs, photo(100, 400).getPath());
        CropImageView tall = (CropImageView) launch(PicturePreviewActivity.class, nextStarted()).findViewById(R.id.iv_icon);
        RectF shown = new RectF(0, 0, 100, 400);
        tall.getImageMatrix().mapRect(shown);
        assertEquals(0, shown.top, 0.5);
        // The top edge sits at 0 and the left gap equals the right gap, so the picture is centred
        // across.
        assertEquals(tall.getWidth() - shown.right, shown.left, 0.5);

        // With no path the screen says so and closes.
        ActivityNavigator.navigateToPicturePreview(tabs, "");
        // An empty path makes the preview toast and finish right away.
        PicturePreviewActivity none = launch(PicturePreviewActivity.class, nextStarted());
        assertTrue(none.isFinishing());
        assertEquals("图片地址不合法，无法查看大图!", ShadowToast.getTextOfLatestToast());
    }

    /** Two fingers moving on the picture, the given distance apart. */
    private static MotionEvent pinch(float spacing) {
        // Pointer 0 keeps its default id of 0, and pointer 1 gets id 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The two fingers sit on y 200 and mirror each other about x 160; with a spacing of 100
        // they are at x 110 and 210.
        at[0].x = 160 - spacing / 2;
        at[1].x = 160 + spacing / 2;
        at[0].y = at[1].y = 200;
        // An ACTION_MOVE with two pointers and x and y precision of 1, so the raw coordinates are
        // used as given.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
