package com.galrono.mango_client.entity;

/**
 * 返回码
 */
public class ResponseCode {

    /**
     * token不存在
     */
    public static int TOKEN_UNEXIST = 1106;
    
    /**
     * token过期
     */
    public static int TOKEN_OVERDUE = 1107;
    
    /**
     * 未登录
     */
    public static int NO_LOGIN = 1001;
    
    /**
     * 手机号码错误
     */
    public static int PHONE_ERROR = 1005;
    
    /**
     * 密码错误
     */
    public static int PWD_ERROR = 1006;

}
