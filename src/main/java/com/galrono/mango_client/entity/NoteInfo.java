/*
 * Describes one to-do item. It holds its text and a type code, where 0 is contract, 1 is order and
 * 2 is verification. It also holds extra data as a JSON string that callers parse themselves, and
 * a status where 0 means not shown.
 */
package com.galrono.mango_client.entity;

/**
 * 待办事项
 */
public class NoteInfo {

    /**
     * 描述
     */
    private String desc;

    /**
     * 类型，0合同，1订单，2认证
     */
    private int type;

    /**
     * 附加信息（json）
     */
    private String info;

    /**
     * 状态，0为不显示
     */
    private int status;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * A value outside 0 to 2 matches none of the listed types, so branches on it need a fallback.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * 0 means not shown. An unset int is also 0, so an item with no status stays hidden.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
