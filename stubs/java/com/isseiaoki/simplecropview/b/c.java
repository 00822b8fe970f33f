// A small replacement of the crop-view library's load callback, written from the app's calls.
package com.isseiaoki.simplecropview.b;

public interface c {

    /** The image is loaded and shown. */
    void b();

    /** Loading failed. */
    void a();
}
