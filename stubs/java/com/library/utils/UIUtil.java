/*
 * Small replacement of the maker's utility library (com.library.*), written from the app's calls.
 */
package com.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UIUtil {

    /**
     * Nothing of this library that the app calls needs setting up.
     */
    public static void initUIUtil(Context context) {
    }

    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
