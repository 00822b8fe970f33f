/*
 * Small replacement of the maker's storage library (com.library.*), written from the app's calls:
 * the kinds of app directories.
 */
package com.library.storage.dir;

public enum DirType {
    RESURCE, LOG, HTTP, SCREENSHOT, DEX, RES, DOWNLOAD, USER, CACHE, DATA, IMAGE
}
