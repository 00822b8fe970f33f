/*
 * Small replacement of the maker's utility library (com.library.*), written from the app's calls.
 */
package com.library.utils;

import android.content.Context;

public class SystemDevice {

    /**
     * The app reads no device information from this library, so there is nothing to set up.
     */
    public static void initDevice(Context context) {
    }
}
