/*
 * Supplies a fixed palette of 60 brush colours as hex strings. The single method builds the list
 * fresh on each call, so it keeps no shared state.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.util;

import java.util.ArrayList;
import java.util.List;

public class ColorUtils {
    /**
     * Returns a new mutable ArrayList on each call, so a caller may sort, add or remove entries
     * without affecting other callers, at the cost of rebuilding 60 entries every time. The add
     * order fixes each position: index 0 is always "#000000" and index 59 is "#212121", so any
     * stored index relies on this sequence.
     */
    public static List<String> lstColorForBrush() {
        List<String> lstColor = new ArrayList<>();
        // Each entry is '#' plus six hex digits with no alpha pair; Android's Color.parseColor
        // turns such a string into a fully opaque colour.
        lstColor.add("#000000");
        lstColor.add("#ffffff");
        lstColor.add("#e57373");
        lstColor.add("#f44336");
        lstColor.add("#d32f2f");
        lstColor.add("#c2185b");
        lstColor.add("#e91e63");
        lstColor.add("#f06292");
        lstColor.add("#ba68c8");
        lstColor.add("#9c27b0");
        lstColor.add("#7b1fa2");
        lstColor.add("#512da8");
        lstColor.add("#673ab7");
        lstColor.add("#9575cd");
        lstColor.add("#7986cb");
        lstColor.add("#3f51b5");
        lstColor.add("#303f9f");
        lstColor.add("#1976d2");
        lstColor.add("#2196f3");
        lstColor.add("#64b5f6");
        lstColor.add("#4fc3f7");
        lstColor.add("#03a9f4");
        lstColor.add("#0288d1");
        lstColor.add("#0097a7");
        lstColor.add("#00bcd4");
        lstColor.add("#4dd0e1");
        lstColor.add("#4db6ac");
        lstColor.add("#009688");
        lstColor.add("#00796b");
        lstColor.add("#388e3c");
        lstColor.add("#4caf50");
        lstColor.add("#81c784");
        lstColor.add("#aed581");
        lstColor.add("#8bc34a");
        lstColor.add("#689f38");
        lstColor.add("#afb42b");
        lstColor.add("#cddc39");
        lstColor.add("#dce775");
        lstColor.add("#fff176");
        lstColor.add("#ffeb3b");
        lstColor.add("#fbc02d");
        lstColor.add("#ffa000");
        lstColor.add("#ffc107");
        lstColor.add("#ffd54f");
        lstColor.add("#ffb74d");
        lstColor.add("#ff9800");
        lstColor.add("#f57c00");
        lstColor.add("#e64a19");
        lstColor.add("#ff5722");
        lstColor.add("#ff8a65");
        lstColor.add("#a1887f");
        lstColor.add("#795548");
        lstColor.add("#5d4037");
        lstColor.add("#616161");
        lstColor.add("#9e9e9e");
        lstColor.add("#e0e0e0");
        lstColor.add("#90a4ae");
        lstColor.add("#607d8b");
        lstColor.add("#455a64");
        lstColor.add("#212121");
        return lstColor;
    }
}
