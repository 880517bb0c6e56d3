/*
 * Shows the items of one category, either wallpapers or moving objects, in a grid and applies the
 * item the user taps. onCreate reads the chosen application and category from the "chosen_app"
 * preferences, sets up native and interstitial ads, parses the category JSON into categoryItems
 * and binds that list to a RecyclerView. A tap runs DownAsync: in the background it clears the old
 * downloads, downloads the item image and writes the selection to "lw_settings_prefs"; afterwards
 * it marks the item as seen and either shows an interstitial or starts SetWallpaper. Both
 * interstitial close listeners also start SetWallpaper, so the wallpaper step still happens after
 * an ad is dismissed.
 */
package com.zenrefen.photoeditor.livewallpapers.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.controls.Retrieve;
import com.zenrefen.photoeditor.livewallpapers.adapters.LWCategoryItemAdapter;
import com.zenrefen.photoeditor.livewallpapers.datamodel.LWCategoryItem;
import com.zenrefen.photoeditor.livewallpapers.utils.Delete;
import com.zenrefen.photoeditor.livewallpapers.utils.DownAsync;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.livewallpapers.utils.SetWallpaper;
import com.zenrefen.photoeditor.livewallpapers.utils.StartIntent;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.DownloadFileInternal;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.ReadFromJsonInternal;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LWPreviewCategoryActivity extends AppCompatActivity {
    /**
     * Filled once by buildList and handed to the adapter; writeItem and downloadFile index it with
     * positionGlobal, so it must not be rebuilt while a download runs.
     */
    private List<LWCategoryItem> categoryItems;
    /**
     * Assigned from Retrieve.getNewItems only after the list and grid are built.
     */
    private List<String> newItemsList;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LWCategoryItemAdapter adapter;
    private TextView textTitle;
    private InterstitialAd interstitialAd;
    /**
     * Position of the last tapped item, kept in a field so the background helpers writeItem and
     * downloadFile can read it without parameters.
     */
    private int positionGlobal;
    /**
     * The code branches on "wallpapers" and "moving_objects"; it is read with "" as default, and
     * then none of those branches match.
     */
    private String application;
    /**
     * Category id from "chosen_app"; it names the JSON script to read and forms part of download
     * paths and preference keys.
     */
    private String categoryId;


    @Override
    protected void onStart() {
        // The receiver is registered on start and removed on stop, so it is active only while the
        // screen is visible; context is already set because onCreate runs first.
        super.onStart();
        ReceiverHelper.registerReceiver(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
    }

    /**
     * Set to this activity in onCreate and used by the ad builders and the receiver helper.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_l_w_preview_category);
        context = this;
        Global.setContext(this);
        // The header texts that this screen doesn't use are hidden.
        TextView textViewNew = findViewById(R.id.more_new_text);
        textViewNew.setVisibility(View.GONE);
        TextView textViewAll = findViewById(R.id.btn_more_text);
        textViewAll.setVisibility(View.GONE);
        TextView textViewText = findViewById(R.id.save_text);
        textViewText.setVisibility(View.GONE);

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The "controls"/"banner" JSON chooses the native ad zone: if "bottom check" is true the
        // zone is an empty string; if parsing fails checkBottom stays false and the admob_native
        // resource is used.
        String bannerPlacement = ReadFromJson.asString(context, "controls", "banner");
        boolean checkBottom = false;
        try {
            JSONObject jsonObject = new JSONObject(bannerPlacement);
            checkBottom = jsonObject.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bannerZone = checkBottom ? "" : context.getResources().getString(R.string.admob_native);

        // Subscribed users also get an empty zone. Example: is_subscribed false and "bottom check"
        // false gives the admob_native unit id; either one true gives "".
        final String nativeAdZone = PreferencesHelper.read(this, "subscribe_prefs", "boolean", "is_subscribed", false) ? "" : bannerZone;


        AdLoader.Builder builder = new AdLoader.Builder(context, nativeAdZone);
        // A loaded native ad fills the bottom template and makes it visible; a failed load hides
        // the template so it takes no space.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
            }
        }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        TemplateView template = findViewById(R.id.native_main_bottom);
                        template.setVisibility(View.GONE);
                        super.onAdFailedToLoad(errorCode);
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());

        // The "skin" preferences hold the header colour name, "default" when never set; setSkin
        // applies it once the header views below are found.
        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");

        // These lookups must come before setSkin, which uses constraintLayout and textTitle.
        constraintLayout = findViewById(R.id.header_option);
        textMessages = findViewById(R.id.about_messages);
        imageNew = findViewById(R.id.more_new);
        imageMessagesNew = findViewById(R.id.about_messages_new);
        
        btn_more = findViewById(R.id.btn_more);
        btn_save = findViewById(R.id.btn_save);

        imageNew.setVisibility(View.GONE);

        textTitle = findViewById(R.id.title);
        Typeface regularFront = Typeface.createFromAsset(getAssets(), "fonts/" + "CenturyGothicItalic.ttf");
        textTitle.setTypeface(regularFront);
        textTitle.setText(getString(R.string.select_lw_wallpaper_activity));

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Both header buttons show the same icon and have click handlers that do nothing.
        btn_save.setImageResource(R.mipmap.info_blanco);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btn_more.setImageResource(R.mipmap.info_blanco);


        setSkin(skinColorApp);

        // application and categoryId must be read before loadAds, buildList and buildRecyclerView,
        // since all three branch on or build paths from them.
        application = PreferencesHelper.read(getApplicationContext(),
                "chosen_app",
                "string",
                "application",
                "");
        categoryId = PreferencesHelper.read(getApplicationContext(),
                "chosen_app",
                "string",
                "category",
                "");

        // loadAds picks the interstitial unit from application; buildList must fill categoryItems
        // before buildRecyclerView gives the list to the adapter.
        loadAds();
        initAds();
        buildList();
        buildRecyclerView();

        newItemsList = Retrieve.getNewItems(context, application, categoryId);

    }

    /**
     * Repeats the Mobile Ads SDK initialisation started in onCreate, with an empty completion
     * callback.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // IronSource is told about resume and pause so its SDK follows this activity's lifecycle.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        IronSource.onPause(this);
    }

    /**
     * Starts loading the IronSource interstitial and a Google interstitial whose unit depends on
     * application: "wallpapers" uses admob_interstitial_4 and "moving_objects" uses
     * admob_interstitial_5. Each close listener reloads its ad and then starts SetWallpaper, which
     * carries on the flow that showAds began; the other IronSource callbacks are empty.
     */
    private void loadAds() {
        IronSource.loadInterstitial();

        int id = 0;
        if (application.equals("wallpapers")) {
            id = R.string.admob_interstitial_4;
        }
        if (application.equals("moving_objects")) {
            id = R.string.admob_interstitial_5;
        }

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading on close keeps an ad ready for the next showAds call, and SetWallpaper
        // starting here stands in for the direct call showAds skips when it shows an ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
                SetWallpaper.start(LWPreviewCategoryActivity.this);
            }
        });
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Same pattern as the Google listener: queue the next IronSource interstitial,
                // then continue to the wallpaper step.
                IronSource.loadInterstitial();
                SetWallpaper.start(LWPreviewCategoryActivity.this);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    /**
     * Skin preferences and their editor; only the stored "color" value is read in this class.
     */
    SharedPreferences colorChoice;
    SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    private ConstraintLayout constraintLayout;
    private TextView textMessages;
    private ImageButton btn_save;
    private ImageButton btn_more;
    private ImageView imageNew;
    private ImageView imageMessagesNew;
    /**
     * Each colour flag starts true, and setSkin clears the flag of the colour it applies.
     */
    boolean openMenu = false;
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
     * Sets the header background and the title colour for a colour name. Example: "green" gives
     * app_header_4 with a white title, while "cyan" gives app_header_3 with a black title.
     */
    public void setSkin(String color) {
        switch (color) {
            // This branch has no break, so an unlisted name runs on into the "default" case and
            // ends with the plain header and a black title.
            default:
                defaultSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
            case "default": {
                defaultSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black)); }
                break;
            case "blue": {
                blueSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white)); }
                break;
            case "cyan": {
                cyanSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black)); }
                break;
            case "green": {
                greenSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white)); }
                break;
            case "yellow": {
                yellowSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black)); }
                break;
            case "orange": {
                orangeSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white)); }
                break;
            case "red": {
                redSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));}
            break;
            case "pink": {
                pinkSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white)); }
                break;
            case "purple": {
                purpleSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white)); }
                break;
            case "black": {
                blackSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white)); }
                break;

        }
    }

    /**
     * Builds the grid with two columns for wallpapers and three for moving objects, then wires the
     * tap handler that downloads and applies an item.
     */
    private void buildRecyclerView() {
        recyclerView = findViewById(R.id.lw_preview_category_rv);
        adapter = new LWCategoryItemAdapter(categoryItems, getApplicationContext(), application, categoryId);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        if (application.equals("moving_objects")) {
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnCategoryItemClickListener((view, position) -> {
            // The position is saved before the async work so that the background helpers can read
            // the tapped item.
            positionGlobal = position;
            runOnUiThread(() -> {
                // The three DownAsync listeners are set through static setters before the task is
                // created at the end of this block; the pre-execute step is empty.
                DownAsync.setOnPreExecuteListener(() -> {

                });

                // The old downloads are deleted first, so only the new item's file remains under
                // downloaded_categories for this application; writeItem runs last, after the file
                // exists.
                DownAsync.setOnDoInBackgroundListener(() -> {
                    if (application.equals("wallpapers")) {
                        delete("wallpapers");
                        downloadFile("wallpapers", "jpg");
                        // The preference keys differ per application, and writeItem maps them to
                        // item id, item name, category label, category id and item count.
                        writeItem("key_lp_wall", "selected_wallpaper", "selected_pack_wp", "wallpapers_category_id", "number_of_wallpapers");
                    }
                    if (application.equals("moving_objects")) {
                        delete("moving_objects");
                        downloadFile("moving_objects", "png");
                        writeItem("particleSprite", "selected_moving_object", "selected_pack_mo", "moving_objects_category_id", "number_of_moving_objects");
                    }
                });

                // After the work ends, the four border views on the tapped cell are shown to mark
                // the selection, and the adapter refreshes the other cells.
                DownAsync.setOnPostExecuteListener(() -> {
                    TextView topBorder = view.findViewById(R.id.preview_item_border_top);
                    TextView bottomBorder = view.findViewById(R.id.preview_item_border_bottom);
                    TextView leftBorder = view.findViewById(R.id.preview_item_border_left);
                    TextView rightBorder = view.findViewById(R.id.preview_item_border_right);

                    topBorder.setVisibility(View.VISIBLE);
                    bottomBorder.setVisibility(View.VISIBLE);
                    leftBorder.setVisibility(View.VISIBLE);
                    rightBorder.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();

                    String sharedPreference_ID2 = "";
                    if (application.equals("wallpapers")) {
                        sharedPreference_ID2 = "new_in_wallpapers_preferences";
                    }
                    if (application.equals("moving_objects")) {
                        sharedPreference_ID2 = "new_in_moving_objects_preferences";
                    }
                    // Marks the item as seen with a key of categoryId, "_" and the item id, for
                    // example "sea_life_7" set to true in "new_in_wallpapers_preferences", then
                    // hides its "new" label.
                    PreferencesHelper.write(getApplicationContext(),
                            sharedPreference_ID2,
                            "boolean",
                            categoryId.concat("_").concat(categoryItems.get(position).getId()),
                            true);

                    TextView newSmall = view.findViewById(R.id.lw_preview_category_item_new);
                    newSmall.setVisibility(View.GONE);

                    String sharedPreference_ID3 = "";
                    if (application.equals("wallpapers")) {
                        sharedPreference_ID3 = "wp_click_prefs";
                    }
                    if (application.equals("moving_objects")) {
                        sharedPreference_ID3 = "mo_click_prefs";
                    }

                    // Sets how often ads appear, with a separate counter per application. The
                    // first tap ever shows an ad and clears is_first_time. After that, click
                    // starts at 1: taps with click 1 and 2 start SetWallpaper and raise it to 2
                    // and 3, and the tap with click 3 shows an ad and resets it to 1. So ads come
                    // on taps 1, 4, 7 and so on.
                    boolean isFirstTime = PreferencesHelper.read(getApplicationContext(),
                            sharedPreference_ID3,
                            "boolean",
                            "is_first_time",
                            true);

                    int currentClick = PreferencesHelper.read(getApplicationContext(),
                            sharedPreference_ID3,
                            "int",
                            "click",
                            1);

                    if (isFirstTime) {
                        showAds();
                        PreferencesHelper.write(getApplicationContext(),
                                sharedPreference_ID3,
                                "boolean",
                                "is_first_time",
                                false);
                    } else {
                        if (currentClick == 3) {
                            showAds();
                            PreferencesHelper.write(getApplicationContext(),
                                    sharedPreference_ID3,
                                    "int",
                                    "click",
                                    1);
                        } else {
                            SetWallpaper.start(LWPreviewCategoryActivity.this);
                            PreferencesHelper.write(getApplicationContext(),
                                    sharedPreference_ID3,
                                    "int",
                                    "click",
                                    currentClick + 1);
                        }
                    }
                });

                // The task is created only after all three listeners are in place.
                new DownAsync(LWPreviewCategoryActivity.this);
            });
        });
    }

    /**
     * Subscribers go straight to SetWallpaper. Others get the Google interstitial if it is loaded,
     * otherwise the IronSource one if it is ready, otherwise SetWallpaper directly. When an ad is
     * shown, SetWallpaper runs from that ad's close listener instead.
     */
    private void showAds() {
        if (PreferencesHelper.read(LWPreviewCategoryActivity.this,
                "subscribe_prefs",
                "boolean",
                "is_subscribed",
                false)) {
            SetWallpaper.start(LWPreviewCategoryActivity.this);
        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    SetWallpaper.start(LWPreviewCategoryActivity.this);
                }
            }
        }
    }

    /**
     * Stores the tapped item as the current selection in "lw_settings_prefs" under the caller's
     * key names: key4 holds the category id, key1 the item id, key2 the item name, key3 the
     * category display label and key5 the item count.
     */
    private void writeItem(String key1, String key2, String key3, String key4, String key5) {
        // The category id goes first: the wallpaper engine reloads on key1/key3 and then reads it.
        PreferencesHelper.write(getApplicationContext(),
                "lw_settings_prefs",
                "string",
                key4,
                categoryId);

        PreferencesHelper.write(getApplicationContext(),
                "lw_settings_prefs",
                "string",
                key1,
                categoryItems.get(positionGlobal).getId());

        PreferencesHelper.write(getApplicationContext(),
                "lw_settings_prefs",
                "string",
                key2,
                categoryItems.get(positionGlobal).getName());

        // The display label swaps underscores for spaces and upper-cases the first letter, so
        // "sea_life" becomes "Sea life"; substring(0, 1) needs a non-empty categoryId.
        String firstLetterUpper = categoryId.replace("_", " ");
        firstLetterUpper = firstLetterUpper.substring(0, 1).toUpperCase().concat(firstLetterUpper.substring(1));

        PreferencesHelper.write(getApplicationContext(),
                "lw_settings_prefs",
                "string",
                key3,
                firstLetterUpper);

        // key5 holds the number of items in the whole category, not the tapped position.
        PreferencesHelper.write(getApplicationContext(),
                "lw_settings_prefs",
                "int",
                key5,
                categoryItems.size());
    }

    /**
     * Deletes files/downloaded_categories/<CategoryName> recursively, which takes away every
     * category's downloads for that application, not just the current category.
     */
    private void delete(String CategoryName) {
        Delete.deleteRecursive(new File(getFilesDir().getAbsolutePath()
                .concat("/")
                .concat("downloaded_categories")
                .concat("/")
                .concat(CategoryName)));
    }

    /**
     * Downloads the tapped item's image link into
     * downloaded_categories/<CategoryName>/<categoryId>, passing the item id as the file name
     * along with the extension. Example: wallpapers, category "sea_life" and id "7" go to
     * downloaded_categories/wallpapers/sea_life with name "7" and "jpg".
     */
    private void downloadFile(String CategoryName, String extension) {
        DownloadFileInternal.download(getApplicationContext(),
                categoryItems.get(positionGlobal).getLinkToImage(),
                "downloaded_categories".concat("/").concat(CategoryName).concat("/").concat(categoryId),
                categoryItems.get(positionGlobal).getId(),extension);
    }

    /**
     * Reads the script named by categoryId under "scripts/" plus application and builds one item
     * per array element, using the name key that matches the application.
     */
    private void buildList() {
        categoryItems = new ArrayList<>();
        String json = ReadFromJsonInternal.asString(getApplicationContext(), "scripts/" + application, "" + categoryId);

        try {
            JSONArray jsonArray = new JSONArray(json);
            // An empty array is treated as a failed setup, while JSON that does not parse only
            // prints a stack trace and leaves the list empty.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    if (application.equals("wallpapers")) {
                        categoryItems.add(populateCategoriesList(jsonArray.getJSONObject(i), "wallpaper name"));
                    }
                    if (application.equals("moving_objects")) {
                        categoryItems.add(populateCategoriesList(jsonArray.getJSONObject(i), "moving object name"));
                    }
                }
            } else {
                String sharedPreference_ID = "";
                if (application.equals("wallpapers")) {
                    sharedPreference_ID = "wallpapers_preferences";
                }
                if (application.equals("moving_objects")) {
                    sharedPreference_ID = "moving_objects_preferences";
                }
                // Relocks the category by writing categoryId + "_is_unlocked" as false in the
                // application's preferences before telling the user to restart.
                PreferencesHelper.write(LWPreviewCategoryActivity.this,
                        sharedPreference_ID,
                        "boolean",
                        categoryId.concat("_").concat("is_unlocked"),
                        false);

                AlertDialog.Builder builder = new AlertDialog.Builder(LWPreviewCategoryActivity.this);
                builder.setMessage("Initialization failed, run application again");
                // Closing the dialog also finishes the activity, since there is nothing to show.
                builder.setPositiveButton("Close", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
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
     * For wallpapers the download link comes from "link to wallpaper" and the preview from
     * "preview wallpaper"; moving objects use "link to moving object" for both. If any key is
     * missing the exception is printed and null is returned, and buildList adds that null to the
     * list.
     */
    private LWCategoryItem populateCategoriesList(JSONObject object, String name) {
        LWCategoryItem item = null;
        try {
            String linkToImageWallpapers = "";
            String linkToImageMovingObject = "";
            if (name.equals("wallpaper name")) {
                linkToImageWallpapers = object.getString("link to wallpaper");
                linkToImageMovingObject = object.getString("preview wallpaper");
            }
            if (name.equals("moving object name")) {
                linkToImageWallpapers = object.getString("link to moving object");
                linkToImageMovingObject = object.getString("link to moving object");
            }

            item = new LWCategoryItem(object.getString("id"),
                    object.getString(name),
                    linkToImageWallpapers,
                    linkToImageMovingObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Runs the default back handling and then opens LWCategoryActivity through StartIntent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToLWCategoryActivity();
    }

    private void goToLWCategoryActivity() {
        StartIntent.start(LWPreviewCategoryActivity.this, new LWCategoryActivity());
    }
}
