/*
 * Defines the SQLite database name and version and, for each table, its name, column names, column
 * indexes and the CREATE TABLE statement built from those names. Each nested class covers one
 * table, and its column-name constants feed its SQL string, so renaming a column changes both at
 * once. The per-table constants have no access modifier, so only code in this package can read
 * them, while the outer class, the nested classes and the database name and version are public.
 */
package com.milero.elea.saludFemenina.model;

import android.provider.BaseColumns;

public class DatabaseConstants {

    public static final String DATABASE_NAME = "saludfem11.db";

    //CHANGE DATABASE VERSION EVERY YOU CHANGE SOME TABLE INFORMATION
    public static final int DATABASE_VERSION = 7;

    /**
     * Table of products; BaseColumns supplies the _ID column name, used here as an autoincrement
     * primary key that is separate from the productId value.
     */
    public static final class TblProducts  implements BaseColumns {
        static final String TABLE_NAME = "TblProducts";
        static final String COLUMN_PRODUCT_ID = "productId";
        static final String COLUMN_BLISTER_IMAGE = "blisterImage";
        static final String COLUMN_NAME = "name";
        static final String COLUMN_PILLS_PER_BLISTER = "pillsPerBlister";
        static final String COLUMN_PRODUCT_DESCRIPTION = "productDescription";
        static final String COLUMN_SMALL_IMAGE_NAME = "smallImageName";
        static final String COLUMN_SPECIAL_PILLS_COUNT = "specialPillsCount";
        static final String COLUMN_TOTAL_PILLS = "totalPills";
        static final String COLUMN_ORDER = "productOrder";
        static final String COLUMN_BLISTER_ORIGINAL_WIDTH = "blisterOriginalWidth";
        static final String COLUMN_BLISTER_ORIGINAL_HEIGHT = "blisterOriginalHeight";
        static final String COLUMN_PILL_ORIGINAL_WIDTH = "pillOriginalWidth";
        static final String COLUMN_PILL_ORIGINAL_HEIGHT = "pillOriginalHeight";
        static final String COLUMN_USED_PILL_IMAGE = "usedPillImage";
        static final String COLUMN_DRUGS = "drugs";


        /**
         * Indexes follow the column order of SQL_CREATE_TABLE with _ID at 0, so productId is 1 and
         * drugs is 15; adding or reordering a column means updating these too. They line up with a
         * cursor only when it returns every column in table order.
         */
        static final int PRODUCT_ID_COLUMN_ID = 1;
        static final int BLISTER_IMAGE_COLUMN_ID = 2;
        static final int NAME_COLUMN_ID = 3;
        static final int PILLS_PER_BLISTER_COLUMN_ID = 4;
        static final int PRODUCT_DESCRIPTION_COLUMN_ID = 5;
        static final int SMALL_IMAGE_NAME_COLUMN_ID = 6;
        static final int SPECIAL_PILLS_COUNT_COLUMN_ID = 7;
        static final int TOTAL_PILLS_COLUMN_ID = 8;
        static final int ORDER_COLUMN_ID = 9;
        static final int BLISTER_ORIGINAL_WIDTH_COLUMN_ID = 10;
        static final int BLISTER_ORIGINAL_HEIGHT_COLUMN_ID = 11;
        static final int PILL_ORIGINAL_WIDTH_COLUMN_ID = 12;
        static final int PILL_ORIGINAL_HEIGHT_COLUMN_ID = 13;
        static final int USED_PILL_IMAGE_COLUMN_ID = 14;
        static final int DRUGS_COLUMN_ID = 15;

        /**
         * No column is declared NOT NULL or UNIQUE, so the table itself allows several rows with
         * the same productId.
         */
        static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + TblProducts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TblProducts.COLUMN_PRODUCT_ID + " INTEGER, "
                + TblProducts.COLUMN_BLISTER_IMAGE + " TEXT, "
                + TblProducts.COLUMN_NAME + " TEXT, "
                + TblProducts.COLUMN_PILLS_PER_BLISTER + " INTEGER, "
                + TblProducts.COLUMN_PRODUCT_DESCRIPTION + " TEXT, "
                + TblProducts.COLUMN_SMALL_IMAGE_NAME + " TEXT, "
                + TblProducts.COLUMN_SPECIAL_PILLS_COUNT + " INTEGER, "
                + TblProducts.COLUMN_TOTAL_PILLS + " INTEGER, "
                + TblProducts.COLUMN_ORDER + " INTEGER, "
                + TblProducts.COLUMN_BLISTER_ORIGINAL_WIDTH + " INTEGER, "
                + TblProducts.COLUMN_BLISTER_ORIGINAL_HEIGHT + " INTEGER, "
                + TblProducts.COLUMN_PILL_ORIGINAL_WIDTH + " INTEGER, "
                + TblProducts.COLUMN_PILL_ORIGINAL_HEIGHT + " INTEGER, "
                + TblProducts.COLUMN_USED_PILL_IMAGE + " TEXT,"
                + TblProducts.COLUMN_DRUGS + " TEXT);";
    }

    /**
     * Table of pill positions: each row holds a productId, a pillOrder and x and y coordinates,
     * linked to a product only through the productId value, with no foreign key declared.
     */
    public static final class TblPillLocations implements BaseColumns{

        static final String TABLE_NAME = "TblPillLocations";
        static final String COLUMN_PRODUCT_ID = "productId";
        static final String COLUMN_ORDER = "pillOrder";
        static final String COLUMN_X = "x";
        static final String COLUMN_Y = "y";

        /**
         * Indexes follow the CREATE TABLE order after _ID at 0: productId 1, pillOrder 2, x 3, y
         * 4.
         */
        static final int PRODUCT_ID_COLUMN_ID = 1;
        static final int ORDER_COLUMN_ID = 2;
        static final int X_COLUMN_ID = 3;
        static final int Y_COLUMN_ID = 4;

        /**
         * Coordinates are stored as INTEGER, matching the long x and y fields of PillLocation.
         */
        static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + TblPillLocations._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TblPillLocations.COLUMN_PRODUCT_ID + " INTEGER, "
                + TblPillLocations.COLUMN_ORDER + " INTEGER, "
                + TblPillLocations.COLUMN_X + " INTEGER, "
                + TblPillLocations.COLUMN_Y + " INTEGER);";

    }

    /**
     * Name/value table in which each row carries a name plus both a numeric and a text value,
     * matching the Setting class.
     */
    public static final class TblSettings implements BaseColumns {

        static final String TABLE_NAME = "TblSettings";
        static final String COLUMN_SETTING_NAME = "name";
        static final String COLUMN_NUMERIC_VALUE = "numericValue";
        static final String COLUMN_STRING_VALUE = "stringValue";

        /**
         * Indexes start at 1 because _ID holds index 0.
         */
        static final int SETTING_NAME_COLUMN_ID = 1;
        static final int NUMERIC_VALUE_COLUMN_ID = 2;
        static final int STRING_VALUE_COLUMN_ID = 3;

        /**
         * The name column has no uniqueness constraint, so the table allows several rows with the
         * same setting name.
         */
        static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + TblSettings._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TblSettings.COLUMN_SETTING_NAME + " TEXT, "
                + TblSettings.COLUMN_NUMERIC_VALUE + " INTEGER, "
                + TblSettings.COLUMN_STRING_VALUE + " TEXT);";

    }

    /**
     * Unlike the product, pill and settings tables, notes use their own noteId column as the
     * primary key instead of _ID, so their indexes start at 0.
     */
    public static final class TblNotes implements BaseColumns {

        static final String TABLE_NAME = "TblNotes";
        static final String COLUMN_NOTE_ID = "noteId";
        static final String COLUMN_DATE = "date";
        static final String COLUMN_CONTENT = "content";
        static final String COLUMN_TITLE = "title";

        static final int NOTE_ID_COLUMN_ID = 0;
        static final int DATE_COLUMN_ID = 1;
        static final int CONTENT_COLUMN_ID = 2;
        static final int TITLE_COLUMN_ID = 3;

        /**
         * SQLite gives a column declared DATE numeric type affinity; it has no dedicated date
         * storage.
         */
        static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + TblNotes.COLUMN_NOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TblNotes.COLUMN_DATE + " DATE, "
                + TblNotes.COLUMN_CONTENT + " TEXT, "
                + TblNotes.COLUMN_TITLE + " TEXT);";
    }

    /**
     * Calendar entries also use their own entryId as the primary key, so entryId is index 0 and
     * isAllDay is index 7.
     */
    public static final class TblCalendarEntries implements BaseColumns {

        static final String TABLE_NAME = "TblCalendarEntries";
        static final String COLUMN_ENTRY_ID = "entryId";
        static final String COLUMN_CREATION_DATE = "creationDate";
        static final String COLUMN_REMINDER_DATE = "reminderDate";
        static final String COLUMN_CONTENT = "content";
        static final String COLUMN_TITLE = "title";
        static final String COLUMN_CALENDAR_ID = "calendarId";
        static final String COLUMN_EVENT_ID = "eventId";
        static final String COLUMN_IS_ALL_DAY = "isAllDay";

        static final int ENTRY_ID_COLUMN_ID = 0;
        static final int CREATION_DATE_COLUMN_ID = 1;
        static final int REMINDER_DATE_COLUMN_ID = 2;
        static final int CONTENT_COLUMN_ID = 3;
        static final int TITLE_COLUMN_ID = 4;
        static final int CALENDAR_COLUMN_ID = 5;
        static final int EVENT_COLUMN_ID = 6;
        static final int ISALLDAY_COLUMN_ID = 7;

        /**
         * calendarId and eventId are declared TEXT here while CalendarEntry holds them as long, so
         * code moving values between the two converts their types.
         */
        static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + TblCalendarEntries.COLUMN_ENTRY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TblCalendarEntries.COLUMN_CREATION_DATE + " DATE, "
                + TblCalendarEntries.COLUMN_REMINDER_DATE + " DATE, "
                + TblCalendarEntries.COLUMN_CONTENT + " TEXT, "
                + TblCalendarEntries.COLUMN_TITLE + " TEXT,"
                + TblCalendarEntries.COLUMN_CALENDAR_ID + " TEXT,"
                + TblCalendarEntries.COLUMN_EVENT_ID + " TEXT,"
                + TblCalendarEntries.COLUMN_IS_ALL_DAY + " TEXT );";
    }

    /**
     * Rows hold the FaqItem fields; hasChilds is an INTEGER column while FaqItem keeps it as a
     * boolean, since SQLite has no boolean type.
     */
    public static final class TblFaqItems implements BaseColumns {

        static final String TABLE_NAME = "TblFaqItems";
        static final String COLUMN_ITEM_CODE = "itemCode";
        static final String COLUMN_PARENT_CODE = "parentCode";
        static final String COLUMN_HAS_CHILDS = "hasChilds";
        static final String COLUMN_TITLE = "title";
        static final String COLUMN_ANSWER = "answer";
        static final String COLUMN_COLOR = "color";

        /**
         * Indexes start at 1 because _ID holds index 0; color is last at 6.
         */
        static final int ITEM_CODE_COLUMN_ID = 1;
        static final int PARENTCODE_COLUMN_ID = 2;
        static final int HAS_CHILDS_COLUMN_ID = 3;
        static final int TITLE_COLUMN_ID = 4;
        static final int ANSWER_COLUMN_ID = 5;
        static final int COLOR_COLUMN_ID = 6;

        /**
         * itemCode is plain TEXT with no uniqueness constraint; _ID is the table's only key.
         */
        static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + TblFaqItems._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TblFaqItems.COLUMN_ITEM_CODE + " TEXT, "
                + TblFaqItems.COLUMN_PARENT_CODE + " TEXT, "
                + TblFaqItems.COLUMN_HAS_CHILDS + " INTEGER, "
                + TblFaqItems.COLUMN_TITLE + " TEXT, "
                + TblFaqItems.COLUMN_ANSWER + " TEXT, "
                + TblFaqItems.COLUMN_COLOR + " TEXT);";
    }

}
