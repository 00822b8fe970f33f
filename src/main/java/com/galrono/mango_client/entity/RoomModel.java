/*
 * Keeps one room option's name and returns it as the picker's display text.
 */
package com.galrono.mango_client.entity;

/**
 * 房型选择项
 */
public class RoomModel {

    /**
     * 房间名称
     */
    private String name;

    public RoomModel(int id, String name) {
        this.name = name;
    }

    public String getPickerViewText() {
        return name;
    }
}
