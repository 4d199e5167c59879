/*
 * Checks CalendarHelper's day bounds and its two ways of dropping duplicate CalendarEntry objects.
 * entry builds entries that differ only in id, event id and text. summary prints each entry as
 * content/entryId/eventId, so a whole list can be compared as one string.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.milero.elea.saludFemenina.model.CalendarEntry;
import com.milero.elea.saludFemenina.utils.CalendarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {

    private final CalendarHelper helper = new CalendarHelper();

    private static CalendarEntry entry(long id, long eventId, String text) {
        return new CalendarEntry(id, 0, 0, text, text, 1, eventId, "0");
    }

    private static String summary(List<CalendarEntry> list) {
        StringBuilder s = new StringBuilder();
        for (CalendarEntry e : list) {
            s.append(e.content).append('/').append(e.entryId).append('/').append(e.eventId).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void startAndEndOfDay() {
        // 13:45:30.250 must map to 00:00:00.000 and 23:59:59.999 of the same day. Clearing
        // expected first zeroes its milliseconds for the start-of-day value.
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.DECEMBER, 31, 13, 45, 30);
        c.set(Calendar.MILLISECOND, 250);

        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2024, Calendar.DECEMBER, 31, 0, 0, 0);
        assertEquals(expected.getTime(), helper.getStartOfDay(c.getTime()));
        expected.set(2024, Calendar.DECEMBER, 31, 23, 59, 59);
        expected.set(Calendar.MILLISECOND, 999);
        assertEquals(expected.getTime(), helper.getEndOfDay(c.getTime()));
    }

    @Test
    public void removeDuplicatesKeepsTheFirstOfEachContent() {
        List<CalendarEntry> list = new ArrayList<>(Arrays.asList(
                entry(1, 10, "Pastilla"), entry(2, 11, "Médico"), entry(3, 12, "Pastilla"),
                entry(4, 13, "Pastilla"), entry(5, 14, "Médico"), entry(6, 15, "Análisis")));

        // assertSame shows the list is pruned in place and returned. The surviving entries keep
        // their first position and their order.
        assertSame(list, helper.removeDuplicates(list));
        assertEquals("Pastilla/1/10 Médico/2/11 Análisis/6/15", summary(list));
    }

    @Test
    public void removeDuplicatesByEventIdKeepsOnePerEventWithTheEarlierIdSorted() {
        List<CalendarEntry> list = new ArrayList<>(Arrays.asList(
                entry(1, 5, "Pastilla"), entry(2, 7, "Médico"),
                entry(3, 5, "Pastilla"), entry(4, 5, "Pastilla"), entry(-1, 9, "Análisis")));

        // Event 5 appears three times and only entry 1, the lowest id, survives. The expected
        // string also fixes the output order, which here is both descending by event id and
        // alphabetical by content.
        List<CalendarEntry> result = helper.removeDuplicatesByEventID(list);
        assertEquals("Análisis/-1/9 Médico/2/7 Pastilla/1/5", summary(result));
    }
}
