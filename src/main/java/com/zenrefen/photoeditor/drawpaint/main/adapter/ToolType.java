/*
 * Tool kinds reported through the tool-bar adapters' click callbacks. Each adapter uses a subset:
 * AdjustTools the ten adjustment kinds, and EditingToolsAdapter eight drawing and effect kinds.
 */
package com.zenrefen.photoeditor.drawpaint.main.adapter;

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
    ADJUST,
    ADD_PHOTO,
    BRUSH,
    NEON,
    MAGIC,
    PATTERN,
    SHARP,
    COLORIZE
}
