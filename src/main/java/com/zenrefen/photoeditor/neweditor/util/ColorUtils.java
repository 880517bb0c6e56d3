/*
 * Supplies a fixed palette of brush colors as hex strings. It keeps no state, and each call to its
 * one method builds the list afresh.
 */
package com.zenrefen.photoeditor.neweditor.util;

import java.util.ArrayList;
import java.util.List;

public class ColorUtils {


    /**
     * A new ArrayList is built on every call, so a caller may add, remove or reorder entries
     * without changing what later callers receive. The result is never null or empty and holds 59
     * strings in the order they are added below, so the same index points to the same color in
     * every returned list.
     */
    public static List<String> lstColorForBrush() {
        List<String> list = new ArrayList<>();
        // Every entry is a hash sign followed by six hex digits; a new entry should keep that form
        // so all entries parse alike.
        list.add("#ffffff");
        list.add("#e57373");
        list.add("#f44336");
        list.add("#d32f2f");
        list.add("#c2185b");
        list.add("#e91e63");
        list.add("#f06292");
        list.add("#ba68c8");
        list.add("#9c27b0");
        list.add("#7b1fa2");
        list.add("#512da8");
        list.add("#673ab7");
        list.add("#9575cd");
        list.add("#7986cb");
        list.add("#3f51b5");
        list.add("#303f9f");
        list.add("#1976d2");
        list.add("#2196f3");
        list.add("#64b5f6");
        list.add("#4fc3f7");
        list.add("#03a9f4");
        list.add("#0288d1");
        list.add("#0097a7");
        list.add("#00bcd4");
        list.add("#4dd0e1");
        list.add("#4db6ac");
        list.add("#009688");
        list.add("#00796b");
        list.add("#388e3c");
        list.add("#4caf50");
        list.add("#81c784");
        list.add("#aed581");
        list.add("#8bc34a");
        list.add("#689f38");
        list.add("#afb42b");
        list.add("#cddc39");
        list.add("#dce775");
        list.add("#fff176");
        list.add("#ffeb3b");
        list.add("#fbc02d");
        list.add("#ffa000");
        list.add("#ffc107");
        list.add("#ffd54f");
        list.add("#ffb74d");
        list.add("#ff9800");
        list.add("#f57c00");
        list.add("#e64a19");
        list.add("#ff5722");
        list.add("#ff8a65");
        list.add("#a1887f");
        list.add("#795548");
        list.add("#5d4037");
        list.add("#616161");
        list.add("#9e9e9e");
        list.add("#e0e0e0");
        list.add("#90a4ae");
        list.add("#607d8b");
        list.add("#455a64");
        list.add("#212121");
        return list;
    }

}
