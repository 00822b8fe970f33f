/*
 * Holds one page of recharge order history: the total page count and the orders on that page. Each
 * order is a MyOrderListBean with its id, order number, amount, numeric state, state text and
 * timestamps. Both classes only store and return values, with no checks or conversion.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 充值记录
 */
public class RechargeRecordEntity {

    /**
     * 总页数
     */
    private int page_num;

    /**
     * 充值订单列表
     */
    private List<MyOrderListBean> my_order_list;

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it change this
     * entity; it is null until set.
     */
    public List<MyOrderListBean> getMy_order_list() {
        return my_order_list;
    }

    public void setMy_order_list(List<MyOrderListBean> my_order_list) {
        this.my_order_list = my_order_list;
    }

    /**
     * 充值订单
     */
    public static class MyOrderListBean {

        /**
         * 订单id
         */
        private int id;

        /**
         * 创建时间（秒）
         */
        private String create_time;

        /**
         * 订单编号
         */
        private String orders_no;

        /**
         * 状态描述
         */
        private String status;

        /**
         * 充值金额
         */
        private String total_amount;

        /**
         * 订单状态，0未支付
         */
        private int orders_status;

        /**
         * 分组日期
         */
        private String time_format;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The seconds arrive as text, so parse the value and multiply by 1000 before using Java's
         * millisecond time APIs; for example "1500000000" becomes 1500000000000L.
         */
        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getOrders_no() {
            return orders_no;
        }

        public void setOrders_no(String orders_no) {
            this.orders_no = orders_no;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * The amount is text, so AppUtils.formatMoney can round it to two decimals: "100" shows as
         * "100.00" and "12.345" as "12.35".
         */
        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        /**
         * Branch on this number in code; status beside it is only the text shown to the user.
         */
        public int getOrders_status() {
            return orders_status;
        }

        public void setOrders_status(int orders_status) {
            this.orders_status = orders_status;
        }

        public String getTime_format() {
            return time_format;
        }

        public void setTime_format(String time_format) {
            this.time_format = time_format;
        }
    }
}
