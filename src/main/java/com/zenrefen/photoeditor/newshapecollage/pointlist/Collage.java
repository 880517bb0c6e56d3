package com.zenrefen.photoeditor.newshapecollage.pointlist;

import com.zenrefen.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout catalogue. For every photo count 1..9 there is a list of layouts, each cell a polygon
 * given in fractions of the canvas; CreateCollage turns them into pixels of a width x height
 * canvas. collageIconArray[count - 1][i] is the icon of layout i for that count. In scrapbook mode
 * there is a single layout of count seed rectangles, one per free piece.
 */
public class Collage {
    private static final List<List<Spec>> SPECS = new ArrayList<>();
    public static final int[][] collageIconArray;

    public List<CollageLayout> collageLayoutList = new ArrayList<>();

    private static final class Spec {
        final float[][] cells;
        final int[][] masks;
        final int clearIndex;
        final int icon;

        Spec(float[][] cells, int[][] masks, int clearIndex, int icon) {
            this.cells = cells;
            this.masks = masks;
            this.clearIndex = clearIndex;
            this.icon = icon;
        }
    }

    static {
        add(1, rowsOf(1), null, R.drawable.collage_icon_1_1);
        add(1, rowsOf(1), masks(R.drawable.mask_circle), R.drawable.collage_icon_1_2);
        add(1, rowsOf(1), masks(R.drawable.mask_heart), R.drawable.collage_icon_1_3);
        add(1, rowsOf(1), masks(R.drawable.mask_hexagon), R.drawable.collage_icon_1_4);
        add(1, rowsOf(1), masks(R.drawable.mask_butterfly), R.drawable.collage_icon_1_5);
        add(1, rowsOf(1), masks(R.drawable.mask_egg), R.drawable.collage_icon_1_6);

        add(2, rowsOf(2), null, R.drawable.collage_icon_2_1);
        add(2, colsOf(2), null, R.drawable.collage_icon_2_2);
        add(2, new float[][]{{0, 0, 1, 0, 0, 1}, {1, 0, 1, 1, 0, 1}}, null, R.drawable.collage_icon_2_3);
        add(2, new float[][]{{0, 0, 0.6f, 0, 0.4f, 1, 0, 1}, {0.6f, 0, 1, 0, 1, 1, 0.4f, 1}}, null, R.drawable.collage_icon_2_4);
        addOverlay(2, rowsOf(1), R.drawable.collage_icon_2_5);
        add(2, rowsOf(2), masks(R.drawable.mask_snowman, R.drawable.mask_santa), R.drawable.collage_icon_2_6);

        add(3, rowsOf(3), null, R.drawable.collage_icon_3_1);
        add(3, colsOf(3), null, R.drawable.collage_icon_3_2);
        add(3, colsOf(1, 2), null, R.drawable.collage_icon_3_3);
        add(3, rowsOf(1, 2), null, R.drawable.collage_icon_3_4);
        add(3, rowsOf(2, 1), null, R.drawable.collage_icon_3_5);
        addOverlay(3, rowsOf(2), R.drawable.collage_icon_3_6);
        add(3, rowsOf(3), masks(R.drawable.mask_diamond, R.drawable.mask_twitter, R.drawable.mask_left_foot), R.drawable.collage_icon_3_7);

        add(4, rowsOf(2, 2), null, R.drawable.collage_icon_4_1);
        add(4, rowsOf(4), null, R.drawable.collage_icon_4_2);
        add(4, colsOf(4), null, R.drawable.collage_icon_4_3);
        add(4, colsOf(1, 3), null, R.drawable.collage_icon_4_4);
        add(4, rowsOf(1, 3), null, R.drawable.collage_icon_4_5);
        addOverlay(4, rowsOf(3), R.drawable.collage_icon_4_6);
        add(4, rowsOf(2, 2), masks(R.drawable.mask_cloud, R.drawable.mask_clover, R.drawable.mask_leaf, R.drawable.mask_paw), R.drawable.collage_icon_4_7);

        add(5, rowsOf(2, 3), null, R.drawable.collage_icon_5_1);
        add(5, rowsOf(3, 2), null, R.drawable.collage_icon_5_2);
        add(5, colsOf(2, 3), null, R.drawable.collage_icon_5_3);
        add(5, rowsOf(1, 4), null, R.drawable.collage_icon_5_4);
        addOverlay(5, rowsOf(2, 2), R.drawable.collage_icon_5_5);

        add(6, rowsOf(3, 3), null, R.drawable.collage_icon_6_1);
        add(6, colsOf(3, 3), null, R.drawable.collage_icon_6_2);
        add(6, rowsOf(1, 2, 3), null, R.drawable.collage_icon_6_3);
        add(6, new float[][]{rect(0, 0, 2 / 3f, 2 / 3f), rect(2 / 3f, 0, 1, 1 / 3f), rect(2 / 3f, 1 / 3f, 1, 2 / 3f),
                rect(0, 2 / 3f, 1 / 3f, 1), rect(1 / 3f, 2 / 3f, 2 / 3f, 1), rect(2 / 3f, 2 / 3f, 1, 1)}, null, R.drawable.collage_icon_6_4);
        addOverlay(6, rowsOf(2, 3), R.drawable.collage_icon_6_5);

        add(7, rowsOf(3, 4), null, R.drawable.collage_icon_7_1);
        add(7, rowsOf(2, 3, 2), null, R.drawable.collage_icon_7_2);
        add(7, colsOf(1, 3, 3), null, R.drawable.collage_icon_7_3);
        addOverlay(7, rowsOf(3, 3), R.drawable.collage_icon_7_4);

        add(8, rowsOf(4, 4), null, R.drawable.collage_icon_8_1);
        add(8, colsOf(4, 4), null, R.drawable.collage_icon_8_2);
        add(8, rowsOf(3, 2, 3), null, R.drawable.collage_icon_8_3);
        addOverlay(8, rowsOf(3, 4), R.drawable.collage_icon_8_4);

        add(9, rowsOf(3, 3, 3), null, R.drawable.collage_icon_9_1);
        add(9, rowsOf(2, 3, 4), null, R.drawable.collage_icon_9_2);
        add(9, rowsOf(4, 1, 4), null, R.drawable.collage_icon_9_3);
        addOverlay(9, rowsOf(4, 4), R.drawable.collage_icon_9_4);

        collageIconArray = new int[SPECS.size()][];
        for (int n = 0; n < SPECS.size(); n++) {
            collageIconArray[n] = new int[SPECS.get(n).size()];
            for (int i = 0; i < collageIconArray[n].length; i++) {
                collageIconArray[n][i] = SPECS.get(n).get(i).icon;
            }
        }
    }

    /**
     * Every layout for count photos, in pixels of a width x height canvas; in scrapbook mode one
     * layout of count seed rectangles in a grid.
     */
    public static Collage CreateCollage(int count, int width, int height, boolean isScrapBook) {
        Collage collage = new Collage();
        if (isScrapBook) {
            int cols = (int) Math.ceil(Math.sqrt(count));
            int rows = (count + cols - 1) / cols;
            float[][] cells = new float[count][];
            for (int k = 0; k < count; k++) {
                cells[k] = rect((k % cols) / (float) cols, (k / cols) / (float) rows,
                        (k % cols + 1) / (float) cols, (k / cols + 1) / (float) rows);
            }
            collage.collageLayoutList.add(new CollageLayout(width, height, cells, null, -1));
            return collage;
        }
        for (Spec spec : SPECS.get(count - 1)) {
            collage.collageLayoutList.add(new CollageLayout(width, height, spec.cells, spec.masks, spec.clearIndex));
        }
        return collage;
    }

    private static void add(int count, float[][] cells, int[][] masks, int icon) {
        addSpec(count, new Spec(cells, masks, -1, icon));
    }

    /**
     * The base cells plus a diamond in the middle that overlaps them; the diamond is the last cell
     * and is drawn with the clear pass.
     */
    private static void addOverlay(int count, float[][] base, int icon) {
        float[][] cells = new float[base.length + 1][];
        System.arraycopy(base, 0, cells, 0, base.length);
        cells[base.length] = new float[]{0.5f, 0.3f, 0.7f, 0.5f, 0.5f, 0.7f, 0.3f, 0.5f};
        addSpec(count, new Spec(cells, null, base.length, icon));
    }

    private static void addSpec(int count, Spec spec) {
        while (SPECS.size() < count) {
            SPECS.add(new ArrayList<>());
        }
        SPECS.get(count - 1).add(spec);
    }

    private static int[][] masks(int... ids) {
        int[][] pairs = new int[ids.length][];
        for (int i = 0; i < ids.length; i++) {
            pairs[i] = new int[]{i, ids[i]};
        }
        return pairs;
    }

    private static float[] rect(float left, float top, float right, float bottom) {
        return new float[]{left, top, right, top, right, bottom, left, bottom};
    }

    /**
     * Rows of equal height from top to bottom, row r split into counts[r] equal cells.
     */
    private static float[][] rowsOf(int... counts) {
        List<float[]> cells = new ArrayList<>();
        for (int r = 0; r < counts.length; r++) {
            for (int c = 0; c < counts[r]; c++) {
                cells.add(rect(c / (float) counts[r], r / (float) counts.length,
                        (c + 1) / (float) counts[r], (r + 1) / (float) counts.length));
            }
        }
        return cells.toArray(new float[0][]);
    }

    /**
     * Columns of equal width from left to right, column c split into counts[c] equal cells.
     */
    private static float[][] colsOf(int... counts) {
        List<float[]> cells = new ArrayList<>();
        for (int c = 0; c < counts.length; c++) {
            for (int r = 0; r < counts[c]; r++) {
                cells.add(rect(c / (float) counts.length, r / (float) counts[c],
                        (c + 1) / (float) counts.length, (r + 1) / (float) counts[c]));
            }
        }
        return cells.toArray(new float[0][]);
    }
}
