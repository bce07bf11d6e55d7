/*
 * Checks DigitFormatter's duration, size and date text, including the edges where the unit or form
 * changes.
 */
package com.valteren.videoplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

import util.DigitFormatter;

public class DigitFormatterTest {

    @Test
    public void formatsDurationSizeAndDate() {
        // Milliseconds are cut, not rounded, so 7999 gives 7 seconds.
        assertEquals("00:07", DigitFormatter.formatDuration("7999"));
        assertEquals("59:59", DigitFormatter.formatDuration("3599000"));
        // 3600000 ms is exactly one hour, the first value shown in h:mm:ss form.
        assertEquals("1:00:00", DigitFormatter.formatDuration("3600000"));
        assertEquals("12:02:05", DigitFormatter.formatDuration("43325000"));

        // 1023 stays a whole number of bytes, while 5 << 30 is exactly 5 GB.
        assertEquals("1023 B", DigitFormatter.formatSize(1023));
        assertEquals("1.5 KB", DigitFormatter.formatSize(1536));
        assertEquals("5.0 GB", DigitFormatter.formatSize(5L << 30));

        // formatDate uses the default time zone, so each case sets one, and the finally block
        // restores the original for other tests.
        TimeZone saved = TimeZone.getDefault();
        try {
            // 31 Dec 2024 12:00 UTC: the day is local, and its year is not the week's (2025).
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("31/12/2024", DigitFormatter.formatDate(1735646400000L));
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // Noon UTC on 31 December plus 12 hours is 09:00 on 1 January in Tokyo.
            assertEquals("01/01/2025", DigitFormatter.formatDate(1735646400000L + 12 * 3600_000L));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
