/*
 * Central table of preference file names and keys, asset folder paths and wallpaper customization
 * options. Each option (color, number, size, speed, direction, duration, touch) has, per choice, a
 * label read from the app's string resources and a fixed value, and static blocks join each pair
 * into a map keyed by the label, so a picked label turns back into its value with one get. All of
 * this runs once, on first class initialization, and needs Global.getContext() to return a usable
 * Context by then.
 */
package com.zenrefen.photoeditor.livewallpapers.utils;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.Global;

import java.util.HashMap;

/**
 * Literal string and int fields are compile-time constants that javac inlines, so reading them
 * does not initialize the class; reading any label or map does, and that runs every resource
 * lookup and map fill below at once.
 */
public class LWConstants {
    // Log tag
    public static final String TAG = "testt";

    // Preferences file name for PreferencesHelper
    public static final String LW_MAIN_SETTINGS_PREFS = "lw_settings_prefs";


    // Keys for settings preferences:

    // For setting the downloaded categories
    public static final String DOWNLOADED_CATEGORIES = "downloaded_categories";

    // Pack and category ids
    public static final String ID = "id";
    public static final String WP_CAT_ID = "wallpapers_category_id";
    public static final String MO_CAT_ID = "moving_objects_category_id";

    // For getting the number of packs in a category
    public static final String NUMBER_OF_WALLPAPERS = "number_of_wallpapers";
    public static final String NUMBER_OF_MOVING_OBJECTS = "number_of_moving_objects";

    // For choose/select different options
    public static final String SELECTED_WALLPAPER = "selected_wallpaper";
    public static final String SELECTED_PACK_MO = "selected_pack_mo";
    public static final String SELECTED_PACK_WP = "selected_pack_wp";
    public static final String SELECTED_MOVING_OBJECT = "selected_moving_object";


    // Common keys
    public static final String TITLE = "title";
    /**
     * Flag keys go through PreferencesHelper with TYPE_BOOLEAN, and read must then get a Boolean
     * default, or its (Boolean) cast throws ClassCastException.
     */
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String IS_UNLOCKED = "is_unlocked";

    public static final String IS_UPDATED = "is_updated";
    public static final String IS_SEEN = "is_seen";

    /**
     * These keys are camelCase, unlike the snake_case ones above; the stored key is the literal
     * text, so it must be spelled exactly the same wherever it is read back.
     */
    public static final String HEART_STYLE = "heartStyle";

    public static final String PARTICLE_SIZE = "particleSize";
    public static final String PARTICLE_SPEED = "particleSpeed";
    public static final String PARTICLE_SPRITE = "particleSprite";

    // Unique keys
    public static final String NR_HEARTS = "nrHearts";
    public static final String HEART_LIFE = "heartLife";

    // Constants for elements
    public static final String WALLPAPERS = "wallpapers";
    /**
     * Wallpapers and moving objects each have a parallel set of names with the same suffixes but
     * different text, so code for one type must use its own set.
     */
    public static final String WP_PREFS = "wallpapers_preferences";
    public static final String CLICK_WP = "wp_click_prefs";
    public static final String UPD_CAT_WP_PREFS = "updated_categories_wallpapers_preferences";
    public static final String NEW_IN_WP_PREFS = "new_in_wallpapers_preferences";
    public static final String NEW_CAT_WP_PREFS = "new_categories_wallpapers_preferences";
    public static final String WALLPAPER_1 = "wallpaper_1";

    public static final String MOVING_OBJECTS = "moving_objects";
    public static final String MO_PREFS = "moving_objects_preferences";
    public static final String CLICK_MO = "mo_click_prefs";
    public static final String UPD_CAT_MO_PREFS = "updated_categories_moving_objects_preferences";
    public static final String NEW_IN_MO_PREFS = "new_in_moving_objects_preferences";
    public static final String NEW_CAT_MO_PREFS = "new_categories_moving_objects_preferences";
    public static final String MOVING_OBJECT_1 = "moving_object_1";

    // Folder paths
    public static final String FOLDER_WP = "scripts/wallpapers";
    /**
     * Both paths are relative, with no leading or trailing slash, so a file name must be joined
     * with an explicit "/".
     */
    public static final String FOLDER_MO = "scripts/moving_objects";

    // Extensions
    public static final String EXT_PNG = "png";
    /**
     * Extensions have no dot, so name + "." + EXT_PNG gives "name.png".
     */
    public static final String EXT_JPG = "jpg";

    // Chosen app keys
    public static final String CHOSEN_APP = "chosen_app";
    public static final String CHOSEN_APP_APP = "application";
    public static final String CHOSEN_APP_CATEGORY = "category";

    // chosen LW app
    public static final String CHOSEN_LWA_PREFS = "chosen_lwa_prefs";
    /**
     * CHOSEN_LWA and CHOSEN_APP_APP hold the same text, "application", so written to one
     * preferences file they would share a single entry.
     */
    public static final String CHOSEN_LWA = "application";
    public static final String TITLE_APP = "title_app";
    public static final String TITLE_COLOR = "title_color";
    public static final String TITLE_FONT = "title_font";

    public static final String KEY_LP_WALL ="key_lp_wall";


    // Customization constants
    // Colors
    public static final String COLOR_WHITE = Global.getContext().getResources().getString(R.string.color_white);
    /**
     * These labels are not compile-time constants: each calls getString during class
     * initialization, so it keeps the language in effect then for the life of the process, even if
     * the locale later changes. They are COLOR_MAP's keys and must stay declared above the block
     * that fills it.
     */
    public static final String COLOR_BLACK = Global.getContext().getResources().getString(R.string.color_black);
    public static final String COLOR_RED = Global.getContext().getResources().getString(R.string.color_red);
    public static final String COLOR_PINK = Global.getContext().getResources().getString(R.string.color_pink);
    public static final String COLOR_PURPLE = Global.getContext().getResources().getString(R.string.color_purple);
    public static final String COLOR_DEEP_PURPLE = Global.getContext().getResources().getString(R.string.color_deep_purple);
    public static final String COLOR_INDIGO = Global.getContext().getResources().getString(R.string.color_indigo);
    public static final String COLOR_BLUE = Global.getContext().getResources().getString(R.string.color_blue);
    public static final String COLOR_LIGHT_BLUE = Global.getContext().getResources().getString(R.string.color_light_blue);
    public static final String COLOR_CYAN = Global.getContext().getResources().getString(R.string.color_cyan);
    public static final String COLOR_TAEL = Global.getContext().getResources().getString(R.string.color_teal);
    public static final String COLOR_GREEN = Global.getContext().getResources().getString(R.string.color_green);
    public static final String COLOR_LIGHT_GREEN = Global.getContext().getResources().getString(R.string.color_light_green);
    public static final String COLOR_LIME = Global.getContext().getResources().getString(R.string.color_lime);
    public static final String COLOR_YELLOW = Global.getContext().getResources().getString(R.string.color_yellow);
    public static final String COLOR_AMBER = Global.getContext().getResources().getString(R.string.color_amber);
    public static final String COLOR_ORANGE = Global.getContext().getResources().getString(R.string.color_orange);
    public static final String COLOR_DEEP_ORANGE = Global.getContext().getResources().getString(R.string.color_deep_orange);
    public static final String COLOR_BROWN = Global.getContext().getResources().getString(R.string.color_brown);
    public static final String COLOR_GRAY = Global.getContext().getResources().getString(R.string.color_gray);
    public static final String COLOR_BLUE_GRAY = Global.getContext().getResources().getString(R.string.color_blue_gray);
    public static final String COLOR_TEXT_BLACK = Global.getContext().getResources().getString(R.string.color_text_black);

    // Hex values of colors
    public static final String COLOR_WHITE_HEX_VALUE = "#FFFFFF";
    /**
     * Hex strings in #RRGGBB form with no alpha byte; each matches a label above by name, and the
     * two are joined only in COLOR_MAP, so a new color needs a label, a hex value and a put.
     */
    public static final String COLOR_BLACK_HEX_VALUE = "#000000";
    public static final String COLOR_RED_HEX_VALUE = "#E51C23";
    public static final String COLOR_PINK_HEX_VALUE = "#E91E63";
    public static final String COLOR_PURPLE_HEX_VALUE = "#9C27B0";
    public static final String COLOR_DEEP_PURPLE_HEX_VALUE = "#673AB7";
    public static final String COLOR_INDIGO_HEX_VALUE = "#3F51B5";
    public static final String COLOR_BLUE_HEX_VALUE = "#5677FC";
    public static final String COLOR_LIGHT_BLUE_HEX_VALUE = "#03A9F4";
    public static final String COLOR_CYAN_HEX_VALUE = "#00BCD4";
    public static final String COLOR_TAEL_HEX_VALUE = "#009688";
    public static final String COLOR_GREEN_HEX_VALUE = "#259B24";
    public static final String COLOR_LIGHT_GREEN_HEX_VALUE = "#8BC34A";
    public static final String COLOR_LIME_HEX_VALUE = "#CDDC39";
    public static final String COLOR_YELLOW_HEX_VALUE = "#FFEB3B";
    public static final String COLOR_AMBER_HEX_VALUE = "#FFC107";
    public static final String COLOR_ORANGE_HEX_VALUE = "#FF9800";
    public static final String COLOR_DEEP_ORANGE_HEX_VALUE = "#FF5722";
    public static final String COLOR_BROWN_HEX_VALUE = "#795548";
    public static final String COLOR_GRAY_HEX_VALUE = "#9E9E9E";
    public static final String COLOR_BLUE_GRAY_HEX_VALUE = "#607D8B";
    public static final String COLOR_TEXT_BLACK_HEX_VALUE = "#212121";

    // Number
    public static final String NUMBER_MAP_MINIMUM = Global.getContext().getResources().getString(R.string.minimum);
    /**
     * The minimum, normal and maximum labels reuse the resources of the speed labels; they don't
     * collide because NUMBER_MAP and SPEED_MAP are separate maps.
     */
    public static final String NUMBER_MAP_FEW = Global.getContext().getResources().getString(R.string.few);
    public static final String NUMBER_MAP_NORMAL = Global.getContext().getResources().getString(R.string.normal);
    public static final String NUMBER_MAP_MANY = Global.getContext().getResources().getString(R.string.many);
    public static final String NUMBER_MAP_MAXIMUM = Global.getContext().getResources().getString(R.string.maximum);

    // Number values
    public static final int NUMBER_MAP_MINIMUM_VALUE = -5;
    /**
     * From minimum to maximum the values run -5, -2, -1, 1, 2: three negative, two positive, no
     * zero, so they are not list positions and can't be derived from a label's index.
     */
    public static final int NUMBER_MAP_FEW_VALUE = -2;
    public static final int NUMBER_MAP_NORMAL_VALUE = -1;
    public static final int NUMBER_MAP_MANY_VALUE = 1;
    public static final int NUMBER_MAP_MAXIMUM_VALUE = 2;

    // Size
    public static final String SIZE_MAP_RANDOM = Global.getContext().getResources().getString(R.string.random);
    public static final String SIZE_MAP_SMALL = Global.getContext().getResources().getString(R.string.small);
    public static final String SIZE_MAP_MEDIUM = Global.getContext().getResources().getString(R.string.medium);
    public static final String SIZE_MAP_LARGE = Global.getContext().getResources().getString(R.string.large);
    public static final String SIZE_MAP_VERY_LARGE = Global.getContext().getResources().getString(R.string.very_large);

    // Size values
    public static final int SIZE_MAP_RANDOM_VALUE = 0;
    /**
     * Size values run 0 to 4 in declaration order, 0 being the random choice.
     */
    public static final int SIZE_MAP_SMALL_VALUE = 1;
    public static final int SIZE_MAP_MEDIUM_VALUE = 2;
    public static final int SIZE_MAP_LARGE_VALUE = 3;
    public static final int SIZE_MAP_VERY_LARGE_VALUE = 4;

    // Speed
    public static final String SPEED_MAP_MINIMUM = Global.getContext().getResources().getString(R.string.minimum);
    public static final String SPEED_MAP_SLOW = Global.getContext().getResources().getString(R.string.slow);
    public static final String SPEED_MAP_NORMAL = Global.getContext().getResources().getString(R.string.normal);
    public static final String SPEED_MAP_FAST = Global.getContext().getResources().getString(R.string.fast);
    public static final String SPEED_MAP_VERY_FAST = Global.getContext().getResources().getString(R.string.very_fast);
    public static final String SPEED_MAP_MAXIMUM = Global.getContext().getResources().getString(R.string.maximum);

    // Speed values
    public static final int SPEED_MAP_MINIMUM_VALUE = 0;
    /**
     * Speed values count 0 to 5, one step per label, so speed offers six choices where size and
     * number offer five.
     */
    public static final int SPEED_MAP_SLOW_VALUE = 1;
    public static final int SPEED_MAP_NORMAL_VALUE = 2;
    public static final int SPEED_MAP_FAST_VALUE = 3;
    public static final int SPEED_MAP_VERY_FAST_VALUE = 4;
    public static final int SPEED_MAP_MAXIMUM_VALUE = 5;

    // Direction
    public static final String DIRECTION_MAP_RANDOM = Global.getContext().getResources().getString(R.string.random);
    public static final String DIRECTION_MAP_UP = Global.getContext().getResources().getString(R.string.up);
    public static final String DIRECTION_MAP_DOWN = Global.getContext().getResources().getString(R.string.down);
    public static final String DIRECTION_MAP_LEFT = Global.getContext().getResources().getString(R.string.left);
    public static final String DIRECTION_MAP_RIGHT = Global.getContext().getResources().getString(R.string.right);
    public static final String DIRECTION_MAP_TOP_LEFT = Global.getContext().getResources().getString(R.string.top_left);
    public static final String DIRECTION_MAP_TOP_RIGHT = Global.getContext().getResources().getString(R.string.top_right);
    public static final String DIRECTION_MAP_DOWN_LEFT = Global.getContext().getResources().getString(R.string.down_left);
    public static final String DIRECTION_MAP_DOWN_RIGHT = Global.getContext().getResources().getString(R.string.down_right);

    // Direction values
    public static final int DIRECTION_MAP_RANDOM_VALUE = 0;
    /**
     * Direction codes don't follow declaration order: 0 random, 1 right, 2 left, 3 up, 4 down, 5
     * top right, 6 top left, 7 down right, 8 down left. Reordering these lines is harmless;
     * renumbering changes what each stored code means.
     */
    public static final int DIRECTION_MAP_UP_VALUE = 3;
    public static final int DIRECTION_MAP_DOWN_VALUE = 4;
    public static final int DIRECTION_MAP_LEFT_VALUE = 2;
    public static final int DIRECTION_MAP_RIGHT_VALUE = 1;
    public static final int DIRECTION_MAP_TOP_LEFT_VALUE = 6;
    public static final int DIRECTION_MAP_TOP_RIGHT_VALUE = 5;
    public static final int DIRECTION_MAP_DOWN_LEFT_VALUE = 8;
    public static final int DIRECTION_MAP_DOWN_RIGHT_VALUE = 7;

    // Duration
    public static final String DURATION_MAP_SHORT = Global.getContext().getResources().getString(R.string.shortt);
    public static final String DURATION_MAP_LONG = Global.getContext().getResources().getString(R.string.longg);
    public static final String DURATION_MAP_LONGER = Global.getContext().getResources().getString(R.string.longer);
    public static final String DURATION_MAP_THE_LONGEST = Global.getContext().getResources().getString(R.string.the_longest);

    // Duration values
    public static final int DURATION_MAP_SHORT_VALUE = 40;
    /**
     * Durations step by 40, from 40 for short to 160 for the longest; no unit is given here.
     */
    public static final int DURATION_MAP_LONG_VALUE = 80;
    public static final int DURATION_MAP_LONGER_VALUE = 120;
    public static final int DURATION_MAP_THE_LONGEST_VALUE = 160;

    // Touch
    public static final String TOUCH_MAP_ON = Global.getContext().getResources().getString(R.string.on);
    public static final String TOUCH_MAP_OFF = Global.getContext().getResources().getString(R.string.off);

    // Touch values
    public static final boolean TOUCH_MAP_ON_VALUE = true;
    /**
     * TOUCH_MAP holds Boolean, so a lookup yields an on/off flag directly rather than a numeric
     * code.
     */
    public static final boolean TOUCH_MAP_OFF_VALUE = false;


    /**
     * Maps a localized color label to its hex string; a get with any other text, such as a label
     * in another language or a hex string, returns null.
     */
    public static final HashMap<String, String> COLOR_MAP = new HashMap<>();
    static {
        // Java runs static initializers and blocks in the order written, so the labels above are
        // already set here; if this block ran first, every put would use a null key and each would
        // overwrite that one entry.
        COLOR_MAP.put(COLOR_WHITE, COLOR_WHITE_HEX_VALUE);
        COLOR_MAP.put(COLOR_BLACK, COLOR_BLACK_HEX_VALUE);
        COLOR_MAP.put(COLOR_RED, COLOR_RED_HEX_VALUE);
        COLOR_MAP.put(COLOR_PINK, COLOR_PINK_HEX_VALUE);
        COLOR_MAP.put(COLOR_PURPLE, COLOR_PURPLE_HEX_VALUE);
        COLOR_MAP.put(COLOR_DEEP_PURPLE, COLOR_DEEP_PURPLE_HEX_VALUE);
        COLOR_MAP.put(COLOR_INDIGO, COLOR_INDIGO_HEX_VALUE);
        COLOR_MAP.put(COLOR_BLUE, COLOR_BLUE_HEX_VALUE);
        COLOR_MAP.put(COLOR_LIGHT_BLUE, COLOR_LIGHT_BLUE_HEX_VALUE);
        COLOR_MAP.put(COLOR_CYAN, COLOR_CYAN_HEX_VALUE);
        COLOR_MAP.put(COLOR_TAEL, COLOR_TAEL_HEX_VALUE);
        COLOR_MAP.put(COLOR_GREEN, COLOR_GREEN_HEX_VALUE);
        COLOR_MAP.put(COLOR_LIGHT_GREEN, COLOR_LIGHT_GREEN_HEX_VALUE);
        COLOR_MAP.put(COLOR_LIME, COLOR_LIME_HEX_VALUE);
        COLOR_MAP.put(COLOR_AMBER, COLOR_AMBER_HEX_VALUE);
        COLOR_MAP.put(COLOR_YELLOW, COLOR_YELLOW_HEX_VALUE);
        COLOR_MAP.put(COLOR_ORANGE, COLOR_ORANGE_HEX_VALUE);
        COLOR_MAP.put(COLOR_DEEP_ORANGE, COLOR_DEEP_ORANGE_HEX_VALUE);
        COLOR_MAP.put(COLOR_BROWN, COLOR_BROWN_HEX_VALUE);
        COLOR_MAP.put(COLOR_GRAY, COLOR_GRAY_HEX_VALUE);
        COLOR_MAP.put(COLOR_BLUE_GRAY, COLOR_BLUE_GRAY_HEX_VALUE);
        // If two resources read the same text in some language, the later put replaces the
        // earlier, so here COLOR_TEXT_BLACK would win over COLOR_BLACK and one color would drop
        // out.
        COLOR_MAP.put(COLOR_TEXT_BLACK, COLOR_TEXT_BLACK_HEX_VALUE);
    }

    /**
     * These maps hold boxed values, so unboxing get on a missing label into an int or boolean
     * throws NullPointerException instead of giving 0 or false. HashMap keeps no insertion order,
     * so iterating a map does not follow the order of the puts.
     */
    public static final HashMap<String, Integer> NUMBER_MAP = new HashMap<>();
    public static final HashMap<String, Integer> SIZE_MAP = new HashMap<>();
    public static final HashMap<String, Integer> SPEED_MAP = new HashMap<>();
    public static final HashMap<String, Integer> DIRECTION_MAP = new HashMap<>();
    public static final HashMap<String, Integer> DURATION_MAP = new HashMap<>();
    public static final HashMap<String, Boolean> TOUCH_MAP = new HashMap<>();

    static {
        NUMBER_MAP.put(NUMBER_MAP_MINIMUM, NUMBER_MAP_MINIMUM_VALUE);
        NUMBER_MAP.put(NUMBER_MAP_FEW, NUMBER_MAP_FEW_VALUE);
        NUMBER_MAP.put(NUMBER_MAP_NORMAL, NUMBER_MAP_NORMAL_VALUE);
        NUMBER_MAP.put(NUMBER_MAP_MANY, NUMBER_MAP_MANY_VALUE);
        NUMBER_MAP.put(NUMBER_MAP_MAXIMUM, NUMBER_MAP_MAXIMUM_VALUE);

        SIZE_MAP.put(SIZE_MAP_RANDOM, SIZE_MAP_RANDOM_VALUE);
        SIZE_MAP.put(SIZE_MAP_SMALL, SIZE_MAP_SMALL_VALUE);
        SIZE_MAP.put(SIZE_MAP_MEDIUM, SIZE_MAP_MEDIUM_VALUE);
        SIZE_MAP.put(SIZE_MAP_LARGE, SIZE_MAP_LARGE_VALUE);
        SIZE_MAP.put(SIZE_MAP_VERY_LARGE, SIZE_MAP_VERY_LARGE_VALUE);

        SPEED_MAP.put(SPEED_MAP_MINIMUM, SPEED_MAP_MINIMUM_VALUE);
        SPEED_MAP.put(SPEED_MAP_SLOW, SPEED_MAP_SLOW_VALUE);
        SPEED_MAP.put(SPEED_MAP_NORMAL, SPEED_MAP_NORMAL_VALUE);
        SPEED_MAP.put(SPEED_MAP_FAST, SPEED_MAP_FAST_VALUE);
        SPEED_MAP.put(SPEED_MAP_VERY_FAST, SPEED_MAP_VERY_FAST_VALUE);
        SPEED_MAP.put(SPEED_MAP_MAXIMUM, SPEED_MAP_MAXIMUM_VALUE);

        DIRECTION_MAP.put(DIRECTION_MAP_RANDOM, DIRECTION_MAP_RANDOM_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_UP, DIRECTION_MAP_UP_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_DOWN, DIRECTION_MAP_DOWN_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_LEFT, DIRECTION_MAP_LEFT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_RIGHT, DIRECTION_MAP_RIGHT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_TOP_LEFT, DIRECTION_MAP_TOP_LEFT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_TOP_RIGHT, DIRECTION_MAP_TOP_RIGHT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_DOWN_LEFT, DIRECTION_MAP_DOWN_LEFT_VALUE);
        DIRECTION_MAP.put(DIRECTION_MAP_DOWN_RIGHT, DIRECTION_MAP_DOWN_RIGHT_VALUE);

        DURATION_MAP.put(DURATION_MAP_SHORT, DURATION_MAP_SHORT_VALUE);
        DURATION_MAP.put(DURATION_MAP_LONG, DURATION_MAP_LONG_VALUE);
        DURATION_MAP.put(DURATION_MAP_LONGER, DURATION_MAP_LONGER_VALUE);
        DURATION_MAP.put(DURATION_MAP_THE_LONGEST, DURATION_MAP_THE_LONGEST_VALUE);

        TOUCH_MAP.put(TOUCH_MAP_ON, TOUCH_MAP_ON_VALUE);
        TOUCH_MAP.put(TOUCH_MAP_OFF, TOUCH_MAP_OFF_VALUE);
    }

    /**
     * The font's display name is a fixed literal, not a string resource, so unlike the other
     * labels it reads the same in every language.
     */
    public static final String CENTURY_GOTHIC_ITALIC = "Century Gothic Italic";
    public static final String CENTURY_GOTHIC_ITALIC_VALUE = "century_gothic_italic";

    public static final HashMap<String, String> FONT_MAP = new HashMap<>();
    static {
        FONT_MAP.put(CENTURY_GOTHIC_ITALIC, CENTURY_GOTHIC_ITALIC_VALUE);
    }
}
