/*
 * Mutable static values shared across the app; seekBarValue starts at 255.
 */
package com.zenrefen.photoeditor;

public class Values {
    public static int seekBarValue = 255;
    public static boolean isOpacity;
}
