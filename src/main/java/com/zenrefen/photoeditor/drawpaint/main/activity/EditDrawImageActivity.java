/*
 * Loads one picture from the URI string in the launching intent on a background task, shows it in
 * the photo editor view, and lets the user draw on it, rotate or flip it, drag extra photos over
 * it, or run it through blur, pattern, splash and adjustment tools. Each tool runs one way. It
 * sets currentMode, slides its panel up and switches the header from exit/next to cancel/ok.
 * okClick, cancelClick and onBackPressed then switch on that mode to either bake the preview into
 * the image source or put back a saved copy. Two bitmap fields carry the committed image. The
 * field bitmap is the source every slider and glow render starts from, and temp is the snapshot
 * that orientation and filter cancel restore. Saving writes a temporary file, records its path in
 * the application object, then shows an interstitial ad unless the user is subscribed, and the
 * ad's close callback moves on to the next screen.
 */
package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.isseiaoki.simplecropview.util.Utils;
import com.zenrefen.MySingleton;
import com.zenrefen.ZoomLayout;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.DrawPaintChooseActivity;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.CropDialogFragment;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushColorListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushMagicListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.ColorAdapter;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.MagicBrushAdapter;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash.SplashDialog;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.DegreeSeekBar;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterListener;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterViewAdapter;
import com.zenrefen.photoeditor.drawpaint.editor.sticker.Sticker;
import com.zenrefen.photoeditor.drawpaint.insta.InstaDialog;
import com.zenrefen.photoeditor.drawpaint.main.BaseActivity;
import com.zenrefen.photoeditor.drawpaint.main.adapter.AdjustTools;
import com.zenrefen.photoeditor.drawpaint.main.adapter.EditingToolsAdapter;
import com.zenrefen.photoeditor.drawpaint.main.adapter.ToolType;
import com.zenrefen.photoeditor.drawpaint.mosaic.BlurDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PatternDialog;
import com.zenrefen.photoeditor.drawpaint.util.AppConstants;
import com.zenrefen.photoeditor.drawpaint.util.FileUtils;
import com.zenrefen.photoeditor.drawpaint.util.MosaicUtil;
import com.zenrefen.photoeditor.drawpaint.util.SharePreferenceUtil;
import com.zenrefen.photoeditor.drawpaint.view.DrawBitmapModel;
import com.zenrefen.photoeditor.drawpaint.view.OnPhotoEditorListener;
import com.zenrefen.photoeditor.drawpaint.view.OnSaveBitmap;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditor;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.drawpaint.view.ViewType;
import com.zenrefen.photoeditor.drawpaint_freestyle_final.mosaic.PixelateDialog;
import com.zenrefen.photoeditor.neweditor.helper.BitmapHelper;
import com.zenrefen.photoeditor.neweditor.uielements.PhotoSortrView;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.SystemUtil;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * This is the drawing screen. It handles the colour, magic and blur brush tabs, the eraser and
 * hand toggles, the size and intensity sliders, and callbacks from the crop, splash, mosaic,
 * filter and tool dialogs.
 *
 * Editor screen: drawing tools, overlays, mosaic dialogs and photos added from the picker.
 *
 * Editing screen whose top bar switches between a browse state (exit and save shown) and an edit
 * state (cancel and ok shown). currentMode records which panel is open so that okClick and
 * cancelClick know what to close and where to return.
 *
 * Editor screen that routes each tool to its own slider setup. Every slider filters the same
 * source bitmap, not the previous result, so moving back to the default restores the original.
 *
 * Editor screen that loads one image, hands it to the tool dialogs and bakes each accepted result
 * back in as the new image source, showing interstitials on next and back.
 *
 * Handles the operations done in the editor screen
 */
@SuppressWarnings({"CanBeFinal", "ConstantConditions"})
public class EditDrawImageActivity extends BaseActivity implements OnPhotoEditorListener,
        View.OnClickListener, BrushColorListener, BrushMagicListener, CropDialogFragment.OnCropPhoto,
        InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected,
        AdjustTools.OnItemSelected, PatternDialog.MosaicDialogListener, BlurDialog.MosaicDialogListener,
        PixelateDialog.MosaicDialogListener, FilterListener {

    private static long PERIOD = 1000L;
    private static long PERIOD_BEAUTY = 1000L;
    private static final float PROGRESS_TO_PIXELIZATION_FACTOR = 100000.0f;
    private static final String TAG = "testTag";
    private static final int TIME_BETWEEN_TASKS = 400;
    private static long back_pressed_time;
    private static long back_pressed_time_dialog;
    // Set to this activity in onCreate; the colour dialogs, toasts and Glide requests all take
    // their Context from here.
    Context context;
    Global global;
    // Spinner image and the overlay that holds it. showLoading shows and hides them after a short
    // delay from a worker thread, posting the change back through the views.
    private ImageView loading;
    private RelativeLayout loadingView;
    // Static handle returned by getInstance. It is set near the end of onCreate and stays as it is
    // until another onCreate assigns a new one.
    private static EditDrawImageActivity instance = null;
    LinearLayout activitylayout, headerLayout;
    View mainActivity;
    // fitButton resets the zoom and also returns to drawing mode. fitDrawButton only resets the
    // zoom, and each brush tool hides it while its panel is open.
    private ImageView fitButton, fitDrawButton;
    private ImageView handButton;
    // Zoom container around the photo. The fit buttons reset its public scale, dx and dy fields
    // together with its first child's transform, and each brush tool re-anchors its constraints so
    // it ends above the open panel.
    ZoomLayout myFinalZoooom;
    public static ImageView selectedImageView;
    public static RelativeLayout selectedLayout;

    // Both adapters get this activity as their selection listener, so a tap on a tool item ends in
    // onToolSelected.
    private EditingToolsAdapter mEditingToolsAdapter = new EditingToolsAdapter(this);
    private AdjustTools mAdjustToolsAdapter = new AdjustTools(this);
    // Overlay preview thumbnails. LoadOverlayBitmap fills this list on a worker thread and hands
    // it to the overlay adapter; leaving overlay mode with back empties it.
    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();

    private PhotoEditor mPhotoEditor;
    PhotoEditorView mPhotoEditorView;
    // Collage surface for photos added from the picker. okClick flattens its parent layout into
    // the new image, and cancelClick unloads the photos without keeping them.
    private PhotoSortrView pSortView;
    private RecyclerView mRvTools, rvAdjustTools, mRvOverlays;
    private ConstraintLayout mRootView, linearSeekBar;
    LinearLayout linearAddPhoto;
    ImageView addPhoto, deletePhoto;
    // Two interstitials built on the same ad unit. Each one reloads itself when closed and then
    // runs goNext or goBack, so it is the ad's close that does the navigation.
    private InterstitialAd interstitialAdsNext, interstitialAdsBack;

    LinearLayout linearOrientation;
    private LinearLayout allFilters, allGlowColors;
    RelativeLayout arrow_left, arrow_right, arrow_left_adjust, arrow_right_adjust;

    // nextPressed and backPressed record which button started an ad, because the IronSource close
    // callback has only these flags to decide between goNext and goBack. The colour switches begin
    // true, and setSkin sets to false only the one that matches the chosen skin.
    boolean isNext = false, nextPressed = false, backPressed = false,
            defaultSwitch = true, blueSwitch = true, cyanSwitch = true,
            greenSwitch = true, yellowSwitch = true, orangeSwitch = true,
            redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;
    // counter counts how many times onAddPhotoClick ran for picked photos, and okClick and
    // cancelClick unload that many images. brojac counts photos that actually finished loading
    // into pSortView, is checked against the limit of 8 and drops by one on each delete. Both go
    // back to 0 when the add-photo panel closes.
    int counter = 0, brojac = 0;

    private ConstraintLayout drawOptions, adjustLayout, filterLayout, brushLayout, stickerLayout, textLayout, linearFilters,
            linearGlow, linearSeekBarGlow, overlayLayout, saveControl;
    private RelativeLayout mainLayoutTextWrapper;
    // Tool whose panel is open. onToolSelected and the onXClick methods set it, okClick and
    // cancelClick switch on its ordinal, onBackPressed switches on its constant, and NONE means
    // the browse state.
    private ToolType currentMode = ToolType.NONE;
    RelativeLayout wrapPhotoView;
    private RelativeLayout toolsLayout;
    private ImageView erase, redo, undo;

    boolean isEditor;
    TextView tvDrawSize, tvDrawProgress;
    private ImageButton cancelEditMode, exitEditMode, okEditMode, saveBitmap, cancelSplash, saveSplash, cancelOverlay, saveOverlay;
    // Hand (pan and zoom) state. It is true only while drawing is switched off so that touches
    // move the zoom layout instead of painting.
    private Boolean isHandSelected = false;
    private RecyclerView mColorBush, mMagicBrush;
    // isEraserSelected tells the eraser button and the colour picks whether they must restore the
    // brush; colorPickerSelected chooses between MySingleton.colorPickerColor (custom dialog
    // colour) and MySingleton.colorToSet (palette string) whenever the brush colour is restored.
    private boolean isEraserSelected = false, isTablet = false, colorPickerSelected = false;
    // At most one of these is true, set by the BRUSH, NEON or MAGIC tool case. They map to brush
    // modes 1, 2 and 3, which every restore path uses to put the brush back after the eraser or
    // hand.
    private boolean isBrushSelected = false, isNeonSelected = false, isMagicSelected = false;
    // seekBar is the one shared adjustment slider that each PhotoTools.bindSlider call takes over;
    // seekBarGlow is only for inner glow. brushSize drives both brush and eraser size.
    private SeekBar eraseSize, seekBar, seekBarGlow, stickerAlpha, brushSize, overlayIntensity, filterIntensity;
    private TextView magicBrush, brush, brushBlur, textTitle;
    /**
     * Timestamp of the inner glow slider's last render (the other sliders keep theirs in
     * PhotoTools). Each rendered preview and each thumb release resets it, so the next drag
     * preview waits 400 ms from the last render.
     */
    private long mLastTime = 0;;
    // temp is the snapshot taken before orientation or a filter panel opens and is put back by
    // cancel. bitmap is the committed image that sliders, glow and several cancel branches
    // restore. orientationBitmap is the working copy each rotate or flip replaces.
    private Bitmap temp, bitmap, orientationBitmap;
    // Overwritten in onCreate by the colour resource array, so the glow menu gets one button per
    // entry of that array whatever this initial length is.
    private int[] colorValues = new int[22];
    // Colour the inner glow renders with. A palette button or the custom dialog changes it, and
    // each render reads it together with the glow slider value.
    private int innerGlowColor = 0;
    private DegreeSeekBar adjustSeekBar;
    private ImageView compareOverlay;
    ImageView colorPickerDraw;
    // Starting colour for both AmbilWarna dialogs. Every confirmed pick overwrites it, so the next
    // dialog opens on the last chosen colour.
    int defaultColorEditor;
    // Passed to AmbilWarnaDialog so the alpha channel can be picked as well, which is why colours
    // are stored as eight hex digits.
    boolean supportsAlpha = true;
    // Helper view that is never added to a layout; the glow colour dialog uses it only through
    // setPaintColor to store the chosen colour in prefs.
    private MyView myView;
    private ToggleButton btnInnerGlowColorMenu;
    ImageButton inner_color_picker;
    ImageView pippeteText, pippetePaint, pippeteGlow;
    float centerX, centerY;
    String picturePath;
    boolean eyedropperTextColorPressed = true, eyedropperBorderPressed = true, eyedropperBgPressed = true,
            eyedropperShadowPressed = true, eyedropperStrokePressed = true;
    private int defaultColor = 0;
    // App-wide preferences opened in onCreate; MyView.setPaintColor writes the key "SelectedColor"
    // here.
    protected SharedPreferences prefs;
    // The "skin" preference file, whose "color" key (default "default") picks the theme that
    // setSkin applies.
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    ConstraintLayout overlayOptionMenu;
    // Compare button behaviour. While it is pressed, the GL surface that renders the filter is
    // made fully transparent so the view under it shows, and releasing brings it back. Returning
    // true for ACTION_DOWN is what keeps the gesture's ACTION_UP coming to this listener.
    View.OnTouchListener onCompareTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPhotoEditorView.getGLSurfaceView().setAlpha(0.0f);
                    break;
                case MotionEvent.ACTION_UP:
                    mPhotoEditorView.getGLSurfaceView().setAlpha(1.0f);
                    return false;
            }
            return true;
        }
    };

    // Loads filter resources requested by the native library from the assets
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            // A name that does not exist in the assets makes open throw; null is then returned in
            // place of a bitmap.
            AssetManager assetManager = getAssets();
            InputStream inputStream;
            try {
                inputStream = assetManager.open(name);
            } catch (IOException e) {
                return null;
            }
            return BitmapFactory.decodeStream(inputStream);
        }

        @Override
        public void loadImageOK(Bitmap bitmap, Object arg) {
            bitmap.recycle();
        }
    };

    // Returns the activity assigned in onCreate, or null before any has been created.
    public static EditDrawImageActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        global = (Global) getApplicationContext();
        initAds();
        loadAds();
        makeFullScreen();
        setContentView(R.layout.activity_draw_edit_image);
        initViews();

        // Must be set before any filter is applied, so the native library can load textures
        // through mLoadImageCallback.
        CGENativeLibrary.setLoadImageCallback(this.mLoadImageCallback, null);
        // On API levels below 26 the keyboard is told not to resize or pan the window.
        if (Build.VERSION.SDK_INT < 26) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        colorChoice = getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Read once here; setSkin is called with this value only after the views it restyles have
        // been found.
        String skin = skinColorApp = colorChoice.getString("color", "default");

        // The rotate and flip row stays hidden until the ORIENTATION tool calls
        // slideUpOrientationMenu.
        linearOrientation.setVisibility(View.GONE);

        //zoomLayout
        fitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isHandSelected = false;
                handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                View child = myFinalZoooom.getChildAt(0);
                myFinalZoooom.scale = 1.0f;
                myFinalZoooom.dx = 0;
                myFinalZoooom.dy = 0;
                child.setScaleX(1.0f);
                child.setScaleY(1.0f);
                child.setTranslationX(0);
                child.setTranslationY(0);
                setZoomOptionsOff();
            }
        });

        // Toggles between pan-and-zoom, where drawing is off, and drawing with the last brush
        // restored.
        handButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isHandSelected) {
                    setZoomOptionsOff();
                    isHandSelected = false;
                } else {
                    setZoomOptionsOn();
                    isHandSelected = true;
                }
            }
        });

        fitDrawButton = (ImageView) findViewById(R.id.fitDrawButton);
        // Same zoom reset as fitButton, but the brush, eraser and hand state are left as they are.
        fitDrawButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View child = myFinalZoooom.getChildAt(0);
                myFinalZoooom.scale = 1.0f;
                myFinalZoooom.dx = 0;
                myFinalZoooom.dy = 0;
                child.setScaleX(1.0f);
                child.setScaleY(1.0f);
                child.setTranslationX(0);
                child.setTranslationY(0);
            }
        });

        toolsLayout = (RelativeLayout) findViewById(R.id.toolsLayout);

        //pick a color
        colorPickerDraw = (ImageView) findViewById(R.id.colorPickerDraw);
        // Opens the custom colour dialog on the last confirmed colour. Cancel changes nothing.
        colorPickerDraw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, defaultColorEditor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Picking a colour while the eraser is on leaves eraser mode. Drawing is
                        // switched back on and the mode kept in the brush flags is restored before
                        // the new colour replaces the old one.
                        if (isEraserSelected) {
                            erase.setBackgroundResource(R.drawable.photo_erase_normal);
                            isEraserSelected = false;
                            mPhotoEditor.setBrushDrawingMode(true);

                            if (isBrushSelected) {
                                mPhotoEditor.setBrushMode(1);
                            }else if (isNeonSelected){
                                mPhotoEditor.setBrushMode(2);
                            }else if (isMagicSelected){
                                mPhotoEditor.setBrushMode(3);
                            }
                            if (colorPickerSelected) {
                                mPhotoEditor.setBrushColor(MySingleton.colorPickerColor);
                            } else {
                                mPhotoEditor.setBrushColor(Color.parseColor(MySingleton.colorToSet));
                            }
                        }
                        // The new colour is kept in four places: the next dialog's starting
                        // colour, the swatch background, the shared string and int in MySingleton,
                        // and the live brush.
                        defaultColorEditor = color;
                        colorPickerDraw.setBackgroundColor(color);
                        // Stored as "#AARRGGBB", e.g. opaque black becomes "#FF000000", so
                        // Color.parseColor accepts it later.
                        MySingleton.colorToSet = String.format("#%08X", color);
                        // From now on the restore paths use MySingleton.colorPickerColor rather
                        // than parsing colorToSet, until a palette colour clears this flag in
                        // onColorChanged.
                        colorPickerSelected = true;
                        MySingleton.colorPickerColor = color;
                        mPhotoEditor.setBrushColor(defaultColorEditor);
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                        // cancel was selected by the user
                    }
                });

                dialog.show();
            }
        });


        // Makes the glow menu build its colour buttons the first time it is opened;
        // initializeInnerGlowOptionMenu clears the flag after building them.
        AppConstants.FIRST_TIME_GLOW = true;
        seekBar = findViewById(R.id.seekBar);
        // Each entry becomes one round glow colour button and one possible innerGlowColor value.
        colorValues = getResources().getIntArray(R.array.valueColors);
        inner_color_picker = findViewById(R.id.color_picker_glow);
        // Created only so the glow colour dialog can call its setPaintColor.
        myView = new MyView(this);

        prefs = getSharedPreferences(getString(R.string.app_shared_prefs), MODE_PRIVATE);
        // The custom colour dialog and the inner glow both start from the default_colorpicker
        // colour.
        defaultColorEditor = getColor(R.color.default_colorpicker);
        innerGlowColor = getColor(R.color.default_colorpicker);

        // The tool strip, adjust strip and overlay strip are all single horizontal rows.
        LinearLayoutManager llmTools = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvTools.setLayoutManager(llmTools);
        mRvTools.setAdapter(mEditingToolsAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAdjustTools.setLayoutManager(llm);
        rvAdjustTools.setAdapter(mAdjustToolsAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(EditDrawImageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRvOverlays.setLayoutManager(layoutManager);
        mRvOverlays.setHasFixedSize(true);

        // The layout manager variable is reused, but each RecyclerView gets its own new instance
        // because a manager cannot serve two lists.
        layoutManager = new LinearLayoutManager(EditDrawImageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mColorBush.setLayoutManager(layoutManager);
        mColorBush.setHasFixedSize(true);

        // Palette list; a tap calls onColorChanged on this activity.
        ColorAdapter colorBushAdapter = new ColorAdapter(getApplicationContext(), EditDrawImageActivity.this);
        mColorBush.setAdapter(colorBushAdapter);

        layoutManager = new LinearLayoutManager(EditDrawImageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mMagicBrush.setLayoutManager(layoutManager);
        mMagicBrush.setHasFixedSize(true);

        // Magic texture list; a tap calls onMagicChanged on this activity.
        MagicBrushAdapter magicBrushAdapter = new MagicBrushAdapter(getApplicationContext(), EditDrawImageActivity.this);
        mMagicBrush.setAdapter(magicBrushAdapter);

        // Wraps mPhotoEditorView; every brush, eraser, undo, redo and filter call in this activity
        // goes through this object.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();

        pSortView = (PhotoSortrView) findViewById(R.id.photoSorterView);

        // Wires the header buttons, the rotate and flip buttons, and the glow colour toggle, each
        // to a listener built just for it.
        initializeHeaderMenu(createHeaderMenuClickListener());
        initializeOrientationMenu(createOrientationOptionMenuClickListener());
        initializeInnerGlowOptionMenu();

        mPhotoEditor.setOnPhotoEditorListener(this);
        // Brush, eraser, undo and redo controls stay hidden until a drawing tool opens.
        toogleDrawBottomToolbar(false);

        // The panels start fully transparent so they cannot be seen on screen during the first
        // frame, before they are moved out of view.
        brushLayout.setAlpha(0.0f);
        adjustLayout.setAlpha(0.0f);
        filterLayout.setAlpha(0.0f);
        stickerLayout.setAlpha(0.0f);
        textLayout.setAlpha(0.0f);
        linearSeekBar.setAlpha(0.0f);
        linearFilters.setAlpha(0.0f);
        linearSeekBarGlow.setAlpha(0.0f);
        linearGlow.setAlpha(0.0f);
        rvAdjustTools.setAlpha(0.0f);
        linearAddPhoto.setAlpha(0.0f);
        overlayOptionMenu.setAlpha(0.0f);

        mainActivity = findViewById(R.id.activitylayout);
        // Posted so it runs after the first layout pass. slideDown moves a view by its own height,
        // which is still 0 before layout, so the panels would not move off-screen.
        mainActivity.post(() -> {
            slideDown(brushLayout);
            slideDown(adjustLayout);
            slideDown(filterLayout);
            slideDown(stickerLayout);
            slideDown(textLayout);
            slideDown(linearSeekBar);
            slideDown(linearFilters);
            slideDown(linearSeekBarGlow);
            slideDown(linearGlow);
            slideDown(rvAdjustTools);
            slideDown(linearAddPhoto);
            slideDown(overlayOptionMenu);
        });
        // After one second the panels, now translated below the screen, are made opaque again,
        // ready for slideUp.
        new Handler().postDelayed(() -> {
            brushLayout.setAlpha(1.0f);
            adjustLayout.setAlpha(1.0f);
            filterLayout.setAlpha(1.0f);
            stickerLayout.setAlpha(1.0f);
            textLayout.setAlpha(1.0f);
            linearSeekBar.setAlpha(1.0f);
            linearFilters.setAlpha(1.0f);
            linearSeekBarGlow.setAlpha(1.0f);
            linearGlow.setAlpha(1.0f);
            rvAdjustTools.setAlpha(1.0f);
            linearAddPhoto.setAlpha(1.0f);
            overlayOptionMenu.setAlpha(1.0f);
        },1000);

        // getInstance returns this activity from here on.
        instance = this;
        setSkin(skin);

        // The launching intent must carry the "SELECTED_PHOTOS" extra as a URI string.
        // OnLoadBitmapFromUri decodes it off the UI thread and then sets both the view source and
        // the bitmap field.
        Bundle bundle = getIntent().getExtras();
        String uri = bundle.getString("SELECTED_PHOTOS");
        new OnLoadBitmapFromUri().execute(uri);
    }

    // Shows or hides the drawing tools in the bottom toolbar
    private void toogleDrawBottomToolbar(boolean toggle) {
        int toggle_ = toggle ? View.VISIBLE : View.GONE;
        brush.setVisibility(toggle_);
        magicBrush.setVisibility(toggle_);
        brushBlur.setVisibility(toggle_);
        erase.setVisibility(toggle_);
        undo.setVisibility(toggle_);
        redo.setVisibility(toggle_);
    }

    // Renders a view off-screen at the full display size. The view is measured with EXACTLY specs
    // of the screen width and height, laid out at the origin, then drawn into a new ARGB_8888
    // bitmap of the measured size.
    private Bitmap createBitmapFromView(Context context, View view) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,    // Width of parent.
                ConstraintLayout.LayoutParams.MATCH_PARENT);  // Height of parent.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    // Neon tab. It selects the first palette colour and scrolls the list back to it, hides the
    // eraser size bar and magic list, highlights only the neon tab and sets brush mode 2. Progress
    // 20 maps to a brush size of 30 through the brushSize listener, which adds 10.
    private void showColorBlurBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        ColorAdapter colorBushAdapter = (ColorAdapter) mColorBush.getAdapter();
        colorBushAdapter.setSelectedColorIndex(0);
        mColorBush.scrollToPosition(0);
        colorBushAdapter.notifyDataSetChanged();
        eraseSize.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.GONE);
        erase.setBackgroundResource(R.drawable.photo_erase_normal);
        magicBrush.setBackgroundResource(0);
        magicBrush.setTextColor(getResources().getColor(R.color.text_color_edit));
        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.text_color_edit));
        brushBlur.setBackground(getResources().getDrawable(R.drawable.border_bottom));
        brushBlur.setTextColor(getResources().getColor(R.color.colorAccent));
        mPhotoEditor.setBrushMode(2);
        mPhotoEditor.setBrushDrawingMode(true);
        brushSize.setProgress(20);
    }

    // Colour brush tab. It is the same reset as neon but in brush mode 1, and it also shows the
    // custom colour picker swatch.
    private void showColorBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        colorPickerDraw.setVisibility(View.VISIBLE);
        mColorBush.scrollToPosition(0);
        ColorAdapter adapter = (ColorAdapter) mColorBush.getAdapter();
        adapter.setSelectedColorIndex(0);
        adapter.notifyDataSetChanged();
        eraseSize.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.GONE);
        magicBrush.setBackgroundResource(0);
        magicBrush.setTextColor(getResources().getColor(R.color.text_color_edit));
        brush.setBackground(getResources().getDrawable(R.drawable.border_bottom));
        brush.setTextColor(getResources().getColor(R.color.colorAccent));
        brushBlur.setBackgroundResource(0);
        brushBlur.setTextColor(getResources().getColor(R.color.text_color_edit));
        mPhotoEditor.setBrushMode(1);
        mPhotoEditor.setBrushDrawingMode(true);
        brushSize.setProgress(20);
    }


    // Magic tab. It hides the palette and colour picker, shows the texture list and loads its
    // first model into the brush before switching to mode 3, so a texture is set before the first
    // stroke. Index 0 is also marked as selected in the adapter.
    private void showMagicBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.GONE);
        eraseSize.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.VISIBLE);
        colorPickerDraw.setVisibility(View.GONE);
        magicBrush.setBackground(getResources().getDrawable(R.drawable.border_bottom));
        magicBrush.setTextColor(getResources().getColor(R.color.colorAccent));
        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.text_color_edit));
        brushBlur.setBackgroundResource(0);
        brushBlur.setTextColor(getResources().getColor(R.color.text_color_edit));
        DrawBitmapModel model = (DrawBitmapModel) MagicBrushAdapter.lstDrawBitmapModel(getApplicationContext()).get(0);
        mPhotoEditor.setBrushMagic(model);
        mPhotoEditor.setBrushMode(3);
        mPhotoEditor.setBrushDrawingMode(true);
        MagicBrushAdapter adapter = (MagicBrushAdapter) mMagicBrush.getAdapter();
        adapter.setSelectedColorIndex(0);
        mMagicBrush.scrollToPosition(0);
        adapter.notifyDataSetChanged();
    }

    // Looks up every view this activity uses and attaches the listeners that don't depend on
    // mPhotoEditor being built yet. The photo view stays invisible until a picture is set, and
    // undo, redo and the sticker alpha bar start hidden.
    private void initViews() {
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        mPhotoEditorView.setVisibility(View.INVISIBLE);
        mRvTools = findViewById(R.id.rvConstraintTools);
        mRvOverlays = findViewById(R.id.rvOverlayView);
        mRootView = findViewById(R.id.rootView);
        rvAdjustTools = findViewById(R.id.rvAdjustTools);
        filterLayout = findViewById(R.id.filterLayout);
        overlayLayout = findViewById(R.id.overlayLayout);
        adjustLayout = findViewById(R.id.adjustLayout);
        stickerLayout = findViewById(R.id.stickerLayout);
        textLayout = findViewById(R.id.textControl);
        filterIntensity = findViewById(R.id.filterIntensity);
        overlayIntensity = findViewById(R.id.overlayIntensity);
        stickerAlpha = findViewById(R.id.stickerAlpha);
        stickerAlpha.setVisibility(View.GONE);
        brushLayout = findViewById(R.id.brushLayout);
        mColorBush = findViewById(R.id.rvColorBush);
        mMagicBrush = findViewById(R.id.rvMagicBush);
        allGlowColors = findViewById(R.id.all_glow_colors);
        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        brush = findViewById(R.id.draw);
        drawOptions = findViewById(R.id.draw_paint_options);
        tvDrawProgress = findViewById(R.id.tvDrawProgress);
        tvDrawSize = findViewById(R.id.tvDrawSize);
        handButton = findViewById(R.id.handButton);
        fitButton = findViewById(R.id.fitButton);
        myFinalZoooom = findViewById(R.id.myFinalZoooom);
        magicBrush = findViewById(R.id.brush_magic);
        erase = findViewById(R.id.erase);
        undo = findViewById(R.id.undo);
        undo.setVisibility(View.GONE);
        redo = findViewById(R.id.redo);
        redo.setVisibility(View.GONE);
        brushBlur = findViewById(R.id.brush_blur);
        brushSize = findViewById(R.id.brushSize);
        eraseSize = findViewById(R.id.eraseSize);
        loadingView = findViewById(R.id.loadingView);
        // Raised above its siblings so the spinner overlay covers the photo and panels.
        loadingView.bringToFront();
        allFilters = findViewById(R.id.all_filters);
        saveBitmap = findViewById(R.id.save);
        saveControl = findViewById(R.id.saveControl);
        linearOrientation = findViewById(R.id.linear_orientation);
        exitEditMode = findViewById(R.id.exitEditMode);
        okEditMode = findViewById(R.id.okEditMode);
        cancelEditMode = findViewById(R.id.cancelEditMode);
        linearSeekBar = findViewById(R.id.linear_seek_bar);
        linearSeekBarGlow = findViewById(R.id.linear_seek_bar_glow);
        linearFilters = findViewById(R.id.linear_filters);
        linearGlow = findViewById(R.id.linear_glow_color);
        seekBarGlow = findViewById(R.id.seekBar_glow);
        saveOverlay = findViewById(R.id.saveOverlay);
        cancelOverlay = findViewById(R.id.cancelOverlay);
        saveSplash = findViewById(R.id.saveSplash);
        cancelSplash = findViewById(R.id.cancelSplash);
        linearAddPhoto = findViewById(R.id.linear_add_photo);
        addPhoto = findViewById(R.id.inline_add_photo);
        deletePhoto = findViewById(R.id.inline_delete_photo);
        overlayOptionMenu = findViewById(R.id.overlayOptionMenu);
        activitylayout = findViewById(R.id.activitylayout);
        headerLayout = findViewById(R.id.photoEditor_header);
        loading = findViewById(R.id.loading_splash);
        arrow_left = findViewById(R.id.arrow_left);
        arrow_right = findViewById(R.id.arrow_right);
        arrow_right_adjust = findViewById(R.id.arrow_right_adjust);
        arrow_left_adjust = findViewById(R.id.arrow_left_adjust);
        textTitle = findViewById(R.id.title);
        textTitle.setText(R.string.draw_paint_button);
        // The title font is read from the assets folder each time the activity is created.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);

        // Shown only while the overlay panel is open; LoadOverlayBitmap makes it visible.
        compareOverlay = findViewById(R.id.compareOverlay);
        compareOverlay.setOnTouchListener(onCompareTouchListener);
        compareOverlay.setVisibility(View.GONE);

        // onClick handles undo/redo and the overlay buttons.
        undo.setOnClickListener(this);
        redo.setOnClickListener(this);
        saveOverlay.setOnClickListener(this);
        cancelOverlay.setOnClickListener(this);

        // Toggles the eraser. Turning it off re-enables drawing and restores the brush mode from
        // the flags and the colour from colorPickerSelected. Turning it on disables drawing,
        // clears the hand state and calls brushEraser.
        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEraserSelected) {
                    erase.setBackgroundResource(R.drawable.photo_erase_normal);
                    isEraserSelected = false;
                    mPhotoEditor.setBrushDrawingMode(true);
                    if (isBrushSelected) {
                        mPhotoEditor.setBrushMode(1);
                    } else if (isNeonSelected) {
                        mPhotoEditor.setBrushMode(2);
                    } else if (isMagicSelected) {
                        mPhotoEditor.setBrushMode(3);
                    }
                    if (colorPickerSelected) {
                        mPhotoEditor.setBrushColor(MySingleton.colorPickerColor);
                    } else {
                        mPhotoEditor.setBrushColor(Color.parseColor(MySingleton.colorToSet));
                    }
                } else {
                    erase.setBackgroundResource(R.drawable.photo_erase_pressed);
                    handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                    isEraserSelected = true;
                    isHandSelected = false;
                    mPhotoEditor.setBrushDrawingMode(false);
                    mPhotoEditor.brushEraser();
                }
            }
        });
        brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorBrush();
            }
        });
        magicBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMagicBrush();
            }
        });
        brushBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorBlurBrush();
            }
        });
        // Progress 0 still gives a brush size of 10, because 10 is added, for example progress 20
        // gives size 30. The eraser takes the raw progress, and any move of the slider also leaves
        // hand mode.
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPhotoEditor.setBrushSize(progress + 10);
                tvDrawProgress.setText(String.valueOf(progress));
                mPhotoEditor.setBrushEraserSize(progress);
                handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                isHandSelected = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // When the eraser is on, brushEraser is called again after the drag ends so the eraser
            // uses the size just set.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isEraserSelected) {
                    mPhotoEditor.brushEraser();
                } else {
                    mPhotoEditor.getBrushDrawingView();
                }
            }
        });


        // Changes only the sticker currently being handled; with no sticker the slider does
        // nothing.
        stickerAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Sticker currentSticker = mPhotoEditorView.getCurrentSticker();
                if (currentSticker != null) {
                    currentSticker.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Progress 0 to 100 is mapped to intensity 0.0 to 1.0, for example 70 gives 0.7. The
        // filter and overlay sliders both set the same intensity on the view.
        filterIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPhotoEditorView.setFilterIntensity((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        overlayIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPhotoEditorView.setFilterIntensity((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void setSkin(String skin) {

        switch (skin) {
            default:
            case "default": //* this case for all

                defaultSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case"blue":
                blueSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"cyan":
                cyanSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_3);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case"green":
                greenSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_4);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"yellow":
                yellowSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_5);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case"orange":
                orangeSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_6);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"red":
                redSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_7);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"pink":
                pinkSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_8);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"purple":
                purpleSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_9);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"black":
                blackSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_10);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }
    // Finds the four header buttons again, gives save the next icon, and attaches the shared click
    // listener to all four.
    private void initializeHeaderMenu(View.OnClickListener clickListener) {

        okEditMode = findViewById(R.id.okEditMode);
        cancelEditMode = findViewById(R.id.cancelEditMode);
        saveBitmap = findViewById(R.id.save);
        saveBitmap.setImageResource(R.drawable.next_selector);
        exitEditMode = findViewById(R.id.exitEditMode);

        okEditMode.setOnClickListener(clickListener);
        cancelEditMode.setOnClickListener(clickListener);
        saveBitmap.setOnClickListener(clickListener);
        exitEditMode.setOnClickListener(clickListener);
    }

    // Dispatches by view id. Save starts the Save task on the current view bitmap, and that task
    // saves a temporary copy and then goes on to the next screen.
    private View.OnClickListener createHeaderMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.okEditMode) {
                    okClick();
                } else if (id == R.id.cancelEditMode) {
                    cancelClick();
                } else if (id == R.id.save) {
                    Save save = new Save();
                    save.execute(mPhotoEditorView.getCurrentBitmap());

                } else if (id == R.id.exitEditMode) {
                    onBackPressed();
                }
            }
        };
    }

    // Attaches the single listener to the two rotate and two flip buttons.
    private void initializeOrientationMenu(View.OnClickListener clickListener) {

        findViewById(R.id.right_rotation).setOnClickListener(clickListener);
        findViewById(R.id.left_rotation).setOnClickListener(clickListener);
        findViewById(R.id.flip_horizontal).setOnClickListener(clickListener);
        findViewById(R.id.flip_vertical).setOnClickListener(clickListener);
    }

    // Sends each orientation button to its handler, and each handler works on orientationBitmap.
    private View.OnClickListener createOrientationOptionMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.right_rotation) {
                    onRightRotationClick();

                } else if (i == R.id.left_rotation) {
                    onLeftRotationClick();

                } else if (i == R.id.flip_horizontal) {
                    onFlipHorizontalClick();

                } else if (i == R.id.flip_vertical) {
                    onFlipVerticalClick();

                }
            }
        };
    }

    // Checking the toggle shows the glow colour row. The first time it is checked, the row is
    // filled with one round button per colorValues entry; FIRST_TIME_GLOW keeps the buttons from
    // being added again on later checks. Unchecking hides the row.
    private void initializeInnerGlowOptionMenu() {


        btnInnerGlowColorMenu = findViewById(R.id.btn_inner_glow_color_menu);
        btnInnerGlowColorMenu.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                inner_color_picker = findViewById(R.id.color_picker_glow);
                if (checked) {
                    linearGlow.setVisibility(View.VISIBLE);
                    if (AppConstants.FIRST_TIME_GLOW) {
                        AppConstants.FIRST_TIME_GLOW = false;
                        for (int j = 0; j < colorValues.length; j++) {
                            // Layout params and a transparent background are set twice with the
                            // same values; the circle image is sized by btn_size_colors inside a
                            // button sized by aldutor_dimen_btn_colors.
                            final ImageButton imgButton = new ImageButton(EditDrawImageActivity.this);
                            imgButton.setLayoutParams(
                                    new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                            imgButton.setBackgroundColor(Color.TRANSPARENT);
                            imgButton.setLayoutParams(
                                    new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                            imgButton.setBackgroundColor(Color.TRANSPARENT);
                            imgButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imgButton.setAdjustViewBounds(true);
                            imgButton.setImageBitmap(drawCircle(colorValues[j], (int) getResources().getDimension(R.dimen.btn_size_colors)));
                            allGlowColors.addView(imgButton);
                            // The loop index is copied into a final local so the click listener
                            // below can capture it.
                            final int colorIndex = j;
                            imgButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    {
                                        // The glow is always rendered from the committed bitmap,
                                        // not the current source, so trying several colours never
                                        // stacks one glow on another; the current slider value
                                        // gives the glow size.
                                        innerGlowColor = colorValues[colorIndex];
                                        inner_color_picker.setBackgroundColor(innerGlowColor);
                                        mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, seekBarGlow.getProgress()));
                                    }
                                }
                            });
                        }
                    }
                    // Attached again on every check; each time it opens the colour dialog on the
                    // last confirmed colour.
                    inner_color_picker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, defaultColorEditor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    defaultColorEditor = color;
                                    // setPaintColor stores the colour in prefs and returns the
                                    // colour it was given, which becomes the new glow colour.
                                    innerGlowColor = myView.setPaintColor(defaultColorEditor);
                                    inner_color_picker.setBackgroundColor(color);
                                    mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, seekBarGlow.getProgress()));
                                }

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {

                                }
                            });
                            dialog.show();

                        }
                    });
                } else {
                    linearGlow.setVisibility(View.GONE);
                }
            }
        });
    }

    // Draws a palette swatch. A white disc fills the square, then a second disc in the colour is
    // inset by 5 px on every side, leaving a 5 px white ring; with dim 60, the inner oval spans 5
    // to 55.
    private Bitmap drawCircle(int color, int dim) {
        Bitmap bmp = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawOval(new RectF(0, 0, dim, dim), paint);
        paint.setColor(color);
        canvas.drawOval(new RectF(5, 5, dim - 5, dim - 5), paint);
        return bmp;

    }

    // While showing, touches to the window are blocked at once with FLAG_NOT_TOUCHABLE, and the
    // spinner appears 300 ms later from a worker thread. Hiding clears the flag at once and hides
    // the spinner 300 ms later, so the spinner never shows for tasks shorter than that delay.
    public void showLoading(boolean visible) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // Now Set your animation
        animation.setDuration(3000);

        if (visible) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Thread thread = new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {
                    }
                    // Views may only be changed on the UI thread, so the updates are posted
                    // through each view, which also queues them while it is not attached.
                    loadingView.post(new Runnable() {
                        public void run() {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    });
                    loading.post(new Runnable() {
                        public void run() {
                            loading.setVisibility(View.VISIBLE);
                            loading.startAnimation(animation);
                        }
                    });
                }
            };
            thread.start();
        } else {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Thread thread = new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {
                        Toast.makeText(EditDrawImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // A single post on the spinner hides both the spinner and its overlay.
                    loading.post(new Runnable() {
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                        }
                    });

                }
            };
            thread.start();
        }
    }

    // Shows a toast, waits 50 ms, shows the spinner for about one second from a worker thread and
    // then hides it again. Touch input is not blocked here.
    private void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        animation.setDuration(1000);

        Thread thread = new Thread() {
            public void run() {
                try {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Aa evo buke", Toast.LENGTH_SHORT).show();
                        }
                    });

                    sleep(50);
                } catch (Exception e) {
                    Toast.makeText(EditDrawImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loadingView.post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
                loading.post(new Runnable() {
                    public void run() {
                        loading.setVisibility(View.VISIBLE);

                        loading.startAnimation(animation);
                    }
                });
                try {
                    sleep(1000);
                } catch (Exception e) {
                    Toast.makeText(EditDrawImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loading.post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        };
        thread.start();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d("testTag", "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d("testTag", "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d("testTag", "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d("testTag", "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d("testTag", "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCloseBrush:
            case R.id.cancelOverlay:
            case R.id.imgCloseFilter:
                slideDownSaveView();
                onBackPressed();
                break;

            case R.id.imgSaveBrush:
                // Bakes the drawing. The zoom layout is re-anchored above the colour list, with a
                // 50 dp top gap when the app has not been purchased and none when it has. The
                // photo is scaled to the drawing bitmap's size and drawn first, then the strokes
                // on top, so the strokes end up over the picture. The brush layer is cleared
                // afterwards.
                showLoading(true);
                runOnUiThread(() -> {
                    mPhotoEditor.setBrushDrawingMode(false);
                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    erase.setVisibility(View.GONE);
                    slideDown(brushLayout);
                    slideUp(mRvTools);

                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mRootView);
                    if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                        constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                                ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 50));
                    } else {
                        constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                                ConstraintSet.TOP, 0);
                    }
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(),
                            ConstraintSet.LEFT, 0);
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, mColorBush.getId(),
                            ConstraintSet.TOP, 0);
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(),
                            ConstraintSet.RIGHT, 0);
                    constraintSet.applyTo(mRootView);
                    // Merge the drawing layer onto the current photo
                    Bitmap currentBitmap = mPhotoEditorView.getCurrentBitmap();
                    Bitmap drawBitmap = mPhotoEditor.getBrushDrawingView().getDrawBitmap();
                    Bitmap resultBitmap = Bitmap.createBitmap(drawBitmap.getWidth(), drawBitmap.getHeight(),
                            drawBitmap.getConfig());
                    Canvas resultCanvas = new Canvas(resultBitmap);
                    Matrix matrix = new Matrix();
                    resultCanvas.drawBitmap(
                            Utils.getScaledBitmap(currentBitmap, drawBitmap.getWidth(),
                                    drawBitmap.getHeight()),
                            matrix, null);
                    resultCanvas.drawBitmap(drawBitmap, 0, 0, null);
                    mPhotoEditorView.setImageSource(resultBitmap);
                    mPhotoEditor.clearBrushAllViews();
                    showLoading(false);
                    updateLayout();
                });
                // Runs right after runOnUiThread is called. On the UI thread the lambda has
                // already run, so the mode is NONE only after the merge has finished.
                slideDownSaveView();
                currentMode = ToolType.NONE;
                break;

            case R.id.undo:
                // Undo and redo act only on the brush strokes, not on changes already baked into
                // the image.
                mPhotoEditor.undoBrush();
                break;

            case R.id.redo:
                mPhotoEditor.redoBrush();
                break;

            // Bakes the GL-filtered overlay into a plain bitmap on a background task, then closes
            // the overlay panel and puts the header back in the browse state.
            case R.id.saveOverlay:
                new SaveFilterAsBitmap().execute();
                slideDown(overlayOptionMenu);
                slideUp(mRvTools);
                slideDownSaveView();
                textTitle.setText(getString(R.string.draw_paint_title));
                compareOverlay.setVisibility(View.GONE);
                currentMode = ToolType.NONE;
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveOverlay.setVisibility(View.GONE);
                cancelOverlay.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        if (isGranted) {
            new SaveBitmapAsFile().execute();
        }
    }

    @Override
    public void onFilterSelected(String filterName) {
        mPhotoEditor.setFilterEffect(filterName);
        filterIntensity.setProgress(100);
        overlayIntensity.setProgress(70);
        if (this.currentMode == ToolType.OVERLAY) {
            mPhotoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onToolSelected(ToolType toolType) {
        TextView exitText = findViewById(R.id.exitText);
        TextView saveText = findViewById(R.id.saveText);
        this.currentMode = toolType;
        switch (toolType) {
            case BRUSH:
                textTitle.setText(R.string.brush_title);
                // Exactly one brush flag is set here, and the restore paths choose brush mode 1
                // from it.
                isBrushSelected = true;
                isMagicSelected = false;
                isNeonSelected = false;
                fitDrawButton.setVisibility(View.GONE);
                setZoomOptionsOff();
                showColorBrush();
                mPhotoEditor.setBrushDrawingMode(true);
                slideDown(mRvTools);
                slideUp(brushLayout);
                drawOptions.setVisibility(View.VISIBLE);
                undo.setVisibility(View.VISIBLE);
                redo.setVisibility(View.VISIBLE);
                erase.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                tvDrawProgress.setVisibility(View.VISIBLE);
                tvDrawSize.setVisibility(View.VISIBLE);
                colorPickerDraw.setVisibility(View.VISIBLE);
                exitText.setText(R.string.cancel);
                saveText.setText(R.string.text_button_done);
                toogleDrawBottomToolbar(true);
                // Re-anchors the zoom layout so its bottom sits on top of brushLayout; the top
                // margin is 0 whether or not the app has been purchased.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(mRootView);
                if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 0));
                } else {
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, 0);
                }
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(),
                        ConstraintSet.LEFT, 0);
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, brushLayout.getId(),
                        ConstraintSet.TOP, 0);
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(),
                        ConstraintSet.RIGHT, 0);
                constraintSet.applyTo(mRootView);
                mPhotoEditor.setBrushMode(1);
                updateLayout();
                this.currentMode = ToolType.BRUSH;
                break;
            case NEON:
                textTitle.setText(R.string.neon_title);
                isBrushSelected = false;
                isNeonSelected = true;
                isMagicSelected = false;
                fitDrawButton.setVisibility(View.GONE);
                colorPickerDraw.setVisibility(View.VISIBLE);
                slideUp(brushLayout);
                showColorBlurBrush();
                updateLayout();
                setZoomOptionsOff();
                slideDown(mRvTools);
                drawOptions.setVisibility(View.VISIBLE);
                undo.setVisibility(View.VISIBLE);
                redo.setVisibility(View.VISIBLE);
                erase.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                tvDrawProgress.setVisibility(View.VISIBLE);
                tvDrawSize.setVisibility(View.VISIBLE);
                // Neon starts with a black brush, set after showColorBlurBrush has picked the
                // first palette entry.
                mPhotoEditor.setBrushColor(getResources().getColor(R.color.black));
                exitText.setText(R.string.cancel);
                saveText.setText(R.string.text_button_done);
                ConstraintSet constraintSetNeon = new ConstraintSet();
                constraintSetNeon.clone(mRootView);
                if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                    constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 0));
                } else {
                    constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, 0);
                }
                constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(),
                        ConstraintSet.LEFT, 0);
                constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, brushLayout.getId(),
                        ConstraintSet.TOP, 0);
                constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(),
                        ConstraintSet.RIGHT, 0);
                constraintSetNeon.applyTo(mRootView);
                this.currentMode = ToolType.NEON;
                break;
            case MAGIC:
                textTitle.setText(R.string.magic_title);
                isNeonSelected = false;
                isMagicSelected = true;
                isBrushSelected = false;
                fitDrawButton.setVisibility(View.GONE);
                slideUp(brushLayout);
                showMagicBrush();
                updateLayout();
                setZoomOptionsOff();
                slideDown(mRvTools);
                undo.setVisibility(View.VISIBLE);
                redo.setVisibility(View.VISIBLE);
                erase.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                drawOptions.setVisibility(View.VISIBLE);
                tvDrawProgress.setVisibility(View.VISIBLE);
                tvDrawSize.setVisibility(View.VISIBLE);
                exitText.setText(R.string.cancel);
                saveText.setText(R.string.text_button_done);
                ConstraintSet constraintSetMagic = new ConstraintSet();
                constraintSetMagic.clone(mRootView);
                if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                    constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 0));
                } else {
                    constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, 0);
                }
                constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(),
                        ConstraintSet.LEFT, 0);
                constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, brushLayout.getId(),
                        ConstraintSet.TOP, 0);
                constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(),
                        ConstraintSet.RIGHT, 0);
                constraintSetMagic.applyTo(mRootView);
                this.currentMode = ToolType.MAGIC;
                break;
            case PATTERN:
                // The pattern dialog is opened with the pixelate choice cleared. The clone and the
                // blurred copy it needs are made in ShowPatternDialog's background step.
                MySingleton.isPixelateChoose = false;
                new ShowPatternDialog().execute();
                this.currentMode = ToolType.PATTERN;
                break;
            case SHARPNESS:
                // Sharpness is reached from the adjust strip, so that strip and its arrows are
                // hidden before the shared slider opens.
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onSharpnessClick();
                break;
            case SHARP:
                // The same dialog serves two tools. SHARP opens it with a blurred copy, COLORIZE
                // with a black-and-white copy; the flag and the constructor argument must agree.
                MySingleton.isSplashChoose = false;
                new ShowSplashDialog(false).execute();
                this.currentMode = ToolType.SHARP;
                break;
            case BLUR:
                new ShowBlurDialog().execute();
                this.currentMode = ToolType.BLUR;
                MySingleton.isPixelate = false;
                break;
            case COLORIZE:
                MySingleton.isSplashChoose = true;
                new ShowSplashDialog(true).execute();
                this.currentMode = ToolType.COLORIZE;
                break;
            case ORIENTATION:
                // The tool strip and its arrows are hidden; onOrientationClick snapshots the image
                // for cancel before any rotation.
                slideDown(mRvTools);
                hideArrows();
                exitText.setText(R.string.cancel);
                saveText.setText(R.string.text_button_done);
                onOrientationClick();
                break;
            default:
                break;
        }
        // Clears any sticker being handled after every tool change, so sticker handles do not stay
        // over the new tool.
        this.mPhotoEditorView.setHandlingSticker(null);
    }

    // Animates translationY from the view's height to 0, bringing a panel that slideDown pushed
    // below its place back into view. It needs a laid-out view, because the height is read when
    // the call is made.
    public void slideUp(View v) {
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(v, "translationY", v.getHeight(), 0);
        slideUp.start();
    }

    // Puts the header into the edit state (cancel and ok shown, exit and next hidden) and shows
    // the rotate and flip row.
    public void slideUpOrientationMenu() {
        linearOrientation.setVisibility(View.VISIBLE);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_orientation));
    }

    // Reverse of slideUpOrientationMenu: hides the row and puts the header back in the browse
    // state.
    public void slideDownOrientationMenu() {
        linearOrientation.setVisibility(View.GONE);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1: photos picked for adding onto the image
        if (requestCode == 1 && resultCode == RESULT_OK) {

            ImageView imageView = ((RelativeLayout) findViewById(R.id.dp_main_layout)).findViewById(R.id.image);

            imageView.setImageBitmap(mPhotoEditorView.getCurrentBitmap());
            List<Bitmap> photoList = new ArrayList<>();
            final ClipData clipData = data.getClipData();
            if (clipData != null) {
                if (data.getClipData().getItemCount() < 10) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri imageUri = clipData.getItemAt(i).getUri();
                        try {
                            Bitmap bitmapScaledOFF = BitmapFactory
                                    .decodeStream(getContentResolver().openInputStream(imageUri));
                            // The exact 1024x768 size changes the aspect ratio of most photos.
                            // This scaled copy is used only below API 26; newer devices keep the
                            // full decode.
                            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmapScaledOFF, 1024, 768, false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                photoList.add(bitmapScaledOFF);
                            } else {
                                photoList.add(bitmapScaled);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.max_photo_count), Toast.LENGTH_SHORT).show();
                }
            } else {
                Uri imageUri = data.getData();
                try {
                    Bitmap bitmapScaledOFF = BitmapFactory
                            .decodeStream(getContentResolver().openInputStream(imageUri));
                    Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmapScaledOFF, 1024, 768, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        photoList.add(bitmapScaledOFF);
                    } else {
                        photoList.add(bitmapScaled);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Each photo opens the add-photo panel and raises counter right away. brojac rises
            // only when Glide delivers the bitmap, and once it reaches 8 the remaining photos get
            // the limit toast.
            for (Bitmap photo : photoList) {
                if (brojac < 8) {
                    counter++;
                    onAddPhotoClick();
                    // Loaded into a 1024x1024 target with fitCenter and the memory cache skipped;
                    // the ready callback hands the result to pSortView and shows the add-photo
                    // panel.
                    Glide.with(this.context)
                            .asBitmap()
                            .load(photo)
                            .fitCenter()
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .placeholder(R.drawable.app_loading)
                            .into(new CustomTarget<Bitmap>(1024, 1024) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    pSortView.loadImages(context, resource);
                                    slideDown(mRvTools);
                                    slideUp(linearAddPhoto);
                                    brojac++;
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else {
                    Toast.makeText(this.context, context.getString(R.string.add_photo_limit), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    // Each slideUp/slideDown panel helper also switches the header. Opening shows cancel and ok,
    // and closing shows exit and next.
    public void slideUpFilterMenu(){
        slideUp(linearFilters);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_filter));
    }

    public void slideDownFilterMenu(){
        slideDown(linearFilters);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    public void slideUpSeekBar(){
        slideUp(linearSeekBar);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
    }

    public void slideDownSeekBar(){
        slideDown(linearSeekBar);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    public void slideUpSeekBarGlow(){
        slideUp(linearSeekBarGlow);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
    }

    public void slideDownSeekBarGlow(){
        slideDown(linearSeekBarGlow);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    // Despite the name, this only hides the save control, and slideDownSaveControl and
    // slideDownSaveView both only show it; none of them animates.
    public void slideUpSaveControl(){
        saveControl.setVisibility(View.GONE);
    }

    public void slideDownSaveControl(){
        saveControl.setVisibility(View.VISIBLE);
    }

    public void slideDownSaveView(){
        saveControl.setVisibility(View.VISIBLE);
    }

    // Slides a view down by its own height, out of its laid-out place; slideUp reverses it.
    public void slideDown(View view){
        ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight()).start();
    }

    // Accepts the open tool. The field bitmap is first set to what the view shows, which commits
    // any slider or filter preview. The branch chosen by the mode's ordinal then closes that
    // panel; the add-photo and drawing branches also bake a new image. The shared slider's
    // listener is detached at the end so a later drag cannot change the picture.
    private void okClick() {
        TextView exit_text = findViewById(R.id.exitText);
        TextView save_text = findViewById(R.id.saveText);
        bitmap = mPhotoEditorView.getCurrentBitmap();

        fitDrawButton.setVisibility(View.VISIBLE);

        // cases are ordinal values of ToolType
        switch (currentMode.ordinal()) {
            // Collage branch. Images are deselected first so selection frames are not captured,
            // then dp_main_layout is rendered through its drawing cache into the new image, and
            // counter unloads free the added photos.
            case 34:
                slideDown(linearAddPhoto);
                slideUp(mRvTools);
                textTitle.setText(getString(R.string.text_photo_editor));
                currentMode = ToolType.NONE;
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                pSortView.deseletAllImages();
                RelativeLayout dpMainLayout = findViewById(R.id.dp_main_layout);
                bitmap = loadBitmapFromView(dpMainLayout, dpMainLayout.getWidth(), dpMainLayout.getHeight());
                // Runs counter times, then both counts are reset for the next add-photo session.
                for (int i=0; i < counter; i++) {
                    pSortView.unloadImages();
                }
                counter = 0;
                brojac = 0;
                mPhotoEditorView.setVisibility(View.VISIBLE);
                dpMainLayout.setVisibility(View.GONE);
                mPhotoEditorView.setImageSource(bitmap);
                break;

            // Orientation branch. The rotated image is already the view source, so only the panels
            // and header labels change.
            case 20:
                linearOrientation.setVisibility(View.GONE);
                slideUp(mRvTools);
                showArrows();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.draw_paint_button));
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.VISIBLE);
                exit_text.setText(R.string.exit);
                save_text.setText(R.string.next_image);

                break;

            case 21:
                slideDown(linearSeekBar);
                slideUp(mRvTools);
                showArrows();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.VISIBLE);
                break;

            case 22:
                slideDown(linearFilters);
                slideUp(mRvTools);
                showArrows();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.VISIBLE);
                break;

            // These nine modes are the sliders opened from the adjust strip, so accepting one
            // returns to that strip in ADJUST mode with the header still in the edit state.
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBar);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.GONE);
                break;

            // Glow branch. Like the adjust sliders it returns to the adjust strip, and it also
            // hides the glow colour row.
            case 32:
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                currentMode = ToolType.ADJUST;
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.GONE);
                linearGlow.setVisibility(View.GONE);
                break;

            case 33:
                currentMode = ToolType.NONE;
                slideDown(rvAdjustTools);
                slideUp(mRvTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            // Drawing branch. It leaves drawing for hand mode, re-anchors the zoom layout above
            // toolsLayout (5 dp top gap without purchase, 5 px with it) and bakes the strokes. The
            // photo is scaled to the drawing bitmap's size, then the strokes are drawn over it,
            // the result becomes the new source and the brush layer is cleared.
            case 35:
            case 36:
            case 37:
                runOnUiThread(() -> {
                    colorPickerDraw.setBackgroundColor(getResources().getColor(R.color.black));
                    mPhotoEditor.setBrushDrawingMode(false);
                    setZoomOptionsOn();
                    isHandSelected = false;
                    handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                    slideDown(brushLayout);
                    slideUp(mRvTools);
                    showArrows();
                    slideDownSaveControl();
                    textTitle.setText(getString(R.string.draw_paint_button));
                    okEditMode.setVisibility(View.GONE);
                    cancelEditMode.setVisibility(View.GONE);
                    exitEditMode.setVisibility(View.VISIBLE);
                    saveBitmap.setVisibility(View.VISIBLE);
                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    erase.setVisibility(View.GONE);
                    drawOptions.setVisibility(View.GONE);

                    exit_text.setText(R.string.exit);
                    save_text.setText(R.string.next_image);

                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clear(R.id.rootView);
                    constraintSet.clone(mRootView);
                    if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                        constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 5));
                    } else {
                        constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, 5);
                    }

                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(), ConstraintSet.LEFT, 0);
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, toolsLayout.getId(), ConstraintSet.TOP, 10);
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(), ConstraintSet.RIGHT, 0);
                    constraintSet.applyTo(mRootView);

                    Bitmap startBitmap = mPhotoEditorView.getCurrentBitmap();
                    Bitmap largeBitmap = mPhotoEditor.getBrushDrawingView().getDrawBitmap();

                    // merge the drawing layer over the scaled current image
                    Bitmap b = Bitmap.createBitmap(largeBitmap.getWidth(),
                            largeBitmap.getHeight(), largeBitmap.getConfig());
                    Canvas canvas = new Canvas(b);
                    Bitmap bmTemp = Utils.getScaledBitmap(startBitmap, largeBitmap.getWidth(), largeBitmap.getHeight());
                    Paint paint = null;
                    canvas.drawBitmap(bmTemp, new Matrix(), paint);
                    canvas.drawBitmap(largeBitmap, 0, 0, paint);


                    mPhotoEditorView.setImageSource(b);
                    currentMode = ToolType.NONE;
                    mPhotoEditor.clearBrushAllViews();
                    slideDownSaveView();
                    updateLayout();
                });
                break;

            default:
                break;
        }
        seekBar.setOnSeekBarChangeListener(null);
    }

    // Cancels the open tool. Branches that previewed on the view put back a saved copy first: temp
    // for orientation and filters, bitmap for the sliders and glow. Collage and drawing branches
    // drop their work instead.
    private void cancelClick() {
        TextView exit_text = findViewById(R.id.exitText);
        TextView save_text = findViewById(R.id.saveText);
        // cases are ordinal values of ToolType
        switch (currentMode.ordinal()) {
            case 34:
                currentMode = ToolType.NONE;
                slideDown(linearAddPhoto);
                slideUp(mRvTools);
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);

                // Each pass deselects and unloads, counter times, so every photo added in this
                // session is removed.
                for (int i=0; i < counter; i++) {
                    pSortView.deseletAllImages();
                    pSortView.unloadImages();
                }
                counter = 0;
                brojac = 0;
                mPhotoEditorView.setVisibility(View.VISIBLE);
                RelativeLayout dpMainLayout = findViewById(R.id.dp_main_layout);
                dpMainLayout.setVisibility(View.GONE);
                break;

            case 20:
                // Puts back the snapshot taken in onOrientationClick, so every rotate and flip
                // since then is undone.
                mPhotoEditorView.setImageSource(temp);
                mPhotoEditorView.invalidate();
                currentMode = ToolType.NONE;
                exit_text.setText(R.string.exit);
                save_text.setText(R.string.next_image);
                linearOrientation.setVisibility(View.GONE);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.draw_paint_button));
                fitDrawButton.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            case 21:
                // Puts back the committed image, which okClick or the last finished load or dialog
                // stored. The slider only changed the view, so this removes its preview.
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.NONE;
                slideDown(linearSeekBar);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            case 22:
                // Puts back the snapshot taken in onFilterClick.
                mPhotoEditorView.setImageSource(temp);
                mPhotoEditorView.invalidate();
                currentMode = ToolType.NONE;
                slideDown(linearFilters);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBar);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                break;

            case 32:
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                linearGlow.setVisibility(View.GONE);
                break;

            case 33:
                currentMode = ToolType.NONE;
                slideDown(rvAdjustTools);
                slideUp(mRvTools);
                showArrows();
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            // Drawing cancel. Unlike the accept branch, the strokes are cleared without merging,
            // so the image stays as it was when the tool opened.
            case 35:
            case 36:
            case 37:
                colorPickerDraw.setBackgroundColor(getResources().getColor(R.color.black));
                isHandSelected = false;
                setZoomOptionsOn();
                handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                fitDrawButton.setVisibility(View.VISIBLE);
                slideDown(brushLayout);
                slideUp(mRvTools);
                slideDownSaveControl();
                undo.setVisibility(View.GONE);
                redo.setVisibility(View.GONE);
                erase.setVisibility(View.GONE);
                mPhotoEditor.setBrushDrawingMode(false);
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                drawOptions.setVisibility(View.GONE);
                mPhotoEditor.clearBrushAllViews();
                textTitle.setText(R.string.draw_paint_button);

                exit_text.setText(R.string.exit);
                save_text.setText(R.string.next_image);


                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clear(R.id.rootView);
                constraintSet.clone(mRootView);
                if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 5));
                } else {
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, 5);
                }
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, 0);

                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(), ConstraintSet.LEFT, 0);
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, toolsLayout.getId(), ConstraintSet.TOP, 10);
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(), ConstraintSet.RIGHT, 0);
                constraintSet.applyTo(mRootView);
                slideDownSaveView();

                currentMode = ToolType.NONE;
                updateLayout();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        try {
            TextView exitText = findViewById(R.id.exitText);
            TextView saveText = findViewById(R.id.saveText);
            textTitle.setText(getString(R.string.draw_paint_button));

            switch (currentMode) {
                case PATTERN:
                case SHARP:
                case BLUR:
                case COLORIZE:
                case CROP:
                case INSTA:
                case SPLASH:
                case BEAUTY:
                case NONE:

                    // Exit confirmation. On yes, a subscribed user goes back at once. Otherwise a
                    // loaded AdMob interstitial is preferred, then a ready IronSource one, and
                    // with neither the user goes straight back. An ad's close callback calls
                    // goBack.
                    final Dialog dialog = new Dialog(EditDrawImageActivity.this, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit_dialog);

                    TextView dialogNo = dialog.findViewById(R.id.no);
                    TextView dialogYes = dialog.findViewById(R.id.yes);

                    dialogNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialogYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tells the IronSource close callback to run goBack; nextPressed is
                            // checked before this flag there.
                            backPressed = true;

                            if (CheckIfSubscribed.check(EditDrawImageActivity.this)) {
                                goBack();
                            } else if (interstitialAdsBack.isLoaded()) {
                                interstitialAdsBack.show();
                            } else if (IronSource.isInterstitialReady()) {
                                IronSource.showInterstitial();
                            } else {
                                goBack();
                            }
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    break;
                case BRUSH:
                case NEON:
                case MAGIC:


                    // Same teardown as cancelling a drawing tool, plus the eraser is turned off,
                    // so the strokes drawn since the tool opened are dropped.
                    colorPickerDraw.setBackgroundColor(getResources().getColor(R.color.black));
                    isHandSelected = false;
                    isEraserSelected = false;
                    erase.setBackgroundResource(R.drawable.photo_erase_normal);
                    fitDrawButton.setVisibility(View.VISIBLE);
                    setZoomOptionsOn();

                    handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                    slideDown(brushLayout);
                    slideUp(mRvTools);
                    slideDownSaveControl();

                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    erase.setVisibility(View.GONE);

                    mPhotoEditor.setBrushDrawingMode(false);
                    exitEditMode.setVisibility(View.VISIBLE);
                    cancelEditMode.setVisibility(View.GONE);
                    saveBitmap.setVisibility(View.VISIBLE);
                    okEditMode.setVisibility(View.GONE);
                    drawOptions.setVisibility(View.GONE);
                    mPhotoEditor.clearBrushAllViews();


                    exitText.setText(R.string.exit);
                    saveText.setText(R.string.next_image);

                    ConstraintSet c = new ConstraintSet();
                    c.clear(R.id.rootView);
                    c.clone(mRootView);


                    if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                        c.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 5));
                    } else {
                        c.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, 5);
                    }
                    c.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(), ConstraintSet.LEFT, 0);

                    c.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, toolsLayout.getId(), ConstraintSet.TOP, 10);

                    c.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(), ConstraintSet.RIGHT, 0);

                    c.applyTo(mRootView);

                    slideDownSaveView();

                    currentMode = ToolType.NONE;
                    updateLayout();


                    break;
                // cancelClick puts temp back first, then the filter panel closes and the header
                // returns to browse.
                case FILTER:
                    cancelClick();
                    slideDownFilterMenu();
                    slideUp(mRvTools);
                    showArrows();
                    currentMode = ToolType.NONE;
                    break;
                case SHARPNESS:
                case EXPOSURE:
                case WARMTH:
                case SATURATION:
                case HUE:
                case BRIGHTNESS:
                case VIGNETTE:
                case CONTRAST:
                case PIXELATE:
                    cancelClick();
                    break;
                case ORIENTATION:
                    cancelClick();
                    slideDownOrientationMenu();
                    exitText.setText(R.string.exit);
                    saveText.setText(R.string.next_image);
                    slideUp(mRvTools);
                    showArrows();
                    fitDrawButton.setVisibility(View.VISIBLE);
                    currentMode = ToolType.NONE;
                    break;
                case ROUND:
                    cancelClick();
                    currentMode = ToolType.NONE;
                    slideDownSeekBar();
                    slideUp(mRvTools);
                    showArrows();
                    break;
                case ADJUST:
                    cancelClick();
                    break;
                case INNERGLOW:
                    cancelClick();
                    break;
                case ADD_PHOTO:
                    cancelClick();
                    break;
                case OVERLAY:
                    // Removes the overlay's filter effect, closes the panel and empties the
                    // thumbnail list; notifyDataSetChanged lets the adapter see that list is now
                    // empty.
                    mPhotoEditor.setFilterEffect("");
                    compareOverlay.setVisibility(View.GONE);
                    saveBitmap.setVisibility(View.VISIBLE);
                    exitEditMode.setVisibility(View.VISIBLE);
                    saveOverlay.setVisibility(View.GONE);
                    cancelOverlay.setVisibility(View.GONE);
                    lstBitmapWithOverlay.clear();
                    slideUp(mRvTools);
                    slideDown(overlayOptionMenu);
                    slideDownSaveView();
                    showArrows();

                    mRvOverlays.getAdapter().notifyDataSetChanged();

                    currentMode = ToolType.NONE;
                    break;


                default:
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {
        }
    }

    // Goes back to the screen that Global.getDrawPaintForm names, resets the shared brush colour
    // to black and finishes this activity. Any other value of that form leaves the screen as it
    // is.
    private void goBack() {
        switch (Global.getDrawPaintForm()) {
            case START:
                Intent intent = new Intent(EditDrawImageActivity.this, DrawPaintChooseActivity.class);
                MySingleton.colorToSet = "#000000";
                startActivity(intent);
                currentMode = null;
                finish();
                break;
            case CHOOSE_ACTIVITY:
                Intent intent1 = new Intent(EditDrawImageActivity.this, ChooseActivity.class);
                MySingleton.colorToSet = "#000000";
                startActivity(intent1);
                currentMode = null;
                finish();
                break;
        }
    }

    private void setDefaultBitmap() {
        String temporaryPath = com.zenrefen.photoeditor.util.Utils.saveTempBitmap(mPhotoEditorView.getCurrentBitmap(), this);

        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + temporaryPath);
    }

    // Hand mode: drawing is off and the eraser is cleared, so touches go to the zoom layout.
    private void setZoomOptionsOn() {
        mPhotoEditor.setBrushDrawingMode(false);
        isHandSelected = true;
        isEraserSelected = false;
        erase.setBackgroundResource(R.drawable.photo_erase_normal);
        handButton.setBackgroundResource(R.drawable.photo_hand_pressed);
    }

    // Back to drawing. The eraser and hand are cleared, the brush mode comes back from the
    // exclusive flags, and the colour comes from the custom pick or, if none, from the palette
    // string. The palette string must parse with Color.parseColor, as "#000000" or "#AARRGGBB" do.
    private void setZoomOptionsOff() {
        mPhotoEditor.setBrushDrawingMode(true);
        isHandSelected = false;
        isEraserSelected = false;
        erase.setBackgroundResource(R.drawable.photo_erase_normal);
        erase.setBackgroundResource(R.drawable.photo_erase_normal);
        handButton.setBackgroundResource(R.drawable.photo_hand_normal);

        if (isBrushSelected) {
            mPhotoEditor.setBrushMode(1);
        } else if (isNeonSelected) {
            mPhotoEditor.setBrushMode(2);
        } else if (isMagicSelected) {
            mPhotoEditor.setBrushMode(3);
        }

        if (colorPickerSelected) {
            mPhotoEditor.setBrushColor(MySingleton.colorPickerColor);
        } else
            mPhotoEditor.setBrushColor(Color.parseColor(MySingleton.colorToSet));
    }

    // Same ad order as the back path, with nextPressed set so the IronSource close callback runs
    // goNext.
    private void nextBtnClicked() {

        nextPressed = true;

        if (CheckIfSubscribed.check(this)) {
            goNext();
        } else if (interstitialAdsNext.isLoaded()) {
            interstitialAdsNext.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            goNext();
        }
    }

    // Opens the choose screen and finishes this one.
    private void goNext() {
        final Intent intent = new Intent(EditDrawImageActivity.this, ChooseActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finishCrop(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.NONE;
        updateLayout();
    }

    @Override
    public void onColorChanged(String colorToSet) {

        if (isBrushSelected) {
            mPhotoEditor.setBrushMode(1);
        } else if (isNeonSelected) {
            mPhotoEditor.setBrushMode(2);
        } else if (isMagicSelected) {
            mPhotoEditor.setBrushMode(3);
        }


        colorPickerSelected = false;
        MySingleton.colorToSet = colorToSet;
        mPhotoEditor.setBrushColor(Color.parseColor(colorToSet));
        mPhotoEditor.setBrushDrawingMode(true);

        colorPickerDraw.setBackgroundColor(getResources().getColor(R.color.black));

        setZoomOptionsOff();
        isHandSelected = false;
        isEraserSelected = false;
        erase.setBackgroundResource(R.drawable.photo_erase_normal);
    }


    @Override
    public void onSaveMosaic(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolType.NONE;
    }

    @Override
    public void onMagicChanged(DrawBitmapModel drawBitmapModel) {

        erase.setBackgroundResource(R.drawable.photo_erase_normal);
        isEraserSelected = false;
        isHandSelected = false;
        handButton.setBackgroundResource(R.drawable.photo_hand_normal);

        mPhotoEditor.setBrushMagic(drawBitmapModel);
        mPhotoEditor.setBrushMode(3);
        mPhotoEditor.setBrushDrawingMode(true);
        mPhotoEditor.setBrushMagic(drawBitmapModel);
    }

    @Override
    public void instaSavedBitmap(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.NONE;
        updateLayout();
    }

    @Override
    public void onSaveSplash(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.NONE;
    }

    // temp and orientationBitmap are separate copies of the current image. temp stays fixed for
    // cancel, while orientationBitmap is replaced by each step, so right rotation twice gives 180
    // degrees.
    private void onOrientationClick() {
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.ORIENTATION;
        textTitle.setText(getString(R.string.text_orientation));
        slideUpOrientationMenu();
        orientationBitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
    }

    // Each rotate or flip works on the previous result and shows it at once; nothing is committed
    // until okClick stores the view's image.
    private void onRightRotationClick() {
        orientationBitmap = BitmapHelper.setRotation(orientationBitmap, 90.0f);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onLeftRotationClick() {
        orientationBitmap = BitmapHelper.setRotation(orientationBitmap, -90);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();

    }

    private void onFlipHorizontalClick() {
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, false);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onFlipVerticalClick() {
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, true);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    // Opens the round-corner slider. Like the other onXClick methods below, it sets the mode
    // before binding so okClick and cancelClick can find it.
    private void onRoundClick() {

        slideUpSeekBar();

        currentMode = ToolType.ROUND;
        textTitle.setText(getString(R.string.text_round));

        setSeekBarSizeRoundFunction();
    }

    private void setSeekBarSizeRoundFunction() {
        // PhotoTools takes over the shared seekBar and renders from the committed bitmap, not the
        // previous preview, so moving the slider back restores the original.
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.ROUND, bitmap);
    }

    // temp is taken before any filter is tried, so cancel can restore it, and LoadFilter builds
    // one thumbnail per entry of AppConstants.ALL_FILTERS into allFilters.
    private void onFilterClick() {
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        slideUpFilterMenu();
        currentMode = ToolType.FILTER;
        linearFilters.setVisibility(View.VISIBLE);
        allFilters.removeAllViews();
        new PhotoTools.LoadFilter(this, mPhotoEditorView, allFilters, temp, AppConstants.ALL_FILTERS.length).execute();
    }

    private void onBrightnessClick() {
        currentMode = ToolType.BRIGHTNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_brightness));

        setSeekBarBrightnessFunction();
    }

    private void setSeekBarBrightnessFunction() {
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.BRIGHTNESS, bitmap);
    }

    private void onContrastClick() {

        currentMode = ToolType.CONTRAST;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_contrast));

        setSeekBarContrastFunction();
    }

    private void setSeekBarContrastFunction() {
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.CONTRAST, bitmap);
    }

    private void onVignetteClick() {
        currentMode = ToolType.VIGNETTE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_vignette));
        setSeekBarVignetteFunction();
    }

    private void setSeekBarVignetteFunction() {
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.VIGNETTE, bitmap);
    }

    private void onSaturationClick() {
        currentMode = ToolType.SATURATION;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_saturation));
        setSeekBarSaturationFunction();
    }

    private void setSeekBarSaturationFunction() {
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.SATURATION, bitmap);
    }

    private void onExposureClick() {
        currentMode = ToolType.EXPOSURE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_exposure));
        setSeekBarExposureFunction();
    }

    private void setSeekBarExposureFunction() {
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.EXPOSURE, bitmap);
    }

    private void onWarmthClick() {
        currentMode = ToolType.WARMTH;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_warmth));
        setSeekBarWarmthFunction();
    }

    private void setSeekBarWarmthFunction() {
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.WARMTH, bitmap);
    }

    private void onHUEClick() {
        currentMode = ToolType.HUE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_hue));
        setSeekBarHUEFunction();
    }

    private void setSeekBarHUEFunction() {
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.HUE, bitmap);
    }

    private void onSharpnessClick() {
        currentMode = ToolType.SHARPNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_sharpness));
        setSeekBarSharpnessFunction();
    }

    private void setSeekBarSharpnessFunction() {
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.SHARPNESS, bitmap);
    }

    private void onPixelateClick() {
        currentMode = ToolType.PIXELATE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_pixelate));
        setSeekBarPixelizationFunction();
    }

    private void setSeekBarPixelizationFunction() {
        new PhotoTools(this, mPhotoEditorView).bindSlider(seekBar, ToolType.PIXELATE, bitmap);
    }

    // The colour toggle is unchecked first, so the colour row closes before the glow slider is
    // bound.
    private void onInnerGlowClick() {
        currentMode = ToolType.INNERGLOW;
        slideUpSeekBarGlow();
        textTitle.setText(getString(R.string.text_inner_glow));
        this.btnInnerGlowColorMenu.setChecked(false);
        setSeekBarInnerGlowFunction();
    }

    // The glow size is capped at a quarter of the shorter side, for example 1200x800 gives a
    // maximum of 200. While the thumb is dragged, a preview is rendered only when more than 400 ms
    // have passed since the last render, and release always renders the final value. Setting the
    // progress to 0 after the listener is attached resets it for each opening.
    private void setSeekBarInnerGlowFunction() {
        seekBarGlow.incrementProgressBy(1);
        // Glow size is limited to a quarter of the shorter side
        if (this.bitmap.getHeight() < this.bitmap.getWidth()) {
            this.seekBarGlow.setMax(this.bitmap.getHeight() / 4);
        } else {
            this.seekBarGlow.setMax(this.bitmap.getWidth() / 4);
        }
        this.seekBarGlow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, seekBar.getProgress()));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                // Drag preview is throttled to one render per 400 ms, because each render rebuilds
                // the glow from the full committed bitmap.
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, percent));
                    mLastTime = System.currentTimeMillis();
                }
                // Any slider change also closes the colour row and unchecks its toggle.
                linearGlow.setVisibility(View.GONE);
                btnInnerGlowColorMenu.setChecked(false);
            }
        });
        this.seekBarGlow.setProgress(0);
    }





    // Swaps the photo view for the collage layout and shows the add-photo panel. The add button
    // opens the gallery with request code 1, which onActivityResult handles. The delete button
    // unloads an image and lowers brojac, or shows a toast when the count is already 0.
    private void onAddPhotoClick() {
        currentMode = ToolType.ADD_PHOTO;
        saveBitmap.setVisibility(View.GONE);
        exitEditMode.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.VISIBLE);
        mPhotoEditorView.setVisibility(View.GONE);
        slideDown(mRvTools);
        linearAddPhoto.setVisibility(View.VISIBLE);
        RelativeLayout layout = findViewById(R.id.dp_main_layout);
        layout.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_add_photo));
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent launchIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(launchIntent, 1);
            }
        });
        deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pSortView.unloadImages();
                if (brojac == 0){
                    Toast.makeText(context, context.getString(R.string.add_photo_remove), Toast.LENGTH_SHORT).show();
                } else {
                    brojac--;
                }
            }
        });
    }




    // The tool strip's scroll arrows are raised above the strip so they stay visible.
    private void showArrows() {
        arrow_left.setVisibility(View.VISIBLE);
        arrow_left.bringToFront();
        arrow_right.setVisibility(View.VISIBLE);
        arrow_right.bringToFront();
    }

    private void hideArrows() {
        arrow_left.setVisibility(View.GONE);
        arrow_right.setVisibility(View.GONE);
    }

    // Copies the view's drawing cache into a new bitmap before caching is switched off, because
    // switching it off destroys the cached bitmap. The width and height arguments are not read.
    public static Bitmap loadBitmapFromView(View drawView, int width, int height) {
        drawView.setDrawingCacheEnabled(true);
        drawView.buildDrawingCache();
        Bitmap chacheBitmap = Bitmap.createBitmap(drawView.getDrawingCache());
        drawView.setDrawingCacheEnabled(false);
        return chacheBitmap;
    }


    // Starts the Mobile Ads SDK and IronSource with the app key from resources.
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    // IronSource is told when the activity pauses and resumes.
    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    // Loads one IronSource interstitial and two AdMob interstitials on the same ad unit. Each
    // AdMob close reloads that ad and navigates, next or back. The IronSource close reloads and
    // picks the direction from nextPressed, then backPressed.
    private void loadAds() {
        IronSource.loadInterstitial();
        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());

        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                goNext();
            }
        });

        interstitialAdsBack = new InterstitialAd(this);
        interstitialAdsBack.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());

        interstitialAdsBack.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsBack.loadAd(new AdRequest.Builder().build());
                goBack();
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
                IronSource.loadInterstitial();
                if (nextPressed) {
                    goNext();
                } else if (backPressed) {
                    goBack();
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

    // Waits 300 ms on a Handler, then a further 300 ms posted on the photo view, before
    // updateMatrix runs, giving the view time to lay out the new source.
    public void updateLayout() {
        new Handler().postDelayed(() -> mPhotoEditorView
                .postDelayed(EditDrawImageActivity.this::updateMatrix, 300), 300);
    }

    /**
     * Sizes the photo view to the picture and hides the loading spinner (LayoutPhotoRunnable).
     */
    private void updateMatrix() {
        new LayoutPhotoRunnable(this).run();
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {

    }

    public void slideUpSaveView() {
    }

    // Writes the current image to a file on a worker thread and asks the media scanner to index
    // it. An exception during the scan request gives null, which shows an error toast; a path
    // opens SaveAndShareActivity with it as "path".
    class SaveBitmapAsFile extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected String doInBackground(Void... Void) {
            File file = FileUtils.saveBitmapAsFile(mPhotoEditorView.getCurrentBitmap(), EditDrawImageActivity.this);
            try {
                MediaScannerConnection.scanFile(EditDrawImageActivity.this,
                        new String[]{file.getAbsolutePath()}, null,
                        (path, uri) -> {
                        });
            } catch (Exception ignored) {
                return null;
            }
            return file.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            showLoading(false);
            if (result == null) {
                Toast.makeText(EditDrawImageActivity.this, "Oop! Something went wrong", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(EditDrawImageActivity.this, SaveAndShareActivity.class);
            intent.putExtra("path", result);
            startActivity(intent);
        }
    }

    // Decodes the picture from the URI string through PhotoTools.loadPicture off the UI thread.
    // The result becomes both the view source and the committed bitmap, and updateLayout then
    // sizes the view to it.
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            return PhotoTools.loadPicture(EditDrawImageActivity.this, paths[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mPhotoEditorView.setImageSource(bitmap);

            EditDrawImageActivity.this.bitmap = mPhotoEditorView.getCurrentBitmap();
            updateLayout();
        }
    }

    // Flattens the stickers into the image. The GL surface is hidden while capturing. The worker
    // polls every 100 ms until the editor's callback delivers a bitmap, and repeats the save call
    // while none has arrived. On completion the stickers are cleared and the surface is shown
    // again.
    class SaveStickerAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            mPhotoEditorView.getGLSurfaceView().setAlpha(0f);
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... Void) {
            Bitmap b[] = {null};
            while (b[0] == null) {
                try {
                    mPhotoEditor.saveStickerAsBitmap(new OnSaveBitmap() {
                        @Override
                        public void onBitmapReady(Bitmap saveBitmap) {
                            b[0] = saveBitmap;
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    while (b[0] == null)
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                } catch (Exception ignored) {
                }
            }
            return b[0];
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mPhotoEditorView.setImageSource(bitmap);
            mPhotoEditorView.getStickers().clear();
            mPhotoEditorView.getGLSurfaceView().setAlpha(1f);
            showLoading(false);
            updateLayout();
        }
    }

    // Captures the GL surface with its filter into a plain bitmap. A null result, from onFailure,
    // only hides the spinner. Otherwise the capture becomes the source and a copy of it the
    // committed bitmap before the filter effect is reset.
    class SaveFilterAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... Void) {
            Bitmap b[] = {null};
            boolean[] failed = {false};
            mPhotoEditorView.saveGLSurfaceViewAsBitmap(new OnSaveBitmap() {
                @Override
                public void onBitmapReady(Bitmap saveBitmap) {
                    b[0] = saveBitmap;
                }

                @Override
                public void onFailure(Exception e) {
                    failed[0] = true;
                }
            });
            // Blocks this background thread, checking every 100 ms, until onBitmapReady or
            // onFailure runs.
            while (b[0] == null && !failed[0])
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            return b[0];
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                showLoading(false);
                return;
            }
            mPhotoEditorView.setImageSource(result);
            bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
            mPhotoEditorView.setFilterEffect("");
            showLoading(false);
        }
    }

    // Builds the two inputs for the splash dialog: the current image first, then a derived copy.
    // isSplash selects a black-and-white copy passed as the third argument; otherwise a blur at
    // radius 3 is passed as the second.
    class ShowSplashDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {

        boolean isSplash;

         public ShowSplashDialog(boolean isSplash) {
            this.isSplash = isSplash;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... Void) {
            Bitmap bitmap = mPhotoEditorView.getCurrentBitmap();
            List<Bitmap> lstReturn = new ArrayList<>();
            lstReturn.add(bitmap);
            if (isSplash) {
                lstReturn.add(FilterUtils.getBlackAndWhiteImageFromBitmap(bitmap));
            } else {
                lstReturn.add(FilterUtils.getBlurImageFromBitmap(bitmap, 3));
            }
            return lstReturn;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            if (isSplash) {
                SplashDialog.show(EditDrawImageActivity.this, result.get(0), null, result.get(1), EditDrawImageActivity.this, true);
            } else {
                SplashDialog.show(EditDrawImageActivity.this, result.get(0), result.get(1), null, EditDrawImageActivity.this, false);
            }
            showLoading(false);
        }
    }

    // Builds the overlay previews from a 150x150 thumbnail of the current image. ThumbnailUtils
    // crops it from the centre. The list is filled on the worker thread, and on the UI thread the
    // adapter is built with the overlay config names and the overlay panel opens with the compare
    // button.
    class LoadOverlayBitmap extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            lstBitmapWithOverlay.clear();
            Bitmap smallOne = ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(), 150, 150);
            lstBitmapWithOverlay.addAll(FilterUtils.getLstBitmapWithOverlay
                    (smallOne));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            FilterViewAdapter adapter = new FilterViewAdapter(lstBitmapWithOverlay, EditDrawImageActivity.this, EditDrawImageActivity.this, Arrays.asList(FilterUtils.OVERLAY_CONFIG));
            mRvOverlays.setAdapter(adapter);

            slideDown(mRvTools);
            slideUp(overlayOptionMenu);

            textTitle.setText(getString(R.string.text_overlay));
            saveBitmap.setVisibility(View.GONE);
            exitEditMode.setVisibility(View.GONE);
            saveOverlay.setVisibility(View.VISIBLE);
            cancelOverlay.setVisibility(View.VISIBLE);
            compareOverlay.setVisibility(View.VISIBLE);
            overlayIntensity.setProgress(100);
            showLoading(false);
        }
    }

    // Gives the pixelate dialog a clone of the current image and a MosaicUtil blur of it, made off
    // the UI thread.
    class ShowPixelateDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... Void) {
            List<Bitmap> lstReturn = new ArrayList<>();
            lstReturn.add(FilterUtils.cloneBitmap(mPhotoEditorView.getCurrentBitmap()));
            lstReturn.add(MosaicUtil.getBlur(mPhotoEditorView.getCurrentBitmap()));
            return lstReturn;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            showLoading(false);
            PixelateDialog.show(EditDrawImageActivity.this, result.get(0), result.get(1), EditDrawImageActivity.this);
        }
    }

    // Gives the blur dialog a clone and a copy blurred at radius 8.
    class ShowBlurDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... Void) {
            List<Bitmap> lstReturn = new ArrayList<>();
            lstReturn.add(FilterUtils.cloneBitmap(mPhotoEditorView.getCurrentBitmap()));
            lstReturn.add(FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 8));
            return lstReturn;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            showLoading(false);
            BlurDialog.show(EditDrawImageActivity.this, result.get(0), result.get(1), EditDrawImageActivity.this);
        }
    }

    // Same inputs as the blur dialog, a clone and a radius-8 blur, passed to the pattern dialog.
    class ShowPatternDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... Void) {
            List<Bitmap> lstReturn = new ArrayList<>();
            lstReturn.add(FilterUtils.cloneBitmap(mPhotoEditorView.getCurrentBitmap()));
            lstReturn.add(FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 8));
            return lstReturn;
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            showLoading(false);
            PatternDialog.show(EditDrawImageActivity.this, result.get(0), result.get(1), EditDrawImageActivity.this);
        }
    }

    // Only the blurred background (radius 5) is made in the background; the square-frame dialog
    // receives the current image unblurred alongside it.
    class ShowInstaDialog extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 5);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showLoading(false);
            InstaDialog.show(EditDrawImageActivity.this, EditDrawImageActivity.this, mPhotoEditorView.getCurrentBitmap(), result);
        }
    }

    private class Save extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditDrawImageActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            String temp = com.zenrefen.photoeditor.util.Utils.saveTempBitmap(bitmap, EditDrawImageActivity.this);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + temp);
            MySingleton.bitmapPhoto.add(bitmap);
            MySingleton.isSubMenuChoosen = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();


            nextBtnClicked();

        }
    }

    // Holds a fill paint with OVERLAY blending and a round-cornered stroke paint, and both always
    // share one colour. It is never drawn; the activity calls setPaintColor to keep the glow
    // colour in prefs.
    public class MyView extends View {
        private Paint paint;
        private Paint strokePaint;

        public MyView(Context context) {
            super(context);
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.color001));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

            strokePaint = new Paint();
            strokePaint.setColor(paint.getColor());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);

        }

        /**
         * Opaque black (Color.BLACK, -16777216) is stored as "#ff010101" in prefs and the paints;
         * every other colour is stored as given. The return value is always the argument
         * unchanged, so the caller's glow colour stays pure black even then.
         */
        public int setPaintColor(int color) {
            int parsedColor = color;
            if (color == -16777216) {
                parsedColor = Color.parseColor("#ff010101");
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SelectedColor", parsedColor);
            editor.commit();
            paint.setColor(parsedColor);
            strokePaint.setColor(parsedColor);
            return color;
        }

        /**
         * Reads the colour back from the fill paint, so it returns the stored substitute when
         * black was set.
         */
        public int getPaintColor() {
            return paint.getColor();
        }

    }
}
