/*
 * Converts sizes from a 360x640 design layout into pixels for the current screen, and keeps the
 * screen size for quick reads. The cached width and height are set only by init and stay 0 until
 * it runs. The scale methods instead read the display metrics on every call, so they always use
 * the current values.
 */
package com.galrono.mango_client.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 功能：屏幕尺寸与按设计稿(360x640)缩放
 */
public class ScreenUtils {

    private static final float DESIGN_WIDTH = 360f;

    private static final float DESIGN_HEIGHT = 640f;

    private static int screenWidth;

    private static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 设计稿宽度值 -> 像素
     *
     * E.g. 85 on a 1080-wide screen gives 255.
     */
    public static float scaleWidth(Context context, int value) {
        // The product is formed in int before the float division, so no rounding happens along the
        // way.
        return value * widthPixels(context) / DESIGN_WIDTH;
    }

    /**
     * 设计稿高度值 -> 像素
     */
    public static float scaleHeight(Context context, int value) {
        // E.g. 64 on a 1920-high screen gives 64 * 1920 / 640 = 192.
        return value * heightPixels(context) / DESIGN_HEIGHT;
    }

    /**
     * 设计稿尺寸(文字、线宽) -> 像素
     *
     * Scaled by the smaller of the two ratios.
     */
    public static float scaleSize(Context context, int value) {
        // Taking the smaller ratio keeps a size from outgrowing either axis. On 1080x2340, 16
        // gives 48 by width and 58.5 by height, so the result is 48.
        return Math.min(scaleWidth(context, value), scaleHeight(context, value));
    }

    private static int widthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int heightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
