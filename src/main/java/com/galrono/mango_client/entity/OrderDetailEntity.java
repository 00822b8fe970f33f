/*
 * Carries an order's detail in two parts. The first is an OrderInfoBean with the order's amount,
 * status, creation time, location, type, steward name and phone, and image. The second is a list
 * of SubOrderListBean fee lines. SubOrderListBean adds nothing to FeeInfo, so each line has the
 * same type, amount and date range fields and can be passed wherever a FeeInfo is expected.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailEntity {

    /**
     * 订单信息
     */
    private OrderInfoBean order_info;

    /**
     * 费用明细
     */
    private List<SubOrderListBean> sub_order_list;

    /**
     * The order part is null until set, so check it before reading its fields.
     */
    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    /**
     * A List<SubOrderListBean> is not a List<FeeInfo> in Java generics. To hand it to code taking
     * fee lines, declare that parameter as List<? extends FeeInfo> or copy the items.
     */
    public List<SubOrderListBean> getSub_order_list() {
        return sub_order_list;
    }

    public void setSub_order_list(List<SubOrderListBean> sub_order_list) {
        this.sub_order_list = sub_order_list;
    }

    /**
     * 订单信息
     */
    public static class OrderInfoBean {

        /**
         * 总金额
         */
        private String total_amount;

        /**
         * 订单状态
         */
        private int status;

        /**
         * 创建时间（秒）
         */
        private String create_time;

        /**
         * 公寓名称
         */
        private String community_name;

        /**
         * 管家电话
         */
        private String telephone;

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
         * 订单类型
         */
        private String type;

        /**
         * 管家姓名
         */
        private String real_name;

        /**
         * 图片
         */
        private String image;

        /**
         * The total is a String. Parse it with BigDecimal for any arithmetic.
         */
        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        /**
         * Here status is the int code, matching orders_status in MyOrderListBean rather than that
         * class's text status.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Seconds as a String. Parse to long and multiply by 1000 for milliseconds.
         */
        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public void setCommunity_name(String community_name) {
            this.community_name = community_name;
        }

        /**
         * The steward's phone number, paired with real_name, the steward's name.
         */
        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        /**
         * Building, unit and room number are separate Strings, joined in that order for one room
         * label.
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * 费用明细
     */
    public static class SubOrderListBean extends FeeInfo {
    }
}
