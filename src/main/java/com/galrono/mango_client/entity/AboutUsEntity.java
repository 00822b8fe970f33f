/*
 * Holds the about-us content: an image link, a short introduction and a version string. Each is a
 * String with a plain getter and setter and no checks.
 */
package com.galrono.mango_client.entity;

/**
 * 关于我们
 */
public class AboutUsEntity {

    /**
     * 图片
     */
    private String image_url;

    /**
     * 简介
     */
    private String brief_introduction;

    /**
     * 版本
     */
    private String version;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBrief_introduction() {
        return brief_introduction;
    }

    public void setBrief_introduction(String brief_introduction) {
        this.brief_introduction = brief_introduction;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The version is kept as text, so compare versions by parsing their parts rather than by
     * string order.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
