/*
 * Shared constants for the photo editor: integer codes for the warp mode, the four warp tools, the
 * warp edit tool and erasing, string keys for passing image data and source, and folder names.
 * PHOTO_FOLDER_NAME and PHOTO_FOLDER_PICTURE_PREFIX start as null, and none of the string fields
 * are final, so any code can reassign them.
 */
package com.zenrefen.photoeditor.faceeditor.facewarper.utils;

public class Utils {


    public static final int WARP_MODE_FACE=0;
    public static final int WARP_TOOLS_EXPAND = 0;
    public static final int WARP_TOOLS_PINCH = 1;
    public static final int WARP_TOOLS_TWIRL_LEFT = 2;
    public static final int WARP_TOOLS_TWIRL_RIGHT = 3;
    public static final int EDIT_TOOLS_WARP = 0;
    public static final int ERASE = 9;
    public static String IMAGE_BITMAP = "image_bitmap";
    public static String IMAGE_DATA = "image_data";

    public static String IMAGE_SOURCE = "image_source";
    public static String WARP_MODE = "warp_mode";
    public static final int IMAGE_SOURCE_GALLERY = 10000;
    public static final int STEP_FOR_SAVING_BITMAP = 3;

    public static  String PHOTO_FOLDER_NAME;
    public static String PHOTO_TEMP_FOLDER_NAME = "temp";
    public static String PHOTO_FOLDER_PICTURE_PREFIX;

}
