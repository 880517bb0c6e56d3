/*
 * Holds app-wide settings: a font path, three mutable static fields, and 25 Android ColorMatrix
 * color transforms exposed in a fixed order through ALL_FILTERS. Each matrix is 4x5 in row-major
 * order. Its rows give the new red, green, blue and alpha. Its columns weight the source red,
 * green, blue and alpha, then add a constant offset. In every matrix here the alpha row is the
 * identity, so alpha is kept as is, and no color channel reads source alpha.
 */
package com.zenrefen.photoeditor.drawpaint.util;

import android.graphics.ColorMatrix;

public class AppConstants {
    /**
     * A path string only; no font is loaded in this class.
     */
    public static final String APP_FONT = "fonts/CenturyGothicItalic.ttf";

    /**
     * Mutable and not final, so it is one process-wide value shared by all callers, starting at 0
     * each time the class loads.
     */
    public static int SELECTED_FILTER = 0;
    /**
     * Both coordinates share one declaration and both start at 0.
     */
    public static float POINT_STICKER_X=0,POINT_STICKER_Y=0;
    /**
     * Starts true and, like the two fields above, is shared mutable state rather than a constant.
     */
    public static boolean FIRST_TIME_GLOW = true;

    /**
     * Worked example: a gray pixel (100,100,100) becomes red 40+24+18-9=73, green 62+12+28+16=118
     * and blue 56-10+42-71=17. ColorMatrix results are clamped to 0..255, so the negative offsets
     * can push dark pixels to 0.
     */
    private static final ColorMatrix FILTER_1 = new ColorMatrix(new float[] {
            0.4f, .24f, 0.18f, 0.0f, -9.0f,
            .62f, .12f, 0.28f, 0.0f, 16.0f,
            .56f, -.1f, .42f, 0.0f, -71.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_2 = new ColorMatrix(new float[] {
            .4f, .62f, -.38f, 0.0f, 24.0f,
            .62f, .36f, -.36f, 0.0f, 16.0f,
            .56f, .12f, .42f, 0.0f, -68.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_3 = new ColorMatrix(new float[] {
            -.12f, .6f, .76f, 0.0f, -53.0f,
            .56f, .54f, .4f, 0.0f, -45.0f,
            -.04f, .22f, .42f, 0.0f, 73.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_4 = new ColorMatrix(new float[] {
            -.12f, .6f, .66f, 0.0f, -22.0f,
            .56f, .54f, .32f, 0.0f, -47.0f,
            -.04f, .9f, .42f, 0.0f, -20.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_5 = new ColorMatrix(new float[] {
            1.0f, .54f, -.22f, 0.0f, -37.0f,
            -.14f, .06f, 1.06f, 0.0f, -24.0f,
            .88f, 0.0f, 0.762f, 0.0f, 56.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_6 = new ColorMatrix(new float[] {
            .58f, .4f, 0.0f, 0.0f, 0.0f,
            .14f, 1.3f, -.4f, 0.0f, 0.0f,
            .54f, 1.1f, 1.34f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_7 = new ColorMatrix(new float[] {
            .36f, .4f, .64f, 0.0f, -1.0f,
            .2f, .28f, .36f, 0.0f, 43.0f,
            .12f, .2f, .32f, 0.0f, 48.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_8 = new ColorMatrix(new float[] {
            1.06f, -.38f, -.22f, 0.0f, 26.0f,
            .7f, .08f, -.14f, 0.0f, -11.0f,
            .56f, .9f, -.52f, 0.0f, -53.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_9 = new ColorMatrix(new float[] {
            .96f, .2f, -.22f, 0.0f, 26.0f,
            .7f, .54f, -.14f, 0.0f, -11.0f,
            .56f, .9f, -.52f, 0.0f, -53.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_10 = new ColorMatrix(new float[] {
            .96f, .2f, -.2f, 0.0f, -20.0f,
            .7f, .44f, -.12f, 0.0f, 61.0f,
            .56f, .86f, -.52f, 0.0f, 18.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_11 = new ColorMatrix(new float[] {
            0.98f, -0.32f, 0.34f, 0.0f, 23.0f,
            0.94f, -0.62f, 0.0f, 0.0f, 55.0f,
            -0.38f, -0.12f, 0.28f, 0.0f, 101.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_12 = new ColorMatrix(new float[] {
            -.42f, 1.62f, 0.34f, 0.0f, 23.0f,
            .6f, 0.04f, 0.0f, 0.0f, 55.0f,
            -0.38f, -0.12f, 0.28f, 0.0f, 101.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_13 = new ColorMatrix(new float[] {
            -.42f, 1.4f, 1.28f, 0.0f, 4.0f,
            .42f, .26f, 0.0f, 0.0f, 85.0f,
           .8f, -1.1f, .48f, 0.0f, -51.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    /**
     * Red becomes the source red plus the source green minus 5. Green and blue keep their source
     * value and gain a fixed offset. Black (0,0,0) maps to (-5,42,47), which clamps to (0,42,47).
     */
    private static final ColorMatrix FILTER_14 = new ColorMatrix(new float[] {
            1.0f, 1.0f, 0.0f, 0.0f, -5.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 42.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 47.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_15 = new ColorMatrix(new float[] {
            -1.18f, 0.02f, 0.74f, 0.0f, 16.0f,
            .6f, .4f, -.74f, 0.0f, 26.0f,
            .52f, .56f, -.56f, 0.0f, -2.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_16 = new ColorMatrix(new float[] {
            .3f, -1.54f, .26f, 0.0f, -68.0f,
            0.12f, .6f, -.06f, 0.0f, 0.0f,
            0.62f, -1.3f, .74f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    /**
     * Matches FILTER_7 except for the red row's blue weight, which is .3 here and .64 there.
     */
    private static final ColorMatrix FILTER_17 = new ColorMatrix(new float[] {
            .36f, .4f, .3f, 0.0f, -1.0f,
            .2f, .28f, .36f, 0.0f, 43.0f,
            .12f, .2f, .32f, 0.0f, 48.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_18 = new ColorMatrix(new float[] {
            .12f, .62f, .3f, 0.0f, 66.0f,
            .4f, .16f, .86f, 0.0f, 0.0f,
            .14f, -0.02f, 1.14f, 0.0f, -68.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    /**
     * Uses the same coefficients as FILTER_18 but with every offset at zero, so black stays black
     * here.
     */
    private static final ColorMatrix FILTER_19 = new ColorMatrix(new float[] {
            .12f, .62f, .30f, 0.0f, 0.0f,
            .40f, .16f, .86f, 0.0f, 0.0f,
            .14f, -0.02f, 1.14f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_20 = new ColorMatrix(new float[] {
            1.0f, .24f, .18f, 0.0f, 0.0f,
            .5f, .08f, .68f, 0.0f, 0.0f,
            .14f, .10f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    /**
     * Red and green pass through unchanged and only blue is remixed. For (100,100,100), blue
     * becomes 96-56+100=140 while red and green stay at 100.
     */
    private static final ColorMatrix FILTER_21 = new ColorMatrix(new float[] {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            .96f, -.56f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_22 = new ColorMatrix(new float[] {
            -1.18f, 0.02f, 0.74f, 0.0f, 16.0f,
            .6f, .4f, .14f, 0.0f, 26.0f,
            .52f, .56f, .6f, 0.0f, -2.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    /**
     * Every output channel is half the sum of R, G and B, so the result is always gray. For
     * example, (100,50,30) becomes 90 in each channel, and any sum above 510 clamps to 255.
     */
    private static final ColorMatrix FILTER_23 = new ColorMatrix(new float[] {
            0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
            0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
            0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    private static final ColorMatrix FILTER_24 = new ColorMatrix(new float[] {
            -1.18f, 0.02f, 0.74f, 0.0f, 65.0f,
            .6f, .4f, .58f, 0.0f, -86.0f,
            .52f, .56f, .36f, 0.0f, 78.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });
    /**
     * The offsets are near the ends of the channel range. Black (0,0,0) maps to (127,127,-128),
     * which clamps to (127,127,0).
     */
    private static final ColorMatrix FILTER_25 = new ColorMatrix(new float[] {
            1.2f, -1.1f, -.4f, 0.0f, 127.0f,
            -.32f, -.3f, .1f, 0.0f, 127.0f,
            .58f, -.52f, .86f, 0.0f, -128.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });


    /**
     * Holds all 25 matrices, each exactly once, but not in numeric order: index 0 is FILTER_2 and
     * index 10 is FILTER_1. An index into this array therefore does not match the number in a
     * field's name. The array and its ColorMatrix objects are single shared instances. A change
     * made to an element through set or postConcat is seen by every reader.
     */
    public static final ColorMatrix[] ALL_FILTERS = new ColorMatrix[]{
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
