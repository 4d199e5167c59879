/*
 * Checks the Database upserts, the one-day calendar query and the ordering of pill places, all
 * through the application's own database. date builds instants in one fixed month with
 * milliseconds cleared. saveEntry always sets the entry's first timestamp to day 1 at 9:00, so
 * only its third argument varies between entries.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;

import com.milero.elea.saludFemenina.model.CalendarEntry;
import com.milero.elea.saludFemenina.model.Database;
import com.milero.elea.saludFemenina.model.FaqItem;
import com.milero.elea.saludFemenina.model.Note;
import com.milero.elea.saludFemenina.model.PillLocation;
import com.milero.elea.saludFemenina.model.Product;
import com.milero.elea.saludFemenina.model.Setting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Database db = ((SaludFem) RuntimeEnvironment.getApplication()).getDatabase();

    private static long date(int day, int hour, int min, int sec) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, min, sec);
        return c.getTimeInMillis();
    }

    /**
     * An id of -1 asks for a new row and returns that row's id; an existing id updates the row,
     * and the call then returns 1.
     */
    private long saveEntry(long id, long reminder, String text) {
        return db.addNewCalendarEntry(new CalendarEntry(id, date(1, 9, 0, 0), reminder, text, text, 1, 5, "0"));
    }

    @Test
    public void eachUpsertUpdatesInPlace() {
        db.addNewNote(new Note(0, date(1, 9, 0, 0), "Hola", "Nota"));
        // The note was saved with id 0 and gets its real id from the database. Saving again with
        // that id replaces the content and keeps a single note.
        long noteId = db.getAllNotes().get(0).noteId;
        db.addNewNote(new Note(noteId, date(2, 9, 0, 0), "Chau", "Nota"));
        assertEquals("notas", 1, db.getAllNotes().size());
        assertEquals("Chau", db.getNote(noteId).content);

        long day = date(15, 10, 0, 0);
        long entryId = saveEntry(-1, day, "Cita");
        assertEquals(1, saveEntry(entryId, day, "Cita médica"));
        assertEquals("entradas", 1, db.getAllCalendarEntries(new java.util.Date(day)).size());
        assertEquals("Cita médica", db.getCalendarEntry(entryId).content);

        int products = db.getProductsCount();
        Product p = db.getProduct(1);
        p.name = "Otro nombre";
        p.pillsPerBlister = 28;
        // The productId matches an existing row, so the count stays the same and only the fields
        // change.
        db.addNewProduct(p);
        assertEquals("productos", products, db.getProductsCount());
        assertEquals("Otro nombre", db.getProduct(1).name);
        assertEquals(28, db.getProduct(1).pillsPerBlister);

        db.saveSetting(new Setting("prueba", 1, "uno"));
        // Three saves under one key leave one setting holding the last values.
        db.saveSetting(new Setting("prueba", 2, "dos"));
        db.saveSetting(new Setting("prueba", 3, "tres"));
        assertEquals(3, db.getSetting("prueba").numericValue);
        assertEquals("tres", db.getSetting("prueba").stringValue);

        int faqs = db.getFaqCount();
        // The FAQ count is unchanged, so id 11 already existed and is overwritten.
        db.addNewFaqItem(new FaqItem("11", "1", false, "¿Cómo se toman?", "Una por día.", "#AD1457"));
        assertEquals("faqs", faqs, db.getFaqCount());
        assertEquals("Una por día.", db.getFaqItem(11).answer);
    }

    @Test
    public void aDaysEntriesAreThatDaysOnlyNewestFirst() {
        // Only entries from 00:00:00 to 23:59:59 of the 15th, both inclusive, count; 23:59:59 the
        // day before and 00:00 the day after stay out. The time of day passed to the query,
        // including the extra 250 ms, must not matter.
        saveEntry(-1, date(15, 0, 0, 0), "Desayuno");
        saveEntry(-1, date(14, 23, 59, 59), "Ayer");
        saveEntry(-1, date(15, 23, 59, 59), "Noche");
        saveEntry(-1, date(16, 0, 0, 0), "Mañana");
        saveEntry(-1, date(15, 10, 0, 0), "Médico");

        List<String> contents = new ArrayList<>();
        for (CalendarEntry e : db.getAllCalendarEntries(new java.util.Date(date(15, 15, 0, 0) + 250))) {
            contents.add(e.content);
        }
        // The result runs from the last saved entry to the first, not by time of day: Médico was
        // saved after Noche and Desayuno.
        assertEquals("[Médico, Noche, Desayuno]", contents.toString());
    }

    @Test
    public void pillPlacesComeBackInOrder() {
        db.addNewPillLocation(new PillLocation(99, 3, 30, 5));
        db.addNewPillLocation(new PillLocation(99, 1, 10, 5));
        // Product 98's place must not appear, and product 99's places come back sorted by order
        // even though they were inserted as 3, 1, 2.
        db.addNewPillLocation(new PillLocation(98, 0, 0, 0));
        db.addNewPillLocation(new PillLocation(99, 2, 20, 5));

        List<String> places = new ArrayList<>();
        for (PillLocation l : db.getPillsLocationForProduct(99)) {
            places.add(l.order + ":" + l.x + "," + l.y);
        }
        assertEquals("[1:10,5, 2:20,5, 3:30,5]", places.toString());
    }
}
