/*
 * Saves, restores and resets the scroll position of a RecyclerView list, kept per content type.
 * Each APPLICATION value is turned into a preferences group name by getApplication, and the first
 * visible item index is stored under the key "position" in that group through PreferencesHelper.
 * restorePosition scrolls back only when the stored index is not 0. A caller saves when leaving a
 * list and restores after the list is shown again.
 */
package com.zenrefen.photoeditor.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;

public class RVPositionHelper {

    public static final class SAVE_POSITION {

        /**
         * Only FRAMES, BORDERS, TATTOOS, STICKERS, MONTAGES, BACKGROUNDS, WALLPAPERS,
         * FACE_STICKERS and MOVING_OBJECTS have their own group name; every other value, including
         * all SECTION_ ones, maps to "" and so shares a single group.
         */
        public enum APPLICATION {
            FRAMES, COLORING_BOOK, INVITATION_CARDS, TATTOOS,
            BORDERS, STICKERS, MONTAGES, BACKGROUNDS, WALLPAPERS, FACE_STICKERS, MOVING_OBJECTS,
            SECTION_FRAMES, SECTION_BORDERS, SECTION_STICKERS, SECTION_MONTAGES, SECTION_BACKGROUNDS,
            SECTION_WALLPAPERS, SECTION_FACE_STICKERS, SECTION_MOVING_OBJECTS
        }

        /**
         * Group names are this prefix plus a type, for example FRAMES → "save_position_frames".
         */
        private static final String SAVE_POSITION = "save_position_";
        static final String FOR_FRAMES = SAVE_POSITION + "frames";
        static final String FOR_BORDERS = SAVE_POSITION + "borders";
        static final String FOR_TATTOOS = SAVE_POSITION + "tattoos";
        static final String FOR_STICKERS = SAVE_POSITION + "stickers";
        static final String FOR_MONTAGES = SAVE_POSITION + "montages";
        static final String FOR_BACKGROUNDS = SAVE_POSITION + "backgrounds";
        static final String FOR_WALLPAPERS = SAVE_POSITION + "wallpapers";
        static final String FOR_FACE_STICKERS = SAVE_POSITION + "face_stickers";
        static final String FOR_MOVING_OBJECTS = SAVE_POSITION + "moving_objects";

        /**
         * 0 is both the value returned when nothing is stored and the value that means "at the
         * top", which is why restorePosition skips scrolling for it.
         */
        static final int DEFAULT_VALUE = 0;
        static final String POSITION = "position";

        private SAVE_POSITION() { }
    }

    private RVPositionHelper() { }

    public static void savePosition(Context context, RecyclerView rvObj, SAVE_POSITION.APPLICATION save_position) {
        // The cast requires a LinearLayoutManager or a subclass of it; any other layout manager
        // throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvObj.getLayoutManager();
        // This is the index of the first item that is at least partly visible; with an empty list
        // RecyclerView returns NO_POSITION (-1), which would then be stored.
        int position = layoutManager.findFirstVisibleItemPosition();

        PreferencesHelper.write(context, getApplication(save_position), "int",
                SAVE_POSITION.POSITION, position);
    }

    public static void restorePosition(Context context, RecyclerView rvObj, SAVE_POSITION.APPLICATION save_position) {
        int position = PreferencesHelper.read(context, getApplication(save_position), "int",
                SAVE_POSITION.POSITION, SAVE_POSITION.DEFAULT_VALUE);

        // A stored 0 leaves the list where it is, since a new list already starts at the top.
        if (position != SAVE_POSITION.DEFAULT_VALUE)
            rvObj.scrollToPosition(position);
    }

    /**
     * Writes 0 so that the next restorePosition for this type does not scroll.
     */
    public static void resetPosition(Context context, SAVE_POSITION.APPLICATION save_position) {
        PreferencesHelper.write(context, getApplication(save_position), "int",
                SAVE_POSITION.POSITION, SAVE_POSITION.DEFAULT_VALUE);
    }

    private static String getApplication(SAVE_POSITION.APPLICATION save_position) {
        switch (save_position) {
            case FRAMES:
                return SAVE_POSITION.FOR_FRAMES;
            case BORDERS:
                return SAVE_POSITION.FOR_BORDERS;
            case TATTOOS:
                return SAVE_POSITION.FOR_TATTOOS;
            case STICKERS:
                return SAVE_POSITION.FOR_STICKERS;
            case MONTAGES:
                return SAVE_POSITION.FOR_MONTAGES;
            case BACKGROUNDS:
                return SAVE_POSITION.FOR_BACKGROUNDS;
            case WALLPAPERS:
                return SAVE_POSITION.FOR_WALLPAPERS;
            case FACE_STICKERS:
                return SAVE_POSITION.FOR_FACE_STICKERS;
            case MOVING_OBJECTS:
                return SAVE_POSITION.FOR_MOVING_OBJECTS;
        }
        return "";
    }
}
