/*
 * Holds app-wide static values: a font path, mutable flags shared between screens, the last
 * sticker placement point written by PhotoSortrView.loadImages, and a table of colour matrices.
 * Each matrix is a row-major 4x5 Android ColorMatrix. Each row computes one output channel (R, G,
 * B, A) as a weighted sum of the input R, G, B, A plus the fifth-column offset. All 25 matrices
 * keep alpha unchanged through the identity bottom row. They are exposed only through the
 * ALL_FILTERS array, whose order differs from their numbering.
 */
package com.zenrefen.photoeditor.neweditor.util;

import android.graphics.ColorMatrix;

public class AppConstants {
    public static final String APP_FONT = "fonts/CenturyGothicItalic.ttf";
    /**
     * Mutable shared state with no synchronisation, starting at 0. Any screen can read or
     * overwrite it.
     */
    public static int SELECTED_FILTER = 0;
    public static boolean FIRST_TIME_GLOW = true;
    /**
     * For an input pixel (100,100,100) this gives R = 40+24+18-9 = 73, G = 62+12+28+16 = 118 and B
     * = 56-10+42-71 = 17. When applied through ColorMatrixColorFilter, results outside 0..255 are
     * clamped.
     */
    private static final ColorMatrix FILTER_1 = new ColorMatrix(new float[]{
            0.4f, 0.24f, 0.18f, 0, -9,
            0.62f,0.12f, 0.28f, 0, 16,
            0.56f,-0.1f,0.42f, 0, -71,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_2 = new ColorMatrix(new float[]{
            0.4f, 0.62f,-0.38f, 0, 24,
            0.62f, 0.36f,-0.36f, 0, 16,
            0.56f, 0.12f, 0.42f, 0, -68,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_3 = new ColorMatrix(new float[]{
            -0.12f, 0.60f, 0.76f, 0, -53,
            0.56f, 0.54f, 0.40f, 0, -45,
            -0.04f, 0.22f, 0.42f, 0, 73,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_4 = new ColorMatrix(new float[]{
            -0.12f, 0.60f, 0.66f, 0, -22,
            0.56f, 0.54f, 0.32f, 0, -47,
            -0.04f, 0.90f, 0.42f, 0, -20,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_5 = new ColorMatrix(new float[]{
            1.00f, 0.54f, -0.22f, 0, -37,
            -0.14f, 0.06f, 1.06f, 0, -24,
            0.88f, 0.00f, 0.762f, 0, 56,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_6 = new ColorMatrix(new float[]{
            0.58f, 0.40f, 0.00f, 0, 0,
            0.14f, 1.30f, -0.40f, 0, 0,
            0.54f, 1.10f, 1.34f, 0, 0,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_7 = new ColorMatrix(new float[]{
            0.36f, 0.40f, 0.64f, 0, -1,
            0.20f, 0.28f, 0.36f, 0, 43,
            0.12f, 0.20f, 0.32f, 0, 48,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_8 = new ColorMatrix(new float[]{
            1.06f, -0.38f, -0.22f, 0, 26,
            0.70f, 0.08f, -0.14f, 0, -11,
            0.56f, 0.90f, -0.52f, 0, -53,
            0, 0, 0, 1, 0
    });

    /**
     * Shares its blue row and all offsets with FILTER_8 and differs only in the red and green
     * coefficients.
     */
    private static final ColorMatrix FILTER_9 = new ColorMatrix(new float[]{
            0.96f, 0.20f, -0.22f, 0, 26,
            0.7f, 0.54f, -0.14f, 0, -11,
            0.56f, 0.90f, -0.52f, 0, -53,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_10 = new ColorMatrix(new float[]{
            0.96f, 0.20f, -0.20f, 0, -20,
            0.70f, 0.44f, -0.12f, 0, 61,
            0.56f, 0.86f, -0.52f, 0, 18,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_11 = new ColorMatrix(new float[]{
            0.98f, -0.32f, 0.34f, 0, 23,
            0.94f, -0.62f, 0.00f, 0, 55,
            -0.38f, -0.12f, 0.28f, 0, 101,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_12 = new ColorMatrix(new float[]{
            -0.42f, 1.62f, 0.34f, 0, 23,
            0.6f, 0.04f, 0.00f, 0, 55,
            -0.38f, -0.12f, 0.28f, 0, 101,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_13 = new ColorMatrix(new float[]{
            -0.42f, 1.40f, 1.28f, 0, 4,
            0.42f, 0.26f, 0.00f, 0, 85,
            0.80f, -1.10f, 0.48f, 0, -51,
            0, 0, 0, 1, 0
    });

    /**
     * Only the red row mixes channels: red becomes R + G - 5, so (100,50,0) yields red 145. Green
     * and blue are kept and shifted by fixed offsets.
     */
    private static final ColorMatrix FILTER_14 = new ColorMatrix(new float[]{
            1f, 1f, 0.000f, 0f, -5f,
            0.000f, 1f, 0.000f, 0f, 42f,
            0.000f, 0.000f, 1f, 0f, 47f,
            0.000f, 0.000f, 0.000f, 1f, 0f
    });

    private static final ColorMatrix FILTER_15 = new ColorMatrix(new float[]{
            -1.18f, 0.02f, 0.74f, 0, 16,
            0.60f, 0.40f, -0.74f, 0, 26,
            0.52f, 0.56f, -0.56f, 0, -2,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_16 = new ColorMatrix(new float[]{
            0.30f, -1.54f, 0.26f, 0, -68,
            0.12f, 0.60f, -0.06f, 0, 0,
            0.62f, -1.30f, 0.74f, 0, 0,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_17 = new ColorMatrix(new float[]{
            0.36f, 0.40f, 0.30f, 0, -1,
            0.20f, 0.28f, 0.36f, 0, 43,
            0.12f, 0.20f, 0.32f, 0, 48,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_18 = new ColorMatrix(new float[]{
            0.12f, 0.62f, 0.30f, 0, 66,
            0.40f, 0.16f, 0.86f, 0, 0,
            0.14f, -0.02f, 1.14f, 0, -68,
            0, 0, 0, 1, 0
    });

    /**
     * Uses the same coefficients as FILTER_18 but with zero offsets, so black input stays black.
     */
    private static final ColorMatrix FILTER_19 = new ColorMatrix(new float[]{
            0.12f, 0.62f, 0.30f, 0, 0,
            0.40f, 0.16f, 0.86f, 0, 0,
            0.14f, -0.02f, 1.14f, 0, 0,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_20 = new ColorMatrix(new float[]{
            1.00f, 0.24f, 0.18f, 0, 0,
            0.50f, 0.08f, 0.68f, 0, 0,
            0.14f, 0.10f, 1.00f, 0, 0,
            0, 0, 0, 1, 0
    });


    /**
     * Leaves red and green untouched and rewrites only blue as 0.96R - 0.56G + B.
     */
    private static final ColorMatrix FILTER_21 = new ColorMatrix(new float[]{
            1.00f, 0.00f, 0.00f, 0, 0,
            0.00f, 1.00f, 0.00f, 0, 0,
            0.96f, -0.56f, 1.00f, 0, 0,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_22 = new ColorMatrix(new float[]{
            -1.18f, 0.02f, 0.74f, 0, 16,
            0.60f, 0.40f, 0.14f, 0, 26,
            0.52f, 0.56f, 0.60f, 0, -2,
            0, 0, 0, 1, 0
    });

    /**
     * Every output channel is half the sum of R, G and B, so (100,100,100) maps to 150 on each
     * channel and any colour becomes a grey.
     */
    private static final ColorMatrix FILTER_23 = new ColorMatrix(new float[]{
            0.5f, 0.50f, 0.50f, 0, 0,
            0.50f, 0.50f, 0.50f, 0, 0,
            0.50f, 0.50f, 0.50f, 0, 0,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrix FILTER_24 = new ColorMatrix(new float[]{
            -1.18f, 0.02f, 0.74f, 0, 65,
            0.6f, 0.4f, 0.58f, 0, -86,
            0.52f, 0.56f, 0.36f, 0, 78,
            0, 0, 0, 1, 0
    });

    /**
     * The large offsets push most inputs toward the clamp limits: red and green start from 127,
     * and blue from -128.
     */
    private static final ColorMatrix FILTER_25 = new ColorMatrix(new float[]{
            1.2f, -1.1f, -0.4f, 0, 127,
            -0.32f, -0.3f, 0.1f, 0, 127,
            0.58f, -0.52f, 0.86f, 0, -128,
            0, 0, 0, 1, 0
    });

    /**
     * Index 0 is FILTER_2, not FILTER_1. Code indexing this array gets the order listed here, and
     * valid indices run from 0 to 24.
     */
    public static final ColorMatrix[] ALL_FILTERS = {
            FILTER_2, FILTER_7, FILTER_8, FILTER_9, FILTER_14, FILTER_17,
            FILTER_18, FILTER_19, FILTER_20, FILTER_23,
            FILTER_1, FILTER_3, FILTER_4, FILTER_5, FILTER_6, FILTER_10, FILTER_11, FILTER_12, FILTER_13, FILTER_15, FILTER_16,
            FILTER_21, FILTER_22, FILTER_24, FILTER_25
    };

    /**
     * Written by PhotoSortrView.loadImages with the view centre each time an image is added, so
     * the values reflect the most recent call.
     */
    public static float POINT_STICKER_X=0;
    public static float POINT_STICKER_Y=0;

}
