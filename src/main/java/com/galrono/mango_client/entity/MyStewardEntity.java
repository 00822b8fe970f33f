/*
 * Holds the user's steward details: a brief introduction, a contact telephone and an avatar image
 * link, each a String with a plain getter and setter and no checks.
 */
package com.galrono.mango_client.entity;

/**
 * 我的管家
 */
public class MyStewardEntity {

    /**
     * 管家简介
     */
    private String brief_introduction;

    /**
     * 联系电话
     */
    private String contact_telephone;

    /**
     * 管家头像
     */
    private String image_url;

    public String getBrief_introduction() {
        return brief_introduction;
    }

    public void setBrief_introduction(String brief_introduction) {
        this.brief_introduction = brief_introduction;
    }

    public String getContact_telephone() {
        return contact_telephone;
    }

    public void setContact_telephone(String contact_telephone) {
        this.contact_telephone = contact_telephone;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
