/*
 * Declares the app's storage layout: one root directory, named by ConfigUtils, with ten typed
 * subdirectories beneath it. DirectoryContext takes the base path in its constructor and gets the
 * tree from initDirectories. MangoApplication hands an instance to DirectoryManager and then
 * creates all of the directories.
 */
package com.galrono.mango_client;

import com.library.storage.dir.DirType;
import com.library.storage.dir.Directory;
import com.library.storage.dir.DirectoryContext;
import com.galrono.mango_client.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：Directory manager base
 */

public class AppDirectoryContext extends DirectoryContext {
    public AppDirectoryContext(String basePath) {
        super(basePath);
    }

    @Override
    protected List<Directory> initDirectories() {
        //存储文件夹配置
        ArrayList<Directory> lists = new ArrayList<>();

        // The subdirectories below attach to the Directory that AddChild returns. The list itself
        // is returned as it stands after that call.
        Directory rootDir = AddChild(lists, DirType.RESURCE, ConfigUtils.getDirectoryName());

        rootDir.addChild(DirType.LOG, "log");
        rootDir.addChild(DirType.HTTP, "http");
        rootDir.addChild(DirType.SCREENSHOT, "screenshot");
        rootDir.addChild(DirType.DEX, "dex");
        rootDir.addChild(DirType.RES, "res");
        rootDir.addChild(DirType.DOWNLOAD, "download");
        rootDir.addChild(DirType.USER, "user");
        rootDir.addChild(DirType.CACHE, "cache");
        rootDir.addChild(DirType.DATA, "data");
        rootDir.addChild(DirType.IMAGE, "image");

        return lists;
    }
}
