/*
 * Shows a month calendar fragment with the entries for one selected day listed below it, and lets
 * the user add, edit and delete those entries. The day's list merges rows from the app database
 * with device calendar events, removing duplicates by event id. Adding goes through a calendar
 * permission check before opening MyCalendarEntryActivity, and editing opens the same screen.
 * onActivityResult writes the returned entry to the database and creates or updates a matching
 * device calendar event. A long press arms a delete mode, stored as tag 1 on btnDelete, which the
 * back, delete, add and item-click handlers all read or reset. _entries and _selectedDate are
 * shared by every handler, and updateEntriesList replaces both.
 */
package com.milero.elea.saludFemenina.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.Fragment.CustomGridCalendarFragment;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.adapters.CalendarEntryListAdapter;
import com.milero.elea.saludFemenina.model.CalendarEntry;
import com.milero.elea.saludFemenina.model.IcsCalendar;
import com.milero.elea.saludFemenina.utils.CalendarHelper;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyCalendarActivity extends FragmentActivity {
	/**
	 * Sent with every permission request and matched in onRequestPermissionsResult, so the result
	 * can be tied back to the calendar request.
	 */
	private final int CALENDAR_PERMISSIONS_REQUEST_CODE = 100;
	
	private CaldroidFragment caldroidFragment;
	private CalendarHelper calendarHelper;
	private ImageButton btnBack;
	private ImageButton btnDelete;
	/**
	 * The entry that was last tapped or long-pressed; the delete dialog acts on this one.
	 */
	private CalendarEntry entry;
	/**
	 * The same list object is handed to the list adapter, so click positions index straight into
	 * it; updateEntriesList replaces it with a fresh list.
	 */
	private List<CalendarEntry> _entries;
	private ListView lstEntries;
	private Calendar _today;
	/**
	 * The day whose entries are listed, and the default date for a new entry.
	 */
	private Date _selectedDate;
	private ListAdapter _listAdapter;
	/**
	 * Dates coloured as weekend days for the month on screen, kept so setWeekend can restore their
	 * colour when the month changes.
	 */
	private List<Date> _Weekend;
	/**
	 * Lets the first onChangeMonth keep the list that configCalendar just loaded; every later
	 * month change empties it.
	 */
	private boolean isFirstMonthChange;
	private SaludFem app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_calendar);

		// Must be set before configCalendar registers the month-change listener, or the first
		// month change would clear today's entries.
		isFirstMonthChange = true;

		calendarHelper = new CalendarHelper();

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setTag(0);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While delete mode is armed, back only leaves delete mode; a second press then
				// closes the screen with RESULT_CANCELED.
				if ((Integer) btnDelete.getTag() == 1) {
					setButtonDelete();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});

		btnDelete = (ImageButton) findViewById(R.id.btnDelete);
		btnDelete.setTag(0);
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing unless a long press has armed delete mode.
				if ((Integer) btnDelete.getTag() == 1) {

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Leave delete mode before deleting, so the icon and tags are back
								// to normal even when no entry was picked.
								setButtonDelete();

								if (entry != null) {
									SaludFem app = (SaludFem) getApplication();
									// The local row goes first; the device calendar is handled
									// next, using the same entry's date and ids.
									app.getDatabase().deleteCalendarEntry(entry.entryId);

									calendarHelper.initActivityObj(MyCalendarActivity.this);
									// An empty id with the entry's date asks for that day's device
									// events. Only if some exist is IcsMakeNewCalendarEntry
									// called, with final argument 2, the entry's eventId and
									// calendarId, and empty or zero values for the other fields.
									List<CalendarEntry> deviceEntries = calendarHelper.getEventCalendar(MyCalendarActivity.this, "", entry.reminderDate);
									if (!deviceEntries.isEmpty()) {
										calendarHelper.IcsMakeNewCalendarEntry(MyCalendarActivity.this, "", entry.content, "", 0, 18000, 0, 1, String.valueOf(entry.calendarId), 0, entry.eventId, 2);
									}

									// Dropped from the shown list at once; updateEntriesList then
									// reloads that day, which also makes that day the selected
									// one.
									_entries.remove(entry);
									updateEntriesList(calendarHelper.getStartOfDay(entry.reminderDate));
								}

								break;
							case DialogInterface.BUTTON_NEGATIVE:
								//No button clicked
								break;
							}
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(MyCalendarActivity.this);
					builder.setMessage(getResources().getString(R.string.do_you_want_delete_date)).setPositiveButton(getResources().getString(R.string.delete), dialogClickListener)
							.setNegativeButton(getResources().getString(R.string.cancel), dialogClickListener).show();

				}

			}
		});

		final Button btnAddEntry = (Button) findViewById(R.id.btnAddEntry);
		btnAddEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting an add also cancels any armed delete mode.
				setButtonDelete();

				// The permission-checked path runs only on Ice Cream Sandwich or later; older
				// devices get a notice instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					checkPermissionsForCalendarAndOpenNewEntry();
				}
				else {
					showLimitedByVersionPopup();
				}
			}
		});

		lstEntries = (ListView) findViewById(R.id.lstEntries);
		lstEntries.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				setButtonDelete();

				// position indexes _entries directly, which works because the adapter was built on
				// this same list.
				entry = _entries.get(position);
				Intent intent = new Intent(MyCalendarActivity.this, MyCalendarEntryActivity.class);
				intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_ID_EXTRA, entry.entryId);
				intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_EVENT_ID_EXTRA, entry.eventId);
				// A missing all-day flag is sent as "0".
				intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_ISALLDAY, (entry.isAllDay == null) ? "0" : entry.isAllDay);
				
				intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_DATE_TIME_EXTRA, entry.reminderDate.getTime());
				intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_CONTENT_EXTRA, entry.content);
				intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_CREATED_EXTRA, entry.creationDate.getTime());
				intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_ID, entry.calendarId);
				// Editing and adding both use one request code. onActivityResult tells them apart
				// by entryId, which is -1 for a new entry.
				startActivityForResult(intent, MyCalendarEntryActivity.REQUEST_CODE_ADD_CALENDAR_RESULT);

			}
		});

		lstEntries.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				// A long press arms delete mode and remembers the entry. Returning true consumes
				// the event, so a normal item click does not also open the editor.
				btnBack.setTag(1);

				btnDelete.setTag(1);
				btnDelete.setImageResource(R.mipmap.ic_delete);
				entry = _entries.get(pos);

				return true;
			}
		});

		// Must run after lstEntries is assigned, because configCalendar calls updateEntriesList,
		// which sets the list's adapter.
		configCalendar(savedInstanceState);

		Button btnHelp = (Button) findViewById(R.id.btnTitle);
		btnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyCalendarActivity.this);
				alertDialog.setTitle("Calendario");
				alertDialog.setMessage("Usá tu calendario como una guía de todo aquello relacionado a tu salud femenina, y además podes cargar toda tu agenda diaria!");
				alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.setIcon(R.drawable.ico_home_my_calendar);
				alertDialog.show();
			}
		});
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so the Calligraphy font library can apply its fonts to this
		// activity's views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private void showLimitedByVersionPopup() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Calendario");
		alertDialog.setMessage("Lo sentimos!, Esta funcionalidad requiere Android 4 o superior.");
		alertDialog.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.setIcon(R.drawable.ico_home_my_calendar);
		alertDialog.show();
	}

	/**
	 * The entry screen opens at once only when both read and write permissions are already
	 * granted; otherwise the request flow runs and reopens it from onRequestPermissionsResult.
	 */
	private void checkPermissionsForCalendarAndOpenNewEntry() {
		// Check if the calendar read and write permissions are granted
		int permissionCheckRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
		int permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);

		if (permissionCheckRead == PackageManager.PERMISSION_GRANTED && permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
			// Permission is granted
			showNewCalendarEntry();
		} else {
			askCalendarPermissions();
		}
	}

	private void askCalendarPermissions() {
		// Should we show an explanation?
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR) ||
			ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)) {
			// Show an explanation to the user *asynchronously* -- don't block
			// this thread waiting for the user's response! After the user
			// sees the explanation, try again to request the permission.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(MyCalendarActivity.this,
									new String[]{
											Manifest.permission.READ_CALENDAR,
											Manifest.permission.WRITE_CALENDAR
									},
									CALENDAR_PERMISSIONS_REQUEST_CODE);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							// cancel button clicked
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Para agregar una entrada al calendario se requiere los permisos adecuados, permite a SaludFem crear un recordatorio?")
					.setPositiveButton("Si", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

		} else {

			// No explanation needed, we can request the permission.
			ActivityCompat.requestPermissions(this,
					new String[]{
							Manifest.permission.READ_CALENDAR,
							Manifest.permission.WRITE_CALENDAR
					},
					CALENDAR_PERMISSIONS_REQUEST_CODE);

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case CALENDAR_PERMISSIONS_REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted, yay! Do the
					// calendar-related task you need to do.
					showNewCalendarEntry();

				} else {

					// permission denied, boo! Disable the
					// functionality that depends on this permission.
					Log.i( "SaludFem", "No permissions for calendar");
					Toast.makeText(this, "No se tienen permisos para agregar un recordatorio. Se debe ir a configuración del dispositivo y habilitar la aplicación", Toast.LENGTH_LONG).show();
				}
				return;
			}
			// other 'case' lines to check for other
			// permissions this app might request
		}
	}


	private void showNewCalendarEntry() {
		Intent intent = new Intent(MyCalendarActivity.this, MyCalendarEntryActivity.class);
		// A new entry starts at midnight of the selected day, is not all-day, and is stamped with
		// the current time as its creation time.
		Date selectedDate = calendarHelper.getStartOfDay(_selectedDate);
		intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_ISALLDAY, "0");
		intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_DATE_TIME_EXTRA, selectedDate.getTime());
		intent.putExtra(MyCalendarEntryActivity.ADD_CALENDAR_CREATED_EXTRA, new Date().getTime());
		startActivityForResult(intent, MyCalendarEntryActivity.REQUEST_CODE_ADD_CALENDAR_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == MyCalendarEntryActivity.REQUEST_CODE_ADD_CALENDAR_RESULT) {
			if (resultCode == Activity.RESULT_OK) {

				// Used both as the creation time of the saved row and as the date fallback when
				// the result carries no date extra.
				Date today = Calendar.getInstance().getTime();
				String content = data.getStringExtra(MyCalendarEntryActivity.ADD_CALENDAR_CONTENT_EXTRA);
				long dateLong = data.getLongExtra(MyCalendarEntryActivity.ADD_CALENDAR_DATE_TIME_EXTRA, today.getTime());
				// Missing id extras fall back to -1, so a result without an entry id is treated as
				// a new entry.
				long entryId = data.getLongExtra(MyCalendarEntryActivity.ADD_CALENDAR_ID_EXTRA, -1);
				long eventId = data.getLongExtra(MyCalendarEntryActivity.ADD_CALENDAR_EVENT_ID_EXTRA, -1);
				long calendarID = data.getLongExtra(MyCalendarEntryActivity.ADD_CALENDAR_ID, -1);
				String isAllDay = data.getStringExtra(MyCalendarEntryActivity.ADD_CALENDAR_ISALLDAY);
				CalendarEntry savedEntry;

				app = (SaludFem) getApplication();
				// When this returns null, the entry is saved to the database only and no device
				// event is looked up or written.
				IcsCalendar calendar = calendarHelper.getFirstCalendar(MyCalendarActivity.this);

				// For a new entry, the database assigns the id, and that id is kept on savedEntry for
				// the device-calendar sync below.
				if (entryId == -1) {
					savedEntry = new CalendarEntry(-1, today.getTime(), dateLong, content, content, calendarID, eventId, isAllDay);
					savedEntry.entryId = app.getDatabase().addNewCalendarEntry(savedEntry);
				} else {
					// An edited entry is written through addNewCalendarEntry and then read back by
					// id, so savedEntry holds the stored row. The calendar id is then replaced
					// with the entry's own calendarID, so the sync below targets that calendar.
					savedEntry = new CalendarEntry(entryId, today.getTime(), dateLong, content, content, calendarID, eventId, isAllDay);
					app.getDatabase().addNewCalendarEntry(savedEntry);

					savedEntry = app.getDatabase().getCalendarEntry(entryId);
					if (calendar != null) {
						calendar.id = String.valueOf(calendarID);
					}
				}

				if (calendar != null) {
					calendarHelper.initActivityObj(this);
					Date date = new Date(dateLong);
					// Looks up the device event for this eventId on the entry's date to decide
					// between the two IcsMakeNewCalendarEntry calls below.
					List<CalendarEntry> deviceEvents = calendarHelper.getEventCalendar(this, String.valueOf(eventId), date);
					if (deviceEvents.isEmpty()) {
						// No device event was found, so the call goes out with final argument 0. A
						// result above zero is taken as the new event's id, and it is saved on the
						// row together with the calendar id.
						long newEventId = calendarHelper.IcsMakeNewCalendarEntry(MyCalendarActivity.this, content, savedEntry.content, "", dateLong, dateLong + 18000, 0, 1, String.valueOf(calendar.id), 0, eventId, 0);

						if (newEventId > 0) {
							savedEntry.eventId = newEventId;
							savedEntry.calendarId = Long.valueOf(calendar.id);
							app.getDatabase().addNewCalendarEntry(savedEntry);
						}
					} else {
						// A device event exists, so the row is saved again and the call goes out
						// with final argument 1, using the calendarID from the result extras.
						app.getDatabase().addNewCalendarEntry(savedEntry);
						calendarHelper.IcsMakeNewCalendarEntry(MyCalendarActivity.this, content, savedEntry.content, "", dateLong, dateLong + 18000, 0, 1, String.valueOf(calendarID), 0, eventId, 1);
					}
				}

				// Reloads the list for the saved entry's day, which also moves _selectedDate to
				// that day.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(dateLong);
				updateEntriesList(calendarHelper.getStartOfDay(cal.getTime()));

			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// configCalendar restores from this same key, so the two strings must stay equal.
		caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// Send screen view
		SaludFem application = (SaludFem) getApplication();
		// Sends an analytics screen view every time the fragments resume, not only on first
		// creation.
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(getString(R.string.GAI_Screen_Calendar));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}


	/**
	 * Loads the database entries for date, appends that day's device events, removes duplicates by
	 * event id, and wraps the result in a new adapter. The old list is cleared first, so an
	 * adapter still holding it sees no rows.
	 */
	private void updateEntriesList(Date date) {
		_selectedDate = date;
		if (_entries != null) {
			_entries.clear();
		}
		SaludFem app = (SaludFem) getApplication();
		_entries = app.getDatabase().getAllCalendarEntries(date);
		List<CalendarEntry> deviceEntries = calendarHelper.getEventCalendar(this, "", date);

		_entries.addAll(deviceEntries);
		if (!_entries.isEmpty()) {
			_entries = calendarHelper.removeDuplicatesByEventID(_entries);
		}

		_listAdapter = new CalendarEntryListAdapter(this, _entries);

		// An empty day also has its adapter cleared before the change notice.
		if (_entries.isEmpty()) {
			((CalendarEntryListAdapter) _listAdapter).clear();
		}
		
        ((CalendarEntryListAdapter)_listAdapter).NotifyChanged();
        
		lstEntries.setAdapter(_listAdapter);
	}


	@SuppressLint("SimpleDateFormat")
	private void configCalendar(Bundle savedInstanceState) {
		caldroidFragment = new CustomGridCalendarFragment();

		if (savedInstanceState != null) {
			// After a restart, the saved state takes the place of the start-up arguments below.
			caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
		}
		else {
			Bundle args = new Bundle();

			Calendar cal = Calendar.getInstance();

			// Calendar.MONTH is zero-based (March is 2), so adding one gives 3, the one-based
			// month that onChangeMonth reports back and setWeekend turns into zero-based again.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.DISABLE_DATES, true);
			args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
			args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidCustom);
			caldroidFragment.setArguments(args);
		}

		// Attach to the activity
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		// The calendar opens on today: midnight of today is selected and its entries are loaded
		// right away.
		_today = Calendar.getInstance();
		_selectedDate = calendarHelper.getStartOfDay(_today.getTime());
		_Weekend = new ArrayList<Date>();

		caldroidFragment.setSelectedDates(_selectedDate, _selectedDate);
		updateEntriesList(_selectedDate);

		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// The tapped date is stored and listed exactly as the fragment supplies it.
				_selectedDate = date;
				caldroidFragment.setSelectedDates(date, date);
				caldroidFragment.refreshView();
				updateEntriesList(_selectedDate);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Recolours weekend days for the month now shown.
				setWeekend(year, month);

				// After the first month change, swiping to another month empties the list until a
				// day is picked.
				if (!isFirstMonthChange) {
					if (_entries != null) {
						_entries.clear();
					}
				} else {
					isFirstMonthChange = false;
				}
				
				// Rebuilds the adapter from whatever _entries now holds, which is empty after a
				// clear.
				resetList();

			}

			@Override
			public void onLongClickDate(Date date, View view) {

			}

			@Override
			public void onCaldroidViewCreated() {
				// Applies the title bar background and month title colour once the fragment's
				// views exist.
				LinearLayout contentTitleView = (LinearLayout) findViewById(R.id.calendar_title_view);
				contentTitleView.setBackgroundColor(getResources().getColor(R.color.background_gray));
				caldroidFragment.getMonthTitleTextView().setTextColor(getResources().getColor(R.color.my_calendar_section));
			}

		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);
	}


	/**
	 * month is one-based, as the listener supplies it. The previous month's weekend dates are
	 * first set back to white, then the new month's Saturdays and Sundays are marked in dark gray.
	 */
	private void setWeekend(int year, int month) {
		Calendar cal = new GregorianCalendar(year, month - 1, 1);
		if (!_Weekend.isEmpty()) {
			Date date;
			for (int i = 0; i < _Weekend.size(); i++) {
				date = _Weekend.get(i);

				caldroidFragment.setTextColorForDate(R.color.caldroid_white, date);
				caldroidFragment.refreshView();
			}
			_Weekend.clear();
		}
		setValueWeekend(R.color.caldroid_darker_gray, cal, year, month - 1);
	}

	private void setValueWeekend(int color, Calendar cal, int year, int month) {
		// cal points at the first of the month, so this is the month's length; a February in a
		// leap year gives 29, and the loop visits days 1 to 29.
		int day, daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= daysInMonth; i++) {
			// month here is already zero-based. The time fields stay at midnight from the
			// GregorianCalendar constructor, so each stored date is the start of its day.
			cal.set(year, month, i);
			day = cal.get(Calendar.DAY_OF_WEEK);
			if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
				_Weekend.add(cal.getTime());
				caldroidFragment.setTextColorForDate(color, cal.getTime());
				caldroidFragment.refreshView();
			}
		}
	}


	private void resetList()
	{
		// Does not reload anything: it only rebuilds the adapter from the current list, and does
		// nothing when no list exists.
		if (_entries != null)
		{
			_listAdapter = new CalendarEntryListAdapter(this, _entries);

			if (_entries.isEmpty()) {
				((CalendarEntryListAdapter) _listAdapter).clear();
			}
			
	        ((CalendarEntryListAdapter)_listAdapter).NotifyChanged();
	        
			lstEntries.setAdapter(_listAdapter);
		}
	}
	
	private void setButtonDelete()
	{
		// Leaves delete mode by setting both tags back to 0 and restoring the delete button's
		// normal icon.
		btnBack.setTag(0);
		btnDelete.setTag(0);
		btnDelete.setImageResource(R.drawable.ico_home_my_calendar);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Marks the app as running while this screen is in the foreground; onPause marks it paused
		// again.
		SaludFem.setAsRunning();
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		SaludFem.setAsPaused();
	}


}
