// A small replacement of the pull-to-refresh library's default check, written from the app's calls.
package com.galrono.mangoc.ptr_libs;

import android.view.View;
import android.widget.AbsListView;

public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * True when the content is scrolled to its top, so a downward pull belongs to the header.
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        if (content == null) {
            return true;
        }
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !content.canScrollVertically(-1);
    }
}
