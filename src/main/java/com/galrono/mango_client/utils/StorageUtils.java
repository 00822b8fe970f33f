/*
 * Reports whether external storage is mounted for reading and writing; a read-only mount returns
 * false.
 */
package com.galrono.mango_client.utils;

import android.os.Environment;

/**
 * 功能：存储状态
 */
public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
