/*
 * Walks the product picker twice, once from the tutorial path and once from home. Preset settings
 * decide which row shows its check. A tap saves the new product, clears the used-pill mask, moves
 * the check and opens the intake setup for a result, and a RESULT_OK answer from that setup closes
 * the picker. The back button is hidden when the launching intent carries the back extra set to
 * false.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milero.elea.saludFemenina.activities.ConfigTakeActivity;
import com.milero.elea.saludFemenina.activities.ProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Test
    public void choosingAProductSavesItMovesTheCheckAndOpensTheIntakeSetup() {
        SaludFem app = (SaludFem) RuntimeEnvironment.getApplication();
        // Product 1 is preselected with a nonzero mask, so the tap below must both change the id
        // and reset the mask to 0.
        app.getSettings().saveSelectedProductId(1);
        app.getSettings().saveUsedPillsMask(5);
        Intent fromTutorial = new Intent(app, ProductsActivity.class).putExtra(ProductsActivity.PRODUCTS_EXTRA_BACK, false);
        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class, fromTutorial).setup().get();
        assertEquals(View.GONE, products.findViewById(R.id.btnBack).getVisibility());
        ListView list = products.findViewById(R.id.lstProducts);
        assertEquals(3, list.getChildCount());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imgLogo)).getDrawable());
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.imgLogo)).getDrawable());
        assertEquals("Anticonceptivo oral 28", ((TextView) list.getChildAt(1).findViewById(R.id.txtName)).getText().toString());
        // Row 0 carries the check because product 1 is saved; tapping row 1 then saves product 2.
        assertChecked(list, 0);

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(2, app.getSettings().getSelectedProductId());
        assertEquals(0, app.getSettings().getUsedPillsMask());
        // The check moves only after queued main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertChecked(list, 1);
        ShadowActivity.IntentForResult setup = shadowOf(products).getNextStartedActivityForResult();
        assertEquals(ConfigTakeActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertEquals(ConfigTakeActivity.REQUEST_CODE_CONFIG_TAKE_RESULT, setup.requestCode);
        // Answering the setup with RESULT_OK is expected to finish the picker as well.
        shadowOf(products).receiveResult(setup.intent, Activity.RESULT_OK, null);
        assertTrue(products.isFinishing());

        // Without the back extra the button is expected to be visible.
        ProductsActivity fromHome = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        assertEquals(View.VISIBLE, fromHome.findViewById(R.id.btnBack).getVisibility());
    }

    /**
     * Only the row at index checked shows its mark; every other row's mark must be GONE.
     */
    private static void assertChecked(ListView list, int checked) {
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == checked ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.txtChecked).getVisibility());
        }
    }
}
