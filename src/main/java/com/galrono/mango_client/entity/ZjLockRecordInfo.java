/*
 * One class serves both authorization records and unlock records. An authorization fills the user
 * name, start and end time, status code and text, and the waiting flag, while an unlock record
 * uses time. All fields are plain stored values.
 */
package com.galrono.mango_client.entity;

/**
 * 授权记录/开锁记录
 */
public class ZjLockRecordInfo {

    /**
     * 记录id
     */
    private int id;

    /**
     * 用户名
     */
    private String user_name;

    /**
     * 授权开始时间（秒）
     */
    private String start_time;

    /**
     * 授权结束时间（秒）
     */
    private String end_time;

    /**
     * 授权状态，2生效，5冻结
     */
    private int status;

    /**
     * 状态描述
     */
    private String status_name;

    /**
     * 是否处理中，1为处理中
     */
    private int waiting_status;

    /**
     * 开锁时间（毫秒）
     */
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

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

    public int getWaiting_status() {
        return waiting_status;
    }

    public void setWaiting_status(int waiting_status) {
        this.waiting_status = waiting_status;
    }

    /**
     * This time is in milliseconds, while start_time and end_time are in seconds, so the same
     * instant reads "1500000000000" here and "1500000000" there.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
