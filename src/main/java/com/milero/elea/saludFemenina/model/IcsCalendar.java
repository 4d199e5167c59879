package com.milero.elea.saludFemenina.model;

/**
 * One calendar of the device, as CalendarHelper reads it from the calendar provider.
 */
public class IcsCalendar {

    public String name;
    public String id;

    public IcsCalendar(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
