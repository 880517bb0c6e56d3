/*
 * Names the editing tools as plain constants with no fields or behavior, so only each constant's
 * identity and declaration order carry meaning.
 */
package com.zenrefen.photoeditor.editablecollage.main.adapter;

public enum ToolType {
    NONE,
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    CROP,
    STICKER,
    ADJUST,
    OVERLAY,
    INSTA,
    SPLASH,
    BLUR,
    MOSAIC,
    BEAUTY,
    LAYOUT,
    BORDER,
    RATIO,
    BACKGROUND,
    ROTATE,
    ROTATE_RIGHT,
    H_FLIP,
    V_FLIP,
    REPLACE,
    PIECE,
    COLOR,
    BLEND
}
