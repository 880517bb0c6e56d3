/*
 * Callback that receives the new brush color as a String.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw;

public interface BrushColorListener {
    void onColorChanged(String color);
}
