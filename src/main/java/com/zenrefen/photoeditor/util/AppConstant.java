/*
 * Holds app-wide string keys, asset folder names, temporary file names and two mutable static
 * fields, plus one file-copy helper. The strings act as Intent and Bundle extra keys and file
 * names shared across screens, so changing a value breaks any code that reads data stored under
 * the old string. PHOTO_FOLDER_NAME and FROM_GALLERY are plain static fields: a value set by one
 * caller is seen by every other caller for the life of the process. copyFile makes a byte-for-byte
 * copy of one file inside a target directory, creating the directory when it is missing.
 */
package com.zenrefen.photoeditor.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AppConstant {

    // Set it to "true" to test code in the debug mode
    public static final boolean debug = true;
//////////////////////////////////////////////////


    public static final String ASSET_PACK_1_FOLDER = "pack_1";
    public static final String ASSET_PACK_2_FOLDER = "pack_2";
    public static final String ASSET_PACK_3_FOLDER = "pack_3";
    public static final String ASSET_PACK_4_FOLDER = "pack_4";
    public static final String ASSET_PACK_5_FOLDER = "pack_5";

    ///////////////////////////////////////////////////////////////////////////
// Widgets Extras
///////////////////////////////////////////////////////////////////////////
    // app custom(full) font
    public static final String APP_FONT = "fonts/CenturyGothicItalic.ttf";
    public static final int ADD_FONT_REQUEST = 1;
    ///////////////////////////////////////////////////////////////////////////
// Bundle and Intent
///////////////////////////////////////////////////////////////////////////
    // stroke(width, color) intent
    public static final String GET_TEXT_STROKE = "stroke";
    /**
     * Holds the same string as GET_TEXT_STROKE, so both names read and write the same extra.
     */
    public static final String KEY_STROKE = "stroke";
    public static final String KEY_COLOR = "color";
    // image view position intent
    public static final String GALLERY_IMAGE_POSITION = "position";
    public static final String GALLERY_FROM_START = "gallery_from_start";
    // activity tag from bundle (BUNDLE_ACTIVITY_TAG)
    public static final String BUNDLE_ACTIVITY_TAG = "activity";
    public static final String BUNDLE_ACTIVITY_TAG_MAIN = "main";
    // get selected image for frame intent
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_SELECTED_IMAGE = "selected_image";
    // cropped image from gallery
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY = "gallery";
    ///////////////////////////////////////////////////////////////////////////
// Preview
///////////////////////////////////////////////////////////////////////////
    public static final String PREVIEW_INTENT_ID = "preview_intent_key";
    ///////////////////////////////////////////////////////////////////////////
// Pictures
///////////////////////////////////////////////////////////////////////////
    public static final String TEMP_CAMERA_PICTURE_NAME = "temp.jpg";
    public static final String TEMP_MODIFIED_PICTURE_NAME = "temp_modified.png";
    public static final String TEMP_FOLDER_NAME = "Temp";
    /**
     * Not final and not initialized here, so it stays null until some code assigns it.
     */
    public static String PHOTO_FOLDER_NAME;
    public static final String PHOTO_FOLDER_PICTURE_PREFIX = "Photo_";
    ///////////////////////////////////////////////////////////////////////////
// Wall
///////////////////////////////////////////////////////////////////////////
    public static final String WALLPAPER_IMAGE_PATH = "wallpaper_image_path";
    ///////////////////////////////////////////////////////////////////////////
// Update from gallery
///////////////////////////////////////////////////////////////////////////
    public static boolean FROM_GALLERY = false;
    ///////////////////////////////////////////////////////////////////////////
// Intent for Sticker for deleting
///////////////////////////////////////////////////////////////////////////
    public static final String SAVED_FILE_PATH_FOR_STICKER = "saved_file_path_for_sticker";


    /**
     * outputPath is joined to fileName with no separator, so it must end with one: "/data/out/"
     * plus "a.png" gives "/data/out/a.png", while "/data/out" gives "/data/outa.png". Any
     * exception is logged under the tag "tag" and swallowed, so the caller gets no failure signal.
     */
    public static void copyFile(String inputPath, String outputPath, String fileName) {

        InputStream in = null;
        OutputStream out = null;

        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // mkdirs also creates missing parent folders; if it cannot, opening the output stream
            // below throws and the copy ends in the catch.
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + fileName);

            byte[] buffer = new byte[1024];
            int read;
            // read returns the number of bytes it filled, or -1 at end of file, and only that many
            // bytes are written, so a 2500-byte file is copied as 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();


        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }


}
