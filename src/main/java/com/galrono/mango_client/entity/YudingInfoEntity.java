/*
 * Wraps the detail of one booking in a single MyBookingBean holding the signing date, address,
 * apartment, building, unit and house number, the managing admin's name, the amount and a remark.
 * The outer class holds only that one object, which is null until set. The inner class stores
 * every value as text.
 */
package com.galrono.mango_client.entity;

/**
 * 预订详情
 */
public class YudingInfoEntity {

    /**
     * 预订信息
     */
    private MyBookingBean my_booking;

    public MyBookingBean getMy_booking() {
        return my_booking;
    }

    public void setMy_booking(MyBookingBean my_booking) {
        this.my_booking = my_booking;
    }

    /**
     * 预订信息
     */
    public static class MyBookingBean {

        /**
         * 签约日期
         */
        private String sign_date;

        /**
         * 地址
         */
        private String address;

        /**
         * 公寓名称
         */
        private String community_name;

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
         * 管家
         */
        private String admin_name;

        /**
         * 金额
         */
        private String amount;

        /**
         * 备注
         */
        private String remark;

        /**
         * The signing date is plain text and no format is fixed here, so it is shown or parsed as
         * received.
         */
        public String getSign_date() {
            return sign_date;
        }

        public void setSign_date(String sign_date) {
            this.sign_date = sign_date;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public void setCommunity_name(String community_name) {
            this.community_name = community_name;
        }

        /**
         * Building, unit and house number are separate texts; a full room label has to join them.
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

        public String getAdmin_name() {
            return admin_name;
        }

        public void setAdmin_name(String admin_name) {
            this.admin_name = admin_name;
        }

        /**
         * Unlike the float amount in YudingEntity, this amount is text, so it can go straight to
         * AppUtils.formatMoney. For example, "1500" becomes "1500.00", and non-numeric text comes
         * back unchanged.
         */
        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
