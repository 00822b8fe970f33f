/*
 * Carries one page of viewing appointments: the total page count and the booking rows. Each
 * MyBookingBean links a booking id to a community id and a room id, with their names and an image.
 * It also holds the viewing time in seconds, a status code, and the rent range as two Strings.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 我的预约
 */
public class MyYuyueEntity {

    /**
     * 总页数
     */
    private int page_num;

    /**
     * 预约列表
     */
    private List<MyBookingBean> my_booking;

    /**
     * The total page count, not the current page.
     */
    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    /**
     * Returns the stored list itself. It is null until set.
     */
    public List<MyBookingBean> getMy_booking() {
        return my_booking;
    }

    public void setMy_booking(List<MyBookingBean> my_booking) {
        this.my_booking = my_booking;
    }

    /**
     * 预约
     */
    public static class MyBookingBean {

        /**
         * 预约id
         */
        private int booking_id;

        /**
         * 公寓id
         */
        private int community_id;

        /**
         * 房间id
         */
        private int product_id;

        /**
         * 公寓名称
         */
        private String community_name;

        /**
         * 房间名称
         */
        private String product_name;

        /**
         * 图片
         */
        private String image;

        /**
         * 看房时间（秒）
         */
        private String look_time;

        /**
         * 状态，1未看房，2已看房，3已签约，4已取消
         */
        private int is_look;

        /**
         * 最小租金
         */
        private String price_min;

        /**
         * 最大租金
         */
        private String price_max;

        public int getBooking_id() {
            return booking_id;
        }

        public void setBooking_id(int booking_id) {
            this.booking_id = booking_id;
        }

        public int getCommunity_id() {
            return community_id;
        }

        public void setCommunity_id(int community_id) {
            this.community_id = community_id;
        }

        /**
         * The room's id. community_id is its community's id, and both are 0 when absent.
         */
        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public void setCommunity_name(String community_name) {
            this.community_name = community_name;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Seconds as a String. Parse to long and multiply by 1000 for a millisecond time.
         */
        public String getLook_time() {
            return look_time;
        }

        public void setLook_time(String look_time) {
            this.look_time = look_time;
        }

        /**
         * Codes are 1 not viewed, 2 viewed, 3 signed and 4 cancelled. The int default of 0, or any
         * other value, matches none of them, so a switch on it needs a default branch.
         */
        public int getIs_look() {
            return is_look;
        }

        public void setIs_look(int is_look) {
            this.is_look = is_look;
        }

        /**
         * Minimum and maximum are Strings. To show a range, join them, so "1500" and "2000" become
         * "1500-2000". Parse them before comparing, since as text "900" sorts after "1500".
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
    }
}
