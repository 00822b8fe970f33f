// A small replacement of the pull-to-refresh library's handler type, written from the app's calls.
package com.galrono.mangoc.ptr_libs;

import android.view.View;

/**
 * Decides whether a pull may start a refresh, and starts the refresh work.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
