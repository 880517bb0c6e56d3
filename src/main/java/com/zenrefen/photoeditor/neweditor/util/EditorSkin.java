/*
 * Reads the saved skin name from the private "skin" preferences, then sets a background drawable,
 * a header drawable and a black or white title colour on the three given views. The name's
 * position in NAMES picks the entry from the two parallel drawable arrays, so all three lists must
 * stay in the same order and length.
 */
package com.zenrefen.photoeditor.neweditor.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrefen.photoeditor.R;

import java.util.Arrays;
import java.util.List;

/**
 * The skin of the editing screens, saved under "skin"/"color": background, header and title
 * colour. An unknown name gives the default look.
 */
public class EditorSkin {
    private static final List<String> NAMES = Arrays.asList("default", "blue", "cyan", "green", "yellow",
            "orange", "red", "pink", "purple", "black");
    private static final int[] BACKGROUNDS = {R.drawable.app_bg_2, R.drawable.app_bg_2_2, R.drawable.app_bg_2_3,
            R.drawable.app_bg_2_4, R.drawable.app_bg_2_5, R.drawable.app_bg_2_6, R.drawable.app_bg_2_7,
            R.drawable.app_bg_2_8, R.drawable.app_bg_2_9, R.drawable.app_bg_2_10};
    private static final int[] HEADERS = {R.drawable.app_header, R.drawable.app_header_2, R.drawable.app_header_3,
            R.drawable.app_header_4, R.drawable.app_header_5, R.drawable.app_header_6, R.drawable.app_header_7,
            R.drawable.app_header_8, R.drawable.app_header_9, R.drawable.app_header_10};

    public static void apply(Context context, View background, View header, TextView title) {
        String skin = context.getSharedPreferences("skin", Context.MODE_PRIVATE).getString("color", "default");
        // indexOf gives -1 for a name not in the list, and max turns that into 0, the default
        // entry; "red" gives 6.
        int index = Math.max(0, NAMES.indexOf(skin));
        background.setBackgroundResource(BACKGROUNDS[index]);
        header.setBackgroundResource(HEADERS[index]);
        // The light skins (default, cyan, yellow) take a black title.
        boolean light = index == 0 || index == 2 || index == 4;
        // Context.getColor(int) needs API level 23 or newer.
        title.setTextColor(context.getColor(light ? R.color.black : R.color.white));
    }
}
