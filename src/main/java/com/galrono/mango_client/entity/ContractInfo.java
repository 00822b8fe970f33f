/*
 * Carries one lease contract for display: its id, a numeric status with a text description of it,
 * contract number, date range, monthly rent, room description, cover image, address and a flag for
 * a check-out list. Only two integer codes are given meanings by the field comments: status 0 is
 * awaiting signing, and is_check_out 1 means a check-out list exists. Other values are not
 * described here.
 */
package com.galrono.mango_client.entity;

/**
 * 合同
 */
public class ContractInfo {

    /**
     * 合同id
     */
    private int id;

    /**
     * 合同状态，0为待签约
     */
    private int status;

    /**
     * 状态描述
     */
    private String status_name;

    /**
     * 合同编号
     */
    private String contract_no;

    /**
     * 开始日期
     */
    private String start_date;

    /**
     * 结束日期
     */
    private String end_date;

    /**
     * 月租金
     */
    private String rent;

    /**
     * 房间信息
     */
    private String house_info;

    /**
     * 封面图
     */
    private String image;

    /**
     * 地址
     */
    private String address;

    /**
     * 是否有退房清单，1为有
     */
    private int is_check_out;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Branch on this int rather than on status_name. Only 0, awaiting signing, has a stated
     * meaning, and status_name is text meant for display.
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

    public String getContract_no() {
        return contract_no;
    }

    public void setContract_no(String contract_no) {
        this.contract_no = contract_no;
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
     * Rent is a String, unlike ClassifyInfo.price, so parse it before doing any arithmetic.
     */
    public String getRent() {
        return rent;
    }

    public void setRent(String rent) {
        this.rent = rent;
    }

    public String getHouse_info() {
        return house_info;
    }

    public void setHouse_info(String house_info) {
        this.house_info = house_info;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 1 means a check-out list exists. An unset int stays 0, which reads as no list.
     */
    public int getIs_check_out() {
        return is_check_out;
    }

    public void setIs_check_out(int is_check_out) {
        this.is_check_out = is_check_out;
    }
}
