/*
 * Reads and writes the device calendar through the CalendarContract provider. One method inserts,
 * updates or deletes an event and its alert reminder; others list the available calendars and
 * collect one day's event instances, dropping birthday entries and duplicates. The write path
 * checks permission against the Activity stored by initActivityObj, so that call has to come
 * first. Failures are logged and turned into 0, null or an empty or partial list rather than
 * thrown.
 */
package com.milero.elea.saludFemenina.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.milero.elea.saludFemenina.model.CalendarEntry;
import com.milero.elea.saludFemenina.model.IcsCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalendarHelper
{
    /**
     * Static, so it is shared by all instances; only the permission check in
     * IcsMakeNewCalendarEntry reads it.
     */
    private static Activity activityObj;
    private static final String DEBUG_TAG = "CalendarActivity";
    /**
     * Event titles containing either tag, in any letter case, are left out of getEventCalendar.
     */
    public static final String BIRTHDAY_TAG_EN = "birthday";
    public static final String BIRTHDAY_TAG_ES = "cumpleaños";

    public static void initActivityObj(final Activity activity)
    {
        activityObj = activity;
    }

    /**
     * Genera, actualiza o elimina una entrada en el calendario
     *
     * @param title:         Título del evento
     * @param description:   Descripción del evento
     * @param location:      Ubicación del evento
     * @param startTime:     Fecha/hora de inicio
     * @param endTime:       Fecha/hora de fin
     * @param allDay:        Evento de todo el día
     * @param hasAlarm:      Método de recordatorio
     * @param operation:     0 inserta, 1 actualiza, 2 elimina
     * @return El ID del evento insertado, o la cantidad de filas actualizadas/eliminadas
     */
    @SuppressLint("NewApi")
    public long IcsMakeNewCalendarEntry(Activity activity, String title, String description, String location, long startTime, long endTime, int allDay, int hasAlarm, String calendarId, int selectedReminderValue, long entryEventId, int operation) {
        long result = 0;
        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();

        // A delete only needs the event id, so the event fields are skipped for operation 2.
        if (operation != 2) {
            values.put(CalendarContract.Events.DTSTART, startTime);
            values.put(CalendarContract.Events.DTEND, endTime);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
        }
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);

            // Para los eventos todo el día.
            if (allDay == 1) {
                values.put(CalendarContract.Events.ALL_DAY, true);
            }

            // Método del recordatorio.
            if (hasAlarm == 1) {
                values.put(CalendarContract.Events.HAS_ALARM, true);
            }

            // The event time zone is the device's default zone.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Log.i(DEBUG_TAG, "Timezone retrieved=>" + TimeZone.getDefault().getID());

            // The provider is only written when hasAlarm is 1 and WRITE_CALENDAR is granted for
            // activityObj; otherwise the method returns 0 with nothing changed.
            if (hasAlarm == 1) {

                ContentValues reminders = new ContentValues();
                reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                reminders.put(CalendarContract.Reminders.MINUTES, selectedReminderValue); //value in minutes
                if (ActivityCompat.checkSelfPermission(activityObj, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (operation == 0) {
                            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                            Log.i(DEBUG_TAG, "Uri returned=>" + uri.toString());
                            // The new event's id is the last path segment of the returned URI, and
                            // it is needed to link the reminder row below.
                            long eventID = Long.parseLong(uri.getLastPathSegment());

                            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
                            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
                            result = eventID;
                        } else if (operation == 1) {
                            Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entryEventId);
                            // Update and delete return the number of affected rows, so the result
                            // means an event id only for operation 0.
                            result = cr.update(updateUri, values, null, null);

                        } else if (operation == 2) {
                            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entryEventId);
                            result = cr.delete(deleteUri, null, null);
                        }
                    } catch (Exception ex) {
                        // result is set only after each provider call returns, so a failure returns
                        // whatever result held, 0 if nothing was written.
                        Log.i(DEBUG_TAG, "Exception CalendarHelper" + ex.getMessage());
                    }
                }
            }
        return result;
    }

    /**
     * Returns one IcsCalendar per row, holding its display name and id. It returns null when the
     * query gives no cursor, no rows or throws.
     */
    public IcsCalendar[] getCalendar(Context c)
    {
        Cursor managedCursor = null;
        try
        {
            String[] projection = new String[]
                    {
                            CalendarContract.Calendars._ID,
                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
                    };


            Uri calendars = Uri.parse("content://com.android.calendar/calendars");

            ContentResolver contentResolver = c.getContentResolver();

            managedCursor = contentResolver.query(calendars, projection, null, null, null);

            if (managedCursor != null)
            {
                // The array is sized from the row count, and the loop fills it in cursor order.
                IcsCalendar[] calendarsFound = new IcsCalendar[managedCursor.getCount()];
                if (managedCursor.moveToFirst())
                {
                    String calName;
                    String calID;
                    int index = 0;
                    // Column positions are looked up once, before the loop.
                    int nameCol = managedCursor.getColumnIndex(projection[1]);
                    int idCol = managedCursor.getColumnIndex(projection[0]);
                    do
                    {
                        calName = managedCursor.getString(nameCol);
                        calID = managedCursor.getString(idCol);
                        calendarsFound[index] = new IcsCalendar(calName, calID);
                        index++;
                    }
                    while (managedCursor.moveToNext());
                    return calendarsFound;
                }
            }
        }
        catch (Exception ex)
        {
            Log.i(DEBUG_TAG, "Exception getCalendar" + ex.getMessage());
        }
        finally
        {
            if (managedCursor != null)
                managedCursor.close();
        }
        return null;
    }


    /**
     * Gives the first calendar in provider order, or null if none is found.
     */
    public IcsCalendar getFirstCalendar(Context c)
    {
        IcsCalendar[] calendars = getCalendar(c);
        if (calendars != null && calendars.length > 0)
            return calendars[0];
        else
            return null;
    }

    /**
     * Collects event instances that overlap the given day. Appending the day's start and end
     * millis to the Instances URI restricts the query to that range. A non-empty eventId narrows
     * it to that one event. A null eventId throws inside the try, which is logged, leaving an
     * empty list.
     */
    @SuppressLint("NewApi")
    public List<CalendarEntry> getEventCalendar(Context c, String eventId, Date date)
    {
        List<CalendarEntry> entries = new ArrayList<CalendarEntry>();
        String[] projection = new String[]
                {
                        CalendarContract.Events.TITLE,
                        CalendarContract.Events.DTSTART,
                        CalendarContract.Events.DTEND,
                        CalendarContract.Events.CALENDAR_ID,
                        CalendarContract.Instances.EVENT_ID,
                        CalendarContract.Events.ALL_DAY // Evento todo el día
                };
        Cursor managedCursor = null;

        try
        {
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(getStartOfDay(date));

            Calendar endTime = Calendar.getInstance();
            endTime.setTime(getEndOfDay(date));



            Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentResolver contentResolver = c.getContentResolver();
            ContentUris.appendId(eventsUriBuilder, startTime.getTimeInMillis());
            ContentUris.appendId(eventsUriBuilder, endTime.getTimeInMillis());


            String selection = "";
            String[] selectionArgs;

            if (!eventId.isEmpty())
            {
                selection = "( " + CalendarContract.Instances.EVENT_ID + " = ? ) ";
                selectionArgs = new String[]{eventId};
                managedCursor = contentResolver.query(eventsUriBuilder.build(), projection, selection, selectionArgs, null);
            }
            else
            {
                // Rows pass if any one of the three holds: not marked deleted, all-day, or in
                // calendar id 1.
                selection = "( " + CalendarContract.Events.DELETED + " != ? ) OR (" + CalendarContract.Events.ALL_DAY + "= ?)" + " OR (" + CalendarContract.Events.CALENDAR_ID + " = ?)";
                selectionArgs = new String[]{"1", "1", "1"};
                managedCursor = contentResolver.query(eventsUriBuilder.build(), projection, selection, selectionArgs, null);
            }

            if (managedCursor != null)
            {
                System.out.println("eventCursor count = " + managedCursor.getCount());
                if (managedCursor.moveToFirst())
                {
                    String eventTitle;
                    long eventCreated;
                    long eventReminder;
                    String calendarID;
                    String originalEventID;
                    String isAllDay;

                    int titleCol = managedCursor.getColumnIndex(projection[0]);
                    int createdCol = managedCursor.getColumnIndex(projection[1]);
                    int reminderCol = managedCursor.getColumnIndex(projection[2]);
                    int calendarIdCol = managedCursor.getColumnIndex(projection[3]);
                    int eventIdCol = managedCursor.getColumnIndex(projection[4]);
                    int isAllDayCol = managedCursor.getColumnIndex(projection[5]);
                    do
                    {
                        eventTitle = managedCursor.getString(titleCol);
                        // DTSTART fills eventCreated and DTEND fills eventReminder.
                        eventCreated = managedCursor.getLong(createdCol);
                        eventReminder = managedCursor.getLong(reminderCol);
                        calendarID = managedCursor.getString(calendarIdCol);
                        originalEventID = managedCursor.getString(eventIdCol);
                        isAllDay = managedCursor.getString(isAllDayCol);

                        //Elimina cumpleaños
                        if ((eventTitle != null) && (!eventTitle.toLowerCase().contains(BIRTHDAY_TAG_ES)) && (!eventTitle.toLowerCase().contains(BIRTHDAY_TAG_EN)))
                        {
                            // Date.getDay is the day of the week, so only entries whose end falls
                            // on the same weekday as date are kept. Example: an instance from
                            // Monday 23:00 to Tuesday 01:00, asked for Monday, is dropped.
                            if(date.getDay() == new Date(eventReminder).getDay())
                            {
                                CalendarEntry entry = new CalendarEntry(-1L, eventCreated, eventReminder, eventTitle, eventTitle, Long.valueOf(calendarID), Long.valueOf(originalEventID), isAllDay);
                                entries.add(entry);
                            }
                        }
                    }
                    while (managedCursor.moveToNext());
                }
            }
        }
        catch (Exception ex)
        {
            // Entries added before the failure stay in the list.
            Log.e("Login Error1", ex.getMessage() == null ? "Error consulta!" : ex.getMessage());

            Crashlytics.logException(ex);
        }
        finally
        {
            if (managedCursor != null)
                managedCursor.close();
        }
        // Later entries whose content equals an earlier one are dropped.
        if (!entries.isEmpty()) {
            entries = removeDuplicates(entries);
        }
        return entries;
    }


    /**
     * Sets MONTH to the value setTime already gave, so only the time of day changes, to
     * 23:59:59.999 in the default zone. getStartOfDay below does the same for 00:00:00.000.
     */
    public Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.MONTH, date.getMonth());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    public Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.MONTH, date.getMonth());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Changes the given list in place, keeping the first entry for each content value. After a
     * removal, j steps back and size shrinks so that the entry that slid into slot j is checked
     * too. Example: contents [A,B,A,A] become [A,B].
     */
    public List<CalendarEntry> removeDuplicates(List<CalendarEntry> events)
    {
        int size = events.size();
        for (int i = 0; i < size - 1; i++)
        {
            for (int j = i + 1; j < size; j++)
            {
                if (events.get(j).content.equals(events.get(i).content))
                {
                    events.remove(j);
                    --j; //decrement index after removing element at this position

                    --size; //adjust size to new number of elements in list
                }
            }
        }
        return events;
    }

    /**
     * Reversing first makes the latest entry of each eventId the one kept. It takes the entryId of
     * the earliest duplicate, since later matches overwrite it. The list is then sorted by
     * CalendarEntry's own ordering. Example: [x1,y,x2] reverses to [x2,y,x1]. x2 takes x1's
     * entryId, and x1 is removed.
     */
    public List<CalendarEntry> removeDuplicatesByEventID(List<CalendarEntry> events)
    {
        int size = events.size();
        Collections.reverse(events);
        for (int i = 0; i < size - 1; i++)
        {
            for (int j = i + 1; j < size; j++)
            {
                if (events.get(j).eventId == events.get(i).eventId)
                {
                    events.get(i).entryId = events.get(j).entryId;
                    events.remove(j);
                    --j; //decrement index after removing element at this position

                    --size; //adjust size to new number of elements in list
                }
            }
        }
        Collections.sort(events);
        return events;
    }


}
