/*
 * Reads and writes string values in the app's private mango_preference file, opened on each call.
 * Writes use apply, so a following getString sees the value at once while the disk write happens
 * in the background.
 */
package com.galrono.mango_client.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：SharedPreferences 存取
 */
public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "mango_preference";

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
