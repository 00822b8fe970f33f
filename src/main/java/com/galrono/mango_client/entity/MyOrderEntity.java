/*
 * Carries one page of the user's orders: the total page count and the order rows. Each
 * MyOrderListBean has an id and order number, total amount, a numeric status plus its display
 * text, and a creation time in seconds. It also has an order type as text, the building, unit and
 * room number, and an image. Numbers that need arithmetic, such as the amount and the time, arrive
 * as Strings and must be parsed.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 我的订单
 */
public class MyOrderEntity {

    /**
     * 总页数
     */
    private int page_num;

    /**
     * 订单列表
     */
    private List<MyOrderListBean> my_order_list;

    /**
     * The total page count, used to tell whether another page can be requested.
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
    public List<MyOrderListBean> getMy_order_list() {
        return my_order_list;
    }

    public void setMy_order_list(List<MyOrderListBean> my_order_list) {
        this.my_order_list = my_order_list;
    }

    /**
     * 订单
     */
    public static class MyOrderListBean {

        /**
         * 订单id
         */
        private int id;

        /**
         * 订单编号
         */
        private String orders_no;

        /**
         * 总金额
         */
        private String total_amount;

        /**
         * 订单状态
         */
        private int orders_status;

        /**
         * 状态描述
         */
        private String status;

        /**
         * 创建时间（秒）
         */
        private String create_time;

        /**
         * 订单类型
         */
        private String type;

        /**
         * 楼号
         */
        private String building_name;

        /**
         * 单元
         */
        private String unit_name;

        /**
         * 房间号
         */
        private String house_no;

        /**
         * 图片
         */
        private String image;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrders_no() {
            return orders_no;
        }

        public void setOrders_no(String orders_no) {
            this.orders_no = orders_no;
        }

        /**
         * The amount is a String. Parse it with BigDecimal for sums, so "0.1" plus "0.2" stays
         * exactly 0.3.
         */
        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        /**
         * orders_status is the int code and status is its text. In OrderDetailEntity.OrderInfoBean
         * the int is named status instead.
         */
        public int getOrders_status() {
            return orders_status;
        }

        public void setOrders_status(int orders_status) {
            this.orders_status = orders_status;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Seconds as a String. Parse to long and multiply by 1000 for milliseconds; for example,
         * "30" becomes 30000.
         */
        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * The order type is a String, unlike the int type_id codes in other entities.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Building, unit and room number are separate Strings. Join them in that order to form one
         * room label.
         */
        public String getBuilding_name() {
            return building_name;
        }

        public void setBuilding_name(String building_name) {
            this.building_name = building_name;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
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
    }
}
