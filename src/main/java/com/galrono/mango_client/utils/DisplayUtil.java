/*
 * Adjusts and inspects the status bar of an activity's window. initSystemBar prepares the window
 * so that a later setStatusBarColor shows. setStatusBarColor and isStatusBarDark take the same
 * colour resource, so a caller can colour the bar and then ask whether that colour is dark.
 */
package com.galrono.mango_client.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 功能：状态栏
 */
public class DisplayUtil {

    /**
     * Lets the window draw its own status bar background, so setStatusBarColor takes effect.
     */
    public static void initSystemBar(Activity activity) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and setStatusBarColor exist only from Lollipop on, so
        // older systems are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * 状态栏高度(px)
     *
     * Returns 0 when the system gives none.
     */
    public static int getStatusBarHeight(Context context) {
        // The height is looked up by name among the platform's own dimensions, and getIdentifier
        // gives 0 when no such resource exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 设置状态栏颜色
     *
     * Returns false where the system cannot colour it.
     */
    public static boolean setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
            return true;
        }
        return false;
    }

    /**
     * 该颜色的状态栏是否为深色
     */
    public static boolean isStatusBarDark(Activity activity, int colorRes) {
        int color = activity.getResources().getColor(colorRes);
        // Brightness weights green most and blue least, scaled to 0..1, and alpha is ignored. Pure
        // red gives 0.299, so it counts as dark; grey 127 gives about 0.498 (dark) and grey 128
        // about 0.502 (light).
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }
}
