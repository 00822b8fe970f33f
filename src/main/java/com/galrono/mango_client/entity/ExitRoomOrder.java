/*
 * Collects a move-out settlement. It holds a contact number, the move-out time in seconds, the
 * contract dates, a move-out deadline, a settlement method and a total. It also holds the room's
 * location, split into address, community, building, unit and room number. Finally it has a list
 * of FeeInfo line items. sub_amount_total and each item's amount are separate Strings, and nothing
 * here recomputes or checks that the items add up to the total.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 退房清单
 */
public class ExitRoomOrder {

    /**
     * 管家电话
     */
    private String contact_telephone;

    /**
     * 退房时间（秒）
     */
    private String check_time;

    /**
     * 合同开始日期
     */
    private String start_date;

    /**
     * 合同结束日期
     */
    private String end_date;

    /**
     * 搬离期限
     */
    private String end_house_date;

    /**
     * 结算方式
     */
    private String pay_type;

    /**
     * 合计金额
     */
    private String sub_amount_total;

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
     * 费用明细
     */
    private List<FeeInfo> sub_order_list;

    public String getContact_telephone() {
        return contact_telephone;
    }

    public void setContact_telephone(String contact_telephone) {
        this.contact_telephone = contact_telephone;
    }

    /**
     * Seconds as a String. Parse to long and multiply by 1000 for milliseconds; for example, "120"
     * becomes 120000.
     */
    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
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

    /**
     * The deadline for moving out, kept as text separate from the contract's end_date.
     */
    public String getEnd_house_date() {
        return end_house_date;
    }

    public void setEnd_house_date(String end_house_date) {
        this.end_house_date = end_house_date;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * The total is a String. To check it against the line items, parse each with BigDecimal. "0.1"
     * plus "0.2" gives exactly 0.3 that way, but not as doubles.
     */
    public String getSub_amount_total() {
        return sub_amount_total;
    }

    public void setSub_amount_total(String sub_amount_total) {
        this.sub_amount_total = sub_amount_total;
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
     * Building, unit and room number come as separate Strings. Join them in that order to form one
     * room label, and expect any of them to be null when absent.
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

    /**
     * Returns the stored list itself, not a copy. It is null until set, so check before iterating.
     */
    public List<FeeInfo> getSub_order_list() {
        return sub_order_list;
    }

    public void setSub_order_list(List<FeeInfo> sub_order_list) {
        this.sub_order_list = sub_order_list;
    }
}
