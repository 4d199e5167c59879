/*
 * Checks the Spanish relative-day wording of getTimeSinceDate for a null date, a future date and
 * past dates.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;

import com.milero.elea.saludFemenina.utils.DateHelpers;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateHelpersTest {

    private static final long HOUR = 60 * 60 * 1000L;

    private static String hoursAgo(long hours) {
        return DateHelpers.getTimeSinceDate(new Date(System.currentTimeMillis() - hours * HOUR));
    }

    @Test
    public void timeSinceDate() {
        assertEquals("", DateHelpers.getTimeSinceDate(null));
        assertEquals("hoy", hoursAgo(0));
        // Five hours ahead and 23 hours back both give hoy, so elapsed whole days decide the word,
        // not calendar days; 73 hours gives three days.
        assertEquals("hoy", hoursAgo(-5));
        assertEquals("hoy", hoursAgo(23));
        assertEquals("ayer", hoursAgo(25));
        assertEquals("3 días atrás", hoursAgo(3 * 24 + 1));
    }
}
