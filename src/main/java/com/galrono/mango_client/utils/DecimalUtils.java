/*
 * Parses numeric text as a double and reformats it with the caller's pattern, e.g. "3.14159" with
 * "0.00" gives "3.14".
 */
package com.galrono.mango_client.utils;

import java.text.DecimalFormat;

/**
 * 功能：数字格式化
 */
public class DecimalUtils {

    /**
     * Formats a numeric text with a DecimalFormat pattern; a text that is not a number is returned
     * as it is ("" for null).
     */
    public static String formatDecimal(String number, String pattern) {
        if (number == null) {
            return "";
        }
        try {
            // Only NumberFormatException is caught, so an invalid pattern still throws; the
            // fallback returns the input untrimmed.
            return new DecimalFormat(pattern).format(Double.parseDouble(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
