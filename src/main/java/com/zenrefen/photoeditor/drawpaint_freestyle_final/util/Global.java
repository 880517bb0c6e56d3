/*
 * Holds app-wide state as static members of an Application subclass: fixed string keys and
 * file-name prefixes, animation timings, an image cap, media players, bitmaps and two picture
 * paths. Because the fields are static, every caller reads and writes the same values. The two
 * paths have static getters but instance setters.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

public class Global extends Application {

    private SharedPreferences prefs;

    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY = "gallery";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_DRAWING = "drawing";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_SELECTED_IMAGE = "selected_image";
    public static final String BUNDLE_ACTIVITY_TAG = "activity";
    public static final String PICTURE_PREFIX = "picture_";
    public static final String PICTURE_SAVE_PREFIX = "save_";
    public static final String PHOTO_FOLDER_PICTURE_PREFIX = "Photo_";
    public static final String MUSIC_PREF = "MusicPref";
    public static final String SOUND_PREF = "SoundPref";

    public static final int ANIM_DURATION_LONG = 600;
    public static final int ANIM_DURATION_SHORT = 200;
    public static final int IMAGES_NUM_MAX = 30;

    /**
     * Public, so code can also assign it directly without the setter; it is an empty string until
     * something sets it.
     */
    public static String gallery_picture_path = "";
    /**
     * Private, so it changes only through setFinishedPicturePath and reads as an empty string
     * before that.
     */
    private static String FinishedPicturePath = "";

    public static String PHOTO_SAVE_FOLDER_NAME = "";
    public static String PHOTO_FOLDER_NAME = "";
    public static String USER_ID = "";

    public static boolean soundOn;
    /**
     * This class never assigns the four players, so each stays null until other code sets it.
     */
    public static MediaPlayer clickPlayer = null;
    public static MediaPlayer strokePlayer = null;
    public static MediaPlayer erasePlayer = null;
    public static MediaPlayer fillPlayer = null;
    public static boolean SupersonicIsInit = false;
    public static int doneSelectedPic = 0;
    /**
     * While these static fields hold bitmaps, the class keeps them referenced until they are
     * reassigned.
     */
    public static Bitmap savedBitmap;
    public static Bitmap doneBitmap;
    public static Bitmap doneCacheBitmap;

    public static String getGalleryPicturePath() {
        return gallery_picture_path;
    }
    /**
     * Instance method that writes the static field, so the new path is what getGalleryPicturePath
     * returns to every caller.
     */
    public void setGalleryPicturePath(String gallery_picture_path) {
        Global.gallery_picture_path = gallery_picture_path;
    }
    public static String getFinishedPicturePath() {
        return FinishedPicturePath;
    }
    /**
     * Follows the gallery setter's pattern and replaces the shared finished path for all readers.
     */
    public void setFinishedPicturePath(String FinishedPicturePath) {
        Global.FinishedPicturePath = FinishedPicturePath;
    }
}
