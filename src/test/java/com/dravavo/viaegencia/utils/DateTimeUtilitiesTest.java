/*
 * Pins down DateTimeUtilities' parsing of the server's compact and ISO 8601 strings, and the
 * display formats the screens use, all in GMT. Expected values are built as absolute instants, so
 * the tests do not depend on the JVM's time zone.
 */
package com.dravavo.viaegencia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.time.Instant;
import java.util.Date;

/** The server's dates and times as the app reads them, and as its screens show them. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilitiesTest {

    private static Date at(String iso) {
        // Instant.parse accepts only UTC strings ending in Z, which fixes each expected instant
        // exactly.
        return Date.from(Instant.parse(iso));
    }

    @Test
    public void serverDatesAreReadAsGmt() throws Exception {
        final DateTimeUtilities u = DateTimeUtilities.getInstance();
        assertEquals(at("2026-12-26T00:00:00Z"), u.parseWSDate("261226"));
        // The time comes first, then a space, then the same date form that parseWSDate reads.
        assertEquals(at("2026-12-26T07:05:00Z"), u.parseWSDateTime("0705 261226"));
        try {
            // A colon in the time does not fit the pattern and raises ParseException.
            u.parseWSDateTime("07:05 261226");
            fail();
        } catch (ParseException expected) {
            // the segment holding it is left out
        }
        // Without an offset, the string is read as UTC.
        assertEquals(at("2026-12-26T07:05:00Z"), DateTimeUtilities.parseIso8601("2026-12-26T07:05:00"));
        assertEquals(at("2026-12-26T07:05:00Z"), DateTimeUtilities.parseIso8601("2026-12-26T07:05:00Z"));
        // The fraction of a second is dropped, so this equals the whole-second instant.
        assertEquals(at("2026-12-26T07:05:00Z"), DateTimeUtilities.parseIso8601("2026-12-26T07:05:00.250Z"));
        assertEquals(at("2026-12-26T07:05:00Z"), DateTimeUtilities.parseIso8601("2026-12-26T07:05:00.250"));
        // An explicit offset is applied: 07:05 at +02:00 is 05:05 UTC.
        assertEquals(at("2026-12-26T05:05:00Z"), DateTimeUtilities.parseIso8601("2026-12-26T07:05:00+02:00"));
        // Empty or unmatched text gives null instead of throwing.
        assertNull(DateTimeUtilities.parseIso8601(""));
        assertNull(DateTimeUtilities.parseIso8601("26.12.2026 07:05"));
        // Writes the form without a zone or fraction, matching the first string parseIso8601
        // accepts.
        assertEquals("2026-12-26T07:05:00", DateTimeUtilities.convertIso8601(at("2026-12-26T07:05:00Z")));
    }

    @Test
    public void screensShowGmtWallTimeWithTheAppsNames() {
        final DateTimeUtilities u = DateTimeUtilities.getInstance();
        final Date saturday = at("2026-12-26T07:05:00Z");
        assertEquals("07:05", u.formatDisplayTime(saturday));
        assertEquals("26.12.2026", u.formatDisplayDate(saturday));
        assertEquals("26.12.2026, 07:05", u.formatDisplayFullDate(saturday));
        assertEquals("Sat 26.12.2026", u.formatSegmentDetailsDisplayDate(saturday));
        assertEquals("Saturday 26.12.2026", u.formatSegmentGroupDisplayDate(saturday));
        // 23:59 GMT is still the 27th, which shows the formatting does not shift into a local
        // zone.
        assertEquals("Sunday 27.12.2026", u.formatSegmentGroupDisplayDate(at("2026-12-27T23:59:00Z")));
        // The month index is zero-based, so 11 is December and 12 is out of range, giving null.
        assertEquals("DEC", u.getShortUppercaseMonthName(11));
        assertNull(u.getShortUppercaseMonthName(12));
    }
}
