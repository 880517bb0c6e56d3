/*
 * Holds process-wide editor state as static fields on an Application subclass: bundle tag
 * constants, picture paths and prefixes, shared bitmaps, sound players and flags. Because the
 * fields are static, every reader sees the last value written by any writer, and nothing guards
 * concurrent access. The two path setters are instance methods that still write static fields, so
 * calling them needs a Global instance, while the getters do not.
 */
package com.zenrefen.photoeditor.neweditor.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

public class Global extends Application{


    public static boolean SupersonicIsInit = false;
    public final static String BUNDLE_ACTIVITY_TAG = "activity";
    public final static String FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY = "gallery";//from gallery activity
    public final static String FINISHED_BUNDLE_ACTIVITY_TAG_DRAWING = "drawing";//from drawing activity
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_SELECTED_IMAGE = "selected_image";//from selectedImage
    public final static String PICTURE_SAVE_PREFIX = "save_";
    /**
     * Starts as an empty string rather than null. It is public, so code can also change it
     * directly and bypass the setter.
     */
    public static String gallery_picture_path = "";
    /**
     * It is private, so unlike the gallery path it changes only through setFinishedPicturePath; it
     * is empty until set.
     */
    private static String FinishedPicturePath = "";
    public static String USER_ID = "";



    public static final String MUSIC_PREF = "MusicPref";
    public static final String SOUND_PREF = "SoundPref";

    public static boolean soundOn;

    public static int doneSelectedPic = 0;

    public static final String PICTURE_PREFIX = "picture_";

    public static final String PHOTO_FOLDER_PICTURE_PREFIX = "Photo_";

    public static  final int IMAGES_NUM_MAX = 30;

    public static String PHOTO_FOLDER_NAME = "";
    public static String PHOTO_SAVE_FOLDER_NAME = "";

    public static Bitmap doneBitmap;
    public static Bitmap doneCacheBitmap;

    public static Bitmap savedBitmap;

    public static MediaPlayer clickPlayer;
    public static MediaPlayer fillPlayer;
    public static MediaPlayer erasePlayer;
    public static MediaPlayer strokePlayer;

    private SharedPreferences prefs;

    public static final int ANIM_DURATION_SHORT = 200;
    public static final int ANIM_DURATION_LONG = 600;


    public Global(){

    }

    public static String getGalleryPicturePath() {
        return gallery_picture_path;
    }

    public void setGalleryPicturePath(String path) {
        gallery_picture_path = path;
    }

    public static String getFinishedPicturePath() {
        return FinishedPicturePath;
    }

    public void setFinishedPicturePath(String path){ FinishedPicturePath = path; }


}
