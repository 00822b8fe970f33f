/*
 * Small replacement of the maker's storage library (com.library.*), written from the app's calls:
 * one configured directory and the directories under it.
 */
package com.library.storage.dir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Directory {

    private final DirType type;

    private final File file;

    private final List<Directory> children = new ArrayList<>();

    Directory(DirType type, File file) {
        this.type = type;
        this.file = file;
    }

    /**
     * Adds the directory {@code name} under this one.
     */
    public Directory addChild(DirType type, String name) {
        Directory child = new Directory(type, new File(file, name));
        children.add(child);
        return child;
    }

    DirType getType() {
        return type;
    }

    File getFile() {
        return file;
    }

    List<Directory> getChildren() {
        return children;
    }
}
