/*
 * Checks mobile numbers, 18-digit ID card numbers and Chinese names against anchored regular
 * expressions, and always rejects null.
 */
package com.galrono.mango_client.utils;

import java.util.regex.Pattern;

/**
 * 功能：手机号、身份证号、姓名校验
 */
public class PhoneValidator {

    /**
     * 11位手机号
     *
     * Starts with 1, then a digit from 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 18位身份证号
     *
     * Area, birth date (19xx/20xx), sequence, then a check digit or X.
     */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");

    /**
     * 中文姓名
     *
     * Two or more Chinese characters; parts are joined by "·".
     */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");

    public static boolean isValidPhone(String phone) {
        // matches() needs the whole string to fit, so spaces, a +86 prefix or a twelfth digit
        // fail.
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidIdCardNumber(String idCardNumber) {
        return idCardNumber != null && ID_CARD.matcher(idCardNumber).matches();
    }

    public static boolean isChineseName(String name) {
        // The pattern alone would accept a single character, so the length test is what rejects
        // one-character names.
        return name != null && name.length() >= 2 && CHINESE_NAME.matcher(name).matches();
    }
}
