package com.zenrefen.photoeditor.newshapecollage.canvastext;

/** A tap on one text of the text overlay. */
public interface SingleTap {
    /**
     * Called at most once per tap, with the topmost text under the finger.
     */
    void onSingleTap(TextData textData);
}
