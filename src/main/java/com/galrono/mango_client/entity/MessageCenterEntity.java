/*
 * Carries one page of the message center: the total page count, the messages on this page, and the
 * list of message types. Each MessageListBean has an id, a type name, a creation time in seconds,
 * content and a read flag. Each MessageTypeBean has a type id, where 0 stands for all, a name and
 * a local selection flag. Only the selection flag is local state; the rest is received data.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterEntity {

    /**
     * 总页数
     */
    private int page_num;

    /**
     * 消息列表
     */
    private List<MessageListBean> message_list;

    /**
     * 消息类型列表
     */
    private List<MessageTypeBean> message_type;

    /**
     * The total number of pages, not the current page. Compare the page just loaded against it to
     * know whether more remain.
     */
    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    /**
     * Returns the stored list itself. It is null until set, so check before appending its items to
     * a shown list.
     */
    public List<MessageListBean> getMessage_list() {
        return message_list;
    }

    public void setMessage_list(List<MessageListBean> message_list) {
        this.message_list = message_list;
    }

    public List<MessageTypeBean> getMessage_type() {
        return message_type;
    }

    public void setMessage_type(List<MessageTypeBean> message_type) {
        this.message_type = message_type;
    }

    /**
     * 消息
     */
    public static class MessageListBean {

        /**
         * 消息id
         */
        private int message_id;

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

        /**
         * 状态，0未读，1已读
         */
        private int status;

        public int getMessage_id() {
            return message_id;
        }

        public void setMessage_id(int message_id) {
            this.message_id = message_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        /**
         * Seconds held as a String. Parse to long and multiply by 1000 for a millisecond time.
         */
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

        /**
         * 0 is unread and 1 is read. An unset int is 0, so a message with no status reads as
         * unread.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * 消息类型
     */
    public static class MessageTypeBean {

        /**
         * 类型id，0为全部
         */
        private int type_id;

        /**
         * 类型名称
         */
        private String type_name;

        /**
         * 是否选中
         */
        private boolean isSelect;

        /**
         * 0 means all types, so a filter set to 0 should not restrict messages by type.
         */
        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        /**
         * Local selection flag, false until setIsSelect(true) is called.
         */
        public boolean getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
