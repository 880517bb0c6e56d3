/*
 * Supplies the brush palette as a list of 61 colour strings in #rrggbb form. The list is built
 * fresh on each call, and no state is kept between calls, so calls need no order.
 */
package com.zenrefen.photoeditor.drawpaint.util;

import java.util.ArrayList;
import java.util.List;

/*********  class for all colors used in the app *************/

public class ColorUtils {

    /**
     * Returns a new ArrayList on every call, so a caller that adds, removes or reorders entries
     * changes only its own copy. List order is the palette order.
     */
    public static List<String> lstColorForBrush() {
        //for brush colors
        List<String> color = new ArrayList<>();
        // The first two entries are black and white. Inserting or removing any add call shifts the
        // index of every later colour.
        color.add("#000000");
        color.add("#ffffff");
        color.add("#e57373");
        color.add("#f44336");
        color.add("#d32f2f");
        color.add("#c2185b");
        color.add("#e91e63");
        color.add("#f06292");
        color.add("#ba68c8");
        color.add("#9c27b0");
        color.add("#7b1fa2");
        color.add("#512da8");
        color.add("#673ab7");
        color.add("#9575cd");
        color.add("#7986cb");
        color.add("#3f51b5");
        color.add("#303f9f");
        color.add("#1976d2");
        color.add("#2196f3");
        color.add("#64b5f6");
        color.add("#4fc3f7");
        color.add("#03a9f4");
        color.add("#0288d1");
        color.add("#0097a7");
        color.add("#00bcd4");
        color.add("#4dd0e1");
        color.add("#4db6ac");
        color.add("#009688");
        color.add("#00796b");
        color.add("#388e3c");
        color.add("#4caf50");
        color.add("#81c784");
        color.add("#aed581");
        color.add("#8bc34a");
        color.add("#689f38");
        color.add("#afb42b");
        color.add("#cddc39");
        color.add("#dce775");
        color.add("#fff176");
        color.add("#ffeb3b");
        color.add("#fbc02d");
        color.add("#ffa000");
        color.add("#ffc107");
        color.add("#ffd54f");
        color.add("#ffb74d");
        color.add("#ff9800");
        color.add("#f57c00");
        color.add("#e64a19");
        color.add("#ff5722");
        color.add("#ff8a65");
        color.add("#a1887f");
        color.add("#795548");
        color.add("#5d4037");
        color.add("#616161");
        color.add("#9e9e9e");
        color.add("#e0e0e0");
        color.add("#90a4ae");
        color.add("#607d8b");
        color.add("#455a64");
        color.add("#212121");
        // The list holds 61 lowercase hex strings with a leading '#', so valid indices run 0 to
        // 60.
        return color;
    }

}
