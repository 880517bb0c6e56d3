/*
 * Declares the callback that tells a listener which DrawBitmapModel was picked.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.draw;

import com.zenrefen.photoeditor.drawpaint.view.DrawBitmapModel;

public interface BrushMagicListener {
    void onMagicChanged(DrawBitmapModel drawBitmapModel);
}
