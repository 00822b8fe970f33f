// A small replacement of the tab-layout library's tab entry type, written from the app's calls.
package com.flyco.tablayout.listener;

/**
 * One tab: its title and its icons (resource ids; 0 means no icon).
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
