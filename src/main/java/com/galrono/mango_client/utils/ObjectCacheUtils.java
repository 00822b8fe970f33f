/*
 * Stores objects one per file, named by the key, in the directory DirectoryManager returns for
 * DirType.DATA, using Java object streams. Saving the same key again replaces the earlier file.
 * Both methods swallow every failure: a failed save leaves only a stack trace, and a failed load
 * gives null, the same as a key never saved.
 */
package com.galrono.mango_client.utils;

import com.library.storage.dir.DirType;
import com.library.storage.dir.DirectoryManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 功能：对象缓存。
 *
 * The cache is kept across restarts by Java serialisation in the data directory.
 */
public class ObjectCacheUtils {

    public static void saveObjectToCache(String key, Object object) {
        File file = cacheFile(key);
        if (file == null) {
            return;
        }
        try {
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws and the save is dropped in the catch.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * null when nothing is cached under key
     */
    public static Object loadObjectFromCache(String key) {
        File file = cacheFile(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // The caller must cast the result, and a cached class whose serialised form no
                // longer matches fails to read and gives null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File cacheFile(String key) {
        DirectoryManager directoryManager = DirectoryManager.getInstance();
        // A missing manager or directory makes both save and load do nothing rather than throw.
        File dir = directoryManager == null ? null : directoryManager.getDir(DirType.DATA);
        return dir == null ? null : new File(dir, key);
    }
}
