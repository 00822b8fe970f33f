/*
 * Small replacement of the maker's utility library (com.library.*), written from the app's calls.
 */
package com.library.utils;

import android.content.Context;

import java.io.File;

public class CommonUtil {

    /**
     * The app's own storage root, writable without a storage permission: its external files
     * folder, or its internal files folder when no external storage is there.
     */
    public static String getBasePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
