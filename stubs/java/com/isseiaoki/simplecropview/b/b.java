// A small replacement of the crop-view library's crop callback, written from the app's calls.
package com.isseiaoki.simplecropview.b;

import android.graphics.Bitmap;

public interface b {

    /** The cropped image. */
    void a(Bitmap cropped);

    /** Cropping failed. */
    void a();
}
