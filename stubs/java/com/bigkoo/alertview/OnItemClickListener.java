// A small replacement of the alert-view library's click listener, written from the app's calls.
package com.bigkoo.alertview;

/**
 * position numbers the destructive entries and then the other entries from 0; the cancel
 * button reports -1.
 */
public interface OnItemClickListener {

    void onItemClick(Object alertView, int position);
}
