/*
 * Holds one calendar entry with its title, content, creation and reminder dates, and its calendar,
 * event and all-day values, mirroring the TblCalendarEntries columns.
 */
package com.milero.elea.saludFemenina.model;

import java.util.Date;

public class CalendarEntry implements Comparable<CalendarEntry> {

    public long entryId;
    public Date creationDate;
    public Date reminderDate;
    public String content;
    public String title;
    public long calendarId;
    public long eventId;
    public String isAllDay;

    public CalendarEntry(long entryId){
        this.entryId = entryId;
    }

    /**
     * Both dates arrive as millisecond counts and are wrapped in Date objects.
     */
    public CalendarEntry(long entryId, long creationDate, long reminderDate, String title, String content, long calendarId, long eventId, String isAllDay){
        this.entryId = entryId;
        this.title = title;
        this.content = content;
        this.creationDate = new Date(creationDate);
        this.reminderDate = new Date(reminderDate);
        this.calendarId = calendarId;
        this.eventId = eventId;
        this.isAllDay = isAllDay;
    }

    public long getEntryId() {
        return entryId;
    }

    @Override
    public int compareTo(CalendarEntry other) {
        // Orders entries by their content text alone, lexicographically and case-sensitively; a
        // null content throws NullPointerException.
        int last = content.compareTo(other.content);
        if (last == 0) {
            last = content.compareTo(other.content);
        }
        return last;
    }
}
