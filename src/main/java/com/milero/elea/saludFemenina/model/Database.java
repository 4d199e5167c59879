package com.milero.elea.saludFemenina.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.milero.elea.saludFemenina.model.DatabaseConstants.TblCalendarEntries;
import com.milero.elea.saludFemenina.model.DatabaseConstants.TblFaqItems;
import com.milero.elea.saludFemenina.model.DatabaseConstants.TblNotes;
import com.milero.elea.saludFemenina.model.DatabaseConstants.TblPillLocations;
import com.milero.elea.saludFemenina.model.DatabaseConstants.TblProducts;
import com.milero.elea.saludFemenina.model.DatabaseConstants.TblSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wraps DatabaseHelper for the app's tables. Most methods catch their own errors and return an
 * empty list, null, false, 0 or -1 instead of throwing. The delete methods have no catch, so their
 * exceptions reach the caller.
 */
public class Database {

	private static final String TAG = "Database";

	private DatabaseHelper dbHelper;

	/**
	 * Building the helper opens the database right away, and may copy the bundled file from
	 * assets. Constructing this class therefore does disk work.
	 */
	public Database(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	// MARK: - FAQ items

	public List<FaqItem> getAllFaqItemsForParent(String parentCode) {

		// A null parent code is searched as the empty string. Android rejects null as a bound
		// selection argument.
		List<FaqItem> faqItems = new ArrayList<FaqItem>();

		if (parentCode == null) {
			parentCode = "";
		}

		try {

			// itemCode is a TEXT column, so the ascending sort is by text. For example, "10" comes
			// before "2".
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// Database query can be a select or any other type of query
			// that returns a result set
			Cursor cursor = db.query(
					DatabaseHelper.TABLE_FAQ_ITEMS, // Table to Query
					null, // Columns to return
					DatabaseHelper.FAQ_ITEM_PARENT_CODE + " = ?",// Columns
																	// for
																	// the
																	// WHERE
																	// Clause
					new String[] { parentCode }, // Values for the WHERE
													// Clause
					null, // columns to group by
					null, // columns to filter by row groups
					DatabaseHelper.FAQ_ITEM_CODE + " ASC" // sort order
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					FaqItem faqItem = cursorToFaqItem(cursor);
					faqItems.add(faqItem);
				} while (cursor.moveToNext());
			}

			// Make sure to close the cursor
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}

		return faqItems;
	}

	/**
	 * itemCode is stored as TEXT, so the number is quoted and compared as text. The first matching
	 * row is returned, or null when none matches or the query fails.
	 */
	public FaqItem getFaqItem(long itemCode) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		FaqItem faqItem = null;

		try {

			// Database query can be a select or any other type of query
			// that returns a result set
			Cursor cursor = db.query(
					DatabaseHelper.TABLE_FAQ_ITEMS, // Table to Query
					null, // Columns to return
					DatabaseHelper.FAQ_ITEM_CODE + " = '" + itemCode + "'",// Columns
																			// for
																			// the
																			// WHERE
																			// Clause
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					null // sort order
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				faqItem = cursorToFaqItem(cursor);
				cursor.close();
			} else {
				// Make sure to close the cursor
				if (cursor != null) {
					cursor.close();
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return faqItem;
	}

	/**
	 * Upsert keyed by itemCode. update returns the number of changed rows and insert returns the
	 * new row id or -1. Either way, a value above 0 means one row was written.
	 */
	public boolean addNewFaqItem(FaqItem faqItem) {

		boolean result = false;
		try {

			ContentValues values = new ContentValues();

			values.put(DatabaseHelper.FAQ_ITEM_CODE, faqItem.itemCode);
			values.put(DatabaseHelper.FAQ_ITEM_PARENT_CODE,
					faqItem.parentCode);
			values.put(DatabaseHelper.FAQ_HAS_CHILDS, faqItem.hasChilds);
			values.put(DatabaseHelper.FAQ_ITEM_TITLE, faqItem.title);
			values.put(DatabaseHelper.FAQ_ITEM_ANSWER, faqItem.answer);
			values.put(DatabaseHelper.FAQ_ITEM_COLOR, faqItem.color);

			long tableIndex;
			if (faqItemExists(faqItem)) {
				tableIndex = dbHelper.getWritableDatabase().update(
						DatabaseHelper.TABLE_FAQ_ITEMS, values,
						DatabaseHelper.FAQ_ITEM_CODE + " = ?",
						new String[] { String.valueOf(faqItem.itemCode) });
			} else {
				tableIndex = dbHelper.getWritableDatabase().insert(
						DatabaseHelper.TABLE_FAQ_ITEMS, null, values);
			}

			if (tableIndex > 0) {
				result = true;
			}

		} catch (Exception ex) {
			Log.e(TAG, "Can't insert Faq Item Entry: " + ex.getMessage().toString());
			Crashlytics.logException(ex);
		}

		return result;
	}

	private boolean faqItemExists(FaqItem faqItem) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean result = false;

		try {

			// Database query can be a select or any other type of query
			// that returns a result set
			Cursor cursor = db.query(
					DatabaseHelper.TABLE_FAQ_ITEMS, // Table to Query
					null, // Columns to return
					DatabaseHelper.FAQ_ITEM_CODE + " = ?",// Columns
															// for
															// the
															// WHERE
															// Clause
					new String[] { String.valueOf(faqItem.itemCode) }, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					null // sort order
			);

			// Only a single matching row counts as existing. With duplicate itemCodes this gives
			// false, and the caller inserts yet another row.
			if (cursor != null && cursor.getCount() == 1) {
				result = true;
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return result;
	}

	/**
	 * Position 0 is the _ID key, and the FAQ fields start at 1 in CREATE order. hasChilds reads
	 * true for any value above 0. NULL reads as 0 and gives false.
	 */
	private FaqItem cursorToFaqItem(Cursor cursor) {
		return new FaqItem(cursor.getString(TblFaqItems.ITEM_CODE_COLUMN_ID),
				cursor.getString(TblFaqItems.PARENTCODE_COLUMN_ID),
				cursor.getInt(TblFaqItems.HAS_CHILDS_COLUMN_ID) > 0,
				cursor.getString(TblFaqItems.TITLE_COLUMN_ID),
				cursor.getString(TblFaqItems.ANSWER_COLUMN_ID),
				cursor.getString(TblFaqItems.COLOR_COLUMN_ID));
	}

	/**
	 * Counts by loading every row and asking the cursor for its size. A failure returns 0.
	 */
	public int getFaqCount() {

		try {

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// select all FAQ items count.
			Cursor cursor = db.rawQuery("SELECT * FROM "
					+ DatabaseHelper.TABLE_FAQ_ITEMS, null);
			if (cursor != null) {
				int result = cursor.getCount();
				cursor.close();
				return result;
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return 0;
	}

	// MARK: - Calendar entries

	public List<CalendarEntry> getAllCalendarEntries(Date date) {

		// Returns the entries with a reminder on the given day, newest entryId first. A null date
		// throws inside the try and yields an empty list.
		List<CalendarEntry> calendarEntries = new ArrayList<CalendarEntry>();

		try {

			// The day bounds use the device's default time zone. For example, 10:15:30.250 gives
			// 00:00:00.000 to 23:59:59.999.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 00);
			cal.set(Calendar.SECOND, 00);
			cal.set(Calendar.MILLISECOND, 0);
			Date selectedDateStart = cal.getTime();
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);
			Date selectedDateEnd = cal.getTime();

			// reminderDate holds epoch milliseconds from Date.getTime(), so the bounds compare as
			// numbers. Both ends are inclusive.
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			Cursor cursor = db.query(
					DatabaseHelper.TABLE_CALENDAR_ENTRIES, // Table to Query
					null, // Columns to return
					DatabaseHelper.CALENDAR_ENTRY_REMINDER_DATE
							+ " >= "+selectedDateStart.getTime()+" AND " +
							DatabaseHelper.CALENDAR_ENTRY_REMINDER_DATE
							+ " <= "+selectedDateEnd.getTime(),
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					DatabaseHelper.CALENDAR_ENTRY_ID + " DESC" // sort order
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					CalendarEntry calendarEntry = cursorToCalendarEntry(cursor);
					calendarEntries.add(calendarEntry);
				} while (cursor.moveToNext());
			}

			// Make sure to close the cursor
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return calendarEntries;
	}

	public CalendarEntry getCalendarEntry(long entryId) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		CalendarEntry calendarEntry = null;

		try {

			// Database query can be a select or any other type of query
			// that returns a result set
			Cursor cursor = db.query(
					DatabaseHelper.TABLE_CALENDAR_ENTRIES, // Table to Query
					null, // Columns to return
					DatabaseHelper.CALENDAR_ENTRY_ID + " = " + entryId,// Columns
																		// for
																		// the
																		// WHERE
																		// Clause
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					null // sort order
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				calendarEntry = cursorToCalendarEntry(cursor);
				cursor.close();
			} else {
				// Make sure to close the cursor
				if (cursor != null) {
					cursor.close();
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return calendarEntry;
	}

	/**
	 * Upsert keyed by entryId. Returns the number of updated rows on update and the new entryId on
	 * insert. Returns -1 when anything throws, for example a null creationDate or reminderDate.
	 */
	public long addNewCalendarEntry(CalendarEntry calendarEntry) {


		long result;
		try {

			ContentValues values = new ContentValues();

			values.put(DatabaseHelper.CALENDAR_ENTRY_CREATION_DATE,
					calendarEntry.creationDate.getTime());
			values.put(DatabaseHelper.CALENDAR_ENTRY_REMINDER_DATE,
					calendarEntry.reminderDate.getTime());
			values.put(DatabaseHelper.CALENDAR_ENTRY_CONTENT,
					calendarEntry.content);
			values.put(DatabaseHelper.CALENDAR_ENTRY_TITLE, calendarEntry.title);
			values.put(DatabaseHelper.CALENDAR_ENTRY_CALENDAR_ID, calendarEntry.calendarId);
			values.put(DatabaseHelper.CALENDAR_ENTRY_EVENT_ID, calendarEntry.eventId);
			values.put(DatabaseHelper.CALENDAR_ENTRY_IS_ALL_DAY, calendarEntry.isAllDay);

			if (calendarEntryExists(calendarEntry)) {
				result = dbHelper.getWritableDatabase().update(
						DatabaseHelper.TABLE_CALENDAR_ENTRIES, values,
						DatabaseHelper.CALENDAR_ENTRY_ID + " = "
								+ calendarEntry.entryId, null);
				Log.e(TAG, "Value inserted: "+result);
			} else {
				result = dbHelper.getWritableDatabase().insert(
						DatabaseHelper.TABLE_CALENDAR_ENTRIES, null, values);
				Log.e(TAG, "Value updated: "+result);
			}


		} catch (Exception ex) {
			Log.e(TAG, "Can't insert Calendar Entry: "
					+ ex.getMessage().toString());
			Crashlytics.logException(ex);
			return -1;
		} finally {
			// Closes the helper's shared connection on every path. The next call to
			// getWritableDatabase opens a new one.
			dbHelper.close();
		}


		return result;
	}

	/**
	 * Returns true whether or not a row matched. Errors from delete are not caught here.
	 */
	public boolean deleteCalendarEntry(long entryId) {
		String where = DatabaseHelper.CALENDAR_ENTRY_ID + " = " + entryId;
		dbHelper.getWritableDatabase().delete( DatabaseHelper.TABLE_CALENDAR_ENTRIES, where, null);

		return true;
	}

	/**
	 * Only exactly one matching row counts as existing. Zero rows, or several rows with the same
	 * id, give false.
	 */
	private boolean calendarEntryExists(CalendarEntry calendarEntry) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean result = false;

		try {

			// Database query can be a select or any other type of query
			// that returns a result set
			Cursor cursor = db.query(
					DatabaseHelper.TABLE_CALENDAR_ENTRIES, // Table to Query
					null, // Columns to return
					DatabaseHelper.CALENDAR_ENTRY_ID + " = "
							+ calendarEntry.entryId, // Columns for the WHERE
														// Clause
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					null // sort order
			);

			if (cursor != null && cursor.getCount() == 1) {
				result = true;
			}
			if (cursor != null) {
				cursor.close();
			}


		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return result;
	}

	/**
	 * Positions follow the calendar CREATE statement, where entryId is the primary key at 0.
	 * calendarId and eventId are TEXT columns. A NULL in either reads as 1. Any other non-numeric
	 * text throws NumberFormatException, which the calling method's catch absorbs.
	 */
	private CalendarEntry cursorToCalendarEntry(Cursor cursor) {
		return new CalendarEntry(cursor.getLong(TblCalendarEntries.ENTRY_ID_COLUMN_ID),
				cursor.getLong(TblCalendarEntries.CREATION_DATE_COLUMN_ID),
				cursor.getLong(TblCalendarEntries.REMINDER_DATE_COLUMN_ID),
				cursor.getString(TblCalendarEntries.CONTENT_COLUMN_ID),
				cursor.getString(TblCalendarEntries.TITLE_COLUMN_ID),
				Long.valueOf((cursor.getString(TblCalendarEntries.CALENDAR_COLUMN_ID) == null) ? "1" : cursor.getString(TblCalendarEntries.CALENDAR_COLUMN_ID)).longValue(),
				Long.valueOf((cursor.getString(TblCalendarEntries.EVENT_COLUMN_ID) == null) ? "1" : cursor.getString(TblCalendarEntries.EVENT_COLUMN_ID)).longValue(),
				cursor.getString(TblCalendarEntries.ISALLDAY_COLUMN_ID)
		);
	}

	//MARK: - Note entries

	public List<Note> getAllNotes(){

		// Newest notes first, by the autoincrement noteId.
		List<Note> noteList = new ArrayList<Note>();

		try {

			SQLiteDatabase db = dbHelper.getWritableDatabase();

			Cursor cursor = db.query(
					DatabaseHelper.TABLE_NOTES, // Table to Query
					null, // Columns to return
					null,
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					DatabaseHelper.NOTE_ID + " DESC" // sort order
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Note note = cursorToNote(cursor);
					noteList.add(note);
				} while (cursor.moveToNext());
			}

			// Make sure to close the cursor
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return noteList;
	}

	public Note getNote(long id){

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Note note = null;

		try {

			// Database query can be a select or any other type of query
			// that returns a result set
			Cursor cursor = db.query(
					DatabaseHelper.TABLE_NOTES, // Table to Query
					null, // Columns to return
					DatabaseHelper.NOTE_ID +" = "+id,// Columns for the WHERE
														// Clause
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					null // sort order
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				note = cursorToNote(cursor);
				cursor.close();
			} else {
				// Make sure to close the cursor
				if (cursor != null) {
					cursor.close();
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return note;

	}

	/**
	 * Upsert keyed by noteId. A noteId that matches no row inserts a new note with a fresh id
	 * instead of using the given one. Returns true when update changed a row or insert returned a
	 * positive row id.
	 */
	public boolean addNewNote(Note note){

		boolean result = false;
		try {

			ContentValues values = new ContentValues();

			values.put(DatabaseHelper.NOTE_DATE, note.date.getTime());
			values.put(DatabaseHelper.NOTE_CONTENT, note.content);
			values.put(DatabaseHelper.NOTE_TITLE, note.title);

			long tableIndex;
			if (noteExists(note)) {
				tableIndex = dbHelper.getWritableDatabase().update(DatabaseHelper.TABLE_NOTES, values, DatabaseHelper.NOTE_ID + " = " + note.noteId,null);
			} else {
				tableIndex = dbHelper.getWritableDatabase().insert(DatabaseHelper.TABLE_NOTES, null, values);
			}

			if (tableIndex > 0) {
				result = true;
			}

		} catch (Exception ex) {
			Log.e(TAG, "Can't insert Note: " + ex.getMessage().toString());
			Crashlytics.logException(ex);
		}

		return result;
	}

	private boolean noteExists(Note note) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean result = false;

		try {

			// Database query can be a select or any other type of query
			// that returns a result set
			Cursor cursor = db.query(
					DatabaseHelper.TABLE_NOTES, // Table to Query
					null, // Columns to return
					DatabaseHelper.NOTE_ID + " = " + note.noteId, // Columns for the WHERE
																// Clause
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					null // sort order
			);

			// Exactly one row means the note exists. Any other count leads the caller to insert.
			if (cursor != null && cursor.getCount() == 1) {
				result = true;
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return result;
	}

	/**
	 * The notes table has no _ID column. noteId is the primary key at position 0, and date,
	 * content and title follow.
	 */
	private Note cursorToNote(Cursor cursor){
		return new Note(cursor.getLong(TblNotes.NOTE_ID_COLUMN_ID),
				cursor.getLong(TblNotes.DATE_COLUMN_ID),
				cursor.getString(TblNotes.CONTENT_COLUMN_ID),
				cursor.getString(TblNotes.TITLE_COLUMN_ID));

	}

	// MARK: - Settings

	public Setting getSetting(String name) {

		// The name column has no unique constraint. With duplicate names, the first row in name
		// order is returned.
		Setting setting = null;

		try {

			SQLiteDatabase db = dbHelper.getWritableDatabase();

			Cursor cursor = db.query(
					DatabaseHelper.TABLE_SETTINGS, // Table to Query
					null, // Columns to return
					DatabaseHelper.SETTING_NAME + " = ?",
					new String[] { String.valueOf(name) }, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					DatabaseHelper.SETTING_NAME + " ASC" // sort order
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				setting = cursorToSetting(cursor);
			}

			// Make sure to close the cursor
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return setting;
	}

	/**
	 * Upsert keyed by the setting name. With two rows of the same name, settingExists reports
	 * false, so a third row is inserted.
	 */
	public boolean saveSetting(Setting setting) {

		boolean result = false;
		try {

			ContentValues values = new ContentValues();

			values.put(DatabaseHelper.SETTING_NAME, setting.name);
			values.put(DatabaseHelper.SETTING_NUMERIC_VALUE,
					setting.numericValue);
			values.put(DatabaseHelper.SETTING_STRING_VALUE, setting.stringValue);

			long tableIndex;
			if (settingExists(setting)) {
				tableIndex = dbHelper.getWritableDatabase().update(
						DatabaseHelper.TABLE_SETTINGS, values,
						DatabaseHelper.SETTING_NAME + " = ?",
						new String[] { String.valueOf(setting.name) });
			} else {
				tableIndex = dbHelper.getWritableDatabase().insert(
						DatabaseHelper.TABLE_SETTINGS, null, values);
			}

			if (tableIndex > 0) {
				result = true;
			}

		} catch (Exception ex) {
			Log.e(TAG, "Can't insert Setting: " + ex.getMessage().toString());
			Crashlytics.logException(ex);
		}

		return result;
	}

	/**
	 * Position 0 is _ID. A NULL numericValue reads as 0.
	 */
	private Setting cursorToSetting(Cursor cursor) {
		return new Setting(cursor.getString(TblSettings.SETTING_NAME_COLUMN_ID),
				cursor.getLong(TblSettings.NUMERIC_VALUE_COLUMN_ID),
				cursor.getString(TblSettings.STRING_VALUE_COLUMN_ID)
		);
	}

	private boolean settingExists(Setting setting) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean result = false;

		try {

			// Database query can be a select or any other type of query
			// that returns a result set
			Cursor cursor = db.query(
					DatabaseHelper.TABLE_SETTINGS, // Table to Query
					null, // Columns to return
					DatabaseHelper.SETTING_NAME + " = ?", // Columns for the WHERE
														// Clause
					new String[] { String.valueOf(setting.name) }, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					null // sort order
			);

			if (cursor != null && cursor.getCount() == 1) {
				result = true;
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return result;
	}

	// MARK: - Pill Location

	public boolean addNewPillLocation(PillLocation pillLocation) {

		// Always inserts and never checks for an existing row. Saving the same product and order
		// twice leaves two rows.
		boolean result = false;
		try {

			ContentValues values = new ContentValues();
			values.put(DatabaseHelper.PILL_LOCATION_PRODUCT_ID,
					pillLocation.productId);
			values.put(DatabaseHelper.PILL_LOCATION_ORDER, pillLocation.order);
			values.put(DatabaseHelper.PILL_LOCATION_X, pillLocation.x);
			values.put(DatabaseHelper.PILL_LOCATION_Y, pillLocation.y);

			long tableIndex = dbHelper.getWritableDatabase().insert(
					DatabaseHelper.TABLE_PILLS_LOCATION, null, values);

			if (tableIndex > 0) {
				result = true;
			}

		} catch (Exception ex) {
			Log.e(TAG,
					"Can't insert Pill Location: " + ex.getMessage().toString());
			Crashlytics.logException(ex);
		}

		return result;
	}

	/**
	 * Removes every location row for the product and returns true regardless of how many matched.
	 * Errors are not caught here.
	 */
	public boolean dropPillLocationsForProduct(long productId) {

		String where = DatabaseHelper.PILL_LOCATION_PRODUCT_ID + " = " + productId;
		dbHelper.getWritableDatabase().delete(
				DatabaseHelper.TABLE_PILLS_LOCATION, where, null);

		return true;
	}

	/**
	 * Locations come back in ascending pillOrder. An unknown product gives an empty list.
	 */
	public List<PillLocation> getPillsLocationForProduct(long productId) {

		List<PillLocation> pillLocations = new ArrayList<PillLocation>();

		try {

			SQLiteDatabase db = dbHelper.getWritableDatabase();

			Cursor cursor = db.query(
					DatabaseHelper.TABLE_PILLS_LOCATION, // Table to Query
					null, // Columns to return
					DatabaseHelper.PILL_LOCATION_PRODUCT_ID + " = " + productId,
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					DatabaseHelper.PILL_LOCATION_ORDER + " ASC" // sort order
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					PillLocation pillLocation = cursorToPillLocation(cursor);
					pillLocations.add(pillLocation);
				} while (cursor.moveToNext());
			}

			// Make sure to close the cursor
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return pillLocations;
	}

	private PillLocation cursorToPillLocation(Cursor cursor) {
		return new PillLocation(cursor.getLong(TblPillLocations.PRODUCT_ID_COLUMN_ID),
				cursor.getLong(TblPillLocations.ORDER_COLUMN_ID),
				cursor.getLong(TblPillLocations.X_COLUMN_ID),
				cursor.getLong(TblPillLocations.Y_COLUMN_ID)
		);
	}

	// MARK: - Products

	public List<Product> getAllProducts() {

		// Products come back in ascending productOrder. Rows from an upgraded file may hold NULL
		// there, and SQLite sorts NULL first.
		List<Product> products = new ArrayList<Product>();

		try {

			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// Database query can be a select or any other type of query
			// that returns a result set
			Cursor cursor = db.query(
					DatabaseHelper.TABLE_PRODUCTS, // Table to Query
					null, // Columns to return
					null, // Columns for the WHERE Clause
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					DatabaseHelper.PRODUCT_ORDER + " ASC" // sort order
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Product product = cursorToProduct(cursor);
					products.add(product);
				} while (cursor.moveToNext());
			}

			// Make sure to close the cursor
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return products;
	}

	/**
	 * productId is an ordinary column, not the table key. If several rows share it, the one with
	 * the highest name is taken.
	 */
	public Product getProduct(long productId) {

		Product product = null;

		try {

			SQLiteDatabase db = dbHelper.getWritableDatabase();

			Cursor cursor = db.query(
					DatabaseHelper.TABLE_PRODUCTS,
					null,
					DatabaseHelper.PRODUCT_ID + " = " + productId,
					null,
					null,
					null,
					DatabaseHelper.PRODUCT_NAME + " DESC" //order by
			);

			// Do something with this cursor
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				product = cursorToProduct(cursor);
			}

			// Make sure to close the cursor
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return product;
	}

	/**
	 * Upsert keyed by productId. The _ID key is assigned by SQLite on insert.
	 */
	public boolean addNewProduct(Product product) {

		boolean result = false;
		try {

			ContentValues values = new ContentValues();

			values.put(DatabaseHelper.PRODUCT_ID, product.productId);
			values.put(DatabaseHelper.PRODUCT_BLISTER_IMAGE,
					product.blisterImage);
			values.put(DatabaseHelper.PRODUCT_NAME, product.name);
			values.put(DatabaseHelper.PRODUCT_PILLS_PER_BLISTER,
					product.pillsPerBlister);
			values.put(DatabaseHelper.PRODUCT_DESCRIPTION, product.description);
			values.put(DatabaseHelper.PRODUCT_SMALL_IMAGE_NAME, product.smallImageName);
			values.put(DatabaseHelper.PRODUCT_SPECIAL_PILLS_COUNT,
					product.specialPillsCount);
			values.put(DatabaseHelper.PRODUCT_TOTAL_PILLS, product.totalPills);
			values.put(DatabaseHelper.PRODUCT_ORDER, product.productOrder);
			values.put(DatabaseHelper.PRODUCT_BLISTER_ORIGINAL_WIDTH, product.blisterOriginalWidth);
			values.put(DatabaseHelper.PRODUCT_BLISTER_ORIGINAL_HEIGHT, product.blisterOriginalHeight);
			values.put(DatabaseHelper.PRODUCT_PILL_ORIGINAL_WIDTH, product.pillOriginalWidth);
			values.put(DatabaseHelper.PRODUCT_PILL_ORIGINAL_HEIGHT, product.pillOriginalHeight);
			values.put(DatabaseHelper.PRODUCT_USED_PILL_IMAGE, product.usedPillImage);
			values.put(DatabaseHelper.PRODUCT_DRUGS, product.drugs);

			long tableIndex;
			if (productExists(product)) {
				tableIndex = dbHelper.getWritableDatabase().update(
						DatabaseHelper.TABLE_PRODUCTS, values,
						DatabaseHelper.PRODUCT_ID + " = "
								+ product.productId, null);
			} else {
				tableIndex = dbHelper.getWritableDatabase().insert(
						DatabaseHelper.TABLE_PRODUCTS, null, values);
			}

			if (tableIndex > 0) {
				result = true;
			}

		} catch (Exception ex) {
			Log.e(TAG, "Can't insert Product: " + ex.getMessage().toString());
			Crashlytics.logException(ex);
		}

		return result;
	}

	private boolean productExists(Product product) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean result = false;

		try {

			Cursor cursor = db.query(
					DatabaseHelper.TABLE_PRODUCTS, // Table to Query
					null, // Columns to return
					DatabaseHelper.PRODUCT_ID + " = " + product.productId, // Columns for the WHERE
																	// Clause
					null, // Values for the WHERE Clause
					null, // columns to group by
					null, // columns to filter by row groups
					null // sort order
			);

			// Only a single row with this productId counts as existing. With duplicates the caller
			// inserts another row.
			if (cursor != null && cursor.getCount() == 1) {
				result = true;
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return result;
	}

	/**
	 * Position 0 is _ID, and 1 to 15 follow the products CREATE order. Integer fields that are
	 * NULL, as in columns added by onUpgrade, read as 0.
	 */
	private Product cursorToProduct(Cursor cursor) {
		return new Product(cursor.getLong(TblProducts.PRODUCT_ID_COLUMN_ID),
				cursor.getString(TblProducts.BLISTER_IMAGE_COLUMN_ID),
				cursor.getString(TblProducts.NAME_COLUMN_ID),
				cursor.getLong(TblProducts.PILLS_PER_BLISTER_COLUMN_ID),
				cursor.getString(TblProducts.PRODUCT_DESCRIPTION_COLUMN_ID),
				cursor.getString(TblProducts.SMALL_IMAGE_NAME_COLUMN_ID),
				cursor.getLong(TblProducts.SPECIAL_PILLS_COUNT_COLUMN_ID),
				cursor.getLong(TblProducts.TOTAL_PILLS_COLUMN_ID),
				cursor.getLong(TblProducts.ORDER_COLUMN_ID),
				cursor.getLong(TblProducts.BLISTER_ORIGINAL_WIDTH_COLUMN_ID),
				cursor.getLong(TblProducts.BLISTER_ORIGINAL_HEIGHT_COLUMN_ID),
				cursor.getLong(TblProducts.PILL_ORIGINAL_WIDTH_COLUMN_ID),
				cursor.getLong(TblProducts.PILL_ORIGINAL_HEIGHT_COLUMN_ID),
				cursor.getString(TblProducts.USED_PILL_IMAGE_COLUMN_ID),
				cursor.getString(TblProducts.DRUGS_COLUMN_ID));
	}

	/**
	 * Counts by loading every product row. A failure returns 0.
	 */
	public int getProductsCount() {

		try {

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// select all product count.
			Cursor cursor = db.rawQuery("SELECT * FROM "
					+ DatabaseHelper.TABLE_PRODUCTS, null);
			if (cursor != null) {
				int result = cursor.getCount();
				cursor.close();
				return result;
			}

		} catch (Throwable t) {
			t.printStackTrace();
			Crashlytics.logException(t);
		}

		return 0;
	}

	/**
	 * Custom SQLiteHelper class to work with database.
	 * 
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Static, so it holds the path from the most recently built helper. DATABASE_NAME is a
		 * constant, so every helper writes the same path.
		 */
		private static File DATABASE_FILE;

		private Context mContext;

		private boolean mInvalidDatabaseFile = false;

		// DATABASE INFORMATION
		static final String DATABASE_NAME = "saludfem11.db";
		/**
		 * setDatabaseVersion stamps this value into a copied file. Raising it makes an already
		 * installed file go through onUpgrade on its next open.
		 */
		static final int DATABASE_VERSION = 7;

		// TABLES
		static final String TABLE_PRODUCTS = "TblProducts";
		static final String TABLE_SETTINGS = "TblSettings";
		static final String TABLE_NOTES = "TblNotes";
		static final String TABLE_CALENDAR_ENTRIES = "TblCalendarEntries";
		static final String TABLE_FAQ_ITEMS = "TblFaqItems";
		static final String TABLE_PILLS_LOCATION = "TblPillLocations";

		// FIELDS - TABLE_PRODUCTS
		static final String PRODUCT_ID = "productId";
		static final String PRODUCT_BLISTER_IMAGE = "blisterImage";
		static final String PRODUCT_NAME = "name";
		static final String PRODUCT_PILLS_PER_BLISTER = "pillsPerBlister";
		static final String PRODUCT_DESCRIPTION = "productDescription";
		static final String PRODUCT_SMALL_IMAGE_NAME = "smallImageName";
		static final String PRODUCT_SPECIAL_PILLS_COUNT = "specialPillsCount";
		static final String PRODUCT_TOTAL_PILLS = "totalPills";
		static final String PRODUCT_ORDER = "productOrder";
		static final String PRODUCT_BLISTER_ORIGINAL_WIDTH = "blisterOriginalWidth";
		static final String PRODUCT_BLISTER_ORIGINAL_HEIGHT = "blisterOriginalHeight";
		static final String PRODUCT_PILL_ORIGINAL_WIDTH = "pillOriginalWidth";
		static final String PRODUCT_PILL_ORIGINAL_HEIGHT = "pillOriginalHeight";
		static final String PRODUCT_USED_PILL_IMAGE = "usedPillImage";
		static final String PRODUCT_DRUGS = "drugs";

		// FIELDS - TABLE_SETTINGS
		static final String SETTING_NAME = "name";
		static final String SETTING_NUMERIC_VALUE = "numericValue";
		static final String SETTING_STRING_VALUE = "stringValue";

		// FIELDS - TABLE_NOTES
		static final String NOTE_ID = "noteId";
		static final String NOTE_CONTENT = "content";
		static final String NOTE_TITLE = "title";
		static final String NOTE_DATE = "date";

		// FIELDS - TABLE_CALENDAR_ENTRIES
		static final String CALENDAR_ENTRY_ID = "entryId";
		static final String CALENDAR_ENTRY_CREATION_DATE = "creationDate";
		static final String CALENDAR_ENTRY_REMINDER_DATE = "reminderDate";
		static final String CALENDAR_ENTRY_CONTENT = "content";
		static final String CALENDAR_ENTRY_TITLE = "title";
		static final String CALENDAR_ENTRY_CALENDAR_ID = "calendarId";
		static final String CALENDAR_ENTRY_EVENT_ID = "eventId";
		static final String CALENDAR_ENTRY_IS_ALL_DAY = "isAllDay";

		// FIELDS - TABLE_FAQ_ITEMS
		static final String FAQ_ITEM_CODE = "itemCode"; // this is the code, has
														// a number value
		static final String FAQ_ITEM_PARENT_CODE = "parentCode"; // here comes
																	// the
																	// itemCode
																	// for the
																	// parent
		static final String FAQ_HAS_CHILDS = "hasChilds";
		static final String FAQ_ITEM_TITLE = "title";
		static final String FAQ_ITEM_ANSWER = "answer";
		static final String FAQ_ITEM_COLOR = "color";

		// FIELDS - TABLE_PILLS_LOCATION
		static final String PILL_LOCATION_PRODUCT_ID = "productId";
		static final String PILL_LOCATION_ORDER = "pillOrder";
		static final String PILL_LOCATION_X = "x";
		static final String PILL_LOCATION_Y = "y";

		/**
		 * Opens the database once so SQLiteOpenHelper can run onCreate or onUpgrade. The bundled
		 * file is copied from assets only when no database file existed before that open. An
		 * SQLiteException from the open skips the copy, because both steps share one try block.
		 */
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;

			DATABASE_FILE = mContext.getDatabasePath(DatabaseHelper.DATABASE_NAME);

			SQLiteDatabase db = null;
			try {
				// getReadableDatabase creates the file, so a fresh install is told apart before it.
				boolean isNewInstall = !DATABASE_FILE.exists();
				db = getReadableDatabase();
				if (db != null) {
					db.close();
				}

				if (isNewInstall) {
					copyDatabase();
				}

			} catch (SQLiteException e) {
				e.printStackTrace();
				Crashlytics.logException(e);
			} finally {
				if (db != null) {
					if (db.isOpen()) {
						db.close();
					}
				}
			}
		}

		/**
		 * The column order in these CREATE statements fixes the positions that the cursorTo...
		 * methods read through the *_COLUMN_ID values of DatabaseConstants. Moving or inserting a
		 * column shifts every index after it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			mInvalidDatabaseFile = true;

			db.execSQL("PRAGMA foreign_keys=ON;");
			// -----------------------------------------------------------------------------------
			// TABLES CREATION
			// -----------------------------------------------------------------------------------

			// Products
			String createTable = "CREATE TABLE " + TABLE_PRODUCTS + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ PRODUCT_ID + " INTEGER, " + PRODUCT_BLISTER_IMAGE
					+ " TEXT, " + PRODUCT_NAME + " TEXT, "
					+ PRODUCT_PILLS_PER_BLISTER + " INTEGER, "
					+ PRODUCT_DESCRIPTION + " TEXT, " + PRODUCT_SMALL_IMAGE_NAME
					+ " TEXT, " + PRODUCT_SPECIAL_PILLS_COUNT + " INTEGER, "
					+ PRODUCT_TOTAL_PILLS + " INTEGER, " + PRODUCT_ORDER
					+ " INTEGER, " + PRODUCT_BLISTER_ORIGINAL_WIDTH
					+ " INTEGER, " + PRODUCT_BLISTER_ORIGINAL_HEIGHT
					+ " INTEGER, " + PRODUCT_PILL_ORIGINAL_WIDTH
					+ " INTEGER, " + PRODUCT_PILL_ORIGINAL_HEIGHT
					+ " INTEGER, " + PRODUCT_USED_PILL_IMAGE + " TEXT,"
					+ PRODUCT_DRUGS + " TEXT);";
			db.execSQL(createTable);

			// Settings
			createTable = "CREATE TABLE " + TABLE_SETTINGS + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ SETTING_NAME + " TEXT, " + SETTING_NUMERIC_VALUE
					+ " INTEGER, " + SETTING_STRING_VALUE + " TEXT);";
			db.execSQL(createTable);

			// Notes
			createTable = "CREATE TABLE " + TABLE_NOTES + " (" + NOTE_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + NOTE_DATE
					+ " DATE, " + NOTE_CONTENT + " TEXT, " + NOTE_TITLE
					+ " TEXT);";
			db.execSQL(createTable);

			// Calendar entries
			createTable = "CREATE TABLE " + TABLE_CALENDAR_ENTRIES + " ("
					+ CALENDAR_ENTRY_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ CALENDAR_ENTRY_CREATION_DATE + " DATE, "
					+ CALENDAR_ENTRY_REMINDER_DATE + " DATE, "
					+ CALENDAR_ENTRY_CONTENT + " TEXT, " + CALENDAR_ENTRY_TITLE
					+ " TEXT," + CALENDAR_ENTRY_CALENDAR_ID + " TEXT,"
					+ CALENDAR_ENTRY_EVENT_ID + " TEXT,"
					+ CALENDAR_ENTRY_IS_ALL_DAY + " TEXT );";
			db.execSQL(createTable);

			// Faq Items
			createTable = "CREATE TABLE " + TABLE_FAQ_ITEMS + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ FAQ_ITEM_CODE + " TEXT, " + FAQ_ITEM_PARENT_CODE
					+ " TEXT, " + FAQ_HAS_CHILDS + " INTEGER, "
					+ FAQ_ITEM_TITLE + " TEXT, " + FAQ_ITEM_ANSWER + " TEXT, "
					+ FAQ_ITEM_COLOR + " TEXT);";

			db.execSQL(createTable);


			createTable = "CREATE TABLE " + TABLE_PILLS_LOCATION + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ PILL_LOCATION_PRODUCT_ID + " INTEGER, "
					+ PILL_LOCATION_ORDER + " INTEGER, " + PILL_LOCATION_X
					+ " INTEGER, " + PILL_LOCATION_Y + " INTEGER);";
			Log.i("SQL", createTable);

			db.execSQL(createTable);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			mInvalidDatabaseFile = true;

			if (newVersion <= oldVersion) {
				// Do nothing... No need to update
			} else {
				// Each step first checks whether its table or column is already there. This lets
				// any older file reach the current layout, whatever oldVersion it reports. The
				// catch at the end swallows any failing step and skips the steps after it. Because
				// the exception never leaves onUpgrade, the helper still records the new version,
				// and the skipped steps do not run again on the next open.
				try {

					if (!isTableExists(db, TABLE_PILLS_LOCATION)) {
						db.execSQL("CREATE TABLE " + TABLE_PILLS_LOCATION + " ("
								+ BaseColumns._ID
								+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ PILL_LOCATION_PRODUCT_ID + " INTEGER, "
								+ PILL_LOCATION_ORDER + " INTEGER, "
								+ PILL_LOCATION_X + " INTEGER, "
								+ PILL_LOCATION_Y + " INTEGER);");
					}

					// ALTER TABLE ADD COLUMN always appends at the end. These steps follow the
					// CREATE order: productOrder, blister width and height, pill width and height,
					// usedPillImage, drugs. That way an upgraded table keeps the positions 9 to 15
					// that cursorToProduct reads.
					if (!existsColumnInTable(db, TABLE_PRODUCTS, PRODUCT_ORDER)) {
						db.execSQL("ALTER TABLE " + TABLE_PRODUCTS + " ADD COLUMN "
								+ PRODUCT_ORDER + " INTEGER");
					}

					if (!existsColumnInTable(db, TABLE_PRODUCTS,
							PRODUCT_BLISTER_ORIGINAL_WIDTH)) {
						db.execSQL("ALTER TABLE " + TABLE_PRODUCTS + " ADD COLUMN "
								+ PRODUCT_BLISTER_ORIGINAL_WIDTH + " INTEGER");
					}

					if (!existsColumnInTable(db, TABLE_PRODUCTS,
							PRODUCT_BLISTER_ORIGINAL_HEIGHT)) {
						db.execSQL("ALTER TABLE " + TABLE_PRODUCTS + " ADD COLUMN "
								+ PRODUCT_BLISTER_ORIGINAL_HEIGHT + " INTEGER");
					}

					if (!existsColumnInTable(db, TABLE_PRODUCTS,
							PRODUCT_PILL_ORIGINAL_WIDTH)) {
						db.execSQL("ALTER TABLE " + TABLE_PRODUCTS + " ADD COLUMN "
								+ PRODUCT_PILL_ORIGINAL_WIDTH + " INTEGER");
					}

					if (!existsColumnInTable(db, TABLE_PRODUCTS,
							PRODUCT_PILL_ORIGINAL_HEIGHT)) {
						db.execSQL("ALTER TABLE " + TABLE_PRODUCTS + " ADD COLUMN "
								+ PRODUCT_PILL_ORIGINAL_HEIGHT + " INTEGER");
					}

					if (!existsColumnInTable(db, TABLE_PRODUCTS,
							PRODUCT_USED_PILL_IMAGE)) {
						db.execSQL("ALTER TABLE " + TABLE_PRODUCTS + " ADD COLUMN "
								+ PRODUCT_USED_PILL_IMAGE + " TEXT");
					}

					if (!existsColumnInTable(db, TABLE_PRODUCTS,
							PRODUCT_DRUGS)) {
						db.execSQL("ALTER TABLE " + TABLE_PRODUCTS + " ADD COLUMN "
								+ PRODUCT_DRUGS + " TEXT");
					}

					// The calendarId, eventId and isAllDay columns are added in the order
					// cursorToCalendarEntry reads them, at positions 5, 6 and 7.
					if (!existsColumnInTable(db, TABLE_CALENDAR_ENTRIES,
							CALENDAR_ENTRY_CALENDAR_ID)) {
						db.execSQL("ALTER TABLE " + TABLE_CALENDAR_ENTRIES + " ADD COLUMN "
								+ CALENDAR_ENTRY_CALENDAR_ID + " TEXT");
					}

					if (!existsColumnInTable(db, TABLE_CALENDAR_ENTRIES,
							CALENDAR_ENTRY_EVENT_ID)) {
						db.execSQL("ALTER TABLE " + TABLE_CALENDAR_ENTRIES + " ADD COLUMN "
								+ CALENDAR_ENTRY_EVENT_ID + " TEXT");
					}

					if (!existsColumnInTable(db, TABLE_CALENDAR_ENTRIES,
							CALENDAR_ENTRY_IS_ALL_DAY)) {
						db.execSQL("ALTER TABLE " + TABLE_CALENDAR_ENTRIES + " ADD COLUMN "
								+ CALENDAR_ENTRY_IS_ALL_DAY + " TEXT");
					}
				} catch (Exception e) {
					// Upgrade errors are ignored
				}
			}
		}

		/**
		 * Reads only the column layout of the table. Any error, including a missing table, returns
		 * false. The caller then runs ALTER TABLE, which fails on a missing table and ends the
		 * upgrade.
		 */
		private boolean existsColumnInTable(SQLiteDatabase inDatabase,
				String inTable, String columnToCheck) {
			Cursor mCursor = null;
			try {
				// Query no rows, only the column layout
				mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable
						+ " LIMIT 0", null);

				// getColumnIndex() gives us the index (0 to ...) of the column
				// - otherwise we get a -1
				if (mCursor.getColumnIndex(columnToCheck) != -1)
					return true;
				else
					return false;

			} catch (Exception Exp) {
				// Something went wrong. Missing the database? The table?
				return false;
			} finally {
				if (mCursor != null)
					mCursor.close();
			}
		}

		/**
		 * Looks the table up by name in sqlite_master.
		 */
		public boolean isTableExists(SQLiteDatabase db, String tableName) {

			Cursor cursor = null;
			try {
				cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '"
						+ tableName + "'", null);

				if (cursor != null) {
					if (cursor.getCount() > 0) {
						return true;
					}
					return false;
				}

			} catch (Exception e) {
				// When the check fails the table is assumed to exist
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// Reached only when the query throws. The table then counts as existing, so onUpgrade
			// skips the CREATE for it.
			return true;
		}

		/**
		 * Copies the asset with the same name as the database over DATABASE_FILE, 1024 bytes at a
		 * time. A missing asset raises FileNotFoundException, which is only printed and not sent
		 * to Crashlytics.
		 */
		public void copyDatabase() {
			// Open your local db as the input stream
			InputStream dbSQLite = null;
			OutputStream dbAndroid = null;
			try {

				// Open your local db as the input stream
				String filePath = DatabaseHelper.DATABASE_NAME;
				dbSQLite = mContext.getAssets().open(filePath);

				// Open the empty db as the output stream
				dbAndroid = new FileOutputStream(DATABASE_FILE);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				while ((length = dbSQLite.read(buffer)) != -1) {
					dbAndroid.write(buffer, 0, length);
				}

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
				Crashlytics.logException(e);

			} finally {
				try {
					if (dbSQLite != null) {
						dbSQLite.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
				try {
					if (dbAndroid != null) {
						dbAndroid.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			// Runs even when the copy failed. If no file was written, the open inside
			// setDatabaseVersion throws an SQLiteException, which is caught there.
			setDatabaseVersion();
			mInvalidDatabaseFile = false;
		}

		/**
		 * Writes DATABASE_VERSION into the copied file's user_version. SQLiteOpenHelper compares
		 * that field with its own version. Without it the copy would read as version 0 on the next
		 * open, and onCreate would try to create tables that already exist.
		 */
		private void setDatabaseVersion() {

			SQLiteDatabase db = null;

			try {
				db = SQLiteDatabase.openDatabase(DATABASE_FILE.getAbsolutePath(), null,
						SQLiteDatabase.OPEN_READWRITE);

				db.execSQL("PRAGMA user_version = " + DATABASE_VERSION);

			} catch (SQLiteException e) {
				e.printStackTrace();
				Crashlytics.logException(e);
			} finally {
				if (db != null) {
					if (db.isOpen()) {
						db.close();
					}
				}
			}

		}

	}
}
