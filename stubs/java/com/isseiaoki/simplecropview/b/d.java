// A small replacement of the crop-view library's save callback, written from the app's calls.
package com.isseiaoki.simplecropview.b;

import android.net.Uri;

public interface d {

    /** The cropped image was written to this Uri. */
    void a(Uri saved);

    /** Saving failed. */
    void a();
}
