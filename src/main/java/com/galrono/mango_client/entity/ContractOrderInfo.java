/*
 * Represents one payment order under a contract: id and order number, payment time, billing
 * period, amount paid, and status both as display text and as an int code where 0 is unpaid.
 */
package com.galrono.mango_client.entity;

/**
 * 合同订单
 */
public class ContractOrderInfo {

    /**
     * 订单id
     */
    private int id;

    /**
     * 订单编号
     */
    private String orders_no;

    /**
     * 付款时间（秒）
     */
    private String record_time;

    /**
     * 账单开始日期
     */
    private String start_date;

    /**
     * 账单结束日期
     */
    private String end_date;

    /**
     * 支付金额
     */
    private String total_amount;

    /**
     * 款项状态描述
     */
    private String status;

    /**
     * 款项状态，0为未付款
     */
    private int status_type;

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
     * Seconds held as a String. Parse to long and multiply by 1000 for a millisecond time; for
     * example, "60" becomes 60000.
     */
    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    /**
     * Here status is the text and status_type the code, the reverse of ContractInfo, where status
     * is the int.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 0 means unpaid. An unset value is also 0, so a missing code reads as unpaid.
     */
    public int getStatus_type() {
        return status_type;
    }

    public void setStatus_type(int status_type) {
        this.status_type = status_type;
    }
}
