package com.galrono.mango_client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * The rules the screens show or check with: the dates of the order, message, repair and lock lists
 * (the backend's second and millisecond timestamps), the booking time sent as seconds, and the phone,
 * ID card and name checks of login, register, booking, door grants and the certificate.
 */
public class UtilsRulesTest {

    @Test
    public void timestampsFormatAndParseInLocalTime() {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2023, Calendar.NOVEMBER, 15, 8, 5);
        String seconds = String.valueOf(time.getTimeInMillis() / 1000);

        assertEquals(time.getTimeInMillis() / 1000, DateUtils.parseTimestamp("2023-11-15 08:05", "yyyy-MM-dd HH:mm"));
        assertEquals("2023-11-15 08:05", DateUtils.formatSecondsTimestamp(seconds, "yyyy-MM-dd HH:mm"));
        assertEquals("11-15", DateUtils.formatSecondsTimestamp(seconds, "MM-dd"));
        assertEquals("星期三", DateUtils.getWeekdayName(seconds));
        assertEquals("2023-11-15 08:05",
                DateUtils.formatMillisTimestamp(String.valueOf(time.getTimeInMillis()), "yyyy-MM-dd HH:mm"));

        // A missing or broken value shows nothing and sends 0.
        assertEquals("", DateUtils.formatSecondsTimestamp(null, "yyyy-MM-dd"));
        assertEquals("", DateUtils.formatSecondsTimestamp("", "yyyy-MM-dd"));
        assertEquals("", DateUtils.formatMillisTimestamp("abc", "yyyy-MM-dd"));
        assertEquals(0, DateUtils.parseTimestamp("", "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void phoneIdCardAndNameChecks() {
        assertTrue(PhoneValidator.isValidPhone("13800000000"));
        assertTrue(PhoneValidator.isValidPhone("19912345678"));
        for (String phone : new String[]{null, "", "12800000000", "1380000000", "138000000001", "1380000000a",
                " 13800000000"}) {
            assertFalse(phone, PhoneValidator.isValidPhone(phone));
        }

        assertTrue(PhoneValidator.isValidIdCardNumber("11010519491231002X"));
        assertTrue(PhoneValidator.isValidIdCardNumber("440305200002290011"));
        assertFalse(PhoneValidator.isValidIdCardNumber("110105194913310021"));
        assertFalse(PhoneValidator.isValidIdCardNumber("11010519491231002"));

        assertTrue(PhoneValidator.isChineseName("张三"));
        assertTrue(PhoneValidator.isChineseName("阿依·买买提"));
        assertFalse(PhoneValidator.isChineseName("张"));
        assertFalse(PhoneValidator.isChineseName("Zhang San"));
    }
}
