// A small replacement of the crop-view library's crop callback, written from the app's calls.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    /** The cropped image. */
    void onSuccess(Bitmap cropped);

    /** Cropping failed. */
    void onError();
}
