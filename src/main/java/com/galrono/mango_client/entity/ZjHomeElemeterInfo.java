/*
 * Holds one electric meter reading: the serial number, the current amount and unit price as text,
 * and a power status code.
 */
package com.galrono.mango_client.entity;

/**
 * 智能电表
 */
public class ZjHomeElemeterInfo {
	
	/**
	 * 智能电表序列号
	 */
	private String electric_serial_no;

	/**
	 * 当前电量
	 */
	private String current_electricity;

	/**
	 * 单位价格
	 */
	private String unit_price;
	
	/**
	 * 电表电源状态
	 */
	private int electric_status;

	public String getElectric_serial_no() {
		return electric_serial_no;
	}

	public void setElectric_serial_no(String electric_serial_no) {
		this.electric_serial_no = electric_serial_no;
	}

	/**
	 * current_electricity and unit_price are Strings, so both must be parsed before they are
	 * multiplied. For example, "12.5" and "0.6" give 7.5.
	 */
	public String getCurrent_electricity() {
		return current_electricity;
	}

	public void setCurrent_electricity(String current_electricity) {
		this.current_electricity = current_electricity;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	/**
	 * electric_status is 0 until set, which looks the same as a delivered 0.
	 */
	public int getElectric_status() {
		return electric_status;
	}

	public void setElectric_status(int electric_status) {
		this.electric_status = electric_status;
	}
	
}
