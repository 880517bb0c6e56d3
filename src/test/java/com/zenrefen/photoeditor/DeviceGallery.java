package com.zenrefen.photoeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's gallery, as the host supplies it: a MediaStore provider whose pictures are files
 * added by the test or the start, or inserted by the app. It answers the _data, _id and orientation
 * columns the app asks for, lists every picture for a query without an id, and opens a picture's file.
 */
public class DeviceGallery extends ContentProvider {

    /**
     * Static, so every provider instance shares one list. A picture's id is its index, starting at
     * 0 and never reused.
     */
    private static final List<String> paths = new ArrayList<>();

    /** Adds the file as a picture of the gallery and returns its content Uri. */
    public static Uri add(File file) {
        // Each add registers a fresh provider for the MediaStore authority, replacing the last
        // one. The shared list keeps all earlier pictures.
        DeviceGallery gallery = new DeviceGallery();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its context and authority and calls onCreate.
        gallery.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        paths.add(file.getAbsolutePath());
        // The id is the index of the path just added.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Without a projection, _id and _data are answered.
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // A Uri ending in digits asks for that one picture (.../media/3 gives row 3 only); any
        // other Uri lists all pictures.
        boolean one = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
        for (int id = 0; id < paths.size(); id++) {
            if (one && id != ContentUris.parseId(uri)) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                // Any other column stays null.
                if (columns[c].equals(MediaStore.Images.Media.DATA)) {
                    row[c] = paths.get(id);
                } else if (columns[c].equals(MediaStore.Images.Media._ID)) {
                    row[c] = id;
                } else if (columns[c].equals(MediaStore.Images.Media.ORIENTATION)) {
                    // Always 0, so the app turns no picture.
                    row[c] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The Uri's id indexes the list. Mode strings such as "r" or "rw" go through parseMode.
        return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri))), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every picture is reported as PNG, whatever its file holds.
        return "image/png";
    }

    /** A new picture (MediaStore.Images.Media.insertImage): an empty file the app then writes. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // values are ignored. The file lands in the JVM's temporary folder.
            return add(File.createTempFile("gallery", ".jpg"));
        } catch (IOException e) {
            // insert cannot declare IOException, so the error is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Pictures are never removed or changed; delete and update both report 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
