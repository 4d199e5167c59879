/*
 * Each test drives MyCalendarActivity and MyCalendarEntryActivity under Robolectric against a
 * calendar content provider registered in setUp. It then checks three places: the app database via
 * entriesToday(), the provider's Events and Reminders tables via eventTitle() and count(), and the
 * on-screen list via listed(). The framework never launches the entry editor here. Tests pop the
 * intent the calendar started, build the editor from it with open(), and accept() hands the
 * editor's result back to the calendar by hand. Tasks posted to the main looper only run on
 * idle(), so clicks that start screens or dialogs are followed by it.
 */
package com.milero.elea.saludFemenina;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.milero.elea.saludFemenina.activities.MyCalendarActivity;
import com.milero.elea.saludFemenina.activities.MyCalendarEntryActivity;
import com.milero.elea.saludFemenina.model.CalendarEntry;
import com.roomorama.caldroid.CaldroidFragment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The calendar screen driven as a user would: adding, editing and deleting an entry, which the
 * app keeps both in its own database and in the device's calendar, and refusing its permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCalendarTest {

    private Application app;
    /**
     * Only addEntry() sets this; the recreate test needs it to rebuild the same activity.
     */
    private ActivityController<MyCalendarActivity> controller;
    /**
     * The current calendar screen; accept() delivers results to whatever this holds, so it must be
     * reassigned after a recreate.
     */
    private MyCalendarActivity calendar;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the calendar provider under the platform's calendar authority, so the app's
        // inserts and the helper queries below all reach the same tables.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues personal = new ContentValues();
        personal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal");
        // Gives the provider a calendar to hold events; deviceEvent() files its events under
        // calendar id 1.
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, personal);
    }

    @Test
    public void addingSavesTheEntryInTheAppAndTheDeviceAndListsItOnce() {
        // Granted before the screen is built, so tapping add opens the editor directly instead of
        // asking for permissions as the refusal test does.
        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        calendar = Robolectric.buildActivity(MyCalendarActivity.class).setup().get();

        calendar.findViewById(R.id.btnAddEntry).performClick();
        idle();
        // Pops the editor intent that the add button started; its date extra is expected to equal
        // today's local midnight, the value today() builds.
        Intent started = shadowOf(calendar).getNextStartedActivityForResult().intent;
        assertEquals(MyCalendarEntryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(today().getTime(), started.getLongExtra("addCalendarExtraDateTime", -1));
        MyCalendarEntryActivity entry = open(started);
        // A new entry for today is expected to describe its interval as "hoy".
        assertEquals("hoy", ((TextView) entry.findViewById(R.id.lblInterval)).getText().toString());
        accept(started, entry, "Turno médico");

        List<CalendarEntry> saved = entriesToday();
        assertEquals(1, saved.size());
        assertEquals("Turno médico", saved.get(0).content);
        long eventId = saved.get(0).eventId;
        assertEquals("Turno médico", eventTitle(eventId));
        // Exactly one reminder row tied to the new event is expected.
        assertEquals(1, count(CalendarContract.Reminders.CONTENT_URI, "event_id = " + eventId));
        assertEquals(Arrays.asList("Turno médico"), listed());
    }

    @Test
    public void editingUpdatesTheEntryInPlaceAndTheDeviceEvent() {
        CalendarEntry added = addEntry("Turno médico");

        // Clicking the first row opens the editor for that entry read-only: text and date picker
        // stay disabled until btnEdit is tapped.
        shadowOf(list()).performItemClick(0);
        idle();
        Intent started = shadowOf(calendar).getNextStartedActivityForResult().intent;
        MyCalendarEntryActivity entry = open(started);
        EditText text = entry.findViewById(R.id.txtContent);
        assertEquals(entry.getString(R.string.edit_calendar_entry),
                ((TextView) entry.findViewById(R.id.txt_entrada)).getText().toString());
        assertEquals("Turno médico", text.getText().toString());
        assertFalse(text.isEnabled());
        assertFalse(entry.findViewById(R.id.datePicker1).isEnabled());

        entry.findViewById(R.id.btnEdit).performClick();
        assertTrue(text.isEnabled());
        assertTrue(entry.findViewById(R.id.datePicker1).isEnabled());
        accept(started, entry, "Turno dentista");

        List<CalendarEntry> saved = entriesToday();
        assertEquals(1, saved.size());
        // The same entry id and event id, plus a single row in the whole Events table, show that
        // the edit updated rows rather than inserting new ones.
        assertEquals(added.entryId, saved.get(0).entryId);
        assertEquals("Turno dentista", saved.get(0).content);
        assertEquals(added.eventId, saved.get(0).eventId);
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, null));
        assertEquals("Turno dentista", eventTitle(added.eventId));
        assertEquals(Arrays.asList("Turno dentista"), listed());
    }

    @Test
    public void anEditAcceptedAfterTheCalendarIsRecreatedIsSavedAndWeeksStillStartOnMonday() {
        CalendarEntry added = addEntry("Turno médico");
        shadowOf(list()).performItemClick(0);
        idle();
        Intent started = shadowOf(calendar).getNextStartedActivityForResult().intent;
        MyCalendarEntryActivity entry = open(started);
        entry.findViewById(R.id.btnEdit).performClick();

        // Rebuilds the calendar while the editor is still open; the result below reaches the new
        // instance, and the edit is still expected to be saved. The month fragment's arguments
        // must still ask for Monday as the first day.
        calendar = controller.recreate().get();
        Bundle month = calendar.getSupportFragmentManager().findFragmentById(R.id.calendar1).getArguments();
        assertEquals(CaldroidFragment.MONDAY, month.getInt(CaldroidFragment.START_DAY_OF_WEEK));
        accept(started, entry, "Turno dentista");
        assertEquals("Turno dentista", entriesToday().get(0).content);
        assertEquals("Turno dentista", eventTitle(added.eventId));
        assertEquals(Arrays.asList("Turno dentista"), listed());
    }

    @Test
    public void anEntryOpenedWithoutADateShowsToday() {
        // An intent with no date extra; the date label is expected to show today in the format
        // DateFormat.getDateFormat gives for the app.
        MyCalendarEntryActivity entry = open(new Intent(app, MyCalendarEntryActivity.class));
        assertEquals(DateFormat.getDateFormat(app).format(new Date()),
                ((TextView) entry.findViewById(R.id.lblDate)).getText().toString());
    }

    @Test
    public void deletingRemovesTheEntryFromTheAppAndTheDevice() {
        CalendarEntry added = addEntry("Turno médico");

        // The long press on the first row must be handled (performLongClick returns true), after
        // which the delete button's tag is expected to read 1.
        assertTrue(list().getChildAt(0).performLongClick());
        assertEquals(1, calendar.findViewById(R.id.btnDelete).getTag());
        calendar.findViewById(R.id.btnDelete).performClick();
        idle();
        // The delete button only asks for confirmation; nothing is removed until the dialog's
        // positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(calendar.getString(R.string.do_you_want_delete_date),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(entriesToday().isEmpty());
        // Both the event and its reminder rows must be gone from the provider, not just the app
        // entry.
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, "_id = " + added.eventId));
        assertEquals(0, count(CalendarContract.Reminders.CONTENT_URI, "event_id = " + added.eventId));
        assertTrue(listed().isEmpty());
    }

    @Test
    public void refusingThePermissionsShowsAToastAndOpensNoEntry() {
        // No permissions are granted here, so tapping add is expected to request both calendar
        // permissions.
        calendar = Robolectric.buildActivity(MyCalendarActivity.class).setup().get();

        calendar.findViewById(R.id.btnAddEntry).performClick();
        idle();
        String[] asked = shadowOf(calendar).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(READ_CALENDAR, WRITE_CALENDAR), Arrays.asList(asked));
        // Answers the request as if the user refused both, using request code 100; the toast text
        // is then checked by prefix only.
        calendar.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se tienen permisos"));
        // The only screen started is the system's permission prompt, never the entry editor.
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the loop walks every started
        // intent until it gets null.
        while ((next = shadowOf(calendar).getNextStartedActivity()) != null) {
            assertFalse(next.toString(), next.getComponent() != null && next.getComponent()
                    .getClassName().equals(MyCalendarEntryActivity.class.getName()));
        }
    }

    @Test
    public void deviceEventsOfTheChosenDayShowOnceWithoutBirthdays() {
        // One day after today's midnight: 86,400,000 ms later.
        Date tomorrow = new Date(today().getTime() + 24 * 3600 * 1000L);
        // Two identical Yoga events and a birthday on the same day; the list is expected to show
        // Yoga once and leave the birthday out, while Dentista belongs only to tomorrow.
        deviceEvent("Yoga", today());
        deviceEvent("Yoga", today());
        deviceEvent("Cumpleaños de Ana", today());
        deviceEvent("Dentista", tomorrow);
        calendar = Robolectric.buildActivity(MyCalendarActivity.class).setup().get();
        assertEquals(Arrays.asList("Yoga"), listed());

        CaldroidFragment month = (CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // Calls the month view's listener directly, as a tap on a date would, and expects the list
        // to switch to that day's events.
        month.getCaldroidListener().onSelectDate(tomorrow, null);
        assertEquals(Arrays.asList("Dentista"), listed());
    }

    private void deviceEvent(String title, Date day) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, title);
        // Each event runs from 10:00 to 11:00 of the given day: 36,000,000 and 39,600,000 ms after
        // its midnight.
        event.put(CalendarContract.Events.DTSTART, day.getTime() + 10 * 3600 * 1000L);
        event.put(CalendarContract.Events.DTEND, day.getTime() + 11 * 3600 * 1000L);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    /** Adds an entry through the screen and returns it as the app database saved it. */
    private CalendarEntry addEntry(String text) {
        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        // Kept in controller so a test can later recreate this same activity.
        controller = Robolectric.buildActivity(MyCalendarActivity.class).setup();
        calendar = controller.get();
        calendar.findViewById(R.id.btnAddEntry).performClick();
        idle();
        Intent started = shadowOf(calendar).getNextStartedActivityForResult().intent;
        accept(started, open(started), text);
        // Fails early unless the new entry is the only thing listed, so callers can treat row 0 as
        // this entry.
        assertEquals(Arrays.asList(text), listed());
        // Read back from the database, so the returned entry carries the ids that the edit and
        // delete tests compare against.
        return entriesToday().get(0);
    }

    private MyCalendarEntryActivity open(Intent started) {
        // setup() runs create, start and resume, so the editor's views are filled from the intent
        // before the caller reads them.
        return Robolectric.buildActivity(MyCalendarEntryActivity.class, started).setup().get();
    }

    /** Types the text, taps accept and hands the entry screen's result back to the calendar. */
    private void accept(Intent started, MyCalendarEntryActivity entry, String text) {
        ((EditText) entry.findViewById(R.id.txtContent)).setText(text);
        entry.findViewById(R.id.btnAccept).performClick();
        idle();
        // Accepting must finish the editor; only then are its result code and data read and handed
        // to the calendar through the shadow.
        assertTrue(entry.isFinishing());
        shadowOf(calendar).receiveResult(started, shadowOf(entry).getResultCode(),
                shadowOf(entry).getResultIntent());
        idle();
    }

    private ListView list() {
        return calendar.findViewById(R.id.lstEntries);
    }

    /** The contents the list shows. */
    private List<String> listed() {
        // Reads the adapter rather than child views, so rows that are not laid out still count.
        String[] shown = new String[list().getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((CalendarEntry) list().getAdapter().getItem(i)).content;
        }
        return Arrays.asList(shown);
    }

    private List<CalendarEntry> entriesToday() {
        // Queries the app's own database for entries dated today().
        return ((SaludFem) RuntimeEnvironment.getApplication()).getDatabase().getAllCalendarEntries(today());
    }

    private String eventTitle(long eventId) {
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, "_id = " + eventId, null, null)) {
            // Fails with the missing id instead of reading from an empty cursor.
            assertTrue("no event " + eventId, c.moveToFirst());
            return c.getString(0);
        }
    }

    private int count(android.net.Uri uri, String selection) {
        // A null selection counts every row of the table.
        try (Cursor c = app.getContentResolver().query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Today at 00:00:00.000 in the default time zone; entries and the add intent's date extra are
     * compared against this exact value.
     */
    private static Date today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted clicks, dialogs and result
        // handling.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
