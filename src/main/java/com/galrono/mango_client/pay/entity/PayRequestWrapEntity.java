package com.galrono.mango_client.pay.entity;

import com.galrono.mango_client.entity.RequestWrapEntity;

/**
 * 支付请求返回
 *
 * err_no 0 means the order is paid; data holds orders_no, pay_status (0 unpaid, 1 paid), pay_type
 * and amount.
 */
public class PayRequestWrapEntity extends RequestWrapEntity {
}
