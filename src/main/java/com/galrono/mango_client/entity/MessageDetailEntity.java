/*
 * Holds one message's full view: its type name, creation time in seconds as a String, and content.
 * These are the same three fields as MessageCenterEntity.MessageListBean, without the id and read
 * status.
 */
package com.galrono.mango_client.entity;

/**
 * 消息详情
 */
public class MessageDetailEntity {

    /**
     * 消息类型
     */
    private String type_name;

    /**
     * 创建时间（秒）
     */
    private String create_time;

    /**
     * 消息内容
     */
    private String content;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
