/*
 * Drives the tutorial activity under Robolectric through one flow. It checks that there are six
 * pages and a row of six dots, and that changing the page recolors the dots. It checks that back
 * steps through the pages without closing the screen. It checks that accept records the tutorial
 * as shown, opens the product list with its back extra set to false, and finishes the tutorial.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milero.elea.saludFemenina.activities.ProductsActivity;
import com.milero.elea.saludFemenina.activities.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void pagesDotsBackAndAcceptOpeningTheProductListWithoutBack() {
        SaludFem app = (SaludFem) RuntimeEnvironment.getApplication();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewTutorial);
        LinearLayout dots = tutorial.findViewById(R.id.image_count);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.imgView).getVisibility());

        pager.setCurrentItem(2);
        int highlight = tutorial.getResources().getColor(R.color.my_blister_section);
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 2 ? highlight : Color.GRAY, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
        // From page 2, two presses reach page 0. The third press, already on page 0, must still
        // leave the activity open.
        tutorial.onBackPressed();
        tutorial.onBackPressed();
        tutorial.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(tutorial.isFinishing());

        tutorial.findViewById(R.id.btnAccept).performClick();
        assertTrue(app.getSettings().hasTutorialBeenShown());
        // Robolectric records the intent passed to startActivity, so the test can inspect it
        // without the product list being launched.
        Intent products = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), products.getComponent().getClassName());
        // The default is true, so this fails if the extra is missing. The intent must carry false
        // explicitly.
        assertFalse(products.getBooleanExtra(ProductsActivity.PRODUCTS_EXTRA_BACK, true));
        assertTrue(tutorial.isFinishing());
    }
}
