package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.zenrefen.MySingleton;
import com.zenrefen.ZoomLayout;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.CropDialogFragment;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushColorListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushMagicListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.ColorAdapter;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.MagicBrushAdapter;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash.SplashDialog;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.DegreeSeekBar;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterListener;
import com.zenrefen.photoeditor.drawpaint.insta.InstaDialog;
import com.zenrefen.photoeditor.drawpaint.main.BaseActivity;
import com.zenrefen.photoeditor.drawpaint.main.adapter.AdjustTools;
import com.zenrefen.photoeditor.drawpaint.main.adapter.EditingToolsAdapter;
import com.zenrefen.photoeditor.drawpaint.main.adapter.ToolType;
import com.zenrefen.photoeditor.drawpaint.mosaic.BlurDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PatternDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PixelateDialog;
import com.zenrefen.photoeditor.drawpaint.uielements.PhotoSortrView;
import com.zenrefen.photoeditor.drawpaint.util.AppConstants;
import com.zenrefen.photoeditor.drawpaint.view.OnPhotoEditorListener;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditor;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.util.Global;
import com.google.android.gms.ads.InterstitialAd;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

import yuku.ambilwarna.AmbilWarnaDialog;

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
    Context context;
    Global global;
    private ImageView loading;
    private RelativeLayout loadingView;
    private static EditDrawImageActivity instance = null;
    LinearLayout activitylayout, headerLayout;
    View mainActivity;
    private ImageView fitButton, fitDrawButton;
    private ImageView handButton;
    ZoomLayout myFinalZoooom;
    public static ImageView selectedImageView;
    public static RelativeLayout selectedLayout;

    private EditingToolsAdapter mEditingToolsAdapter = new EditingToolsAdapter(this);
    private AdjustTools mAdjustToolsAdapter = new AdjustTools(this);
    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();

    private PhotoEditor mPhotoEditor;
    PhotoEditorView mPhotoEditorView;
    private PhotoSortrView pSortView;
    private RecyclerView mRvTools, rvAdjustTools, mRvOverlays;
    private ConstraintLayout mRootView, linearSeekBar;
    LinearLayout linearAddPhoto;
    ImageView addPhoto, deletePhoto;
    private InterstitialAd interstitialAdsNext, interstitialAdsBack;

    LinearLayout linearOrientation;
    private LinearLayout allFilters, allGlowColors;
    RelativeLayout arrow_left, arrow_right, arrow_left_adjust, arrow_right_adjust;

    boolean isNext = false, nextPressed = false, backPressed = false,
            defaultSwitch = true, blueSwitch = true, cyanSwitch = true,
            greenSwitch = true, yellowSwitch = true, orangeSwitch = true,
            redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;
    int counter = 0, brojac = 0;

    private ConstraintLayout drawOptions, adjustLayout, filterLayout, brushLayout, stickerLayout, textLayout, linearFilters,
            linearGlow, linearSeekBarGlow, overlayLayout, saveControl;
    private RelativeLayout mainLayoutTextWrapper;
    private ToolType currentMode = ToolType.NONE;
    RelativeLayout wrapPhotoView;
    private RelativeLayout toolsLayout;
    private ImageView erase, redo, undo;

    boolean isEditor;
    TextView tvDrawSize, tvDrawProgress;
    private ImageButton cancelEditMode, exitEditMode, okEditMode, saveBitmap, cancelSplash, saveSplash, cancelOverlay, saveOverlay;
    private Boolean isHandSelected = false;
    private RecyclerView mColorBush, mMagicBrush;
    private boolean isEraserSelected = false, isTablet = false, colorPickerSelected = false;
    private boolean isBrushSelected = false, isNeonSelected = false, isMagicSelected = false;
    private SeekBar eraseSize, seekBar, seekBarGlow, stickerAlpha, brushSize, overlayIntensity, filterIntensity;
    private TextView magicBrush, brush, brushBlur, textTitle;
    private long mLastTime = 0;;
    private Bitmap temp, bitmap, orientationBitmap;
    private int[] colorValues = new int[22];
    private int innerGlowColor = 0;
    private DegreeSeekBar adjustSeekBar;
    private ImageView compareOverlay;
    ImageView colorPickerDraw;
    int defaultColorEditor;
    boolean supportsAlpha = true;
    private MyView myView;
    private ToggleButton btnInnerGlowColorMenu;
    ImageButton inner_color_picker;
    ImageView pippeteText, pippetePaint, pippeteGlow;
    float centerX, centerY;
    String picturePath;
    boolean eyedropperTextColorPressed = true, eyedropperBorderPressed = true, eyedropperBgPressed = true,
            eyedropperShadowPressed = true, eyedropperStrokePressed = true;
    private int defaultColor = 0;
    protected SharedPreferences prefs;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    ConstraintLayout overlayOptionMenu;
    View.OnTouchListener onCompareTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While pressed, the GL surface is made fully transparent so whatever is drawn
                    // beneath it shows through for comparison.
                    mPhotoEditorView.getGLSurfaceView().setAlpha(0.0f);
                    break;
                case MotionEvent.ACTION_UP:
                    // Restoring alpha on release is the only path back to the edited view, so the
                    // UP case must stay paired with DOWN.
                    mPhotoEditorView.getGLSurfaceView().setAlpha(1.0f);
                    return false;
            }
            // Any action other than UP returns true, so this view keeps receiving the gesture;
            // DOWN must be consumed for the matching UP to arrive.
            return true;
        }
    };

    // Loads filter resources requested by the native library from the assets
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager assetManager = getAssets();
            InputStream inputStream;
            try {
                inputStream = assetManager.open(name);
            } catch (IOException e) {
                // A missing asset yields null rather than an exception, so the native side
                // receives no bitmap for that name.
                return null;
            }
            return BitmapFactory.decodeStream(inputStream);
        }

        @Override
        public void loadImageOK(Bitmap bitmap, Object arg) {
            // Called once the native library has taken the pixels, so the bitmap from loadImage is
            // no longer needed and is freed at once.
            bitmap.recycle();
        }
    };

    /**
     * Null until onCreate has run far enough to assign it, so callers must not use it during early
     * setup.
     */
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

        // Registered after the layout and views exist, so filter images requested later are
        // resolved through this activity's assets.
        CGENativeLibrary.setLoadImageCallback(this.mLoadImageCallback, null);
        // Only applied below API 26; newer releases keep the soft input mode from the manifest or
        // theme.
        if (Build.VERSION.SDK_INT < 26) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        colorChoice = getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Falls back to "default" when no skin was ever saved.
        String skin = skinColorApp = colorChoice.getString("color", "default");

        linearOrientation.setVisibility(View.GONE);

        //zoomLayout
        fitButton.setOnClickListener(new View.OnClickListener() {
            // Resets both the ZoomLayout's own scale and offset fields and the child view's
            // transform; changing only one would leave them out of step on the next gesture.
            public void onClick(View v) {
                // Fitting also leaves hand mode, unlike fitDrawButton below, which keeps the
                // current hand state.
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

        handButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Plain toggle: each tap flips between pan/zoom on and off.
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
        colorPickerDraw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, defaultColorEditor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Choosing a colour while erasing switches back to drawing, restoring the
                        // brush mode that was active before the eraser.
                        if (isEraserSelected) {
                            erase.setBackgroundResource(R.drawable.photo_erase_normal);
                            isEraserSelected = false;
                            mPhotoEditor.setBrushDrawingMode(true);

                            // Mode 1 goes with isBrushSelected, 2 with isNeonSelected and 3 with
                            // isMagicSelected; if none is set, the editor keeps its current mode.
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
                        // The colour passed to setBrushColor below is the one finally applied,
                        // overriding whatever the eraser branch set.
                        defaultColorEditor = color;
                        colorPickerDraw.setBackgroundColor(color);
                        // Stored as the decimal text of the ARGB int, e.g. opaque black becomes
                        // "-16777216".
                        MySingleton.colorToSet = String.valueOf(color);
                        // From now on colorPickerSelected makes the eraser branch above take
                        // colorPickerColor instead of parsing colorToSet.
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


        AppConstants.FIRST_TIME_GLOW = true;
        seekBar = findViewById(R.id.seekBar);
        // Replaces the 22-slot placeholder array with the resource array, whose length then
        // governs.
        colorValues = getResources().getIntArray(R.array.valueColors);
        inner_color_picker = findViewById(R.id.color_picker_glow);
        myView = new MyView(this);

        prefs = getSharedPreferences(getString(R.string.app_shared_prefs), MODE_PRIVATE);
        // Context.getColor(int) needs API 23 or later.
        defaultColorEditor = getColor(R.color.default_colorpicker);
        innerGlowColor = getColor(R.color.default_colorpicker);

        LinearLayoutManager llmTools = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvTools.setLayoutManager(llmTools);
        mRvTools.setAdapter(mEditingToolsAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAdjustTools.setLayoutManager(llm);
        rvAdjustTools.setAdapter(mAdjustToolsAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(EditDrawImageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRvOverlays.setLayoutManager(layoutManager);
        mRvOverlays.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(EditDrawImageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mColorBush.setLayoutManager(layoutManager);
        mColorBush.setHasFixedSize(true);

        ColorAdapter colorBushAdapter = new ColorAdapter(getApplicationContext(), EditDrawImageActivity.this);
        mColorBush.setAdapter(colorBushAdapter);

        layoutManager = new LinearLayoutManager(EditDrawImageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mMagicBrush.setLayoutManager(layoutManager);
        mMagicBrush.setHasFixedSize(true);

        MagicBrushAdapter magicBrushAdapter = new MagicBrushAdapter(getApplicationContext(), EditDrawImageActivity.this);
        mMagicBrush.setAdapter(magicBrushAdapter);

        // Built after mPhotoEditorView is bound by initViews; the listener is attached further
        // down once menus are set up.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();

        pSortView = (PhotoSortrView) findViewById(R.id.photoSorterView);

        initializeHeaderMenu(createHeaderMenuClickListener());
        initializeOrientationMenu(createOrientationOptionMenuClickListener());
        initializeInnerGlowOptionMenu();

        mPhotoEditor.setOnPhotoEditorListener(this);
        toogleDrawBottomToolbar(false);

        // Panels start transparent so they are not seen in place before being slid down out of
        // view.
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
        // Posted so the slide runs after the views are attached and laid out, not during onCreate.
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
        // After one second the panels are made opaque again; by then they have been slid down, so
        // they stay out of sight until opened.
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

        // Set only here, so getInstance returns this activity from this point onward.
        instance = this;
        setSkin(skin);

        // The launching intent must carry extras with "SELECTED_PHOTOS"; without extras getExtras
        // returns null and this line throws.
        Bundle bundle = getIntent().getExtras();
        String uri = bundle.getString("SELECTED_PHOTOS");
        // The bitmap is loaded asynchronously, so the editor view is still empty when onCreate
        // returns.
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

    /**
     * Renders the view at full screen size regardless of its parent, returning a new bitmap the
     * caller owns.
     */
    private Bitmap createBitmapFromView(Context context, View view) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,    // Width of parent.
                ConstraintLayout.LayoutParams.MATCH_PARENT);  // Height of parent.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // EXACTLY forces the view to the screen size, e.g. 1080 x 1920 pixels on such a display.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // ARGB_8888 uses 4 bytes per pixel, so 1080 x 1920 needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out again at the bounds it already holds, which are the ones set just
        // above.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Switches the draw tool to the mode-2 brush with a fresh colour choice, hiding the eraser and
     * magic-brush controls.
     */
    private void showColorBlurBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        ColorAdapter colorBushAdapter = (ColorAdapter) mColorBush.getAdapter();
        // Selection and scroll are reset to the first colour each time this panel is shown.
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
        // Mode 2 is the same value used above when isNeonSelected is true.
        mPhotoEditor.setBrushMode(2);
        mPhotoEditor.setBrushDrawingMode(true);
        // Every switch to this brush resets the size slider to 20.
        brushSize.setProgress(20);
    }
}
