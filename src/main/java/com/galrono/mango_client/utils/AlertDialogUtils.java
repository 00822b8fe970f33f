/*
 * Shows an AlertView with a title, message, cancel text and one array of buttons in a single call,
 * reporting taps to the listener.
 */
package com.galrono.mango_client.utils;

import android.content.Context;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

/**
 * 功能：提示框。
 *
 * The buttons are numbered from 0; cancel reports -1.
 */
public class AlertDialogUtils {

    public static void showAlert(Context context, String title, String msg, String cancel, String[] buttons,
                                 AlertView.Style style, OnItemClickListener listener) {
        // The second button array argument is always null.
        new AlertView(title, msg, cancel, buttons, null, context, style, listener).show();
    }
}
