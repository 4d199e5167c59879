/*
 * Lets the user write a new note or edit an existing one, and returns the text to the calling
 * activity as a result rather than saving it. On creation the date labels show today; if the
 * launching intent carries a note id that the database resolves, the text and labels are replaced
 * with that note's content and date. Accept returns RESULT_OK with the text, plus the id when one
 * was given. Back returns RESULT_CANCELED with no data. Each resume and pause updates the
 * application's running state, and each resume also sends a screen view.
 */
package com.milero.elea.saludFemenina.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.model.Database;
import com.milero.elea.saludFemenina.model.Note;
import com.milero.elea.saludFemenina.utils.DateHelpers;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditNoteActivity extends Activity {

    public static final String EDIT_NOTE_ID_EXTRA = "editNoteIdContent";
    public static final String EDIT_NOTE_CONTENT_EXTRA = "editNoteExtraContent";
    public static final int REQUEST_CODE_EDIT_NOTE_RESULT = 2001;

    /**
     * -1 marks a new note. An id of 0 or more read from the intent is kept even when the database
     * finds no note for it, so Accept still returns that id with the text.
     */
    private long _noteId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; once content has been added the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_edit_note);

        final EditText txtContent = (EditText)findViewById(R.id.txtContent);
        final TextView lblDate = (TextView)findViewById(R.id.lblDate);
        final TextView lblInterval = (TextView)findViewById(R.id.lblInterval);

        // These are the defaults for a new note: today's date in the device's date format, and the
        // interval text computed for the current time.
        Calendar c = Calendar.getInstance();
        String dateString = DateFormat.getDateFormat(getApplicationContext()).format(c.getTime());

        lblDate.setText(dateString);
        lblInterval.setText(DateHelpers.getTimeSinceDate(c.getTime()));

        final SaludFem app = (SaludFem)getApplication();
        Database db = app.getDatabase();

        Intent intent = getIntent();
        if (intent != null) {
            _noteId = intent.getLongExtra(EDIT_NOTE_ID_EXTRA, -1);

            if (_noteId >= 0) {
                Note note = db.getNote(_noteId);
                if (note != null) {
                    txtContent.setText(note.content);

                    dateString = DateFormat.getDateFormat(getApplicationContext()).format(note.date);
                    lblDate.setText(dateString);
                    lblInterval.setText(DateHelpers.getTimeSinceDate(note.date));
                }
            }
        }

        // To show keyboard by default when this activity is started
        Window w = getWindow();
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        Button btnAccept = (Button)findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(EDIT_NOTE_CONTENT_EXTRA, txtContent.getText().toString());
                // The id is attached only when one of 0 or more came in, so a result without it
                // stands for a new note.
                if (_noteId >= 0) {
                    resultIntent.putExtra(EDIT_NOTE_ID_EXTRA, _noteId);
                }
                setResult(Activity.RESULT_OK, resultIntent);

                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated by this activity get its
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This call is paired with setAsPaused in onPause, and every resume also sends a screen
        // hit to the default tracker.
        SaludFem.setAsRunning();

        SaludFem application = (SaludFem) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Screen Hit
        mTracker.setScreenName(getString(R.string.GAI_Screen_NoteEntry));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();

        SaludFem.setAsPaused();
    }
}
