/*
 * Holds one room amenity's name and whether the room has it; enable starts as false. It is
 * Serializable with a fixed serialVersionUID, so an instance can be serialized as a whole.
 */
package com.galrono.mango_client.entity;

import java.io.Serializable;

/**
 * 房间配套标签
 */
public class TagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 配套名称
     */
    private String name;

    /**
     * 是否具备
     */
    private boolean enable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
