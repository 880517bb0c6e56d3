/*
 * Lets the user reshape a photo by touch, applying pinch or twirl filters along a finger stroke or
 * brushing original pixels back in with an eraser. The image lives as an ARGB int array
 * (currentImageColors) that is rebuilt into a Bitmap after each filter pass. Undo keeps the
 * original array as a baseline and mixes full pixel snapshots with replayable stroke records.
 * Saving captures the on-screen layout, crops it to a centred square, writes it out and hands a
 * FileProvider URI to the shared Global state before opening the chooser screen. Interstitial ads
 * may be shown before saving or exiting, and the From value records which of the two to finish
 * once an ad closes.
 */
package com.zenrefen.photoeditor.faceeditor.facewarper.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.aldupport.image.Aldusso;
import com.aldupport.image.AldussoListener;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.faceeditor.facewarper.utils.Utils;
import com.zenrefen.photoeditor.faceeditor.facewarper.warp_image_processing.PinchFilter;
import com.zenrefen.photoeditor.faceeditor.facewarper.warp_image_processing.TwirlFilter;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.Global;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class WarpActivity extends AppCompatActivity implements View.OnTouchListener {

    private static final String TAG = "testTag";
    static int currentCategory;
    /**
     * Replayable stroke records, one for each finished stroke that did not get a full snapshot.
     * Records made after snapshot k start at index 2*k, which Undo relies on.
     */
    public ArrayList<UndoAction> undoList;
    /**
     * Index 0 holds the pixels of the loaded image and is never removed by undo. The eraser and
     * reset-all restore from it. Each later entry is a full copy taken on every third stroke.
     */
    public ArrayList<int[]> undoBitmaps;
    /**
     * Touch points of the current warp stroke, parallel to warpYPoints. A new pair of lists is
     * made on each ACTION_DOWN, so a stored UndoActionWarp keeps its own points.
     */
    public ArrayList<Integer> warpXPoints;
    public ArrayList<Integer> warpYPoints;
    /**
     * Twirl setting turned into an angle by getAngle: 248 gives 1.24 and 0 gives -1.24.
     */
    public int currentAngle = 0;
    /**
     * Pinch strength passed to PinchFilter: -0.5 for the expand tool and 0.5 for the shrink tool.
     */
    public float pinchAmount = 0;
    /**
     * Brush radius in pixels, set to maxRadiusScale times the seek bar scale. Warp, eraser and the
     * stroke spacing thresholds all read it.
     */
    public float currentRadiusScale;
    /**
     * Selects the filter in warp(): 0 runs TwirlFilter, 1 runs PinchFilter, and any other value
     * leaves the pixels unchanged.
     */
    public int effectCount = 0;
    int warpMode = 0;
    int height;
    int width;
    ImageView processingImage;
    int screenWidthPixels;
    Context context;
    /**
     * Largest brush radius in pixels, worked out from the screen size in onCreate.
     */
    float maxRadiusScale;
    int editToolsSelected = 0;
    String imagePath;
    File imageFile;
    /**
     * When true, touches restore original pixels instead of warping. Choosing any warp tool clears
     * it.
     */
    boolean isEraserModEnabled = false;
    /**
     * Index of the highlighted warp button (0 expand, 1 shrink, 2 twirl left, 3 twirl right), read
     * by deselectPreviousWrapToolsAndSelectNext.
     */
    int currentWarpTools = 0;
    // every third undo step stores a full bitmap, the others store replayable actions
    int undoOptionsCounter = 0;
    ArrayList<Integer> eraserXPoints;
    ArrayList<Integer> eraserYPoints;
    SeekBar warpRadiusSeekBar;
    ImageView warpRadiusCircle;
    TextView seekBar_value;
    /**
     * Working pixels, row-major, width*height long, so pixel (x, y) is at width*y + x.
     */
    int[] currentImageColors;
    int[] editImageColors;
    ImageView warp_sub_header;
    SharedPreferences colorChoice;
    SharedPreferences.Editor colorChoiceEditor;
    TextView warp_header_text;
    private String[] strArrayAssetCategory;
    private File tempFolder;
    private Global global;
    private InterstitialAd interstitialAd;

    private File imageFolder;
    /**
     * Whether the pending ad was shown for exit or for save. afterInterstitial reads it when the
     * ad closes.
     */
    private From from;
    private String skinColorApp;
    int[] filterImageColors;


    ImageView warpToolsExpand;
    ImageView warpToolsPinch;
    ImageView warpToolsTwirlLeft;
    ImageView warpToolsTwirlRight;
    ImageView eraser;

    /**
     * Scales dp by densityDpi/160. For example, 20 dp at 480 dpi gives 20 * 3 = 60 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Returns the static currentCategory shared by all instances.
     */
    public static int geCategory() {
        return currentCategory;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the IronSource SDK. It is paired with the onPause call below.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_warp);

        // The AdMob interstitial must exist before abMobInterstitialListener attaches its
        // listener, so loadAds has to run first.
        loadAds();
        abMobInterstitialListener();
        ironSourceInterstitialListener();

        // These static folder name and prefix values are set from the app name before imageFolder
        // is built further down.
        Utils.PHOTO_FOLDER_NAME = getResources().getString(R.string.app_name);
        Utils.PHOTO_FOLDER_PICTURE_PREFIX = getResources().getString(R.string.app_name) + "_";

        colorChoice = getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        String skinName = colorChoice.getString("color", "default");


        // Sub header
        warp_sub_header = findViewById(R.id.warp_sub_header);
        warp_header_text = findViewById(R.id.warp_header_text);
        seekBar_value = findViewById(R.id.seekBar_value);


        // Scratch folder that is deleted on exit and in onDestroy. Above API 29 it moves to
        // app-specific external storage.
        tempFolder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/temp");
        if (Build.VERSION.SDK_INT > 29) {
            tempFolder = new File(getExternalFilesDir("").getAbsolutePath(), getResources().getString(R.string.app_name) + "/temp");
        }

        global = (Global) getApplicationContext();
        ImageView warpExit = findViewById(R.id.warp_exit);

        warpExit.setOnClickListener(v -> {
             from = From.EXIT;
            goBack();
        });


        context = this;
        undoList = new ArrayList<>();
        undoBitmaps = new ArrayList<>();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidthPixels = displayMetrics.widthPixels;
        // Example: 1080x1920 at 420 dpi gives ((1920-1080)*0.47 - 52.5)/2 = (394.8 - 52.5)/2 ≈ 171
        // px.
        maxRadiusScale = ((displayMetrics.heightPixels - displayMetrics.widthPixels) * .47f - convertDpToPixel(20f, context)) / 2f;
        imageFolder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Utils.PHOTO_FOLDER_NAME);
        if (Build.VERSION.SDK_INT > 29) {
            imageFolder = new File(getExternalFilesDir("").getAbsolutePath(), Utils.PHOTO_FOLDER_NAME);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            warpMode = extras.getInt(Utils.WARP_MODE);
        }

        // The intent must carry this path, because new File(null) throws a NullPointerException.
        imagePath = getIntent().getStringExtra(Utils.IMAGE_BITMAP);
        imageFile = new File(imagePath);
        processingImage = findViewById(R.id.processingImage);
        processingImage.setOnTouchListener(this);
        if (imageFile.exists()) {
            // Loads the file asynchronously. Until the listener runs, width, height and the pixel
            // array are unset.
            Aldusso.with(context).from(imageFile.getAbsolutePath()).withListener(new AldussoListener() {
                @Override
                public void onImageListener(ImageView imageView, Bitmap bitmap) {
                    processingImage.setImageBitmap(bitmap);
                    currentImageColors = PreparingImageActivity.bitmapToIntArray(bitmap);
                    // The clone becomes undoBitmaps[0], so later edits to currentImageColors never
                    // reach the baseline.
                    undoBitmaps.add(currentImageColors.clone());
                    height = bitmap.getHeight();
                    width = bitmap.getWidth();
                }
            }).into(null);
        }


        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Undo runs in an AsyncTask because undoing may replay up to two strokes of
                    // filter work.
                    case R.id.warp_undo:
                        Undo undo = new Undo();
                        undo.execute();
                        break;

                    // Subscribers save at once. Otherwise a loaded AdMob ad is tried first, then
                    // IronSource, and saving happens when the ad closes through afterInterstitial.
                    // With no ad ready, it saves directly.
                    case R.id.warp_save:
                        from = From.SAVE;
                        if (PreferencesHelper.read(WarpActivity.this, "subscribe_prefs", "boolean", "is_subscribed", false)) {
                            save();
                        } else {
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            } else if (IronSource.isInterstitialReady()){
                                IronSource.showInterstitial();
                            } else {
                                save();
                            }
                        }
                        break;

                    case R.id.warp_reset_all:
                        // Goes back to the original pixels and drops all history, leaving one
                        // fresh baseline copy so the next stroke edits a separate array.
                        currentImageColors = undoBitmaps.get(0);
                        undoBitmaps.clear();
                        undoBitmaps.add(currentImageColors.clone());
                        undoOptionsCounter = 0;
                        undoList.clear();
                        processingImage.setImageBitmap(Bitmap.createBitmap(currentImageColors, 0, width, width, height, Bitmap.Config.ARGB_8888));
                        processingImage.invalidate();
                        break;

                    case R.id.warp_eraser:
                        // Switching the eraser on only clears the highlight of the current warp
                        // tool. currentWarpTools keeps its value, so that tool becomes active
                        // again when the eraser is switched off.
                        isEraserModEnabled = !isEraserModEnabled;
                        if (isEraserModEnabled) {
                            deselectPreviousWrapToolsAndSelectNext();
                            eraser.setImageResource(R.drawable.photo_erase_pressed);
                        } else {
                            eraser.setImageResource(R.drawable.photo_erase_normal);
                        }
                        break;

                    case R.id.warp_tools_expand:
                        // Each tool button turns the eraser off, moves the highlight and sets the
                        // filter choice plus its strength.
                        isEraserModEnabled = false;
                        eraser.setImageResource(R.drawable.photo_erase_normal);
                        deselectPreviousWrapToolsAndSelectNext();
                        currentWarpTools = 0;
                        warpToolsExpand.setImageResource(R.drawable.face_expand_pressed);
                        effectCount = 1;
                        pinchAmount = -.5f;
                        break;

                    case R.id.warp_tools_pinch:
                        isEraserModEnabled = false;
                        eraser.setImageResource(R.drawable.photo_erase_normal);
                        deselectPreviousWrapToolsAndSelectNext();
                        currentWarpTools = 1;
                        warpToolsPinch.setImageResource(R.drawable.face_shrink_pressed);
                        effectCount = 1;
                        pinchAmount = .5f;
                        break;

                    case R.id.warp_tools_twirl_left:
                        isEraserModEnabled = false;
                        eraser.setImageResource(R.drawable.photo_erase_normal);
                        deselectPreviousWrapToolsAndSelectNext();
                        currentWarpTools = 2;
                        warpToolsTwirlLeft.setImageResource(R.drawable.face_twist_left_pressed);
                        // Both twirl tools use effectCount 0 and differ only in angle: 248 maps to
                        // +1.24 and 0 maps to -1.24 through getAngle.
                        effectCount = 0;
                        currentAngle = 248;
                        break;

                    case R.id.warp_tools_twirl_right:
                        isEraserModEnabled = false;
                        eraser.setImageResource(R.drawable.photo_erase_normal);
                        deselectPreviousWrapToolsAndSelectNext();
                        currentWarpTools = 3;
                        warpToolsTwirlRight.setImageResource(R.drawable.face_twist_right_pressed);
                        effectCount = 0;
                        currentAngle = 0;
                        break;

                    default:
                        break;

                }
            }
        };
        findViewById(R.id.warp_undo).setOnClickListener(mOnClickListener);
        findViewById(R.id.warp_save).setOnClickListener(mOnClickListener);
        findViewById(R.id.warp_reset_all).setOnClickListener(mOnClickListener);
        eraser = findViewById(R.id.warp_eraser);
        eraser.setOnClickListener(mOnClickListener);
        warpToolsExpand = findViewById(R.id.warp_tools_expand);
        warpToolsExpand.setOnClickListener(mOnClickListener);
        warpToolsPinch = findViewById(R.id.warp_tools_pinch);
        warpToolsPinch.setOnClickListener(mOnClickListener);
        warpToolsTwirlLeft = findViewById(R.id.warp_tools_twirl_left);
        warpToolsTwirlLeft.setOnClickListener(mOnClickListener);
        warpToolsTwirlRight = findViewById(R.id.warp_tools_twirl_right);
        warpToolsTwirlRight.setOnClickListener(mOnClickListener);

        // Starts on the expand tool, matching currentWarpTools' default of 0.
        warpToolsExpand.setImageResource(R.drawable.face_expand_pressed);
        effectCount = 1;
        pinchAmount = -.5f;

        warpRadiusCircle = findViewById(R.id.warp_radius_circle);
        warpRadiusSeekBar = findViewById(R.id.warp_radius_seek_bar);
        warpRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i maps to scale (i+4)*0.05, so 0 gives 0.2 and 7 gives 0.55. The same
                // scale sizes the on-screen radius circle and the real brush.
                float scale = (i + 4) * 0.05f;
                warpRadiusCircle.setScaleX(scale);
                warpRadiusCircle.setScaleY(scale);
                currentRadiusScale = maxRadiusScale * scale;
                seekBar_value.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Changing the progress from 0 to 7 fires onProgressChanged, which sets currentRadiusScale
        // before any touch.
        warpRadiusSeekBar.setProgress(7);


        setSkin(skinName);
    }

    /**
     * Asks both ad sources for an interstitial up front, so either can be ready when the user
     * saves or exits.
     */
    private void loadAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_6));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        IronSource.loadInterstitial();
    }

    /**
     * Only the close callback does anything: it resumes the exit or save that the ad interrupted.
     */
    private void ironSourceInterstitialListener() {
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
                afterInterstitial();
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
     * When the AdMob ad closes, this continues the action recorded in from, in the same way as the
     * IronSource listener.
     */
    private void abMobInterstitialListener() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                afterInterstitial();
            }
        });
    }

    /**
     * Captures the whole layout as drawn through its drawing cache, copies the cache before
     * disabling it, then crops and writes it in the background.
     */
    private void save() {
        View view = findViewById(R.id.warp_main_layaou);
        view.setDrawingCacheEnabled(true);
        Bitmap saveBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        MySingleton.isSubMenuChoosen = false;
        new Save().execute(saveBitmap);
    }

    /**
     * Continues whichever action led to the ad. If from were null, switching on it would throw.
     */
    private void afterInterstitial() {
        switch (from) {
            case EXIT:
                goToStart();
                break;
            case SAVE:
                save();
                break;
        }
    }

    /**
     * Unknown skin names fall through to the default case, because default shares its branch with
     * "default".
     */
    public void setSkin(String currentSkin) {
        switch (currentSkin) {
            default:
            case "default":
                warp_sub_header.setBackgroundResource(R.drawable.app_header);
                warp_header_text.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                warp_sub_header.setBackgroundResource(R.drawable.app_header_7);
                warp_header_text.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                warp_sub_header.setBackgroundResource(R.drawable.app_header_4);
                warp_header_text.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                warp_sub_header.setBackgroundResource(R.drawable.app_header_5);
                warp_header_text.setTextColor(getResources().getColor(R.color.black));
                break;
            case "blue":
                warp_sub_header.setBackgroundResource(R.drawable.app_header_2);
                warp_header_text.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                warp_sub_header.setBackgroundResource(R.drawable.app_header_3);
                warp_header_text.setTextColor(getResources().getColor(R.color.black));
                break;
            case "purple":
                warp_sub_header.setBackgroundResource(R.drawable.app_header_9);
                warp_header_text.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                warp_sub_header.setBackgroundResource(R.drawable.app_header_8);
                warp_header_text.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                warp_sub_header.setBackgroundResource(R.drawable.app_header_6);
                warp_header_text.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                warp_sub_header.setBackgroundResource(R.drawable.app_header_10);
                warp_header_text.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Scales by the smaller of the two ratios so the result fits inside the box and keeps its
     * aspect. For example, 2000x1000 into 1000x1000 uses 0.5 and gives 1000x500.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / (float) width;
        float scaleHeight = ((float) newHeight) / (float) height;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        if (scaleHeight < scaleWidth) {
            matrix.postScale(scaleHeight, scaleHeight);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }


        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (editToolsSelected == 0) {
            if (isEraserModEnabled) {
                onTouchEraser(motionEvent);
            } else {
                onTouchWarp(motionEvent);
            }
        }

        return true;
    }

    /**
     * ACTION_DOWN starts a new point list and erases once. MOVE adds points when the finger has
     * travelled far enough. UP records the stroke for undo.
     */
    private void onTouchEraser(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            eraserXPoints = new ArrayList<>();
            eraserYPoints = new ArrayList<>();
            eraserAndAddPoint((int) motionEvent.getX(), (int) motionEvent.getY(), undoBitmaps.get(0));
            processingImage.setImageBitmap(Bitmap.createBitmap(currentImageColors, 0, width, width, height, Bitmap.Config.ARGB_8888));
            processingImage.invalidate();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (eraserXPoints != null) {
                // Spacing is measured from the last recorded point. A step of r/2 adds the touch
                // point, r adds the midpoint, and 2r also adds the two quarter points, so fast
                // drags leave no gaps.
                int r = (int) currentRadiusScale;
                int r2 = r * r;

                int originalX = eraserXPoints.get(eraserXPoints.size() - 1);
                int originalY = eraserYPoints.get(eraserYPoints.size() - 1);
                int dx = ((int) motionEvent.getX()) - originalX;
                int dy = ((int) motionEvent.getY()) - originalY;
                int d2 = (dx * dx + dy * dy);
                if (d2 >= r2 / 4) {
                    eraserAndAddPoint((int) motionEvent.getX(), (int) motionEvent.getY(), undoBitmaps.get(0));
                    if (d2 >= r2) {
                        int x = ((int) motionEvent.getX() + originalX) / 2;
                        int y = ((int) motionEvent.getY() + originalY) / 2;
                        eraserAndAddPoint(x, y, undoBitmaps.get(0));
                        if (d2 >= 4 * r2) {
                            x = (x + originalX) / 2;
                            y = (y + originalY) / 2;
                            eraserAndAddPoint(x, y, undoBitmaps.get(0));

                            x = ((int) motionEvent.getX() + x) / 2;
                            y = ((int) motionEvent.getY() + y) / 2;
                            eraserAndAddPoint(x, y, undoBitmaps.get(0));
                        }
                    }
                    processingImage.setImageBitmap(Bitmap.createBitmap(currentImageColors, 0, width, width, height, Bitmap.Config.ARGB_8888));
                    processingImage.invalidate();
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Counts the stroke. Every third stroke stores a full copy, and the rest store radius
            // and points so Undo can redraw them from the baseline.
            undoOptionsCounter++;
            if (undoOptionsCounter % 3 == 0) {
                undoBitmaps.add(currentImageColors.clone());
            } else {
                undoList.add(new UndoActionEraser((int) currentRadiusScale, eraserXPoints, eraserYPoints));
            }
            eraserXPoints = null;
            eraserYPoints = null;
        }
    }

    /**
     * Records the point before erasing, so an undo replay passes through the same centres in the
     * same order.
     */
    private void eraserAndAddPoint(int posX, int posY, int[] currentCombineMap) {
        eraserXPoints.add(posX);
        eraserYPoints.add(posY);
        eraser(posX, posY, currentCombineMap);
    }

    /**
     * Copies pixels within radius r of the point from currentCombineMap into currentImageColors,
     * with the square around the circle clamped to the image. For example, r=10 at (5,5) scans x
     * and y from 0 up to 15 and keeps pixels with dx²+dy² ≤ 100.
     */
    private void eraser(int posX, int posY, int[] currentCombineMap) {
        int r = (int) currentRadiusScale;
        int r2 = r * r;

        int startX = posX - r;
        int endX = posX + r;

        int startY = posY - r;
        int endY = posY + r;

        startX = (startX < 0) ? 0 : startX;
        endX = (endX > width - 1) ? width - 1 : endX;
        startY = (startY < 0) ? 0 : startY;
        endY = (endY > height - 1) ? height - 1 : endY;

        // The distance test trims the bounding square to a circle. The index uses the bitmap width
        // as the row stride.
        for (int i = startX; i < endX; i++)
            for (int j = startY; j < endY; j++) {
                int dx = i - posX;
                int dy = j - posY;
                int d2 = dx * dx + dy * dy;
                if (d2 <= r2) {
                    int index = width * j + i;
                    currentImageColors[index] = currentCombineMap[index];
                }
            }

    }

    /**
     * Works like onTouchEraser, but with larger spacing, since each point runs a full filter pass
     * over the image.
     */
    private void onTouchWarp(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            warpXPoints = new ArrayList<>();
            warpYPoints = new ArrayList<>();

            warpAndAddPoints((int) motionEvent.getX(), (int) motionEvent.getY());

            processingImage.setImageBitmap(Bitmap.createBitmap(currentImageColors, 0, width, width, height, Bitmap.Config.ARGB_8888));
            processingImage.invalidate();
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (warpXPoints != null) {
                int r = (int) currentRadiusScale;
                int r2 = r * r;

                int originalX = warpXPoints.get(warpXPoints.size() - 1);
                int originalY = warpYPoints.get(warpYPoints.size() - 1);
                int dx = ((int) motionEvent.getX()) - originalX;
                int dy = ((int) motionEvent.getY()) - originalY;
                int d2 = (dx * dx + dy * dy);
                // The first threshold is r rather than r/2. For example, with r=20 (r2=400), a 45
                // px move (d2=2025) passes 400, 800 and 1600, so four points are warped: the
                // touch, the midpoint and both quarter points.
                if (d2 >= r2) {
                    warpAndAddPoints((int) motionEvent.getX(), (int) motionEvent.getY());

                    if (d2 >= (2 * r2)) {
                        int x = ((int) motionEvent.getX() + originalX) / 2;
                        int y = ((int) motionEvent.getY() + originalY) / 2;
                        warpAndAddPoints(x, y);

                        if (d2 >= (4 * r2)) {
                            x = (x + originalX) / 2;
                            y = (y + originalY) / 2;
                            warpAndAddPoints(x, y);

                            x = ((int) motionEvent.getX() + x) / 2;
                            y = ((int) motionEvent.getY() + y) / 2;
                            warpAndAddPoints(x, y);
                        }

                    }

                    processingImage.setImageBitmap(Bitmap.createBitmap(currentImageColors, 0, width, width, height, Bitmap.Config.ARGB_8888));
                    processingImage.invalidate();
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Unlike the eraser, UP also redraws the image. The warp records save the tool
            // settings in use, so replay does not depend on the current tool.
            undoOptionsCounter++;
            if (undoOptionsCounter % 3 == 0) {
                undoBitmaps.add(currentImageColors.clone());
            } else {
                undoList.add(new UndoActionWarp(currentRadiusScale, currentAngle,
                        pinchAmount, effectCount, warpXPoints, warpYPoints));
            }
            processingImage.setImageBitmap(Bitmap.createBitmap(currentImageColors, 0, width, width, height, Bitmap.Config.ARGB_8888));
            processingImage.invalidate();
        }
    }

    /**
     * Records the point before warping, so UndoActionWarp replays the same centres in the same
     * order.
     */
    private void warpAndAddPoints(int posX, int posY) {
        warpXPoints.add(posX);
        warpYPoints.add(posY);
        warp(posX, posY);
    }

    /**
     * Runs one filter pass centred on the point and replaces currentImageColors with the filter's
     * output. The centre is also given normalised to the view size, while the raw position and
     * radius go to filter().
     */
    public void warp(int posX, int posY) {
        if (effectCount == 0) {
            TwirlFilter twirlFilter = new TwirlFilter();
            twirlFilter.setCentreX(getValueX(posX, processingImage.getWidth()));
            twirlFilter.setCentreY(getValueY(posY, processingImage.getHeight()));
            twirlFilter.setAngle(getAngle(currentAngle));
            twirlFilter.setRadius(currentRadiusScale);
            currentImageColors = twirlFilter.filter(currentImageColors, width, height, posX, posY, currentRadiusScale);
        } else if (effectCount == 1) {
            PinchFilter pinchFilter = new PinchFilter();
            pinchFilter.setCentreX(getValueX(posX, processingImage.getWidth()));
            pinchFilter.setCentreY(getValueY(posY, processingImage.getHeight()));
            pinchFilter.setAmount(pinchAmount);
            pinchFilter.setRadius(currentRadiusScale);
            currentImageColors = pinchFilter.filter(currentImageColors, width, height, posX, posY, currentRadiusScale);
        }
    }


    /**
     * Shifts 0..248 to -124..124 and divides by 100, giving -1.24 to 1.24.
     */
    private float getAngle(int currentAngle) {
        return ((currentAngle - 124) / 100.0f);
    }

    /**
     * Turns a view coordinate into a 0..1 fraction of the given size. For example, 540 of 1080
     * gives 0.5.
     */
    private float getValueX(int value, int width) {
        return (float) value / (float) width;
    }

    private float getValueY(int value, int height) {
        return (float) value / (float) height;
    }


    /**
     * Builds android_asset URLs for names containing .png or .jpg. Other entries stay null in the
     * array, which has the same length as the listing. Returns null if listing fails.
     */
    private String[] loadImagesFromAssets(String folderInAssets) {
        try {
            AssetManager assetManager = getResources().getAssets();
            String[] allImage = assetManager.list(folderInAssets);
            String[] imagePath = new String[allImage.length];
            for (int i = 0; i < allImage.length; i++) {
                if (allImage[i].contains(".png") || allImage[i].contains(".jpg")) {
                    imagePath[i] = "file:///android_asset/" + folderInAssets + File.separator + allImage[i];
                }

            }
            return imagePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resets the icon of the tool in currentWarpTools to its normal image. The caller then sets
     * the new index and the pressed icon.
     */
    private void deselectPreviousWrapToolsAndSelectNext() {
        switch (currentWarpTools) {
            case 0:
                warpToolsExpand.setImageResource(R.drawable.face_expand_normal);
                break;
            case 1:
                warpToolsPinch.setImageResource(R.drawable.face_shrink_normal);
                break;
            case 2:
                warpToolsTwirlLeft.setImageResource(R.drawable.face_twist_left_normal);
                break;
            case 3:
                warpToolsTwirlRight.setImageResource(R.drawable.face_twist_right_normal);
                break;
        }
    }

    /**
     * Marks which action should continue after an interstitial closes.
     */
    private enum From {EXIT, SAVE}


    /**
     * Shows a blocking progress dialog, crops and writes the capture in the background, and opens
     * ChooseActivity only when saved was set.
     */
    private class Save extends AsyncTask<Bitmap, Void, Void> {

        ProgressDialog pDialog;
        File file;
        boolean saved;

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            // A failed save stays on this screen instead of going on without a picture.
            if (!saved) {
                return;
            }
            Intent i = new Intent(WarpActivity.this, ChooseActivity.class);
            startActivity(i);
            finish();
            super.onPostExecute(aVoid);

        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            try {
                Bitmap bmp = bitmaps[0];

                int dstWidth = bmp.getWidth();
                int dstHeight = bmp.getWidth();
                // Takes a width-by-width square centred vertically. For example, from 1080x1400 it
                // starts at y=160 and gives 1080x1080.
                bmp = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - bmp.getWidth()) / 2, dstWidth, dstHeight);
                MySingleton.bitmapPhoto.add(bmp);

                Calendar cal = Calendar.getInstance();

                // A folder that cannot be made only produces a toast. Saving still goes on,
                // because the temp save below does not write to this folder.
                if (!imageFolder.exists() && !imageFolder.mkdirs()) {
                    runOnUiThread(() -> Toast.makeText(context,
                            getResources().getString(R.string.folder_not_created), Toast.LENGTH_SHORT)
                            .show());
                }

                String savedImagePath = com.zenrefen.photoeditor.util.Utils.saveTempBitmap(bmp, WarpActivity.this);
                Uri photoURI = FileProvider.getUriForFile(WarpActivity.this, getPackageName() + ".provider", new File(savedImagePath));
                Global.setFaceWarperImageUri(photoURI);

                global.setIsSelectedPictureEdited(false);
                global.setSelectedPicturePath("file://" + savedImagePath);
                saved = true;
            } catch (Throwable e) {
                pDialog.dismiss();
            }
            return null;

        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(WarpActivity.this);
            pDialog.setTitle(getResources().getString(R.string.processing_image));
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Steps the history back once, using the snapshot and record layout described at undoList and
     * undoBitmaps.
     */
    private class Undo extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;
        float sCurrentRadiusScale;
        int sCurrentAngle;
        float sPinchAmount;
        int sEffectCount;


        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(WarpActivity.this);
            pDialog.setTitle(getResources().getString(R.string.undo));
            pDialog.setMessage(getResources().getString(R.string.wait_undo));
            pDialog.setCancelable(false);
            pDialog.show();
            // Saves the tool settings on the UI thread, because replaying records overwrites them.
            // onPostExecute puts them back.
            sCurrentRadiusScale = currentRadiusScale;
            sCurrentAngle = currentAngle;
            sPinchAmount = pinchAmount;
            sEffectCount = effectCount;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // If the last step was a snapshot (count divisible by 3), that snapshot is dropped and
            // the two records before it are replayed on the previous one. Otherwise the last
            // record is dropped and any earlier records since the snapshot are replayed.
            if (undoOptionsCounter > 0) {
                boolean isLastUndoOptionColor = false;
                if (undoOptionsCounter % 3 == 0) {
                    isLastUndoOptionColor = true;
                    undoBitmaps.remove(undoBitmaps.size() - 1);
                }
                undoOptionsCounter--;
                // Clones so the replay below never changes the stored snapshot.
                currentImageColors = undoBitmaps.get(undoBitmaps.size() - 1).clone();

                if (isLastUndoOptionColor || undoOptionsCounter % 3 != 0) {
                    // replay the actions recorded after the last stored bitmap
                    int i = 2 * (undoBitmaps.size() - 1);
                    if (!isLastUndoOptionColor) {
                        undoList.remove(undoList.size() - 1);
                    }
                    for (; i < undoList.size(); i++) {
                        undoList.get(i).doUndo();
                    }
                } else {
                    // The count has reached a multiple of 3, so the restored snapshot already
                    // matches. Only the newest record is dropped. For example, a count of 1 goes
                    // to 0 and the image becomes the baseline.
                    undoList.remove(undoList.size() - 1);
                }
            }
            return null;
        }

        /**
         * Shows the rebuilt pixels on the UI thread, then restores the tool settings saved in
         * onPreExecute.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            processingImage.setImageBitmap(Bitmap.createBitmap(currentImageColors, 0, width, width, height, Bitmap.Config.ARGB_8888));
            processingImage.invalidate();
            pDialog.dismiss();
            currentRadiusScale = sCurrentRadiusScale;
            currentAngle = sCurrentAngle;
            pinchAmount = sPinchAmount;
            effectCount = sEffectCount;
            super.onPostExecute(aVoid);
        }
    }

    /**
     * A finished stroke that can be redrawn onto currentImageColors during undo.
     */
    abstract class UndoAction {
        abstract void doUndo();
    }

    /**
     * Keeps the settings of a warp stroke so it can be replayed the same way whatever tool is
     * active later.
     */
    private class UndoActionWarp extends UndoAction {
        float currentRadiusScale;
        int currentAngle;
        float pinchAmount;
        int effectCount;
        ArrayList<Integer> warpXPoints;
        ArrayList<Integer> warpYPoints;

        UndoActionWarp(float currentRadiusScale, int currentAngle, float pinchAmount, int effectCount, ArrayList<Integer> warpXPoints, ArrayList<Integer> warpYPoints) {
            super();
            this.currentRadiusScale = currentRadiusScale;
            this.currentAngle = currentAngle;
            this.pinchAmount = pinchAmount;
            this.effectCount = effectCount;
            this.warpXPoints = warpXPoints;
            this.warpYPoints = warpYPoints;
        }

        /**
         * Writes the stored settings into the activity, because warp() reads only the activity's
         * fields, then warps each recorded point in order.
         */
        @Override
        void doUndo() {
            WarpActivity.this.currentRadiusScale = currentRadiusScale;
            WarpActivity.this.currentAngle = currentAngle;
            WarpActivity.this.pinchAmount = pinchAmount;
            WarpActivity.this.effectCount = effectCount;
            for (int i = 0; i < warpXPoints.size(); i++) {
                warp(warpXPoints.get(i), warpYPoints.get(i));
            }
        }
    }

    /**
     * Keeps the integer radius and the centres of an eraser stroke.
     */
    private class UndoActionEraser extends UndoAction {
        int currentRadiusScale;
        ArrayList<Integer> eraserXPoints;
        ArrayList<Integer> eraserYPoints;

        UndoActionEraser(int currentRadiusScale, ArrayList<Integer> eraserXPoints, ArrayList<Integer> eraserYPoints) {
            super();
            this.eraserXPoints = eraserXPoints;
            this.eraserYPoints = eraserYPoints;
            this.currentRadiusScale = currentRadiusScale;
        }

        /**
         * Erases from the baseline image at each point with the recorded radius, in the same way
         * as the live stroke.
         */
        @Override
        void doUndo() {
            int[] currentCombineMap = undoBitmaps.get(0);
            for (int i = 0; i < eraserXPoints.size(); i++) {
                WarpActivity.this.currentRadiusScale = this.currentRadiusScale;
                eraser(eraserXPoints.get(i), eraserYPoints.get(i), currentCombineMap);
            }
        }
    }

    /**
     * Deletes children depth-first, then the folder itself. listFiles gives null for a missing
     * path or a plain file, so only the final delete is tried.
     */
    public static void deleteFolder(File file) {
        File[] contents = file.listFiles();
        if (contents != null) {
            for (File f : contents) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        file.delete();
    }

    /**
     * Removes the scratch folder and asks the media scanner to rescan the temp PNG path, so
     * galleries drop the deleted file.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteFolder(tempFolder);
        if (Build.VERSION.SDK_INT > 29) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(getExternalFilesDir("").getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/temp/" + getResources().getString(R.string.app_name) + "_temp.png"))));
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/temp/" + getResources().getString(R.string.app_name) + "_temp.png"))));
        }
    }

    /**
     * Confirmation dialog. No closes it, and Yes cleans up the scratch files, then leaves, showing
     * an ad first for non-subscribers.
     */
    private void goBack() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);

        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        no.setOnClickListener(view -> dialog.dismiss());
        yes.setOnClickListener(view -> {
            deleteFolder(tempFolder);
            if (Build.VERSION.SDK_INT > 29) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(getExternalFilesDir("").getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/temp/" + getResources().getString(R.string.app_name) + "_temp.png"))));
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/temp/" + getResources().getString(R.string.app_name) + "_temp.png"))));
            }
            // Same ad order as saving. When an ad is shown, afterInterstitial with from EXIT calls
            // goToStart when it closes.
            if (PreferencesHelper.read(WarpActivity.this, "subscribe_prefs", "boolean", "is_subscribed", false)) {
                goToStart();
            } else {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                } else if (IronSource.isInterstitialReady()){
                    IronSource.showInterstitial();
                } else {
                    goToStart();
                }
            }

            dialog.dismiss();
        });

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        from = From.EXIT;
        goBack();
    }

        /**
         * Returns to the screen named by Global.getFaceWarperFrom. For any other value, the
         * activity stays open.
         */
        private void goToStart() {
        switch (Global.getFaceWarperFrom()) {
            case START:
                startActivity(new Intent(this, StartActivity.class));
                finish();
                break;
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(this, ChooseActivity.class));
                finish();
                break;
        }
    }
}
