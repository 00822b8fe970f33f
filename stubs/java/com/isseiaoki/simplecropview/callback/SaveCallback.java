// A small replacement of the crop-view library's save callback, written from the app's calls.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {

    /** The cropped image was written to this Uri. */
    void onSuccess(Uri saved);

    /** Saving failed. */
    void onError();
}
