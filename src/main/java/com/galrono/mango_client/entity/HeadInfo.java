/*
 * Describes one banner slide: its image address, its title and a jump address. It is Serializable
 * so it can travel inside HomePageInfo and RoomInfo, which are Serializable too.
 */
package com.galrono.mango_client.entity;

import java.io.Serializable;

/**
 * 轮播图
 */
public class HeadInfo implements Serializable {
    /**
     * Fixed, so serialized instances stay readable after edits that keep the fields compatible.
     */
    private static final long serialVersionUID = 1L;

    private String banner_image_url;

    private String banner_title;

    private String banner_jump_url;

    public String getBanner_image_url() {
        return banner_image_url;
    }

    public void setBanner_image_url(String banner_image_url) {
        this.banner_image_url = banner_image_url;
    }

    public String getBanner_title() {
        return banner_title;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }

    public String getBanner_jump_url() {
        return banner_jump_url;
    }

    public void setBanner_jump_url(String banner_jump_url) {
        this.banner_jump_url = banner_jump_url;
    }
}
