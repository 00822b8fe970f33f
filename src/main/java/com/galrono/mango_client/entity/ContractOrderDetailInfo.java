/*
 * Holds one payment record of an order as a plain bean: order number, pay time, billing period,
 * amount, and a status code with its display text. Every field starts with a preset value, so a
 * fresh instance reads as a complete record until the setters replace those values.
 */
package com.galrono.mango_client.entity;

public class ContractOrderDetailInfo{
	
	
    /**
	 * 订单编号	
	 */

	private String order_no = "64578958";
	
	/**
	 * 付款时间
	 */
	private String pay_time = "2016-12-30";
 
	/**
	 * 账单周期
	 */
	private String payment_period = "2016-10-01至2016-12-21";
	
	/**
	 * 支付金额
	 */
	private String rent_money = "1990";
	
	/**
	 * 款项状态
	 */
	private int pay_status = 0;
	
	/**
	 * 款项状态描述
	 */
	private String pay_status_format = "未付款";

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getPayment_period() {
		return payment_period;
	}

	public void setPayment_period(String payment_period) {
		this.payment_period = payment_period;
	}

	/**
	 * rent_money is a String, so it must be parsed before any arithmetic on the amount.
	 */
	public String getRent_money() {
		return rent_money;
	}

	public void setRent_money(String rent_money) {
		this.rent_money = rent_money;
	}

	public int getPay_status() {
		return pay_status;
	}

	/**
	 * pay_status and pay_status_format are set independently, and nothing here keeps the text in
	 * step with the code.
	 */
	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public String getPay_status_format() {
		return pay_status_format;
	}

	public void setPay_status_format(String pay_status_format) {
		this.pay_status_format = pay_status_format;
	}
	

}
