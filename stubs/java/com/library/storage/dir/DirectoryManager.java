/*
 * Small replacement of the maker's storage library (com.library.*), written from the app's calls:
 * creates the directories a DirectoryContext configures and hands them out by type.
 */
package com.library.storage.dir;

import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DirectoryManager {

    private static DirectoryManager instance;

    private final Map<DirType, File> dirs = new EnumMap<>(DirType.class);

    private DirectoryManager(DirectoryContext context) {
        add(context.initDirectories());
    }

    public static void init(DirectoryContext context) {
        instance = new DirectoryManager(context);
    }

    /**
     * null until init has run.
     */
    public static DirectoryManager getInstance() {
        return instance;
    }

    private void add(List<Directory> directories) {
        for (Directory directory : directories) {
            dirs.put(directory.getType(), directory.getFile());
            add(directory.getChildren());
        }
    }

    public void createAll() {
        for (File dir : dirs.values()) {
            dir.mkdirs();
        }
    }

    /**
     * The directory of this type, or null when none is configured.
     */
    public File getDir(DirType type) {
        return dirs.get(type);
    }
}
