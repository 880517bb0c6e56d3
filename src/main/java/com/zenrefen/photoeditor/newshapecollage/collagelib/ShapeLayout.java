package com.zenrefen.photoeditor.newshapecollage.collagelib;

/**
 * The shapes of one layout, in drawing order, and the cell drawn with the clear pass.
 */
public class ShapeLayout {
    public Shape[] shapeArr;
    /**
     * -1 means no cell is drawn with the clear pass.
     */
    private int clearIndex = -1;

    public ShapeLayout(Shape[] shapeArr) {
        this.shapeArr = shapeArr;
    }

    public void setClearIndex(int clearIndex) {
        this.clearIndex = clearIndex;
    }

    public int getClearIndex() {
        return clearIndex;
    }
}
