/*
 * Holds app-wide state for the photo editor and sets up shared sound and notification resources
 * when the process starts. Static fields record which screen each editor section was opened from,
 * which application, section and category were chosen, and several image URIs, so any class can
 * read what another set without passing it along. Per-instance fields keep picture bitmaps, their
 * file paths and edit flags, reached through the Application object. onCreate builds four
 * MediaPlayers that the static Play/Stop sound methods use later, so those methods depend on
 * onCreate having run first.
 */
package com.zenrefen.photoeditor.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.notification.ChannelHelper;

import java.io.File;

public class Global extends Application {

    /**
     * Each of these static fields holds the last value given to its setter and stays null until
     * then; being static, it is shared by every caller in the process rather than tied to one
     * Global instance.
     */
    private static EditorFrom editorFrom;
    private static BeautyFrom beautyFrom;
    private static StickersFrom stickersFrom;
    private static FaceStickersFrom facestickersFrom;
    private static TattoosFrom tattoosFrom;
    private static FramesFrom framesFrom;
    private static InvitationFrom invitationFrom;
    private static ColoringFrom coloringFrom;
    private static MontagesFrom montagesFrom;
    private static BordersFrom bordersFrom;
    private static Uri mirrorImageUri;
    private static MirrorForm mirrorForm;
    private static DrawPaintFrom drawPaintForm;
    private static EraserFrom eraserFrom;
    private static BlendFrom blendFrom;
    private static Uri bgChangerImageUri;
    private static TextEditorFrom textEditorFrom;
    private static FaceWarperFrom faceWarperFrom;
    private static Uri faceWarperImageUri;
    /**
     * chosenApplication starts as an empty string rather than null, while chosenSection and
     * chosenCategory start at 0 until their setters run.
     */
    private static String chosenApplication = "";
    private static int chosenSection, chosenCategory;

    private File file;

    public StartActivity startActivity;

    private int splashCount;
    private String selected_picture_path, finished_picture_path, gallery_picture_path;

    private int galleryPicturePathPosition;

    /**
     * These are Boolean wrappers, so the constructor sets them to false; without that, unboxing
     * the getters' results into a boolean would throw on null.
     */
    private Boolean isFrameselectButton, isSelectedPictureEdited, isSelectedPictureModified;

    /**
     * The bitmaps are not initialised and stay null until their setters are called.
     */
    private Bitmap selected_picture, finished_picture, gallery_picture, edited_picture;

    /**
     * edited_picture_path is not set in the constructor, so getEditedPicturePath returns null
     * until it is set, unlike the other path fields, which start as "".
     */
    private String edited_picture_path;
    private String modified_picture_path;

    /**
     * These public static fields have no accessors and keep their defaults, 0 and null, until a
     * caller assigns them.
     */
    public static int doneSelectedPic;
    public static Bitmap doneCacheBitmap;
    public static Bitmap doneBitmap;

    public static Bitmap savedBitmap;

    public Boolean getIsSelectedPictureModified() {
        return isSelectedPictureModified;
    }

    public void setIsSelectedPictureModified(Boolean isSelectedPictureModified) {
        this.isSelectedPictureModified = isSelectedPictureModified;
    }

    public String getModifiedPicturePath() {
        return modified_picture_path;
    }

    public void setModifiedPicturePath(String modified_picture_path) {
        this.modified_picture_path = modified_picture_path;
    }

    public static final String SOUND_PREF = "SoundPref";
    public static final String MUSIC_PREF = "MusicPref";

    /**
     * The players are created in onCreate and are null before it runs, so calling a Play/Stop
     * method earlier would fail on a null player.
     */
    public static MediaPlayer fillPlayer;
    public static MediaPlayer strokePlayer;
    public static MediaPlayer clickPlayer;
    public static MediaPlayer erasePlayer;
    /**
     * Every Play/Stop sound method checks this flag. It defaults to false and nothing in this
     * class sets it, so all sounds stay silent until a caller sets it to true.
     */
    public static boolean soundOn;


    public static EditorFrom getEditorFrom() {
        return editorFrom;
    }

    public static void setEditorFrom(EditorFrom selectedFrom) {
        editorFrom = selectedFrom;
    }

    public static BeautyFrom getBeautyFrom() {
        return beautyFrom;
    }

    public static void setBeautyFrom(BeautyFrom Fromm) {
        beautyFrom = Fromm;
    }

    public static StickersFrom getStickersFrom() {
        return stickersFrom;
    }

    public static void setStickersFrom(StickersFrom Fromm) {stickersFrom = Fromm;}

    public static FaceStickersFrom getFaceStickersFrom() {
        return facestickersFrom;
    }

    public static void setFaceStickersFrom(FaceStickersFrom Fromm) {facestickersFrom = Fromm;}

    public static TattoosFrom getTattoosFrom() {
        return tattoosFrom;
    }

    public static void setTattoosFrom(TattoosFrom Fromm) {
        tattoosFrom = Fromm;
    }

    public static FramesFrom getFramesFrom() {
        return framesFrom;
    }

    public static void setFramesFrom(FramesFrom Fromm) {framesFrom = Fromm;}

    public static InvitationFrom getInvitationFrom() {
        return invitationFrom;
    }

    public static void setInvitationFrom(InvitationFrom Fromm) {invitationFrom = Fromm;}

    public static ColoringFrom getColoringFrom() {
        return coloringFrom;
    }

    public static void setColoringFrom(ColoringFrom Fromm) {coloringFrom = Fromm;}


    public static MontagesFrom getMontagesFrom() {
        return montagesFrom;
    }

    public static void setMontagesFrom(MontagesFrom Fromm) {montagesFrom = Fromm;}




    public static BordersFrom getBordersFrom() {
        return bordersFrom;
    }

    public static void setBordersFrom(BordersFrom Fromm) {bordersFrom = Fromm;}


    public static Uri getMirrorImageUri() {
        return mirrorImageUri;
    }

    public static void setMirrorImageUri(Uri uri) {
        mirrorImageUri = uri;
    }

    public static MirrorForm getMirrorForm() {
        return mirrorForm;
    }

    public static void setMirrorForm(MirrorForm Fromm) {mirrorForm = Fromm;}

    public static DrawPaintFrom getDrawPaintForm() {
        return drawPaintForm;
    }

    public static void setDrawPaintForm(DrawPaintFrom Fromm) {
        drawPaintForm = Fromm;
    }

    public static EraserFrom getEraserFrom() {
        return eraserFrom;
    }

    public static void setEraserFrom(EraserFrom Fromm) {
        eraserFrom = Fromm;
    }

    public static BlendFrom getBlendFrom() {
        return blendFrom;
    }

    public static void setBlendFrom(BlendFrom Fromm) {
        blendFrom = Fromm;
    }

    public static Uri getBgChangerImageUri() {
        return bgChangerImageUri;
    }

    public static void setBgChangerImageUri(Uri uri) {
        bgChangerImageUri = uri;
    }

    public static TextEditorFrom getTextEditorFrom() {
        return textEditorFrom;
    }

    public static void setTextEditorFrom(TextEditorFrom Fromm) {
        textEditorFrom = Fromm;
    }

    public static FaceWarperFrom getFaceWarperFrom() {
        return faceWarperFrom;
    }

    public static void setFaceWarperFrom(FaceWarperFrom Fromm) {
        faceWarperFrom = Fromm;
    }

    public static Uri getFaceWarperImageUri() {
        return faceWarperImageUri;
    }

    public static void setFaceWarperImageUri(Uri uri) {
        faceWarperImageUri = uri;
    }

    public static String getChosenApplication() {
        return chosenApplication;
    }

    public static void setChosenApplication(String chosenApplication) {
        Global.chosenApplication = chosenApplication;
    }

    public static int getChosenSection() { return chosenSection; }

    public static void setChosenSection(int chosenSection) { Global.chosenSection = chosenSection; }


    public static int getChosenCategory() { return chosenCategory; }

    public static void setChosenCategory(int chosenCategory) { Global.chosenCategory = chosenCategory; }


    /**
     * Each navigation setter takes one of these enums; only TextEditorFrom uses the constant names
     * START_TEXT and CHOOSE_ACTIVITY_TEXT, so code comparing it must use those names.
     */
    public enum EditorFrom {START, CHOOSE_ACTIVITY}
    public enum BeautyFrom {START, CHOOSE_ACTIVITY}
    public enum StickersFrom {START, CHOOSE_ACTIVITY}
    public enum FaceStickersFrom {START, CHOOSE_ACTIVITY}
    public enum TattoosFrom {START, CHOOSE_ACTIVITY}
    public enum FramesFrom {START, CHOOSE_ACTIVITY}
    public enum InvitationFrom {START, CHOOSE_ACTIVITY}
    public enum ColoringFrom {START, CHOOSE_ACTIVITY}
    public enum MontagesFrom {START, CHOOSE_ACTIVITY}
    public enum BordersFrom {START, CHOOSE_ACTIVITY}
    public enum MirrorForm {START, CHOOSE_ACTIVITY}
    public enum DrawPaintFrom {START, CHOOSE_ACTIVITY}
    public enum EraserFrom {START, CHOOSE_ACTIVITY}
    public enum BlendFrom {START, CHOOSE_ACTIVITY}
    public enum TextEditorFrom {START_TEXT, CHOOSE_ACTIVITY_TEXT}
    public enum FaceWarperFrom {START, CHOOSE_ACTIVITY}

    /**
     * Only a setter is provided; the field itself is package-private, so code in this package can
     * read it directly.
     */
    public void setFrom_finish_activity(boolean from_finish_activity) {
        this.from_finish_activity = from_finish_activity;
    }

    Context m_context;
    boolean from_finish_activity;



    /**
     * The static Context is kept for the whole life of the process, and the lint warning about
     * that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    static Context context;

    public static final String PHOTO_FOLDER_PICTURE_PREFIX = "Photo_";
    public static final String PICTURE_PREFIX = "picture_";
    public static final String PICTURE_SAVE_PREFIX = "save_";

    /**
     * These folder names are not final; they stay empty until some caller assigns them.
     */
    public static String PHOTO_FOLDER_NAME = "";
    public static String PHOTO_SAVE_FOLDER_NAME = "";


    public static final String BUNDLE_ACTIVITY_TAG = "activity";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_DRAWING = "drawing";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_SELECTED_IMAGE = "selected_image";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY = "gallery";


    // Image number limit
    public static final int IMAGES_NUM_MAX = 30;

    // Global: Anim Duration values
    public static final int ANIM_DURATION_LONG = 600;
    public static final int ANIM_DURATION_SHORT = 200;


    /**
     * Returns whatever setContext last stored, or null if it was never called; it is separate from
     * m_context, which onCreate fills.
     */
    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Global.context = context;
    }

    /**
     * Runs before onCreate and sets the defaults the getters return before any setter is called; a
     * gallery position of -1 marks that none has been chosen.
     */
    public Global() {
        splashCount = 0;
        galleryPicturePathPosition = -1;
        selected_picture_path = "";
        finished_picture_path = "";
        gallery_picture_path = "";

        isFrameselectButton = false;

        isSelectedPictureEdited = false;
        isSelectedPictureModified = false;

        modified_picture_path = "";

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context lives as long as the process, so storing it here does not hold
        // on to any Activity.
        m_context = getApplicationContext();

        clickPlayer = MediaPlayer.create(getApplicationContext(), R.raw.hint);
        // VolumeCorrectSet(80) gives about 0.35, so the click sound plays at roughly a third of
        // full player volume on both channels.
        clickPlayer.setVolume(VolumeCorrectSet(80), VolumeCorrectSet(80));

        fillPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bucket);
        fillPlayer.setVolume(VolumeCorrectSet(76), VolumeCorrectSet(76));

        strokePlayer = MediaPlayer.create(getApplicationContext(), R.raw.pencil);
        strokePlayer.setVolume(VolumeCorrectSet(70), VolumeCorrectSet(70));
        // Looping keeps the pencil sound going for as long as a stroke lasts; it only stops when
        // StopStrokeSound pauses it.
        strokePlayer.setLooping(true);

        erasePlayer = MediaPlayer.create(getApplicationContext(), R.raw.eraser);
        erasePlayer.setVolume(VolumeCorrectSet(45), VolumeCorrectSet(45));
        // The eraser sound loops the same way and at a lower level: 45 maps to about 0.13.
        erasePlayer.setLooping(true);

        // Two notification channels are registered at startup, with ids "channel_1" and
        // "channel_2", so notifications can be posted to them later.
        ChannelHelper.createNotificationChannel(getApplicationContext(),"channel_1","Channel 1","This is channel 1");
        ChannelHelper.createNotificationChannel(getApplicationContext(),"channel_2","Channel 2","This is channel 2");

    }

    /**
     * Scales the view to scaleFinish over animTime milliseconds, then the end action scales it
     * back to scaleStart, giving a pulse, for example 1 to 1.2 and back to 1.
     */
    public static void PlayAnimationScaleAndBack(final ImageView view, final float scaleStart, float scaleFinish, int animTime) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Runs only after the scale-up animation ends, so the return to the starting scale
                // does not cut it short.
                view.animate().scaleX(scaleStart).scaleY(scaleStart);
            }
        };
        view.animate().scaleX(scaleFinish).scaleY(scaleFinish).setDuration(animTime).withEndAction(r);
    }

    public static void PlayClickSound() {
        if (soundOn) {
            if (clickPlayer.isPlaying()) {
                // If the clip is already playing, rewinding it restarts the same player from the
                // beginning, so quick repeated clicks replay the sound instead of being ignored.
                clickPlayer.seekTo(0);
            } else {
                clickPlayer.start();
            }
        }
    }

    public static void PlayFillSound() {
        if (soundOn) {
            if (fillPlayer.isPlaying()) {
                fillPlayer.seekTo(0);
            } else {
                fillPlayer.start();
            }
        }
    }

    /**
     * The stroke player loops; start() after a pause carries on from where it was paused instead
     * of starting over.
     */
    public static void PlayStrokeSound() {
        if (soundOn) {
            strokePlayer.start();
        }
    }

    /**
     * A single call pauses both looping players, the stroke and the eraser, so the caller does not
     * need to know which tool was active.
     */
    public static void StopStrokeSound() {
        if (soundOn) {
            if (strokePlayer.isPlaying()) {
                strokePlayer.pause();
            }
            if (erasePlayer.isPlaying()) {
                erasePlayer.pause();
            }
        }
    }

    public static void PlayEraseSound() {
        if (soundOn) {
            erasePlayer.start();
        }
    }

    // Maps a 0..100 volume percentage onto a logarithmic 0..1 scale
    public static float VolumeCorrectSet(float maxVolumePercentage) {
        // Worked values: 80 gives 1 - log(20)/log(100) ≈ 1 - 0.651 = 0.349; 45 gives 1 -
        // log(55)/log(100) ≈ 0.130; 0 gives 1 - 1 = 0.
        float newMaxVolume = 1 - (float) (Math.log(100 - maxVolumePercentage) / Math.log(100));

        return newMaxVolume;
    }

    public Boolean getIsSelectedPictureEdited()
    {
        return isSelectedPictureEdited;
    }
    public void setIsSelectedPictureEdited(Boolean isSelectedPictureEdited)
    {
        this.isSelectedPictureEdited=isSelectedPictureEdited;
    }

    /**
     * Only a setter exists for this position; no getter in this class returns it.
     */
    public void setGalleryPicturePathPosition(int position)
    {
        galleryPicturePathPosition = position;
    }

    public String getEditedPicturePath() {
        return edited_picture_path;
    }

    public void setEditedPicturePath(String edited_picture_path) {
        this.edited_picture_path = edited_picture_path;
    }

    public Bitmap getEditedPicture() {
        return edited_picture;
    }

    public void setEditedPicture(Bitmap edited_picture) {
        this.edited_picture = edited_picture;
    }

    public String getFinishedPicturePath() {
        return finished_picture_path;
    }

    public void setFinishedPicturePath(String finished_picture_path) {
        this.finished_picture_path = finished_picture_path;
    }

    public Bitmap getFinishedPicture() {
        return finished_picture;
    }

    public void setFinishedPicture(Bitmap finished_picture) {
        this.finished_picture = finished_picture;
    }

    public Boolean getIsFrameselectButton()
    {
        return isFrameselectButton;
    }
    public void setIsFrameselectButton(Boolean isFrameselectButton)
    {
        this.isFrameselectButton=isFrameselectButton;
    }
    public Bitmap getGalleryPicture() {
        return gallery_picture;
    }

    public void setGalleryPicture(Bitmap gallery_picture) {
        this.gallery_picture = gallery_picture;
    }

    public String getGalleryPicturePath() {
        return gallery_picture_path;
    }

    public void setGalleryPicturePath(String gallery_picture_path) {
        this.gallery_picture_path = gallery_picture_path;
    }

    public Bitmap getSelectedPicture() {
        return selected_picture;
    }

    public void setSelectedPicture(Bitmap selected_picture) {
        this.selected_picture = selected_picture;
    }

    public String getSelectedPicturePath() {
        return selected_picture_path;
    }

    public void setSelectedPicturePath(String selected_picture_path) {
        this.selected_picture_path = selected_picture_path;
    }

    /**
     * Returns null until setFile has been called.
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The splash count starts at 0 from the constructor.
     */
    public int getSplashCount() {
        return splashCount;
    }

    public void setSplashCount(int splashCount) {
        this.splashCount = splashCount;
    }





}
