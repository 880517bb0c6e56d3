/*
 * Interactive background eraser screen: it scales a source bitmap to the screen and lets the user
 * remove or restore pixels by brush, lasso or tolerance-based flood fill, then passes the result
 * on through a static bitmap. Touches on the image view are turned into bitmap coordinates and
 * drawn into bitmapMaster through canvasMaster. Each finished operation is appended to four
 * parallel history lists. Undo, redo and some tool switches rebuild the display by replaying those
 * lists over lastEiditedBitmap, with resizedBitmap as the untouched pixel source for restoring.
 * Leaving the screen goes through a confirm dialog and, for non-subscribers, an interstitial whose
 * close callback does the navigation.
 */
package com.zenrefen.photoeditor.eraser.eraser.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.eraser.BGChangerActivity;
import com.zenrefen.photoeditor.eraser.view.BrushView;
import com.zenrefen.photoeditor.eraser.view.TouchImageView;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public class EraseActivity extends AppCompatActivity {
    /**
     * Touch-state values held in MODE: NONE between gestures, ERASE while a one-finger stroke is
     * in progress, and ZOOM while a pinch or pan is forwarded to the image view.
     */
    static final int NONE = 0;

    /**
     * Tool values held in DRAWING_MODE. ERASE, REDRAW, TARGET and LASSO are also the codes stored
     * per history entry in erasing, with TARGET covering both flood-fill and colour-replace
     * entries.
     */
    static final int ERASE = 1;
    static final int REDRAW = 2;
    static final int TARGET_COLOR = 3;
    static final int TARGET_AREA = 4;
    static final int ZOOM = 5;
    static final int TARGET = 6;
    static final int LASSO = 7;
    static final int ORIENTATION = 9;
    final int LIBRARY_REQUEST = 1;
    final int CAMERA_REQUEST = 2;
    final int JPEG = 2;
    /**
     * Seek bar maxima: the offset bar spans 0..350 pixels, the width bar adds 0..150 to
     * MIN_BRUSH_SIZE, and the tolerance bar spans 0..50 per colour channel.
     */
    final int BRUSH_OFFSET_RANGE = 350,
            BRUSH_WIDTH_RANGE = 150,
            MAX_THRESHOLD = 50;
    final float MIN_BRUSH_SIZE = 20.0f;
    /**
     * MODE is the touch state and DRAWING_MODE the active tool. UNDO_LIMIT caps the history at 10
     * entries. UPDATED_BRUSH_SIZE is the brush size divided by zoom at stroke start, and TOLERANCE
     * is the per-channel colour distance used by compareColor. targetValueX/Y keep the bitmap
     * pixel of the last fill or replace so a tolerance change can rerun it.
     */
    int MODE = NONE,
            DRAWING_MODE = ERASE,
            UNDO_LIMIT = 10,
            UPDATED_BRUSH_SIZE,
            TOLERANCE=50,
            imageViewWidth,
            imageViewHeight,
            targetValueX,
            targetValueY,density;
    /**
     * Vertical distance in pixels between the finger and the point sampled by flood fill and
     * colour replace. setUiSize sets it to 66 times the integer screen density.
     */
    public float TARGET_OFFSET;
    /**
     * Vertical distance in pixels between the finger and the point drawn by brush and lasso
     * strokes, so the stroke is not hidden under the finger; driven by the offset seek bar.
     */
    int OFFSET = 250;
    /**
     * True when the last fill or colour replace changed pixels, which lets a later tolerance
     * change undo it and run it again.
     */
    boolean isBitmapUpdated;
    boolean isImageResized;
    /**
     * Set once a single-finger stroke has produced INITIAL_DRAWING_COUNT_LIMIT move events; from
     * then on extra fingers no longer switch the gesture to zoom.
     */
    boolean IS_MULTIPLE_TOUCH_ERASING;
    public static EraseActivity eraseActivity;
    /**
     * Move events seen in the current stroke, capped at INITIAL_DRAWING_COUNT_LIMIT. Zero means
     * the stroke has not moved, and then nothing is committed on release.
     */
    int INITIAL_DRAWING_COUNT;
    int INITIAL_DRAWING_COUNT_LIMIT=20;

    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    final int MIN_OFFSET_SIZE = 270;
    /**
     * Shared result bitmap. btnHandle reads it as the source image when it is set, and it is
     * replaced with a copy of bitmapMaster when the user moves on to the next screen.
     */
    public static Bitmap highResolutionOutput;
    public static Bitmap getHighResolutionOutput() {
        return highResolutionOutput;
    }

    public static void setHighResolutionOutput(Bitmap highResolutionOutput) {
        EraseActivity.highResolutionOutput = highResolutionOutput;
    }

    private ProgressBar spinner;
    private String skinColorApp;
    /**
     * Cursor styles passed to BrushView.setMode for each tool.
     */
    static final int ERASE_BRUSH = 1;
    static final int NO_BRUSH = 0;
    static final int AUTO_BRUSH = 2;
    static final int LASSO_BRUSH = 3;
    static final int EMPTY = 100000;
    static final int GREEN = 2;
    static final int RED = 1;
    boolean isAsyncExecuteForThresholdChange;
    /**
     * Base image for replays: history entries that fall off the undo limit are baked into it, and
     * UpdateCanvas redraws it before reapplying the remaining entries.
     */
    Bitmap lastEiditedBitmap;
    Bitmap originalBitmap;
    /**
     * Screen-sized, unedited copy of the source; the redraw shader, the tint overlay and the fill
     * revert all read pixels from it.
     */
    Bitmap resizedBitmap;
    /**
     * The bitmap shown and edited on screen, drawn into through canvasMaster.
     */
    Bitmap bitmapMaster;
    /**
     * Undo history as parallel lists: index i of paths, erasing, brushSizes and targetPointsArray
     * describes one operation, so every add or remove must touch all four together.
     */
    private ArrayList<Path> paths = new ArrayList<>();
    /**
     * Pixels cleared by the current fill or colour replace. On commit the vector is handed to
     * targetPointsArray and replaced with a fresh one.
     */
    Vector<Point> targetPoints;
    Vector<Integer> erasing = new Vector<>();
    Vector<Integer> brushSizes = new Vector<>();
    private ArrayList<Vector<Point>> targetPointsArray = new ArrayList<>(); // contains points which are having target color

    /**
     * Redo history mirroring the four undo lists; undo moves entries here and any new stroke or
     * fill clears them.
     */
    Vector<Integer> redoErasing = new Vector<>();
    Vector<Integer> redoBrushSizes = new Vector<>();
    private ArrayList<Path> redoPaths = new ArrayList<>();
    private ArrayList<Vector<Point>> redoTargetPointsArray = new ArrayList<>(); // contains points which are having target color

    Canvas canvasMaster;
    TouchImageView drawingImageView;
    /**
     * BRUSH_SIZE is the brush diameter in screen pixels, 20 to 170 from the width bar; currentx
     * and currenty hold the last move position.
     */
    float BRUSH_SIZE = 70f,
            currentx = 0,
            currenty = 0;

    /**
     * Start of the lasso stroke in bitmap coordinates, recorded in moveTopoint.
     */
    int lassoStartX,
            lassoStartY;
    ConstraintLayout mainLayout,
            topBar,
            bottomBar1,headerLayout;
    LinearLayout widthContainer,
            bg_buttons_container;
    ConstraintLayout thresholdContainer;
    RelativeLayout imageViewContainer;
    ScrollView examples;
    Context context;
    /**
     * While true, every touch goes to the image view for zoom and pan instead of drawing.
     */
    public boolean isPanning = false;
    /**
     * Becomes true once a stroke point lands strictly inside the bitmap; strokes that never do are
     * discarded on release.
     */
    boolean isTouchOnBitmap;
    ImageButton fitBtn,
            resetBtn,
            lassoBtn,
            eraseBtn,
            reDrawBtn,
            targetAreaBtn,
            undoBtn,
            redoBtn,
            zoomAndPanBtn,
            btn_exit,
            btn_next,softedgeButton,
            trans_button,tans_gray_button,gray_button,black_button,whitebutton,bg_button;
    SeekBar offsetSeekBar = null,
            thresholdSeekBar = null,
            widthSeekBar = null;
    ImageView menuDiv,btn_okayGotIt,sideNew,examplesBtn;
    TextView headerTitle;
    Point mainViewSize;
    BrushView brush;
    /**
     * Stroke being drawn, in bitmap coordinates. Once committed, the history owns it and a new
     * Path is created.
     */
    private Path drawingPath;
    InterstitialAd interstitialAdsBack;
    RewardedAd rewardedAd;
    /**
     * Selects a blur radius of 10 instead of 1 for stroke and lasso masks, including entries
     * replayed from history.
     */
    public boolean softEdge;
    boolean isExampleOpen=false;
    /**
     * initView must bind the views before btnHandle sizes the screen, loads the bitmap and wires
     * listeners. AllocatrVariable supplies the drawingPath and targetPoints that the touch
     * listener works on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_erase);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        eraseActivity = this;
        context = EraseActivity.this;
        initAds();
        loadAds();
        TextView tvMoreNew = findViewById(R.id.more_new_text);
        tvMoreNew.setVisibility(View.GONE);
        initView();
        AllocatrVariable();
        btnHandle();
        btn_exit.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);
        // The header skin comes from the "color" key of the "skin" preferences, falling back to
        // "default".
        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");
        setSkin(skinColorApp);
    }

    /**
     * Wires tool buttons and seek bars and loads the image. setUiSize must run before setBitMap,
     * because the resize reads imageViewWidth/Height, and before updateBrush, which centres the
     * cursor using mainViewSize.
     */
    private void btnHandle() {
        btn_exit.setOnClickListener(view -> onBackPressed());
        btn_next.setOnClickListener(view -> nextBtnClicked());
        sideNew.setVisibility(View.GONE);
        bg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg_buttons_container.setVisibility(View.VISIBLE);
                menuDiv.setVisibility(View.VISIBLE);
                menuDiv.bringToFront();
                thresholdContainer.setVisibility(View.INVISIBLE);
                widthContainer.setVisibility(View.INVISIBLE);
                // 8 is the background button's code in changeBackground.
                changeBackground(8);
            }
        });
        trans_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewContainer.setBackgroundResource(R.drawable.pattern);
            }
        });
        tans_gray_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewContainer.setBackgroundResource(R.drawable.pattern1);
            }
        });
        gray_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewContainer.setBackgroundResource(R.drawable.gray_pattern);
            }
        });
        black_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewContainer.setBackgroundResource(R.drawable.black_pattern);
            }
        });
        whitebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewContainer.setBackgroundResource(R.drawable.white_pattern);
            }
        });
        setUiSize();
        setOnClickActionsMethods();
        // A previously saved result takes precedence over the editor's output bitmap as the source
        // image.
        if (getHighResolutionOutput()==null){
            originalBitmap = BGChangerEditActivity.output;
        }else if(getHighResolutionOutput()!=null){
            originalBitmap = getHighResolutionOutput();
        }
        setBitMap();
        updateBrush(mainViewSize.x / 2, mainViewSize.y / 2);
        drawingImageView.setOnTouchListener(new mainTouchListner());
        widthSeekBar.setMax(BRUSH_WIDTH_RANGE);
        // Progress is the brush size above the minimum: 70 - 20 = 50.
        widthSeekBar.setProgress((int) (BRUSH_SIZE - MIN_BRUSH_SIZE));
        widthSeekBar.setOnSeekBarChangeListener(new brushSizeChangeListner());
        offsetSeekBar.setMax(BRUSH_OFFSET_RANGE);
        offsetSeekBar.setProgress(OFFSET);
        offsetSeekBar.setOnSeekBarChangeListener(new offsetChangeListner());
        thresholdSeekBar.setMax(MAX_THRESHOLD);
        // Starts at 25 to match the tolerance each new fill tap uses; TOLERANCE only takes the
        // bar's value once the user releases it.
        thresholdSeekBar.setProgress(25);
        thresholdSeekBar.setOnSeekBarChangeListener(new tolerenceSeekbarListner());

        examplesBtn.setOnClickListener(v -> {
            if (isExampleOpen) {
                examplesBtn.setImageResource(R.drawable.examples_normal);
                isExampleOpen=false;
                examples.setVisibility(View.GONE);
            } else {
                examplesBtn.setImageResource(R.drawable.examples_pressed);
                isExampleOpen=true;
                examples.setVisibility(View.VISIBLE);

            }
        });
        btn_okayGotIt.setOnClickListener(v -> {
            isExampleOpen=false;

            examplesBtn.setImageResource(R.drawable.examples_normal);
            examples.setVisibility(View.GONE);
        });
    }
    /**
     * Picks the header background and a title colour readable on it. Unrecognised names run from
     * default into the "default" case and get the same plain header.
     */
    public void setSkin(String skinColor) {
        switch (skinColor) {
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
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
    /**
     * Binds views; the tolerance panel and the spinner start hidden.
     */
    private void initView() {
        headerTitle = findViewById(R.id.title);
        headerTitle.setText(R.string.bg_changer_eraser_title);
        Typeface gmarket = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(gmarket);
        headerLayout = findViewById(R.id.header_option);

        bg_button=findViewById(R.id.bg_button);
        // variables
        mainLayout = (ConstraintLayout) findViewById(R.id.eraseLayout);
        topBar = (ConstraintLayout) findViewById(R.id.topBar);

        bottomBar1 = (ConstraintLayout) findViewById(R.id.bottomBar1);

        imageViewContainer=(RelativeLayout)findViewById(R.id.imageViewContainer);
        fitBtn = (ImageButton) findViewById(R.id.fitBtn);

        resetBtn = (ImageButton) findViewById(R.id.resetBtn);

        lassoBtn = (ImageButton) findViewById(R.id.lassoBtn);

        eraseBtn = (ImageButton) findViewById(R.id.eraseBtn);

        reDrawBtn = (ImageButton) findViewById(R.id.restoreBtn);

        targetAreaBtn = (ImageButton) findViewById(R.id.targetAreaBtn);

        softedgeButton = (ImageButton) findViewById(R.id.softEdge);

        zoomAndPanBtn = (ImageButton) findViewById(R.id.zoomBtn);

        trans_button=(ImageButton)findViewById(R.id.trans_button);
        tans_gray_button=(ImageButton)findViewById(R.id.tans_gray_button);
        whitebutton=(ImageButton)findViewById(R.id.white_button);
        gray_button=(ImageButton)findViewById(R.id.gray_button);
        black_button=(ImageButton)findViewById(R.id.black_button);

        offsetSeekBar = (SeekBar) findViewById(R.id.offsetSeekBar);

        widthSeekBar = (SeekBar) findViewById(R.id.widthSeekBar);

        thresholdSeekBar = (SeekBar) findViewById(R.id.thresholdSeekBar);
        sideNew = (ImageView) findViewById(R.id.more_new);
        brush = (BrushView) findViewById(R.id.brushContainingView);

        widthContainer = (LinearLayout) findViewById(R.id.widthcontainer);

        thresholdContainer = (ConstraintLayout) findViewById(R.id.thresholdcontainer);
        thresholdContainer.setVisibility(View.INVISIBLE);

        bg_buttons_container = (LinearLayout) findViewById(R.id.bg_buttons);

        menuDiv = (ImageView) findViewById(R.id.menuDiv);

        drawingImageView = (TouchImageView) findViewById(R.id.drawingImageView);

        undoBtn = (ImageButton) findViewById(R.id.undoBtn);
        redoBtn = (ImageButton) findViewById(R.id.redoBtn);
        spinner = (ProgressBar)findViewById(R.id.progressBar);
        spinner.setVisibility(View.INVISIBLE);
        btn_exit = findViewById(R.id.btn_more);
        btn_next = findViewById(R.id.btn_save);
        examples = findViewById(R.id.examples);
        examplesBtn = findViewById(R.id.examplesBtn);
        btn_okayGotIt = findViewById(R.id.okayGotIt_btn);
    }
    /**
     * Rebuilds the working bitmaps from originalBitmap. The previous resized and master bitmaps
     * are recycled first. lastEiditedBitmap becomes a mutable copy that serves as the replay base,
     * and bitmapMaster receives the same pixels and is shown. History is cleared because its paths
     * belong to the old image, and the erase tool is selected.
     */
    public void setBitMap() {

        isImageResized = false;
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
        if (bitmapMaster != null) {
            bitmapMaster.recycle();
            bitmapMaster = null;
        }
        canvasMaster = null;

        resizedBitmap = resizeBitmapByCanvas();

        lastEiditedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);

        bitmapMaster = Bitmap.createBitmap(lastEiditedBitmap.getWidth(), lastEiditedBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        canvasMaster = new Canvas(bitmapMaster);
        canvasMaster.drawBitmap(lastEiditedBitmap, 0, 0, null);

        drawingImageView.setImageBitmap(bitmapMaster);
        // The first image loaded is kept once in MySingleton so the reset button can return to it.
        if(MySingleton.isFirstImage){
            MySingleton.firstBitmap=lastEiditedBitmap.copy(Bitmap.Config.ARGB_8888, false);
            MySingleton.isFirstImage=false;
        }
        resetPathArrays();

        eraseBtnClicked();

    }

    /**
     * Fits originalBitmap to the screen by its longer side. A 4000x3000 image on a 1080x1920
     * screen gives 1080x810 at scale 0.27. If the fitted size would exceed the original (an
     * 800x600 image would need 1080x810), the original itself is returned and isImageResized stays
     * false, so nothing is upscaled.
     */
    public Bitmap resizeBitmapByCanvas() {
        float op_img_par_width;
        float op_img_par_height;
        float op_img_width = originalBitmap.getWidth();
        float op_img_height = originalBitmap.getHeight();
        if (op_img_width > op_img_height) {
            op_img_par_width = imageViewWidth;
            op_img_par_height = op_img_par_width * op_img_height / op_img_width;

        } else {
            op_img_par_height = imageViewHeight;
            op_img_par_width = op_img_par_height * op_img_width / op_img_height;

        }
        if (op_img_par_width > op_img_width || op_img_par_height > op_img_height) {
            return originalBitmap;

        }
        Bitmap resultBitmap = Bitmap.createBitmap((int) op_img_par_width, (int) op_img_par_height, Bitmap.Config.ARGB_8888);
        // The new bitmap will be ARGB8888, while the original bitmap may be of a different type.

        Canvas canvas = new Canvas(resultBitmap);
        float scale = op_img_par_width / op_img_width;
        // Scaling factor

        Matrix transformation = new Matrix();
        // Because the height comes from the same ratio, this offset works out to about zero, e.g.
        // (810 - 3000 * 0.27) / 2 = 0.
        transformation.postTranslate(0, (op_img_par_height - op_img_height * scale) / 2.0f);
        transformation.preScale(scale, scale);
        // First call the translation, and only then scale, because we want
        // to scale the image, but not the translation, obviously!

        Paint paint = new Paint();
        // Bilinear filtering smooths the downscaled pixels.
        paint.setFilterBitmap(true);

        canvas.drawBitmap(originalBitmap, transformation, paint);
        isImageResized = true;
        return resultBitmap;
    }


    /**
     * Initialises both ad SDKs before loadAds requests any ads.
     */
    private void initAds() {
        // Initialize AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        /*Initialize IronSource SDK*/
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));

    }

    /**
     * IronSource needs the activity's pause and resume forwarded to it.
     */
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

    /**
     * Requests a rewarded ad and two interstitials. The exit path in goBack relies on the
     * interstitial listeners below: for non-subscribers, navigation happens in their close
     * callbacks after the ad is reloaded.
     */
    private void loadAds() {

        loadRewardedAd();
        IronSource.loadInterstitial();

        interstitialAdsBack = new InterstitialAd(getApplicationContext());
        interstitialAdsBack.setAdUnitId(getResources().getString(R.string.admob_interstitial_15));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());
        interstitialAdsBack.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsBack.loadAd(new AdRequest.Builder().build());
                IronSource.loadInterstitial();
                // Destination depends on where the eraser was opened from; any other value leaves
                // the user on this screen.
                switch (Global.getEraserFrom()){
                    case START:
                        Intent intent  = new Intent(EraseActivity.this,BGChangerActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case CHOOSE_ACTIVITY:
                        Intent intent2  = new Intent(EraseActivity.this, ChooseActivity.class);
                        startActivity(intent2);
                        finish();
                        break;
                }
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
                switch (Global.getEraserFrom()) {
                    case START:
                        startActivity(new Intent(EraseActivity.this, BGChangerActivity.class));
                        finish();
                        break;
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(EraseActivity.this, ChooseActivity.class));
                        finish();
                        break;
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
    private void loadRewardedAd() {
        rewardedAd = new RewardedAd(this,
                getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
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
     * Back first closes the examples panel if it is open; only otherwise does it ask to leave.
     */
    @Override
    public void onBackPressed() {
        if (isExampleOpen) {
            isExampleOpen = false;
            examples.setVisibility(View.GONE);
            examplesBtn.setImageResource(R.drawable.examples_normal);
        } else {
            goBack();
        }
    }

    /**
     * Asks for confirmation, then leaves. Subscribers go straight to the source screen. Others see
     * the AdMob interstitial if it is loaded, otherwise the IronSource one, and the listeners in
     * loadAds navigate when the ad closes. With no ad ready, navigation happens here.
     */
    private void goBack() {
        Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        TextView yes,no;
        yes=dialog.findViewById(R.id.yes);
        no=dialog.findViewById(R.id.no);
        no.setOnClickListener(view1 -> dialog.dismiss());
        yes.setOnClickListener(view1 -> {
            if(CheckIfSubscribed.check(context)){
                switch (Global.getEraserFrom()) {
                    case START:
                        startActivity(new Intent(this, BGChangerActivity.class));
                        finish();
                        break;
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(this, ChooseActivity.class));
                        finish();
                        break;
                }
            }else {
                if (interstitialAdsBack.isLoaded()) {
                    interstitialAdsBack.show();
                } else if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    switch (Global.getEraserFrom()) {
                        case START:
                            Intent intent = new Intent(EraseActivity.this, BGChangerActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case CHOOSE_ACTIVITY:
                            Intent intent2 = new Intent(EraseActivity.this, ChooseActivity.class);
                            startActivity(intent2);
                            finish();
                            break;
                    }
                }
            }
            dialog.dismiss();
        });
        dialog.show();
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps only what lies inside the lasso. A copy of the current image is taken and the canvas
     * cleared. The path is filled as a mask, the fill closing it implicitly. The copy is then
     * drawn with SRC_IN, so pixels survive only where the mask has alpha; the blur softens the
     * mask edge.
     */
    private void applyLasso() {
        Bitmap alpha = bitmapMaster.copy(bitmapMaster.getConfig(), true);
        new Canvas(alpha).drawBitmap(bitmapMaster, 0.0f, 0.0f, null);
        canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        if (softEdge)
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        else
            paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        canvasMaster.drawPath(drawingPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasMaster.drawBitmap(alpha, 0, 0, paint);
        drawingImageView.invalidate();
    }

    /**
     * Converts the touch to a bitmap pixel and clears every pixel in the whole bitmap within
     * TOLERANCE of that pixel's colour, not just the connected area. Example: touch (500, 900),
     * TARGET_OFFSET 132, translation (100, 200) and zoom 2 give pixel ((500-100)/2,
     * (900-132-200)/2) = (200, 284).
     */
    private void applyRePlaceColor(float x, float y) {
        //remove of the areas which is overed;
        isBitmapUpdated = false;

        float imageViewZoom = getImageViewZoom();

        y -= TARGET_OFFSET;
        float tempx = x, tempy = y;
        PointF trans = getImageViewTranslation();
        tempx -= trans.x;
        tempx = (float) ((double) tempx / (double) imageViewZoom);

        tempy -= trans.y;
        tempy = (float) ((double) tempy / (double) imageViewZoom);

        int actualx = (int) tempx, actualy = (int) tempy;

        if (actualx >= 0 && actualx < bitmapMaster.getWidth() && actualy >= 0 && actualy < bitmapMaster.getHeight()) {
            int color = bitmapMaster.getPixel(actualx, actualy);
            // Transparent pixels never match in compareColor, so there is nothing to clear.
            if (color == 0) return;/* if it is already cleared*/
            targetValueX = actualx;
            targetValueY = actualy;
            rePlaceAcolorOfBitmap(bitmapMaster, color, 0);

            // Only a change that cleared pixels becomes a history entry, and it starts a new
            // branch, discarding redo.
            if (targetPoints.size() != 0) {
                isBitmapUpdated = true;
                if (redoPaths.size() > 0) resetRedoPathArrays();
                addDrawingPathToArrayList();
            }
        }

    }

    /**
     * Uses the same coordinate conversion as applyRePlaceColor. A tap inside the bitmap stores the
     * seed pixel and starts the fill behind the spinner. isBitmapUpdated is set here in advance;
     * FloodFill turns it off again if the seed is already transparent.
     */
    private void applyFloodFil(float x, float y) {

        //remove of the areas which is overed;
        isBitmapUpdated = false;

        float imageViewZoom = getImageViewZoom();

        y -= TARGET_OFFSET;
        float tempx = x, tempy = y;
        PointF trans = getImageViewTranslation();
        tempx -= trans.x;
        tempx = (float) ((double) tempx / (double) imageViewZoom);

        tempy -= trans.y;
        tempy = (float) ((double) tempy / (double) imageViewZoom);

        int actualx = (int) tempx, actualy = (int) tempy;

        if (actualx >= 0 && actualx < bitmapMaster.getWidth() && actualy >= 0 && actualy < bitmapMaster.getHeight()) {
            isBitmapUpdated = true;
            targetValueX = actualx;
            targetValueY = actualy;

            // Marks this as a fresh fill, so the previous entry is not reverted first.
            isAsyncExecuteForThresholdChange = false;
            applyFloodFillWithProgressBar();

        }
    }

    // draw the current stroke for erase and redraw
    private void drawOnTouchMove() {

        // Draws the whole accumulated path on every move, not only the newest segment.
        Paint paint = new Paint();

        if (softEdge)
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        else
            paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));

        if (DRAWING_MODE == ERASE) {
            paint.setStrokeWidth(UPDATED_BRUSH_SIZE);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // SRC writes the transparent colour as it is, clearing alpha along the stroke; with
            // the default SRC_OVER a transparent stroke would leave the image unchanged.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (DRAWING_MODE == REDRAW) {
            paint.setStrokeWidth(UPDATED_BRUSH_SIZE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Painting with resizedBitmap as the shader copies the unedited pixels back along the
            // stroke. Both bitmaps share origin and size, so the pixels line up.
            BitmapShader shader = new BitmapShader(resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setColor(Color.WHITE);
            paint.setShader(shader);
        }
        canvasMaster.drawPath(drawingPath, paint);
        drawingImageView.invalidate();
    }

    /**
     * Extends the stroke with the move position in bitmap pixels: subtract OFFSET from y, subtract
     * the view translation, divide by zoom. E.g. touch (600, 1000), OFFSET 250, translation (40,
     * 100) and zoom 2 give (280, 325). It also counts move events toward the limit that locks the
     * stroke against a second finger.
     */
    private void lineTopoint(TouchImageView redoDrawingImageView, Bitmap wallImg, float x, float y) {
        if(INITIAL_DRAWING_COUNT<INITIAL_DRAWING_COUNT_LIMIT){
            INITIAL_DRAWING_COUNT++;
            if(INITIAL_DRAWING_COUNT==INITIAL_DRAWING_COUNT_LIMIT)IS_MULTIPLE_TOUCH_ERASING=true;
        }
        float imageViewZoom = getImageViewZoom();
        y -= OFFSET;
        float tempx = x, tempy = y;
        PointF trans = getImageViewTranslation();
        tempx -= trans.x;
        tempx = (float) ((double) tempx / (double) imageViewZoom);

        tempy -= trans.y;
        tempy = (float) ((double) tempy / (double) imageViewZoom);

        int actualx = (int) tempx, actualy = (int) tempy;
        // Only the first in-bounds point matters. The bounds are strict, so points on row or
        // column 0 do not count.
        if (!isTouchOnBitmap && actualx > 0 && actualx < wallImg.getWidth() && actualy > 0 && actualy < wallImg.getHeight()) {
            isTouchOnBitmap = true;
        }

        drawingPath.lineTo(actualx, actualy);
    }

    public float getImageViewZoom() {
        return drawingImageView.getCurrentZoom();
    }

    public PointF getImageViewTranslation() {

        return drawingImageView.getTransForm();

    }

    /**
     * Starts a stroke at the down position using the same conversion as lineTopoint, and discards
     * redo because history now branches. The brush size is fixed for the whole stroke as
     * BRUSH_SIZE divided by zoom: 70 at zoom 2 gives 35 bitmap pixels, so the stroke matches the
     * cursor on screen.
     */
    private void moveTopoint(TouchImageView redoDrawingImageView, Bitmap wallImg, float x, float y) {

        float imageViewZoom = getImageViewZoom();
        y -= OFFSET;

        if (redoPaths.size() > 0)
            resetRedoPathArrays();
        float tempx = x, tempy = y;
        PointF trans = getImageViewTranslation();
        tempx -= trans.x;
        tempx = (float) ((double) tempx / (double) imageViewZoom);

        tempy -= trans.y;
        tempy = (float) ((double) tempy / (double) imageViewZoom);

        int actualx = (int) tempx, actualy = (int) tempy;

        drawingPath.moveTo(actualx, actualy);

        if (DRAWING_MODE == LASSO) {
            lassoStartX = actualx;
            lassoStartY = actualy;
        }
        UPDATED_BRUSH_SIZE = (int) (BRUSH_SIZE / imageViewZoom);
    }


    /**
     * Visits every pixel column by column, width times height getPixel calls. It writes color2 to
     * each pixel that compareColor matches with color1 and records the pixel in targetPoints for
     * undo.
     */
    public void rePlaceAcolorOfBitmap(Bitmap bitmap, int color1, int color2) {
        for (int aX = 0; aX < bitmap.getWidth(); aX++) {
            for (int aY = 0; aY < bitmap.getHeight(); aY++) {
                if (compareColor(bitmap.getPixel(aX, aY), color1)) {
                    bitmap.setPixel(aX, aY, color2);
                    targetPoints.add(new Point(aX, aY));
                }
            }
        }
        drawingImageView.invalidate();
    }


    /**
     * Runs the fill on the main thread after a 100 ms delay so the spinner can appear first;
     * meanwhile touches are blocked with FLAG_NOT_TOUCHABLE and the tolerance bar is disabled. A
     * second 100 ms post hides the spinner and restores input. It shows the tolerance panel again
     * only if the area tool is still active.
     */
    private void applyFloodFillWithProgressBar(){

        thresholdContainer.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        thresholdSeekBar.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // For a tolerance change the previous fill is reverted first, so the new fill
                // starts from the same pixels and replaces the old entry instead of stacking on
                // it.
                if(isAsyncExecuteForThresholdChange)
                    undoForThresholdChange();
                // The seed colour is read now, after any revert; a transparent seed makes
                // FloodFill stop and clear isBitmapUpdated.
                if (targetValueY < bitmapMaster.getHeight()) {
                    FloodFill(bitmapMaster, new Point(targetValueX, targetValueY), bitmapMaster.getPixel(targetValueX, targetValueY), 0);
                }
                // A successful fill becomes a history entry and clears redo.
                if (isBitmapUpdated) {
                    addDrawingPathToArrayList();
                    resetRedoPathArrays();
                    undoBtn.setEnabled(true);
                    redoBtn.setEnabled(false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spinner.setVisibility(View.INVISIBLE);
                        if(DRAWING_MODE==TARGET_AREA) {
                            thresholdContainer.setVisibility(View.VISIBLE);
                        }

                        thresholdSeekBar.setEnabled(true);
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 100);

            }
        }, 100);
    }


    /**
     * Empties all four redo lists together and disables redo.
     */
    public void resetRedoPathArrays() {
        redoBtn.setEnabled(false);
        redoTargetPointsArray.clear();
        redoPaths.clear();
        redoBrushSizes.clear();
        redoErasing.clear();
    }

    /**
     * Hands all touches to the image view for zoom and pan and hides the cursor.
     */
    public void zoomAndPanBtnClicked() {
        drawingImageView.setPan(true);
        isPanning = true;
        changeBackground(ZOOM);
        brush.setMode(NO_BRUSH);
        brush.invalidate();
    }

    /**
     * Switching into the area tool from another tool forgets the last fill, so a tolerance change
     * cannot undo an unrelated entry.
     */
    public void targetAreaBtnClicked() {
        if (DRAWING_MODE != TARGET_AREA) {
            isBitmapUpdated = false;
        }
        widthContainer.setVisibility(View.INVISIBLE);
        thresholdContainer.setVisibility(View.VISIBLE);
        bg_buttons_container.setVisibility(View.INVISIBLE);
        menuDiv.setVisibility(View.GONE);
        // DRAWING_MODE must change before UpdateCanvas, which re-adds the green tint only while in
        // REDRAW; the replay thus removes the tint.
        if (DRAWING_MODE == REDRAW) {
            DRAWING_MODE = TARGET_AREA;
            UpdateCanvas(false);
        }
        brush.setMode(AUTO_BRUSH);
        DRAWING_MODE = TARGET_AREA;
        changeBackground(TARGET_AREA);
        drawingImageView.setPan(false);
        isPanning = false;
        brush.invalidate();
    }

    /**
     * Commits the current operation to the four history lists. At the limit of 10, the oldest
     * entry is baked into lastEiditedBitmap and removed, so at most 10 entries remain. The current
     * path and target points are handed over and replaced with new objects, so later strokes
     * cannot change stored entries.
     */
    private void addDrawingPathToArrayList() {

        if (paths.size() >= UNDO_LIMIT) {
            UpdateLastEiditedBitmapForUndoLimit();
            targetPointsArray.remove(0);
            paths.remove(0);
            erasing.remove(0);
            brushSizes.remove(0);


        }

        // First entry: undo becomes available.
        if (paths.size() == 0) {
            undoBtn.setEnabled(true);
            redoBtn.setEnabled(false);
        }
        if (DRAWING_MODE == ERASE) erasing.add(ERASE);
        else if (DRAWING_MODE == REDRAW) erasing.add(REDRAW);
        else if (DRAWING_MODE == TARGET_AREA || DRAWING_MODE == TARGET_COLOR) erasing.add(TARGET);
        else if (DRAWING_MODE == LASSO) erasing.add(LASSO);

        // For fills this stores the size from the last stroke start; replay of TARGET entries does
        // not use it.
        brushSizes.add(UPDATED_BRUSH_SIZE);
        paths.add(drawingPath);
        drawingPath = new Path();

        targetPointsArray.add(targetPoints);
        targetPoints = new Vector<Point>();

    }


    /**
     * Applies only entry 0, the oldest, to lastEiditedBitmap, using the drawing rules of
     * UpdateCanvas, so it can be dropped from history without changing later replays. It reads
     * softEdge as it is now, not as it was when the stroke was made.
     */
    public void UpdateLastEiditedBitmapForUndoLimit() {
        final Canvas lastEiditedBitMapCanvas = new Canvas(lastEiditedBitmap);

        for (int i = 0; i < 1; i++) {
            int brSize = brushSizes.get(i);
            int drType = erasing.get(i);

            Paint paint = new Paint();
            if (softEdge)
                paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
            else
                paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));

            if (drType == ERASE) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(brSize);
                lastEiditedBitMapCanvas.drawPath(paths.get(i), paint);
            } else if (drType == REDRAW) {
                paint.setStrokeWidth(brSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                final BitmapShader shader = new BitmapShader(resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                lastEiditedBitMapCanvas.drawPath(paths.get(i), paint);
            } else if (drType == LASSO) {
                Bitmap alpha = lastEiditedBitmap.copy(lastEiditedBitmap.getConfig(), true);
                new Canvas(alpha).drawBitmap(lastEiditedBitmap, 0.0f, 0.0f, null);
                final Canvas tempBitmapMasterCavas = new Canvas(lastEiditedBitmap);
                tempBitmapMasterCavas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                Paint pp = new Paint();
                pp.setAntiAlias(true);
                tempBitmapMasterCavas.drawPath(paths.get(i), pp);
                pp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempBitmapMasterCavas.drawBitmap(alpha, 0, 0, pp);
            } else if (drType == TARGET) {
                Vector<Point> v = targetPointsArray.get(i);
                for (int j = 0; j < v.size(); j++) {
                    Point p = v.get(j);
                    lastEiditedBitmap.setPixel(p.x, p.y, 0);
                }
            }
        }
    }

    /**
     * Queue-based scanline fill from aPt. For each queued pixel still matching, it fills leftward
     * from it and rightward from the next column, queueing matching neighbours above and below
     * each filled pixel. Filled pixels become aNewMask, 0 here, and compareColor never matches 0,
     * so nothing is filled twice and the loop ends. Each filled pixel is recorded in targetPoints.
     */
    private void FloodFill(Bitmap aBMP, Point aPt, int aTargetMask, int aNewMask) {
        // A transparent seed cannot be filled; reporting no change keeps this tap out of history.
        if (aTargetMask == 0) {
            isBitmapUpdated = false;
            return;
        }
        Queue<Point> vQ = new LinkedList<Point>();

        vQ.add(aPt);
        while (vQ.size() > 0) {
            Point p = vQ.poll();

            if (compareColor(aBMP.getPixel(p.x, p.y), aTargetMask)) {
                // The right scan starts one column over because the left scan covers the queued
                // pixel itself.
                Point pR = new Point(p.x + 1, p.y);
                // p.x >= 0 is tested first so getPixel is never called with -1.
                while ((p.x >= 0) && compareColor(aBMP.getPixel(p.x, p.y), aTargetMask)) {

                    aBMP.setPixel(p.x, p.y, aNewMask);
                    targetPoints.add(new Point(p.x, p.y));

                    if ((p.y > 0) && compareColor(aBMP.getPixel(p.x, p.y - 1), aTargetMask))
                        vQ.add(new Point(p.x, p.y - 1));
                    if ((p.y < aBMP.getHeight() - 1) && compareColor(aBMP.getPixel(p.x, p.y + 1), aTargetMask))
                        vQ.add(new Point(p.x, p.y + 1));
                    p.x--;
                }
                while ((pR.x < aBMP.getWidth()) && compareColor(aBMP.getPixel(pR.x, pR.y), aTargetMask)) {

                    aBMP.setPixel(pR.x, pR.y, aNewMask);
                    targetPoints.add(new Point(pR.x, pR.y));

                    if ((pR.y > 0) && compareColor(aBMP.getPixel(pR.x, pR.y - 1), aTargetMask))
                        vQ.add(new Point(pR.x, pR.y - 1));
                    if ((pR.y < aBMP.getHeight() - 1) && compareColor(aBMP.getPixel(pR.x, pR.y + 1), aTargetMask))
                        vQ.add(new Point(pR.x, pR.y + 1));
                    pR.x++;
                }
            }
        }
    }


    /**
     * Matches when red, green and blue each differ by at most TOLERANCE; alpha is ignored. With
     * TOLERANCE 25, (200,100,50) and (220,110,40) differ by 20, 10 and 10 and match. A zero pixel
     * or target never matches, which is what stops fills at cleared pixels.
     */
    public boolean compareColor(int pColor, int targetColor) {

        if (pColor == 0 || targetColor == 0) {
            return false;
        }
        if (pColor == targetColor) {
            return true;
        }
        int redDiff = Math.abs(Color.red(pColor) - Color.red(targetColor));
        int greenDiff = Math.abs(Color.green(pColor) - Color.green(targetColor));
        int blueDiff = Math.abs(Color.blue(pColor) - Color.blue(targetColor));

        if (redDiff <= TOLERANCE && greenDiff <= TOLERANCE && blueDiff <= TOLERANCE) {
            return true;
        }
        return false;
    }


    /**
     * Reverts the newest history entry if it is a fill. Each cleared pixel is copied back from
     * resizedBitmap, and the entry is dropped from all four lists without going to redo. It
     * expects at least one entry, since erasing.get(-1) throws on an empty history.
     */
    public void undoForThresholdChange() {
        int lastIndex = paths.size() - 1;
        int lastErasingType = erasing.get(lastIndex);
        if (lastErasingType == TARGET) {
            Vector<Point> v = targetPointsArray.get(lastIndex);
            for (int j = 0; j < v.size(); j++) {
                Point p = v.get(j);
                bitmapMaster.setPixel(p.x, p.y, resizedBitmap.getPixel(p.x, p.y));
            }
            targetPointsArray.remove(lastIndex);
            paths.remove(lastIndex);
            erasing.remove(lastIndex);
            brushSizes.remove(lastIndex);

        }
    }


    /**
     * Shifts the cursor's centery by the change in offset, e.g. going from 250 to 300 adds 50.
     */
    public void updateBrushOffset() {

        float f = OFFSET - brush.offset;

        brush.centery = brush.centery + f;
        brush.offset = OFFSET;
        brush.invalidate();

    }

    /**
     * The cursor takes a radius, half the brush diameter.
     */
    public void updateBrushWidth() {
        brush.width = BRUSH_SIZE / 2;
        brush.invalidate();
    }

    /**
     * Clears undo and redo lists; lastEiditedBitmap is left as it is, so it becomes the new
     * starting point for replays.
     */
    public void resetPathArrays() {
        undoBtn.setEnabled(false);
        redoBtn.setEnabled(false);
        targetPointsArray.clear();
        redoTargetPointsArray.clear();
        paths.clear();
        brushSizes.clear();
        erasing.clear();
        redoPaths.clear();
        redoBrushSizes.clear();
        redoErasing.clear();

    }


    /**
     * Selects the eraser. Coming from REDRAW, the mode changes before the replay so the green tint
     * is removed.
     */
    public void eraseBtnClicked() {
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.INVISIBLE);
        bg_buttons_container.setVisibility(View.INVISIBLE);
        menuDiv.setVisibility(View.GONE);
        if (DRAWING_MODE == REDRAW) {
            DRAWING_MODE = ERASE;
            UpdateCanvas(false);
        }
        drawingImageView.setPan(false);
        isPanning = false;
        DRAWING_MODE = ERASE;
        changeBackground(ERASE);
        brush.setMode(ERASE_BRUSH);

        brush.invalidate();
    }
    /**
     * Resets all six tool icons to normal, then shows the one for type as pressed; 8 stands for
     * the background button, and other values leave all icons normal.
     */
    public void changeBackground(int type){

        lassoBtn.setImageResource(R.drawable.bg_changer_lasso_normal);

        eraseBtn.setImageResource(R.drawable.photo_erase_normal);

        targetAreaBtn.setImageResource(R.drawable.bg_changer_auto_normal);

        reDrawBtn.setImageResource(R.drawable.bg_changer_restore_normal);

        zoomAndPanBtn.setImageResource(R.drawable.photo_hand_normal);
        bg_button.setImageResource(R.drawable.photo_background_normal);
        if(type==LASSO){
            lassoBtn.setImageResource(R.drawable.bg_changer_lasso_pressed);
        }else if(type==ERASE){
            eraseBtn.setImageResource(R.drawable.photo_erase_pressed);
        }else if(type==TARGET_AREA){
            targetAreaBtn.setImageResource(R.drawable.bg_changer_auto_pressed);
        }else if(type==REDRAW){
            reDrawBtn.setImageResource(R.drawable.bg_changer_restore_pressed);
        }else if(type==ZOOM){
            zoomAndPanBtn.setImageResource(R.drawable.photo_hand_pressed);
        }else if(type==8){
            bg_button.setImageResource(R.drawable.photo_background_pressed);
        }
    }


    /**
     * Rebuilds bitmapMaster from scratch: clear, draw lastEiditedBitmap, then replay each history
     * entry in order with the rules used when it was made. With saveFinalPhoto true it leaves the
     * plain result, with no tint and no redraw, for export.
     */
    public void UpdateCanvas(boolean saveFinalPhoto) {
        canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvasMaster.drawBitmap(lastEiditedBitmap, 0, 0, null);
        for (int i = 0; i < paths.size(); i++) {
            int brSize = brushSizes.get(i);
            int drType = erasing.get(i);
            Paint paint = new Paint();

            if (softEdge)
                paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
            else
                paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));

            if (drType == ERASE) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);

                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(brSize);
                canvasMaster.drawPath(paths.get(i), paint);
            } else if (drType == REDRAW) {

                paint.setStrokeWidth(brSize);
                paint.setStyle(Paint.Style.STROKE);

                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);

                final BitmapShader shader = new BitmapShader(resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);

                canvasMaster.drawPath(paths.get(i), paint);
            } else if (drType == LASSO) {

                // Lasso replay keeps only pixels inside the stored path, as applyLasso does.
                Bitmap alpha = bitmapMaster.copy(bitmapMaster.getConfig(), true);
                new Canvas(alpha).drawBitmap(bitmapMaster, 0.0f, 0.0f, null);


                final Canvas tempBitmapMasterCavas = new Canvas(bitmapMaster);
                tempBitmapMasterCavas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                Paint pp = new Paint();
                tempBitmapMasterCavas.drawPath(paths.get(i), pp);
                pp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempBitmapMasterCavas.drawBitmap(alpha, 0, 0, pp);
            } else if (drType == TARGET) {
                Vector<Point> v = targetPointsArray.get(i);
                for (int j = 0; j < v.size(); j++) {
                    Point p = v.get(j);
                    bitmapMaster.setPixel(p.x, p.y, 0);
                }
            }
        }

        // call the invalidate method to load the image view again
        if (!saveFinalPhoto) {
            // In REDRAW the result is laid over a green-tinted copy of the unedited image, so
            // erased areas stay visible for restoring.
            if (DRAWING_MODE == REDRAW) {

                Bitmap fromCanvas = bitmapMaster.copy(bitmapMaster.getConfig(), false);

                canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
                canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
                canvasMaster.drawBitmap(fromCanvas, 0, 0, null);

            }
            drawingImageView.invalidate();
        }
    }


    /**
     * Moves the cursor to the finger position and syncs its offset and radius with the current
     * settings.
     */
    public void updateBrush(float x, float y) {
        brush.offset = OFFSET;
        brush.centerx = x;
        brush.centery = y;
        brush.width = BRUSH_SIZE / 2;
        brush.invalidate();
    }


    private void AllocatrVariable() {

        drawingPath = new Path();
        targetPoints = new Vector<Point>();

    }


    /**
     * The image area is taken as the full display size. density is truncated to int, so a density
     * of 2.75 counts as 2 and TARGET_OFFSET becomes 132.
     */
    public void setUiSize() {
        getWindowManager().getDefaultDisplay().getSize(mainViewSize = new Point());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = (int) metrics.density;
        TARGET_OFFSET = (float) (66 * density);

        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        imageViewWidth = mainViewSize.x;

        imageViewHeight = mainViewSize.y;

    }

    public void setOnClickActionsMethods() {
        fitBtn.setOnClickListener(v -> fitBtnClicked());


        resetBtn.setOnClickListener(v -> resetBtnClicked());


        undoBtn.setOnClickListener(v -> undoBtnClicked());


        redoBtn.setOnClickListener(v -> redoBtnClicked());


        lassoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lassoBtnClicked();
            }
        });


        eraseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraseBtnClicked();
            }
        });


        reDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reDrawBtnClicked();
            }
        });


        targetAreaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetAreaBtnClicked();
            }
        });

        softedgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays read the current flag, so toggling also changes how existing history
                // entries look at the next replay.
                if (softEdge == true) {
                    softEdge = false;
                    softedgeButton.setImageResource(R.drawable.bg_changer_softage_normal);
                } else {

                    softEdge = true;
                    softedgeButton.setImageResource(R.drawable.bg_changer_softage_pressed);

                }
            }
        });

        zoomAndPanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomAndPanBtnClicked();
            }
        });

    }


    /**
     * Selects the lasso. Coming from REDRAW, the mode changes before the replay so the green tint
     * is removed.
     */
    public void lassoBtnClicked() {
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.INVISIBLE);
        bg_buttons_container.setVisibility(View.INVISIBLE);
        menuDiv.setVisibility(View.GONE);
        if (DRAWING_MODE == REDRAW) {
            DRAWING_MODE = LASSO;
            UpdateCanvas(false);
        }
        drawingImageView.setPan(false);
        isPanning = false;
        DRAWING_MODE = LASSO;
        changeBackground(LASSO);
        brush.setMode(LASSO_BRUSH);
        brush.invalidate();
    }

    /**
     * On entering REDRAW, a green-tinted copy of resizedBitmap is drawn under the current result
     * so erased areas show. This is skipped when already in REDRAW so the tint is not stacked. The
     * plain erase cursor is used.
     */
    public void reDrawBtnClicked() {
        if (resizedBitmap != null && DRAWING_MODE != REDRAW) {
            Bitmap tempOrgin = bitmapMaster.copy(bitmapMaster.getConfig(), false);
            try {
                canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
                canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
                canvasMaster.drawBitmap(tempOrgin, 0, 0, null);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.INVISIBLE);
        bg_buttons_container.setVisibility(View.INVISIBLE);
        menuDiv.setVisibility(View.GONE);
        drawingImageView.setPan(false);
        isPanning = false;
        DRAWING_MODE = REDRAW;
        changeBackground(REDRAW);

        brush.setMode(ERASE_BRUSH);
        brush.invalidate();
    }


    /**
     * Zoom is reset only when no gesture is in progress.
     */
    public void fitBtnClicked() {
        if (MODE == 0) {
            drawingImageView.resetZoom();
        }
    }


    /**
     * After confirmation, returns to the first image loaded. History is cleared, and the stored
     * first bitmap is drawn onto bitmapMaster and copied into lastEiditedBitmap so later replays
     * start from it.
     */
    public void resetBtnClicked() {
        Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        TextView yes,no;
        yes=dialog.findViewById(R.id.yes);
        no=dialog.findViewById(R.id.no);
        no.setOnClickListener(view1 -> dialog.dismiss());
        yes.setOnClickListener(view1 -> {
            dialog.dismiss();
            resetPathArrays();
            canvasMaster.drawBitmap(MySingleton.firstBitmap, 0, 0, null);
            lastEiditedBitmap = MySingleton.firstBitmap.copy(MySingleton.firstBitmap.getConfig(), true);
            drawingImageView.invalidate();
            undoBtn.setEnabled(false);
            redoBtn.setEnabled(false);
            isBitmapUpdated = false;
            resetPathArrays();
            resetRedoPathArrays();
        });

        dialog.show();
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }


    /**
     * Moves the newest entry of each history list onto the redo lists and replays the rest.
     * Clearing isBitmapUpdated stops a tolerance change from acting on an undone fill. Undo is
     * disabled once the last entry leaves.
     */
    public void undoBtnClicked() {
        if (MODE == 0) {
            isBitmapUpdated = false;
            int size = paths.size();
            if (size != 0) {
                if (size == 1) undoBtn.setEnabled(false);

                redoTargetPointsArray.add(targetPointsArray.remove(size - 1));
                redoPaths.add(paths.remove(size - 1));
                redoErasing.add(erasing.remove(size - 1));
                redoBrushSizes.add(brushSizes.remove(size - 1));
                if (!redoBtn.isEnabled()) redoBtn.setEnabled(true);

                UpdateCanvas(false);
            }

        }
    }


    /**
     * Moves the newest redo entry back onto the history and replays; taking from the end keeps
     * undo and redo in last-in, first-out order.
     */
    public void redoBtnClicked() {
        if (MODE == 0) {
            isBitmapUpdated = false;
            int size = redoPaths.size();
            if (size != 0) {
                if (size == 1) redoBtn.setEnabled(false);

                targetPointsArray.add(redoTargetPointsArray.remove(size - 1));
                paths.add(redoPaths.remove(size - 1));
                erasing.add(redoErasing.remove(size - 1));
                brushSizes.add(redoBrushSizes.remove(size - 1));
                if (!undoBtn.isEnabled()) undoBtn.setEnabled(true);

                UpdateCanvas(false);
            }
        }
    }


    /**
     * In REDRAW the canvas is replayed without tint for the export copy, then the tint is drawn
     * back so the screen still shows it. Other modes copy bitmapMaster directly. Nothing happens
     * while a gesture is running.
     */
    public void nextBtnClicked() {
        if (MODE == 0) {
            if(DRAWING_MODE==REDRAW){
                UpdateCanvas(true);
                makeHighResolutionOutput();

                Bitmap fromCanvas = bitmapMaster.copy(bitmapMaster.getConfig(), false);
                canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
                canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
                canvasMaster.drawBitmap(fromCanvas, 0, 0, null);
                savePhoto(highResolutionOutput,1);
            } else  {
                makeHighResolutionOutput();
                savePhoto(highResolutionOutput,1);

            }
        }
    }

    /**
     * The copy is stored in the static field for the next screen to read.
     */
    private void makeHighResolutionOutput(){
        highResolutionOutput = null;
        highResolutionOutput = bitmapMaster.copy(bitmapMaster.getConfig(), true);

    }
    /**
     * Opens the background screen and closes this one. The bitmap reaches that screen through
     * highResolutionOutput, not through the arguments.
     */
    public void savePhoto(Bitmap originalPhoto, int saveType) {
        startActivity(new Intent(EraseActivity.this,BackgroundActivity.class));
        finish();
    }

    /**
     * Maps progress 0..150 to a brush diameter of 20..170 and updates the cursor live; strokes
     * pick up the new size when they next start.
     */
    class brushSizeChangeListner implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            BRUSH_SIZE = MIN_BRUSH_SIZE + progress;
            updateBrushWidth();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }

    }

    /**
     * Progress is the offset in pixels, 0..350.
     */
    class offsetChangeListner implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            OFFSET = progress;
            updateBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }

    }

    /**
     * Tolerance is applied only when the user releases the bar, so a fill reruns once per drag and
     * not once per step.
     */
    class tolerenceSeekbarListner implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


            // Outside the fill tools the bar's value is ignored. Without a successful last fill
            // the value is only stored for the next tap.
            if (DRAWING_MODE == TARGET_COLOR || DRAWING_MODE == TARGET_AREA) {
                TOLERANCE = seekBar.getProgress();
                if (!isBitmapUpdated) return;

                if (DRAWING_MODE == TARGET_AREA){
                    isAsyncExecuteForThresholdChange=true;
                    applyFloodFillWithProgressBar();
                }
                else if (DRAWING_MODE == TARGET_COLOR)
                    rePlaceAcolorOfBitmap(bitmapMaster, bitmapMaster.getPixel(targetValueX, targetValueY), 0);
            }

        }

    }

    /**
     * Routes touches. With one pointer, or once a stroke has locked in, events draw with the
     * current tool. While panning, or with extra fingers, they go to the image view for zoom and
     * pan. MODE tracks which of these is running.
     */
    class mainTouchListner implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();

            if (!isPanning && (event.getPointerCount() == 1||IS_MULTIPLE_TOUCH_ERASING)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    isTouchOnBitmap = false;
                    drawingImageView.onTouchEvent(event);
                    MODE = ERASE;
                    // Each stroke starts with a fresh move count and with multi-touch unlocked.
                    INITIAL_DRAWING_COUNT=0;
                    IS_MULTIPLE_TOUCH_ERASING=false;
                    if (DRAWING_MODE == ERASE || DRAWING_MODE == REDRAW || DRAWING_MODE == LASSO) {
                        moveTopoint((TouchImageView) v, bitmapMaster, event.getX(), event.getY());
                    }
                    if (DRAWING_MODE == LASSO) {
                        brush.resetLessoLineDrawingPath(event.getX(), event.getY());
                    }
                    updateBrush(event.getX(), event.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Moves draw only after a down event in draw mode; moves that belong to a zoom
                    // gesture are ignored here.
                    if (MODE == ERASE) {
                        currentx = (float) event.getX();
                        currenty = (float) event.getY();

                        if (DRAWING_MODE == LASSO) {
                            brush.addLineToLessoLineDrawingPath(event.getX(), event.getY());
                        }
                        updateBrush(currentx, currenty);

                        if (DRAWING_MODE == ERASE || DRAWING_MODE == REDRAW || DRAWING_MODE == LASSO) {
                            lineTopoint((TouchImageView) v, bitmapMaster, currentx, currenty);
                            // Lasso strokes change pixels only on release; until then only the
                            // cursor's outline path is shown.
                            if (DRAWING_MODE != LASSO)
                                drawOnTouchMove();
                        }

                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    if (MODE == ERASE) {
                        if (DRAWING_MODE == TARGET_AREA) {
                            // Each new fill tap starts at tolerance 25. setProgress only fires
                            // onProgressChanged, which does nothing, so no rerun happens.
                            TOLERANCE=25;
                            thresholdSeekBar.setProgress(TOLERANCE);
                            applyFloodFil(event.getX(), event.getY());
                        } else if (DRAWING_MODE == TARGET_COLOR) {
                            applyRePlaceColor(event.getX(), event.getY());
                        } else if (DRAWING_MODE == ERASE || DRAWING_MODE == REDRAW || DRAWING_MODE == LASSO) {
                            // A stroke with no move events, or one that never touched the bitmap,
                            // is discarded.
                            if (INITIAL_DRAWING_COUNT > 0) {
                                if (DRAWING_MODE == LASSO) {
                                    brush.lessoLineDrawingPath.reset();
                                    brush.invalidate();
                                    if (isTouchOnBitmap)
                                        applyLasso();

                                }
                                if (isTouchOnBitmap)
                                    addDrawingPathToArrayList();
                            }
                        }

                    }
                    IS_MULTIPLE_TOUCH_ERASING=false;
                    INITIAL_DRAWING_COUNT=0;
                    MODE = NONE;

                }
            } else {

                // A second finger before the stroke locks in cancels it: the history replay
                // removes the partly drawn stroke from the canvas and the path is emptied.
                if (INITIAL_DRAWING_COUNT>0) {
                    if (DRAWING_MODE == ERASE || DRAWING_MODE == REDRAW) {
                        UpdateCanvas(false);
                        drawingPath.reset();
                    } else if (DRAWING_MODE == LASSO) {
                        brush.lessoLineDrawingPath.reset();
                        brush.invalidate();
                        drawingPath.reset();
                    }
                    INITIAL_DRAWING_COUNT=0;
                }
                drawingImageView.onTouchEvent(event);
                MODE = ZOOM;
            }


            // Any release ends the touch state, zoom included.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)) {
                MODE = NONE;
            }


            return true;

        }
    }

}
