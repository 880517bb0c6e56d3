package com.zenrefen.photoeditor.editablecollage.util;

import java.util.ArrayList;
import java.util.List;

public class ColorUtils {
    /**
     * Brush palette as hex strings, grouped in threes per hue with mixed light and dark order,
     * ending with a near-black grey and white. A new list is built on each call, so callers may
     * change it freely. There are 59 entries, so a grid of width n needs ceil(59 / n) rows.
     */
    public static List<String> lstColorForBrush() {
        List<String> lstColorCode;
        lstColorCode = new ArrayList<>();

        lstColorCode.add("#e57373");//Red
        lstColorCode.add("#f44336");//Red
        lstColorCode.add("#d32f2f");//Red
        lstColorCode.add("#c2185b");//Pink
        lstColorCode.add("#e91e63");//Pink
        lstColorCode.add("#f06292");//Pink
        lstColorCode.add("#ba68c8");//Purple
        lstColorCode.add("#9c27b0");//Purple
        lstColorCode.add("#7b1fa2");//Purple
        lstColorCode.add("#512da8");//Deep Purple
        lstColorCode.add("#673ab7");//Deep Purple
        lstColorCode.add("#9575cd");//Deep Purple
        lstColorCode.add("#7986cb");//Indigo
        lstColorCode.add("#3f51b5");//Indigo
        lstColorCode.add("#303f9f");//Indigo
        lstColorCode.add("#1976d2");//Blue
        lstColorCode.add("#2196f3");//Blue
        lstColorCode.add("#64b5f6");//Blue
        lstColorCode.add("#4fc3f7");//Light Blue
        lstColorCode.add("#03a9f4");//Light Blue
        lstColorCode.add("#0288d1");//Light Blue
        lstColorCode.add("#0097a7");//Cyan
        lstColorCode.add("#00bcd4");//Cyan
        lstColorCode.add("#4dd0e1");//Cyan
        lstColorCode.add("#4db6ac");//Teal
        lstColorCode.add("#009688");//Teal
        lstColorCode.add("#00796b");//Teal
        lstColorCode.add("#388e3c");//Green
        lstColorCode.add("#4caf50");//Green
        lstColorCode.add("#81c784");//Green
        lstColorCode.add("#aed581");//Light Green
        lstColorCode.add("#8bc34a");//Light Green
        lstColorCode.add("#689f38");//Light Green
        lstColorCode.add("#afb42b");//Lime
        lstColorCode.add("#cddc39");//Lime
        lstColorCode.add("#dce775");//Lime
        lstColorCode.add("#fff176");//Yellow
        lstColorCode.add("#ffeb3b");//Yellow
        lstColorCode.add("#fbc02d");//Yellow
        lstColorCode.add("#ffa000");//Amber
        lstColorCode.add("#ffc107");//Amber
        lstColorCode.add("#ffd54f");//Amber
        lstColorCode.add("#ffb74d");//Orange
        lstColorCode.add("#ff9800");//Orange
        lstColorCode.add("#f57c00");//Orange
        lstColorCode.add("#e64a19");//Deep Orange
        lstColorCode.add("#ff5722");//Deep Orange
        lstColorCode.add("#ff8a65");//Deep Orange
        lstColorCode.add("#a1887f");//Brown
        lstColorCode.add("#795548");//Brown
        lstColorCode.add("#5d4037");//Brown
        lstColorCode.add("#616161");//Grey
        lstColorCode.add("#9e9e9e");//Grey
        lstColorCode.add("#e0e0e0");//Grey
        lstColorCode.add("#90a4ae");//Blue Grey
        lstColorCode.add("#607d8b");//Blue Grey
        lstColorCode.add("#455a64");//Blue Grey
        lstColorCode.add("#212121");//Grey
        // Uppercase hex differs in case from the rest; parsing is case-insensitive, but a string
        // comparison against these codes is not.
        lstColorCode.add("#FFFFFF");

        return lstColorCode;
    }
}
