/*
 * Models the detail of a repair request in three parts: the request itself, its log entries and
 * its fee lines. Each part is a static nested bean, so it can be created on its own without an
 * outer RepairDetailEntity instance. The outer class only holds references to these parts. Both
 * lists stay null, not empty, until set.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 报修详情
 */
public class RepairDetailEntity {

    /**
     * apply_details is a single object; apply_logs and repair_fee are lists that may hold any
     * number of entries.
     */
    private ApplyDetailsBean apply_details;
    private List<ApplyLogsBean> apply_logs;
    private List<RepairFeeBean> repair_fee;

    public ApplyDetailsBean getApply_details() {
        return apply_details;
    }

    public void setApply_details(ApplyDetailsBean apply_details) {
        this.apply_details = apply_details;
    }

    public List<ApplyLogsBean> getApply_logs() {
        return apply_logs;
    }

    public void setApply_logs(List<ApplyLogsBean> apply_logs) {
        this.apply_logs = apply_logs;
    }

    public List<RepairFeeBean> getRepair_fee() {
        return repair_fee;
    }

    public void setRepair_fee(List<RepairFeeBean> repair_fee) {
        this.repair_fee = repair_fee;
    }

    /**
     * Request detail: the handler's name, the location (community, building, unit, house number),
     * type, order number, phone, image, total amount, log type and visit time.
     */
    public static class ApplyDetailsBean {

        private String admin_name;
        private String building_name;
        private String community_name;
        /**
         * create_time is an int here but a String in ApplyLogsBean, so code that reads times from
         * both must handle each type separately.
         */
        private int create_time;
        private String house_no;
        /**
         * image holds one String, not a list, so a request carries at most one image reference
         * here.
         */
        private String image;
        private String log_type;
        /**
         * log_type_id carries a numeric code and log_type a text. They are set separately and
         * nothing here keeps them consistent.
         */
        private int log_type_id;
        private String orders_no;
        private String telephone;
        /**
         * total_amount is text, so it must be parsed before it is compared or added.
         */
        private String total_amount;
        private String type_name;
        private String unit_name;
        /**
         * 上门时间
         */
        private String look_time;


        public String getAdmin_name() {
            return admin_name;
        }

        public void setAdmin_name(String admin_name) {
            this.admin_name = admin_name;
        }

        public String getBuilding_name() {
            return building_name;
        }

        public void setBuilding_name(String building_name) {
            this.building_name = building_name;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public void setCommunity_name(String community_name) {
            this.community_name = community_name;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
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

        public String getLog_type() {
            return log_type;
        }

        public void setLog_type(String log_type) {
            this.log_type = log_type;
        }

        public int getLog_type_id() {
            return log_type_id;
        }

        public void setLog_type_id(int log_type_id) {
            this.log_type_id = log_type_id;
        }

        public String getOrders_no() {
            return orders_no;
        }

        public void setOrders_no(String orders_no) {
            this.orders_no = orders_no;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getLook_time() {
            return look_time;
        }

        public void setLook_time(String look_time) {
            this.look_time = look_time;
        }

    }

    /**
     * One log entry of the request: when it was written, its title and its log text, all kept as
     * Strings.
     */
    public static class ApplyLogsBean {

        private String create_time;
        private String title;
        private String trace_log;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTrace_log() {
            return trace_log;
        }

        public void setTrace_log(String trace_log) {
            this.trace_log = trace_log;
        }
    }

    /**
     * One fee line: the repair item's name and its price as text. To total the fees, each price
     * must be parsed first. For example, "30" and "45.5" give 75.5.
     */
    public static class RepairFeeBean {

        private String repair_name;
        private String price;

        public String getRepair_name() {
            return repair_name;
        }

        public void setRepair_name(String repair_name) {
            this.repair_name = repair_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
