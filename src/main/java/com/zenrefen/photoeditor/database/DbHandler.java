/*
 * Stores, in SQLite, two flags per pack and category position (unlocked and downloaded) and the
 * set of selected gallery positions. Every pack method is a thin wrapper that passes a fixed pack
 * string and column to check, write or delete; those three helpers work on the packs table. check
 * reads one flag, write raises one flag, creating the row first if needed, and delete drops the
 * row with both flags. The gallery part keeps one row per selected position and redraws a check
 * box image from that table.
 */
package com.zenrefen.photoeditor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ImageView;

import com.zenrefen.photoeditor.R;

/**
 * Which category of each pack the user has unlocked and downloaded (by the category's position in
 * the pack's list), and which pictures of my gallery are selected.
 */
public class DbHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "packs.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PACKS = "packs";
    private static final String TABLE_GALLERY = "gallery";
    private static final String UNLOCKED = "unlocked";
    private static final String DOWNLOADED = "downloaded";

    public DbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is one row per pack and category position. The composite key lets write insert a
        // row at most once, and both flags start at 0, so a missing row and a fresh row read the
        // same.
        db.execSQL("CREATE TABLE " + TABLE_PACKS + " (pack TEXT, category INTEGER, " + UNLOCKED + " INTEGER DEFAULT 0, "
                + DOWNLOADED + " INTEGER DEFAULT 0, PRIMARY KEY (pack, category))");
        // A row exists exactly when the gallery picture at that position is selected; there is no
        // flag column.
        db.execSQL("CREATE TABLE " + TABLE_GALLERY + " (position INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * This is true only when a row exists and the column holds 1, so an unknown category counts as
     * locked or not downloaded. The cursor is closed by try-with-resources.
     */
    private boolean check(String pack, int category, String column) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_PACKS, new String[]{column},
                "pack = ? AND category = ?", new String[]{pack, String.valueOf(category)}, null, null, null)) {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    /**
     * It sets one flag to 1 in two steps. The insert either creates the row with both flags at 0
     * or is ignored because the key already exists; the update then raises the chosen column. The
     * row's other flag keeps its value, so marking downloaded after unlocked leaves both set.
     */
    private void write(String pack, int category, String column) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pack", pack);
        values.put("category", category);
        db.insertWithOnConflict(TABLE_PACKS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        values.clear();
        values.put(column, 1);
        db.update(TABLE_PACKS, values, "pack = ? AND category = ?", new String[]{pack, String.valueOf(category)});
    }

    /** Forgets the category: it shows locked again and a new unlock downloads it again. */
    private void delete(String pack, int category) {
        // This removes the whole row, clearing both flags at once; deleting a category that has no
        // row changes nothing.
        getWritableDatabase().delete(TABLE_PACKS, "pack = ? AND category = ?", new String[]{pack, String.valueOf(category)});
    }

    /**
     * Each pack below has the same set of wrappers, differing only in the pack string passed. That
     * string is part of the key, so rows stored under one spelling are not found under another.
     */
    public boolean checkUnlocked(int category) {
        return check("frames", category, UNLOCKED);
    }

    public void writeUnlocked(int category) {
        write("frames", category, UNLOCKED);
    }

    public boolean checkDownloaded(int category) {
        return check("frames", category, DOWNLOADED);
    }

    public void writeDownloaded(int category) {
        write("frames", category, DOWNLOADED);
    }

    public void deleteCategoryFromBase(int category) {
        delete("frames", category);
    }

    public boolean checkColoringBookUnlocked(int category) {
        return check("coloring_book", category, UNLOCKED);
    }

    public void writeColoringBookUnlocked(int category) {
        write("coloring_book", category, UNLOCKED);
    }

    public boolean checkColoringBookDownloaded(int category) {
        return check("coloring_book", category, DOWNLOADED);
    }

    public void writeColoringBookDownloaded(int category) {
        write("coloring_book", category, DOWNLOADED);
    }

    public void deleteColoringBookCategoryFromBase(int category) {
        delete("coloring_book", category);
    }

    public boolean checkInvitationCardsUnlocked(int category) {
        return check("invitation_cards", category, UNLOCKED);
    }

    public void writeInvitationCardsUnlocked(int category) {
        write("invitation_cards", category, UNLOCKED);
    }

    public boolean checkInvitationCardsDownloaded(int category) {
        return check("invitation_cards", category, DOWNLOADED);
    }

    public void writeInvitationCardsDownloaded(int category) {
        write("invitation_cards", category, DOWNLOADED);
    }

    public void deleteInvitationCardsCategoryFromBase(int category) {
        delete("invitation_cards", category);
    }

    public boolean checkStickerUnlocked(int category) {
        return check("stickers", category, UNLOCKED);
    }

    public void writeStickerUnlocked(int category) {
        write("stickers", category, UNLOCKED);
    }

    public boolean checkStickerDownloaded(int category) {
        return check("stickers", category, DOWNLOADED);
    }

    public void writeStickerDownloaded(int category) {
        write("stickers", category, DOWNLOADED);
    }

    public void deleteStickerCategoryFromBase(int category) {
        delete("stickers", category);
    }

    public boolean checkFaceStickerUnlocked(int category) {
        return check("face_stickers", category, UNLOCKED);
    }

    public void writeFaceStickerUnlocked(int category) {
        write("face_stickers", category, UNLOCKED);
    }

    public boolean checkFaceStickerDownloaded(int category) {
        return check("face_stickers", category, DOWNLOADED);
    }

    public void writeFaceStickerDownloaded(int category) {
        write("face_stickers", category, DOWNLOADED);
    }

    public void deleteFaceStickerCategoryFromBase(int category) {
        delete("face_stickers", category);
    }

    public boolean checkTattoosUnlocked(int category) {
        return check("tattoos", category, UNLOCKED);
    }

    public void writeTattoosUnlocked(int category) {
        write("tattoos", category, UNLOCKED);
    }

    public boolean checkTattoosDownloaded(int category) {
        return check("tattoos", category, DOWNLOADED);
    }

    public void writeTattoosDownloaded(int category) {
        write("tattoos", category, DOWNLOADED);
    }

    public void deleteTattoosCategoryFromBase(int category) {
        delete("tattoos", category);
    }

    public boolean checkBGUnlocked(int category) {
        return check("backgrounds", category, UNLOCKED);
    }

    public void writeBGUnlocked(int category) {
        write("backgrounds", category, UNLOCKED);
    }

    public boolean checkBGDownloaded(int category) {
        return check("backgrounds", category, DOWNLOADED);
    }

    public void writeBGDownloaded(int category) {
        write("backgrounds", category, DOWNLOADED);
    }

    public void deleteBGCategoryFromBase(int category) {
        delete("backgrounds", category);
    }

    public boolean checkBordersUnlocked(int category) {
        return check("borders", category, UNLOCKED);
    }

    public void writeBordersUnlocked(int category) {
        write("borders", category, UNLOCKED);
    }

    public boolean checkBordersDownloaded(int category) {
        return check("borders", category, DOWNLOADED);
    }

    public void writeBordersDownloaded(int category) {
        write("borders", category, DOWNLOADED);
    }

    public void deleteBordersCategoryFromBase(int category) {
        delete("borders", category);
    }

    public boolean checkMontagesUnlocked(int category) {
        return check("montages", category, UNLOCKED);
    }

    public void writeMontagesUnlocked(int category) {
        write("montages", category, UNLOCKED);
    }

    public boolean checkMontagesDownloaded(int category) {
        return check("montages", category, DOWNLOADED);
    }

    public void writeMontagesDownloaded(int category) {
        write("montages", category, DOWNLOADED);
    }

    public void deleteMontagesCategoryFromBase(int category) {
        delete("montages", category);
    }

    /**
     * Fonts have only a downloaded check and a downloaded write here; nothing in this class
     * unlocks or deletes a font category.
     */
    public boolean checkFontsDownloaded(int category) {
        return check("fonts", category, DOWNLOADED);
    }

    public void writeFontsDownloaded(int category) {
        write("fonts", category, DOWNLOADED);
    }

    /**
     * A position counts as selected as soon as its row exists; no column of the row is read.
     */
    private boolean isGallerySelected(int position) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_GALLERY, null, "position = ?",
                new String[]{String.valueOf(position)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /** Shows the check box of the picture at position as its selection stands. */
    public void renderGallery(ImageView checkBox, int position) {
        checkBox.setImageResource(isGallerySelected(position) ? R.drawable.gallery_check_box_pressed : R.drawable.gallery_check_box_normal);
    }

    /** Selects the picture at position, or deselects it if it was selected, and shows the result. */
    public void checkGallery(int position, ImageView checkBox) {
        // The toggle checks first: a selected position loses its row and any other position gets
        // one. The box is then redrawn from a fresh database read rather than from the branch that
        // was taken.
        if (isGallerySelected(position)) {
            getWritableDatabase().delete(TABLE_GALLERY, "position = ?", new String[]{String.valueOf(position)});
        } else {
            ContentValues values = new ContentValues();
            values.put("position", position);
            getWritableDatabase().insert(TABLE_GALLERY, null, values);
        }
        renderGallery(checkBox, position);
    }

    /** Clears every selection of my gallery. */
    public void dropGalleryTable() {
        // This deletes every row but keeps the table, so later selections still have somewhere to
        // go.
        getWritableDatabase().delete(TABLE_GALLERY, null, null);
    }
}
