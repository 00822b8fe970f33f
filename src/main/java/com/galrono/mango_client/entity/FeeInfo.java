/*
 * Holds one fee line: a type label, an amount, and the start and end dates of the period it
 * covers, all as Strings. ExitRoomOrder lists these, and OrderDetailEntity.SubOrderListBean
 * extends this class without adding anything.
 */
package com.galrono.mango_client.entity;

/**
 * 费用明细
 */
public class FeeInfo {

    /**
     * 费用类型
     */
    private String sub_type;

    /**
     * 费用金额
     */
    private String sub_total_amount;

    /**
     * 开始日期
     */
    private String start_date;

    /**
     * 结束日期
     */
    private String end_date;

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    /**
     * The amount is text. Parse it with BigDecimal before summing, to avoid double rounding.
     */
    public String getSub_total_amount() {
        return sub_total_amount;
    }

    public void setSub_total_amount(String sub_total_amount) {
        this.sub_total_amount = sub_total_amount;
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
}
