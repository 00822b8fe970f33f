/*
 * Describes one apartment community: its id and names, cover image, address, rent range, contact
 * number, three text introductions, map coordinates and a list of banner entries. It implements
 * Serializable with a fixed serialVersionUID, so an instance can be put into a Bundle or Intent
 * extra and read back. Every object it holds at that moment, including each HeadInfo in
 * banner_data, must then be serializable too, or writing throws NotSerializableException.
 */
package com.galrono.mango_client.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公寓（社区）
 */
public class CommunityInfo implements Serializable {
    /**
     * A fixed version id. Changing it makes instances serialized under the old value unreadable by
     * the new class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 公寓id
     */
    private int id;

    /**
     * 公寓名称
     */
    private String name;

    /**
     * 公寓标语
     */
    private String associate_name;

    /**
     * 封面图
     */
    private String image;

    /**
     * 地址
     */
    private String address;

    /**
     * 最小租金
     */
    private String price_min;

    /**
     * 最大租金
     */
    private String price_max;

    /**
     * 联系电话
     */
    private String contact_telephone;

    /**
     * 公寓简介
     */
    private String intro;

    /**
     * 周边介绍
     */
    private String nearby_intro;

    /**
     * 交通介绍
     */
    private String traffic_intro;

    /**
     * 纬度
     */
    private String latitude;

    /**
     * 经度
     */
    private String longitude;

    /**
     * 轮播图
     */
    private List<HeadInfo> banner_data;

    /**
     * The only numeric field. Every other value, prices and coordinates included, is a String.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssociate_name() {
        return associate_name;
    }

    public void setAssociate_name(String associate_name) {
        this.associate_name = associate_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * price_min and price_max are Strings. To sort or compare rents, parse them first, since as
     * text "900" sorts after "1500".
     */
    public String getPrice_min() {
        return price_min;
    }

    public void setPrice_min(String price_min) {
        this.price_min = price_min;
    }

    public String getPrice_max() {
        return price_max;
    }

    public void setPrice_max(String price_max) {
        this.price_max = price_max;
    }

    /**
     * Held as text, so leading zeros and separators survive as given.
     */
    public String getContact_telephone() {
        return contact_telephone;
    }

    public void setContact_telephone(String contact_telephone) {
        this.contact_telephone = contact_telephone;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNearby_intro() {
        return nearby_intro;
    }

    public void setNearby_intro(String nearby_intro) {
        this.nearby_intro = nearby_intro;
    }

    public String getTraffic_intro() {
        return traffic_intro;
    }

    public void setTraffic_intro(String traffic_intro) {
        this.traffic_intro = traffic_intro;
    }

    /**
     * Latitude and longitude are Strings. Double.parseDouble turns them into numbers, and a null
     * value throws NullPointerException while an empty one throws NumberFormatException, so check
     * before parsing.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object. It is null
     * until set.
     */
    public List<HeadInfo> getBanner_data() {
        return banner_data;
    }

    public void setBanner_data(List<HeadInfo> banner_data) {
        this.banner_data = banner_data;
    }
}
