package com.zenrefen.photoeditor.newshapecollage.pointlist;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout of a collage: a polygon per cell in pixels of the layout's canvas, the cells that
 * draw through a mask, and the cell (if any) drawn with a clear pass so it punches the cells it
 * overlaps.
 */
public class CollageLayout {
    public List<PointF[]> shapeList = new ArrayList<>();
    public List<MaskPair> maskPairList;
    private final List<int[]> borderEdges = new ArrayList<>();
    private int clearIndex = -1;

    CollageLayout(int width, int height, float[][] cells, int[][] masks, int clearIndex) {
        for (float[] cell : cells) {
            PointF[] pts = new PointF[cell.length / 2];
            List<Integer> edges = new ArrayList<>();
            for (int i = 0; i < pts.length; i++) {
                pts[i] = new PointF(cell[2 * i] * width, cell[2 * i + 1] * height);
                int next = (i + 1) % pts.length;
                if (onSameBorder(cell[2 * i], cell[2 * i + 1], cell[2 * next], cell[2 * next + 1])) {
                    edges.add(i);
                }
            }
            shapeList.add(pts);
            int[] edgeArr = new int[edges.size()];
            for (int e = 0; e < edgeArr.length; e++) {
                edgeArr[e] = edges.get(e);
            }
            borderEdges.add(edgeArr);
        }
        if (masks != null) {
            maskPairList = new ArrayList<>();
            for (int[] mask : masks) {
                maskPairList.add(new MaskPair(mask[0], mask[1]));
            }
        }
        this.clearIndex = clearIndex;
    }

    private static boolean onSameBorder(float x1, float y1, float x2, float y2) {
        return (x1 == 0 && x2 == 0) || (x1 == 1 && x2 == 1) || (y1 == 0 && y2 == 0) || (y1 == 1 && y2 == 1);
    }

    /**
     * Edges of cell index (edge i runs from point i to point i+1) that lie on the canvas border;
     * Shape insets them twice as far, so the frame around the collage is as wide as the gap
     * between two cells.
     */
    public int[] getexceptionIndex(int index) {
        return borderEdges.get(index);
    }

    /**
     * The cell drawn with a clear pass, or -1 when the layout has no overlapping cell.
     */
    public int getClearIndex() {
        return clearIndex;
    }
}
