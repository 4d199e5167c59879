/*
 * Checks under Robolectric how the app's reminders manager marks pills of product 1 as taken and
 * decides when the blister is finished. Each test writes the selected product and a used-pills
 * bitmask into the app's settings, calls the manager, then reads the mask back. Each set bit marks
 * a used pill.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milero.elea.saludFemenina.utils.RemindersManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Product 1 of products.json: a blister of 21 pills. */
@RunWith(RobolectricTestRunner.class)
public class RemindersManagerTest {

    /**
     * Bits 0 to 20 are set, so all 21 pills of the blister are used.
     */
    private static final long FULL_21 = (1L << 21) - 1;

    private final SaludFem app = (SaludFem) RuntimeEnvironment.getApplication();
    private final AppSettings settings = app.getSettings();
    private final RemindersManager reminders = app.getRemindersManager();

    @Test
    public void nextPillTakenIsTheLowestFreeOne() {
        settings.saveSelectedProductId(1);
        settings.saveUsedPillsMask(0b1011);

        // Bits 0, 1 and 3 are set, so the lowest clear bit is 2, and setting it gives 0b1111.
        assertTrue(reminders.setNextPillAsTaken());
        assertEquals(0b1111, settings.getUsedPillsMask());
    }

    @Test
    public void aFullBlisterOrNoProductTakesNone() {
        // Robolectric builds a fresh application for each test, so no product is selected here and
        // the mask starts at 0.
        assertFalse("sin producto", reminders.setNextPillAsTaken());
        assertEquals(0, settings.getUsedPillsMask());

        settings.saveSelectedProductId(1);
        settings.saveUsedPillsMask(FULL_21);
        assertFalse("blister lleno", reminders.setNextPillAsTaken());
        assertEquals(FULL_21, settings.getUsedPillsMask());
    }

    @Test
    public void blisterFinishedWithAndWithoutAProduct() {
        assertTrue("sin producto", reminders.isBlisterFinished());

        settings.saveSelectedProductId(1);
        assertFalse(reminders.isBlisterFinished());
        // Clears bit 20, the 21st pill, so only the last pill of the blister is still unused.
        settings.saveUsedPillsMask(FULL_21 & ~(1L << 20));
        assertFalse("falta la última", reminders.isBlisterFinished());
        settings.saveUsedPillsMask(FULL_21);
        assertTrue(reminders.isBlisterFinished());
    }
}
