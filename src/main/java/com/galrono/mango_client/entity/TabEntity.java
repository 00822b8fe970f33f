/*
 * Supplies one tab to the flyco tab layout through CustomTabEntity: a title and two int icons, one
 * for the selected state and one for the unselected state. All three are set only in the
 * constructor and have no setters.
 */
package com.galrono.mango_client.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 标签页
 */
public class TabEntity implements CustomTabEntity {

    /**
     * 标题
     */
    private String title;

    /**
     * 选中图标
     */
    private int selectedIcon;

    /**
     * 未选中图标
     */
    private int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
