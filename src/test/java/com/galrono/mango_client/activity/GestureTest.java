/*
 * Tests the gesture lock through its screens: GestureEditActivity sets a gesture and
 * GestureVerifyActivity unlocks. VerifyLoginPwdActivity checks the login password before a gesture
 * is opened, changed, closed or forgotten. draw feeds touch events to the pad. The stored gesture
 * and the failure count are read through ConfigUtils, which keeps them across screens. Each next
 * screen is reached by taking the intent just started and launching it, so every test follows the
 * order in which the app starts them.
 */
package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J8: the gesture password: set, change and close from personal information, verified at launch
 * and before smart-lock actions; five wrong tries, and the forgotten gesture.
 */
public class GestureTest extends AppTestCase {

    /** Draws through the pad's points, numbered 1 to 9 row by row. */
    private static void draw(Activity screen, String code) {
        // Runs pending main-looper work first, so the pad is laid out and its points have real
        // positions to touch.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pad = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0);
        // Child 9, after the nine points at indices 0 to 8, is the view that receives the touches.
        View line = pad.getChildAt(9);
        float x = 0;
        float y = 0;
        for (int i = 0; i < code.length(); i++) {
            // Digit 1 maps to child 0, so "1235" visits children 0, 1, 2 and 4.
            View point = pad.getChildAt(code.charAt(i) - '1');
            // The point's centre: a point spanning left 0 to right 100 gives x 50.
            x = (point.getLeft() + point.getRight()) / 2f;
            y = (point.getTop() + point.getBottom()) / 2f;
            // The first point sends DOWN and each later one MOVE; the UP after the loop, at the
            // last centre, ends the drawing.
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_tip)).getText().toString();
    }

    /**
     * Fails here if the started intent targets another class, before launching it.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Answers the login-password screen just opened for this event type. */
    private static VerifyLoginPwdActivity verifyPassword(String type, String pwd) {
        Intent intent = nextStarted();
        // The type extra names the action the password check is for, tying each check to what
        // asked for it.
        assertEquals(type, intent.getStringExtra("type"));
        VerifyLoginPwdActivity verify = launch(VerifyLoginPwdActivity.class, intent);
        ((EditText) verify.findViewById(R.id.et_pwd)).setText(pwd);
        verify.findViewById(R.id.tv_commit).performClick();
        return verify;
    }

    private static String gesture() {
        return ConfigUtils.getGesturePassword(RuntimeEnvironment.getApplication());
    }

    @Test
    public void gestureSetFromPersonalInformationIsAskedAtTheNextLaunch() {
        loginAsTenant();
        PersonalInformationActivity info = launch(PersonalInformationActivity.class);
        info.findViewById(R.id.bt_switch_pwd).performClick();
        VerifyLoginPwdActivity verify = verifyPassword("action_verify_setting_open_pwd", TENANT_PASSWORD);
        waitFor("the password check", verify::isFinishing);
        waitFor("the gesture screen", () -> shadowOf(info).peekNextStartedActivity() != null);

        GestureEditActivity edit = next(GestureEditActivity.class);
        // Three points fall below the minimum of four and are rejected.
        draw(edit, "123");
        assertEquals("最少链接4个点, 请重新绘制", tip(edit));
        draw(edit, "1235");
        // The second drawing differs from the first and is rejected as a mismatch; drawing 1235
        // again then succeeds, so the first drawing was kept.
        draw(edit, "1236");
        assertEquals("与上一次绘制不一致，请重新绘制", tip(edit));
        draw(edit, "1235");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("1235", gesture());

        launch(SplashActivity.class);
        // Advances the main looper one second so the splash screen's delayed start runs; with a
        // gesture stored, it leads to the verify screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GestureVerifyActivity lock = next(GestureVerifyActivity.class);
        draw(lock, "1235");
        assertTrue(lock.isFinishing());
    }
    @Test
    public void gestureChangedThenClosedAfterTheLoginPassword() {
        loginAsTenant();
        ConfigUtils.setGesturePassword(RuntimeEnvironment.getApplication(), "1235");
        ActivityController<PersonalInformationActivity> screen = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        PersonalInformationActivity info = screen.get();
        info.findViewById(R.id.update_gesture_pwd).performClick();
        waitFor("the password check", verifyPassword("action_verify_setting_update_pwd", TENANT_PASSWORD)::isFinishing);
        waitFor("the gesture screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        GestureEditActivity edit = next(GestureEditActivity.class);
        draw(edit, "7415");
        draw(edit, "7415");
        assertEquals("7415", gesture());

        // Pausing and resuming makes the screen set its switch again from the stored gesture.
        screen.pause().resume();
        assertTrue(((CompoundButton) info.findViewById(R.id.bt_switch_pwd)).isChecked());
        info.findViewById(R.id.bt_switch_pwd).performClick();
        waitFor("the password check", verifyPassword("action_verify_setting_close_pwd", TENANT_PASSWORD)::isFinishing);
        // A closed gesture is stored as an empty string.
        waitFor("the closed gesture", () -> gesture().isEmpty());
        assertFalse(((CompoundButton) info.findViewById(R.id.bt_switch_pwd)).isChecked());
    }

    @Test
    public void fiveWrongGesturesEvenAcrossReopeningLogOutToTheLoginScreen() {
        loginAsTenant();
        ConfigUtils.setGesturePassword(RuntimeEnvironment.getApplication(), "1235");
        GestureVerifyActivity lock = launch(GestureVerifyActivity.class);
        // Four wrong drawings out of five leave one try.
        for (int i = 0; i < 4; i++) {
            draw(lock, "1478");
        }
        assertEquals("密码错误,你还有1次尝试机会", tip(lock));
        assertFalse(lock.isFinishing());

        // The count is kept: the screen opened again allows one more try.
        lock = launch(GestureVerifyActivity.class);
        // The tip shows straight away on the new screen, before any drawing, from the count kept
        // across screens.
        assertEquals("密码错误,你还有1次尝试机会", tip(lock));
        draw(lock, "1478");
        assertEquals("解锁错误达到最大次数,请重新登录!", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        assertFalse(AccountManager.getInstance(lock).isLoggedIn());
        assertEquals("", gesture());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The count stays at 5 after the logout.
        assertEquals(5, ConfigUtils.getGestureCount(lock));
    }

    @Test
    public void forgottenGestureIsClearedAfterTheLoginPassword() {
        loginAsTenant();
        ConfigUtils.setGesturePassword(RuntimeEnvironment.getApplication(), "1235");
        GestureVerifyActivity lock = launch(GestureVerifyActivity.class);
        lock.findViewById(R.id.text_forget_gesture).performClick();
        // A wrong login password only raises a toast and leaves the lock screen open.
        VerifyLoginPwdActivity verify = verifyPassword("action_verify_forget_pwd", "654321");
        waitFor("the wrong password", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lock.isFinishing());

        ((EditText) verify.findViewById(R.id.et_pwd)).setText(TENANT_PASSWORD);
        verify.findViewById(R.id.tv_commit).performClick();
        // The right password finishes the lock screen and clears the stored gesture.
        waitFor("the gesture screen to close", lock::isFinishing);
        assertEquals("", gesture());
    }

    @Test
    public void smartLockRecordsOpenAfterTheGesture() {
        loginAsTenant();
        ConfigUtils.setGesturePassword(RuntimeEnvironment.getApplication(), "1235");
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.btn_second).performClick();
        waitFor("the house", () -> texts(tabs).contains("DB20240001"));
        tabs.findViewById(R.id.rl_lock_record).performClick();
        Intent intent = shadowOf(tabs).peekNextStartedActivity();
        // Opening the lock records asks for a gesture check first; its type string is used here
        // exactly as the screen sends it.
        assertEquals("action_verify_lock_record_", intent.getStringExtra("type"));
        draw(next(GestureVerifyActivity.class), "1235");
        // After a correct gesture, the tab itself starts the record screen.
        waitFor("the lock records", () -> shadowOf(tabs).peekNextStartedActivity() != null);
        assertEquals(ZjOpenLockRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
