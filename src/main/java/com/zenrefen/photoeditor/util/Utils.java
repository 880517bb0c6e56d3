package com.zenrefen.photoeditor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.zenrefen.photoeditor.eraser.utils.Constant;
import com.zenrefen.photoeditor.util.processing.BitmapProcessing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's small helpers: marker files (short private text files that tell one screen what the
 * previous one chose), downloaded JSON, store links, and bitmaps taken from views or saved to files.
 */
public class Utils {

    private static final String STORE_URL = "https://play.google.com/store/apps/";

    /** Writes data, as it is, to the private file name (a marker file). */
    public static void writeToFile(Context context, String data, String name) {
        // MODE_PRIVATE replaces any earlier content. A failed write is only printed, so the caller
        // never learns of it.
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The exact text of the private file name, or "" when there is none. */
    public static String readFromFile(Context context, String name) {
        // getFileStreamPath names the same file that openFileOutput writes.
        return read(context.getFileStreamPath(name));
    }

    /** The text of getExternalFilesDir(null)/folder/name (name with its extension), or "". */
    public static String readFromJSONFile(Context context, String folder, String name) {
        return read(new File(new File(context.getExternalFilesDir(null), folder), name));
    }

    private static String read(File file) {
        // A missing file or a directory reads as "", the same as an empty file.
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read never returns 0 for a non-empty buffer, so "> 0" stops only at end of stream
            // (-1).
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Decodes as UTF-8, the encoding writeToFile uses.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return Constant.isConnected(context);
    }

    public static void openRate(Context context) {
        openStore(context, STORE_URL + "details?id=" + context.getPackageName());
    }

    public static void openMoreApps(Context context) {
        openStore(context, STORE_URL + "developer?id=zenrefen");
    }

    public static void openShare(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + "details?id=" + context.getPackageName());
        // NEW_TASK lets a context that is not an activity start the chooser.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void openStore(Context context, String url) {
        try {
            // When no app can open the link, the failure is printed and nothing opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmapFromView(View view) {
        // The view must be laid out, since createBitmap throws for a zero width or height.
        return loadBitmapFromView(view, view.getWidth(), view.getHeight());
    }

    /** Draws the view into a new bitmap of the given size. */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as a new PNG among the app's temporary files and returns its absolute path. */
    public static String saveTempBitmap(Bitmap bitmap, Context context) {
        // Names differ only by the millisecond, so two saves in the same millisecond share a file.
        return save(bitmap, new File(context.getExternalFilesDir(null), "Temp"), "temp_" + System.currentTimeMillis() + ".png");
    }

    /** Saves the bitmap as Temp/temp_modified.png in the app's folder on the shared storage. */
    public static String saveTempBitmap(Bitmap bitmap) {
        // The name is fixed, so each call overwrites the previous picture.
        return save(bitmap, new File(Environment.getExternalStorageDirectory(), AppConstant.PHOTO_FOLDER_NAME + "/Temp"), "temp_modified.png");
    }

    /** Saves the bitmap into the folder that my gallery lists and returns its absolute path. */
    public static String saveBitmapChoose(Bitmap bitmap, Context context) {
        return save(bitmap, new File(Constant.getFilePath(context)), "Image-" + System.currentTimeMillis() + ".png");
    }

    private static String save(Bitmap bitmap, File folder, String name) {
        // mkdirs returns false when the folder already exists; its result is not needed.
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path comes back even when writing failed, so the file may be missing or partial.
        return file.getAbsolutePath();
    }

    public static Bitmap getBitmap(Context context, String path, int width, int height) {
        return BitmapProcessing.getBitmap(context, path, width, height);
    }
}
