/*
 * Checks AppSettings through the application's instance. It covers the values before anything is
 * saved, that saved values read back, and that choosing a different product clears the used-pills
 * mask. Robolectric gives each test a fresh application, so the defaults hold at the start of each
 * test.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final AppSettings settings = ((SaludFem) RuntimeEnvironment.getApplication()).getSettings();

    @Test
    public void defaultsUntilSaved() {
        assertEquals(-1, settings.getSelectedProductId());
        assertNull(settings.getSelectedTakePillDate());
        assertTrue(settings.getPillReminderValue());

        settings.savePillReminderValue(false);
        assertFalse(settings.getPillReminderValue());

        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MARCH, 15, 21, 30, 0);
        settings.saveSelectedTakePillDate(start);
        // The saved Calendar comes back as a Date, so the two are compared by their milliseconds.
        assertEquals(start.getTimeInMillis(), settings.getSelectedTakePillDate().getTime());
    }

    @Test
    public void choosingAProductResetsTheUsedPills() {
        settings.saveSelectedProductId(1);
        settings.saveUsedPillsMask(0b111);

        // Changing from product 1 to product 2 drops bits 0 to 2, which were set just before,
        // leaving 0.
        settings.saveSelectedProductId(2);

        assertEquals(2, settings.getSelectedProductId());
        assertEquals(0, settings.getUsedPillsMask());
    }
}
