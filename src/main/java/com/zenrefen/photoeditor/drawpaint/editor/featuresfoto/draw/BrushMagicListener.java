/*
 * Callback that receives the DrawBitmapModel picked as the current magic brush.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw;

import com.zenrefen.photoeditor.drawpaint.view.DrawBitmapModel;

public interface BrushMagicListener {

    void onMagicChanged(DrawBitmapModel drawBitmapModel);

}
