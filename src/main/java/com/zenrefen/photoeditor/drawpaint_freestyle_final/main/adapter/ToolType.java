/*
 * Tool identifiers that the adapters store per row and pass to their OnItemSelected callbacks when
 * a row is tapped. Several constants, such as NONE and CROP, belong to no adapter row here.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.main.adapter;

public enum ToolType {
    NONE,
    ERASER,
    EMOJI,
    CROP,
    OVERLAY,
    INSTA,
    SPLASH,
    BLUR,
    BEAUTY,
    LAYOUT,
    BORDER,
    RATIO,
    BACKGROUND,
    ROTATE,
    H_FLIP,
    V_FLIP,
    REPLACE,
    PIECE,
    COLOR,
    BLEND,
    ORIENTATION,
    ROUND,
    FILTER,
    BRIGHTNESS,
    CONTRAST,
    VIGNETTE,
    SATURATION,
    EXPOSURE,
    WARMTH,
    HUE,
    SHARPNESS,
    PIXELATE,
    INNERGLOW,
    ADJUST, ADD_PHOTO, BRUSH, NEON, MAGIC,PATTERN, SHARP, COLORIZE, ZOOM
}
