/*
 * Shows short toasts from either a text or a string resource.
 */
package com.galrono.mango_client.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 功能：提示
 */
public class ToastUtils {

    /**
     * Shows nothing for an empty text (e.g. a missing err_msg).
     */
    public static void showToast(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the text version there is no empty check, so the id must name an existing string.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
