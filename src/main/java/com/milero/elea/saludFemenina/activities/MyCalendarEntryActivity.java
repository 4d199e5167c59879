/*
 * Shows one calendar entry to view, edit or create, and hands the result back to the caller in the
 * result intent instead of saving it here. onCreate reads the ids, the all-day flag, the text and
 * the timestamps from the launching intent and fills the text field, the date labels and the time
 * picker. It then looks the id up in the app database to decide whether the screen opens
 * read-only, with an edit button, or editable. Accept joins the date from the intent with the time
 * from the picker and returns it with the ids, while back returns RESULT_CANCELED.
 */
package com.milero.elea.saludFemenina.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.model.CalendarEntry;
import com.milero.elea.saludFemenina.model.Database;
import com.milero.elea.saludFemenina.ui.TimePicker;
import com.milero.elea.saludFemenina.utils.DateHelpers;

import java.util.Calendar;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyCalendarEntryActivity extends Activity {


	/**
	 * Request code a caller can pass when starting this screen for a result; it is not read in
	 * this class.
	 */
	public final static int REQUEST_CODE_ADD_CALENDAR_RESULT = 2001;
	/**
	 * The same keys name extras in both the launching intent and the result intent, so the caller
	 * must read the result with these constants.
	 */
	public static final String ADD_CALENDAR_CONTENT_EXTRA = "addCalendarExtraContent";
	public static final String ADD_CALENDAR_ID_EXTRA = "addCalendarExtraId";
	public static final String ADD_CALENDAR_DATE_TIME_EXTRA = "addCalendarExtraDateTime";
	public static final String ADD_CALENDAR_CREATED_EXTRA = "addCalendarExtraCreated";
	public static final String ADD_CALENDAR_EVENT_ID_EXTRA = "addCalendarEventId";
	public static final String ADD_CALENDAR_ID= "addCalendarId";
	public static final String ADD_CALENDAR_ISALLDAY=	"addCalendarIsAllDay";
	public static final String ADD_CALENDAR_REMINDER_EXTRA = "addCalendarExtrareminder";



	private CalendarEntry entry;
	/**
	 * -1 means the id is absent; an -1 event id also decides that an entry missing from the
	 * database opens editable.
	 */
	private long _entryId = -1,_eventId = -1,_calendarId=-1;
	/**
	 * Replaced by the intent extra and so may become null; only the exact string "0" lets the edit
	 * button unlock the time picker.
	 */
	private String _isAllDay = "";
	/**
	 * Supplies the year, month and day of the returned time; the time of day comes from the picker
	 * when accept is pressed.
	 */
	private Date _reminderDate;
	private Button btnAccept;
	private ImageButton btnEdit;
	private TextView txtEntrada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_calendar_entry);

		final EditText txtContent = (EditText)findViewById(R.id.txtContent);
		final TimePicker timePicker = (TimePicker)findViewById(R.id.datePicker1);
		final TextView lblDate = (TextView)findViewById(R.id.lblDate);
		final TextView lblInterval = (TextView)findViewById(R.id.lblInterval);
		txtEntrada = (TextView)findViewById(R.id.txt_entrada);

		timePicker.applySchemeColor(this.getResources().getColor(R.color.my_calendar_section));
		// Defaults for today, shown until the intent values below replace them.
		Calendar c = Calendar.getInstance();
		String dateString = android.text.format.DateFormat.getDateFormat(this.getApplicationContext()).format(c.getTime());
		lblDate.setText(dateString);
		lblInterval.setText(DateHelpers.getTimeSinceDate(c.getTime()));

		//Empieza por defecto apuntar al día actual
		final SaludFem app = (SaludFem)this.getApplication();
		final Database db = app.getDatabase();

		final ImageButton btnBack = (ImageButton)this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyCalendarEntryActivity.this.setResult(RESULT_CANCELED);
				MyCalendarEntryActivity.this.finish();
			}
		});

		btnEdit = (ImageButton)this.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtContent.setEnabled(true);
				btnAccept.setEnabled(true);
				btnAccept.setVisibility(View.VISIBLE);

				// All-day entries, and entries with no flag, keep the time locked while the text
				// becomes editable.
				if (_isAllDay != null && _isAllDay.equals("0"))
					timePicker.setEnabled(true);
			}
		});

		btnAccept = (Button)this.findViewById(R.id.btnAccept);
		btnAccept.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Obtain the shared Tracker instance.
				Tracker mTracker = app.getDefaultTracker();

				// Build and send an Event.
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(MyCalendarEntryActivity.this.getResources().
								getString(R.string.GAI_Category_Calendar))
						.setAction(MyCalendarEntryActivity.this.getResources().
								getString(R.string.GAI_Event_CalendarEntry))
						.build());
				// The toast only reports that the result is being returned; storing the entry is
				// left to whoever reads the result.
				Toast.makeText(MyCalendarEntryActivity.this,getString(R.string.Save_Successful),Toast.LENGTH_SHORT).show();

				Intent resultIntent = new Intent();

				resultIntent.putExtra(ADD_CALENDAR_CONTENT_EXTRA,txtContent.getText().toString());
				Calendar cal = Calendar.getInstance();
				cal.setTime(_reminderDate);
				// Calendar.HOUR is the 12-hour field, so AM_PM must be copied too: a picker at
				// 14:30 gives HOUR 2, MINUTE 30, AM_PM PM, which rebuilds 14:30 on the reminder
				// day. Seconds and milliseconds keep the values from _reminderDate.
				cal.set(Calendar.HOUR,timePicker.getCalendar().get(Calendar.HOUR));
				cal.set(Calendar.MINUTE,timePicker.getCalendar().get(Calendar.MINUTE));
				cal.set(Calendar.AM_PM,timePicker.getCalendar().get(Calendar.AM_PM));

				resultIntent.putExtra(ADD_CALENDAR_DATE_TIME_EXTRA, cal.getTime().getTime());
				resultIntent.putExtra(ADD_CALENDAR_EVENT_ID_EXTRA,_eventId);
				resultIntent.putExtra(ADD_CALENDAR_ID, _calendarId);
				resultIntent.putExtra(ADD_CALENDAR_ISALLDAY, _isAllDay);



				// A new entry's result carries no ADD_CALENDAR_ID_EXTRA at all, rather than -1.
				if(_entryId>=0)
					resultIntent.putExtra(ADD_CALENDAR_ID_EXTRA, _entryId);
				MyCalendarEntryActivity.this.setResult(RESULT_OK,resultIntent);
				MyCalendarEntryActivity.this.finish();
			}
		});

		Intent intent = this.getIntent();
		if(intent!=null){
			// With no date extra, the entry defaults to the current moment.
			long dateLong = intent.getLongExtra(ADD_CALENDAR_DATE_TIME_EXTRA, Calendar.getInstance().getTime().getTime());
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(dateLong);
			_reminderDate = cal.getTime();

			_entryId = intent.getLongExtra(ADD_CALENDAR_ID_EXTRA,-1);
			_eventId = intent.getLongExtra(ADD_CALENDAR_EVENT_ID_EXTRA,-1);
			_calendarId =intent.getLongExtra(ADD_CALENDAR_ID, -1);
			_isAllDay = intent.getStringExtra(ADD_CALENDAR_ISALLDAY);
			String content = intent.getStringExtra(ADD_CALENDAR_CONTENT_EXTRA);
			txtContent.setText(content);

			Date date = new Date(dateLong);
			// A missing created timestamp becomes new Date(-1), one millisecond before the epoch,
			// and the interval label is measured from that.
			Date createdDate = new Date(intent.getLongExtra(ADD_CALENDAR_CREATED_EXTRA,-1));
			dateString = android.text.format.DateFormat.getDateFormat(this.getApplicationContext()).format(date);

			lblDate.setText(dateString);

			lblInterval.setText(DateHelpers.getTimeSinceDate(createdDate));
			// Starting the picker at the entry's own time means an unchanged accept returns the
			// same time.
			cal.setTime(date);
			timePicker.setCalendar(cal);
			// The saved date is the one shown in lblDate.
			_reminderDate = date;
			// An entry found in the database opens read-only until the edit button is pressed.
			entry = db.getCalendarEntry(_entryId);
			if(entry!=null ){
				txtContent.setEnabled(false);
				timePicker.setEnabled(false);
				btnEdit.setVisibility(View.VISIBLE);
				btnAccept.setVisibility(View.GONE);
				btnAccept.setEnabled(false);
				//Ver entrada
				txtEntrada.setText(getString(R.string.edit_calendar_entry));
			}
			else{
				// Not stored yet: without an event id the entry is editable at once, but with one
				// it opens read-only like a stored entry.
				entry = new CalendarEntry(_entryId);
				if(_eventId==-1L) {
					txtContent.setEnabled(true);
					timePicker.setEnabled(true);
					btnEdit.setVisibility(View.GONE);
					btnAccept.setEnabled(true);
					btnAccept.setVisibility(View.VISIBLE);
				}else{
					txtContent.setEnabled(false);
					timePicker.setEnabled(false);
					btnEdit.setVisibility(View.VISIBLE);
					btnAccept.setEnabled(false);
					btnAccept.setVisibility(View.GONE);
					//Ver entrada
					txtEntrada.setText(getString(R.string.edit_calendar_entry));
				}
			}
		}

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// attachBaseContext runs before onCreate, so every view inflated later gets the
		// Calligraphy-wrapped context.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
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
		mTracker.setScreenName(getString(R.string.GAI_Screen_CalendarEntry));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onPause() {
		super.onPause();
		SaludFem.setAsPaused();
	}
}
