package com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.draw;

/**
 *
 * Interface to know whether to brush color changed
 *
 */
public  interface BrushColorListener {
    /**
     * Called with the new color code each time the brush color changes.
     */
    void onColorChanged(String colorCode);
}
