package com.zenrefen.photoeditor.newshapecollage.canvastext;

import java.util.ArrayList;

/** The text overlay's Done and Cancel. */
public interface ApplyTextInterface {
    /**
     * Receives the same list the overlay was built with, not a copy.
     */
    void onOk(ArrayList<TextData> list);

    void onCancel();
}
