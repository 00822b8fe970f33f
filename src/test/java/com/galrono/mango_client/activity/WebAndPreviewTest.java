package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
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
        String url = BackendServer.state().getJSONArray("banners").getJSONObject(0).getString("banner_jump_url");
        MainTabActivity tabs = launch(MainTabActivity.class);
        ActivityNavigator.navigateToCommonWebView(tabs, url);
        CommonWebViewActivity page = launch(CommonWebViewActivity.class, nextStarted());
        WebView web = (WebView) page.findViewById(R.id.wv_layout);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        View loader = page.findViewById(R.id.lf_load_fail);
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
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        // With no path the screen says so and closes.
        ActivityNavigator.navigateToPicturePreview(tabs, "");
        PicturePreviewActivity none = launch(PicturePreviewActivity.class, nextStarted());
        assertTrue(none.isFinishing());
        assertEquals("图片地址不合法，无法查看大图!", ShadowToast.getTextOfLatestToast());
    }
}
