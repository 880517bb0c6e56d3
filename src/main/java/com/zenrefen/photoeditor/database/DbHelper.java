/*
 * Keeps per-application, per-section, per-category flags in a local SQLite database: which
 * categories are unlocked, new or updated, and which individual items (with links) are new. Each
 * flag is a row; the fill methods and writeCategoryUnlocked insert rows, while writeSeen,
 * writeUpdated, writeCategoryLocked, writeSeenItem and the drop methods delete them, and the check
 * methods report whether at least one matching row exists. The tables have no keys or unique
 * constraints, so repeated inserts add duplicate rows, which the deletes remove together. Each
 * query or write method fetches the database from SQLiteOpenHelper on every call.
 */
package com.zenrefen.photoeditor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelper extends SQLiteOpenHelper {

    private static final String TAG = "dbTag";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which changes nothing, instead of
     * onCreate on an existing database.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "best_phe.db";

    private static final String TABLE_NEW_ITEMS = "table_new_items";
    private static final String TABLE_NEW = "table_new";
    private static final String TABLE_UPDATE = "table_update";
    private static final String TABLE_UNLOCKED_CATEGORIES = "unlocked_categories";


    /**
     * The link column is declared INTEGER, but fillNewItems stores a String; SQLite's type
     * affinity keeps non-numeric text as TEXT.
     */
    private static final String CREATE_TABLE_NEW_ITEMS = "CREATE TABLE " + TABLE_NEW_ITEMS + " " +
            "(application_id INTEGER, section_id INTEGER, category_id INTEGER, " +
            "item INTEGER, link INTEGER);";
    private static final String CREATE_TABLE_NEW = "CREATE TABLE " + TABLE_NEW + " " +
            "(application_id INTEGER, section_id INTEGER, category_id INTEGER);";
    private static final String CREATE_TABLE_UPDATE = "CREATE TABLE " + TABLE_UPDATE + " " +
            "(application_id INTEGER, section_id INTEGER, category_id INTEGER);";
    /**
     * The empty string joins the table name straight to the column list, which SQLite accepts; the
     * column order differs from the other tables, but inserts name every column.
     */
    private static final String CREATE_TABLE_UNLOCKED_CATEGORIES = "CREATE TABLE " + TABLE_UNLOCKED_CATEGORIES + "" +
            "(category_id INTEGER, " +
            "section_id INTEGER, " +
            "application_id INTEGER);";


    /**
     * Public so callers can look up columns in the Cursor returned by getNewItems.
     */
    public static final String ITEM = "item";
    public static final String LINK = "link";

    public static final String SECTION_ID = "section_id";
    public static final String APPLICATION_ID = "application_id";
    public static final String CATEGORY_ID = "category_id";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_UNLOCKED_CATEGORIES);
        db.execSQL(CREATE_TABLE_NEW);
        db.execSQL(CREATE_TABLE_UPDATE);
        db.execSQL(CREATE_TABLE_NEW_ITEMS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    
    /**
     * Parameters come in category, section, application order, the reverse of the new and updated
     * methods; calling twice inserts a duplicate row.
     */
    public void writeCategoryUnlocked(int categoryId, int sectionId, int applicationId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SECTION_ID, sectionId);
        values.put(CATEGORY_ID, categoryId);
        values.put(APPLICATION_ID, applicationId);
        db.insert(TABLE_UNLOCKED_CATEGORIES, null, values);
    }
    
    public void writeCategoryLocked(int categoryId, int sectionId, int applicationId) {
        SQLiteDatabase db = this.getWritableDatabase();



        // Deletes every matching row, so duplicates from repeated unlocks all go; the arguments
        // follow the where clause order, category then section then application.
        db.delete(TABLE_UNLOCKED_CATEGORIES, CATEGORY_ID + " = ? AND " +
        SECTION_ID  + " = ? AND " + 
                APPLICATION_ID +  " = ?", 

                new String[]{String.valueOf(categoryId), String.valueOf(sectionId), String.valueOf(applicationId)});
    }
    
    public boolean checkIfCatUnlocked(int categoryId, int sectionId, int applicationId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " +
                TABLE_UNLOCKED_CATEGORIES +  
                " WHERE " + CATEGORY_ID + "=" + categoryId + " AND " + SECTION_ID + "=" +
                sectionId + " AND " + APPLICATION_ID + "=" + applicationId + ";", null);

        // moveToNext on a fresh cursor returns true only when the query matched at least one row.
        return cursor != null && cursor.moveToNext();
    }

    /**
     * True while a row inserted by fillNew has not been removed by writeSeen or dropNew.
     */
    public boolean checkNew(int applicationId, int sectionId, int categoryId) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " +
                TABLE_NEW +
                " WHERE " + APPLICATION_ID + "=" + applicationId + " AND " + SECTION_ID + "=" + sectionId +
                " AND " + CATEGORY_ID + "=" + categoryId + ";", null);

        return cursor != null && cursor.getCount() > 0;
    }

    /**
     * True while a row from fillUpdated survives writeUpdated and dropUpdatedAndNewItems.
     */
    public boolean checkUpdated(int applicationId, int sectionId, int categoryId) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " +
                TABLE_UPDATE +
                " WHERE " + APPLICATION_ID + "=" + applicationId + " AND " + SECTION_ID + "=" + sectionId +
                " AND " + CATEGORY_ID + "=" + categoryId + ";", null);

        return cursor != null && cursor.getCount() > 0;
    }

    /**
     * Clears the new flag for one category; deleting a row that is absent does nothing.
     */
    public void writeSeen(int applicationId, int sectionId, int categoryId) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_NEW, APPLICATION_ID + " = ? AND " +
                SECTION_ID  + " = ? AND " +
                CATEGORY_ID +  " = ? ",
                new String[]{String.valueOf(applicationId), String.valueOf(sectionId), String.valueOf(categoryId)});
    }

    /**
     * Removes the updated row, so checkUpdated then returns false for this category.
     */
    public void writeUpdated(int applicationId, int sectionId, int categoryId) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_UPDATE, APPLICATION_ID + " = ? AND " +
                SECTION_ID  + " = ? AND " +
                CATEGORY_ID +  " = ? ",
                new String[]{String.valueOf(applicationId), String.valueOf(sectionId), String.valueOf(categoryId)});
    }

    /**
     * Inserts without checking for an existing row, so calling twice stores two rows; checkNew
     * still reports true and writeSeen removes both.
     */
    public void fillNew(int applicationId, int sectionId, int categoryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(APPLICATION_ID, applicationId);
        values.put(SECTION_ID, sectionId);
        values.put(CATEGORY_ID, categoryId);
        db.insert(TABLE_NEW, null, values);
    }

    public void fillUpdated(int applicationId, int sectionId, int categoryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(APPLICATION_ID, applicationId);
        values.put(SECTION_ID, sectionId);
        values.put(CATEGORY_ID, categoryId);
        db.insert(TABLE_UPDATE, null, values);
    }

    /**
     * item identifies the entry within its category; writeSeenItem and checkNewItem match on it
     * together with the three ids.
     */
    public void fillNewItems(int applicationId, int sectionId, int categoryId, int item, String link) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(APPLICATION_ID, applicationId);
        values.put(SECTION_ID, sectionId);
        values.put(CATEGORY_ID, categoryId);
        values.put(ITEM, item);
        values.put(LINK, link);
        db.insert(TABLE_NEW_ITEMS, null, values);
    }

    /**
     * Clears every new-category row for the application at once, leaving unlocked, updated and
     * new-item rows untouched.
     */
    public void dropNew(int applicationId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NEW,  APPLICATION_ID + " = ? ",  new String[]{String.valueOf(applicationId)});
    }

    /**
     * Drops updated categories and new items for an application together while new-category rows
     * stay; pair with dropNew to reset both kinds.
     */
    public void dropUpdatedAndNewItems(int applicationId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_UPDATE,  APPLICATION_ID + " = ? ",  new String[]{String.valueOf(applicationId)});
        db.delete(TABLE_NEW_ITEMS,  APPLICATION_ID + " = ? ",  new String[]{String.valueOf(applicationId)});
    }

    /**
     * Returns the open cursor itself; the caller reads rows through ITEM and LINK and must close
     * it.
     */
    public Cursor getNewItems(int applicationId, int sectionId, int categoryId) {

        SQLiteDatabase db = this.getReadableDatabase();

        return db.rawQuery("SELECT * FROM " +
                TABLE_NEW_ITEMS +
                " WHERE " + APPLICATION_ID + "=" + applicationId + " AND " + SECTION_ID + "=" + sectionId +
                " AND " + CATEGORY_ID + "=" + categoryId + ";", null);
    }

    /**
     * Removes a single item's row, leaving the category's other new items and its updated row in
     * place.
     */
    public void writeSeenItem(int applicationId, int sectionId, int categoryId, int item) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_NEW_ITEMS, APPLICATION_ID + " = ? AND " +
                        SECTION_ID  + " = ? AND " +
                        CATEGORY_ID +  " = ? AND " +
                        ITEM + " = ? ",
                new String[]{String.valueOf(applicationId), String.valueOf(sectionId),
                        String.valueOf(categoryId), String.valueOf(item)});
    }

    /**
     * Same as checkNew but narrowed to one item; true until writeSeenItem or
     * dropUpdatedAndNewItems deletes the row.
     */
    public boolean checkNewItem(int applicationId, int sectionId, int categoryId, int item) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " +
                TABLE_NEW_ITEMS +
                " WHERE " + APPLICATION_ID + "=" + applicationId + " AND " + SECTION_ID + "=" + sectionId +
                " AND " + CATEGORY_ID + "=" + categoryId + " AND " + ITEM + "=" + item + ";", null);

        return cursor != null && cursor.getCount() > 0;
    }
}
