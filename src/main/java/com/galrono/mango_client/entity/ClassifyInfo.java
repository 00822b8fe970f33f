/*
 * Serves as one shared option record for pickers of rooms, payment categories, payment durations
 * and repair categories. Each use fills only the fields it needs and leaves the rest at their
 * defaults: 0, 0f, false or null. getPickerViewText supplies the shown label from name, and times
 * nests further ClassifyInfo options, giving a two-level choice such as a category followed by its
 * allowed durations.
 */
package com.galrono.mango_client.entity;

import java.util.ArrayList;

/**
 * 选择项：房间、缴费类别、缴费时长、维修类别共用
 */
public class ClassifyInfo {

    /**
     * 名称（选择器显示的文字，房间的名称在用户的房间中唯一）
     */
    private String name;

    /**
     * 房间id
     */
    private int house_id;

    /**
     * 房间号
     */
    private String house_no;

    /**
     * 公寓名称
     */
    private String community_name;

    /**
     * 类别id
     */
    private int type_id;

    /**
     * 单价（元/月）
     */
    private float price;

    /**
     * 缴费时长（月）
     */
    private int month;

    /**
     * 可选缴费时长
     */
    private ArrayList<ClassifyInfo> times;

    /**
     * 是否已选（本地状态）
     */
    private boolean select;

    /**
     * Returns name unchanged, so the picker label and getName always agree. A null name gives a
     * null label.
     */
    public String getPickerViewText() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHouse_id() {
        return house_id;
    }

    public void setHouse_id(int house_id) {
        this.house_id = house_id;
    }

    public String getHouse_no() {
        return house_no;
    }

    public void setHouse_no(String house_no) {
        this.house_no = house_no;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    /**
     * Unlike the String prices in the other entities, this is a float in yuan per month. A total
     * such as price 1500.5 times month 3 gives 4501.5, but float rounding can show in longer sums.
     */
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public ArrayList<ClassifyInfo> getTimes() {
        return times;
    }

    /**
     * Stores the caller's list itself, not a copy. Its entries are ClassifyInfo objects whose
     * month field carries the duration.
     */
    public void setTimes(ArrayList<ClassifyInfo> times) {
        this.times = times;
    }

    /**
     * Local selection flag, false until setSelect(true) is called.
     */
    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
