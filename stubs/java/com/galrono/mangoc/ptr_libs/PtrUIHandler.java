// A small replacement of the pull-to-refresh library's header-feedback type (the parameter of
// PtrFrameLayout.addPtrUIHandler), written from the app's calls.
package com.galrono.mangoc.ptr_libs;

/**
 * Told by PtrFrameLayout how far the header is pulled and when a refresh starts and ends.
 */
public interface PtrUIHandler {

    /** The header is closed again. */
    void onUIReset(PtrFrameLayout frame);

    /** The header is being pulled; pastRefreshLine is true once letting go would refresh. */
    void onUIPositionChange(PtrFrameLayout frame, boolean pastRefreshLine);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
