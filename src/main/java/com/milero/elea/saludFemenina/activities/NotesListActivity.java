/*
 * Lists the notes stored in the app database and writes back whatever EditNoteActivity returns.
 * When there are no notes, onCreate opens the editor at once but still builds the list so that it
 * is ready on return. A tapped row sends its note id to the editor. onActivityResult updates the
 * matching note or builds a new one stamped with the current time, stores it through addNewNote
 * and reloads the list. Cancelling the editor while the database holds no notes closes this screen
 * as well.
 */
package com.milero.elea.saludFemenina.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.adapters.NotesListAdapter;
import com.milero.elea.saludFemenina.model.Note;

import java.util.Calendar;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists all notes. Adding and editing both go through EditNoteActivity with one request code.
 */
public class NotesListActivity extends Activity {
	public final String INTENT_EXTRA_ADD_NEW_NOTE = "NewNote";

	private ListView lstNotes;
	private TextView lblNoItems;
	private ListAdapter _listAdapter;
	private List<Note> _notes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SaludFem app = (SaludFem)getApplication();
		// An empty or null list starts the editor before the layout exists; the
		// startActivityForResult result still arrives later in onActivityResult.
		List<Note> notes = app.getDatabase().getAllNotes();
		if(notes==null || notes.size()==0){
			launchAddNewNote();
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notes_list);

		final ImageButton btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final Button btnAddNote = (Button) this.findViewById(R.id.btnAddNote);
		btnAddNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchAddNewNote();
			}
		});

		lblNoItems = (TextView)findViewById(R.id.lblNoNotes);
		lstNotes = (ListView)findViewById(R.id.lstNotes);

		updateNotesList();

		lstNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes _notes, the same list given to the adapter in updateNotesList,
				// so both must be refreshed together.
				final Note note = _notes.get(position);
				Intent intent = new Intent(NotesListActivity.this,EditNoteActivity.class);
				// Sending the id makes the editor return it, which lets onActivityResult update
				// this note instead of creating another.
				intent.putExtra(EditNoteActivity.EDIT_NOTE_ID_EXTRA, note.noteId);
				NotesListActivity.this.startActivityForResult(intent, EditNoteActivity.REQUEST_CODE_EDIT_NOTE_RESULT);
			}
		});


		final Button btnHelp = (Button) this.findViewById(R.id.btnTitle);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotesListActivity.this);
				alertDialog.setTitle("Mis Notas");
				alertDialog.setMessage("En esta secci\u00f3n podes llevar un registro de todas tus reflexiones diarias para consultar luego, y asegurarte de siempre estar al d\u00eda.");
				alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.setIcon(R.drawable.ico_home_notes);
				alertDialog.show();

			}
		});

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// One request code serves both new and edited notes, so the result is told apart by its id.
		if(requestCode == EditNoteActivity.REQUEST_CODE_EDIT_NOTE_RESULT){
			if(resultCode == RESULT_OK){
				String content = data.getStringExtra(EditNoteActivity.EDIT_NOTE_CONTENT_EXTRA);
				long noteId = data.getLongExtra(EditNoteActivity.EDIT_NOTE_ID_EXTRA,-1);
				SaludFem app = (SaludFem)getApplication();
				Note note;
				// A non-negative id whose note still exists only gets new content and keeps its
				// timestamp; an id with no stored note is treated like a new note, with its
				// analytics event and toast.
				if(noteId>=0){
					note = app.getDatabase().getNote(noteId);
						if (note != null)
							note.content = content;
						else{
							// New notes carry id -1 and the current time in milliseconds; both new
							// and updated notes are passed to addNewNote below.
							note = new Note(-1,Calendar.getInstance().getTime().getTime(),content,"");
							sendNewNoteActionToAnalytics();
							Toast.makeText(this,getString(R.string.Save_Successful),Toast.LENGTH_SHORT).show();
						}
				}else{
					note = new Note(-1,Calendar.getInstance().getTime().getTime(),content,"");
					sendNewNoteActionToAnalytics();
					Toast.makeText(this,getString(R.string.Save_Successful),Toast.LENGTH_SHORT).show();
				}
				app.getDatabase().addNewNote(note);
				// Rebuilds the adapter from a fresh query so the saved note shows up.
				updateNotesList();
			}
			else
			{
				// Cancelling with nothing stored, as after the automatic editor on an empty list,
				// leaves nothing to show, so this screen closes too.
				SaludFem app = (SaludFem)getApplication();
				List<Note> notes = app.getDatabase().getAllNotes();
				if(notes==null || notes.size()==0){
					this.finish();
				}
			}
		}
	}

	private void launchAddNewNote(){
		startActivityForResult(new Intent(this,EditNoteActivity.class),EditNoteActivity.REQUEST_CODE_EDIT_NOTE_RESULT);
	}

	private void sendNewNoteActionToAnalytics(){
		// Obtain the shared Tracker instance.
		SaludFem application = (SaludFem) getApplication();
		Tracker mTracker = application.getDefaultTracker();

		// Build and send an Event.
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(this.getResources().
						getString(R.string.GAI_Category_Notes))
				.setAction(this.getResources().
						getString(R.string.GAI_Event_NotesAdd))
				.build());
	}

	/**
	 * Re-queries every note, replaces the adapter, and shows either the list or the empty label
	 * depending on the count.
	 */
	private void updateNotesList(){
		SaludFem app = (SaludFem)getApplication();
		_notes = app.getDatabase().getAllNotes();
		_listAdapter = new NotesListAdapter(this,_notes);
		lstNotes.setAdapter(_listAdapter);
		if(_notes.size()>0){
			lblNoItems.setVisibility(View.GONE);
			lstNotes.setVisibility(View.VISIBLE);
		}else{
			lblNoItems.setVisibility(View.VISIBLE);
			lstNotes.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with setAsPaused in onPause.
		SaludFem.setAsRunning();

		// Get tracker.
		SaludFem application = (SaludFem) getApplication();
		Tracker mTracker = application.getDefaultTracker();

		// Build and send screen view.
		mTracker.setScreenName(getString(R.string.GAI_Screen_NotesList));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onPause() {
		super.onPause();
		SaludFem.setAsPaused();
	}
}
