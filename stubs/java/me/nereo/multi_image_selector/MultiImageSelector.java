// A small replacement of the multi-image-selector library's entry point, written from the app's
// calls: it collects the options and starts MultiImageSelectorActivity, which returns the chosen
// file paths as the string list extra "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {
    private boolean showCamera = true;
    private int count = 9;
    private boolean multi;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** Whether the first cell takes a new photo. */
    public MultiImageSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** The most images that can be chosen in multi mode. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** Multi mode: several images may be chosen; otherwise the first tap returns. */
    public MultiImageSelector multi() {
        this.multi = true;
        return this;
    }

    /** The paths chosen before, shown as chosen. */
    public MultiImageSelector origin(ArrayList<String> origin) {
        this.origin = origin;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_COUNT, multi ? count : 1);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MULTI, multi);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_ORIGIN, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
