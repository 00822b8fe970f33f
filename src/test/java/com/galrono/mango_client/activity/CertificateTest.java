/*
 * Exercises the identity-certificate form. Each of its three photo slots is filled by tapping it,
 * choosing the album option and feeding a result back through the activity's shadow; then name and
 * number are typed and the submit is confirmed. Outcomes are read from the backend's tenant record
 * and from the latest toast. NATIVE graphics mode makes bitmap decoding real, so photo widths can
 * be measured. The three tests cover the normal path, a short stored image list with a camera
 * photo taken across recreation, and the order of the submit checks.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;

/** J10: the identity certificate's name, number and three photos reach the stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificateTest extends AppTestCase {

    /**
     * Front, reverse and in-hand image views; loops fill them in this order, so the last Uri
     * picked is the in-hand photo.
     */
    private static final int[] SLOTS = {R.id.iv_IDCard_front, R.id.iv_IDCard_reverse, R.id.iv_IDCard_hand};

    /**
     * Makes a 1200x1600 picture with photo, opens the slot's chooser and answers the intent the
     * screen started, using the given result code and the picture's Uri as data. The Uri is
     * returned even for a cancelled result.
     */
    private static Uri pickPhoto(CertificateActivity screen, int slot, int result) throws Exception {
        Uri picked = photo(1200, 1600);
        screen.findViewById(slot).performClick();
        clickText(latestDialog(), "从相册中选择");
        shadowOf(screen).receiveResult(nextStarted(), result, new Intent().setData(picked));
        return picked;
    }

    /**
     * Types both fields, submits, confirms the dialog and returns the latest toast. If a submit
     * raises no new toast, an earlier text comes back, so each compared case must produce its own
     * toast.
     */
    private static String submit(CertificateActivity screen, String name, String number) {
        ((EditText) screen.findViewById(R.id.et_userName)).setText(name);
        ((EditText) screen.findViewById(R.id.et_IDNum)).setText(number);
        screen.findViewById(R.id.btn_submit).performClick();
        clickText(latestDialog(), "确定");
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reaches the form the way a user does, from the certificate row in personal information, so
     * the launch intent carries what that screen puts in it.
     */
    private static CertificateActivity open() {
        PersonalInformationActivity info = launch(PersonalInformationActivity.class);
        info.findViewById(R.id.rl_certificate).performClick();
        return launch(CertificateActivity.class, nextStarted());
    }

    @Test
    public void fieldsAndPhotosReachTheStandIn() throws Exception {
        loginAsTenant();
        CertificateActivity screen = open();
        Uri picked = null;
        for (int slot : SLOTS) {
            picked = pickPhoto(screen, slot, Activity.RESULT_OK);
        }
        // The picked original stays as it was.
        assertEquals(1200, ImageIO.read(new File(picked.getPath())).getWidth());
        submit(screen, "李四", "110101199003074514");
        // verify_status becoming 1 marks the upload as complete at the backend; the other fields
        // are read only after that.
        waitFor("the certificate at the stand-in", () -> tenant().getIntValue("verify_status") == 1);
        JSONObject user = tenant();
        assertEquals("李四", user.getString("name"));
        assertEquals("110101199003074514", user.getString("card_no"));
        assertEquals(3, user.getJSONArray("card_image").size());
        // Each photo is sent scaled down (1200x1600 sampled by 2), not as picked.
        BufferedImage hold = ImageIO.read(new URL(user.getJSONArray("card_image").getString(2)));
        assertEquals(600, hold.getWidth());
        waitFor("the screen to show it", () -> texts(screen).contains("待审核"));
    }

    @Test
    public void aShortStoredListAndACameraPhotoAcrossRecreationFillTheirSlots() throws Exception {
        // Gives the backend tenant a card_image list holding one empty entry before login, so the
        // account loaded later carries a stored list shorter than the three slots.
        tenant().put("card_image", new JSONArray(Collections.<Object>singletonList("")));
        loginAsTenant();
        MainTabActivity tabs = launch(MainTabActivity.class);
        // Opening the fourth tab loads the user; the wait below makes sure AccountManager holds
        // the card_image list before the form reads it.
        tabs.findViewById(R.id.btn_four).performClick();
        waitFor("the stored list", () -> AccountManager.getInstance(tabs).getUser().getCard_image() != null);
        PersonalInformationActivity info = launch(PersonalInformationActivity.class);
        info.findViewById(R.id.rl_certificate).performClick();
        // Built through a controller rather than launch, so this same activity can be recreated
        // while the camera result is pending.
        ActivityController<CertificateActivity> controller = Robolectric.buildActivity(CertificateActivity.class, nextStarted()).setup();
        // The stored list holds one entry, and the screen is recreated while the camera is in front.
        controller.get().findViewById(SLOTS[0]).performClick();
        // The camera intent is made before the recreate, and its result is delivered to the new
        // instance with null data, so the photo cannot come from the result's data.
        Intent camera = cameraPhoto(1200, 1600);
        CertificateActivity screen = controller.recreate().get();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The other two slots are filled in-hand first, then reverse, out of slot order.
        pickPhoto(screen, SLOTS[2], Activity.RESULT_OK);
        pickPhoto(screen, SLOTS[1], Activity.RESULT_OK);
        submit(screen, "李四", "110101199003074514");
        waitFor("the certificate at the stand-in", () -> tenant().getIntValue("verify_status") == 1);
        // All three images arrive even though the stored list held only one.
        assertEquals(3, tenant().getJSONArray("card_image").size());
    }

    @Test
    public void submitChecksFieldsPhotosAndTheStandInsAnswer() throws Exception {
        loginAsTenant();
        CertificateActivity screen = open();
        // No photo is picked yet, but the message is the fields one: empty fields are checked
        // before photos.
        assertEquals("信息不能为空！", submit(screen, "", ""));
        pickPhoto(screen, SLOTS[0], Activity.RESULT_OK);
        pickPhoto(screen, SLOTS[1], Activity.RESULT_OK);
        // A cancelled pick fills no slot.
        pickPhoto(screen, SLOTS[2], Activity.RESULT_CANCELED);
        // Name and number are valid here, so the missing third photo is what gets rejected.
        assertEquals("证件照不能为空！", submit(screen, "李四", "110101199003074514"));
        pickPhoto(screen, SLOTS[2], Activity.RESULT_OK);
        // A 17-digit number fails the format check.
        assertEquals("身份证号码格式不正确！", submit(screen, "李四", "11010119900307451"));
        // With a valid number, a name in Latin letters is rejected next.
        assertEquals("姓名为汉子！", submit(screen, "Li Si", "110101199003074514"));

        // The stand-in refuses an unknown token: its message shows, and the form stays open to submit.
        AccountManager.getInstance(screen).setToken("bogus");
        // The bad token is set before a fresh form is opened, so this submit starts with no state
        // from the earlier one.
        CertificateActivity again = open();
        for (int slot : SLOTS) {
            pickPhoto(again, slot, Activity.RESULT_OK);
        }
        submit(again, "李四", "110101199003074514");
        waitFor("the stand-in's answer", () -> "登录信息无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.findViewById(R.id.btn_submit).isEnabled());
    }
}
