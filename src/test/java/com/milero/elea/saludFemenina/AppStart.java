/*
 * Boots the app from its launch intent, follows each activity that the current one starts during
 * setup, and records the screens it reaches. First it inserts one calendar through
 * CalendarProvider, registered under the calendar authority, so screens that read the device
 * calendars find one. For each screen it prints the visible, non-empty texts and writes a PNG. The
 * run must stop after HomeActivity and TutorialActivity, so the tutorial must start nothing
 * itself.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: boots the app as a phone would, with the device's calendar stand-in holding one
 * calendar, opens the launcher and every activity it starts at once, and for each screen prints
 * its visible texts and writes target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal");
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> opened = new ArrayList<>();
        // getNextStartedActivity returns null once a screen starts nothing, which ends the loop.
        // Each step builds the started class with the exact Intent that was used, so its extras
        // reach the new screen.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            opened.add(type.getSimpleName());
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + type.getSimpleName() + ": " + texts(root, new ArrayList<String>()));
            screenshot(root, opened.size() + "-" + type.getSimpleName());
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("[HomeActivity, TutorialActivity]", opened.toString());
    }

    /**
     * Walks the tree depth-first and skips any view that is not VISIBLE, together with its
     * children. It keeps a text only when the text is non-empty and some part of its view lies on
     * screen.
     */
    private static List<String> texts(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static void screenshot(View root, String name) throws Exception {
        // Real drawing needs the NATIVE graphics mode set on the class. The bitmap takes the decor
        // view's current width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Files go to target/screens, named with the screen's 1-based position in the run, for
        // example 2-TutorialActivity.png.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
