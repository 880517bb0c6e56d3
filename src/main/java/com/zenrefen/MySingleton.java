package com.zenrefen;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

/**
 * State shared by the screens of one process: the picture stacks, the selections and the flags
 * that one screen sets for the next. The lists are never null.
 */
public class MySingleton {

    /** The pictures of the editing hub, oldest first; undo and redo move tempIndex over them. */
    public static ArrayList<Bitmap> bitmapPhoto = new ArrayList<>();
    /** The photo editor's own undo stack. */
    public static ArrayList<Bitmap> photoEditorBitmaps = new ArrayList<>();
    /** Positions selected in my gallery. */
    public static ArrayList<Integer> indexOfSelectedImages = new ArrayList<>();

    public static int tempIndex, tempBrojKlika, brojKlika, colorPickerColor;
    /**
     * Starts at -1; every other int here starts at 0.
     */
    public static int indexOfPicture = -1;

    public static boolean isSubMenuChoosen, isFirstTry, isFreeHandCropSelected, isPixelate,
            isPixelateChoose, isSplashChoose, zoomOff, canPlaySound, isAllSelected,
            isColoringBookSelected, isInvitationSelected;
    /**
     * The only flag that starts true; the others above start false.
     */
    public static boolean isFirstImage = true;

    /**
     * A "#RRGGBB" string; it starts as black.
     */
    public static String colorToSet = "#000000";

    /**
     * zoomScale starts at 1, the unscaled size, and both offsets start at 0.
     */
    public static float zoomScale = 1f, zoomScaleDx, zoomScaleDy;

    public static Uri uriToDelete;

    public static Bitmap firstBitmap;
}
