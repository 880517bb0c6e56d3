/*
 * Lets the user place the cut-out held in EraseActivity.highResolutionOutput over a background and
 * adjust both before moving on. The cut-out sits in collageView, which handlePicture can rotate,
 * flip, nudge and scale step by step. The background is frameImage, which can be tinted by a
 * swatch or by the AmbilWarna dialog, or replaced by a gallery pick. Four seekbars rebuild the
 * cut-out from the shared source bitmap on every move. Shared flags such as isColorOpen and
 * bg_packs_bool record which panel is open, and onBackPressed closes the panels in layers. Next
 * may show an interstitial first; then leavePage captures captureLayout to a temp file and opens
 * ChooseActivity.
 */
package com.zenrefen.photoeditor.eraser.eraser.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.adapters.Category;
import com.zenrefen.photoeditor.adapters.CategoryAdapter;
import com.zenrefen.photoeditor.adapters.Section;
import com.zenrefen.photoeditor.database.DbHelper;
import com.zenrefen.photoeditor.eraser.adapter.BGChangerBGAdapter;
import com.zenrefen.photoeditor.eraser.adapter.BGChangerBackground;
import com.zenrefen.photoeditor.eraser.utils.Constant;
import com.zenrefen.photoeditor.eraser.view.background.CollageView;
import com.zenrefen.photoeditor.eraser.view.background.MultiTouchListener;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The class handles click, seekbar and legacy rewarded-video callbacks itself. The rewarded-video
 * callbacks are empty, and onClick only serves the views registered with this listener.
 */
public class BackgroundActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RewardedVideoAdListener {
    private static final String TAG = "TEST";
    LinearLayout bgButtons;
    ConstraintLayout linearBlend;
    ConstraintLayout navBar;
    RotateLayout rotateView;
    LinearLayout bg_main_categories, colorPicker;
    RelativeLayout captureLayout;
    ImageButton bg_changer_colorWheel;
    LinearLayout bg_main_sections, mainCategory;
    ImageButton bg_packs_btn, bg_changer_color, btn_bg_changer_remove, btn_addPhoto, colorWheel_bg;
    TextView text_remove, headerTitle;
    ImageView menuDiv, frameImage, sideNew, pippeteBtn, imageSave;
    ImageView buttonBG, buttonBlend, ft_remove;
    ArrayList<Category> categories;
    CategoryAdapter categoryAdapter;
    BGChangerBGAdapter backgroundAdapter;
    LinearLayout colorBtns;
    Context context;
    ImageButton btn_exit, btn_next;
    private InterstitialAd interstitialAd_collage;
    private InterstitialAd interstitialAds;

    Integer[] bgImage = {
            R.drawable.bg1
    };

    /**
     * coloringcolor is the current background tint, set by the swatches and by the dialog;
     * bindview starts it at aldutor_black.
     */
    int height, width, coloringcolor;
    ImageView imageBack;
    Global global;
    RewardedAd rewardedAd;
    ArrayList<Section> sections;
    private DbHelper dbHelper;
    private int colorDefault;
    ConstraintLayout orientation, headerLayout;
    ImageButton bg_changer_rotate;
    ImageButton left_rotation, right_rotation, flip_horizontal, flip_vertical;
    RecyclerView downloadedBGpack;
    /**
     * Starts as 22 zeros, but bindview replaces it with the R.array.valueColors resource, and that
     * array's length sets how many swatches colorBtnsHandle builds.
     */
    private int[] valueColors = new int[22];
    /**
     * These static lists are recreated in bindview, so each new instance of the activity empties
     * what geturlsToCategoriesCollage returns.
     */
    private static ArrayList<BGChangerBackground> backgrounds;
    LinearLayout bg_packs, bg_changer_temp_linear, colorsSelector;
    private static ArrayList<String> urlsToBGs;
    private final int ACTION_REQUEST_GALLERY = 99;
    private final int CALL_CHOOSER_FROM_BG_CLICK = 5;
    private Uri editedPhoto;
    /**
     * isColorOpen is inverted: true means the color panel is closed, and the color button sets it
     * to false when it opens the panel. bg_packs_bool is true while a background-pack panel is
     * showing, and onBackPressed checks it first.
     */
    boolean bg_packs_bool = false, isColorOpen = true;
    private int defaultColor = 0;
    boolean showAlpha = true;
    private RewardedVideoAd rewardedVideoAd;
    String application, app = "";
    private View viewGlobal;
    private int gPosition, positionGlobal;
    private SharedPreferences.Editor colorChoiceEditor;
    private String gSkinColor, skinColorApp;
    /**
     * Starting seekbar positions, which the reset buttons in onClick also restore. Brightness 127
     * and saturation 256 leave the image unchanged; contrast 63 gives a scale of 127/128, just
     * under 1.
     */
    int opacityProgress = 255,
            brightnessProgress = 127,
            contrastProgress = 63,
            saturationProgress = 256;


    SeekBar opacitySeekbar, brightnessSeekbar, contrastSeekbar, saturationSeekbar;
    ImageView imageResetOpacity, imageResetBrightness, imageResetContrast, imageResetSaturation;

    /**
     * Maps the stored skin name to a header drawable and a title color. Any unknown name takes the
     * default branch and then runs on into the "default" case, so both end with the plain header
     * and a black title.
     */
    public void setSkin(String skin){
        switch (skin){
            case "blue":
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
            case "default":
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    boolean isRewarded = false;
    CollageView collageView;
    boolean isRewardedIron = false;

    boolean isSections = true;
    /**
     * nextPressed lets the IronSource close callback tell an ad shown from the Next button, which
     * must go on to leavePage, apart from any other interstitial close.
     */
    boolean nextPressed = false, rotatePressed = false;

    /**
     * Order matters here. bindview must find the views before listeners are attached, and loadAds
     * must create interstitialAds before Next can be pressed, because the Next handler calls
     * isLoaded on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar so the editing area gets the full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_background);
        bindview();
        context = this;

        initAds();
        loadAds();

        TextView tx_text = findViewById(R.id.more_new_text);
        tx_text.setVisibility(View.GONE);
        tx_text = findViewById(R.id.btn_more_text);
        tx_text.setText(R.string.back);

        dbHelper = new DbHelper(this);

        global = (Global) getApplicationContext();

        // Falls back to "default" when no skin has been saved, which setSkin maps to the plain
        // header.
        SharedPreferences getPrefs = getSharedPreferences("skin", Context.MODE_PRIVATE);
        String getSkinColor = getPrefs.getString("color", "default" );

        // This is the same view as btn_exit, so the goBack listener set a few lines below replaces
        // this one.
        imageBack = findViewById(R.id.btn_more);
        imageBack.setOnClickListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        mViews = new ArrayList<>();

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        btn_exit.setOnClickListener(v -> goBack());

        // Subscribers save and leave at once. Others first see the AdMob interstitial if it is
        // loaded, and its close handler runs leavePage. Otherwise a ready IronSource interstitial
        // is shown, and its close runs leavePage because nextPressed is now true. If neither ad is
        // ready, leavePage runs directly.
        btn_next.setOnClickListener(v -> {
            nextPressed = true;
            MySingleton.isFirstImage = true;
            if (CheckIfSubscribed.check(BackgroundActivity.this)){
                new leavePage().execute();
            } else {
                if (interstitialAds.isLoaded()){
                    interstitialAds.show();
                } else if (IronSource.isInterstitialReady()){
                    IronSource.showInterstitial();
                } else {
                    new leavePage().execute();
                }
            }
        });

        bg_changer_rotate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Opening the rotation panel also closes the color panel if it is open, so the two
                // never show together.
                if (orientation.getVisibility() == View.GONE) {

                    orientation.setVisibility(View.VISIBLE);
                    bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_pressed);
                    menuDiv.setVisibility(View.GONE);
                    if (!isColorOpen) {
                        isColorOpen = true;
                        bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
                        colorPicker.setVisibility(View.GONE);
                        colorsSelector.setVisibility(View.GONE);
                    }

                } else {

                    orientation.setVisibility(View.GONE);
                    bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                    menuDiv.setVisibility(View.VISIBLE);
                }
            }
        });

        left_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Each tap turns the RotateLayout by a quarter turn: left adds 90 and right
                    // subtracts 90, so from 0 they give 90 and -90. The angle is never wrapped, so
                    // repeated taps keep moving it further from 0.
                    int angle = rotateView.getAngle();
                    angle += 90;
                    rotateView.setAngle(angle);
            }
        });

        right_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int angle = rotateView.getAngle();
                angle -= 90;
                rotateView.setAngle(angle);
            }
        });

        // Needs valueColors and colorBtns, which bindview has already filled.
        colorBtnsHandle();
        colorChoiceEditor = getSharedPreferences("skin", Context.MODE_PRIVATE).edit();
        skinColorApp = getSkinColor;
        setSkin(skinColorApp);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the receiver is only active between onStart
        // and onStop.
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * When Wi-Fi turns on, loadAds builds new interstitial objects and requests fresh ads, and
     * initAds runs again. Other Wi-Fi states are ignored.
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                case WifiManager.WIFI_STATE_ENABLED:
                    loadAds();
                    initAds();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the UI in layers. The background-pack panels go first. Next comes any open tool panel
     * (backgrounds, adjust or rotation), together with the color panel. Only when nothing is open
     * does it return to EraseActivity.
     */
    @Override
    public void onBackPressed() {
        if (bg_packs_bool) {
            // From the categories panel it steps back to the sections list; from the sections list
            // the pack view closes and bg_packs_bool is cleared.
            if (bg_changer_temp_linear.equals(bg_main_categories)) {
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_changer_temp_linear = bg_main_sections;
                bg_changer_temp_linear.setVisibility(View.VISIBLE);
            } else {
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_packs_bool = false;

            }
        }else if(bgButtons.getVisibility() == View.VISIBLE ||linearBlend.getVisibility() == View.VISIBLE || orientation.getVisibility() == View.VISIBLE) {
            bgButtons.setVisibility(View.GONE);
            linearBlend.setVisibility(View.GONE);
            orientation.setVisibility(View.GONE);
            bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
            menuDiv.setVisibility(View.GONE);
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            isColorOpen = true;
            bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            buttonBlend.setSelected(false);
            buttonBG.setSelected(false);
            bg_changer_temp_linear.setVisibility(View.GONE);
        } else {
            goBack();
        }
    }

    /**
     * Starts a fresh EraseActivity instead of popping back, then finishes this screen.
     */
    void goBack(){
        startActivity(new Intent(this, EraseActivity.class));
        finish();
    }


    private void bindview() {
        // Below API 23 colorDefault stays 0, so the color dialog opens on that value until a
        // swatch sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorDefault = getColor(R.color.default_colorpicker);
        }

        navBar = findViewById(R.id.navBar);

        ft_remove = findViewById(R.id.ft_remove);
        ft_remove.setVisibility(View.INVISIBLE);
        text_remove = findViewById(R.id.remove_text);
        text_remove.setVisibility(View.INVISIBLE);
        headerTitle = findViewById(R.id.title);
        headerTitle.setText(R.string.bg_changer_bg_title);
        // The italic title font is loaded from the app assets each time the screen is built.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(typeface);
        pippeteBtn = findViewById(R.id.eyedropper_menu_two);
        pippeteBtn.setVisibility(View.GONE);
        sideNew = findViewById(R.id.more_new);
        sideNew.setVisibility(View.GONE);
        btn_exit = findViewById(R.id.btn_more);
        btn_next = findViewById(R.id.btn_save);
        orientation = findViewById(R.id.orientation);
        bg_changer_rotate = findViewById(R.id.bg_changer_rotate);
        left_rotation = findViewById(R.id.left_rotation);
        right_rotation = findViewById(R.id.right_rotation);
        flip_horizontal = findViewById(R.id.flip_horizontal);
        flip_horizontal.setVisibility(View.GONE);
        TextView horizontal_text = findViewById(R.id.horizontal_text);
        horizontal_text.setVisibility(View.GONE);
        flip_vertical = findViewById(R.id.flip_vertical);
        flip_vertical.setVisibility(View.GONE);
        TextView vertical_text = findViewById(R.id.vertical_text);
        vertical_text.setVisibility(View.GONE);
        valueColors = getResources().getIntArray(R.array.valueColors);
        urlsToBGs = new ArrayList<>();
        backgrounds = new ArrayList<>();
        downloadedBGpack = findViewById(R.id.bgPacksList);
        bg_packs = findViewById(R.id.bg_packs);
        colorBtns = findViewById(R.id.all_menu_two_colors_text);
        headerLayout = findViewById(R.id.header_option);
        bg_packs_btn = findViewById(R.id.bg_changer_bg_pack);
        // Both fields hold the same view: clicking it opens the color dialog, and a chosen color
        // appears as its background.
        bg_changer_colorWheel = findViewById(R.id.color_picker_menu_two);
        colorWheel_bg = findViewById(R.id.color_picker_menu_two);

        mainCategory = findViewById(R.id.bg_main_categories);
        colorsSelector = findViewById(R.id.colorSelector);
        bg_changer_color = findViewById(R.id.bg_changer_color);
        colorPicker = findViewById(R.id.btns_menu_two);
        btn_addPhoto = findViewById(R.id.bg_changer_add_photo);
        btn_bg_changer_remove = findViewById(R.id.bg_changer_remove_bg);
        categories = new ArrayList<>();
        coloringcolor = getResources().getColor(R.color.aldutor_black);
        btn_exit.setImageResource(R.drawable.back_selector);
        btn_next.setImageResource(R.drawable.next_selector);
        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        opacitySeekbar.setOnSeekBarChangeListener ( this );
        brightnessSeekbar = findViewById(R.id.brightnessSeekbar);
        brightnessSeekbar.setOnSeekBarChangeListener ( this );
        contrastSeekbar = findViewById(R.id.contrastSeekbar);
        contrastSeekbar.setOnSeekBarChangeListener ( this );
        saturationSeekbar = findViewById(R.id.saturationSeekbar);
        saturationSeekbar.setOnSeekBarChangeListener ( this );

        // The listener is already attached, so these calls may run onProgressChanged before
        // collageView is found below. The opacity case checks for null, and the other cases run
        // inside try blocks.
        opacitySeekbar.setProgress(opacityProgress);
        brightnessSeekbar.setProgress(brightnessProgress);
        contrastSeekbar.setProgress(contrastProgress);
        saturationSeekbar.setProgress(saturationProgress);

        imageResetOpacity =  findViewById(R.id.imageResetOpacity);
        imageResetBrightness =  findViewById(R.id.imageResetBrightness);
        imageResetContrast =  findViewById(R.id.imageResetContrast);
        imageResetSaturation =  findViewById(R.id.imageResetSaturation);

        imageResetOpacity.setOnClickListener(this);
        imageResetBrightness.setOnClickListener(this);
        imageResetContrast.setOnClickListener(this);
        imageResetSaturation.setOnClickListener(this);
        // bg_changer_temp_linear tracks which pack panel is current. It starts at the sections
        // list, and onBackPressed swaps it between the two panels.
        bg_changer_temp_linear = bg_main_sections = findViewById(R.id.bg_main_sections);
        bg_main_categories = findViewById(R.id.bg_main_categories);
        menuDiv = findViewById(R.id.menuDiv);
        captureLayout = findViewById(R.id.captureLayout);
        collageView = findViewById(R.id.collageView);
        // Tapping the cut-out toggles navBar. Showing navBar closes every tool panel and disables
        // the background and adjust buttons; hiding it enables them again.
        collageView.setOnClickListener(v ->{
            // handle close options
            if(navBar.getVisibility()==View.VISIBLE){
                navBar.setVisibility(View.GONE);
                buttonBG.setEnabled(true);
                buttonBlend.setEnabled(true);
            } else if(navBar.getVisibility()==View.GONE){
                navBar.setVisibility(View.VISIBLE);
                linearBlend.setVisibility(View.GONE);
                bgButtons.setVisibility(View.GONE);
                orientation.setVisibility(View.GONE);
                bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                menuDiv.setVisibility(View.GONE);
                buttonBG.setBackgroundResource(R.drawable.photo_background_normal);
                buttonBG.setEnabled(false);
                buttonBlend.setBackgroundResource(R.drawable.photo_adjust_normal);
                buttonBlend.setEnabled(false);
            }
        });
        imageSave = findViewById(R.id.btn_save);
        frameImage = findViewById(R.id.frameImage);
        // bgImage holds one drawable, the plain background, which clearFrameImage also reloads.
        frameImage.setImageResource(bgImage[0]);
        rotateView = findViewById(R.id.rotateView);

        // Tapping the background only hides navBar and enables the tool buttons again; it does not
        // open any panel.
        frameImage.setOnClickListener(v -> {
            navBar.setVisibility(View.GONE);
            buttonBG.setEnabled(true);
            buttonBlend.setEnabled(true);
        });

        bgButtons = findViewById(R.id.bgButtons);
        linearBlend = findViewById(R.id.linearBlend);
        buttonBlend = findViewById(R.id.buttonBlend);
        buttonBG = findViewById(R.id.buttonBG);

        captureLayout.setOnClickListener(this);
        buttonBlend.setOnClickListener(this);
        buttonBG.setOnClickListener(this);

        // Shows the cut-out left by EraseActivity. If that static bitmap is null, the collage
        // stays empty and the seekbar filters have no source to work from.
        if (getIntent()!=null) {
            if (EraseActivity.highResolutionOutput!=null){
                addImage(EraseActivity.highResolutionOutput);
                buttonBlend.setSelected(false);
                linearBlend.setVisibility(View.GONE);
            }
        }

        // Resets the background to the plain drawable, then toggles the color panel. Opening the
        // panel also closes the rotation and pack panels and clears bg_packs_bool.
        bg_changer_color.setOnClickListener(v -> {
            clearFrameImage();
            if (isColorOpen) {
                isColorOpen = false;
                bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_pressed);
                colorPicker.setVisibility(View.VISIBLE);
                colorsSelector.setVisibility(View.VISIBLE);
                orientation.setVisibility(View.GONE);
                bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                bg_packs_bool = false;
                bg_packs_btn.setBackgroundResource(R.drawable.photo_bg_pack_normal);
                bg_packs.setVisibility(View.GONE);
                bg_changer_temp_linear.setVisibility(View.GONE);
            } else {
                bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
                isColorOpen = true;
                colorPicker.setVisibility(View.GONE);
                colorsSelector.setVisibility(View.GONE);
            }

        });

        // Reloads the plain background through clearFrameImage and closes the color panel.
        btn_bg_changer_remove.setOnClickListener(v -> {
            clearFrameImage();
            collageView.setOnTouchListener(new MultiTouchListener());
            isColorOpen = true;
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
        });

        // Closes the color panel, then opens the gallery picker. The chosen image comes back in
        // onActivityResult under request code 6.
        btn_addPhoto.setOnClickListener(v -> {
            collageView.setOnTouchListener(new MultiTouchListener());
            bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
            isColorOpen = true;
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);

            OpenGalleryBackgroundImage();
            bg_packs_bool = false;
            bg_changer_temp_linear.setVisibility(View.GONE);
        });
        SharedPreferences getPrefs1 = getSharedPreferences("skin", Context.MODE_PRIVATE);
        String getSkinColor1 = getPrefs1.getString("color", "default" );

        // Closes the color panel and shows the pack button as pressed.
        bg_packs_btn.setOnClickListener(v -> {
            collageView.setOnTouchListener(new MultiTouchListener());
            bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
            isColorOpen = true;
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            bg_packs_btn.setBackgroundResource(R.drawable.photo_bg_pack_pressed);
        });
    }

    /**
     * Applies one step per button id: a quarter turn, a 180-degree flip about the Y or X axis
     * (mirroring left-right or top-bottom), a 0.1 scale step, or a 7-pixel nudge. Ids not listed
     * here do nothing.
     */
    public void handlePicture(View view) {
        int id = view.getId();
        if (id == R.id.ft_left) {
            CollageView collageView = this.collageView;
            collageView.setRotation(collageView.getRotation() - 90.0f);
        } else if (id == R.id.ft_right) {
            CollageView collageView2 = this.collageView;
            collageView2.setRotation(collageView2.getRotation() + 90.0f);
        } else if (id == R.id.ft_vertical) {
            CollageView collageView3 = this.collageView;
            collageView3.setRotationY(collageView3.getRotationY() + 180.0f);
        } else if (id == R.id.ft_horizontal) {
            CollageView collageView4 = this.collageView;
            collageView4.setRotationX(collageView4.getRotationX() + 180.0f);
        } else if (id == R.id.ft_zoom_in) {
            this.collageView.setScaleX( this.collageView.getScaleX() + 0.1f);
            this.collageView.setScaleY( this.collageView.getScaleY() + 0.1f);
        } else if (id == R.id.ft_zoom_out) {
            // Shrinking is allowed while either axis is at least 0.2. With both axes at 0.25, one
            // tap gives 0.15 and the next tap is refused, so the scale never reaches zero.
            if ( this.collageView.getScaleX() >= 0.2 || this.collageView.getScaleY() >= 0.2) {
                this.collageView.setScaleX( this.collageView.getScaleX() - 0.1f);
                this.collageView.setScaleY( this.collageView.getScaleY() - 0.1f);
            }
        } else if (id == R.id.bg_changer_ft_img_position_left) {
            this.collageView.setTranslationX( this.collageView.getTranslationX() - 7);
        } else if (id == R.id.bg_changer_ft_img_position_right) {
            this.collageView.setTranslationX( this.collageView.getTranslationX() + 7);
        } else if (id == R.id.bg_changer_ft_img_position_up) {
            this.collageView.setTranslationY( this.collageView.getTranslationY() - 7);
        } else if (id == R.id.bg_changer_ft_img_position_down) {
            this.collageView.setTranslationY( this.collageView.getTranslationY() + 7);
        }
    }

    private void clearFrameImage(){

        // Picasso shows app_loading until bg1 has loaded into frameImage. A color filter already
        // set on frameImage still applies to the new image.
        Picasso.get().load(R.drawable.bg1).placeholder(R.drawable.app_loading).into(frameImage);
    }

    /**
     * Subscribers see no ad. Otherwise the AdMob section interstitial is tried first, then
     * IronSource. Closing the AdMob ad only reloads it.
     */
    private void showAds() {
        if (!CheckIfSubscribed.check(this)) {
            if (interstitialAd_collage.isLoaded()) {
                interstitialAd_collage.show();
            } else if (IronSource.isInterstitialReady()){
                IronSource.showInterstitial();
            }
        }
    }

    /**
     * The completion callback is empty, so nothing waits for initialization before ads are
     * requested.
     */
    private void initAds(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the activity's pause and resume on to IronSource.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Each call replaces both AdMob interstitial objects with new ones and requests ads for them,
     * and also requests a rewarded ad and an IronSource interstitial. Each close listener reloads
     * its ad. The interstitialAds listener also leaves the page, since that ad is only shown from
     * Next.
     */
    private void loadAds() {
        loadRewardedAd();
        IronSource.loadInterstitial();
        interstitialAd_collage = new InterstitialAd(getApplicationContext());
        interstitialAd_collage.setAdUnitId(getResources().getString(R.string.admob_interstitial_section_backgrounds));
        interstitialAd_collage.loadAd(new AdRequest.Builder().build());
        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.admob_interstitial_15));
        interstitialAds.loadAd(new AdRequest.Builder().build());

        interstitialAd_collage.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd_collage.loadAd(new AdRequest.Builder().build());
            }
        });

        interstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAds.loadAd(new AdRequest.Builder().build());
                new leavePage().execute();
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
                // Reloads the ad for the next show; leavePage runs only if the ad was opened from
                // Next.
                IronSource.loadInterstitial();
                if (nextPressed){
                    new leavePage().execute();
                }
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
     * Set to a new empty list in onCreate.
     */
    private ArrayList<View> mViews;

    /**
     * Loads an AdMob rewarded ad into rewardedAd. Both callbacks only call up to the base class,
     * and this class never shows the ad.
     */
    private void loadRewardedAd() {
        rewardedAd = new RewardedAd(this, getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                super.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
                super.onRewardedAdFailedToLoad(adError);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }


    /**
     * buttonBG and buttonBlend each toggle their own panel and close the other one. The reset
     * buttons put a seekbar back to its starting value; when that changes the value,
     * onProgressChanged runs and redraws the cut-out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBG:
                // Closing the backgrounds panel also closes the pack, rotation and color panels
                // and resets their button images.
                if (bgButtons.getVisibility() == View.VISIBLE) {

                    bg_packs_bool = false;
                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
                    bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                    orientation.setVisibility(View.GONE);
                    isColorOpen = true;
                    colorPicker.setVisibility(View.GONE);
                    colorsSelector.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    colorsSelector.setVisibility(View.GONE);
                    bgButtons.setVisibility(View.GONE);
                    menuDiv.setVisibility(View.GONE);
                    buttonBG.setSelected(false);
                } else {
                    bgButtons.setVisibility(View.VISIBLE);
                    menuDiv.setVisibility(View.VISIBLE);
                    menuDiv.bringToFront();
                    linearBlend.setVisibility(View.GONE);
                    orientation.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                    buttonBG.setSelected(true);
                }
                break;

            case R.id.buttonBlend:
                if (linearBlend.getVisibility() == View.VISIBLE) {
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                } else {
                    bgButtons.setVisibility(View.GONE);
                    orientation.setVisibility(View.GONE);
                    bg_changer_rotate.setBackgroundResource(R.drawable.rotate_selector);
                    menuDiv.setVisibility(View.GONE);
                    linearBlend.setVisibility(View.VISIBLE);
                    buttonBlend.setSelected(true);
                    buttonBG.setSelected(false);
                }
                break;

            case R.id.imageResetOpacity:
                opacitySeekbar.setProgress(255);
                break;
            case R.id.imageResetBrightness:
                brightnessSeekbar.setProgress(127);
                break;
            case R.id.imageResetContrast:
                contrastSeekbar.setProgress(63);
                break;
            case R.id.imageResetSaturation:
                saturationSeekbar.setProgress(256);
                break;

        }
    }

    interface Listener
    {
        void onFinish();
    }

    /**
     * Shows a message with the no_access text that cannot be cancelled; only the OK button
     * dismisses it.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.no_access));
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static ArrayList<String> geturlsToCategoriesCollage () {
        return urlsToBGs;
    }

    /**
     * Renders captureLayout at its current size to a bitmap and saves it as a temp file. It then
     * records that path in the Global application object as the selected picture, marked as not
     * edited.
     */
    private void savePicture(){
        Bitmap yourBitmap = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
        String root = Utils.saveTempBitmap(yourBitmap, BackgroundActivity.this);
        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + root);
    }

    /**
     * Draws a white disc that fills the square, then a disc of the given color inset 5 pixels on
     * each side, which leaves a 5-pixel white ring. With diameter 60, the colored disc spans 5 to
     * 55.
     */
    private Bitmap drawCircle(int color, int diameter) {
        Bitmap bg = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        final Bitmap output = bg;
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white));
        RectF bounds=new RectF(0,0, diameter, diameter);
        canvas.drawOval(bounds, paint);
        paint.setColor(color);
        RectF bounds2=new RectF(5,5, diameter-5, diameter-5);
        canvas.drawOval(bounds2, paint);
        return bg;
    }

    /**
     * Adds one round ImageButton to colorBtns for each valueColors entry. A tap sets both
     * colorDefault and coloringcolor, so the color dialog later opens on the last swatch chosen.
     */
    private void colorBtnsHandle() {
        for (int i = 0, l = valueColors.length; i < l; i++) {
            final int finalI = i;
            final ImageButton imageButton = new ImageButton(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors),
                    (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors));
            imageButton.setLayoutParams(params);
            imageButton.setBackgroundColor(Color.TRANSPARENT);
            imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageButton.setAdjustViewBounds(true);
            imageButton.setImageBitmap(drawCircle(valueColors[i], (int) getResources().getDimension(R.dimen.btn_size_colors)));
            colorBtns.addView(imageButton);
            // finalI captures the loop index so each button keeps its own color.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorDefault = valueColors[finalI];
                    coloringcolor = valueColors[finalI];
                    colorWheel_bg.setBackgroundColor(coloringcolor);
                    frameImage.setColorFilter(coloringcolor);
                    // Gives collageView a new touch listener, as the other panel buttons do.
                    collageView.setOnTouchListener(new MultiTouchListener());
                    pippeteBtn.setImageResource(R.drawable.app_color_picker_eyedropper_pressed);
                }
            });
        }

        // Opens the AmbilWarna dialog on colorDefault with alpha editing allowed;
        // AmbilWarnaListener applies the result.
        bg_changer_colorWheel.setOnClickListener(view -> {
            final AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, colorDefault, showAlpha, new AmbilWarnaListener(BackgroundActivity.this));
            dialog.show();
        });
    }

    public String getFilePath() {
        return Constant.getFilePath(this);
    }

    /**
     * Request code 6 must match the check in onActivityResult.
     */
    private void OpenGalleryBackgroundImage() {

        Intent i = new Intent( Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 6);
    }


    public void addImage(Bitmap draw) {
        collageView.setImageBitmap(draw);
        collageView.setOnTouchListener(new MultiTouchListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the tint and the background so the picked photo shows in its own colors. A
        // cancelled pick or any other request code leaves frameImage unchanged.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                frameImage.setColorFilter(0);
                frameImage.setBackgroundResource(0);
                frameImage.setImageURI(data.getData());
            }

        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Saves the composed screen and moves on. onPreExecute shows a progress dialog that cannot be
     * cancelled, and doInBackground saves the image. onPostExecute then dismisses the dialog,
     * opens ChooseActivity and finishes both this activity and the stored EraseActivity.
     */
    private class leavePage extends AsyncTask<Bitmap,Void,Void>{
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(BackgroundActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            // Does the same capture as savePicture. It also appends the bitmap to
            // MySingleton.bitmapPhoto and clears the sub-menu flag for the next screen.
            Bitmap yourBitmap = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
            String root = Utils.saveTempBitmap(yourBitmap, BackgroundActivity.this);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + root);
            MySingleton.bitmapPhoto.add(yourBitmap);
            MySingleton.isSubMenuChoosen = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            Intent intent = new Intent(BackgroundActivity.this, ChooseActivity.class);
            startActivity(intent);
            // Finishing the stored EraseActivity instance keeps back navigation from
            // ChooseActivity from returning to the eraser.
            EraseActivity.eraseActivity.finish();
            finish();
        }
    }

    /**
     * Opacity only changes the collage alpha, from 0 (transparent) to 255 (opaque). Brightness and
     * contrast store their value and then call this method again as the saturation seekbar, so one
     * render always applies all three current values.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.opacitySeekbar:
                if (this.collageView != null) {
                    collageView.setImageAlpha(progress);
                }
                break;

            case R.id.brightnessSeekbar:
                {
                    brightnessProgress = progress;
                    try {
                        // Filters always start from EraseActivity.highResolutionOutput, not from
                        // the image shown, so brightness and contrast never stack on earlier
                        // results. The saturation step applies all three current values; a null
                        // source is caught there, leaving the image unchanged.
                        onProgressChanged(saturationSeekbar, saturationProgress, fromUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.contrastSeekbar:
                {
                    // Stored so the saturation render called next picks it up.
                    contrastProgress = progress;
                    try {
                        onProgressChanged(saturationSeekbar, saturationProgress, fromUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.saturationSeekbar:
                {
                    saturationProgress = progress;
                    // Stays null if there is no source bitmap, in which case the render below is
                    // skipped.
                    Bitmap sourceBitmap = null;
                    try {
                        // Draws the brightness and contrast result into a fresh blank bitmap so the
                        // shared source stays untouched. If allocation fails, the fallback draws
                        // onto the source itself, which compounds the filters on later moves.
                        sourceBitmap = Bitmap.createBitmap(EraseActivity.highResolutionOutput.getWidth(), EraseActivity.highResolutionOutput.getHeight(), Bitmap.Config.ARGB_8888);
                    } catch (Exception e) {
                        if (EraseActivity.highResolutionOutput != null) {
                            sourceBitmap = EraseActivity.highResolutionOutput;
                        }
                    }

                    // Progress 256 gives 1.0, meaning no change; 128 gives 0.5, half saturation; 0
                    // gives grayscale.
                    float value = ((float)  progress) / 256;

                    ColorMatrix cm = new ColorMatrix();
                    cm.setSaturation(value);

                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));

                    if (sourceBitmap != null) {
                        try {
                            // Contrast and brightness are applied first, into a new bitmap.
                            // Saturation is applied while that bitmap is drawn into sourceBitmap.
                            // The result is stored in the static Constant.filterPhoto as well as
                            // shown in the collage.
                            new Canvas(sourceBitmap).drawBitmap(changeBitmapContrastBrightness(EraseActivity.highResolutionOutput, contrastProgress, brightnessProgress), 0, 0, paint);
                            Constant.filterPhoto = sourceBitmap;
                            collageView.setImageBitmap(Constant.filterPhoto);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Scales each color channel by (contrast+64)/128 and adds brightness-127, leaving alpha
     * untouched. With contrast 64 and brightness 127 the image is unchanged. Contrast 192 doubles
     * each channel and brightness 177 adds 50, so a channel of 100 becomes 250. Results are
     * clamped to 0-255. Returns a new bitmap of the same size and config and does not change the
     * input.
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness)
    {
        float colorTransform[] = {
                (float) ((contrast+64)/128), 0,    0,    0, brightness - 127,
                0,    (float) ((contrast+64)/128), 0,    0, brightness - 127,
                0,    0,    (float) ((contrast+64)/128), 0, brightness - 127,
                0,    0,    0,    1, 0};
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(colorTransform);

        Bitmap resultBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return resultBitmap;
    }
}
