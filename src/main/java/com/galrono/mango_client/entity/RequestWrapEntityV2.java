/*
 * Carries a server reply as an error number, an error message and a data part typed directly as
 * DataWrapEntity. Because err_no is an int it reads 0 when never set, while data stays null.
 */
package com.galrono.mango_client.entity;

/**
 * 请求返回结果，data直接解析为DataWrapEntity
 */
public class RequestWrapEntityV2 {
    /**
     * 错误代号
     */
    private int err_no;
    /**
     * 错误描述
     */
    private String err_msg;
    /**
     * 数据内容
     */
    private DataWrapEntity data;

    public int getErr_no() {
        return err_no;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public DataWrapEntity getData() {
        return data;
    }

    public void setData(DataWrapEntity data) {
        this.data = data;
    }
}
