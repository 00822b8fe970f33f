/*
 * Small replacement of the maker's storage library (com.library.*), written from the app's calls:
 * the app's directory layout under a base path.
 */
package com.library.storage.dir;

import java.io.File;
import java.util.List;

public abstract class DirectoryContext {

    private final String basePath;

    public DirectoryContext(String basePath) {
        this.basePath = basePath;
    }

    /**
     * The top-level directories, each with its children; read once by DirectoryManager.init.
     */
    protected abstract List<Directory> initDirectories();

    /**
     * Adds the top-level directory basePath/name to list.
     */
    protected Directory AddChild(List<Directory> list, DirType type, String name) {
        Directory directory = new Directory(type, new File(basePath, name));
        list.add(directory);
        return directory;
    }
}
