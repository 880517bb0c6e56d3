/*
 * Shows the images saved in the app's photo folder as a two-column grid, framed by a themed
 * header, an about panel and ads. onCreate reads the skin and ad settings, builds the header,
 * requests a native ad and interstitials from AdMob and IronSource, then lists the folder's files
 * into pathArray. It hands that list to GalleryAdapter together with the selection and menu views.
 * Selection state lives in MySingleton and in GalleryAdapter statics, so pause, stop and back
 * handling all reset it. Backing out of selection mode recreates the gallery; otherwise back leads
 * to StartActivity, either directly or from an interstitial's close callback.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.adapters.GalleryAdapter;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.AppConstant;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {

    RecyclerView gridView;
    GalleryAdapter adapter;
    File imageDir;
    ArrayList<String> pathArray = new ArrayList<>();
    String root;
    ImageView btn_share, btn_delete, btn_select_all, menuDiv;
    TextView tvSelectAll;
    boolean isDrawerOpen;
    public ConstraintLayout options;
    Global mGlobal;
    Context context;
    File[] mediaFiles;
    private InterstitialAd interstitialAd2;
    String previous_activity;
    private Activity activity;
    protected SharedPreferences prefs;
    /**
     * True while the about panel (galleryInclude) is visible; the header about button, the panel's
     * OK button and back press flip it together with the button icon.
     */
    private boolean isAbout = false;
    /**
     * Only ever set to true, just before an interstitial is shown; the close callbacks finish the
     * activity, so it is never reset.
     */
    private boolean isInterstitialShown = false;
    ImageButton btn_save, btn_more;
    private TextView textTitle;
    ConstraintLayout galleryInclude;
    ConstraintLayout constraintLayout;
    String name;

    @Override
    protected void onStop() {
        super.onStop();

        // Both values come from static getters on GalleryAdapter and are null-checked first. Every
        // stop drops the adapter's gallery table and hides its options bar and menu divider, so
        // the gallery rebuilt by onRestart starts outside selection mode.
        if (GalleryAdapter.getDbHandler() != null) {
            GalleryAdapter.getDbHandler().dropGalleryTable();
        }

        if (GalleryAdapter.getOptions() != null) {
            GalleryAdapter.getOptions().setVisibility(View.GONE);
            GalleryAdapter.getMenuDiv().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity recreates it so the grid reloads the folder from disk, since
        // onStop dropped the gallery table and cleared the menu state. isDrawerOpen is never set
        // in this class, so this runs unless an interstitial was shown, whose close listener
        // navigates to StartActivity instead.
        if (!isDrawerOpen && !isInterstitialShown) {
            startActivity(new Intent(this, GalleryActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        activity = this;

        prefs = getSharedPreferences("drawer", Context.MODE_PRIVATE);

        // loadAds must run before setListeners: it creates interstitialAd2, and setListeners
        // attaches a listener to that field, which would still be null if the order were reversed.
        initAds();
        loadAds();
        setListeners();

        name = prefs.getString("isOpen", "No name defined");

        SharedPreferences skinPref = getSharedPreferences("skin", Context.MODE_PRIVATE);
        // The skin name defaults to "default" and is applied by setSkin at the end of onCreate.
        // That call is skipped when the photo folder is missing, because of the early return.
        String mSkin = skinPref.getString("color", "default");

        constraintLayout = findViewById(R.id.header_option);
        TextView messages = findViewById(R.id.about_messages);

        ImageView moreNew = findViewById(R.id.more_new);
        moreNew.setVisibility(View.GONE);

        TextView moreNewTxt = findViewById(R.id.more_new_text);
        moreNewTxt.setVisibility(View.GONE);

        // The header's shared text slots are relabelled here as more apps and about, in 8sp text.
        TextView moreApps = findViewById(R.id.btn_more_text);
        moreApps.setText(R.string.more_apps_drawer);
        moreApps.setTextSize(8);

        TextView about = findViewById(R.id.save_text);
        about.setText(R.string.about_drawer);
        about.setTextSize(8);

        textTitle = findViewById(R.id.title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(tf);
        textTitle.setText(getString(R.string.gallery_activity));

        galleryInclude = findViewById(R.id.galleryInclude);
        ImageView htuGalleryOk = findViewById(R.id.htu_gallery_ok);
        // The OK button inside the about panel closes it exactly like the second tap on btn_save.
        // It reads btn_save, which is assigned below; that works because the lambda only runs on a
        // click, after onCreate has finished.
        htuGalleryOk.setOnClickListener(v -> {
            btn_save.setImageResource(R.drawable.app_about_normal);
            galleryInclude.setVisibility(View.GONE);
            isAbout = false;
        });

        btn_save = findViewById(R.id.btn_save);
        btn_save.setImageResource(R.drawable.app_about_normal);
        // Tapping the about button toggles the panel and swaps between the pressed and normal
        // icons, keeping isAbout in step with what is shown.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAbout){
                    btn_save.setImageResource(R.drawable.app_about_normal);
                    galleryInclude.setVisibility(View.GONE);
                    isAbout = false;
                }else {
                    btn_save.setImageResource(R.drawable.app_about_pressed);
                    galleryInclude.setVisibility(View.VISIBLE);
                    isAbout = true;
                }
            }
        });

        btn_more = findViewById(R.id.btn_more);
        btn_more.setImageResource(R.drawable.choose_mode_more_apps_selector);
        btn_more.setVisibility(View.VISIBLE);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is assigned further down in onCreate, but this handler only runs after
                // onCreate returns, so it already holds the activity.
                Utils.openMoreApps(context);
            }
        });

        moreNew.setVisibility(View.GONE);

        btn_share = findViewById(R.id.share_btn);
        btn_delete = findViewById(R.id.delete_btn);
        btn_select_all = findViewById(R.id.select_all_images);
        tvSelectAll = findViewById(R.id.tvSelectAll);
        menuDiv = findViewById(R.id.menuDiv);
        menuDiv.setVisibility(View.GONE);

        options = findViewById(R.id.options);
        options.setVisibility(View.GONE);

        previous_activity = getIntent().getStringExtra("activity");
        context = GalleryActivity.this;
        mGlobal = (Global) getApplicationContext();
        root = Environment.getExternalStorageDirectory().toString();

        // Above Android 10 (SDK_INT greater than Q), both root and the image folder move from the
        // shared external storage root to the app-specific external files directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            root = getExternalFilesDir("").getAbsolutePath();
        }

        // With a folder name F, older versions read <external storage>/F and newer ones read <app
        // external files dir>/F.
        imageDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstant.PHOTO_FOLDER_NAME);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            imageDir = new File(getExternalFilesDir("").getAbsolutePath(), AppConstant.PHOTO_FOLDER_NAME);
        }

        // The lost-internet notice appears once. The dialog opens and the flag is written back to
        // false, so the next launch skips it.
        if (PreferencesHelper.read(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false)) {

            ReceiverHelper.showLostInternetDialog(this);

            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);
        }

        // Load native
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        String ads_banner = ReadFromJson.asString(context, "controls", "banner");

        boolean bottom_check = false;

        // If the banner control entry is not valid JSON or lacks the key, bottom_check stays
        // false, and the native unit ID from resources is used below.
        try {
            JSONObject jsonObject = new JSONObject(ads_banner);
            bottom_check = jsonObject.getBoolean("bottom check");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String unitID = "";

        if (!bottom_check) {
            unitID = context.getResources().getString(R.string.admob_native);
        }

        // A subscription overrides the config. A subscribed user ends with an empty unit ID even
        // when bottom check is false; the unit ID is also empty when bottom check is true.
        if (PreferencesHelper.read(this, "subscribe_prefs", "boolean", "is_subscribed", false)) {

            unitID = "";
        }

        AdLoader.Builder nativeBuilder = new AdLoader.Builder(context, unitID);

        // A loaded native ad goes into the my_template view, which is then made visible.
        nativeBuilder.forUnifiedNativeAd(unifiedNativeAd -> {

            // Show the ad.
            TemplateView template = findViewById(R.id.my_template);
            template.setNativeAd(unifiedNativeAd);
            template.setVisibility(View.VISIBLE);
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hide the bottom native template.
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setVisibility(View.GONE);

                super.onAdFailedToLoad(errorCode);
            }
        });

        AdLoader adLoader = nativeBuilder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        // When the folder is missing or cannot be listed, a toast appears and onCreate returns
        // before gridView, adapter and the skin are set up. Those fields then stay null for this
        // instance.
        if (!imageDir.exists() || imageDir.list() == null) {

            Toast.makeText(context, R.string.no_pictures, Toast.LENGTH_SHORT).show();
            return;

        } else if (imageDir.exists() && imageDir.list() != null) {
            mediaFiles = imageDir.listFiles();
            for (File file : mediaFiles) {

                if (file.isFile()) {

                    String imagePath = "file://" + file.getPath();
                    pathArray.add(imagePath);
                }
            }
            // Reverse natural string order. For paths ending in a.jpg, c.jpg and b.jpg, the grid
            // shows c, b, a. Every entry shares the same folder prefix, so only the file names
            // decide the order.
            Collections.sort(pathArray, Collections.reverseOrder());

            gridView = findViewById(R.id.gallery);
            // The adapter gets the options bar, share, delete, select-all and menu views so it can
            // drive selection itself. The grid uses two columns.
            adapter = new GalleryAdapter(context, pathArray, options, btn_share, btn_delete, tvSelectAll, btn_select_all, gridView, mGlobal, menuDiv);
            gridView.setAdapter(adapter);
            gridView.setLayoutManager(new GridLayoutManager(this, 2));
            registerForContextMenu(gridView);
        }

        setSkin(mSkin);
    }

    /**
     * Maps a skin name to a header background and a title colour readable on it: yellow, cyan and
     * default get black text, and the remaining named skins get white. Any unlisted name falls
     * back to the default header, the same as "default".
     */
    public void setSkin(String skin) {

        switch (skin) {

            case "yellow":
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "purple":
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "default":
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            default:
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Runs for a back press when the about panel is closed. In long-press selection mode, it
     * clears the adapter flag and the shared selection, then recreates the gallery to leave that
     * mode. Otherwise subscribers go straight to StartActivity. Other users see the first ready
     * interstitial, checking AdMob before IronSource, and reach StartActivity from its close
     * callback, or go there directly when neither is ready.
     */
    public void backFunction() {

        if (GalleryAdapter.isIsLongPressed()) {

            GalleryAdapter.setIsLongPressed(false);
            MySingleton.isAllSelected = false;
            MySingleton.indexOfSelectedImages.clear();

            startActivity(new Intent(this, GalleryActivity.class));
            finish();

        } else {
            if (PreferencesHelper.read(GalleryActivity.this, "subscribe_prefs", "boolean", "is_subscribed", false)) {

                startActivity(new Intent(this, StartActivity.class));
                finish();

            } else if (interstitialAd2.isLoaded()) {

                // Setting the flag before show keeps onRestart from recreating the gallery if the
                // activity is stopped and restarted around the ad.
                isInterstitialShown = true;
                interstitialAd2.show();

            } else if (IronSource.isInterstitialReady()) {

                isInterstitialShown = true;
                IronSource.showInterstitial();

            } else {
                startActivity(new Intent(this, StartActivity.class));
                finish();
            }
        }
    }

    /**
     * Initialises both ad SDKs: AdMob with an empty completion callback, and IronSource with the
     * app key from resources. It runs first in onCreate, ahead of loadAds.
     */
    public void initAds() {

        // =========== ADMOB =======================
        MobileAds.initialize(this, initializationStatus -> {
        });

        // ========== IRONSOURCE ===================
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    /**
     * Creates the AdMob interstitial and requests both interstitials. backFunction later picks one
     * by checking isLoaded and isInterstitialReady. Each activity instance makes its own requests,
     * because onRestart recreates the activity and onCreate runs again.
     */
    private void loadAds() {

        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getResources().getString(R.string.admob_interstitial_2));
        interstitialAd2.loadAd(new AdRequest.Builder().build());

        IronSource.loadInterstitial();
    }

    /**
     * Both close callbacks start StartActivity and finish the gallery, which is how a back press
     * that showed an ad completes. The other AdMob callbacks only call the superclass, and the
     * other IronSource callbacks are empty.
     */
    private void setListeners() {

        interstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(GalleryActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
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
                Intent intent = new Intent(GalleryActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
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
     * Returns the AdMob interstitial created by loadAds during onCreate, so it is null only before
     * onCreate has run.
     */
    public InterstitialAd getInterstitialAd2() {
        return interstitialAd2;
    }

    @Override
    public void onBackPressed() {

        // The shared selection is cleared on every back press, before either branch, so closing
        // the about panel also drops any selected images.
        MySingleton.isAllSelected = false;
        MySingleton.indexOfSelectedImages.clear();

        if (isAbout){

            btn_save.setImageResource(R.drawable.app_about_normal);
            galleryInclude.setVisibility(View.GONE);
            isAbout = false;
        }else {

            backFunction();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource is told about pause and resume alongside the activity lifecycle.
        IronSource.onPause(this);

        // Every pause clears the shared selection and resets the select-all icon and label to
        // their unselected look. These views are found before onCreate's early return, so they
        // exist even when the folder is missing.
        MySingleton.isAllSelected = false;
        MySingleton.indexOfSelectedImages.clear();
        btn_select_all.setBackgroundResource(R.drawable.my_work_select_all_normal);
        tvSelectAll.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
}
