/*
 * Holds app-wide settings in two places. Static fields hold the environment and the logging
 * switches that LogUtils reads, and they last only as long as the process. A private preferences
 * file named config holds the gesture password and its remaining attempts, and these persist.
 */
package com.galrono.mango_client.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：应用配置
 */
public class ConfigUtils {

    /**
     * 开发模式
     */
    public enum DevModel {
        RELEASE_ENVIRONMENT
    }

    /**
     * 当前环境
     */
    public static DevModel currentEnvironment;

    /**
     * Both switches start off, and LogUtils writes when either is on, so both must be false to
     * silence logging.
     */
    private static boolean logEnabled = false;

    private static boolean logDebug = false;

    /**
     * This file is separate from the one PreferenceUtils uses, so keys stored there cannot clash
     * with the gesture keys here.
     */
    private static final String PREFERENCE_NAME = "config";

    private static final String KEY_GESTURE_PASSWORD = "gesture_password";

    private static final String KEY_GESTURE_COUNT = "gesture_count";

    /**
     * 服务器地址
     *
     * Taken from the system property mango.baseUrl; by default the backend on this machine.
     */
    public static String getBaseUrl() {
        // The property is read on every call, so setting it later changes what the next caller
        // gets.
        return System.getProperty("mango.baseUrl", "http://127.0.0.1:18765");
    }

    /**
     * 客户端id
     *
     * Sent as client_id.
     */
    public static String getAppKey() {
        return "mango_android";
    }

    /**
     * 存储根目录名
     */
    public static String getDirectoryName() {
        return "mango";
    }

    /**
     * currentEnvironment stays null until this is called.
     */
    public static void setEnvironment(DevModel devModel) {
        currentEnvironment = devModel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isLogDebug() {
        return logDebug;
    }

    public static void setLogDebug(boolean debug) {
        logDebug = debug;
    }

    /**
     * 手势密码，未设置时为空字符串
     */
    public static String getGesturePassword(Context context) {
        return preferences(context).getString(KEY_GESTURE_PASSWORD, "");
    }

    public static void setGesturePassword(Context context, String password) {
        // apply changes the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new password.
        preferences(context).edit().putString(KEY_GESTURE_PASSWORD, password).apply();
    }

    /**
     * 手势密码剩余次数，默认5
     */
    public static int getGestureCount(Context context) {
        // Nothing here decrements or resets the count; it changes only through setGestureCount.
        return preferences(context).getInt(KEY_GESTURE_COUNT, 5);
    }

    public static void setGestureCount(Context context, int count) {
        preferences(context).edit().putInt(KEY_GESTURE_COUNT, count).apply();
    }

    private static SharedPreferences preferences(Context context) {
        // The file is opened on each call, and MODE_PRIVATE keeps it readable only by this app.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
