/*
 * Holds one note: an id, a date built from a millisecond count, and its content and title text.
 */
package com.milero.elea.saludFemenina.model;

import java.util.Date;

public class Note {

    public long noteId;
    public Date date;
    public String content;
    public String title;

    public Note(long noteId, long date, String content, String title) {

        this.noteId = noteId;
        this.date = new Date(date);
        this.content = content;
        this.title = title;
    }
}
