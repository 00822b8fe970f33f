package com.galrono.mango_client.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galrono.mango_client.AppTestCase;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.R;
import com.galrono.mango_client.fragment.SmartTabFragment;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The smart-lock and meter tests' way in: the smart tab of the demo tenant, and its pickers and pulls. */
public abstract class ZjTestCase extends AppTestCase {

    /** Logs the tenant in, opens the smart tab and waits for house 11's lock and meter. */
    public static MainTabActivity openSmartTab() {
        loginAsTenant();
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.btn_second).performClick();
        waitFor("the lock state", () -> "已生效".equals(text(tabs, R.id.tv_pwd_status))
                && "DB20240001".equals(text(tabs, R.id.tv_serial_number)));
        return tabs;
    }

    /** Taps a view of the smart tab, identity already verified in this run, and builds the screen it starts. */
    public static <T extends Activity> T openFromSmartTab(int id, Class<T> type) {
        MainTabActivity tabs = openSmartTab();
        MangoApplication.getInstance().setPwdVerified(true);
        tabs.findViewById(id).performClick();
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    public static SmartTabFragment smartTab(MainTabActivity tabs) {
        return ReflectionHelpers.getField(tabs, "secondFragment");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a picker with its field, turns its wheels in order (year, month, day, ...) and confirms. */
    public static void pick(View field, int... values) {
        field.performClick();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(latestDialog(), wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        clickText(latestDialog(), "确定");
    }

    private static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Pulls a pull-to-refresh layout down by a finger's drag and lets go. */
    public static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {100, 160, 1200};
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, 100, ys[Math.min(i, ys.length - 1)], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Picks 1 January to 31 December of this year in a record screen's header and queries. */
    public static void queryThisYear(Activity list) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        pick(list.findViewById(R.id.tv_start), year, 1, 1, 0, 0, 0);
        pick(list.findViewById(R.id.tv_end), year, 12, 31, 23, 59, 0);
        list.findViewById(R.id.bt_sure).performClick();
    }
}
