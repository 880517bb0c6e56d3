/*
 * Runs a freestyle and scrapbook collage editor. The activity decodes the chosen photos on a
 * background task and then builds a CollageView that draws one ShapeLayout at a time. It paints a
 * colour, pattern or blurred background, the photo shapes, saved text and stickers, and it turns
 * touches into selecting, dragging, scaling and rotating a shape. Footer buttons switch the
 * ViewFlipper panels, aspect ratio, spacing and blur. Saving renders everything into an off-screen
 * bitmap and writes it to a file, then moves to the next screen, sometimes after an interstitial
 * ad. The activity and the inner view share state: bitmapList, parameterList, mulX/mulY,
 * textDataList, mViews and bitmapStickers. collageView exists only once
 * BitmapWorkerTask.onPostExecute has run.
 */
package com.zenrefen.photoeditor.freestyle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.commit451.nativestackblur.NativeStackBlur;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.adapters.Category;
import com.zenrefen.photoeditor.adapters.CategoryAdapter;
import com.zenrefen.photoeditor.adapters.Freestyle;
import com.zenrefen.photoeditor.adapters.Section;
import com.zenrefen.photoeditor.adapters.SectionAdapter;
import com.zenrefen.photoeditor.collage.ActivityChooseCollage;
import com.zenrefen.photoeditor.database.DbHelper;
import com.zenrefen.photoeditor.newshapecollage.canvastext.ApplyTextInterface;
import com.zenrefen.photoeditor.newshapecollage.canvastext.CustomRelativeLayout;
import com.zenrefen.photoeditor.newshapecollage.canvastext.SingleTap;
import com.zenrefen.photoeditor.newshapecollage.canvastext.TextData;
import com.zenrefen.photoeditor.newshapecollage.collagelib.RotationGestureDetector;
import com.zenrefen.photoeditor.newshapecollage.collagelib.Shape;
import com.zenrefen.photoeditor.newshapecollage.collagelib.ShapeLayout;
import com.zenrefen.photoeditor.newshapecollage.collagelib.Utility;
import com.zenrefen.photoeditor.newshapecollage.common_lib.Parameter;
import com.zenrefen.photoeditor.newshapecollage.pointlist.Collage;
import com.zenrefen.photoeditor.newshapecollage.pointlist.CollageLayout;
import com.zenrefen.photoeditor.newshapecollage.pointlist.MaskPair;
import com.zenrefen.photoeditor.newshapecollage.stickerview.StickerItemModel;
import com.zenrefen.photoeditor.newshapecollage.stickerview.StickerView;
import com.zenrefen.photoeditor.freestyle.utils.BlurBuilderNormal;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Owns every panel and button of the collage screen, plus the ad objects, and hosts the inner
 * CollageView that does the drawing and touch handling. Many handlers dereference collageView
 * directly, so they work only after the background photo load has built it.
 */
public class CollageActivity extends FragmentActivity {

    private static final String TAG = "test";
    /**
     * Upper bound handed to Utility.maxSizeForDimension together with the photo count, to cap the
     * decode size of each photo during loading.
     */
    private static final float UPPER_SIZE_FOR_LOAD = 1500f;
    /**
     * Request code used when the sticker tab starts StrickerListActivity; onActivityResult matches
     * it to add the picked stickers.
     */
    public static final int SELECT_STICKER = 89;

    //tabs
    public static final int TAB_SIZE = 7;
    /**
     * These indices are ViewFlipper child positions and also slots in tabButtonList.
     * INDEX_COLLAGE_INVISIBLE_VIEW is the empty panel shown when no tool is open, and its
     * tabButtonList slot holds the adjust button.
     */
    public static final int INDEX_COLLAGE = 0;
    public static final int INDEX_COLLAGE_STICKER = 6;
    public static final int INDEX_COLLAGE_SPACE = 2;
    public static final int INDEX_COLLAGE_BACKGROUND = 1;
    public static final int INDEX_COLLAGE_RATIO = 3;
    public static final int INDEX_COLLAGE_BLUR = 4;
    public static final int INDEX_COLLAGE_INVISIBLE_VIEW = 5;
    RelativeLayout mainLayout;
    /**
     * Decoded source photos, one per shape. Index i matches shapeArr[i] of each layout and
     * parameterList[i]. Swaps, scrapbook reordering and deletion move all three together.
     */
    Bitmap[] bitmapList;
    //filter
    Parameter[] parameterList;
    /**
     * Null until BitmapWorkerTask.onPostExecute creates it, which is why the seek bar listener
     * checks it before use.
     */
    CollageView collageView;
    CustomRelativeLayout canvasText;
    Button[] ratioButtonArray;
    /**
     * Must equal the number of ratio buttons and the length of both drawable arrays in
     * setRatioButtonBg, whose loop runs up to this count.
     */
    int RATIO_BUTTON_SIZE = 17;
    LinearLayout mainCategory;
    LinearLayout mainSection;
    /**
     * Alias of mainSection that the section toggle shows and hides; onBackPressed also hides it.
     */
    private LinearLayout tempLinear;
    ImageView fs_remove;
    ImageView fs_open_section;
    ImageView fs_colorpicker;
    /**
     * The nine-patch shadow and the delete and scale handle bitmaps are loaded only in scrapbook
     * mode and are passed to every Shape that createShapeList or deleteBitmap builds; in collage
     * mode they stay null.
     */
    NinePatchDrawable npd;
    Bitmap btmDelete;
    Bitmap btmScale;
    //screen size
    int width, height;
    //btn
    ImageButton btn_more;
    ImageButton btn_save;
    ImageButton button_collage_background;
    ImageButton button_collage_ratio;
    /**
     * Overwritten by the background task from the "is_scrap_book" extra (false when absent) before
     * the CollageView is built, so the view always sees the intent's value.
     */
    boolean isScrapBook = true;
    //context menu
    ViewFlipper viewFlipper;
    RecyclerView collageRecyclerView;
    ConstraintLayout collage_ratio_horizontalScrollView;
    ViewGroup contextFooter;

    //Slide
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    private TextView textTitle;
    ConstraintLayout headerLayout;
    RecyclerView categories_bg;
    RecyclerView categories_freestyle;
    RecyclerView sections_bg;
    ArrayList<Category> categories;
    ArrayList<Section> sections = new ArrayList<>();
    ArrayList<Freestyle> freestyles = new ArrayList<>();
    CategoryAdapter categoryAdapter;
    /**
     * Hint views shown while the editor waits for the user to tap a photo, for swapping or for
     * adjusting; onPostExecute looks them up and starts them invisible.
     */
    View selectSwapTextView;
    View selectFilterTextView;

    MyAdapter collageAdapter;
    Context context;

    //ambil
    int colorDefault;
    /**
     * Current background colour. It is seeded from a colour resource, then replaced by a swatch
     * tap or the colour picker, and it is also the picker's starting colour.
     */
    int defaultColor;

    /**
     * Passed to the colour picker dialog so it offers an alpha control.
     */
    boolean supportsAlpha = true;

    /**
     * setSkin sets to false the flag that matches the skin it applied; every other flag stays
     * true.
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
     * Width and height terms of the chosen aspect ratio. getRatio uses mulY / mulX, and
     * setBlurRect2 crops the blur source to mulX:mulY; a 3:4 button sets mulX = 3 and mulY = 4.
     */
    float mulX = 1 * 1f;
    float mulY = 1 * 1f;

    int colorSelected;
    /**
     * Built lazily by setTabBg and indexed by the tab constants above.
     */
    View[] tabButtonList;
    ArrayList<MyRecylceAdapterBase> patternAdapterList = new ArrayList<>();

    /**
     * While true, the next shape tap opens the filter instead of showing the context footer;
     * openFilterFragment clears it.
     */
    boolean selectImageForAdj = false;
    /**
     * When true, onDraw paints textDataList over the collage. It is false while the text editor
     * overlay is on screen, so the text is not drawn twice.
     */
    boolean showText = false;
    /**
     * While true, the next tap on a different cell in collage mode swaps that cell's photo with
     * the one selected before.
     */
    boolean swapMode = false;
    /**
     * Committed text items. Each carries the matrix used to place it when drawing and saving, and
     * the list goes into the saved instance state.
     */
    ArrayList<TextData> textDataList = new ArrayList<>();
    LinearLayout linearAdsBanner;
    private static CollageActivity instance;
    String app = "";
    //admob
    private InterstitialAd interstitialAd_ChangePage;
    private InterstitialAd interstitialAd_freestyle;
    //IronSource
    boolean isRewarded = false;
    boolean isRewardedIron = false;
    private boolean isNext = false;
    private boolean isBack = false;
    RewardedAd rewardedAd;
    /**
     * Sticker views in stacking order. bitmapStickers holds the matching bitmap at the same index,
     * and saveBitmap pairs them by that index.
     */
    private ArrayList<View> mViews;
    private int gPosition;
    private int positionGlobal;
    private String gSkinColor;
    private String skinColorApp;
    private View viewGlobal;
    AdView mAdView,adWhirlLayout;
    boolean onORoff = false;
    /**
     * Sticker currently in edit mode; a touch on the collage takes it out of edit mode.
     */
    private StickerView mCurrentView;
    private LinearLayout colorChooserFreestyle;
    LinearLayout colorContainer;
    private DbHelper dbHelper;
    private ArrayList<Bitmap> bitmapStickers;
    InterstitialAd mInterstitialAd;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    AlertDialog saveImageAlert;
    private boolean isBgColor = true;
    private boolean FIRST_TIME_BG_COLOR = true;
    /**
     * Replaced in onCreate by the valueColors resource array; one swatch button is built for each
     * entry.
     */
    private int[] valueColors = new int[22];

    LinearLayout main_category_freestyle;
    ImageView menuDivider;
    /**
     * Created by the CollageView constructor with its rotateListener; onTouchEvent feeds it only
     * in scrapbook mode.
     */
    private RotationGestureDetector mRotationDetector;
    Global global;
    public static CollageActivity getInstance() {
        return instance;
    }

    /**
     * When the broadcast reports WIFI_STATE_ENABLED, it reloads every ad and initialises the ad
     * SDKs again; any other Wi-Fi state is ignored.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch (wifiStateExtra) {
                case WifiManager.WIFI_STATE_ENABLED:
                    loadAds();
                    initAds();
                    break;
            }
        }
    };
    /**
     * Builds a new RewardedAd on each call and starts loading it; the load callback only defers to
     * the base class.
     */
    private void loadRewardedAd() {
        rewardedAd = new RewardedAd(this,
                getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
            }
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }
    /**
     * The background menu and the ratio strip are open one at a time: each button's handler closes
     * the other, and onBackPressed closes both before it offers the exit dialog.
     */
    boolean isBgOpen = false;
    boolean isRatioOpen = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //get screen size
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        setContentView(R.layout.activity_collage);
        global = (Global) getApplicationContext();
        initAds();
        loadAds();
        setListeners();
        valueColors = getResources().getIntArray(R.array.valueColors);
        colorChooserFreestyle = (LinearLayout) findViewById(R.id.colorChooserFreestyle);
        collage_ratio_horizontalScrollView = findViewById(R.id.collage_ratio_horizontalScrollView);
        contextFooter = (ViewGroup) findViewById(R.id.collage_context_menu);
        defaultColor = getColor(R.color.default_colorpicker);
        dbHelper = new DbHelper(CollageActivity.this);
        context = this;
        mViews = new ArrayList<>();
        bitmapStickers = new ArrayList<>();
        linearAdsBanner = (LinearLayout) findViewById(R.id.linearAds);
        // The extras must be present: getCollageSize and the background task both read them
        // without a null check.
        Bundle extras = getIntent().getExtras();
        this.getCollageSize(extras);

        // All four bars share mSeekBarListener, which tells them apart by view id.
        seekBarRound = (SeekBar) findViewById(R.id.seekbar_round);
        seekBarRound.setOnSeekBarChangeListener(mSeekBarListener);

        seekBarPadding = (SeekBar) findViewById(R.id.seekbar_padding);
        seekBarPadding.setOnSeekBarChangeListener(mSeekBarListener);

        seekbarSize = (SeekBar) findViewById(R.id.seekbar_size);
        seekbarSize.setOnSeekBarChangeListener(mSeekBarListener);

        seekbarBlur = (SeekBar) findViewById(R.id.seekbar_collage_blur);
        seekbarBlur.setOnSeekBarChangeListener(mSeekBarListener);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_color);

        collageRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_grid);
        categories_freestyle = (RecyclerView) findViewById(R.id.fs_backgrounds);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CollageActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        collageRecyclerView.setLayoutManager(linearLayoutManager);
        // Skin name stored in the "skin" preferences, defaulting to "default"; setSkin applies it
        // at the end of onCreate.
        String skinColor = getSharedPreferences("skin", 0).getString("color", "default");

        collageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
        // Starts on the empty panel so that no tool panel covers the collage at launch.
        viewFlipper.setDisplayedChild(INDEX_COLLAGE_INVISIBLE_VIEW);
        RecyclerView recyclerView_pattern = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(CollageActivity.this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorContainer = (LinearLayout) findViewById(R.id.color_container);
        recyclerView_pattern.setLayoutManager(linearLayoutManager2);
        fs_bg_menu = (ConstraintLayout) findViewById(R.id.fs_bg_menu);
        fs_bg_menu.setVisibility(View.GONE);
        button_collage_background = (ImageButton) findViewById(R.id.button_collage_background);
        // Toggles the background menu. Opening it resets the ratio button, hides the ratio strip
        // and clears isRatioOpen, so only one of the two panels is open.
        button_collage_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBgOpen){
                    button_collage_background.setBackgroundResource(R.drawable.photo_background_normal);
                    fs_bg_menu.setVisibility(View.GONE);
                    isBgOpen=false;
                }else{
                    button_collage_ratio.setBackgroundResource(R.drawable.photo_crop_normal);
                    button_collage_background.setBackgroundResource(R.drawable.photo_background_pressed);
                    collage_ratio_horizontalScrollView.setVisibility(View.GONE);
                    fs_bg_menu.setVisibility(View.VISIBLE);
                    fs_bg_menu.bringToFront();
                    isRatioOpen=false;
                    isBgOpen=true;
                }
            }
        });
        button_collage_ratio = (ImageButton) findViewById(R.id.button_collage_ratio);
        // Mirror of the background toggle: opening the ratio strip hides the background menu and
        // resets its button image.
        button_collage_ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRatioOpen){
                    button_collage_ratio.setBackgroundResource(R.drawable.photo_crop_normal);
                    collage_ratio_horizontalScrollView.setVisibility(View.GONE);
                    isRatioOpen=false;
                }else{
                        button_collage_ratio.setBackgroundResource(R.drawable.photo_crop_pressed);
                        button_collage_background.setBackgroundResource(R.drawable.photo_background_normal);
                        fs_bg_menu.setVisibility(View.GONE);
                        collage_ratio_horizontalScrollView.setVisibility(View.VISIBLE);
                        fs_bg_menu.bringToFront();
                        isBgOpen=false;
                        isRatioOpen=true;
                    }
            }
        });
        textTitle = findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),"fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);
        textTitle.setText(getString(R.string.freestyle_activity));
        ImageView attention = (ImageView) findViewById(R.id.more_new);
        attention.setVisibility(View.GONE);
        TextView attention_text = (TextView) findViewById(R.id.more_new_text);
        attention_text.setVisibility(View.GONE);
        headerLayout = findViewById(R.id.header_option);
        btn_save = (ImageButton) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNext = true;
                String photoPath = collageView.saveBitmap(width, height);
                global.setIsSelectedPictureEdited(false);
                Bitmap image = Utils.loadBitmapFromView(collageView);
                MySingleton.bitmapPhoto.add(image);
                MySingleton.isSubMenuChoosen= false;
                global.setSelectedPicturePath("file://" + photoPath);
                if (CheckIfSubscribed.check(context)) {
                    Intent next = new Intent(CollageActivity.this, ChooseActivity.class);
                    startActivity(next);
                    finish();
                }else {
                    if (interstitialAd_ChangePage.isLoaded()) {
                        interstitialAd_ChangePage.show();
                    } else if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial();
                    } else {
                        Intent next = new Intent(CollageActivity.this, ChooseActivity.class);
                        startActivity(next);
                        finish();
                    }
                }
            }
        });
        btn_save.setImageResource(R.drawable.next_selector);


        // The left header button acts as exit and goes through onBackPressed, so it gets the same
        // panel-closing and confirm behaviour.
        btn_more = (ImageButton) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_more.setImageResource(R.drawable.exit_selector);
        // Builds one round swatch button per colour in valueColors. Tapping a swatch makes that
        // colour the current one, shows it on the picker preview and repaints the background with
        // it.
        if (isBgColor) {
            if (FIRST_TIME_BG_COLOR) {
                FIRST_TIME_BG_COLOR = false;
                int size = valueColors.length;
                for (int i = 0; i < size; i++) {
                    ImageButton imageButton = new ImageButton(this);
                    imageButton.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                    imageButton.setBackgroundColor(Color.TRANSPARENT);
                    imageButton.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                    imageButton.setBackgroundColor(Color.TRANSPARENT);
                    imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageButton.setAdjustViewBounds(true);
                    Bitmap bitmap = this.drawCircle(valueColors[i], (int) getResources().getDimension(R.dimen.btn_size_colors));
                    imageButton.setImageBitmap(bitmap);
                    colorChooserFreestyle.addView(imageButton);
                    // Copy of the loop index that the click listener captures, so each swatch
                    // keeps its own colour index.
                    final int finalI = i;
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            defaultColor = valueColors[finalI];
                            fs_colorpicker.setBackgroundColor(defaultColor);
                            collageView.setPatternPaintColor(defaultColor);
                        }
                    });
                }
            }
        } else {
            isBgColor = true;
        }
        recyclerView_pattern.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(CollageActivity.this);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager3);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Decodes the photos off the main thread; its onPostExecute creates collageView and adds
        // it to the layout. Handlers that use collageView assume this task has finished.
        BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask();
        bitmapWorkerTask.execute(extras, savedInstanceState);


        sections_bg = (RecyclerView) findViewById(R.id.sections_bg);
        final SectionAdapter adapter = new SectionAdapter(sections, CollageActivity.this);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(sections_bg.getContext(), DividerItemDecoration.HORIZONTAL);
        sections_bg.addItemDecoration(itemDecoration);
        itemDecoration.setDrawable(ContextCompat.getDrawable(CollageActivity.this, R.drawable.divider));
        sections_bg.setLayoutManager(new LinearLayoutManager(this));
        sections_bg.setAdapter(adapter);
        adapter.setOnSectionClickListeners((view, position) -> {
        });
        fs_remove = findViewById(R.id.fs_remove);
        fs_open_section = findViewById(R.id.fs_open_section);
        fs_colorpicker = findViewById(R.id.fs_colorpicker);
        mainSection = findViewById(R.id.main_section);
        mainCategory = findViewById(R.id.main_category);
        tempLinear = mainSection;

        // Toggles the background pack section and the background menu together; onORoff tracks
        // which state is showing.
        fs_open_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onORoff){
                    fs_bg_menu.setVisibility(View.GONE);
                    tempLinear.setVisibility(View.GONE);
                    fs_open_section.setImageResource(R.drawable.choose_bg_pack_selector);
                    onORoff = false;
                }else{
                    fs_bg_menu.setVisibility(View.VISIBLE);
                    tempLinear.setVisibility(View.VISIBLE);
                    tempLinear.bringToFront();
                    fs_open_section.setImageResource(R.drawable.photo_bg_pack_pressed);
                    onORoff = true;
                }
            }
        });

        // Clears the swatch preview and sets a white solid background. setPatternPaintColor also
        // removes any tiled pattern shader, and backgroundMode is set so onDraw paints the pattern
        // paint instead of the blur.
        fs_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fs_colorpicker.setBackgroundColor(Color.TRANSPARENT);
                // The plain colour set next becomes the background.
                collageView.backgroundMode = CollageView.BACKGROUND_PATTERN;
                collageView.setPatternPaintColor(getResources().getColor(R.color.white));
            }
        });


        // Opens the colour picker at the current colour. OK stores the chosen colour, shows it on
        // the preview and repaints the background; Cancel changes nothing.
        fs_colorpicker.setOnClickListener(view -> {
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    defaultColor = color;
                    fs_colorpicker.setBackgroundColor(defaultColor);
                    collageView.setPatternPaintColor(defaultColor);
                }
            });
            dialog.show();
        });
        setSkin(skinColor);
    }

    ConstraintLayout fs_bg_menu;

    private void createAdapterList(int textureSizeH, int textureSizeW, String path, ArrayList<Freestyle> catalogItemList) {

        catalogItemList.size();

        patternAdapterList.clear();
    }

    SeekBar seekBarRound, seekBarPadding, seekbarSize, seekbarBlur;

    /**
     * Corner, padding and size take effect live while the bar is dragged. Each is guarded by a
     * null check because the bars are wired before the background task has built collageView.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_round) {

                if (collageView != null) {
                    collageView.setCornerRadius(progress);
                }

            } else if (id == R.id.seekbar_padding) {

                if (collageView != null) {
                    // Padding applies to the layout currently shown; setPathPadding also stores
                    // the value, and later ratio changes reapply it.
                    collageView.setPathPadding(collageView.currentCollageIndex, progress);
                }

            } else if (id == R.id.seekbar_size) {

                if (collageView != null) {
                    collageView.setCollageSize(collageView.sizeMatrix, progress);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Blur is recomputed only when the drag ends, so the whole-photo blur runs once per drag
        // and not once per progress step.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.seekbar_collage_blur) {
                // The radius is a quarter of the progress, clamped to 0..25: progress 60 gives 15,
                // and progress 120 gives 30, which is clamped to 25.
                float m = (float) seekBar.getProgress() / 4f;
                if (m > 25f) {
                    m = 25f;
                }
                if (m < 0) {
                    m = 0;
                }
                collageView.setBlurBitmap((int) m, false);
            }
        }
    };

    /**
     * Returns the number of photo ids in the bundle, or 1 when the "photo_id_list" array is
     * absent, which is the case when a single file path is passed instead.
     */
    int getCollageSize(Bundle bundle) {
        long[] photoIdList = bundle.getLongArray("photo_id_list");

        if (photoIdList == null) {
            return 1;
        } else {
            return photoIdList.length;
        }


    }

    /**
     * Puts a text-editing overlay on the main layout. showText turns false, so the collage stops
     * drawing text under the overlay. OK stamps every item with identityMatrix as its save matrix,
     * keeps the new list and removes the overlay; Cancel only removes it. In both cases showText
     * turns true again and the view repaints.
     */
    public void addCanvasTextView() {

        canvasText = new CustomRelativeLayout(CollageActivity.this, textDataList, collageView.identityMatrix, new SingleTap() {
            @Override
            public void onSingleTap(TextData textData) {
                Bundle args = new Bundle();
                args.putSerializable("text_data", textData);
                Log.e(TAG, "replace fragment");
            }
        });
        canvasText.setApplyTextListener(new ApplyTextInterface() {
            @Override
            public void onOk(ArrayList<TextData> list) {

                for (TextData textData : list) {
                    textData.setImageSaveMatrix(collageView.identityMatrix);
                }
                textDataList = list;
                showText = true;
                // Falls back to finding the main layout, in case the overlay is confirmed before
                // mainLayout was set.
                if (mainLayout == null) {
                    mainLayout = (RelativeLayout) findViewById(R.id.collage_main_layout);
                }
                mainLayout.removeView(canvasText);
                collageView.postInvalidate();
            }

            @Override
            public void onCancel() {
                showText = true;
                mainLayout.removeView(canvasText);
                collageView.postInvalidate();
            }
        });
        showText = false;
        collageView.invalidate();
        mainLayout.addView(canvasText);
        findViewById(R.id.collage_text_view_fragment_container).bringToFront();
        Log.e(TAG, "add fragment");
    }

    /**
     * Hides the grid-only tools (layout, space, swap and fit) and shows the remove button. It is
     * used for scrapbook mode and when only one photo was loaded.
     */
    private void setVisibilityForScrapbook() {
        findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        findViewById(R.id.button_collage_space).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        findViewById(R.id.ft_remove).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        IronSource.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        IronSource.onResume(this);
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        if (bitmapList != null) {
            for (int i = 0; i < bitmapList.length; i++) {
                if (bitmapList[i] != null) {
                    bitmapList[i].recycle();

                }
            }
        }
        if (collageView != null) {
            if (collageView.shapeLayoutList != null) {
                for (int i = 0; i < collageView.shapeLayoutList.size(); i++) {
                    // Slots past the photo count can be null, because each shapeArr is sized to
                    // the layout's shape count but filled only for the loaded photos; the null
                    // check skips them.
                    for (int j = 0; j < collageView.shapeLayoutList.get(i).shapeArr.length; j++)
                        if (collageView.shapeLayoutList.get(i).shapeArr[j] != null) {
                            collageView.shapeLayoutList.get(i).shapeArr[j].freeBitmaps();
                        }
                }
            }
            if (collageView.maskBitmapArray != null) {
                for (int i = 0; i < collageView.maskBitmapArray.length; i++) {
                    if (collageView.maskBitmapArray[i] != null) {

                        if (!collageView.maskBitmapArray[i].isRecycled()) {
                            collageView.maskBitmapArray[i].recycle();
                        }

                        collageView.maskBitmapArray[i] = null;

                    }
                }
            }

        }
        if(adWhirlLayout!=null) {
            adWhirlLayout.removeAllViews();
            adWhirlLayout.destroy();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("show_text", showText);
        outState.putSerializable("text_data", textDataList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showText = savedInstanceState.getBoolean("show_text");
        // A missing entry becomes an empty list, so onDraw and saveBitmap can loop over it without
        // a null check.
        textDataList = (ArrayList<TextData>) savedInstanceState.getSerializable("text_data");
        if (textDataList == null) {
            textDataList = new ArrayList<>();
        }
        if (contextFooter == null) {
            contextFooter = (ViewGroup) findViewById(R.id.collage_context_menu);
        }
        if (contextFooter != null) {
            contextFooter.bringToFront();
        }
    }

    @Override
    public void onBackPressed() {
        if (isBgOpen||isRatioOpen){
            button_collage_background.setBackgroundResource(R.drawable.photo_background_normal);
            fs_bg_menu.setVisibility(View.GONE);
            isBgOpen=false;
            button_collage_ratio.setBackgroundResource(R.drawable.photo_crop_normal);
            collage_ratio_horizontalScrollView.setVisibility(View.GONE);
            isRatioOpen=false;
        }else{
            tempLinear.setVisibility(View.GONE);
            isBack = true;
            final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);
            TextView noText = (TextView) dialog.findViewById(R.id.no);
            TextView yesText = (TextView) dialog.findViewById(R.id.yes);
            noText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckIfSubscribed.check(context)) {
                        Intent selectActivity = new Intent(CollageActivity.this, ActivityChooseCollage.class);
                        startActivity(selectActivity);
                        finish();
                    } else {
                        if (interstitialAd_ChangePage.isLoaded()) {
                            interstitialAd_ChangePage.show();
                        } else {
                            if (IronSource.isInterstitialReady()) {
                                IronSource.showInterstitial();
                            } else {
                                Intent selectActivity = new Intent(CollageActivity.this, ActivityChooseCollage.class);
                                startActivity(selectActivity);
                                finish();
                            }
                        }
                    }
                }
            });
            dialog.show();
            // The dim settings are applied after show(), once the dialog's window exists.
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (!showText) {
                if (canvasText != null) {
                    showText = true;
                    mainLayout.removeView(canvasText);
                    collageView.postInvalidate();
                    canvasText = null;
                    Log.e(TAG, "replace fragment");
                }
            }
        }
    }

    /**
     * Dispatches footer, ratio, hint and positioning clicks by view id. The first if-chain handles
     * tabs, actions and ratios; the second, separate chain handles the fit and position commands,
     * so one click can run a branch from each chain.
     */
    public void myClickHandler(final View view) {
        int id = view.getId();


        if (id == R.id.button_collage_layout) {
            setSelectedTab(INDEX_COLLAGE);
        } else if (id == R.id.button_collage_sticker) {
            setSelectedTab(INDEX_COLLAGE_STICKER);
        } else if (id == R.id.button_collage_blur) {
            // Recomputes the blurred background at the current radius, opens the blur panel and
            // plays the short size pulse from startAnimator.
            collageView.setBlurBitmap(collageView.blurRadius, false);
            setSelectedTab(INDEX_COLLAGE_BLUR);
            collageView.startAnimator();
        } else if (id == R.id.button_collage_background) {
            // handled by the button's own click listener
        } else if (id == R.id.button_collage_space) {
            setSelectedTab(INDEX_COLLAGE_SPACE);
        } else if (id == R.id.button_collage_adj) {

            // With a single photo there is nothing to choose, so it is selected and the filter
            // opens at once. With several photos the filter opens for the selected one; if none is
            // selected, a hint shows and selectImageForAdj makes the next tap open the filter.
            if (collageView.shapeLayoutList.get(0).shapeArr.length == 1) {
                collageView.shapeIndex = 0;
                collageView.openFilterFragment();
            } else {

                if (collageView.shapeIndex >= 0) {
                    collageView.openFilterFragment();
                    Log.e(TAG, "collageView.shapeIndex>=0 openFilterFragment");

                } else {
                    setSelectedTab(INDEX_COLLAGE_INVISIBLE_VIEW);
                    selectFilterTextView.setVisibility(View.VISIBLE);
                    selectImageForAdj = true;
                }
            }

        } else if (id == R.id.button_collage_context_swap) {
            {
                // With exactly two photos in the current layout the swap needs no second tap and
                // exchanges them at once; otherwise swapMode waits for the user to pick the
                // partner cell.
                if (collageView.shapeLayoutList.get(collageView.currentCollageIndex).shapeArr.length == 2) {

                    collageView.swapBitmaps(0, 1);

                } else {
                    selectSwapTextView.setVisibility(View.VISIBLE);
                    swapMode = true;
                }
            }

        } else if (id == R.id.ft_remove) {
            createDeleteDialog();

        } else if (id == R.id.btn_more) {
            onBackPressed();

        } else if (id==R.id.button11){
            // Each ratio button sets mulX and mulY, rebuilds every shape for the new frame and
            // highlights its own entry. In collage mode 3:4 gives yscale = 4/3, about 1.33, which
            // is above RATIO_CONSTANT, so getRatio returns xscale 0.9375 and yscale 1.25.
            mulX = 1 * 1f;
            mulY = 1 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(0);

        }else if (id==R.id.button12){
            mulX = 1 * 1f;
            mulY = 2 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(1);

        }else if (id==R.id.button21){
            mulX = 2 * 1f;
            mulY = 1 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(2);

        }else if (id==R.id.button23){
            mulX = 2 * 1f;
            mulY = 3 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(3);

        }else if (id==R.id.button31){
            mulX = 3 * 1f;
            mulY = 1 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(4);

        }else if (id==R.id.button32){
            mulX = 3 * 1f;
            mulY = 2 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(5);

        }else if (id==R.id.button34){
            mulX = 3 * 1f;
            mulY = 4 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(6);

        }else if (id==R.id.button43){
            mulX = 4 * 1f;
            mulY = 3 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(7);

        }else if (id==R.id.button45){
            mulX = 4 * 1f;
            mulY = 5 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(8);

        }else if (id==R.id.button54){
            mulX = 5 * 1f;
            mulY = 4 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(9);

        }else if (id==R.id.button916){
            mulX = 9 * 1f;
            mulY = 16 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(10);

        }else if (id==R.id.button169_1){
            // button169_1 and button169 both select 16:9; they differ only in which entry, 11 or
            // 12, is highlighted.
            mulX = 16 * 1f;
            mulY = 9 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(11);

        } else if (id==R.id.button169){

            mulX = 16 * 1f;
            mulY = 9 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(12);

        }else if (id==R.id.button40_21){

            mulX = 40 * 1f;
            mulY = 21 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(13);

        }else if (id==R.id.button205_78){

            mulX = 205 * 1f;
            mulY = 78 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(14);

        }else if (id==R.id.button70_99){

            mulX = 70 * 1f;
            mulY = 99 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(15);

        }else if (id==R.id.button74_105){

            mulX = 74 * 1f;
            mulY = 105 * 1f;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(16);

        }else if (id == R.id.hide_select_image_warning) {
            selectSwapTextView.setVisibility(View.INVISIBLE);
            swapMode = false;
        } else if (id == R.id.hide_select_image_warning_filter) {
            selectFilterTextView.setVisibility(View.INVISIBLE);
            selectImageForAdj = false;
        } else if (id == R.id.hide_color_container) {

            hideColorContainer();
        }
        // The numbers are mode codes for Shape.setScaleMatrix. With no shape selected,
        // setShapeScaleMatrix returns -1 and changes nothing.
        if (id == R.id.button_collage_context_fit) {

            collageView.setShapeScaleMatrix(0);
        } else if (id == R.id.ft_left) {
            collageView.setShapeScaleMatrix(3);
        } else if (id == R.id.ft_right) {
            collageView.setShapeScaleMatrix(2);
        } else if (id == R.id.ft_vertical) {
            collageView.setShapeScaleMatrix(4);
        } else if (id == R.id.ft_horizontal) {
            collageView.setShapeScaleMatrix(5);
        } else if (id == R.id.ft_horizontal) {
            collageView.setShapeScaleMatrix(7);
        } else if (id == R.id.ft_horizontal) {
            collageView.setShapeScaleMatrix(7);
        } else if (id == R.id.ft_zoom_in) {
            toastMatrixMessage(collageView.setShapeScaleMatrix(8));
        } else if (id == R.id.ft_zoom_out) {
            toastMatrixMessage(collageView.setShapeScaleMatrix(9));
        } else if (id == R.id.ft_img_position_left) {

            toastMatrixMessage(collageView.setShapeScaleMatrix(10));
        } else if (id == R.id.ft_img_position_right) {

            toastMatrixMessage(collageView.setShapeScaleMatrix(11));
        } else if (id == R.id.ft_img_position_up) {

            toastMatrixMessage(collageView.setShapeScaleMatrix(12));
        } else if (id == R.id.ft_img_position_down) {

            toastMatrixMessage(collageView.setShapeScaleMatrix(13));
        }
    }

    /**
     * Resets all 17 ratio buttons to their normal image, then gives the pressed image to the one
     * at index, which must be in 0..16. The two drawable arrays and ratioButtonArray share one
     * order, matching the index passed by myClickHandler.
     */
    private void setRatioButtonBg(int index) {
        int[] ratioButtonNormalBgArray = {
                R.drawable.photo_ratio_1_1_normal,
                R.drawable.photo_ratio_1_2_normal,
                R.drawable.photo_ratio_2_1_normal,
                R.drawable.photo_ratio_2_3_normal,
                R.drawable.photo_ratio_3_1_normal,
                R.drawable.photo_ratio_3_2_normal,
                R.drawable.photo_ratio_3_4_normal,
                R.drawable.photo_ratio_4_3_normal,
                R.drawable.photo_ratio_4_5_normal,
                R.drawable.photo_ratio_5_4_normal,
                R.drawable.photo_ratio_9_16_normal,
                R.drawable.photo_ratio_16_9_1_normal,
                R.drawable.photo_ratio_16_9_2_normal,
                R.drawable.photo_ratio_40_21_normal,
                R.drawable.photo_ratio_205_78_normal,
                R.drawable.photo_ratio_70_99_normal,
                R.drawable.photo_ratio_74_105_normal
        };
        int[] ratioButtonPressedBgArray = {
                R.drawable.photo_ratio_1_1_pressed,
                R.drawable.photo_ratio_1_2_pressed,
                R.drawable.photo_ratio_2_1_pressed,
                R.drawable.photo_ratio_2_3_pressed,
                R.drawable.photo_ratio_3_1_pressed,
                R.drawable.photo_ratio_3_2_pressed,
                R.drawable.photo_ratio_3_4_pressed,
                R.drawable.photo_ratio_4_3_pressed,
                R.drawable.photo_ratio_4_5_pressed,
                R.drawable.photo_ratio_5_4_pressed,
                R.drawable.photo_ratio_9_16_pressed,
                R.drawable.photo_ratio_16_9_1_pressed,
                R.drawable.photo_ratio_16_9_2_pressed,
                R.drawable.photo_ratio_40_21_pressed,
                R.drawable.photo_ratio_205_78_pressed,
                R.drawable.photo_ratio_70_99_pressed,
                R.drawable.photo_ratio_74_105_pressed
        };

        // The buttons are looked up once and kept.
        if (ratioButtonArray==null){
            ratioButtonArray = new Button[RATIO_BUTTON_SIZE];
            ratioButtonArray[0] = (Button) findViewById(R.id.button11);
            ratioButtonArray[1] = (Button) findViewById(R.id.button12);
            ratioButtonArray[2] = (Button) findViewById(R.id.button21);
            ratioButtonArray[3] = (Button) findViewById(R.id.button23);
            ratioButtonArray[4] = (Button) findViewById(R.id.button31);
            ratioButtonArray[5] = (Button) findViewById(R.id.button32);
            ratioButtonArray[6] = (Button) findViewById(R.id.button34);
            ratioButtonArray[7] = (Button) findViewById(R.id.button43);
            ratioButtonArray[8] = (Button) findViewById(R.id.button45);
            ratioButtonArray[9] = (Button) findViewById(R.id.button54);
            ratioButtonArray[10] = (Button) findViewById(R.id.button916);
            ratioButtonArray[11] = (Button) findViewById(R.id.button169_1);
            ratioButtonArray[12] = (Button) findViewById(R.id.button169);
            ratioButtonArray[13] = (Button) findViewById(R.id.button40_21);
            ratioButtonArray[14] = (Button) findViewById(R.id.button205_78);
            ratioButtonArray[15] = (Button) findViewById(R.id.button70_99);
            ratioButtonArray[16] = (Button) findViewById(R.id.button74_105);

        }

        for (int i = 0; i < RATIO_BUTTON_SIZE; i++) {
            ratioButtonArray[i].setBackgroundResource(ratioButtonNormalBgArray[i]);
        }
        ratioButtonArray[index].setBackgroundResource(ratioButtonPressedBgArray[index]);

    }

    /**
     * Shows the empty panel. setTabBg(-1) still builds the tab list if needed but changes no
     * button image.
     */
    void clearViewFlipper() {
        viewFlipper.setDisplayedChild(INDEX_COLLAGE_INVISIBLE_VIEW);
        setTabBg(-1);
    }

    /**
     * Used after deletion leaves one photo. It hides the corner, space, remove and swap tools and
     * shows blur. In collage mode the size is set to 45, giving a scale of 1 - 45/200 = 0.775, and
     * the space panel opens; a blurred background is applied in both modes.
     */
    private void setVisibilityForSingleImage() {
        findViewById(R.id.seekbar_corner_container).setVisibility(View.GONE);
        findViewById(R.id.seekbar_space_container).setVisibility(View.GONE);
        findViewById(R.id.button_collage_blur).setVisibility(View.VISIBLE);
        findViewById(R.id.ft_remove).setVisibility(View.GONE);
        findViewById(R.id.remove_text).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        if (!isScrapBook) {
            collageView.setCollageSize(collageView.sizeMatrix, 45);
            if (seekbarSize != null) {
                seekbarSize.setProgress(45);
            }
        }
        collageView.setBlurBitmap(collageView.blurRadius, false);
        if (!isScrapBook) {
            setSelectedTab(INDEX_COLLAGE_SPACE);
        }
    }

    /**
     * Switches the tool panel. The slide direction depends on which panel was showing, and picking
     * the panel already shown returns early without animating. The sticker tab changes no panel;
     * it starts the sticker picker every time.
     */
    void setSelectedTab(final int index) {
        if (viewFlipper == null) {
            return;
        }
        // setTabBg(0) only makes sure tabButtonList exists, since index 0 matches none of its
        // branches.
        setTabBg(0);
        int previousDisplayedChild = viewFlipper.getDisplayedChild();
        // The colour container is hidden unless the background panel was the one showing.
        if (previousDisplayedChild != INDEX_COLLAGE_BACKGROUND){
            hideColorContainer();
        }

        if (index == 0) {
            if (previousDisplayedChild == 0) {
                return;
            }
            viewFlipper.setInAnimation(slideLeftIn);
            viewFlipper.setOutAnimation(slideRightOut);
            viewFlipper.setDisplayedChild(0);
        }

        if (index == INDEX_COLLAGE_STICKER) {
            setTabBg(index);
            startActivityForResult(new Intent(CollageActivity.this, StrickerListActivity.class),SELECT_STICKER);

        }


        if (index == INDEX_COLLAGE_BACKGROUND) {
            setTabBg(index);
            if (previousDisplayedChild == INDEX_COLLAGE_BACKGROUND) {
                return;
            }
            if (previousDisplayedChild == 0) {
                viewFlipper.setInAnimation(slideRightIn);
                viewFlipper.setOutAnimation(slideLeftOut);
            } else {
                viewFlipper.setInAnimation(slideLeftIn);
                viewFlipper.setOutAnimation(slideRightOut);
            }

            viewFlipper.setDisplayedChild(INDEX_COLLAGE_BACKGROUND);
        }

        if (index == INDEX_COLLAGE_BLUR) {
            setTabBg(index);
            if (previousDisplayedChild == INDEX_COLLAGE_BLUR) {
                return;
            }
            if (previousDisplayedChild == 0) {
                viewFlipper.setInAnimation(slideRightIn);
                viewFlipper.setOutAnimation(slideLeftOut);
            } else {
                viewFlipper.setInAnimation(slideLeftIn);
                viewFlipper.setOutAnimation(slideRightOut);
            }
            viewFlipper.setDisplayedChild(INDEX_COLLAGE_BLUR);
        }
        if (index == INDEX_COLLAGE_SPACE) {
            setTabBg(index);
            if (previousDisplayedChild == INDEX_COLLAGE_SPACE) {
                return;
            }
            if (previousDisplayedChild == 0 || previousDisplayedChild == INDEX_COLLAGE_BACKGROUND) {
                viewFlipper.setInAnimation(slideRightIn);
                viewFlipper.setOutAnimation(slideLeftOut);
            } else {
                viewFlipper.setInAnimation(slideLeftIn);
                viewFlipper.setOutAnimation(slideRightOut);
            }
            viewFlipper.setDisplayedChild(INDEX_COLLAGE_SPACE);
        }
        if (index == INDEX_COLLAGE_RATIO) {
            setTabBg(index);
            if (previousDisplayedChild == INDEX_COLLAGE_RATIO) {
                return;
            }
            if (previousDisplayedChild == INDEX_COLLAGE_INVISIBLE_VIEW) {
                viewFlipper.setInAnimation(slideLeftIn);
                viewFlipper.setOutAnimation(slideRightOut);
            } else {
                viewFlipper.setInAnimation(slideRightIn);
                viewFlipper.setOutAnimation(slideLeftOut);
            }
            viewFlipper.setDisplayedChild(INDEX_COLLAGE_RATIO);
        }
        if (index == INDEX_COLLAGE_INVISIBLE_VIEW) {


            setTabBg(-1);
            if (previousDisplayedChild != INDEX_COLLAGE_INVISIBLE_VIEW) {
                viewFlipper.setInAnimation(slideRightIn);
                viewFlipper.setOutAnimation(slideLeftOut);
                viewFlipper.setDisplayedChild(INDEX_COLLAGE_INVISIBLE_VIEW);
            }
        }

    }

    /**
     * Only the background, ratio and adjust entries change images here, and choosing one resets
     * the other two. The ratio case also hides the background menu and shows the ratio strip. A
     * negative index changes nothing.
     */
    private void setTabBg(int currentIndex) {

        if (tabButtonList == null) {
            tabButtonList = new View[TAB_SIZE];
            tabButtonList[INDEX_COLLAGE] = findViewById(R.id.button_collage_layout);
            tabButtonList[INDEX_COLLAGE_STICKER] = findViewById(R.id.button_collage_sticker);
            tabButtonList[INDEX_COLLAGE_SPACE] = findViewById(R.id.button_collage_space);
            tabButtonList[INDEX_COLLAGE_BLUR] = findViewById(R.id.button_collage_blur);
            tabButtonList[INDEX_COLLAGE_BACKGROUND] = findViewById(R.id.button_collage_background);
            tabButtonList[INDEX_COLLAGE_RATIO] = findViewById(R.id.button_collage_ratio);
            tabButtonList[INDEX_COLLAGE_INVISIBLE_VIEW] = findViewById(R.id.button_collage_adj);
        }

        if (currentIndex >= 0) {


            if (currentIndex==INDEX_COLLAGE_BACKGROUND){
                tabButtonList[currentIndex].setBackgroundResource(R.drawable.photo_background_pressed);
                tabButtonList[INDEX_COLLAGE_RATIO].setBackgroundResource(R.drawable.photo_crop_normal);
                tabButtonList[INDEX_COLLAGE_INVISIBLE_VIEW].setBackgroundResource(R.drawable.photo_photo_editor_normal);
            }else if (currentIndex==INDEX_COLLAGE_RATIO){
                tabButtonList[currentIndex].setBackgroundResource(R.drawable.photo_crop_pressed);
                tabButtonList[INDEX_COLLAGE_BACKGROUND].setBackgroundResource(R.drawable.photo_background_normal);
                tabButtonList[INDEX_COLLAGE_INVISIBLE_VIEW].setBackgroundResource(R.drawable.photo_photo_editor_normal);
                fs_bg_menu.setVisibility(View.GONE);
                collage_ratio_horizontalScrollView.setVisibility(View.VISIBLE);
            }else if (currentIndex==INDEX_COLLAGE_INVISIBLE_VIEW){
                tabButtonList[INDEX_COLLAGE_INVISIBLE_VIEW].setBackgroundResource(R.drawable.photo_photo_editor_pressed);
                tabButtonList[INDEX_COLLAGE_RATIO].setBackgroundResource(R.drawable.photo_crop_normal);
                tabButtonList[INDEX_COLLAGE_BACKGROUND].setBackgroundResource(R.drawable.photo_background_normal);
            }
        }
    }

    /**
     * Brings the filter container to the front; the visible flag is not read.
     */
    void setVisibilityOfFilterHorizontalListview(boolean visible) {
        findViewById(R.id.collage_effect_fragment_container).bringToFront();
    }

    /**
     * INVISIBLE rather than GONE, so the container keeps its space in the layout.
     */
    private void hideColorContainer() {
        if (colorContainer == null) {
            colorContainer = (LinearLayout) findViewById(R.id.color_container);
        }
        colorContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Refuses to delete the last photo. Otherwise it asks for confirmation and deletes the
     * selected shape. deleteBitmap ignores an index outside the array, so confirming with nothing
     * selected (shapeIndex -1) changes nothing.
     */
    void createDeleteDialog() {
        if (collageView.shapeLayoutList.get(0).shapeArr.length == 1) {
            Toast toast = Toast.makeText(this, "You can't delete last image!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.agree_dialog);
        TextView noText = (TextView) dialog.findViewById(R.id.no);
        TextView yesText = (TextView) dialog.findViewById(R.id.yes);
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collageView.deleteBitmap(collageView.shapeIndex, width, height);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Decodes the file at path on a background thread with EXIF rotation applied.
     */
    public void replaceCurrentPiece(String path) {
        new OnLoadBitmapFromUri().execute(path);
    }

    /**
     * Loads the rewarded ad, the IronSource interstitial and two AdMob interstitials. Each AdMob
     * listener loads a fresh ad when one closes, so a later show finds a loaded ad. setListeners,
     * which runs after this in onCreate, replaces the change-page listener set here.
     */
    private void loadAds() {
        loadRewardedAd();
        IronSource.loadInterstitial();
        interstitialAd_freestyle = new InterstitialAd(getApplicationContext());
        interstitialAd_freestyle.setAdUnitId(getResources().getString(R.string.admob_interstitial_section_backgrounds));
        interstitialAd_freestyle.loadAd(new AdRequest.Builder().build());
        interstitialAd_freestyle.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd_freestyle.loadAd(new AdRequest.Builder().build());
            }
        });
        this.interstitialAd_ChangePage = new InterstitialAd(getApplicationContext());
        this.interstitialAd_ChangePage.setAdUnitId(getResources().getString(R.string.admob_interstitial_7));
        this.interstitialAd_ChangePage.loadAd(new AdRequest.Builder().build());
        this.interstitialAd_ChangePage.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd_ChangePage.loadAd(new AdRequest.Builder().build());
                if (isNext) {
                    Intent selectActivity = new Intent(CollageActivity.this, ChooseActivity.class);
                    startActivity(selectActivity);
                    finish();
                } else {
                    Intent selectActivity = new Intent(CollageActivity.this, ActivityChooseCollage.class);
                    startActivity(selectActivity);
                    finish();
                }
            }
        });

        // On close, IronSource goes to ChooseActivity after a save, or to ActivityChooseCollage
        // after an exit, then loads the next interstitial. If neither flag is set, the user stays
        // on this screen.
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             *
             * @param error - A IronSourceError Object which represents the reason of loading failure.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
            }

            /**
             * Invoked when the Interstitial Ad Unit is opened.
             */
            @Override
            public void onInterstitialAdOpened() {
            }
            /**
             * Invoked when the ad is closed and the user is about to return to the application.
             */
            @Override
            public void onInterstitialAdClosed() {

                if (isNext) {
                    Intent selectActivity = new Intent(CollageActivity.this, ChooseActivity.class);
                    startActivity(selectActivity);
                    finish();
                } else if (isBack) {
                    Intent selectActivity = new Intent(CollageActivity.this, ActivityChooseCollage.class);
                    startActivity(selectActivity);
                    finish();
                }
                IronSource.loadInterstitial();
            }

            /**
             * Invoked when the ad was opened and shown successfully.
             */
            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            /**
             * Invoked when the ad was opened and failed to be shown.
             *
             * @param error - A IronSourceError object which represents the reason of showing failure.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {

            }

            /**
             * Invoked when the end user clicked on the interstitial ad.
             */
            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }


    /**
     * Draws a white disc and then the colour disc inset by 5 px, leaving a 5 px white ring. For
     * width 60 the outer oval spans 0..60 and the inner one 5..55.
     */
    private Bitmap drawCircle(int color, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawOval(new RectF(0, 0, width, width), paint);
        paint.setColor(color);
        canvas.drawOval(new RectF(5, 5, width - 5, width - 5), paint);
        return bitmap;
    }

    /**
     * Starts both ad SDKs; the AdMob completion callback does nothing, so ads are requested
     * without waiting for it.
     */
    private void initAds() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));

    }

    /**
     * Must run after loadAds, because it calls setAdListener on interstitialAd_ChangePage, which
     * loadAds creates. Its listener sends the user on when the ad closes, using isNext to choose
     * ChooseActivity or ActivityChooseCollage. The rewarded listener records a granted reward in
     * isRewardedIron.
     */
    private void setListeners() {

        this.interstitialAd_ChangePage.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (isNext) {
                    Intent selectActivity = new Intent(CollageActivity.this, ChooseActivity.class);
                    startActivity(selectActivity);
                    finish();
                } else {
                    Intent selectActivity = new Intent(CollageActivity.this, ActivityChooseCollage.class);
                    startActivity(selectActivity);
                    finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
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

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (isRewardedIron) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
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
        });


    }

    void toastMatrixMessage(int result) {
    }

    /**
     * Shows a non-cancelable progress dialog, decodes the photos in doInBackground, then builds
     * and shows the CollageView in onPostExecute. AsyncTask makes the fields written in
     * doInBackground (bitmapList, parameterList, isScrapBook) visible to onPostExecute on the main
     * thread.
     */
    private class BitmapWorkerTask extends AsyncTask<Bundle, Void, Void> {

        int arraySize;
        ProgressDialog progressDialog;
        Bundle data;
        Bundle savedInstanceState;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CollageActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("loading images!");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Bundle... params) {
            data = params[0];
            savedInstanceState = params[1];
            // Defaults to the grid collage when the extra is missing.
            isScrapBook = data.getBoolean("is_scrap_book", false);
            long[] photoIdList = data.getLongArray("photo_id_list");
            int[] photoOrientationList = data.getIntArray("photo_orientation_list");
            arraySize = 0;
            if (photoIdList != null) {
                arraySize = photoIdList.length;
                bitmapList = new Bitmap[arraySize];
                // Fewer than three photos are sized as if there were three: one or two photos give
                // size 3, and five give 5.
                int size = arraySize < 3 ? 3 : arraySize;
                int maxSize = Utility.maxSizeForDimension(CollageActivity.this, size, UPPER_SIZE_FOR_LOAD);
                int badImages = 0;

                // photoOrientationList must have at least as many entries as photoIdList, since
                // both are read with the same index.
                for (int i = 0; i < arraySize; i++) {
                    Bitmap decodedBitmap = Utility.getScaledBitmapFromId(CollageActivity.this, photoIdList[i], photoOrientationList[i], maxSize, isScrapBook);
                    if (decodedBitmap != null) {
                        bitmapList[i] = decodedBitmap;
                    } else {
                        badImages++;
                    }
                }
                // Packs the successful decodes into a shorter array in their original order. With
                // 4 ids and index 1 failing, the new array of 3 holds the photos from 0, 2 and 3.
                if (badImages > 0) {
                    int arrSize = arraySize - badImages;
                    Bitmap[] tempBitmapList = new Bitmap[arrSize];
                    int nn = 0;
                    for (int ii = 0; ii < arraySize; ii++) {
                        if (bitmapList[ii] != null) {
                            tempBitmapList[nn] = bitmapList[ii];
                            nn++;
                        }
                    }
                    arraySize = arrSize;
                    bitmapList = tempBitmapList;
                }

            } else {
                // Path mode. Each non-null path replaces bitmapList with a new one-slot array, so
                // only the last non-null path is kept and arraySize becomes 1. If every path is
                // null, arraySize stays 0 and onPostExecute closes the screen.
                String[] selectedImagePath = data.getStringArray("selected_image_path");

                for (String path : selectedImagePath) {
                    if (path != null) {
                        arraySize = 1;
                        bitmapList = new Bitmap[arraySize];
                        int size = arraySize < 3 ? 3 : arraySize;
                        int maxSize = Utility.maxSizeForDimension(CollageActivity.this, size, UPPER_SIZE_FOR_LOAD);
                        bitmapList[0] = Utility.decodeFile(
                                path,
                                maxSize,
                                false);
                    }
                }

            }
            // Sized after compaction, so there is one default Parameter for each photo actually
            // kept.
            parameterList = new Parameter[arraySize];
            for (int i = 0; i < parameterList.length; i++) {
                parameterList[i] = new Parameter();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Nothing decoded: the user is told, and the activity finishes before any view that
            // needs photos is created.
            if (arraySize <= 0) {
                Toast toast = Toast.makeText(CollageActivity.this, "Couldn't load images!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                finish();
                return;
            }
            if (isScrapBook) {
                btmDelete = BitmapFactory.decodeResource(getResources(), R.drawable.scrapbook_remove);
                btmScale = BitmapFactory.decodeResource(getResources(), R.drawable.scrapbook_scale);
            }

            if (isScrapBook) {
                npd = (NinePatchDrawable) ContextCompat.getDrawable(CollageActivity.this, R.drawable.shadow_7);
                Log.e(TAG, "ndp width " + npd.getMinimumHeight());
            }

            // Built only now, because the constructor reads bitmapList and, in scrapbook mode, the
            // decorations loaded just above.
            collageView = new CollageView(CollageActivity.this, width, height);
            mainLayout = (RelativeLayout) findViewById(R.id.collage_main_layout);

            mainLayout.addView(collageView);
            viewFlipper.bringToFront();

            linearAdsBanner.bringToFront();
            slideLeftIn = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.slide_in_left);
            slideLeftOut = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.slide_out_left);
            slideRightIn = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.slide_in_right);
            slideRightOut = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.slide_out_right);
            // A single photo hides the grid tools the same way scrapbook mode does.
            if (arraySize == 1) {
                setVisibilityForScrapbook();
            }
            if (isScrapBook) {
                setVisibilityForScrapbook();
            }
            // The collage view was added last and sits on top, so the header, footer, divider,
            // flipper, context menu and hint views are brought back in front of it.
            viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            viewFlipper.bringToFront();
            findViewById(R.id.collage_footer).bringToFront();
            findViewById(R.id.collage_header).bringToFront();
            findViewById(R.id.menuDivider).bringToFront();
            fs_bg_menu.setVisibility(View.GONE);
            contextFooter.bringToFront();
            selectSwapTextView = findViewById(R.id.select_image_swap);
            selectSwapTextView.bringToFront();
            selectSwapTextView.setVisibility(View.INVISIBLE);
            selectFilterTextView = findViewById(R.id.select_image_filter);
            selectFilterTextView.bringToFront();
            selectFilterTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the stored skin name to a code and then to a header image and title colour. Any name
     * not listed takes the default header, like "default". headerLayout and textTitle must already
     * be set.
     */
    public void setSkin(String colorCode) {


        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int g = 1;
        switch (colorCode) {
            case "orange":
                g = 0;
                break;
            case "purple":
                g = 1;
                break;
            case "yellow":
                g = 2;
                break;
            case "red":
                g = 3;
                break;
            case "blue":
                g = 4;
                break;
            case "cyan":
                g = 5;
                break;
            case "pink":
                g = 6;
                break;
            case "black":
                g = 7;
                break;
            case "green":
                g = 8;
                break;
            case "default":
                g = 9;
                break;
            default:
                g = -1;
                break;
        }
        switch (g) {
            case 0://orange
                orangeSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1://purple
                purpleSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:// yellow
                yellowSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3://red
                redSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4://blue
                blueSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case 5://cyan
                cyanSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case 6://pink
                pinkSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case 7://black
                blackSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case 8://green
                greenSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case 9://default
                defaultSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            default://default
                defaultSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Draws the current ShapeLayout of photo cells and handles touch. shapeLayoutList holds one
     * ShapeLayout per layout variant that Collage.CreateCollage returns for the photo count, and
     * currentCollageIndex picks which one is drawn. shapeIndex is the selected cell, or -1 when
     * none is selected. In scrapbook mode shapes move, scale and rotate freely, and a gray margin
     * hides anything outside the frame; in collage mode cells are fixed and the whole frame is
     * scaled by sizeMatrix.
     */
    class CollageView extends View {
        /**
         * backgroundMode values. setBlurBitmap with isMask sets 2, which neither onDraw nor
         * saveBitmap paints.
         */
        public static final int BACKGROUND_PATTERN = 0;
        public static final int BACKGROUND_BLUR = 1;
        public static final int PATTERN_SENTINEL = -1;
        private static final int INVALID_POINTER_ID = 1;
        /**
         * Passed to Utility.maxSizeForSave to bound the longer side of the saved image.
         */
        private static final int UPPER_SIZE_LIMIT = 2048;
        BlurBuilderNormal blurBuilderNormal;
        /**
         * Radius used by the blur button and by single-photo mode.
         */
        int blurRadius = 14;
        ConstraintLayout navbar = findViewById(R.id.ft_menu_collage);
        Paint paint = new Paint();
        float paddingDistance = 0;
        float cornerRadius = 0;
        int currentCollageIndex = 0;
        int shapeIndex = -1;
        Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap patternBitmap;
        /**
         * Rebuilt by createShapeList and deleteBitmap; every entry has one Shape per photo, in
         * bitmapList order.
         */
        List<ShapeLayout> shapeLayoutList = new ArrayList<>();
        Matrix identityMatrix = new Matrix();
        /**
         * Lookup table for masks. getMaskIndex turns a mask resource id into its slot in
         * maskBitmapArray, which caches the decoded alpha mask.
         */
        int maskResIdList[] = {
                R.drawable.mask_butterfly, R.drawable.mask_cloud, R.drawable.mask_clover, R.drawable.mask_leaf,
                R.drawable.mask_left_foot, R.drawable.mask_diamond, R.drawable.mask_santa, R.drawable.mask_snowman,
                R.drawable.mask_paw, R.drawable.mask_egg, R.drawable.mask_twitter, R.drawable.mask_circle,
                R.drawable.mask_hexagon, R.drawable.mask_heart
        };
        /**
         * Parallel to shapeLayoutList: the smallest Shape distance of each layout, which
         * setPathPadding scales the padding by.
         */
        ArrayList<Float> smallestDistanceList = new ArrayList<>();
        /**
         * Size of the drawing area as fractions of the screen width (width*xscale by
         * width*yscale), set by getRatio.
         */
        float yscale = 1;
        float xscale = 1;
        /**
         * Scale from the size slider, where 1 is full size; saveBitmap and the text layer bounds
         * use it.
         */
        float sizeScale = 1;
        Matrix sizeMatrix = new Matrix();
        Matrix sizeMatrixSaved;
        int animSizeSeekbarProgress = 0;
        boolean animate = false;
        int animationCount = 0;
        /**
         * The size pulse counts frames from 0 to animationLimit. animHalfTime = 31 / 2 + 1 = 16 is
         * where animSize turns from growing to shrinking.
         */
        int animationLimit = 31;
        int animHalfTime = (animationLimit / 2) + 1;
        int frameDuration = 10;
        int animEpsilon = 20;
        int animationDurationLimit = 50;
        long startTime = System.nanoTime();

        // Animation
        private Runnable animator = new Runnable() {
            @Override
            public void run() {
                int actualDurationms = (int) ((System.nanoTime() - startTime) / 1000000f);
                int animationCountTemp = actualDurationms / animationDurationLimit;
                if (animationCountTemp <= 0) {
                    animationCountTemp = 1;
                }
                if (animationCount == 0) {
                    collageView.animationCount += 1;
                } else {
                    collageView.animationCount += animationCountTemp;
                }
                setCollageSize(sizeMatrix, animSize(animationCount));
                boolean keepRunning = true;
                if (animationCount >= animationLimit) {
                    animate = false;
                    keepRunning = false;
                }
                if (keepRunning) {
                    postDelayed(this, frameDuration);
                } else {
                    sizeMatrix.set(sizeMatrixSaved);
                }
                // Invalidates the first shape's bounds after setCollageSize has already requested
                // a full redraw.
                shapeLayoutList.get(currentCollageIndex).shapeArr[0].pathBounds.roundOut(rectAnim);
                invalidate(rectAnim);
                startTime = System.nanoTime();
            }
        };

        /**
         * Scratch objects reused by onDraw and the animator, so drawing allocates nothing per
         * frame.
         */
        Rect rectAnim = new Rect();
        Matrix textMatrix = new Matrix();
        RectF blurRectDst = new RectF();
        RectF drawingAreaRect = new RectF();
        /**
         * The four strips around the drawing area, painted gray in scrapbook mode to cover shape
         * parts that reach outside the frame.
         */
        RectF above = new RectF();
        RectF left = new RectF();
        RectF right = new RectF();
        RectF bottom = new RectF();
        boolean move = false;
        Paint paintGray = new Paint(Paint.ANTI_ALIAS_FLAG);
        Shape scaleShape;
        float mLastTouchX;
        float mLastTouchY;
        /**
         * The pointer whose movement drags a shape; ACTION_UP and ACTION_CANCEL put back the
         * sentinel value.
         */
        private int mActivePointerId = INVALID_POINTER_ID;
        /**
         * Start point for scrapbook handle gestures: the finger position for zoom, and startAngle
         * for rotation around the shape centre.
         */
        PointF zoomStart = new PointF();
        Matrix startMatrix = new Matrix();
        private float startAngle = 0.0f;
        /**
         * Below this scale, a handle drag is applied only when it enlarges the shape.
         */
        float MIN_ZOOM = 0.1f;
        int previousIndex;
        /**
         * for Rotation
         */
        boolean isInCircle = false;
        float pts[];
        boolean isOnCross = false;
        /**
         * True while a rotation sits on a multiple of 90 degrees; it is passed to
         * drawShapeForScrapBook.
         */
        boolean orthogonal = false;
        private GestureDetectorCompat mTouchDetector;
        private ScaleGestureDetector mScaleDetector;
        float mScaleFactor = 1.f;
        float[] matrixValues = new float[9];
        float finalAngle = 0.0f;
        /**
         * Snap window in degrees, used by both the handle drag and the two-finger rotation.
         */
        final float epsilon = 4.0f;
        int screenWidth, screenHeight;
        Paint circlePaint;
        RectF topLeft;
        RectF topRight;
        RectF bottomLeft;
        RectF bottomRight;

        /**
         * Offsets must be computed before createShapeList, because every Shape is built with
         * offsetX and offsetY. bitmapList must already hold the decoded photos. The activity's
         * rotation detector is created here with this view's listener.
         */
        public CollageView(Context context, int screenWidth, int screenHeight) {
            super(context);
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            circlePaint = new Paint();
            circlePaint.setColor(Color.RED);

            identityMatrix.reset();
            topLeft = new RectF(screenWidth * 0, screenHeight * 0, screenWidth * 0.5f, screenHeight * 0.5f);
            topRight = new RectF(screenWidth * 0.5f, screenHeight * 0, screenWidth * 1f, screenHeight * 0.5f);
            bottomLeft = new RectF(screenWidth * 0, screenHeight * 0.5f, screenWidth * 0.5f, screenHeight * 1f);
            bottomRight = new RectF(screenWidth * 0.5f, screenHeight * 0.5f, screenWidth * 1f, screenHeight * 1f);

            Path topLeftPath = new Path();
            Path topRightPath = new Path();
            Path bottomLeftPath = new Path();
            Path bottomRightPath = new Path();

            topLeftPath.addRect(topLeft, Path.Direction.CCW);
            topRightPath.addRect(topRight, Path.Direction.CCW);
            bottomLeftPath.addRect(bottomLeft, Path.Direction.CCW);
            bottomRightPath.addRect(bottomRight, Path.Direction.CCW);

            mTouchDetector = new GestureDetectorCompat(context, new MyGestureListener());
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            mRotationDetector = new RotationGestureDetector(rotateListener);
            calculateOffset();

            patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            patternPaint.setColor(Color.WHITE);
            createShapeList(bitmapList.length, screenWidth);
            paintGray.setColor(Color.BLACK);
        }

        int offsetX, offsetY;

        /**
         * Centres the drawing area on the screen; both sizes are derived from the screen width. On
         * a 1080 x 1920 screen at 1:1, offsetX is 0 and offsetY is (1920 - 1080) / 2 = 420.
         */
        private void calculateOffset() {
            PointF ratio = getRatio();
            offsetX = (int) ((width - (ratio.x * width)) / 2);
            offsetY = (int) ((height - (ratio.y * width)) / 2);
        }

        /**
         * Renders the collage into a new bitmap scaled so its longer side matches
         * Utility.maxSizeForSave. If that returns 2048 for a 1080 x 1080 frame, reductionRatio is
         * about 1.896 and the output is 2048 x 2048. The path is null when writing fails.
         */
        public String saveBitmap(int parentWidth, int parentHeight) {

            int collageWidth = (int) (parentWidth * collageView.xscale);
            int collageHeight = (int) (parentWidth * collageView.yscale);
            float renderWidth = Math.max(collageWidth, collageHeight);
            float reductionRatio = Utility.maxSizeForSave(CollageActivity.this, UPPER_SIZE_LIMIT) / renderWidth;
            int newBtmWidth = (int) (collageWidth * reductionRatio);
            int newBtmHeight = (int) (collageHeight * reductionRatio);
            // Falls back to the unscaled size if the ratio rounds a side down to zero, so
            // createBitmap gets a positive size.
            if (newBtmWidth <= 0) {
                Log.e(TAG, "newBtmWidth");
                newBtmWidth = collageWidth;
            }
            if (newBtmHeight <= 0) {
                Log.e(TAG, "newBtmHeight");
                newBtmHeight = collageHeight;
            }

            Bitmap canvasBitmap = Bitmap.createBitmap(newBtmWidth, newBtmHeight, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(canvasBitmap);
            ShapeLayout shapeLayout = shapeLayoutList.get(currentCollageIndex);
            Matrix tempMatrix = new Matrix();
            tempMatrix.reset();
            tempMatrix.preScale(reductionRatio, reductionRatio);
            tempCanvas.setMatrix(tempMatrix);
            // The background is drawn with only the reduction scale, covering the whole frame at
            // its unshifted origin.
            if (backgroundMode == BACKGROUND_PATTERN) {
                tempCanvas.drawRect(0, 0, collageWidth, collageHeight, patternPaint);
            }
            if (blurBitmap != null && !blurBitmap.isRecycled() && backgroundMode == BACKGROUND_BLUR) {

                RectF dst = new RectF(0, 0, collageWidth, collageHeight);
                tempCanvas.drawBitmap(blurBitmap, blurRectSrc, dst, paint);
            }
            // Shapes live in screen coordinates, so this matrix scales by the size slider around
            // the bitmap centre and shifts by the screen offsets to bring the frame to the bitmap
            // origin.
            tempMatrix.postScale(sizeScale, sizeScale, newBtmWidth / 2f, newBtmHeight / 2f);
            tempMatrix.preTranslate(-offsetX, -offsetY);
            tempCanvas.setMatrix(tempMatrix);
            // Shapes draw into this layer, and the layout's clear-index shape receives should =
            // true along with the layer index.
            int index = tempCanvas.saveLayer(-parentWidth / sizeScale, -parentHeight / sizeScale, parentWidth / sizeScale + offsetX, parentHeight / sizeScale + offsetY, null, Canvas.ALL_SAVE_FLAG);

            for (int i = 0; i < shapeLayout.shapeArr.length; i++) {
                Boolean should = false;
                if (i == shapeLayout.getClearIndex()) {
                    should = true;
                }
                Log.e(TAG, "drawPorterClear " + should);
                if (isScrapBook) {
                    shapeLayout.shapeArr[i].drawShapeForScrapBook(tempCanvas, newBtmWidth, newBtmHeight, false, false);
                } else {
                    shapeLayout.shapeArr[i].drawShapeForSave(tempCanvas, newBtmWidth, newBtmHeight, index, should);
                }
            }
            // Stickers are drawn from their own bitmap and matrix through the canvas's current
            // matrix, so they pick up the same reduction, size scale and offset as the shapes.
            // Index i of mViews must match index i of bitmapStickers.
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            if (mViews != null && mViews.size() > 0) {
                for (int i = 0; i < mViews.size(); i++) {
                    StickerView view = (StickerView) mViews.get(i);
                    tempCanvas.drawBitmap(bitmapStickers.get(i), view.getBitmapMatrix(), null);

                }
            }
            // setMatrix replaces the canvas matrix, so each text is placed by its own save matrix,
            // shifted by the offsets and scaled by the reduction; the size slider does not affect
            // it.
            if (textDataList != null) {
                for (int i = 0; i < textDataList.size(); i++) {
                    Matrix matrix = new Matrix();
                    matrix.set(textDataList.get(i).imageSaveMatrix);

                    matrix.postTranslate(-offsetX, -offsetY);

                    matrix.postScale(reductionRatio, reductionRatio);
                    tempCanvas.setMatrix(matrix);
                    tempCanvas.drawText(
                            textDataList.get(i).message,
                            textDataList.get(i).xPos,
                            textDataList.get(i).yPos,
                            textDataList.get(i).textPaint);
                }
            }
            // Merges the layer into the bitmap before it is written.
            tempCanvas.restoreToCount(index);
            String photoName = String.valueOf(System.currentTimeMillis());
            String photoPath = null;
            try {
                photoPath = saveImage(canvasBitmap, photoName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            canvasBitmap.recycle();
            return photoPath;
        }


        /**
         * Utils.saveTempBitmap writes the image and returns a URI string, which is then turned
         * into a file path.
         */
        private String saveImage(Bitmap image, String photoName) throws IOException {
            return getRealPathFromURI(Uri.parse(Utils.saveTempBitmap(image, CollageActivity.this)));
        }

        /**
         * Returns the _data column of the given content Uri, or the Uri's path
         * when the query yields no cursor.
         *
         * @param contentUri The Uri to query.
         */
        private String getRealPathFromURI(Uri contentUri) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(index);
                cursor.close();
                return path;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // These locals are the view's size and hide the activity's width and height inside
            // this method.
            int width = getWidth();
            int height = getHeight();
            canvas.save();

            drawingAreaRect.set(offsetX, offsetY, offsetX + width * xscale, offsetY + width * yscale);

            canvas.drawPaint(paintGray);

            if (backgroundMode == BACKGROUND_PATTERN) {
                canvas.drawRect(drawingAreaRect, patternPaint);
            }

            if (blurBitmap != null && !blurBitmap.isRecycled() && backgroundMode == BACKGROUND_BLUR) {
                blurRectDst.set(drawingAreaRect);
                canvas.drawBitmap(blurBitmap, blurRectSrc, blurRectDst, paint);
            }

            // In collage mode all cells are drawn through sizeMatrix, so the size slider shrinks
            // the grid around the centre of the frame.
            if (!isScrapBook) {
                canvas.setMatrix(sizeMatrix);
            }

            int count = 0;
            // A layer is needed for the clear blending in collage mode, and for scrapbook when
            // text is shown so restoreToCount has something to pop.
            if (!isScrapBook || showText) {
                count = canvas.saveLayer(0, 0, width / sizeScale, height / sizeScale, null, Canvas.ALL_SAVE_FLAG);
            }

            for (int i = 0; i < shapeLayoutList.get(currentCollageIndex).shapeArr.length; i++) {
                Boolean should = false;
                if (i == shapeLayoutList.get(currentCollageIndex).getClearIndex()) {
                    should = true;
                }
                if (isScrapBook) {
                    shapeLayoutList.get(currentCollageIndex).shapeArr[i].drawShapeForScrapBook(canvas, width, height, i == shapeIndex, orthogonal);
                } else {
                    shapeLayoutList.get(currentCollageIndex).shapeArr[i].drawShape(canvas, width, height, count, should);
                }
            }
            // The blue border marks the selected cell only in collage mode with more than one
            // photo.
            if (!isScrapBook && shapeIndex >= 0 && shapeLayoutList.get(0).shapeArr.length > 1) {
                RectF bounds = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bounds;

                canvas.drawRect(bounds, borderPaint);

            }
            // Text is drawn after the layer is merged, each item with its own matrix, and the
            // matrix is reset after each item.
            if (showText) {
                canvas.restoreToCount(count);
                for (int i = 0; i < textDataList.size(); i++) {
                    textMatrix.set(textDataList.get(i).imageSaveMatrix);
                    canvas.setMatrix(textMatrix);
                    canvas.drawText(textDataList.get(i).message, textDataList.get(i).xPos, textDataList.get(i).yPos, textDataList.get(i).textPaint);
                    canvas.setMatrix(identityMatrix);
                }
            }

            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                canvas.drawBitmap(frameBitmap, null, frameRect, paint);
            }
            // Scrapbook shapes are drawn without clipping, so the four gray strips hide anything
            // outside drawingAreaRect.
            if (isScrapBook) {
                canvas.restore();
                above.set(0, 0, canvas.getWidth(), drawingAreaRect.top);
                left.set(0, drawingAreaRect.top, drawingAreaRect.left, drawingAreaRect.bottom);
                right.set(drawingAreaRect.right, drawingAreaRect.top, canvas.getWidth(), drawingAreaRect.bottom);
                bottom.set(0, drawingAreaRect.bottom, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(above, paintGray);
                canvas.drawRect(left, paintGray);
                canvas.drawRect(right, paintGray);
                canvas.drawRect(bottom, paintGray);
            }
        }

        /**
         * Every touch first takes a sticker out of edit mode, and every event goes to the scale
         * and tap detectors; only scrapbook mode rotates with two fingers. It consumes the event
         * except when the active pointer is lost during a move.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mScaleDetector.onTouchEvent(event);
            this.mTouchDetector.onTouchEvent(event);
            if (isScrapBook) {
                mRotationDetector.onTouchEvent(event);
            }
            final int action = event.getAction();

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Touching the collage closes the background and ratio panels and resets their
                    // button images.
                    CollageActivity.this.fs_bg_menu.setVisibility(View.GONE);
                    collage_ratio_horizontalScrollView.setVisibility(View.GONE);
                    CollageActivity.this.findViewById(R.id.button_collage_ratio).setBackgroundResource(R.drawable.photo_crop_normal);
                    CollageActivity.this.findViewById(R.id.button_collage_background).setBackgroundResource(R.drawable.photo_background_normal);
                    // previousIndex lets a tap on the already selected shape deselect it once the
                    // tap is confirmed.
                    previousIndex = shapeIndex;
                    float x = event.getX();
                    float y = event.getY();
                    mLastTouchX = x;
                    mLastTouchY = y;

                    orthogonal = false;
                    mActivePointerId = event.getPointerId(0);
                    // With a scrapbook shape already selected, the press may land on its handle or
                    // delete cross, so the start point, start angle and hit flags are recorded
                    // instead of picking a new shape.
                    if (isScrapBook && shapeIndex >= 0) {
                        zoomStart.set(x, y);
                        pts = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].getMappedCenter();
                        if (pts != null) {
                            startAngle = (float) -Utility.pointToAngle(x, y, pts[0], pts[1]);
                        }
                        isInCircle = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].isInCircle(x, y);
                        isOnCross = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].isOnCross(x, y);
                    } else {
                        selectCurrentShape(x, y, false);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    // A press that started on the delete cross does not move the shape.
                    if (isOnCross) {
                        break;
                    }
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);

                    if (pointerIndex == -1) {
                        return false;
                    }

                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    // A drag that starts on empty space picks up the shape under the finger as it
                    // moves.
                    if (shapeIndex < 0) {
                        selectCurrentShape(x, y, false);
                    }

                    // Calculate the distance moved

                    if (shapeIndex >= 0) {
                        // Handle drag: rotates around the mapped centre and snaps within 4 degrees
                        // of 0, 90, 180, -90 or -180. If the shape is already square and the
                        // finger moved less than 4 degrees, it stays put. With startBitmapAngle
                        // 85, startAngle 0 and currentAngle 3, the sum 88 is within 4 of 90, so
                        // currentAngle becomes 5 and the shape rotates by -5.
                        if (isScrapBook && isInCircle) {
                            pts = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].getMappedCenter();
                            float currentAngle = (float) -Utility.pointToAngle(x, y, pts[0], pts[1]);
                            android.util.Log.d("test", "currentAngle " + currentAngle);
                            float startBitmapAngle = getMatrixRotation(shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrix);
                            if ((startBitmapAngle == 0 || startBitmapAngle == 90 || startBitmapAngle == 180 || startBitmapAngle == -180 || startBitmapAngle == -90) && Math.abs(startAngle - currentAngle) < epsilon) {
                                orthogonal = true;
                            } else {
                                if (Math.abs((startBitmapAngle) - startAngle + currentAngle) < epsilon) {
                                    currentAngle = startAngle - startBitmapAngle;
                                    orthogonal = true;
                                } else if (Math.abs(90 - ((startBitmapAngle) - startAngle + currentAngle)) < epsilon) {
                                    currentAngle = startAngle + 90 - startBitmapAngle;
                                    orthogonal = true;
                                } else if (Math.abs(180 - ((startBitmapAngle) - startAngle + currentAngle)) < epsilon) {
                                    currentAngle = startAngle + 180 - startBitmapAngle;
                                    orthogonal = true;
                                } else if (Math.abs(-180 - ((startBitmapAngle) - startAngle + currentAngle)) < epsilon) {
                                    currentAngle = startAngle + -180 - startBitmapAngle;
                                    orthogonal = true;
                                } else if (Math.abs(-90 - ((startBitmapAngle) - startAngle + currentAngle)) < epsilon) {
                                    currentAngle = startAngle + -90 - startBitmapAngle;
                                    orthogonal = true;
                                } else {
                                    orthogonal = false;
                                }
                                shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixRotate(startAngle - currentAngle);
                                startAngle = currentAngle;
                            }
                            // Zoom is the finger's distance from the centre over the distance at
                            // the last applied step; going from 100 px to 150 px gives 1.5.
                            float dist = (float) Math.sqrt(((x - pts[0]) * (x - pts[0])) + ((y - pts[1]) * (y - pts[1])));
                            float zoom = dist / (float) Math.sqrt(((zoomStart.x - pts[0]) * (zoomStart.x - pts[0])) + ((zoomStart.y - pts[1]) * (zoomStart.y - pts[1])));

                            float currentScale = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].getScale();
                            // zoomStart moves only when a zoom is applied, so a refused shrink
                            // below MIN_ZOOM keeps its reference point.
                            if (currentScale >= MIN_ZOOM || (currentScale < MIN_ZOOM && zoom > 1)) {
                                shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixScaleScrapBook(zoom, zoom);
                                zoomStart.set(x, y);
                            }
                            invalidate();
                            return true;
                        } else {
                            // Plain drag: moves the shape's bitmap by the finger's movement since
                            // the last event.
                            shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixTranslate(x - mLastTouchX, y - mLastTouchY);
                            mLastTouchX = x;
                            mLastTouchY = y;
                            invalidate();
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    orthogonal = false;
                    mActivePointerId = INVALID_POINTER_ID;
                    isInCircle = false;
                    isOnCross = false;
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    isInCircle = false;
                    isOnCross = false;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // finalAngle is reset so the two-finger rotation of the new gesture is
                    // measured from zero.
                    finalAngle = 0.0f;
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }
            return true;
        }

        /**
         * Each event's factor is clamped to 0.1..5. Collage cells scale around their cell centre;
         * scrapbook shapes use their own scrapbook scaling.
         */
        private class ScaleListener
                extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (shapeIndex >= 0) {
                    mScaleFactor = detector.getScaleFactor();
                    mScaleFactor *= detector.isInProgress() ? 1 : 1;

                    mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
                    scaleShape = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex];
                    if (isScrapBook) {
                        scaleShape.bitmapMatrixScaleScrapBook(mScaleFactor, mScaleFactor);
                    } else {
                        scaleShape.bitmapMatrixScale(mScaleFactor, mScaleFactor, scaleShape.bounds.centerX(), scaleShape.bounds.centerY());
                    }

                    invalidate();
                    requestLayout();
                }
                return true;
            }
        }

        float[] values = new float[9];

        /**
         * Rotation of the matrix in whole degrees; scale cancels out of atan2. A matrix built with
         * setRotate(30) gives -30, because MSKEW_X holds minus the sine.
         */
        float getMatrixRotation(Matrix matrix) {
            matrix.getValues(values);
            return Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
        }

        /**
         * Two-finger rotation in scrapbook mode. It uses the same 4-degree snapping to right
         * angles as the handle drag, with finalAngle carrying the detector angle already applied.
         */
        RotationGestureDetector.OnRotationGestureListener rotateListener =
                detector -> {
                    if (shapeIndex >= 0) {
                        float angle = detector.getAngle();
                        scaleShape = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex];
                        float startBitmapAngle = getMatrixRotation(scaleShape.bitmapMatrix);
                        if ((startBitmapAngle == 0 || startBitmapAngle == 90 || startBitmapAngle == 180 || startBitmapAngle == -180 || startBitmapAngle == -90) && Math.abs(finalAngle - angle) < epsilon) {
                            orthogonal = true;
                            return;
                        }
                        if (Math.abs((startBitmapAngle) - finalAngle + angle) < epsilon) {
                            angle = finalAngle - startBitmapAngle;
                            orthogonal = true;
                        }
                        if (Math.abs(90 - ((startBitmapAngle) - finalAngle + angle)) < epsilon) {
                            angle = finalAngle + 90 - startBitmapAngle;
                            orthogonal = true;
                        }
                        if (Math.abs(180 - ((startBitmapAngle) - finalAngle + angle)) < epsilon) {
                            angle = finalAngle + 180 - startBitmapAngle;
                            orthogonal = true;
                        }
                        if (Math.abs(-180 - ((startBitmapAngle) - finalAngle + angle)) < epsilon) {
                            angle = finalAngle - 180 - startBitmapAngle;
                            orthogonal = true;
                        }
                        if (Math.abs(-90 - ((startBitmapAngle) - finalAngle + angle)) < epsilon) {
                            angle = finalAngle - 90 - startBitmapAngle;
                            orthogonal = true;
                        } else {
                            orthogonal = false;
                        }
                        scaleShape.bitmapMatrixRotate(finalAngle - angle);
                        finalAngle = angle;
                        invalidate();
                        requestLayout();
                    }
                };
        Bitmap blurBitmap;
        Bitmap frameBitmap;
        RectF frameRect;
        int backgroundMode = 0;
        /**
         * Centred crop of the blur bitmap with the current aspect ratio, set by setBlurRect2.
         */
        Rect blurRectSrc = new Rect();
        /**
         * Cache of decoded alpha masks, one slot per entry of maskResIdList, filled on first use.
         */
        Bitmap[] maskBitmapArray = new Bitmap[maskResIdList.length];

        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        {
            borderPaint.setColor(getResources().getColor(R.color.blue));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(10.0f);
        }

        /**
         * Removes the photo at index from every layout. The remaining shape bitmaps and source
         * photos are gathered, the removed ones are recycled, and all layouts are rebuilt for one
         * fewer photo. Deleting index 1 of 4 moves the photos at 0, 2 and 3 to 0, 1 and 2. An
         * index outside the array does nothing.
         */
        private void deleteBitmap(int index, int width, int height) {
            Log.e(TAG, "index" + index);
            Shape[] sourceShapes = shapeLayoutList.get(0).shapeArr;
            if (index >= 0 && index < shapeLayoutList.get(0).shapeArr.length) {
                int arraySize = shapeLayoutList.get(0).shapeArr.length - 1;
                Bitmap[] shapeBitmaps = new Bitmap[arraySize];
                Bitmap[] newBitmaps = new Bitmap[arraySize];
                int ll = 0;
                for (int i = 0; i < arraySize + 1; i++) {
                    if (i != index) {
                        shapeBitmaps[ll] = shapeLayoutList.get(0).shapeArr[i].getBitmap();
                        newBitmaps[ll] = bitmapList[i];
                        ll++;
                    }
                }
                bitmapList[index].recycle();
                shapeLayoutList.get(0).shapeArr[index].getBitmap().recycle();
                shapeLayoutList.clear();
                smallestDistanceList.clear();
                // Rebuilt as a square of width by width, like createShapeList; collage mode then
                // resizes to the current ratio through updateShapeListForRatio.
                Collage collage = Collage.CreateCollage(arraySize, width, width, isScrapBook);
                int defaultShapeListSize = collage.collageLayoutList.get(0).shapeList.size();
                bitmapList = newBitmaps;
                for (int i = 0; i < collage.collageLayoutList.size(); i++) {
                    Shape[] shapeArr = new Shape[defaultShapeListSize];
                    for (int j = 0; j < arraySize; j++) {
                        boolean haveMask = false;
                        int possibleMaskId = 0;
                        if (collage.collageLayoutList.get(i).maskPairList != null && !collage.collageLayoutList.get(i).maskPairList.isEmpty()) {
                            for (MaskPair maskPair : collage.collageLayoutList.get(i).maskPairList) {
                                if (j == maskPair.index) {
                                    haveMask = true;
                                    possibleMaskId = maskPair.id;
                                }
                            }
                        }

                        if (haveMask) {
                            Bitmap mask = null;
                            int position = getMaskIndex(possibleMaskId);
                            if (position >= 0) {
                                if (maskBitmapArray == null) {
                                    maskBitmapArray = new Bitmap[maskResIdList.length];
                                }
                                if (maskBitmapArray[position] == null) {
                                    maskBitmapArray[position] = loadMaskBitmap2(possibleMaskId);
                                    Log.e(TAG, "load mask bitmap from factory");
                                } else {
                                    Log.e(TAG, "load mask bitmap from pool");
                                }
                                mask = maskBitmapArray[position];
                            }
                            // Where createShapeList passes the source photos and false, this
                            // passes each surviving shape's current bitmap and true.
                            shapeArr[j] = new Shape(collage.collageLayoutList.get(i).shapeList.get(j), shapeBitmaps[j], null, offsetX, offsetY, mask, isScrapBook, j, true, btmDelete, btmScale, screenWidth);
                            if (isScrapBook) {
                                shapeArr[j].initScrapBook(npd);
                            }
                        } else {
                            shapeArr[j] = new Shape(collage.collageLayoutList.get(i).shapeList.get(j), shapeBitmaps[j], collage.collageLayoutList.get(i).getexceptionIndex(j), offsetX, offsetY, isScrapBook, j, true, btmDelete, btmScale, screenWidth);
                            if (isScrapBook) {
                                shapeArr[j].initScrapBook(npd);
                            }
                        }
                    }
                    if (isScrapBook) {
                        // Scrapbook keeps each survivor's transform: shapes before the removed
                        // index keep their slot, and later ones move down by one.
                        for (int i2 = 0; i2 < sourceShapes.length; i2++) {
                            if (i2 < index) {
                                shapeArr[i2].bitmapMatrix.set(sourceShapes[i2].bitmapMatrix);
                            }
                            if (i2 > index) {
                                shapeArr[i2 - 1].bitmapMatrix.set(sourceShapes[i2].bitmapMatrix);
                            }
                        }
                    }
                    ShapeLayout shapeLayout = new ShapeLayout(shapeArr);
                    shapeLayout.setClearIndex(collage.collageLayoutList.get(i).getClearIndex());
                    shapeLayoutList.add(shapeLayout);
                    smallestDistanceList.add(smallestDistance(shapeArr));
                }
                currentCollageIndex = 0;
                if (!isScrapBook) {
                    updateShapeListForRatio(width, height);
                }
                unselectShapes();

                for (int i = 0; i < shapeLayoutList.get(0).shapeArr.length; i++) {
                    Log.e(TAG, "i " + i + "is recylced " + shapeLayoutList.get(0).shapeArr[i].getBitmap().isRecycled());
                }
                invalidate();
                if (arraySize == 1) {
                    setVisibilityForSingleImage();
                }
                // Once one photo is left, padding is removed and, in collage mode, the default
                // size is applied if the slider was still at full size.
                if (arraySize == 1) {

                    setPathPadding(0, 0);

                    if (sizeScale == 1 && !isScrapBook) {
                        setCollageSize(sizeMatrix, getResources().getInteger(R.integer.default_ssize_value));
                    }
                }
            }
        }

        /**
         * Decodes the mask resource and converts it to an ALPHA_8 bitmap; the decoded full-colour
         * bitmap is recycled.
         */
        Bitmap loadMaskBitmap2(int resId) {
            Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), resId);
            return convertToAlphaMask(maskBitmap);
        }

        private Bitmap convertToAlphaMask(Bitmap bitmap) {
            Bitmap outBitmap = Bitmap.createBitmap(
                    bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(outBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();
            return outBitmap;
        }

        /**
         * Returns -1 when the id is not in the table; the shape is then built with a null mask.
         */
        int getMaskIndex(int maskId) {
            for (int m = 0; m < maskResIdList.length; m++) {
                if (maskId == maskResIdList[m]) {
                    return m;
                }
            }
            return -1;
        }

        /**
         * Builds every layout variant for arraySize photos as a square of scaleFactor by
         * scaleFactor. Each layout's shape array is sized to its own shape count and filled for
         * the first arraySize photos. When several MaskPairs name the same index, the last one
         * wins. Collage mode then applies default spacing, scale mode 1 and the default size.
         */
        private void createShapeList(int arraySize, int scaleFactor) {
            shapeLayoutList.clear();
            smallestDistanceList.clear();
            Collage collage = Collage.CreateCollage(arraySize, scaleFactor, scaleFactor, isScrapBook);
            int defaultShapeListSize = collage.collageLayoutList.get(0).shapeList.size();
            Log.e(TAG, "bitmapList.length " + bitmapList.length);
            for (int i = 0; i < collage.collageLayoutList.size(); i++) {
                Shape[] shapeArr = new Shape[defaultShapeListSize];
                for (int j = 0; j < arraySize; j++) {
                    boolean haveMask = false;
                    int possibleMaskId = 0;
                    if (collage.collageLayoutList.get(i).maskPairList != null && !collage.collageLayoutList.get(i).maskPairList.isEmpty()) {
                        for (MaskPair maskPair : collage.collageLayoutList.get(i).maskPairList) {
                            if (j == maskPair.index) {
                                haveMask = true;
                                possibleMaskId = maskPair.id;
                            }
                        }
                    }

                    if (haveMask) {
                        Bitmap mask = null;
                        int position = getMaskIndex(possibleMaskId);
                        if (position >= 0) {
                            if (maskBitmapArray == null) {
                                maskBitmapArray = new Bitmap[maskResIdList.length];
                            }
                            if (maskBitmapArray[position] == null) {
                                maskBitmapArray[position] = loadMaskBitmap2(possibleMaskId);
                                Log.e(TAG, "load mask bitmap from factory");
                            } else {
                                Log.e(TAG, "load mask bitmap from pool");
                            }
                            mask = maskBitmapArray[position];
                        }
                        shapeArr[j] = new Shape(collage.collageLayoutList.get(i).shapeList.get(j), bitmapList[j], null, offsetX, offsetY, mask, isScrapBook, j, false, btmDelete, btmScale, screenWidth);
                        if (isScrapBook) {
                            shapeArr[j].initScrapBook(npd);
                        }
                    } else {
                        shapeArr[j] = new Shape(collage.collageLayoutList.get(i).shapeList.get(j), bitmapList[j], collage.collageLayoutList.get(i).getexceptionIndex(j), offsetX, offsetY, isScrapBook, j, false, btmDelete, btmScale, screenWidth);
                        if (isScrapBook) {
                            shapeArr[j].initScrapBook(npd);
                        }
                    }
                }
                smallestDistanceList.add(smallestDistance(shapeArr));
                ShapeLayout shapeLayout = new ShapeLayout(shapeArr);
                shapeLayout.setClearIndex(collage.collageLayoutList.get(i).getClearIndex());
                shapeLayoutList.add(shapeLayout);
            }
            if (!isScrapBook) {
                if (arraySize != 1) {
                    for (int i = 0; i < shapeLayoutList.size(); i++) {
                        setPathPadding(i, getResources().getInteger(R.integer.default_space_value));
                        for (int j = 0; j < shapeLayoutList.get(i).shapeArr.length; j++) {
                            shapeLayoutList.get(i).shapeArr[j].setScaleMatrix(1);
                        }
                    }
                    setCollageSize(sizeMatrix, getResources().getInteger(R.integer.default_ssize_value));

                } else {
                    if (bitmapList.length == 1) {
                        setCollageSize(sizeMatrix, getResources().getInteger(R.integer.default_ssize_value));
                    }
                }
            }
        }

        /**
         * Returns the code from Shape.setScaleMatrix, or -1 with no selection.
         */
        private int setShapeScaleMatrix(int fill) {
            if (shapeIndex < 0) {
                return -1;
            }
            int result = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].setScaleMatrix(fill);
            invalidate();
            return result;
        }


        /**
         * Minimum of Shape.smallestDistance over the array; the array needs at least one element.
         */
        public float smallestDistance(Shape[] shapeArray) {
            float min = shapeArray[0].smallestDistance();
            for (int i = 0; i < shapeArray.length; i++) {
                float temp = shapeArray[i].smallestDistance();
                if (temp < min) {
                    min = temp;
                }
            }
            return min;
        }

        /**
         * In collage mode the height-to-width ratio is capped at this value.
         */
        static final float RATIO_CONSTANT = 1.25f;

        // resize all shapes for the new ratio
        private void updateShapeListForRatio(int parentWidth, int parentHeight) {
            int arraySize = shapeLayoutList.get(0).shapeArr.length;
            PointF ratio = getRatio();
            calculateOffset();
            Collage collage = Collage.CreateCollage(arraySize, (int) (ratio.x * parentWidth), (int) (ratio.y * parentWidth), isScrapBook);
            smallestDistanceList.clear();
            for (int i = 0; i < shapeLayoutList.size(); i++) {
                if (arraySize == 1) {
                    shapeLayoutList.get(i).shapeArr[0].changeRatio(collage.collageLayoutList.get(i).shapeList.get(0), null, offsetX, offsetY, isScrapBook, 0, (int) (ratio.x * parentWidth), (int) (ratio.y * parentWidth));
                } else {
                    for (int j = 0; j < arraySize; j++) {
                        shapeLayoutList.get(i).shapeArr[j].changeRatio(collage.collageLayoutList.get(i).shapeList.get(j), null, offsetX, offsetY, isScrapBook, j, (int) (ratio.x * parentWidth), (int) (ratio.y * parentWidth));
                    }
                }
                smallestDistanceList.add(smallestDistance(shapeLayoutList.get(i).shapeArr));
                setPathPadding(i, paddingDistance);
                if (!isScrapBook) {
                    for (int j = 0; j < shapeLayoutList.get(i).shapeArr.length; j++) {
                        shapeLayoutList.get(i).shapeArr[j].setScaleMatrix(1);
                    }
                }
            }
            setCornerRadius(cornerRadius);
            if (blurBitmap != null) {
                setBlurRect2(blurBitmap.getWidth(), blurBitmap.getHeight());
            }
            postInvalidate();
        }


        /**
         * Sets and returns the frame's xscale and yscale. 2:1 gives yscale 0.5 and xscale 1. In
         * collage mode 9:16 gives yscale 16/9, about 1.78, which is capped to 1.25 with xscale
         * 1.25 / 1.78, about 0.70; scrapbook keeps the uncapped value.
         */
        PointF getRatio() {
            yscale = 1;
            xscale = 1;
            yscale = mulY / mulX;
            //Constant maximum ratio
            if (!isScrapBook && yscale > RATIO_CONSTANT) {
                xscale = RATIO_CONSTANT / yscale;
                yscale = RATIO_CONSTANT;
            }
            return new PointF(xscale, yscale);
        }


        /**
         * Sets the filtered bitmap at the selected index in every layout, so switching layouts
         * keeps the edit.
         */
        private void updateShapeListForFilterBitmap(Bitmap bitmap) {
            if (shapeIndex >= 0) {
                for (int i = 0; i < shapeLayoutList.size(); i++) {
                    shapeLayoutList.get(i).shapeArr[shapeIndex].setBitmap(bitmap, true);
                }
            }
        }

        /**
         * Stores a copy of the filter parameters for the selected photo.
         */
        void updateParamList(Parameter param) {
            if (shapeIndex >= 0) {
                parameterList[shapeIndex] = new Parameter(param);
            }
        }

        /**
         * Reads both bitmaps from layout 0 and writes them crosswise into every layout, swapping
         * bitmapList and parameterList the same way so all stay index-aligned.
         */
        private void swapBitmaps(int index1, int index2) {
            Bitmap tempBitmap1 = shapeLayoutList.get(0).shapeArr[index1].getBitmap();
            Bitmap tempBitmap2 = shapeLayoutList.get(0).shapeArr[index2].getBitmap();
            for (int i = 0; i < shapeLayoutList.size(); i++) {
                shapeLayoutList.get(i).shapeArr[index1].setBitmap(tempBitmap2, false);
                shapeLayoutList.get(i).shapeArr[index2].setBitmap(tempBitmap1, false);
            }
            Bitmap tempBitmap3 = bitmapList[index1];
            bitmapList[index1] = bitmapList[index2];
            bitmapList[index2] = tempBitmap3;
            Parameter tempParam = parameterList[index1];
            parameterList[index1] = parameterList[index2];
            parameterList[index2] = tempParam;
            selectSwapTextView.setVisibility(View.INVISIBLE);
            unselectShapes();
        }

        class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
            private static final String DEBUG_TAG = "Gestures";

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                Log.d(DEBUG_TAG, "onSingleTapConfirmed: ");
                return true;
            }

            /**
             * A tap passes actionUp = true, which lets a tap on the selected shape deselect it;
             * taps on the delete cross are ignored.
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(DEBUG_TAG, "onSingleTapUp: ");

                if (!isOnCross) {
                    collageView.selectCurrentShape(e.getX(), e.getY(), true);
                }

                return true;
            }
        }

        /**
         * Wraps out-of-range indices: with 5 layouts, 5 becomes 0 and -1 becomes 4. The stored
         * corner radius and padding are then reapplied.
         */
        void setCurrentCollageIndex(int arrayIndex) {
            currentCollageIndex = arrayIndex;
            if (currentCollageIndex >= shapeLayoutList.size()) {
                currentCollageIndex = 0;
            }
            if (currentCollageIndex < 0) {
                currentCollageIndex = shapeLayoutList.size() - 1;
            }
            setCornerRadius(cornerRadius);
            setPathPadding(currentCollageIndex, paddingDistance);
        }

        /**
         * Applies to the layout shown now and keeps the radius so ratio and layout changes can
         * reapply it.
         */
        private void setCornerRadius(float padding) {
            this.cornerRadius = padding;
            CornerPathEffect effect = new CornerPathEffect(padding);
            for (int i = 0; i < shapeLayoutList.get(currentCollageIndex).shapeArr.length; i++) {
                shapeLayoutList.get(currentCollageIndex).shapeArr[i].setRadius(effect);
            }
            postInvalidate();
        }

        /**
         * Each shape's path is inset by smallestDistance / 250 * padding, so with a smallest
         * distance of 500 and padding 20 the inset is 40. The value is also kept in
         * paddingDistance for later reapplication.
         */
        private void setPathPadding(int position, float padding) {
            this.paddingDistance = padding;
            for (int i = 0; i < shapeLayoutList.get(position).shapeArr.length; i++) {
                shapeLayoutList.get(position).shapeArr[i].scalePath(smallestDistanceList.get(position) / 250f * padding, screenWidth, screenWidth);
                if (!isScrapBook) {
                    shapeLayoutList.get(position).shapeArr[i].checkScaleBounds();
                    shapeLayoutList.get(position).shapeArr[i].checkBoundries();
                }
            }
            postInvalidate();
        }

        //COLLAGE SIZE SEEKBAR RELATED
        private void setCollageSize(Matrix sizeMatrix, int progress) {
            sizeMatrix.reset();
            float scale = calculateSize(progress);
            sizeScale = scale;
            float centerX = (offsetX + offsetX + width * xscale) / 2f;
            float centerY = (offsetY + offsetY + width * yscale) / 2f;
            sizeMatrix.postScale(scale, scale, centerX, centerY);
            invalidate();
        }

        /**
         * Makes the background a repeating tile decoded from the file at path.
         */
        void setPatternPaint(String path) {
            if (patternPaint == null) {
                patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                patternPaint.setColor(Color.WHITE);
            }
            patternBitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            patternPaint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            postInvalidate();
        }

        /**
         * Removes any tile shader so the solid colour shows.
         */
        void setPatternPaintColor(int color) {
            if (patternPaint == null) {
                patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            patternPaint.setShader(null);
            patternPaint.setColor(color);
            postInvalidate();
        }


        /**
         * Saves the current size progress and matrix, restarts the frame count and drops any
         * pending run, so a second tap does not start two loops; the first frame runs after 150
         * ms.
         */
        public void startAnimator() {

            if (CollageActivity.this.seekbarSize != null) {
                animSizeSeekbarProgress = CollageActivity.this.seekbarSize.getProgress();
            } else {
                animSizeSeekbarProgress = 0;
            }

                sizeMatrixSaved = new Matrix(sizeMatrix);
                animationCount = 0;
                animate = true;

                this.removeCallbacks(animator);
                this.postDelayed(animator, 150);


        }


        /**
         * Triangle curve over the pulse. Counts below 16 are used as they are, and later ones
         * mirror as 31 - count; the result is the slider progress plus twice that value. Counts 15
         * and 16 both add 30, and count 31 adds 0.
         */
        int animSize(int animationCount) {
            if (animationCount >= animHalfTime) {
                animationCount = animationLimit - animationCount;
            }
            return (animSizeSeekbarProgress + Math.round((animationCount * 2f)));
        }


        //when progress is 0 sizeScale should be equal 1
        float calculateSize(float progress) {
            return 1 - (progress / 200f);
        }

        /**
         * Background and ratio stay disabled while a shape is selected; unselectShapes turns them
         * back on. The boolean parameter is the tap-up flag.
         */
        private void selectCurrentShape(float x, float y, boolean scrapbook) {

            CollageActivity.this.button_collage_background.setEnabled(false);
            CollageActivity.this.button_collage_ratio.setEnabled(false);

            if (isScrapBook) {
                selectCurrentShapeScrapBook(x, y, scrapbook);

            } else {
                selectCurrentShapeCollage(x, y, scrapbook);
            }
        }

        /**
         * Hit-tests from the last shape, the one drawn on top, down to the first. A tap on the
         * selected shape deselects it, a miss deselects, and adjust mode opens the filter.
         * Otherwise the chosen shape moves to the end of the array, so it draws on top, and
         * bitmapList and parameterList shift with it. With 4 shapes, choosing 1 turns [0,1,2,3]
         * into [0,2,3,1], and shapeIndex becomes 3.
         */
        private void selectCurrentShapeScrapBook(float x, float y, boolean actionUp) {
            final int size = shapeLayoutList.get(currentCollageIndex).shapeArr.length;
            boolean contains = false;
            for (int i = size - 1; i >= 0; i--) {
                boolean contains2 = shapeLayoutList.get(currentCollageIndex).shapeArr[i].isScrapBookSelected(x, y);
                if (contains2) {
                    shapeIndex = i;
                    contains = true;
                    break;
                }
            }

            if (previousIndex == shapeIndex && actionUp) {
                unselectShapes();
            } else {
                if (!contains) {
                    unselectShapes();
                } else if (selectImageForAdj) {
                    openFilterFragment();
                } else {

                    if (shapeIndex >= 0 && shapeIndex < size) {
                        Shape tmp = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex];
                        Bitmap tmpBmp = bitmapList[shapeIndex];
                        Parameter tmpParam = parameterList[shapeIndex];
                        for (int i = 0; i < size; i++) {
                            if (i >= shapeIndex) {
                                if (i < (size - 1)) {
                                    shapeLayoutList.get(currentCollageIndex).shapeArr[i] = shapeLayoutList.get(currentCollageIndex).shapeArr[i + 1];
                                    bitmapList[i] = bitmapList[i + 1];
                                    parameterList[i] = parameterList[i + 1];
                                } else {
                                    shapeLayoutList.get(currentCollageIndex).shapeArr[i] = tmp;
                                    bitmapList[i] = tmpBmp;
                                    parameterList[i] = tmpParam;
                                }
                            }
                        }
                        // previousIndex follows its shape after the move, so a following tap still
                        // recognises the selected shape.
                        if (previousIndex == shapeIndex) {
                            previousIndex = size - 1;
                        } else if (previousIndex > shapeIndex) {
                            previousIndex--;
                        }
                        shapeIndex = size - 1;
                        if (shapeLayoutList.get(0).shapeArr.length > 0) {
                            contextFooter.setVisibility(View.VISIBLE);
                            setSelectedTab(INDEX_COLLAGE_INVISIBLE_VIEW);
                        }
                    }
                }
            }

            if (shapeIndex >= 0) {
                shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixgGetValues(matrixValues);
                mScaleFactor = matrixValues[Matrix.MSCALE_X];
            }
            postInvalidate();
        }

        /**
         * Hit-tests each cell's region with integer coordinates; when regions overlap, the last
         * one wins, and a miss keeps the earlier shapeIndex. Then adjust mode opens the filter,
         * swap mode swaps with the earlier selection when the two differ and both are valid, and
         * otherwise a repeated tap deselects or the context footer is shown.
         */
        private void selectCurrentShapeCollage(float x, float y, boolean actionUp) {
            int oldShapeIndex = shapeIndex;
            for (int i = 0; i < shapeLayoutList.get(currentCollageIndex).shapeArr.length; i++) {
                if (shapeLayoutList.get(currentCollageIndex).shapeArr[i].region.contains((int) x, (int) y)) {
                    shapeIndex = i;
                }
            }
            if (selectImageForAdj) {
                openFilterFragment();
            } else if (swapMode) {
                Log.e(TAG, "PRE SWAP");
                if (oldShapeIndex != shapeIndex && oldShapeIndex > -1 && shapeIndex > -1) {
                    Log.e(TAG, "SWAP");
                    swapBitmaps(shapeIndex, oldShapeIndex);
                    swapMode = false;
                }
            } else {
                if (previousIndex == shapeIndex && actionUp) {
                    unselectShapes();
                } else {
                    if (shapeLayoutList.get(0).shapeArr.length > 0) {
                        contextFooter.setVisibility(View.VISIBLE);
                        setSelectedTab(INDEX_COLLAGE_INVISIBLE_VIEW);
                        Log.e(TAG, "VISIBLE");
                    }
                }
            }

            // Keeps mScaleFactor in step with the selected shape's current scale.
            if (shapeIndex >= 0) {
                shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixgGetValues(matrixValues);
                mScaleFactor = matrixValues[Matrix.MSCALE_X];
            }
            postInvalidate();
        }

        /**
         * Hides the context footer, clears the selection and turns the background and ratio
         * buttons back on.
         */
        void unselectShapes() {
            CollageActivity.this.button_collage_background.setEnabled(true);
            CollageActivity.this.button_collage_ratio.setEnabled(true);
            contextFooter.setVisibility(View.INVISIBLE);
            shapeIndex = -1;
            Log.e(TAG, "unselectShapes");
            postInvalidate();
        }

        /**
         * Leaves adjust mode, then shows the filter container if a shape is selected.
         */
        public void openFilterFragment() {
            selectFilterTextView.setVisibility(View.INVISIBLE);
            selectImageForAdj = false;
            if (shapeIndex >= 0) {
                setVisibilityOfFilterHorizontalListview(true);
            }
        }

        /**
         * Blurs a mutable copy of the first photo, so bitmapList[0] itself is not changed, and
         * sets the crop for the current ratio. Mask mode also moves the size slider to its maximum
         * in collage mode, which runs the seek bar listener.
         */
        public void setBlurBitmap(int blurRadius, boolean isMask) {
            if (blurBuilderNormal == null) {
                blurBuilderNormal = new BlurBuilderNormal();
            }
            if (isMask) {
                backgroundMode = 2;
                if (!isScrapBook) {
                    seekbarSize.setProgress(seekbarSize.getMax());
                }
            } else {
                backgroundMode = BACKGROUND_BLUR;
            }
            blurBitmap = NativeStackBlur.process(bitmapList[0].copy(bitmapList[0].getConfig(), true), blurRadius);
            if (blurBitmap != null) {
                setBlurRect2(blurBitmap.getWidth(), blurBitmap.getHeight());
            }
            postInvalidate();

        }

        /**
         * Picks the largest centred crop with ratio mulX:mulY. For a 1000 x 800 bitmap at 1:1,
         * height 1000 is not below 800, so the crop is 800 x 800 at (100, 0).
         */
        void setBlurRect2(float blurBitmapWidth, float blurBitmapHeight) {
            float w, h;
            if ((mulY * blurBitmapWidth / mulX) < blurBitmapHeight) {
                w = (int) blurBitmapWidth;
                h = mulY * blurBitmapWidth / mulX;
            } else {
                w = (int) mulX * blurBitmapHeight / mulY;
                h = (int) blurBitmapHeight;
            }
            int offsetX = (int) ((blurBitmapWidth - w) / 2);
            int offsetY = (int) ((blurBitmapHeight - h) / 2);
            blurRectSrc.set(offsetX, offsetY, (int) (offsetX + w), (int) (offsetY + h));
        }


    }
    /**
     * Loads the file through MediaStore, reads its EXIF orientation from a second stream and
     * rotates the bitmap to match. Any exception gives null.
     */
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(String... paths) {

            try {
                Uri fileUri = Uri.fromFile(new File(paths[0]));
                Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                InputStream inputStream = getContentResolver().openInputStream(fileUri);
                ExifInterface exif = new ExifInterface(inputStream);
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                b = SystemUtil.rotateBitmap(b, rotation);
                return b;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {


        }
    }
    /**
     * Connects to the media scanner when constructed, scans the file once connected and
     * disconnects when the scan completes.
     */
    private final class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mConn;
        private String mFilename;
        private String mMimetype;

        MyMediaScannerConnectionClient(Context context, File path, String mimetype) {
            mFilename = path.getAbsolutePath();
            mConn = new MediaScannerConnection(context, this);
            mConn.connect();
            mMimetype = mimetype;
        }

        @Override
        public void onMediaScannerConnected() {
            mConn.scanFile(mFilename, mMimetype);

        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mConn.disconnect();
        }
    }

    /**
     * Adds a full-screen sticker overlay and appends it to mViews, with its bitmap at the same
     * index in bitmapStickers, then makes it the one being edited. Delete removes it from both
     * lists and the layout. onTop moves it to the end of both lists so saveBitmap still pairs each
     * view with its bitmap.
     */
    private void addStickerView(final Bitmap stickerBitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(stickerBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                bitmapStickers.remove(stickerBitmap);
                mainLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {

                    return;
                }
                // After the removal, mViews.size() is the index the sticker is about to take, and
                // that index becomes its tag.
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                stickerTemp.setTag(mViews.size());
                mViews.add(mViews.size(), stickerTemp);
                // keep the bitmap list in the same order as the sticker views
                bitmapStickers.add(bitmapStickers.remove(position));
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mainLayout.addView(stickerView, lp);
        mViews.add(stickerView);
        bitmapStickers.add(stickerBitmap);
        setCurrentEdit(stickerView);
    }


    /**
     * Only one sticker is in edit mode at a time: the previous one is cleared first.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Reads from the assets "sticker" folder; returns null when the asset cannot be opened.
     */
    public Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open("sticker/"+strName);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_STICKER) {
            if (resultCode == RESULT_OK) {
                ArrayList<StickerItemModel> stickerItemModelArrayList = (ArrayList<StickerItemModel>) data.getSerializableExtra("imgSticker");


                if (stickerItemModelArrayList!=null&&stickerItemModelArrayList.size()>0){
                    for(int i =0; i<stickerItemModelArrayList.size();i++){
                        Bitmap bitmapSticker = getBitmapFromAsset(stickerItemModelArrayList.get(i).getStickerName());
                        addStickerView(bitmapSticker);
                    }
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
