/*
 * Callback that receives a newly chosen brush colour as a string code.
 */
package com.zenrefen.photoeditor.neweditor.editor.featuresfoto.draw;

public interface BrushColorListener {
    void onColorChanged(String colorCode);
}
