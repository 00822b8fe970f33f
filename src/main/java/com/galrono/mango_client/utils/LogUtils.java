/*
 * Wraps android.util.Log behind the two logging switches in ConfigUtils, which are checked on
 * every call so a change takes effect at once, and renders objects as JSON for log messages.
 */
package com.galrono.mango_client.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * 功能：日志。
 *
 * Logs are written only while logging or debug mode is on (ConfigUtils).
 */
public class LogUtils {

    private static boolean isOn() {
        return ConfigUtils.isLogEnabled() || ConfigUtils.isLogDebug();
    }

    public static void logDebug(String tag, String msg) {
        if (isOn()) {
            Log.d(tag, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (isOn()) {
            Log.v(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (isOn()) {
            Log.w(tag, msg);
        }
    }

    /**
     * 对象的JSON文本
     */
    public static String toDebugString(Object obj) {
        try {
            return JSON.toJSONString(obj);
        } catch (Exception e) {
            // When fastjson cannot serialise the object, String.valueOf is used instead, so a
            // serialisation error still gives text.
            return String.valueOf(obj);
        }
    }
}
