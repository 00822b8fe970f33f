/*
 * Covers the avatar flow of the personal information screen: picking from the album, cropping,
 * uploading and showing the result on the Mine tab. It also covers a camera photo that arrives
 * after the screen has been recreated. The first test also makes sure the account update after the
 * upload leaves the stored gesture password unchanged. Both tests grant storage permissions before
 * tapping the head row, then wait for the photo to appear in the crop view.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.ConfigUtils;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;


/** J9: the avatar, picked from the album, cropped and uploaded, then shown on the Mine tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInformationTest extends AppTestCase {

    @Test
    public void pickedPhotoIsCroppedUploadedAndShownOnMineTab() throws Exception {
        loginAsTenant();
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.btn_four).performClick();
        tabs.findViewById(R.id.iv_avatar).performClick();
        // The gesture password is stored before any account update happens, so the final assertion
        // can show that it survived.
        ConfigUtils.setGesturePassword(tabs, "1235789");
        // Tapping the avatar on the Mine tab starts this screen, and that intent is launched here.
        PersonalInformationActivity info = launch(PersonalInformationActivity.class, nextStarted());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        info.findViewById(R.id.rl_head).performClick();
        clickText(latestDialog(), "从相册中选择");
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album pick is answered with a generated 400×300 photo as the result data.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(400, 300)));
        CropImageView crop = (CropImageView) info.findViewById(R.id.cropImageView);
        // The photo reaches the crop view asynchronously, so the test waits instead of asserting
        // at once.
        waitFor("the photo in the crop view", () -> crop.getDrawable() != null);
        info.findViewById(R.id.buttonDone).performClick();

        // The upload is done when the backend tenant's head_image is no longer empty.
        waitFor("the upload", () -> !tenant().getString("head_image").isEmpty());
        String url = tenant().getString("head_image");
        BufferedImage uploaded = ImageIO.read(new URL(url));
        // The centred circle's square: 0.9 of the shorter side.
        assertEquals(270, uploaded.getWidth());
        assertEquals(270, uploaded.getHeight());
        SimpleDraweeView avatar = (SimpleDraweeView) tabs.findViewById(R.id.iv_avatar);
        // Both the account's stored head_image and the drawee controller on the Mine tab must
        // refer to the uploaded URL.
        waitFor("the new avatar on the Mine tab",
                () -> url.equals(AccountManager.getInstance(tabs).getUser().getHead_image())
                        && String.valueOf(avatar.getController()).contains(url));
        // The account update that follows leaves the gesture lock as it was.
        assertEquals("1235789", ConfigUtils.getGesturePassword(info));
    }

    @Test
    public void aCameraPhotoReachesTheCropPanelAfterTheScreenIsRecreated() throws Exception {
        loginAsTenant();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The activity is built through a controller so that the same screen can be recreated
        // later.
        ActivityController<PersonalInformationActivity> controller = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        controller.get().findViewById(R.id.rl_head).performClick();
        // The camera request, here for a 400×300 photo, is taken from the old instance before
        // recreation.
        Intent camera = cameraPhoto(400, 300);

        // The screen is recreated while the camera is in front.
        PersonalInformationActivity info = controller.recreate().get();
        // The result reaches only the new instance, with null data, so the photo must come from
        // what the camera request set up.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        CropImageView crop = (CropImageView) info.findViewById(R.id.cropImageView);
        waitFor("the photo in the crop view", () -> crop.getDrawable() != null);
        // Besides the photo appearing, the crop panel's root must be visible.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_root).getVisibility());
    }
}
