/*
 * Lists the content categories for the chosen editing mode and unlocks and downloads the one the
 * user picks. The mode comes from the stored "check_download" code, which selects a scripts
 * folder. onCreate builds the header, starts ad loading and reads that folder's categories.json
 * into categories and urlsToCategories for CategoryAdapter in rvMain. A finished rewarded video
 * from either ad SDK sets a flag, and the close callback then calls fromCategoryToFrame. That
 * method records the unlock for the stored "index" and calls goForDownload, which reads the
 * category's own JSON and starts DownloadFromUrl. rvMain and urlsToCategories are static and
 * exposed through getters.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.adapters.Category;
import com.zenrefen.photoeditor.adapters.CategoryAdapter;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.downloadmanager.DownloadFromUrl;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.RVPositionHelper;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Mobile Ads rewarded-video listener itself, so the callbacks at the end of the
 * class drive unlocking for that SDK, while setListeners installs a separate listener for
 * IronSource.
 */
public class CategoryActivity extends AppCompatActivity implements RewardedVideoAdListener {
    ImageView btn_add_photo,btn_how_to_use;
    RelativeLayout how_to_use_layout;
    ConstraintLayout invitationOptions;
    ImageButton btn_save,btn_more;
    String application;
    String mDrawableName;
    /**
     * Static, and replaced on every onCreate, so getRvMain returns the list of the most recently
     * created instance, or null before any instance has run onCreate.
     */
    public static RecyclerView rvMain;
    /**
     * Set by onRewarded or onRewardedVideoCompleted and consumed, then reset, in
     * onRewardedVideoAdClosed, so one watched Mobile Ads video unlocks at most once.
     */
    boolean isRewarded = false;
    /**
     * Same role as isRewarded but for IronSource: set in onRewardedVideoAdRewarded and consumed in
     * onRewardedVideoAdClosed of the listener from setListeners.
     */
    boolean isRewardedIron = false;
    Global m_global;
    private ArrayList<Category> categories;
    /**
     * Filled in the same order as categories, one link per shown entry, so index i in both lists
     * refers to the same category; rebuilt from scratch in each onCreate.
     */
    private static ArrayList<String> urlsToCategories;
    private DbHandler dbHandler;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Null until a native ad loads through the onCreate loader, which is why every visibility
     * toggle checks for null first.
     */
    TemplateView templateView;
    private Activity activity;
    private Context context;
    private TextView textTitle;
    /**
     * True while the how-to-use panel is hidden, meaning the next press of btn_how_to_use opens
     * it; onBackPressed also reads it for invitation cards.
     */
    boolean openHowToUse = true;
    ConstraintLayout constraintLayout;
    public static RecyclerView getRvMain() {
        return rvMain;
    }

    public static ArrayList<String> getUrlsToCategories() {
        return urlsToCategories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        Global.setContext(this);
        btn_add_photo = findViewById(R.id.btn_add_photo);
        btn_how_to_use = findViewById(R.id.btn_how_to_use);
        how_to_use_layout = findViewById(R.id.how_to_use_layout);
        invitationOptions = (ConstraintLayout) findViewById(R.id.invitationOptions);
        // The panel's OK button does the same as the closing branch of the how-to-use toggle
        // below: it restores the icon, hides the panel, and shows the list and any loaded native
        // ad again.
        ImageView ok = findViewById(R.id.htu_inc_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_how_to_use.setImageResource(R.drawable.more_how_to_use_normal);
                how_to_use_layout.setVisibility(View.GONE);
                openHowToUse = true;
                if (templateView != null) {
                    templateView.setVisibility(View.VISIBLE);
                }
                rvMain.setVisibility(View.VISIBLE);
            }
        });
        // The invitation options row is shown only when the invitation flow was selected earlier,
        // as recorded in MySingleton.
        if (MySingleton.isInvitationSelected){
            invitationOptions.setVisibility(View.VISIBLE);
        }
        else {
            invitationOptions.setVisibility(View.GONE);
        }
        btn_how_to_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the panel hides the category list and the native ad so only the
                // instructions remain visible; the else branch reverses each step and marks the
                // panel closed.
                if (openHowToUse) {
                    btn_how_to_use.setImageResource(R.drawable.more_how_to_use_pressed);
                    how_to_use_layout.setVisibility(View.VISIBLE);
                    openHowToUse = false;
                    if (templateView != null) {
                        templateView.setVisibility(View.GONE);
                    }
                    rvMain.setVisibility(View.GONE);

                }
                else{
                    btn_how_to_use.setImageResource(R.drawable.more_how_to_use_normal);
                    how_to_use_layout.setVisibility(View.GONE);
                    rvMain.setVisibility(View.VISIBLE);
                    if (templateView != null) {
                        templateView.setVisibility(View.VISIBLE);
                    }
                    openHowToUse = true;
                }
            }
        });
        btn_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records START as the invitation origin; onBackPressed reads it back for
                // "invitation_cards" and then returns to StartActivity.
                Global.setInvitationFrom(Global.InvitationFrom.START);
                final Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 10 is the one onActivityResult checks before handling the picked
                // image.
                startActivityForResult(pickPhoto, 10);
            }

            //open gallery photos
        });

        // The chosen application name is passed to CategoryAdapter and switched on in
        // onBackPressed; a value matching no case there leaves the back button without effect.
        application = PreferencesHelper.read(getApplicationContext(), "chosen_app_prefs", "string", "application", "");
        Log.d("CategoryActivityState","onCreateStarted");
        dbHandler = new DbHandler(this);
        // This activity is the listener, so the Mobile Ads rewarded callbacks defined at the end
        // of the class receive this ad's events.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        // The application object is cast to Global, so the app must be declared with Global as its
        // Application class for this line to succeed.
        m_global = (Global) getApplicationContext();
        activity=this;
        context=this;
        // Starts loading the Mobile Ads rewarded video and an IronSource interstitial, then
        // installs the IronSource rewarded listener.
        loadAds();
        setListeners();
        // Skin name from the "skin" preferences, key "color", defaulting to "default"; it is
        // applied by setSkin once the title and header views are found.
        SharedPreferences sharedPreferences= getSharedPreferences("skin", Context.MODE_PRIVATE);
        String skin = sharedPreferences.getString("color", "default");
        constraintLayout=findViewById(R.id.header_option);
        // Initialises IronSource with the app key, then again scoped to the rewarded-video unit.
        IronSource.init(this, this.getResources().getString(R.string.IronSource_app_key));
        IronSource.init(this, this.getResources().getString(R.string.IronSource_app_key), IronSource.AD_UNIT.REWARDED_VIDEO);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Reads the banner controls object; if it is not valid JSON, the exception is printed and
        // bottom_check stays false, so the native ad unit id is used.
        String banner = ReadFromJson.asString(context, "controls", "banner");
        boolean bottom_check = false;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(banner);
            bottom_check = jsonObject.getBoolean("bottom check");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String id = "";
        // The native ad unit id is used only when "bottom check" is false and the user is not
        // subscribed; in every other case the id stays empty.
        if (bottom_check) {
            id = "";
        } else {
            id = context.getResources().getString(R.string.admob_native);
        }

        // if subscribed then no ads
        if (PreferencesHelper.read(context, "subscribe_prefs", "boolean", "is_subscribed", false)) {
            id = "";
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Assigns the field, not a local, so the how-to-use toggles can later hide and
                // show this ad; if the activity was destroyed while loading, the ad is destroyed
                // right after being attached.
                templateView = findViewById(R.id.native_main_bottom);
                templateView.setNativeAd(unifiedNativeAd);
                templateView.setVisibility(View.VISIBLE);
                if (activity.isDestroyed()) {
                    unifiedNativeAd.destroy();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the view is looked up into a local and hidden, so the templateView
                // field keeps its earlier value, null if no ad ever loaded.
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        // Stores "2" as the "coming_from" marker; goForDownload overwrites it with "3" when a
        // download starts.
        Utils.writeToFile(context, "2", "coming_from");
        //setup fonts
        textTitle= (TextView) findViewById(R.id.title);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(font);
        // Chooses the title text from the globally chosen application; any other value keeps the
        // text set in the layout.
        switch ((Global.getChosenApplication())) {
            case "frames":
                textTitle.setText(R.string.select_frame_category_activity);
                break;
            case "montages":
                textTitle.setText(R.string.select_montages_category_activity);
                break;
            case "stickers":
                textTitle.setText(R.string.select_sticker_category_activity);
                break;
            case "borders":
                textTitle.setText(R.string.select_border_category_activity);
                break;
            case "face_stickers":
                textTitle.setText(R.string.select_face_sticker_category_activity);
                break;
            case "coloring_book":
                textTitle.setText(R.string.select_coloring_book_category_activity);
                break;
            case "backgrounds":
                textTitle.setText(R.string.select_background_category_activity);
                break;
            case "tattoos":
                textTitle.setText(R.string.select_tattoos_category_activity);
                break;
            case "invitation_cards":
                textTitle.setText(R.string.select_invitation_cards_category_activity);
                break;
        }
        // Save and more buttons get empty click handlers and the info icon, and the labels and the
        // "more new" button are hidden, so the header shows only icons here.
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);


        ImageView btn_more_new = findViewById(R.id.more_new);
        TextView btn_more_new_text = findViewById(R.id.more_new_text);
        btn_more_new.setVisibility(View.GONE);
        btn_more_new_text.setVisibility(View.GONE);

        TextView btn_more_text = findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.GONE);

        TextView btn_save_text = findViewById(R.id.save_text);
        btn_save_text.setVisibility(View.GONE);

        btn_more = findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btn_more.setImageResource(R.mipmap.info_blanco);


        // The stored "check_download" code picks the folder whose categories.json is read: 1
        // frames, 2 stickers, 3 backgrounds, 4 borders, 5 montages, 8 face_stickers, 9
        // coloring_book, 10 tattoos, 12 invitation_cards. Any other code leaves jsonArray null,
        // and the loop below adds nothing.
        String json_of_categories = "";
        categories = new ArrayList<>();
        urlsToCategories = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            if (!Utils.readFromFile(context, "check_download").equals("")) {
                switch (Integer.parseInt(Utils.readFromFile(context, "check_download"))) {
                    case 12:
                        json_of_categories = Utils.readFromJSONFile(context, "scripts/invitation_cards", "categories.json");
                        jsonArray = new JSONArray(json_of_categories);
                        break;
                    case 1:
                        json_of_categories = Utils.readFromJSONFile(context, "scripts/frames", "categories.json");
                        jsonArray = new JSONArray(json_of_categories);
                        break;
                    case 2:
                        json_of_categories = Utils.readFromJSONFile(context, "scripts/stickers", "categories.json");
                        jsonArray = new JSONArray(json_of_categories);
                        break;
                    case 3:
                        json_of_categories = Utils.readFromJSONFile(context, "scripts/backgrounds", "categories.json");
                        jsonArray = new JSONArray(json_of_categories);
                        break;
                    case 4:
                        json_of_categories = Utils.readFromJSONFile(context, "scripts/borders", "categories.json");
                        jsonArray = new JSONArray(json_of_categories);
                        break;
                    case 5:
                        json_of_categories = Utils.readFromJSONFile(context, "scripts/montages", "categories.json");
                        jsonArray = new JSONArray(json_of_categories);
                        break;
                    case 8:
                        json_of_categories = Utils.readFromJSONFile(context, "scripts/face_stickers", "categories.json");
                        jsonArray = new JSONArray(json_of_categories);
                        break;
                    case 9:
                        json_of_categories = Utils.readFromJSONFile(context, "scripts/coloring_book", "categories.json");
                        jsonArray = new JSONArray(json_of_categories);
                        break;
                    case 10:
                        json_of_categories = Utils.readFromJSONFile(context, "scripts/tattoos", "categories.json");
                        jsonArray = new JSONArray(json_of_categories);
                        break;



                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Only entries with "show" true are added. A JSONException skips just that entry. Every
        // getString is evaluated before categories.add, so a missing key adds to neither list and
        // the two lists stay aligned. For entries with show true, false and true, categories gets
        // two items, and "link_info" ends up holding the third entry's "info img".
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject_category = jsonArray.getJSONObject(i);
                boolean to_show = jsonObject_category.getBoolean("show");
                if (to_show) {
                    mDrawableName = jsonObject_category.getString("info img");
                    // Written before the Category is built, so an entry that later fails on a
                    // missing key has still overwritten "link_info".
                    Utils.writeToFile(context,mDrawableName, "link_info");
                    categories.add(new Category(jsonObject_category.getString("name"), jsonObject_category.getInt("number of frames"), jsonObject_category.getString("layout mode"), jsonObject_category.getString("icon img"), jsonObject_category.getString("info img"), jsonObject_category.getString("name check"), jsonObject_category.getString("link to json of category")));
                    urlsToCategories.add(jsonObject_category.getString("link to json of category"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }




        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        // The adapter receives this activity and the application name along with the filtered
        // categories.
        CategoryAdapter categoryAdapter = new CategoryAdapter(categories,this,application);
        rvMain.setAdapter(categoryAdapter);

        // The divider decoration is added first and its drawable replaced afterwards; the
        // decoration object is shared, so the new drawable is used.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(rvMain.getContext(), DividerItemDecoration.VERTICAL);
        rvMain.addItemDecoration(itemDecoration);

        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider);
        itemDecoration.setDrawable(dividerDrawable);

        rvMain.setLayoutManager(new LinearLayoutManager(this));
        setSkin(skin);


        // Restores the saved scroll position for the current application key; it runs after the
        // adapter and layout manager are attached, and an unmatched application restores nothing.
        switch (Global.getChosenApplication()){
            case "frames":
                RVPositionHelper.restorePosition(context,rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);
                break;
            case "montages":
                RVPositionHelper.restorePosition(context,rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);
                break;
            case "stickers":
                RVPositionHelper.restorePosition(context,rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);
                break;
            case "tattoos":
                RVPositionHelper.restorePosition(context,rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.TATTOOS);
                break;
            case "borders":
                RVPositionHelper.restorePosition(context,rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);
                break;
            case "invitation_cards":
                RVPositionHelper.restorePosition(context,rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.INVITATION_CARDS);
                break;
            case "face_stickers":
                RVPositionHelper.restorePosition(context,rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
                break;
            case "coloring_book":
                RVPositionHelper.restorePosition(context,rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK);
                break;
            case "backgrounds":
                RVPositionHelper.restorePosition(context,rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);
                break;
        }


        // An empty list, whether from an unknown code, unreadable JSON or no shown entries, shows
        // a dialog that cannot be cancelled; its only button returns to ChooseActivity and
        // finishes this one.
        if (categories.size() <= 0) {

            AlertDialog.Builder no_internet_alert = new AlertDialog.Builder(this);
            no_internet_alert.setMessage("Please check your internet connection or phone memory and try again.");
            no_internet_alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent category_go_back = new Intent(CategoryActivity.this, ChooseActivity.class);
                    startActivity(category_go_back);
                    finish();
                }
            });
            no_internet_alert.setCancelable(false);
            AlertDialog alertDialog = no_internet_alert.create();
            alertDialog.show();
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 10 is handled; cancelling the picker leaves
        // the screen unchanged.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            Intent newIntent = new Intent(this, ChooseActivity.class);
            Uri selectedPicture = data.getData();
            String picPath = getRealPathFromURI(selectedPicture);
            // Without a resolvable file path, nothing is stored and ChooseActivity is not started.
            if (picPath == null)
                return;

            // Marks the new picture as not yet edited and stores it as a file URI, so later
            // screens read the file path rather than the content URI.
            m_global.setIsSelectedPictureEdited(false);
            m_global.setSelectedPicturePath("file://" + picPath);

            MySingleton.isSubMenuChoosen = false;

            // The full-size decoded bitmap is appended to the shared list in MySingleton before
            // ChooseActivity starts, so that screen can read it at once.
            Bitmap origBitmap = BitmapFactory.decodeFile(picPath);
            MySingleton.bitmapPhoto.add(origBitmap);
            startActivity(newIntent);

        }
    }

    /**
     * Returns the file-system path in the DATA column of the first row the content URI resolves
     * to, or null when there is no such row or column.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor's lifecycle to the activity, which is why this method does
        // not close it.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
    }

    /**
     * "default" and any unknown name share the first branch: app_header with black text. Each
     * named colour swaps the header drawable and sets black or white title text; for example
     * "green" gives app_header_4 with white text.
     */
    public void setSkin(String skin) {
        switch (skin) {
            case "default":
            default:
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "yellow":
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;


        }
    }

    /**
     * Only WIFI_STATE_ENABLED triggers work: it reloads the rewarded video and interstitial, then
     * runs initAds for a fresh native ad. Other Wi-Fi states are ignored.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);

            switch (wifiStateExtra) {
                case WifiManager.WIFI_STATE_ENABLED:
                    loadAds();
                    initAds();
                    break;
            }
        }
    };



    @Override
    protected void onStop() {
        super.onStop();


        // Unregisters what onStart registered; the two are kept symmetric because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        ReceiverHelper.unregisterReceiver(context);
        // Unregister wifi receiver
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration happens on every start and is undone in onStop, so the Wi-Fi receiver is
        // active only while the activity is visible.
        ReceiverHelper.registerReceiver(context);
        // Register wifi receiver
        IntentFilter wifiFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, wifiFilter);

    }


    /**
     * Repeats the native-ad setup from onCreate and also loads an interstitial. Here a loaded ad
     * is attached through a local TemplateView, so the templateView field used by the how-to-use
     * toggles is not updated.
     */
    private void initAds() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        String banner = ReadFromJson.asString(context, "controls", "banner");
        boolean bottom_check = false;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(banner);
            bottom_check = jsonObject.getBoolean("bottom check");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String id = "";

        if (bottom_check) {
            id = "";
        } else {
            id = context.getResources().getString(R.string.admob_native);
        }

        // if subscribed then no ads
        if (PreferencesHelper.read(context, "subscribe_prefs", "boolean", "is_subscribed", false)) {
            id = "";
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setNativeAd(unifiedNativeAd);
                templateView.setVisibility(View.VISIBLE);
                if (activity.isDestroyed()) {
                    unifiedNativeAd.destroy();
                }

            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
        IronSource.loadInterstitial();
    }

    // Depending on the category type, continue to the download if the category is still locked
    public void showAds(int pos) {
        // Codes 1, 9 and 5 are tested by separate ifs, and code 12 starts an else-if chain
        // covering 2, 8, 10, 3 and 4. "check_download" holds one value, so at most one branch
        // runs. A locked category goes straight to fromCategoryToFrame; an unlocked one does
        // nothing. pos is used only for the lock check, and the unlock itself uses the stored
        // "index".
        if (Utils.readFromFile(context, "check_download").equals("1")) {
            if (!dbHandler.checkUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }

        if (Utils.readFromFile(context, "check_download").equals("9")) {
            if (!dbHandler.checkColoringBookUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }

        if (Utils.readFromFile(context, "check_download").equals("12")) {
            if (!dbHandler.checkInvitationCardsUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }

        else if (Utils.readFromFile(context, "check_download").equals("2")) {
            if (!dbHandler.checkStickerUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }
        else if (Utils.readFromFile(context, "check_download").equals("8")) {
            if (!dbHandler.checkFaceStickerUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }

        else if (Utils.readFromFile(context, "check_download").equals("10")) {
            if (!dbHandler.checkTattoosUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }

        else if (Utils.readFromFile(context, "check_download").equals("3")) {
            if (!dbHandler.checkBGUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }
        else if (Utils.readFromFile(context, "check_download").equals("4")) {
            if (!dbHandler.checkBordersUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }

        if (Utils.readFromFile(context, "check_download").equals("5")) {
            if (!dbHandler.checkMontagesUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }


    }

    private void loadAds() {
        // Loads the Mobile Ads rewarded video and an IronSource interstitial; the wifi receiver
        // calls this again when Wi-Fi turns on.
        loadRewardedVideoAd();
        IronSource.loadInterstitial();
    }



    private void loadRewardedVideoAd() {
        // A request is made only here; onRewardedVideoAdClosed calls this again so a new video
        // loads after each one is shown.
        rewardedVideoAd.loadAd(getResources().getString(R.string.admob_rewarded), new AdRequest.Builder().build());
    }

    private void setListeners() {
        // The reward callback only sets isRewardedIron and the close callback acts on it, so the
        // unlock happens after the video is dismissed. A close without a prior reward unlocks
        // nothing.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (isRewardedIron) {
                    isRewardedIron = false;
                    fromCategoryToFrame();
                }
            }
            @Override
            public void onRewardedVideoAdStarted() {
            }
            @Override
            public void onRewardedVideoAdEnded() {
            }
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                isRewardedIron = true;
            }
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            }
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
            }
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {
            }

        });
    }



    // Unlock the chosen category and download its content
    private void fromCategoryToFrame() {
        // Each branch parses the stored "index" as an int, writes the unlock only if that index is
        // not already unlocked for the mode, and then downloads either way. For example, code "2"
        // with index "4" calls writeStickerUnlocked(4) if needed, then goForDownload.
        if (Utils.readFromFile(context, "check_download").equals("1")) {
            if (!dbHandler.checkUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")))) {
                dbHandler.writeUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")));
            }
            goForDownload();
        }

        else if (Utils.readFromFile(context, "check_download").equals("9")) {
            if (!dbHandler.checkColoringBookUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")))) {
                dbHandler.writeColoringBookUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")));
            }
            goForDownload();
        }

        else if (Utils.readFromFile(context, "check_download").equals("12")) {
            if (!dbHandler.checkInvitationCardsUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")))) {
                dbHandler.writeInvitationCardsUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")));
            }
            goForDownload();
        }

        else if (Utils.readFromFile(context, "check_download").equals("2")) {
            if (!dbHandler.checkStickerUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")))) {
                dbHandler.writeStickerUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")));
            }
            goForDownload();
        }

        else if (Utils.readFromFile(context, "check_download").equals("3")) {
            if (!dbHandler.checkBGUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")))) {
                dbHandler.writeBGUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")));
            }
            goForDownload();
        }
        else if (Utils.readFromFile(context, "check_download").equals("4")) {
            if (!dbHandler.checkBordersUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")))) {
                dbHandler.writeBordersUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")));
            }
            goForDownload();
        }

        else if (Utils.readFromFile(context, "check_download").equals("5")) {
            if (!dbHandler.checkMontagesUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")))) {
                dbHandler.writeMontagesUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")));
            }
            goForDownload();
        }

        else if (Utils.readFromFile(context, "check_download").equals("8")) {
            if (!dbHandler.checkFaceStickerUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")))) {
                dbHandler.writeFaceStickerUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")));


            }
            goForDownload();
        }

        else if (Utils.readFromFile(context, "check_download").equals("10")) {
            if (!dbHandler.checkTattoosUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")))) {
                dbHandler.writeTattoosUnlocked(Integer.parseInt(Utils.readFromFile(this, "index")));
            }
            goForDownload();
        }


    }

    private void goForDownload() {
        // Collects the "link to frame" value of every entry in the chosen category's JSON, read
        // from the same mode folder as in onCreate under the file name stored in
        // "name_of_json_for_chosen_category".
        ArrayList<String> urlsToDownload = new ArrayList<>();

        String json_of_chosen_category = "";
        JSONArray jsonArray_of_chosen_category = null;
        String name_of_json = Utils.readFromFile(this, "name_of_json_for_chosen_category");

        if (!Utils.readFromFile(context, "check_download").equals("")) {
            switch (Integer.parseInt(Utils.readFromFile(context, "check_download"))) {
                case 12:
                    json_of_chosen_category = Utils.readFromJSONFile(context, "scripts/invitation_cards", name_of_json);
                    break;
                case 1:
                    json_of_chosen_category = Utils.readFromJSONFile(context, "scripts/frames", name_of_json);
                    break;
                case 2:
                    json_of_chosen_category = Utils.readFromJSONFile(context, "scripts/stickers", name_of_json);
                    break;
                case 3:
                    json_of_chosen_category = Utils.readFromJSONFile(context, "scripts/backgrounds", name_of_json);
                    break;
                case 4:
                    json_of_chosen_category = Utils.readFromJSONFile(context, "scripts/borders", name_of_json);
                    break;
                case 5:
                    json_of_chosen_category = Utils.readFromJSONFile(context, "scripts/montages", name_of_json);
                    break;
                case 8:
                    json_of_chosen_category = Utils.readFromJSONFile(context, "scripts/face_stickers", name_of_json);
                    break;
                case 9:
                    json_of_chosen_category = Utils.readFromJSONFile(context, "scripts/coloring_book", name_of_json);
                    break;
                case 10:
                    json_of_chosen_category = Utils.readFromJSONFile(context, "scripts/tattoos", name_of_json);
                    break;


            }
        }

        // A null read skips parsing. A JSONException stops the loop at the failing entry but keeps
        // the links gathered so far, and the download below still starts with them.
        if (json_of_chosen_category != null) {
            try {
                jsonArray_of_chosen_category = new JSONArray(json_of_chosen_category);

                for (int i = 0; i < jsonArray_of_chosen_category.length(); i++) {
                    JSONObject object = jsonArray_of_chosen_category.getJSONObject(i);
                    urlsToDownload.add(object.getString("link to frame"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Marks "coming_from" as "3" before the download starts, replacing the "2" written in
        // onCreate.
        Utils.writeToFile(this, "3", "coming_from");

        String index = Utils.readFromFile(this, "index");


        // The target folder is "<mode>/downloaded categories/category N" with N equal to index
        // plus one. Index "0" with code 1 gives "frames/downloaded categories/category 1". Codes
        // 3, 4 and 5 put no space before the number, so index "0" with code 3 gives
        // "backgrounds/downloaded categories/category1".
        if (!Utils.readFromFile(context, "check_download").equals("")) {
            switch (Integer.parseInt(Utils.readFromFile(context, "check_download"))) {
                case 12:
                    new DownloadFromUrl("invitation_cards/downloaded categories/category " + (Integer.parseInt(index) + 1), this).execute(urlsToDownload.toArray(new String[urlsToDownload.size()])); //start download
                    break;
                case 1:
                    new DownloadFromUrl("frames/downloaded categories/category " + (Integer.parseInt(index) + 1), this).execute(urlsToDownload.toArray(new String[urlsToDownload.size()])); //start download
                    break;
                case 2:
                    new DownloadFromUrl("stickers/downloaded categories/category " + (Integer.parseInt(index) + 1), this).execute(urlsToDownload.toArray(new String[urlsToDownload.size()])); //start download
                    break;
                case 3:
                    new DownloadFromUrl("backgrounds/downloaded categories/category" + (Integer.parseInt(index) + 1), this).execute(urlsToDownload.toArray(new String[urlsToDownload.size()]));
                    break;
                case 4:
                    new DownloadFromUrl("borders/downloaded categories/category" + (Integer.parseInt(index) + 1), this).execute(urlsToDownload.toArray(new String[urlsToDownload.size()]));
                    break;
                case 5:
                    new DownloadFromUrl("montages/downloaded categories/category" + (Integer.parseInt(index) + 1), this).execute(urlsToDownload.toArray(new String[urlsToDownload.size()]));
                    break;
                case 8:
                    new DownloadFromUrl("face_stickers/downloaded categories/category " + (Integer.parseInt(index) + 1), this).execute(urlsToDownload.toArray(new String[urlsToDownload.size()])); //start download
                    break;
                case 9:
                    new DownloadFromUrl("coloring_book/downloaded categories/category " + (Integer.parseInt(index) + 1), this).execute(urlsToDownload.toArray(new String[urlsToDownload.size()])); //start download
                    break;
                case 10:
                    new DownloadFromUrl("tattoos/downloaded categories/category " + (Integer.parseInt(index) + 1), this).execute(urlsToDownload.toArray(new String[urlsToDownload.size()])); //start download
                    break;


            }
        }
    }


    @Override
    public void onBackPressed() {

        // Navigation depends first on the application and then on where that flow started. Frames
        // and borders started from START return to ChooseFramesActivity, while montages, coloring
        // book and invitations return to StartActivity. super.onBackPressed is never called, so
        // applications without a case, such as stickers, stay on this screen.
        switch (application) {
            case "frames":
                switch (Global.getFramesFrom()) {
                    case CHOOSE_ACTIVITY:
                    Intent intentTry = new Intent(this, ChooseActivity.class);
                    startActivity(intentTry);
                    finish();
                    break;
                    case START:
                    Intent intentTry1 = new Intent(this, ChooseFramesActivity.class);
                    startActivity(intentTry1);
                    finish();
                    break;
                }
                break;
            case "montages":
                switch (Global.getMontagesFrom()) {
                    case CHOOSE_ACTIVITY:
                    Intent intentTry2 = new Intent(this, ChooseActivity.class);
                    startActivity(intentTry2);
                    finish();
                    break;
                    case START:
                    Intent intentTry3 = new Intent(this, StartActivity.class);
                    startActivity(intentTry3);
                    finish();
                    break;
                }
                break;
            case "borders":
                 switch (Global.getBordersFrom()) {
                     case CHOOSE_ACTIVITY:
                     Intent intentTry4 = new Intent(this, ChooseActivity.class);
                     startActivity(intentTry4);
                     finish();
                     break;
                     case START:
                     Intent intentTry5 = new Intent(this, ChooseFramesActivity.class);
                     startActivity(intentTry5);
                     finish();
                     break;
                 }
                break;
            case "coloring_book":
                 switch (Global.getColoringFrom()) {
                     case CHOOSE_ACTIVITY:
                     Intent intentTry6 = new Intent(this, ChooseActivity.class);
                     startActivity(intentTry6);
                     finish();
                     break;
                     case START:
                     Intent intentTry7 = new Intent(this, StartActivity.class);
                     startActivity(intentTry7);
                     finish();
                     break;
                 }
                break;
            case "invitation_cards":
                // With the how-to-use panel open, back only closes it; the break leaves the outer
                // switch before any navigation.
                if (openHowToUse==false) {
                    btn_how_to_use.setImageResource(R.drawable.more_how_to_use_normal);
                    how_to_use_layout.setVisibility(View.GONE);
                    openHowToUse = true;
                    if (templateView != null) {
                        templateView.setVisibility(View.VISIBLE);
                    }
                    rvMain.setVisibility(View.VISIBLE);
                    break;
                }
                switch (Global.getInvitationFrom()) {
                    case CHOOSE_ACTIVITY:
                        Intent intentTry4 = new Intent(this, ChooseActivity.class);
                        startActivity(intentTry4);
                        finish();
                        break;
                    case START:
                        Intent intentTry5 = new Intent(this, StartActivity.class);
                        startActivity(intentTry5);
                        finish();
                        break;
                }
                break;
            // Wallpaper and moving-object flows always return to WallpaperMenuActivity, whatever
            // their origin.
            case "wallpapers":
            case "moving_objects":
                Intent intentTryAll2 = new Intent(this, WallpaperMenuActivity.class);
                startActivity(intentTryAll2);
                finish();
                break;

        }
    }




        @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume and pause to IronSource, which needs these lifecycle
        // calls.
        IronSource.onResume((Activity) context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause((Activity) context);

    }
    @Override
    public void onRewardedVideoCompleted() {
        // Completion and onRewarded both set the same flag, so receiving both still leads to a
        // single unlock when the ad closes.
        isRewarded = true;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The next video is requested before the reward check, so it reloads whether or not this
        // one was watched to the end.
        loadRewardedVideoAd();
        // The flag is cleared before fromCategoryToFrame so a later close without a reward cannot
        // unlock again.
        if (isRewarded) {
            isRewarded = false;
            fromCategoryToFrame();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        isRewarded = true;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

}
