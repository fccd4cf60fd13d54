/*
 * Checks that DateFactory.createDate builds dates at midnight with a zero-based month. The
 * five-argument form gives GMT midnight regardless of its last two arguments, and the Calendar
 * form uses that calendar's time zone.
 */
package com.intellij.strings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

class DateFactoryTest {
    @Test
    void createsDatesAtMidnight() {
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.set(2024, Calendar.FEBRUARY, 29);
        // Month 1 maps to Calendar.FEBRUARY; the trailing 7 and 42L leave the expected midnight
        // unchanged.
        assertEquals(gmt.getTime(), DateFactory.createDate(2024, 1, 29, 7, 42L));

        Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        Date date = DateFactory.createDate(2023, 11, 31, tokyo);
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        expected.clear();
        expected.set(2023, Calendar.DECEMBER, 31);
        assertEquals(expected.getTime(), date);
    }
}
