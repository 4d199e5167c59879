/*
 * Drives MyBlisterActivity for several products and checks what the blister shows, how taps toggle
 * pills in the used-pills mask, and that the state survives reopening the screen. Products 1 and 2
 * use the grid; product 3 places one button per stored pill location over an image; product -1
 * leaves the screen empty. Bit n of the mask marks pill n as taken, so pill 2 alone gives 4.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milero.elea.saludFemenina.activities.MyBlisterActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BlisterTest {

    private final SaludFem app = (SaludFem) RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new activity from the saved settings, which is how the tests check that
     * taken pills persist.
     */
    private MyBlisterActivity open() {
        ActivityController<MyBlisterActivity> controller = Robolectric.buildActivity(MyBlisterActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private static View pill(MyBlisterActivity blister, int position) {
        GridView grid = blister.findViewById(R.id.gridBlister);
        // Asks the adapter for a fresh row view rather than the one on screen, so its drawable
        // reflects the state at this moment.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static int drawn(View view) {
        // Returns the resource id the background was created from, which tells the pill states
        // apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void gridPillsToggleAndStayTakenAcrossVisits() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 2 is posted so the test can see that taking a pill cancels it.
        notifications.notify(2, new NotificationCompat.Builder(app).setSmallIcon(R.drawable.ic_launcher2).build());
        app.getSettings().saveSelectedProductId(2);
        MyBlisterActivity blister = open();
        assertEquals("Anticonceptivo oral 28", ((TextView) blister.findViewById(R.id.lblDescription)).getText().toString());
        assertEquals(View.GONE, blister.findViewById(R.id.imgLogo).getVisibility());
        assertEquals(28, ((GridView) blister.findViewById(R.id.gridBlister)).getAdapter().getCount());
        // These two positions sit on the change of colour: 20 is red and 21 is yellow.
        assertEquals(R.drawable.pill_red, drawn(pill(blister, 20)));
        assertEquals(R.drawable.pill_yellow, drawn(pill(blister, 21)));

        View third = pill(blister, 2);
        third.performClick();
        assertEquals(R.drawable.pill_used, drawn(third));
        // Only pill 2 is taken, and 1 << 2 is 4.
        assertEquals(4, app.getSettings().getUsedPillsMask());
        assertNull(shadowOf(notifications).getNotification(2));
        third.performClick();
        assertEquals(R.drawable.pill_red, drawn(third));
        assertEquals(0, app.getSettings().getUsedPillsMask());
        // A third tap leaves the pill taken, and the reopened screen must still draw it as used.
        third.performClick();

        assertEquals(R.drawable.pill_used, drawn(pill(open(), 2)));
    }

    @Test
    public void takingTheLastPillEmptiesTheBlisterHalfASecondLater() {
        app.getSettings().saveSelectedProductId(1);
        // (1 << 20) - 1 sets bits 0 to 19, so pills 0 to 19 count as taken and position 20 is the
        // last one to take.
        app.getSettings().saveUsedPillsMask((1 << 20) - 1);
        MyBlisterActivity blister = open();
        GridView grid = blister.findViewById(R.id.gridBlister);
        assertEquals(R.drawable.pill_used, drawn(grid.getChildAt(0)));

        pill(blister, 20).performClick();
        // The mask is cleared at once, but the grid redraws red only after the main looper has run
        // for 500 ms; this is checked through the grid's first on-screen child.
        assertEquals(0, app.getSettings().getUsedPillsMask());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.pill_red, drawn(grid.getChildAt(0)));
    }

    @Test
    public void headerShowsTheLogoAndDrugsOrNothingWithoutAProduct() {
        app.getSettings().saveSelectedProductId(1);
        MyBlisterActivity blister = open();
        assertNotNull(((ImageView) blister.findViewById(R.id.imgLogo)).getDrawable());
        assertEquals("Levonorgestrel 0,15 mg / Etinilestradiol 0,03 mg", ((TextView) blister.findViewById(R.id.lblDroga)).getText().toString());
        blister.findViewById(R.id.btnTitle).performClick();
        assertEquals("Mi blister", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // -1 means no product: the description is empty and the grid gets no adapter.
        app.getSettings().saveSelectedProductId(-1);
        MyBlisterActivity empty = open();
        assertEquals("", ((TextView) empty.findViewById(R.id.lblDescription)).getText().toString());
        assertNull(((GridView) empty.findViewById(R.id.gridBlister)).getAdapter());
    }

    private static List<Button> pillButtons(MyBlisterActivity blister) {
        RelativeLayout view = blister.findViewById(R.id.viewBlister);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof Button) {
                buttons.add((Button) view.getChildAt(i));
            }
        }
        return buttons;
    }

    @Test
    public void customBlisterHasOneScaledButtonPerPillPlace() {
        app.getSettings().saveSelectedProductId(3);
        MyBlisterActivity blister = open();
        List<Button> buttons = pillButtons(blister);
        assertEquals(21, buttons.size());
        assertNotNull(((ImageView) blister.findViewById(R.id.imgBlister)).getDrawable());
        // ratio scales by the image's shown height, and xOffset is the shift that centres a width
        // of 300 * ratio inside viewBlister.
        double ratio = blister.findViewById(R.id.imgBlister).getHeight() / 400.0;
        double xOffset = blister.findViewById(R.id.viewBlister).getWidth() / 2.0 - 300 * ratio / 2;
        RelativeLayout.LayoutParams last = (RelativeLayout.LayoutParams) buttons.get(20).getLayoutParams();
        // Each expected value is a ratio-scaled number truncated to int, as layout params are; the
        // left margin also adds xOffset.
        assertEquals((int) (40 * ratio), last.width);
        assertEquals((int) (225 * ratio - 20 * ratio + xOffset), last.leftMargin);
        assertEquals((int) (350 * ratio - 20 * ratio), last.topMargin);

        buttons.get(1).performClick();
        assertEquals(R.drawable.pill_used, drawn(buttons.get(1)));
        buttons.get(0).performClick();
        buttons.get(0).performClick();
        // Button 1 stays taken while button 0 is tapped on and off, which leaves only bit 1 set:
        // mask 2.
        assertEquals(2, app.getSettings().getUsedPillsMask());

        List<Button> again = pillButtons(open());
        assertEquals(R.drawable.pill_used, drawn(again.get(1)));
        // An untaken button on the image has a transparent background rather than a pill drawable.
        assertEquals(android.R.color.transparent, drawn(again.get(0)));
    }
}
