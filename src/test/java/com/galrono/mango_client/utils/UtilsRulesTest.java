package com.galrono.mango_client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules no job's test reaches through a screen: a missing or broken timestamp, and the name
 * check's length and its dotted names.
 */
public class UtilsRulesTest {

    @Test
    public void aMissingOrBrokenTimestampShowsNothingAndSendsZero() {
        assertEquals("", DateUtils.formatSecondsTimestamp(null, "yyyy-MM-dd"));
        assertEquals(0, DateUtils.parseTimestamp("", "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void aNameNeedsTwoChineseCharactersAndMayJoinItsPartsWithADot() {
        assertFalse(PhoneValidator.isChineseName("张"));
        assertTrue(PhoneValidator.isChineseName("阿依·买买提"));
    }
}
