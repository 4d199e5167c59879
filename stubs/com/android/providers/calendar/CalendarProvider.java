package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stand-in for the device's calendar provider, which Robolectric lacks. It keeps calendars,
 * events and reminders in an in-memory SQLite database and answers the calls the app makes
 * through CalendarContract: calendars, events (insert, update and delete by id), reminders
 * (insert, and query so a test can see them), and event instances over the begin/end range in the
 * URI. It is not in the app's manifest: the start and the tests register it for
 * CalendarContract.AUTHORITY.
 */
public class CalendarProvider extends ContentProvider {

    private static final int CALENDARS = 1;
    private static final int EVENTS = 2;
    private static final int EVENT_ID = 3;
    private static final int REMINDERS = 4;
    private static final int INSTANCES = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
    }

    /**
     * Each event is one instance, from its start to its end.
     */
    private static final String INSTANCES_TABLE = "(SELECT _id AS event_id, calendar_id, title,"
            + " dtstart, dtend, dtstart AS begin, dtend AS \"end\", allDay, deleted FROM Events)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " calendar_displayName TEXT)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                + " title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER,"
                + " allDay INTEGER NOT NULL DEFAULT 0, hasAlarm INTEGER NOT NULL DEFAULT 0,"
                + " eventTimezone TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_id INTEGER, method INTEGER, minutes INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                return db.query("Calendars", projection, selection, selectionArgs, null, null, sortOrder);
            case EVENTS:
                return db.query("Events", projection, selection, selectionArgs, null, null, sortOrder);
            case REMINDERS:
                return db.query("Reminders", projection, selection, selectionArgs, null, null, sortOrder);
            case INSTANCES:
                String range = "begin <= ? AND \"end\" >= ?";
                String[] args = {uri.getPathSegments().get(3), uri.getPathSegments().get(2)};
                if (selection != null && !selection.trim().isEmpty()) {
                    range += " AND (" + selection + ")";
                    args = concat(args, selectionArgs);
                }
                return db.query(INSTANCES_TABLE, projection, range, args, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts rows without the checks the platform provider makes, which reject an event that
        // lacks dtstart or a time zone.
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Ignores the selection and matches only the id that ends the URI, while the platform
        // provider applies the selection.
        return db.update(table(uri), values, "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String id = uri.getLastPathSegment();
        db.delete("Reminders", "event_id = ?", new String[]{id});
        // Removes rows outright, whereas the platform provider only marks an event deleted when
        // the caller is not a sync adapter.
        return db.delete(table(uri), "_id = ?", new String[]{id});
    }

    @Override
    public String getType(Uri uri) {
        // The platform provider returns a MIME type for its URIs, but this stub gives null.
        return null;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                return "Calendars";
            case EVENTS:
            case EVENT_ID:
                return "Events";
            case REMINDERS:
                return "Reminders";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] concat(String[] first, String[] second) {
        if (second == null) {
            return first;
        }
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
