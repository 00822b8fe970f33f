/*
 * Lists the two pay types; their constant names are sent as pay_type.
 */
package com.galrono.mango_client.pay.utils;

/**
 * 支付常量
 */
public class UcfConstant {

    /**
     * 支付方式: 微信, 支付宝
     */
    public enum PayType {
        WX, ALIPAY
    }
}
