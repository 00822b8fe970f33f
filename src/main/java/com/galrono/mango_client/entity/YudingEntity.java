/*
 * Holds one page of the user's bookings: the total page count and a list of MyReserveListBean
 * entries. Each entry has the booking and apartment ids, the apartment name, a state code with its
 * text, the signing date, house number, image and amount. The classes only store and return
 * values; none of the documented meanings is checked here.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 我的预订
 */
public class YudingEntity {

    /**
     * 总页数
     */
    private int page_num;

    /**
     * 预订列表
     */
    private List<MyReserveListBean> my_reserve_list;

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this entity; it is
     * null until set.
     */
    public List<MyReserveListBean> getMy_reserve_list() {
        return my_reserve_list;
    }

    public void setMy_reserve_list(List<MyReserveListBean> my_reserve_list) {
        this.my_reserve_list = my_reserve_list;
    }

    /**
     * 预订
     */
    public static class MyReserveListBean {

        /**
         * 预订id
         */
        private int id;

        /**
         * 公寓id
         */
        private int community_id;

        /**
         * 状态，1已预订，0已失效
         */
        private int status;

        /**
         * 状态描述
         */
        private String status_name;

        /**
         * 签约日期
         */
        private String sign_date;

        /**
         * 公寓名称
         */
        private String community_name;

        /**
         * 房间号
         */
        private String house_no;

        /**
         * 图片
         */
        private String image;

        /**
         * 金额，-1表示无金额
         */
        private float amount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCommunity_id() {
            return community_id;
        }

        public void setCommunity_id(int community_id) {
            this.community_id = community_id;
        }

        /**
         * Test this int to tell a live booking from an expired one; status_name is only the text
         * shown for it.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public String getSign_date() {
            return sign_date;
        }

        public void setSign_date(String sign_date) {
            this.sign_date = sign_date;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public void setCommunity_name(String community_name) {
            this.community_name = community_name;
        }

        public String getHouse_no() {
            return house_no;
        }

        public void setHouse_no(String house_no) {
            this.house_no = house_no;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Check for -1 before showing the amount. String.valueOf(-1f) is "-1.0", and
         * AppUtils.formatMoney keeps the sign, so the screen would show "-1.00".
         */
        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }
    }
}
