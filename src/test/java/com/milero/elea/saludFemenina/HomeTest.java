/*
 * Checks what the application loads at boot and how HomeActivity routes to the tutorial and to
 * each section. The first test runs SaludFem.onCreate a second time over the boot Robolectric
 * already did, so its counts show that loading does not duplicate rows. The second test checks the
 * tutorial gating and then, button by button, the screen each click starts.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.milero.elea.saludFemenina.activities.ConfigTakeActivity;
import com.milero.elea.saludFemenina.activities.FaqActivity;
import com.milero.elea.saludFemenina.activities.HomeActivity;
import com.milero.elea.saludFemenina.activities.MyBlisterActivity;
import com.milero.elea.saludFemenina.activities.MyCalendarActivity;
import com.milero.elea.saludFemenina.activities.NotesListActivity;
import com.milero.elea.saludFemenina.activities.ProductsActivity;
import com.milero.elea.saludFemenina.activities.TutorialActivity;
import com.milero.elea.saludFemenina.model.Database;
import com.milero.elea.saludFemenina.model.PillLocation;
import com.milero.elea.saludFemenina.model.Product;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final SaludFem app = (SaludFem) RuntimeEnvironment.getApplication();

    @Test
    public void bootLoadsProductsWithTheirPillPlacesAndTheFaqOnce() {
        // Robolectric has already created the application and called onCreate; this second call is
        // what the counts below guard against doubling.
        app.onCreate();

        Database db = app.getDatabase();
        List<Product> products = db.getAllProducts();
        assertEquals(3, products.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, products.get(i).productId);
        }
        // Product 3 has 21 stored pill places, the first at 75,50, while product 1 has none.
        List<PillLocation> places = db.getPillsLocationForProduct(3);
        assertEquals(21, places.size());
        assertEquals(75, places.get(0).x);
        assertEquals(50, places.get(0).y);
        assertTrue(db.getPillsLocationForProduct(1).isEmpty());
        assertEquals(8, db.getFaqCount());
        // Of the 8 FAQ items, 3 have an empty parent and form the top level.
        assertEquals(3, db.getAllFaqItemsForParent("").size());
    }

    @Test
    public void homeOpensTheTutorialUntilItHasBeenShownThenEachButtonItsScreen() {
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(TutorialActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Once the flag is saved, a new home screen starts nothing by itself.
        app.getSettings().saveTutorialHasBeenShown(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
        int[] buttons = {R.id.btnMyBlister, R.id.btnConfigTake, R.id.btnMyCalendar, R.id.btnNotes, R.id.btnFaq, R.id.btnProducts};
        Class<?>[] screens = {MyBlisterActivity.class, ConfigTakeActivity.class, MyCalendarActivity.class,
                NotesListActivity.class, FaqActivity.class, ProductsActivity.class};
        Intent started = null;
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each click is read back right away, so every button is matched with its own started
            // screen, in order.
            started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // started now holds the ProductsActivity Intent from the last button. The default of false
        // passed here means the assertion passes only if the extra was really set.
        assertTrue(started.getBooleanExtra(ProductsActivity.PRODUCTS_EXTRA_BACK, false));
        assertFalse(home.isFinishing());
    }
}
