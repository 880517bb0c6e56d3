/*
 * Holds app-wide settings and a fixed table of Android ColorMatrix colour transforms for other
 * code to read. The mutable statics are shared state with no synchronisation, so the last write is
 * what every reader sees. Each FILTER_n is a 4x5 row-major matrix: row k gives output channel k as
 * a·R + b·G + c·B + d·A + e, and results are clamped to 0..255 when the matrix is applied. The
 * private matrices are reachable only through ALL_FILTERS, whose order does not follow their
 * numbering.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.util;

import android.graphics.ColorMatrix;

public class AppConstants {
    /**
     * Shared int that starts at 0 and has no bounds check here; if it indexes ALL_FILTERS, only
     * 0..24 are valid.
     */
    public static int SELECTED_FILTER = 0;
    public static final String APP_FONT = "fonts/CenturyGothicItalic.ttf";
    /**
     * Non-final static that starts true and keeps whatever is written to it for the life of the
     * process; nothing here persists it, so a new process starts at true again.
     */
    public static boolean FIRST_TIME_GLOW = true;
    /**
     * Shared coordinates that default to 0f until assigned; X and Y are written separately, so a
     * reader between the two writes can see one new and one old value.
     */
    public static float POINT_STICKER_X;
    public static float POINT_STICKER_Y;

    /**
     * Trace for white input (255,255,255): red becomes 0.4·255 + 0.24·255 + 0.18·255 − 9 = 200.1,
     * since the offset column is in 0..255 units. The alpha row 0,0,0,1,0, as in every matrix
     * here, passes alpha through unchanged, and the zero fourth column keeps the colour outputs
     * independent of alpha.
     */
    private static final ColorMatrix FILTER_1 = new ColorMatrix(new float[]
            {
                    0.4f, 0.24f, 0.18f, 0, -9,
                    0.62f, 0.12f, 0.28f, 0, 16,
                    0.56f, -0.1f, 0.42f, 0, -71,
                    0, 0, 0, 1, 0
            });
    private static final ColorMatrix FILTER_2 = new ColorMatrix(new float[]
            {
                    0.4f, 0.62f, -0.38f, 0, 24,
                    0.62f, 0.36f, -0.36f, 0, 16,
                    0.56f, 0.12f, 0.42f, 0, -68,
                    0, 0, 0, 1, 0
            });
    private static final ColorMatrix FILTER_3 = new ColorMatrix(new float[]
            {
                    -0.12f, 0.6f, 0.76f, 0, -53,
                    0.56f, 0.54f, 0.4f, 0, -45,
                    -0.04f, 0.22f, 0.42f, 0, 73,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_4 = new ColorMatrix(new float[]
            {
                    -0.12f, 0.6f, 0.66f, 0, -22,
                    0.56f, 0.54f, 0.32f, 0, -47,
                    -0.04f, 0.9f, 0.42f, 0, -20,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_5 = new ColorMatrix(new float[]
            {
                    1, 0.54f, -0.22f, 0, -37,
                    -0.14f, 0.06f, 1.06f, 0, -24,
                    0.88f, 0, 0.762f, 0, 56,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_6 = new ColorMatrix(new float[]
            {
                    0.58f, 0.4f, 0, 0, 0,
                    0.14f, 1.3f, -0.4f, 0, 0,
                    0.54f, 1.1f, 1.34f, 0, 0,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_7 = new ColorMatrix(new float[]
            {
                    0.36f, 0.4f, 0.64f, 0, -1,
                    0.2f, 0.28f, 0.36f, 0, 43,
                    0.12f, 0.2f, 0.32f, 0, 48,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_8 = new ColorMatrix(new float[]
            {
                    1.06f, -0.38f, -0.22f, 0, 26,
                    0.7f, 0.08f, -0.14f, 0, -11,
                    0.56f, 0.9f, -0.52f, 0, -53,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_9 = new ColorMatrix(new float[]
            {
                    0.96f, 0.2f, -0.22f, 0, 26,
                    0.7f, 0.54f, -0.14f, 0, -11,
                    0.56f, 0.9f, -0.52f, 0, -53,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_10 = new ColorMatrix(new float[]
            {
                    0.96f, 0.2f, -0.2f, 0, -20,
                    0.7f, 0.44f, -0.12f, 0, 61,
                    0.56f, 0.86f, -0.52f, 0, 18,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_11 = new ColorMatrix(new float[]
            {
                    0.98f, -0.32f, 0.34f, 0, 23,
                    0.94f, -0.62f, 0.0f, 0, 55,
                    -0.38f, -0.12f, 0.28f, 0, 101,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_12 = new ColorMatrix(new float[]
            {
                    -0.42f, 1.62f, 0.34f, 0, 23,
                    0.6f, 0.04f, 0.0f, 0, 55,
                    -0.38f, -0.12f, 0.28f, 0, 101,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_13 = new ColorMatrix(new float[]
            {
                    -0.42f, 1.4f, 1.28f, 0, 4,
                    0.42f, 0.26f, 0.0f, 0, 85,
                    0.8f, -1.1f, 0.48f, 0, -51,
                    0, 0, 0, 1, 0,
            });
    /**
     * Red gains green while green and blue only shift: input (100,50,20) gives (145, 92, 67).
     */
    private static final ColorMatrix FILTER_14 = new ColorMatrix(new float[]
            {
                    1, 1, 0, 0, -5,
                    0, 1, 0, 0, 42,
                    0, 0, 1, 0, 47,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_15 = new ColorMatrix(new float[]
            {
                    -1.18f, 0.02f, 0.74f, 0, 16,
                    0.6f, 0.4f, -0.74f, 0, 26,
                    0.52f, 0.56f, -0.56f, 0, -2,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_16 = new ColorMatrix(new float[]
            {
                    0.3f, -1.54f, 0.26f, 0, -68,
                    0.12f, 0.6f, -0.06f, 0, 0,
                    0.62f, -1.3f, 0.74f, 0, 0,
                    0, 0, 0, 1, 0,
            });
    /**
     * Differs from FILTER_7 only in the red row's blue weight, 0.3 instead of 0.64.
     */
    private static final ColorMatrix FILTER_17 = new ColorMatrix(new float[]
            {
                    0.36f, 0.4f, 0.3f, 0, -1,
                    0.2f, 0.28f, 0.36f, 0, 43,
                    0.12f, 0.2f, 0.32f, 0, 48,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_18 = new ColorMatrix(new float[]
            {
                    0.12f, 0.62f, 0.3f, 0, 66,
                    0.4f, 0.16f, 0.86f, 0, 0,
                    0.14f, -0.02f, 1.14f, 0, -68,
                    0, 0, 0, 1, 0,
            });
    /**
     * Same coefficients as FILTER_18 with the offset column zeroed: for black input FILTER_19
     * returns black, while FILTER_18 gives red 66 and blue −68, which is clamped to 0.
     */
    private static final ColorMatrix FILTER_19 = new ColorMatrix(new float[]
            {
                    0.12f, 0.62f, 0.3f, 0, 0,
                    0.4f, 0.16f, 0.86f, 0, 0,
                    0.14f, -0.02f, 1.14f, 0, 0,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_20 = new ColorMatrix(new float[]
            {
                    1, 0.24f, 0.18f, 0, 0,
                    0.5f, 0.08f, 0.68f, 0, 0,
                    0.14f, 0.1f, 1, 0, 0,
                    0, 0, 0, 1, 0,
            });
    /**
     * Red and green rows are identity and only blue changes: input (100,200,50) gives blue
     * 0.96·100 − 0.56·200 + 50 = 34.
     */
    private static final ColorMatrix FILTER_21 = new ColorMatrix(new float[]
            {
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0.96f, -0.56f, 1, 0, 0,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_22 = new ColorMatrix(new float[]
            {
                    -1.18f, 0.02f, 0.74f, 0, 16,
                    0.6f, 0.4f, 0.14f, 0, 26,
                    0.52f, 0.56f, 0.60f, 0, -2,
                    0, 0, 0, 1, 0,
            });
    /**
     * Every colour channel becomes half of R + G + B, so all three outputs are equal:
     * (100,100,100) gives 150 each, and (255,255,255) gives 382.5, clamped to 255.
     */
    private static final ColorMatrix FILTER_23 = new ColorMatrix(new float[]
            {
                    0.5f, 0.5f, 0.5f, 0, 0,
                    0.5f, 0.5f, 0.5f, 0, 0,
                    0.5f, 0.5f, 0.5f, 0, 0,
                    0, 0, 0, 1, 0,
            });
    private static final ColorMatrix FILTER_24 = new ColorMatrix(new float[]
            {
                    -1.18f, 0.02f, 0.74f, 0, 65,
                    0.6f, 0.4f, 0.58f, 0, -86,
                    0.52f, 0.56f, 0.36f, 0, 78,
                    0, 0, 0, 1, 0,
            });
    /**
     * Offsets push results out of range: black input gives (127, 127, −128), and the blue value is
     * clamped to 0.
     */
    private static final ColorMatrix FILTER_25 = new ColorMatrix(new float[]
            {
                    1.2f, -1.1f, -0.4f, 0, 127,
                    -0.32f, -0.30f, 0.1f, 0, 127,
                    0.58f, -0.52f, 0.86f, 0, -128,
                    0, 0, 0, 1, 0,
            });

    /**
     * Holds each of the 25 matrices exactly once, and an index does not match the filter number:
     * index 0 is FILTER_2 and index 10 is FILTER_1, so any stored index depends on this order.
     * final fixes only the array reference; its slots and the shared ColorMatrix objects can still
     * be changed, and every user would see the change.
     */
    public static final ColorMatrix[] ALL_FILTERS = new ColorMatrix[]
            {
                    FILTER_2,
                    FILTER_7,
                    FILTER_8,
                    FILTER_9,

                    FILTER_14,
                    FILTER_17,
                    FILTER_18,
                    FILTER_19,
                    FILTER_20,
                    FILTER_23,

                    FILTER_1,
                    FILTER_3,
                    FILTER_4,
                    FILTER_5,
                    FILTER_6,
                    FILTER_10,
                    FILTER_11,
                    FILTER_12,
                    FILTER_13,
                    FILTER_15,
                    FILTER_16,
                    FILTER_21,
                    FILTER_22,
                    FILTER_24,
                    FILTER_25
            };
}
