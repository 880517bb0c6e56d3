/*
 * Shows the settings screen for the live wallpaper feature named by the "application" value in
 * "chosen_lwa_prefs": "wallpapers" or "moving_objects" get a category list plus option rows, and
 * "title_app" gets title options only. onCreate loads a native ad, applies the header skin and
 * reads the application. views() then reveals the matching option panel and wires each row to a
 * dialog, while buildList and buildRecyclerView fill the list from the locally stored categories
 * script. Tapping a category refreshes an unlocked category's JSON or downloads a locked one, then
 * records the application and category and opens the preview screen. Option labels stay current
 * through a listener on "lw_settings_prefs" that is active only between onStart and onStop.
 */
package com.zenrefen.photoeditor.livewallpapers.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.WallpaperMenuActivity;
import com.zenrefen.photoeditor.controls.Retrieve;
import com.zenrefen.photoeditor.livewallpapers.adapters.LWAdapter;
import com.zenrefen.photoeditor.livewallpapers.datamodel.LWCategory;
import com.zenrefen.photoeditor.livewallpapers.utils.CustomDialog;
import com.zenrefen.photoeditor.livewallpapers.utils.DownAsync;
import com.zenrefen.photoeditor.livewallpapers.utils.LWConstants;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.livewallpapers.utils.SetWallpaper;
import com.zenrefen.photoeditor.livewallpapers.utils.StartIntent;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.DownloadFileInternal;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.IsInternetConnected;
import com.zenrefen.photoeditor.util.RVPositionHelper;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.ReadFromJsonInternal;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the preference listener so that values written to "lw_settings_prefs" by the option
 * dialogs refresh the matching label while the screen is started; the listener is registered on
 * mainPreferences in onStart and removed in onStop.
 */
public class LWCategoryActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set to this activity at the start of onCreate and used for ad loading, dialogs,
     * scroll-position helpers and receiver registration.
     */
    private Context context;

    /**
     * Backed by the "skin" preferences file, whose "color" key names the header skin; the editor
     * is created but this class writes nothing through it.
     */
    SharedPreferences colorChoice;
    SharedPreferences.Editor colorChoiceEditor;
    /**
     * Copy of the skin name read in onCreate, kept alongside the value passed to setSkin.
     */
    private String skinColorApp;

    /**
     * Header view whose background setSkin swaps; it must be looked up before setSkin runs.
     */
    private ConstraintLayout constraintLayout;
    private TextView textTitle;
    private ImageButton btn_save;
    private ImageButton btn_more;

    private TextView modeTv;
    /**
     * Row labels of the moving-objects panel; they are only looked up in the moving_objects branch
     * of views(), so they remain null in the other modes.
     */
    private TextView numberTv;
    private TextView sizeTv;
    private TextView speedTv;
    private TextView directionTv;
    private TextView durationTv;
    private TextView touchTv;

    /**
     * Value labels next to the rows above; each one is rewritten by its changeOption method from
     * the stored preference.
     */
    private TextView numberOptTv;
    private TextView sizeOptTv;
    private TextView speedOptTv;
    private TextView directionOptTv;
    private TextView durationOptTv;
    private TextView touchOptTv;

    /**
     * Option panels for wallpapers, moving objects and title; views() makes at most one of them
     * visible, based on the application.
     */
    private ConstraintLayout wpConst;
    private ConstraintLayout moConst;
    private ConstraintLayout titleConst;
    /**
     * In title mode, a tap on this view starts SetWallpaper with this activity.
     */
    private ImageView titleSetWp;

    /**
     * Two header variants: onCreate shows the options header when a category list is built and the
     * title header in title_app mode.
     */
    private ConstraintLayout headerOptionsConst;
    private ConstraintLayout headerTitleConst;

    /**
     * Title-mode rows and their value labels, looked up only in the title_app branch of views().
     */
    private TextView enterTitle;
    private TextView textFont;
    private TextView titleColor;

    private TextView enterTitleOption;
    private TextView textFontOption;
    private TextView titleColorOption;

    /**
     * Created only by buildRecyclerView, so it stays null in title_app mode; the position restore
     * in onCreate checks for that.
     */
    private RecyclerView recyclerView;
    /**
     * Categories whose "show" flag is true, in the order of the JSON array; adapter positions
     * index straight into this list.
     */
    private List<LWCategory> categories;
    /**
     * Ids returned by Retrieve.updatedCategories; openUnlocked re-downloads a category's JSON only
     * when its id appears here.
     */
    private List<String> updatedCategoriesList;
    private LWAdapter adapter;
    /**
     * Position of the last tapped category; downloadJson and openUnlocked read the category link
     * at this index from their background callbacks.
     */
    private int positionGlobal;
    /**
     * Id of the last tapped category, used to build per-category keys such as "<id>_is_unlocked",
     * "<id>_is_seen" and "<id>_is_updated".
     */
    private String categoryId;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Handle on "lw_settings_prefs", assigned at the end of views() in every mode; onStart and
     * onStop depend on it being set.
     */
    private SharedPreferences mainPreferences;

    /**
     * Read from "chosen_lwa_prefs" with "" as the fallback, so a missing value matches none of the
     * three application branches.
     */
    private String application;

    /**
     * Labels showing the selected pack and item, one pair per application panel.
     */
    private TextView selectedPackMo;
    private TextView selectedMo;
    private TextView selectedPackWp;
    private TextView selectedWp;

    boolean openMenu = false;
    /**
     * Skin flags: each starts true, and setSkin sets the one for the skin it applies to false.
     */
    boolean defaultSwitch = true;
    boolean blueSwitch = true;
    boolean cyanSwitch = true;
    boolean greenSwitch = true;
    boolean yellowSwitch = true;
    boolean orangeSwitch = true;
    boolean redSwitch = true;
    boolean pinkSwitch = true;
    boolean purpleSwitch = true;
    boolean blackSwitch = true;

    /**
     * Order matters in onCreate: the title view and header are found before setSkin, the
     * application is read before views(), and buildList must fill categories before
     * buildRecyclerView hands them to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_l_w_category);

        context = this;
        Global.setContext(this);

        // Hides the extra header captions and, further down, the "more" image, which this screen
        // does not use.
        TextView more_text = findViewById(R.id.more_new_text);
        more_text.setVisibility(View.GONE);

        TextView btn_more_text = findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.GONE);

        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);

        // The initialization callback is empty and the ad load below does not wait for it to
        // complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The "bottom check" flag comes from the banner controls JSON; a parse failure or a
        // missing key is logged and leaves bottom_check false.
        String controls = ReadFromJson.asString(context, "controls", "banner");
        boolean bottom_check = false;
        try {
            JSONObject jObjControlssotw = new JSONObject(controls);

            //Get bottom check
            bottom_check = jObjControlssotw.getBoolean("bottom check");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The resource ad unit id is used only when bottom check is false and the user is not
        // subscribed; in both other cases a blank id is passed to the loader.
        String adUnitId;
        if (bottom_check) {
            adUnitId = "";
        } else {
            adUnitId = context.getResources().getString(R.string.admob_native);
        }

        // Subscription state is read from "subscribe_prefs", and falls back to false when it has
        // not been stored.
        Boolean is_subscribed = PreferencesHelper.read(this, "subscribe_prefs", "boolean",
                "is_subscribed", false);
        if (is_subscribed) {
            adUnitId = "";
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        // On success the bottom native template receives the ad and is shown; on failure the same
        // template is hidden.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                TemplateView template = findViewById(R.id.native_main_bottom);

                template.setNativeAd(ad);
                template.setVisibility(View.VISIBLE);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }

        });

        // The request goes out immediately, independent of the rest of the setup below.
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        // Falls back to the "default" skin when no color has been stored.
        colorChoice = getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();

        String skinColor = colorChoice.getString("color", "default");
        skinColorApp = skinColor;

        // setSkin uses both this header and textTitle, so both must be found before setSkin is
        // called further down.
        constraintLayout = findViewById(R.id.header_option);

        ImageView more_new = findViewById(R.id.more_new);
        more_new.setVisibility(View.GONE);

        textTitle = findViewById(R.id.title);
        // The italic font is loaded from the app's assets and applied to the header title.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(face);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The save button and the more button both show the same info icon.
        btn_save.setImageResource(R.mipmap.info_blanco);

        btn_more = findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_more.setImageResource(R.mipmap.info_blanco);

        // Applies the stored skin to the header background and the title color.
        setSkin(skinColor);

        //Retrieve chosen application from shared preferences
        application = PreferencesHelper.read(getApplicationContext(), "chosen_lwa_prefs", "string",
                "application", "");

        // views() picks its panel from the application just read and also assigns mainPreferences,
        // which onStart later uses.
        views();

        // Only non-title modes build a category list; in title_app mode recyclerView stays null
        // and only the title header is shown.
        if (!application.equals("title_app")) {
            headerTitleConst.setVisibility(View.GONE);
            headerOptionsConst.setVisibility(View.VISIBLE);
            buildList();
            buildRecyclerView();

        } else {
            headerTitleConst.setVisibility(View.VISIBLE);
            headerOptionsConst.setVisibility(View.GONE);
        }

        // Fetched after the list is built; openUnlocked reads it later when an unlocked category
        // is tapped.
        updatedCategoriesList = Retrieve.updatedCategories(context, application);

        // Restores the scroll position using the globally chosen application, which can differ
        // from the application preference read above; in title_app mode there is no list.
        if (recyclerView != null) switch (Global.getChosenApplication()) {
            // The case values match the strings used for the application field, and any other
            // value restores nothing.
            case "wallpapers":
                RVPositionHelper.restorePosition(context, recyclerView,
                        RVPositionHelper.SAVE_POSITION.APPLICATION.WALLPAPERS);
                break;
            case "moving_objects":
                RVPositionHelper.restorePosition(context, recyclerView,
                        RVPositionHelper.SAVE_POSITION.APPLICATION.MOVING_OBJECTS);
                break;
        }


    }


    /**
     * Unknown skin names land on the "default" label together with "default" itself, so for
     * example "teal" gives the app_header background with black text. The default, cyan and yellow
     * headers use black title text, and every other skin uses white.
     */
    public void setSkin(String skin) {


        switch (skin) {

            default:
            case "default":
                defaultSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                break;
            case "blue":
                blueSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                greenSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                orangeSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "red":
                redSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "pink":
                pinkSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "purple":
                purpleSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "black":
                blackSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * The three application checks are independent ifs, but the values are distinct, so at most
     * one panel is configured. Any other value, including "", leaves the panels as the layout
     * defines them and the option views unassigned.
     */
    private void views() {

        headerOptionsConst = findViewById(R.id.lw_header_options);
        headerTitleConst = findViewById(R.id.include_title_const);
        wpConst = findViewById(R.id.options_wp_root);
        moConst = findViewById(R.id.options_mo_root);
        titleConst = findViewById(R.id.options_title_root);
        titleSetWp = findViewById(R.id.title_set_wall);

        //Wallpapers
        if (application.equals("wallpapers")) {
            // Only the wallpaper panel stays visible in this mode.
            wpConst.setVisibility(View.VISIBLE);
            moConst.setVisibility(View.GONE);
            titleConst.setVisibility(View.GONE);

            selectedPackWp = findViewById(R.id.wallpapers_selected_pack);
            selectedWp = findViewById(R.id.wallpapers_selected_wallpaperr);

            // Sets the header title for wallpaper selection.
            String title = getString(R.string.select_lw_category_activity);
            textTitle.setText(title);

            // Fills the pack and wallpaper labels from stored values before the screen is shown.
            changeOptionSelectedPack();
            changeOptionSelectedItem();
        }

        //Moving objects
        if (application.equals("moving_objects")) {
            wpConst.setVisibility(View.GONE);
            moConst.setVisibility(View.VISIBLE);
            titleConst.setVisibility(View.GONE);

            String title = getString(R.string.select_moving_object_activity);
            textTitle.setText(title);

            numberTv = findViewById(R.id.moving_objects_number_moving_objects);
            sizeTv = findViewById(R.id.moving_objects_size_moving_objects);
            speedTv = findViewById(R.id.moving_objects_speed_moving_objects);
            directionTv = findViewById(R.id.moving_objects_direction_moving_objects);
            durationTv = findViewById(R.id.moving_objects_duration_moving_objects);
            touchTv = findViewById(R.id.moving_objects_touch_moving_objects);

            numberOptTv = findViewById(R.id.moving_objects_number_moving_objects_option);
            sizeOptTv = findViewById(R.id.moving_objects_size_moving_objects_option);
            speedOptTv = findViewById(R.id.moving_objects_speed_moving_objects_option);
            directionOptTv = findViewById(R.id.moving_objects_direction_moving_objects_option);
            durationOptTv = findViewById(R.id.moving_objects_duration_moving_objects_option);
            touchOptTv = findViewById(R.id.moving_objects_touch_moving_objects_option);

            selectedPackMo = findViewById(R.id.moving_objects_selected_pack);
            selectedMo = findViewById(R.id.moving_objects_selected_moving_objectt);

            // Each label is filled from preferences before its click listeners are attached, and
            // both the row and its value label open the same dialog.
            changeOptionNumber();

            // The touch option is hidden on Android 10 (API 29) and newer and shown on older
            // versions; its click listeners are attached either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                touchTv.setVisibility(View.GONE);
                touchOptTv.setVisibility(View.GONE);
            } else {
                touchTv.setVisibility(View.VISIBLE);
                touchOptTv.setVisibility(View.VISIBLE);
            }

            numberTv.setOnClickListener((view) -> number());
            numberOptTv.setOnClickListener((view) -> number());

            changeOptionSize();

            sizeTv.setOnClickListener((view) -> size());
            sizeOptTv.setOnClickListener((view) -> size());

            changeOptionSpeed();

            speedTv.setOnClickListener((view) -> speed());
            speedOptTv.setOnClickListener((view) -> speed());

            changeOptionDirection();

            directionTv.setOnClickListener((view) -> direction());
            directionOptTv.setOnClickListener((view) -> direction());

            changeOptionDuration();

            durationTv.setOnClickListener((view) -> duration());
            durationOptTv.setOnClickListener((view) -> duration());

            changeOptionTouch();

            touchTv.setOnClickListener((view) -> touch());
            touchOptTv.setOnClickListener((view) -> touch());

            changeOptionSelectedPack();
            changeOptionSelectedItem();
        }

        //Title
        if (application.equals("title_app")) {
            // Title mode shows only the title panel, and its set-wallpaper control is wired below.
            wpConst.setVisibility(View.GONE);
            moConst.setVisibility(View.GONE);
            titleConst.setVisibility(View.VISIBLE);

            enterTitle = findViewById(R.id.title_enter_title);
            textFont = findViewById(R.id.title_title_font);
            titleColor = findViewById(R.id.title_title_color);

            enterTitleOption = findViewById(R.id.title_enter_title_option);
            textFontOption = findViewById(R.id.title_title_font_option);
            titleColorOption = findViewById(R.id.title_title_color_option);

            // Shows the stored title, or the no-title text when the stored title is empty.
            changeOptionEnterTitle();

            enterTitle.setOnClickListener((view) -> enterTitle());
            enterTitleOption.setOnClickListener((view) -> enterTitle());

            changeOptionTextFont();

            textFont.setOnClickListener((view) -> changeFont());
            textFontOption.setOnClickListener((view) -> changeFont());

            changeOptionTitleColor();

            titleColor.setOnClickListener((view) -> titleColor());
            titleColorOption.setOnClickListener((view) -> titleColor());

            // Set wallpaper as LWA
            titleSetWp.setOnClickListener((view) -> SetWallpaper.start(this));
        }

        // Assigned here in every mode, after the branches, so that onStart and onStop always have
        // a preferences handle.
        mainPreferences = getSharedPreferences("lw_settings_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Item 0 stores "" as the title, which changeOptionEnterTitle shows as the no-title text. Item
     * 1 opens a second dialog whose field is prefilled with the stored title; Confirm writes the
     * text as typed, so confirming an empty field also ends up showing no title. The label itself
     * is refreshed by the preference listener, not by this method.
     */
    private void enterTitle() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.enter_title));
        builder.setItems(new String[]{
                        getResources().getString(R.string.no_title),
                        getResources().getString(R.string.title)},
                (dialog, which) -> {
                    switch (which) {
                        case 0:
                            PreferencesHelper.write(getApplicationContext(),
                                    "lw_settings_prefs", "string", "title", "");
                            break;
                        case 1:
                            AlertDialog.Builder builder4 = new AlertDialog.Builder(this);

                            // Inflated with no parent, because the dialog supplies the container
                            // for the view.
                            View titleView = getLayoutInflater().inflate(R.layout.title_et, null);
                            builder4.setView(titleView);

                            EditText editText = (EditText)
                                    titleView.findViewById(R.id.test_et);
                            editText.setText(PreferencesHelper.read(getApplicationContext(),
                                    "lw_settings_prefs", "string", "title", ""));

                            builder4.setPositiveButton(getResources().getString(R.string.confirm),
                                    (dialog1, which1) -> {
                                        dialog1.dismiss();

                                        String title = editText.getText().toString();

                                        PreferencesHelper.write(getApplicationContext(),
                                                "lw_settings_prefs", "string", "title", title);
                                    });
                            builder4.setNeutralButton(getResources().getString(R.string.cancel),
                                    (dialog1, which1) -> dialog1.dismiss());

                            AlertDialog alertDialog = builder4.create();
                            alertDialog.show();
                            break;
                    }
                });
        // Cancel sits in the positive button slot and only dismisses the dialog.
        builder.setPositiveButton(getResources().getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the shared choice dialog for the string key "title_font", with its choices taken from
     * FONT_MAP and "" as the default.
     */
    private void changeFont() {

        CustomDialog.dialog(this, getResources().getString(R.string.change_font),
                "string", "title_font",
                LWConstants.FONT_MAP,
                "");
    }

    /**
     * Same dialog as changeFont, but for the string key "title_color" with COLOR_MAP.
     */
    private void titleColor() {

        CustomDialog.dialog(this, getResources().getString(R.string.title_color),
                "string", "title_color",
                LWConstants.COLOR_MAP,
                "");
    }

    /**
     * An empty or unset title is shown as the no-title text; any other stored value is shown as it
     * is.
     */
    private void changeOptionEnterTitle() {

        String title = PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs",
                "string", "title", "");

        if (title.equals("")) {
            enterTitleOption.setText(getResources().getString(R.string.no_title));
        } else {
            enterTitleOption.setText(title);
        }
    }

    /**
     * Updates the font label from "title_font" through FONT_MAP, using "" as the fallback value.
     */
    private void changeOptionTextFont() {

        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs",
                "title_font", "string", "",
                textFontOption, LWConstants.FONT_MAP);
    }

    /**
     * Updates the color label from "title_color" through COLOR_MAP, using "" as the fallback
     * value.
     */
    private void changeOptionTitleColor() {

        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs",
                "title_color", "string", "",
                titleColorOption, LWConstants.COLOR_MAP);
    }

    /**
     * Both the preference key and the target label depend on the application; when it is neither
     * of the two list modes, no label is set. Unset packs show "Pack 1".
     */
    private void changeOptionSelectedPack() {

        String selectedPackKey = "";

        if (application.equals("wallpapers")) {
            selectedPackKey = "selected_pack_wp";
        }
        if (application.equals("moving_objects")) {
            selectedPackKey = "selected_pack_mo";
        }

        String defaultValue = "Pack 1";

        String selectedPack = PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs",
                "string", selectedPackKey, defaultValue);

        if (application.equals("wallpapers")) {
            selectedPackWp.setText(selectedPack);
        }
        if (application.equals("moving_objects")) {
            selectedPackMo.setText(selectedPack);
        }
    }

    /**
     * Works like changeOptionSelectedPack, with per-application keys and fallbacks of "Wallpaper
     * 1" or "Moving Object 1".
     */
    private void changeOptionSelectedItem() {

        String selectedItemKey = "";
        String defaultValue = "";

        if (application.equals("wallpapers")) {
            selectedItemKey = "selected_wallpaper";
            defaultValue = "Wallpaper 1";
        }
        if (application.equals("moving_objects")) {
            selectedItemKey = "selected_moving_object";
            defaultValue = "Moving Object 1";
        }

        String selectedItem = PreferencesHelper.read(getApplicationContext(),
                "lw_settings_prefs", "string", selectedItemKey, defaultValue);

        if (application.equals("wallpapers")) {
            selectedWp.setText(selectedItem);
        }
        if (application.equals("moving_objects")) {
            selectedMo.setText(selectedItem);
        }
    }


    //Mode of moving objects
    private void mode() {
        // Each preset writes four int keys at once. Default writes nrHearts -1, particleSize 0,
        // particleSpeed 2 and heartLife 80, which are the same fallbacks the changeOption methods
        // use for those keys; Minimum writes -5, 1, 0 and 40.
        String[] list = {"Default", "Minimum"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Mode Moving Objects");
        builder.setItems(list, (dialog, which) -> {

            // Each write fires the preference listener, so all four value labels refresh while the
            // screen is started.
            if (which == 0) {
                PreferencesHelper.write(this, "lw_settings_prefs", "int",
                        "nrHearts", -1);
                PreferencesHelper.write(this, "lw_settings_prefs", "int",
                        "particleSize", 0);
                PreferencesHelper.write(this, "lw_settings_prefs", "int",
                        "particleSpeed", 2);
                PreferencesHelper.write(this, "lw_settings_prefs", "int",
                        "heartLife", 80);

            } else if (which == 1) {
                PreferencesHelper.write(this, "lw_settings_prefs", "int",
                        "nrHearts", -5);
                PreferencesHelper.write(this, "lw_settings_prefs", "int",
                        "particleSize", 1);
                PreferencesHelper.write(this, "lw_settings_prefs", "int",
                        "particleSpeed", 0);
                PreferencesHelper.write(this, "lw_settings_prefs", "int",
                        "heartLife", 40);
            }
        });
        // Cancel only dismisses; choosing an item writes the preset and the list closes.
        builder.setPositiveButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Each moving-object option pairs a dialog method with a changeOption method on the same key;
     * this pair uses the int key "nrHearts" with NUMBER_MAP.
     */
    private void number() {

        CustomDialog.dialog(this, getResources().getString(R.string.number_moving_objects),
                "int", "nrHearts",
                LWConstants.NUMBER_MAP,
                0);
    }
    /**
     * Label fallback for "nrHearts" is -1, the same value the Default preset writes.
     */
    private void changeOptionNumber() {

        CustomDialog.changeOptionValue(getApplicationContext(),
                "lw_settings_prefs", "nrHearts", "int", -1,
                numberOptTv, LWConstants.NUMBER_MAP);
    }
    /**
     * Dialog for the int key "particleSize" with SIZE_MAP.
     */
    private void size() {
        CustomDialog.dialog(this, getResources().getString(R.string.size_moving_objects),
                "int", "particleSize",
                LWConstants.SIZE_MAP,
                0);
    }
    /**
     * Label fallback for "particleSize" is 0.
     */
    private void changeOptionSize() {

        CustomDialog.changeOptionValue(getApplicationContext(),
                "lw_settings_prefs", "particleSize", "int", 0,
                sizeOptTv, LWConstants.SIZE_MAP);
    }
    /**
     * Dialog for the int key "particleSpeed" with SPEED_MAP.
     */
    private void speed() {
        CustomDialog.dialog(this, getResources().getString(R.string.speed_mobing_objects),
                "int", "particleSpeed",
                LWConstants.SPEED_MAP,
                0);
    }
    /**
     * Label fallback for "particleSpeed" is 2.
     */
    private void changeOptionSpeed() {

        CustomDialog.changeOptionValue(getApplicationContext(),
                "lw_settings_prefs", "particleSpeed", "int", 2,
                speedOptTv, LWConstants.SPEED_MAP);
    }
    /**
     * The direction option is stored under the int key "heartStyle", with DIRECTION_MAP.
     */
    private void direction() {
        CustomDialog.dialog(this, getResources().getString(R.string.direction_moving_objects),
                "int", "heartStyle",
                LWConstants.DIRECTION_MAP,
                0);
    }
    /**
     * Label fallback for "heartStyle" is 0.
     */
    private void changeOptionDirection() {

        CustomDialog.changeOptionValue(getApplicationContext(),
                "lw_settings_prefs", "heartStyle", "int", 0,
                directionOptTv, LWConstants.DIRECTION_MAP);
    }
    /**
     * Dialog for the int key "heartLife" with DURATION_MAP.
     */
    private void duration() {
        CustomDialog.dialog(this, getResources().getString(R.string.duration_moving_objects),
                "int", "heartLife",
                LWConstants.DURATION_MAP,
                0);
    }
    /**
     * Label fallback for "heartLife" is 80.
     */
    private void changeOptionDuration() {

        CustomDialog.changeOptionValue(getApplicationContext(),
                "lw_settings_prefs", "heartLife", "int", 80,
                durationOptTv, LWConstants.DURATION_MAP);
    }
    /**
     * Touch is the only boolean option; the dialog gets false as its value while the label falls
     * back to true.
     */
    private void touch() {
        CustomDialog.dialog(this, getResources().getString(R.string.touch_moving_objects),
                "boolean", "touch",
                LWConstants.TOUCH_MAP,
                false);
    }
    /**
     * Label fallback for the boolean "touch" key is true.
     */
    private void changeOptionTouch() {

        CustomDialog.changeOptionValue(getApplicationContext(),
                "lw_settings_prefs", "touch", "boolean", true,
                touchOptTv, LWConstants.TOUCH_MAP);
    }



    /**
     * Reads the categories JSON array stored under scripts/<application> and keeps only entries
     * whose "show" is true. An empty array shows a dialog whose Close button finishes the
     * activity. A JSONException, for example an entry without "show", is logged and stops the
     * loop, keeping the entries already added.
     */
    private void buildList() {
        categories = new ArrayList<>();

        try {
            String dataJson = "";
            if (application.equals("wallpapers")) {
                dataJson = initData("scripts/wallpapers");
            }
            if (application.equals("moving_objects")) {
                dataJson = initData("scripts/moving_objects");
            }
            JSONArray jsonArray = new JSONArray(dataJson);

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getBoolean throws when "show" is missing or not a boolean, which ends
                    // parsing at this entry.
                    boolean show = jsonObject.getBoolean("show");

                    if (show) {
                        // The count field name depends on the application: "number of wallpapers"
                        // or "number of moving objects".
                        if (application.equals("wallpapers"))
                            categories.add(populateCategoriesList(jsonArray.getJSONObject(i),
                                    "number of wallpapers"));
                        if (application.equals("moving_objects"))
                            categories.add(populateCategoriesList(jsonArray.getJSONObject(i),
                                    "number of moving objects"));
                    }
                }
            } else {
                // An empty category array leaves nothing to list, so the user is told to restart
                // and the screen closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Initialization failed, run application again");
                builder.setPositiveButton("Close", (dialog, which) -> {
                    dialog.dismiss();

                    finish();
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a category from name, link, the count under the given key, icon and id. It returns
     * null when any of these fields is missing or has the wrong type, and buildList adds whatever
     * is returned.
     */
    private LWCategory populateCategoriesList(JSONObject jObject, String key) {

        LWCategory category = null;

        try {
            category = new LWCategory(jObject.getString("name"),
                    jObject.getString("link to json of category"),
                    jObject.getInt(key),
                    jObject.getString("icon img"),
                    jObject.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return category;
    }

    /**
     * Returns the "categories" content stored under the given internal path, as read by
     * ReadFromJsonInternal.
     */
    private String initData(String path) {

        return ReadFromJsonInternal.asString(getApplicationContext(),
                path,
                "categories");
    }

    /**
     * Builds the list with a vertical LinearLayoutManager. On a tap, the handler first stores the
     * position and id, because later callbacks read them; it then saves the scroll position and
     * checks "<id>_is_unlocked" in the per-application preferences. For id "nature" that key is
     * "nature_is_unlocked"; an unset flag reads false, so a new category goes through download.
     */
    private void buildRecyclerView() {
        recyclerView = findViewById(R.id.l_w_category_rv);
        // The adapter receives the same list object as this activity, so a clicked position
        // indexes categories directly.
        adapter = new LWAdapter(categories, getApplicationContext(), application);
        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter.setOnCategoryClickListeners((view, position) -> {
            positionGlobal = position;
            categoryId = categories.get(position).getId();

            //Save position
            SAVE_POSITION();

            // Stays false for any application other than the two list modes, which sends the tap
            // to download.
            boolean isUnlocked = false;

            if (application.equals("wallpapers")) {
                //Shared preference for category
                String CATEGORY_PR_KEY = "wallpapers_preferences";
                String CATEGORY_PR_KEY_BOOLEAN = "boolean";
                String IS_UNLOCKED_KEY = categoryId.concat("_").concat("is_unlocked");
                Boolean DEFAULT_VALUE = false;

                isUnlocked = PreferencesHelper.read(getApplicationContext(), CATEGORY_PR_KEY,
                        CATEGORY_PR_KEY_BOOLEAN, IS_UNLOCKED_KEY, DEFAULT_VALUE);
            }

            if (application.equals("moving_objects")) {
                //Shared preference for category
                String CATEGORY_PR_KEY = "moving_objects_preferences";
                String CATEGORY_PR_KEY_BOOLEAN = "boolean";
                String IS_UNLOCKED_KEY = categoryId.concat("_").concat("is_unlocked");
                Boolean DEFAULT_VALUE = false;

                isUnlocked = PreferencesHelper.read(getApplicationContext(), CATEGORY_PR_KEY,
                        CATEGORY_PR_KEY_BOOLEAN, IS_UNLOCKED_KEY, DEFAULT_VALUE);
            }

            // Unlocked categories may get a JSON refresh before opening; locked ones are
            // downloaded and unlocked first.
            if (isUnlocked) {
                openUnlocked();
            } else {                                //Category is locked
                download();
            }
        });
    }

    /*
     * Download category json, unlock category and go to LWPreviewCategoryActivity
     */

    private void download() {

        // Without a connection the category json cannot be fetched, so the category stays locked.
        if (!IsInternetConnected.check(getApplicationContext())) {
            return;
        }

        // DownAsync takes its callbacks through static setters, and all three are set before the
        // instance is created, the same order openUnlocked follows.
        runOnUiThread(() -> {

            DownAsync.setOnPreExecuteListener(() -> {

            });

            // The background step saves the tapped category's JSON under the scripts folder of the
            // current application, named by its id.
            DownAsync.setOnDoInBackgroundListener(() -> {
                if (application.equals("wallpapers")) {
                    downloadJson("scripts/wallpapers");
                }
                if (application.equals("moving_objects")) {
                    downloadJson("scripts/moving_objects");
                }
            });

            // After the background step, the category is marked unlocked, seen and updated, the
            // choice is recorded, and the preview opens.
            DownAsync.setOnPostExecuteListener(() -> {

                //Change category to unlocked
                if (application.equals("wallpapers")) {
                    changeState("wallpapers_preferences",
                            "new_categories_wallpapers_preferences",
                            "updated_categories_wallpapers_preferences");
                }
                if (application.equals("moving_objects")) {
                    changeState("moving_objects_preferences",
                            "new_categories_moving_objects_preferences",
                            "updated_categories_moving_objects_preferences");
                }

                // The application and category are recorded in "chosen_app" before the preview
                // screen is started.
                saveAppAndCategory();
                goToLWPreviewCategoryActivity();
            });

            new DownAsync(this);
        });
    }

    /**
     * Writes three true flags for the current categoryId, each to a different preferences file:
     * "<id>_is_unlocked" in prefKey, "<id>_is_seen" in the new-categories file and
     * "<id>_is_updated" in the updated-categories file. While "<id>_is_updated" is true,
     * openUnlocked skips re-downloading that category.
     */
    private void changeState(String prefKey, String newCategoriesPrefKey,
                             String updatedCategoriesPrefKey) {
        //Shared preference for category
        String CATEGORY_PR_KEY = prefKey;
        String CATEGORY_PR_KEY_BOOLEAN = "boolean";
        String IS_UNLOCKED_KEY = categoryId.concat("_").concat("is_unlocked");
        Boolean IS_UNLOCKED_VALUE = true;

        //Set is_unlocked key value to true
        PreferencesHelper.write(getApplicationContext(), CATEGORY_PR_KEY,
                CATEGORY_PR_KEY_BOOLEAN, IS_UNLOCKED_KEY, IS_UNLOCKED_VALUE);

        //Shared preference for category
        String CATEGORY_NEW_PR_KEY = newCategoriesPrefKey;
        String CATEGORY_NEW_PR_KEY_BOOLEAN = "boolean";
        String IS_SEEN_KEY = categoryId.concat("_").concat("is_seen");
        Boolean IS_SEEN_VALUE = true;

        //Set is_seen key value to true
        PreferencesHelper.write(getApplicationContext(), CATEGORY_NEW_PR_KEY,
                CATEGORY_NEW_PR_KEY_BOOLEAN, IS_SEEN_KEY, IS_SEEN_VALUE);


        //Shared preference for category
        String CATEGORY_UPDATED_PR_KEY = updatedCategoriesPrefKey;
        String CATEGORY_UPDATED_PR_KEY_BOOLEAN = "boolean";
        String IS_UPDATED_KEY = categoryId.concat("_").concat("is_updated");
        Boolean IS_UPDATED_VALUE = true;

        //Set is_updated key value to true
        PreferencesHelper.write(getApplicationContext(), CATEGORY_UPDATED_PR_KEY,
                CATEGORY_UPDATED_PR_KEY_BOOLEAN, IS_UPDATED_KEY, IS_UPDATED_VALUE);

    }

    /*
     * Download the json of the chosen category.
     */

    private void downloadJson(String path) {
        // Runs from the background callback and relies on positionGlobal and categoryId still
        // holding the last tapped category.
        String link = categories.get(positionGlobal).getLinkToJson();

        // Saves the file under the given path, named by the category id, with the "json" type.
        DownloadFileInternal.download(getApplicationContext(), link, path, categoryId, "json");
    }

    /*
     * Save chosen application and category
     */

    private void saveAppAndCategory() {
        // The application value is written only for the two list modes; the category id is written
        // in every case.
        if (application.equals("wallpapers")) {
            saveApp("wallpapers");
        }
        if (application.equals("moving_objects")) {
            saveApp("moving_objects");
        }

        //Shared preference for chosen category
        String CHOSEN_CATEGORY_PR_KEY = "chosen_app";
        String CHOSEN_CATEGORY_KEY = "category";
        String CHOSEN_CATEGORY_PR_KEY_STRING = "string";

        //Add key value pair to shared preference
        PreferencesHelper.write(getApplicationContext(), CHOSEN_CATEGORY_PR_KEY,
                CHOSEN_CATEGORY_PR_KEY_STRING, CHOSEN_CATEGORY_KEY, categoryId);
    }

    /**
     * Stores the application under the "application" key of the "chosen_app" preferences.
     */
    private void saveApp(String app) {
        //Shared preference for chosen application
        String CHOSEN_APP_PR_KEY = "chosen_app";
        String CHOSEN_APP_KEY = "application";
        String CHOSEN_APP_PR_KEY_STRING = "string";

        //Add key value pair to shared preference
        PreferencesHelper.write(getApplicationContext(), CHOSEN_APP_PR_KEY,
                CHOSEN_APP_PR_KEY_STRING, CHOSEN_APP_KEY, app);
    }

    /*
     * Save position in recyclerview
     */

    private void SAVE_POSITION() {
        // Uses the globally chosen application, like the restore in onCreate; any other value
        // saves nothing.
        switch (Global.getChosenApplication()) {
            case "wallpapers":
                //Save position
                RVPositionHelper.savePosition(context, recyclerView,
                        RVPositionHelper.SAVE_POSITION.APPLICATION.WALLPAPERS);
                break;
            case "moving_objects":
                //Save position
                RVPositionHelper.savePosition(context, recyclerView,
                        RVPositionHelper.SAVE_POSITION.APPLICATION.MOVING_OBJECTS);
                break;

        }
    }

    /*
     * Update the unlocked category's json if needed and open LWPreviewCategoryActivity
     */

    private void openUnlocked() {
        // Offline, nothing happens at all: the tapped category is neither refreshed nor opened.
        boolean connected = IsInternetConnected.check(getApplicationContext());

        if (connected) {
            DownAsync.setOnPreExecuteListener(() -> {

            });

            DownAsync.setOnDoInBackgroundListener(() -> {
                // The JSON is re-downloaded only when the tapped id is in updatedCategoriesList
                // and its "<id>_is_updated" flag is false, after which the flag is set true. For
                // list ["a","b"] and tapped "b" with the flag unset, it downloads once, and later
                // taps skip the download. The loop variable hides the field, hence the
                // this.categoryId references.
                if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {
                    for (String categoryId : updatedCategoriesList) {

                        if (categoryId.equals(this.categoryId)) {
                            String CATEGORY_UPDATED_PR_KEY = "";
                            if (application.equals("wallpapers")) {
                                CATEGORY_UPDATED_PR_KEY = "updated_categories_wallpapers_preferences";
                            }
                            if (application.equals("moving_objects")) {
                                CATEGORY_UPDATED_PR_KEY = "updated_categories_moving_objects_preferences";
                            }

                            String CATEGORY_UPDATED_PR_KEY_BOOLEAN = "boolean";
                            String IS_UPDATED_KEY = this.categoryId.concat("_").concat("is_updated");
                            Boolean DEFAULT_VALUE_UPDATED = false;

                            //Check whether the category json is already updated
                            boolean is_updated = PreferencesHelper.read(getApplicationContext(), CATEGORY_UPDATED_PR_KEY,
                                    CATEGORY_UPDATED_PR_KEY_BOOLEAN, IS_UPDATED_KEY, DEFAULT_VALUE_UPDATED);

                            if (!is_updated) {

                                String link = categories.get(positionGlobal).getLinkToJson();

                                // Any application other than "moving_objects" saves into the
                                // wallpapers scripts folder.
                                String scriptsPath = application.equals("moving_objects")
                                        ? "scripts/moving_objects" : "scripts/wallpapers";

                                DownloadFileInternal.download(getApplicationContext(), link, scriptsPath,
                                        this.categoryId, "json");

                                //Shared preference for category
                                CATEGORY_UPDATED_PR_KEY_BOOLEAN = "boolean";
                                IS_UPDATED_KEY = this.categoryId.concat("_").concat("is_updated");
                                DEFAULT_VALUE_UPDATED = true;

                                //Set is_updated key value to true
                                PreferencesHelper.write(getApplicationContext(), CATEGORY_UPDATED_PR_KEY,
                                        CATEGORY_UPDATED_PR_KEY_BOOLEAN, IS_UPDATED_KEY, DEFAULT_VALUE_UPDATED);
                            }
                        }
                    }
                }
            });

            // The choice is recorded and the preview opened whether or not a download ran.
            DownAsync.setOnPostExecuteListener(() -> {
                saveAppAndCategory();
                goToLWPreviewCategoryActivity();
            });

            new DownAsync(context);
        }
    }

    /*
     * Change text in option
     */

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Each key refreshes only its own label, and keys not listed here are ignored. A preset in
        // mode() changes four keys, so four separate refreshes run.
        if (key.equals("nrHearts")) {
            changeOptionNumber();
        }
        if (key.equals("particleSize")) {
            changeOptionSize();
        }
        if (key.equals("particleSpeed")) {
            changeOptionSpeed();
        }
        if (key.equals("heartStyle")) {
            changeOptionDirection();
        }
        if (key.equals("heartLife")) {
            changeOptionDuration();
        }
        if (key.equals("touch")) {
            changeOptionTouch();
        }

        if (key.equals("title")) {
            changeOptionEnterTitle();
        }
        if (key.equals("title_font")) {
            changeOptionTextFont();
        }
        if (key.equals("title_color")) {
            changeOptionTitleColor();
        }
        // Both pack keys go through the same method, which picks its label from the current
        // application.
        if (key.equals("selected_pack_mo") || key.equals("selected_pack_wp")) {
            changeOptionSelectedPack();
        }
        if (key.equals("selected_wallpaper") || key.equals("selected_moving_object")) {
            changeOptionSelectedItem();
        }
    }

    /**
     * Registers the receiver and the preference listener; onStop undoes both, so neither is active
     * while the screen is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ReceiverHelper.registerReceiver(context);

        mainPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Mirrors onStart, so registrations do not pile up across start and stop cycles.
     */
    @Override
    protected void onStop() {
        super.onStop();

        ReceiverHelper.unregisterReceiver(context);

        mainPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * The default back handling runs first, then the wallpaper menu screen is started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        goToWPMenuActivity();
    }

    /**
     * Opens the category preview screen through StartIntent, after the tap handlers have recorded
     * the application and category.
     */
    private void goToLWPreviewCategoryActivity() {
        LWPreviewCategoryActivity newActivity = new LWPreviewCategoryActivity();
        StartIntent.start(this, newActivity);
    }

    /**
     * Opens the wallpaper menu screen through StartIntent, the same helper used for the preview
     * screen.
     */
    private void goToWPMenuActivity() {
        WallpaperMenuActivity newActivity = new WallpaperMenuActivity();
        StartIntent.start(this, newActivity);
    }
}
