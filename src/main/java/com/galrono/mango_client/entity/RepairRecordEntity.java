/*
 * Holds one page of repair requests: the total page count and a list of ApplyListBean entries.
 * Each entry gives the request id, order number, numeric state, creation time, the room concerned
 * (building, unit, house number), the repair type and an image. Every member is a plain get/set
 * pair that stores and returns values unchanged.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 维修记录
 */
public class RepairRecordEntity {

    /**
     * 总页数
     */
    private int page_num;

    /**
     * 维修记录列表
     */
    private List<ApplyListBean> apply_list;

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until a list is set.
     */
    public List<ApplyListBean> getApply_list() {
        return apply_list;
    }

    public void setApply_list(List<ApplyListBean> apply_list) {
        this.apply_list = apply_list;
    }

    /**
     * 维修记录
     */
    public static class ApplyListBean {

        /**
         * 维修单id
         */
        private int apply_id;

        /**
         * 订单编号
         */
        private String orders_no;

        /**
         * 维修状态
         */
        private int log_type_id;

        /**
         * 创建时间（秒）
         */
        private String create_time;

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
         * 维修类型
         */
        private String type_name;

        /**
         * 图片
         */
        private String image;

        public int getApply_id() {
            return apply_id;
        }

        public void setApply_id(int apply_id) {
            this.apply_id = apply_id;
        }

        public String getOrders_no() {
            return orders_no;
        }

        public void setOrders_no(String orders_no) {
            this.orders_no = orders_no;
        }

        /**
         * The repair state comes only as this int code; unlike a recharge order, the entry has no
         * text field describing the state.
         */
        public int getLog_type_id() {
            return log_type_id;
        }

        public void setLog_type_id(int log_type_id) {
            this.log_type_id = log_type_id;
        }

        /**
         * The seconds come as text; parse the value and multiply by 1000 for millisecond APIs, so
         * "1500000000" becomes 1500000000000L.
         */
        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Building, unit and house number are kept as three separate texts, so any full room label
         * has to join them itself.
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

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
