/*
 * Holds a lock's dynamic password, its power status and the time of its last data update.
 */
package com.galrono.mango_client.entity;

/**
 * 智能锁
 */
public class ZjHomeLockInfo {
	
	/**
	 * 动态密码
	 */
	private String lock_pwd;

	/**
	 * 锁电源状态
	 */
	private int lock_status = -1;
	
	/**
	 * 数据更新时间
	 */
	private String end_time;

	public String getLock_pwd() {
		return lock_pwd;
	}

	public void setLock_pwd(String lock_pwd) {
		this.lock_pwd = lock_pwd;
	}

	/**
	 * lock_status starts at -1 instead of the int default 0, so an instance never given a status
	 * can be told apart from one that received 0.
	 */
	public int getLock_status() {
		return lock_status;
	}

	public void setLock_status(int lock_status) {
		this.lock_status = lock_status;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

}
