/*
 * Groups the fixed strings for content types, their folder paths, preference file names and
 * user-facing messages. Each folder path is concatenated at compile time from a content-type name,
 * so a type's script folder and download folder stay in step with its base name. The nested
 * PREMIUM and SUBSCRIBE_PREFS classes group the keys for paid plans and for the stored
 * subscription flag. Like the outer class, both nested classes have private constructors and only
 * static members.
 */
package com.zenrefen.photoeditor.util;

public final class Constants {

    /**
     * Private, so the class serves only as a namespace for constants and cannot be instantiated.
     */
    private Constants() {
    }

    /**
     * Has the same value as the TAG in DownloadFileInternal, so log lines from both classes match
     * one filter.
     */
    public static final String TAG = "testt";

    public static final String APP = "application";
    public static final String CATEGORY = "category";
    public static final String IS_SEEN = "is_seen";
    public static final String IS_UPDATED = "is_updated";
    public static final String APP_WALLPAPERS = "wallpapers";
    public static final String APP_BORDERS = "borders";
    public static final String APP_FRAMES = "frames";
    public static final String APP_BACKGROUNDS = "backgrounds";
    public static final String APP_STICKERS = "stickers";
    public static final String APP_MOVING_OBJECTS = "moving_objects";
    public static final String APP_MONTAGES = "montages";
    public static final String APP_INVITATION_CARDS = "invitation_cards";
    public static final String APP_FACE_STICKERS = "face_stickers";
    public static final String APP_COLORING_BOOK = "coloring_book";
    public static final String APP_TATTOOS = "tattoos";

    /**
     * Each SCRIPT_FOLDER value is a relative path of the form scripts/<type>, so
     * SCRIPT_FOLDER_FRAMES is "scripts/frames". Nine content types get one, but wallpapers and
     * moving objects do not.
     */
    public static final String FOLDER_SCRIPTS = "scripts";
    public static final String SCRIPT_FOLDER_FRAMES = FOLDER_SCRIPTS + "/" + APP_FRAMES;
    public static final String SCRIPT_FOLDER_COLORING_BOOK = FOLDER_SCRIPTS + "/" + APP_COLORING_BOOK;
    public static final String SCRIPT_FOLDER_INVITATION_CARDS = FOLDER_SCRIPTS + "/" + APP_INVITATION_CARDS;
    public static final String SCRIPT_FOLDER_MONTAGES = FOLDER_SCRIPTS + "/" + APP_MONTAGES;
    public static final String SCRIPT_FOLDER_BACKGROUNDS = FOLDER_SCRIPTS + "/" + APP_BACKGROUNDS;
    public static final String SCRIPT_FOLDER_BORDERS = FOLDER_SCRIPTS + "/" + APP_BORDERS;
    public static final String SCRIPT_FOLDER_STICKERS = FOLDER_SCRIPTS + "/" + APP_STICKERS;
    public static final String SCRIPT_FOLDER_FACE_STICKERS = FOLDER_SCRIPTS + "/" + APP_FACE_STICKERS;
    public static final String SCRIPT_FOLDER_TATTOOS = FOLDER_SCRIPTS + "/" + APP_TATTOOS;

    /**
     * Download folders have the form <type>/downloaded categories/category, so DOWN_FOLDER_FRAMES
     * is "frames/downloaded categories/category". The space in the middle segment is part of the
     * path and must be kept wherever file paths are built from it.
     */
    public static final String FOLDER_DOWN_CAT = "downloaded categories";
    public static final String DOWN_FOLDER_FRAMES = APP_FRAMES + "/" + FOLDER_DOWN_CAT + "/" + CATEGORY;
    public static final String DOWN_FOLDER_COLORING_BOOK = APP_COLORING_BOOK + "/" + FOLDER_DOWN_CAT + "/" + CATEGORY;
    public static final String DOWN_FOLDER_INVITATION_CARDS = APP_INVITATION_CARDS + "/" + FOLDER_DOWN_CAT + "/" + CATEGORY;
    public static final String DOWN_FOLDER_MONTAGES = APP_MONTAGES + "/" + FOLDER_DOWN_CAT + "/" + CATEGORY;
    public static final String DOWN_FOLDER_BORDERS = APP_BORDERS + "/" + FOLDER_DOWN_CAT + "/" + CATEGORY;
    public static final String DOWN_FOLDER_STICKERS = APP_STICKERS + "/" + FOLDER_DOWN_CAT + "/" + CATEGORY;
    public static final String DOWN_FOLDER_FACE_STICKERS = APP_FACE_STICKERS + "/" + FOLDER_DOWN_CAT + "/" + CATEGORY;
    public static final String DOWN_FOLDER_TATTOOS = APP_TATTOOS + "/" + FOLDER_DOWN_CAT + "/" + CATEGORY;


    public static final String BG_BLEND = "blend";

    /**
     * Three families of preference names follow (updated categories, new in categories and new
     * categories), each with one entry for the same nine content types. Adding a content type
     * therefore means adding a name to every family.
     */
    public static final String UPD_CAT_BACKGROUNDS = "updated_categories_backgrounds_preferences";
    public static final String UPD_CAT_BORDERS = "updated_categories_borders_preferences";
    public static final String UPD_CAT_FRAMES = "updated_categories_frames_preferences";
    public static final String UPD_CAT_STICKERS = "updated_categories_stickers_preferences";
    public static final String UPD_CAT_MONTAGES = "updated_categories_montages_preferences";
    public static final String UPD_CAT_INVITATION_CARDS = "updated_categories_invitation_cards_preferences";
    public static final String UPD_CAT_FACE_STICKERS = "updated_categories_face_stickers_preferences";
    public static final String UPD_CAT_COLORING_BOOK = "updated_categories_coloring_book_preferences";
    public static final String UPD_CAT_TATTOOS = "updated_categories_tattoos_preferences";

    public static final String NEW_IN_CAT_BACKGROUNDS = "new_in_categories_backgrounds_preferences";
    public static final String NEW_IN_CAT_BORDERS = "new_in_categories_borders_preferences";
    public static final String NEW_IN_CAT_FRAMES = "new_in_categories_frames_preferences";
    public static final String NEW_IN_CAT_STICKERS = "new_in_categories_stickers_preferences";
    public static final String NEW_IN_CAT_MONTAGES = "new_in_categories_montages_preferences";
    public static final String NEW_IN_CAT_INVITATION_CARDS = "new_in_categories_invitation_cards_preferences";
    public static final String NEW_IN_CAT_FACE_STICKERS = "new_in_categories_face_stickers_preferences";
    public static final String NEW_IN_CAT_COLORING_BOOK = "new_in_categories_coloring_book_preferences";
    public static final String NEW_IN_CAT_TATTOOS = "new_in_categories_tattoos_preferences";

    public static final String NEW_CAT_BACKGROUNDS = "new_categories_backgrounds_preferences";
    public static final String NEW_CAT_BORDERS = "new_categories_borders_preferences";
    public static final String NEW_CAT_FRAMES = "new_categories_frames_preferences";
    public static final String NEW_CAT_STICKERS = "new_categories_stickers_preferences";
    public static final String NEW_CAT_MONTAGES = "new_categories_montages_preferences";
    public static final String NEW_CAT_INVITATION_CARDS = "new_categories_invitation_cards_preferences";
    public static final String NEW_CAT_FACE_STICKERS = "new_categories_face_stickers_preferences";
    public static final String NEW_CAT_COLORING_BOOK = "new_categories_coloring_book_preferences";
    public static final String NEW_CAT_TATTOOS = "new_categories_tattoos_preferences";

    /**
     * Declared apart from the other download folders but built the same way; because it is a
     * constant expression, its value does not depend on where it is declared.
     */
    public static final String DOWN_FOLDER_BACKGROUNDS = APP_BACKGROUNDS + "/" + FOLDER_DOWN_CAT + "/" + CATEGORY;

    /**
     * NO_ACCESS, INIT_FAILED, CLOSE, LOST_INTERNET_MSG and TURN_ON_INTERNET hold English
     * sentences. HAS_LOST_INTERNET and AFTER_LOST_INTERNET, which sit among them, hold key-style
     * names instead.
     */
    public static final String NO_ACCESS = "Please check your internet connection or phone memory and try again.";
    public static final String INIT_FAILED = "Initialization failed, run application again";

    public static final String CLOSE = "Close";
    public static final String HAS_LOST_INTERNET = "has_lost_internet";
    public static final String AFTER_LOST_INTERNET = "after_lost_internet";
    public static final String LOST_INTERNET_MSG = "You have been transferred because " +
            "you lost internet connection";

    public static final String CHOSEN_APP = "chosen_app_prefs";

    /**
     * Holds only the two plan names, one monthly and one yearly.
     */
    public static final class PREMIUM {
        private PREMIUM() {
        }

        public static final String MONTH = "premium_month";
        public static final String YEAR = "premium_year";
    }

    public static final String TURN_ON_INTERNET = "Turn on internet";

    /**
     * CheckIfSubscribed reads the boolean IS_SUBSCRIBED from the preferences named PREFS_ID,
     * passing false as the default.
     */
    public static final class SUBSCRIBE_PREFS {
        private SUBSCRIBE_PREFS() {
        }

        public static final String PREFS_ID = "subscribe_prefs";
        public static final String IS_SUBSCRIBED = "is_subscribed";
    }
}
