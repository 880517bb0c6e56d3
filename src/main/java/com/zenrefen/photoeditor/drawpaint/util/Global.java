package com.zenrefen.photoeditor.drawpaint.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

/****************  Holds global variables used across classes in this project ****************/

public class Global extends Application {
    public static final String SOUND_PREF = "SoundPref";
    public static final String MUSIC_PREF = "MusicPref";

    public static boolean soundOn;
    /**
     * Starts as an empty string rather than null, so a read before any picture is saved returns ""
     * and callers can test length instead of guarding for null.
     */
    private static String FinishedPicturePath = "";

    // used for the name of the created Photo editor folder in sdcard
    public static String PHOTO_FOLDER_NAME = "";

    // used for the name of the folder to save the edited pictures in sdcard
    public static String PHOTO_SAVE_FOLDER_NAME = "";

    // used as a prefix for images name which is saved on sdcard
    public static final String PHOTO_FOLDER_PICTURE_PREFIX = "Photo_";

    // used as a prefix for images name which is saved on sdcard
    public static final String PICTURE_SAVE_PREFIX = "save_";

    // used as a prefix for images name which is used as a background image
    public static final String PICTURE_PREFIX = "picture_";

    // used to hold picture path to be edited or for the gallery
    public static String gallery_picture_path = "";

    public static String getGalleryPicturePath() {
        return gallery_picture_path;
    }

    /**
     * Instance method writing a static field: it needs a Global object, but every instance and the
     * static getter see the same single value.
     */
    public void setGalleryPicturePath(String galleryPicturePath) {
        gallery_picture_path = galleryPicturePath;
    }

    // stores the path to the file image which is saved after finishing the editing
    public static String getFinishedPicturePath() {
        return FinishedPicturePath;
    }

    /**
     * Same pattern as the gallery path setter; the finished path is shared by all instances.
     */
    public void setFinishedPicturePath(String finishedPicturePath) {
        FinishedPicturePath = finishedPicturePath;
    }
    public static String USER_ID = "";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY = "gallery";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_DRAWING = "drawing";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_SELECTED_IMAGE = "selected_image";

    // information used to be send with bundles between activities
    public static final String BUNDLE_ACTIVITY_TAG = "activity";

    public static final int ANIM_DURATION_LONG = 600;
    public static final int ANIM_DURATION_SHORT = 200;

    // maximum number of images
    public static final int IMAGES_NUM_MAX = 30;

    /**
     * These static fields hand data between activities without bundles. They keep their values,
     * and any bitmaps stay referenced, until overwritten.
     */
    public static int doneSelectedPic;
    public static Bitmap doneCacheBitmap, doneBitmap, savedBitmap;

    public static boolean SupersonicIsInit = false;

    // Sounds Effects
    public static MediaPlayer clickPlayer;
    public static MediaPlayer fillPlayer;
    public static MediaPlayer strokePlayer;
    public static MediaPlayer erasePlayer;

    private SharedPreferences prefs;
}
