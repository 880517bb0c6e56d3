/*
 * Callback that receives a DrawBitmapModel whenever the magic-brush choice changes.
 */
package com.zenrefen.photoeditor.neweditor.editor.featuresfoto.draw;

import com.zenrefen.photoeditor.drawpaint.view.DrawBitmapModel;

public interface BrushMagicListener {
    void onMagicChanged(DrawBitmapModel photoBitmapModel);
}
