// A small replacement of the crop-view library's load callback, written from the app's calls.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    /** The image is loaded and shown. */
    void onSuccess();

    /** Loading failed. */
    void onError();
}
