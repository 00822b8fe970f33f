package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galrono.mango_client.AppTestCase;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J3: push registers at start, the logged-in user gets an alias, and each pushed message shows a
 * notification that opens the app.
 */
public class PushTest extends AppTestCase {

    @Test
    public void pushedMessagesForTheLoggedInUserShowNotificationsThatOpenTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loginAsTenant();
        // After login, the alias kept under alias_PHONE in the push_agent preferences must equal
        // the tenant's phone.
        assertEquals(TENANT_PHONE, app.getSharedPreferences("push_agent", Context.MODE_PRIVATE).getString("alias_PHONE", null));

        // deliverCustomMessage returns true for each message that is delivered.
        assertTrue(PushAgent.deliverCustomMessage(app, "您的3月租金账单已生成"));
        assertTrue(PushAgent.deliverCustomMessage(app, "您的报修已受理"));
        // Every notification posted so far is collected; two messages must give exactly two
        // notifications.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(2, shown.size());
        List<String> texts = new ArrayList<>();
        for (Notification notification : shown) {
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("芒果公寓", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // The later message leaves the earlier one's tap working.
            assertFalse(shadowOf(notification.contentIntent).isCanceled());
            notification.contentIntent.send();
            assertEquals(ToDoNoteActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // The order of the notifications is not asserted, only that both texts are present.
        assertTrue(texts.containsAll(Arrays.asList("您的3月租金账单已生成", "您的报修已受理")));
    }
}
