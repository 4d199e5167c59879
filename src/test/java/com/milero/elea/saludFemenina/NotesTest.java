/*
 * Drives the notes list and the note editor under Robolectric. Each test builds NotesListActivity,
 * takes the editor intent it started and builds EditNoteActivity from that intent.
 * writeAndAccept() then hands the editor's result back to the list by hand before running queued
 * main-looper tasks. Results are checked on the list rows and through the app database's note
 * queries.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milero.elea.saludFemenina.activities.EditNoteActivity;
import com.milero.elea.saludFemenina.activities.NotesListActivity;
import com.milero.elea.saludFemenina.model.Note;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final SaludFem app = (SaludFem) RuntimeEnvironment.getApplication();

    /**
     * Opens the editor the list asked for, types the text, accepts, and hands the result back.
     */
    private EditNoteActivity writeAndAccept(NotesListActivity notes, String text) {
        // Pops the next started intent, so each call consumes exactly one editor launch; the
        // caller must not have popped it already.
        ShadowActivity.IntentForResult asked = shadowOf(notes).getNextStartedActivityForResult();
        assertEquals(EditNoteActivity.class.getName(), asked.intent.getComponent().getClassName());
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, asked.intent).setup().get();
        ((EditText) editor.findViewById(R.id.txtContent)).setText(text);
        editor.findViewById(R.id.btnAccept).performClick();
        // The editor's result reaches the list only here; the idle afterwards lets the list
        // refresh.
        shadowOf(notes).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void withNoNotesTheEditorOpensAndCancellingClosesNotes() {
        // With an empty database the list opens the editor on its own during setup; a cancelled
        // result is expected to close the list.
        NotesListActivity notes = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(notes).getNextStartedActivityForResult();
        assertEquals(EditNoteActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(notes).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(notes.isFinishing());
    }

    @Test
    public void addedNotesAreListedNewestFirstAsTheirStart() {
        NotesListActivity notes = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        // Uses the editor that the empty list opened at start; the add button is needed only for
        // the second note.
        writeAndAccept(notes, "Corta");
        assertEquals("Guardado con éxito", ShadowToast.getTextOfLatestToast());
        notes.findViewById(R.id.btnAddNote).performClick();
        writeAndAccept(notes, "Preguntar al ginecólogo\npor los controles");

        ListView list = notes.findViewById(R.id.lstNotes);
        assertEquals(2, list.getChildCount());
        // Newest note first. A multi-line note's title is its first line followed by "....", while
        // the one-line note keeps its whole text.
        assertEquals("Preguntar al ginecólogo....", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Corta", ((TextView) list.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(2, app.getDatabase().getAllNotes().size());
    }

    @Test
    public void editingANoteShowsItAndUpdatesItInPlace() {
        // Dated three days back (259,200,000 ms), so the editor's interval label is expected to
        // read "3 días atrás".
        Note old = new Note(-1, System.currentTimeMillis() - 3 * 24 * 3600 * 1000L, "Primera nota", "");
        app.getDatabase().addNewNote(old);
        NotesListActivity notes = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        ListView list = notes.findViewById(R.id.lstNotes);
        list.performItemClick(list.getChildAt(0), 0, 0);

        // Peeks instead of popping, so writeAndAccept() below still finds and consumes this same
        // intent.
        Intent asked = shadowOf(notes).peekNextStartedActivityForResult().intent;
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, asked).setup().get();
        assertEquals("Primera nota", ((EditText) editor.findViewById(R.id.txtContent)).getText().toString());
        assertEquals(DateFormat.getDateFormat(app).format(old.date), ((TextView) editor.findViewById(R.id.lblDate)).getText().toString());
        assertEquals("3 días atrás", ((TextView) editor.findViewById(R.id.lblInterval)).getText().toString());
        // The editor is expected to log a screen hit under the Tracker tag whose message contains
        // the note-entry screen name set off by spaces.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        assertTrue(hits.get(hits.size() - 1).msg.contains(" " + editor.getString(R.string.GAI_Screen_NoteEntry) + " "));
        writeAndAccept(notes, "Primera nota, cambiada");

        // A single note after the edit shows that the change replaced the old content rather than
        // adding a note.
        List<Note> saved = app.getDatabase().getAllNotes();
        assertEquals(1, saved.size());
        assertEquals("Primera nota, cambiada", saved.get(0).content);
        assertEquals("Primera nota, cambiada", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
    }
}
