/*
 * Runs a coloring screen in which a custom view shows a line-art bitmap. The user can flood-fill
 * it, paint strokes, erase in white, sample colors with a pipette, or pinch and pan, and a bounded
 * stack of bitmap snapshots backs undo. Each touch is mapped through the inverse of a shared
 * transform matrix into bitmap pixels, and every edit lands in a working copy of the base image.
 * onDraw applies pending pan and zoom to that matrix before drawing the working copy with a
 * transparent outline layer on top. Toolbar handlers set the mode, the paint color and which icons
 * look pressed, and colors come from a picker dialog, a color list adapter or a row of swatches.
 * On Next the two layers are merged, saved to a temporary file and handed on through shared
 * globals before another screen opens; Next and exit may first show an interstitial whose close
 * callback finishes the navigation.
 */
package com.zenrefen.photoeditor.coloringbook.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.coloringbook.MoveGestureDetector;
import com.zenrefen.photoeditor.coloringbook.SquareImageViewIcon;
import com.zenrefen.photoeditor.coloringbook.services.BackgroundSoundService;
import com.zenrefen.photoeditor.coloringbook.services.QueueLinearFloodFiller;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushColorListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.ColorAdapter;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.util.Stack;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements BrushColorListener so the ColorAdapter built in onCreate, which receives this
 * activity, can report picks through onColorChanged.
 */
public class DrawingActivity extends Activity implements BrushColorListener {
    /**
     * Starting stroke width given to strokePaint when MyView is built; after that the seek bar
     * sets the width directly.
     */
    private int brushSize = 12;
    /**
     * MyView's constructor reads this to choose how to load images: below 30 it loads both the
     * chosen frame file and the overlay file. onCreate sets it to 0 before MyView is built.
     */
    private int selectedPicture = 0;
    private FrameLayout dashBoard;
    private LinearLayout brushSizeLayout, colorLayout;
    /**
     * Static so that each undo handler can cancel the previous message before showing a new count,
     * which keeps messages from stacking up.
     */
    private static Toast toast;
    /**
     * Holds the paint color in use before an eraser was chosen. 0 means nothing is saved, so each
     * handler that restores it sets it back to 0.
     */
    private int tempColor = 0;
    /**
     * AddToUndoStack drops the oldest entry only when the size is already above this value, so the
     * stack can hold this many snapshots plus one.
     */
    private int maxUndoSteps = 1;//will be calculated with free memory
    private int tempZoomTolerance = 7;
    private RadioGroup brushSizeRadioGroup;
    private int imageWidth, imageHeight;
    private int screenWidth, screenHeight;
    /**
     * Number of swatch views built in onCreate. The colorValues resource array must have at least
     * this many entries, or the per-swatch lookup throws.
     */
    private int imageNum=21;
    /**
     * Scale used to mark the selected button or swatch; the low value shrinks the ones not
     * selected.
     */
    public float btnScaleAnimHigh = 1.15f;
    public float btnScaleAnimLow = 0.9f;
    /**
     * Footer and top-menu heights, measured in AdjustStartScaleAndPosition, that onDraw uses to
     * bound vertical panning.
     */
    public float topPanelHeight, bottomPanelHeight;
    /**
     * Stays below 1 until AdjustStartScaleAndPosition has run, and onWindowFocusChanged uses that
     * as its "not yet computed" test.
     */
    public float paddingTop = 0f;
    public float paddingLeft;
    /**
     * Zoom multiplier for a single touch event: onTouchEvent resets it to 1, ScaleListener
     * multiplies it, and onDraw applies it to the matrix.
     */
    public float mScaleFactor;
    /**
     * Scale that fits the picture on screen; it is also the lower bound onDraw allows when zooming
     * out.
     */
    public float startScale;
    /**
     * Replaced in onCreate by the colorValues resource array. Entry i becomes the color of swatch
     * i.
     */
    private int[] colorValues = new int[20];
    private ImageView[] colorViews = new ImageView[imageNum];
    Context context;
    public ImageView strokeBtn, fillBtn, zoomBtn, homeBtn, b_clear, eraseBtn, doneBtn, pipetteBtn, pipettePreview, brushSizeIcon, undoBtn,
            soundSettings;
    private ImageView soundOption;
    public ImageView closeBrushSize;
    public ImageView colorPicker;
    private ImageView colorPickerDrawing;
    private ServiceConnection mConnection;
    ConstraintLayout activitylayout;
    BackgroundSoundService mService;
    private ImageButton btnNext, btnCancel;
    private ImageView toggleSound;
    private ImageView btnMore;
    /**
     * Active tool, read by MyView's touch handler. Fill floods on release, Stroke draws a path,
     * Zoom lets only the gesture listeners move the matrix, and Pipette samples pixels.
     */
    public ModeEnum mode = ModeEnum.Fill;
    /**
     * Working bitmap that every fill, stroke, clear and undo writes to. Each time it is replaced,
     * myView.myCanvas must be rebuilt on the new bitmap.
     */
    private Bitmap cacheBitmap;
    private Bitmap undoBitmap1;
    MediaPlayer mediaPlayer;
    /**
     * Snapshots taken before each edit, oldest at index 0 so AddToUndoStack can drop it first;
     * undo pops the newest.
     */
    private Stack<Bitmap> undoStack = new Stack<Bitmap>();
    private MyView myView;
    /**
     * Mode saved by TempZoom; the ACTION_UP branch restores it once only one pointer is down.
     */
    public ModeEnum tempMode;
    /**
     * Maps bitmap pixels to view pixels. onDraw draws through it and onTouchEvent uses its inverse
     * to turn touches into bitmap coordinates.
     */
    private Matrix rotator = new Matrix();
    /**
     * Color the picker dialog opens with; it is set once from resources in onCreate.
     */
    int defaultColorEditor;
    private QueueLinearFloodFiller floodFiller;

    private TextView textTitle;
    private TextView more_new_text, tvDrawProgressColoringBook;

    private String skinColorApp;

    Global m_global;
    /**
     * Tool flags for the freestyle bar. Bucket and brush are exclusive base tools, while hand and
     * eraser are temporary overrides that handlers clear to fall back to the base tool.
     */
    private boolean isBrushSelected = false, isBucketSelected = true, isHandSelected = false, isEraserSelected = false, isMusicOn = false, isSoundOn = false;

    private ConstraintLayout freestyle_draw_options, freestyle_sound_options;
    private RelativeLayout footer;
    private HorizontalScrollView horizontal_top_menu;
    private LinearLayout topMenu;

    boolean musicOn;

    private ImageView undoFreestyle, eraserFreestyle, clearFreestyle, moveFreestyle, bucketFreestyle, brushFreestyle, toggleMusic;

    private ConstraintLayout myRootView, drawingLayout, menuFooter, menuFooterSecond, constraintTopMenu;

    private HorizontalScrollView colorScrollView;

    Global mGlobal;
    boolean supportsAlpha = true;
    boolean isFirstTry = true;
    private boolean checkBrush = true;
    boolean mBound = false;

    private RecyclerView recyclerColorDrawing;
    private SeekBar brushEraserSize;

    private InterstitialAd interstitialAdsNext;
    private InterstitialAd interstitialAdsBack;
    AdView mAdView;

    protected SharedPreferences prefs;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;

    private RadioGroup.OnCheckedChangeListener radioListener;

    /**
     * setSkin sets the flag for the active skin to false; all the others stay true.
     */
    boolean defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true,
            yellowSwitch = true, orangeSwitch = true, redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;

    /**
     * Record whether Next or exit started an ad, so the shared interstitial close callback knows
     * which navigation to finish.
     */
    boolean nextPressed = false, backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the window is laid out without a status
        // bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.d("mojTest", Utils.readFromFile(getApplicationContext(), "chosen_frame"));
        Log.d("DrawingActivityState", "Sound:" + MySingleton.canPlaySound);
        Log.d("DrawingActivityState", "Sound:" + MySingleton.canPlaySound);

        m_global = (Global) getApplicationContext();//globalna klasa za dobijanje vrednosti izabrane slike za dalju obradu
        selectedPicture =0;
        prefs = this.getSharedPreferences(getString(R.string.shared_prefs), Context.MODE_PRIVATE);
        // Skin choice is kept in its own preferences file; its "color" entry drives setSkin at the
        // end of onCreate.
        colorChoice = this.getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        String foto = colorChoice.getString("color", "default");
        mGlobal = (Global) getApplicationContext();
        // Built before the layout is set because its constructor loads the bitmaps, sets
        // cacheBitmap and reads the screen size, all of which the code below uses.
        myView = new MyView(this);

        setContentView(R.layout.activity_drawing_test);
        // Must run before any listener wiring, since each handler below uses views that this call
        // assigns.
        initViews();
        context = this;
        defaultColorEditor = getColor(R.color.default_colorpicker);
        // Ad SDKs are initialized before loadAds requests interstitials from them.
        initAds();
        loadAds();

        // Horizontal color list whose adapter calls back into onColorChanged through the
        // BrushColorListener this activity implements.
        LinearLayoutManager layoutManager = new LinearLayoutManager(DrawingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerColorDrawing.setLayoutManager(layoutManager);
        recyclerColorDrawing.setHasFixedSize(true);
        ColorAdapter colorAdapter = new ColorAdapter(getApplicationContext(), this);
        recyclerColorDrawing.setAdapter(colorAdapter);

        // Load Background music
        mediaPlayer = MediaPlayer.create(this, R.raw.background);
        // Looping background track; onResume starts it only when isMusicOn is set, and onPause
        // pauses it.
        mediaPlayer.setLooping(true);

        textTitle = findViewById(R.id.title);
        textTitle.setText(R.string.coloring_book_title);
        Typeface MyCustomFontBold = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(MyCustomFontBold);

        colorPickerDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a color picker seeded with defaultColorEditor, with alpha editing allowed
                // by supportsAlpha.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, defaultColorEditor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog1, int color) {
                        myView.setPaintColor(color);
                        // Keeps only the RGB part as a hex string, so alpha is dropped: 0x80FF8800
                        // becomes "#FF8800". Later parseColor calls on colorToSet therefore give
                        // an opaque color.
                        String myHexColor = String.format("#%06X", 0xFFFFFF & color);
                        Log.d("COLORSINGLETON", "slucaj1");
                        MySingleton.colorToSet = myHexColor;
                        isHandSelected = false;
                        isEraserSelected = false;
                        eraserFreestyle.setImageResource(R.drawable.photo_erase_normal);
                        moveFreestyle.setImageResource(R.drawable.photo_hand_normal);
                        // Picking a color ends hand and eraser overrides and goes back to the base
                        // tool, bucket or brush.
                        if (isBucketSelected) {
                            bucketFreestyle.setImageResource(R.drawable.color_picker_bucket_pressed);
                            mode = ModeEnum.Fill;
                        } else {
                            brushFreestyle.setImageResource(R.drawable.draw_paint_brush_pressed);
                            mode = ModeEnum.Stroke;
                        }
                        // The picker button shows the chosen color; onColorChanged clears it to
                        // transparent when a list color is picked.
                        colorPickerDrawing.setBackgroundColor(color);
                    }
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
                dialog.show();
            }
        });


        brushEraserSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Width is the progress minus 10, so progress 30 gives 20 and progress 10 gives 0,
                // which Paint draws as a one-pixel hairline.
                myView.strokePaint.setStrokeWidth(progress - 10);
                tvDrawProgressColoringBook.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        soundOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.PlayClickSound();
                // The first branch sets the icon to the stored state and the second flips it. Net
                // effect: a stored true becomes false with the normal icon, and false becomes true
                // with the pressed icon.
                if (prefs.getBoolean("SoundPref", true)) {
                    Log.d("SoundOptionState", "Uslov 1");
                    soundOption.setImageResource(R.drawable.app_sound_pressed);
                    Global.soundOn = true;
                } else {
                    Log.d("SoundOptionState", "Uslov 2");
                    soundOption.setImageResource(R.drawable.app_sound_normal);
                    Global.soundOn = false;
                }
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getBoolean("SoundPref", true)) {
                    Log.d("SoundOptionState", "Uslov 3");
                    editor.putBoolean("SoundPref", false);
                    Global.soundOn = false;
                    soundOption.setImageResource(R.drawable.app_sound_normal);
                } else {
                    Log.d("SoundOptionState", "Uslov 4");
                    editor.putBoolean("SoundPref", true);
                    Global.soundOn = true;
                    soundOption.setImageResource(R.drawable.app_sound_pressed);
                }
                // commit writes synchronously, so the second click sound already plays under the
                // new Global.soundOn.
                editor.commit();
                Global.PlayClickSound();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextBtnClicked();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogForExit();
            }
        });

        undoFreestyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any pending pan so the next onDraw does not shift the restored picture.
                myView.moveDeltaX = 0f;
                myView.moveDeltaY = 0f;
                // Restores a copy of the newest snapshot. With an empty stack the bitmap stays as
                // it is, but the canvas below is still rebuilt.
                if (undoStack.size() > 0)
                    cacheBitmap = undoStack.pop().copy(cacheBitmap.getConfig(), true);
                if (undoStack.size() > 0) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(getApplicationContext(), ""
                            + undoStack.size() + " undo steps left", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(getApplicationContext(), "No more undo steps left",
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Undo also ends hand and eraser modes and returns to the base tool with the color
                // stored in MySingleton.colorToSet.
                if (isHandSelected) {
                    isHandSelected = false;
                }
                if (isBrushSelected) {
                    brushFreestyle.setImageResource(R.drawable.draw_paint_brush_pressed);
                    mode = ModeEnum.Stroke;
                } else if (isBucketSelected) {
                    bucketFreestyle.setImageResource(R.drawable.color_picker_bucket_pressed);
                    mode = ModeEnum.Fill;
                }
                isEraserSelected = false;
                eraserFreestyle.setImageResource(R.drawable.photo_erase_normal);
                moveFreestyle.setImageResource(R.drawable.photo_hand_normal);
                myView.setPaintColor((Color.parseColor(MySingleton.colorToSet)));
                Log.d("COLORSINGLETON", "slucaj2");
                // The canvas must be rebuilt on the new bitmap; otherwise strokes would keep
                // drawing into the bitmap that was just replaced.
                myView.myCanvas = new Canvas(cacheBitmap);
                myView.invalidate();
            }
        });

        eraserFreestyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHandSelected = false;
                moveFreestyle.setImageResource(R.drawable.photo_hand_normal);
                // Toggle: a second tap ends erasing and returns to brush or bucket with the shared
                // color, and a first tap switches to white strokes.
                if (isEraserSelected) {
                    isEraserSelected = false;
                    eraserFreestyle.setImageResource(R.drawable.photo_erase_normal);
                    myView.setPaintColor((Color.parseColor(MySingleton.colorToSet)));
                    if (isBrushSelected) {
                        brushFreestyle.setImageResource(R.drawable.draw_paint_brush_pressed);
                        mode = ModeEnum.Stroke;
                    } else {
                        bucketFreestyle.setImageResource(R.drawable.color_picker_bucket_pressed);
                        mode = ModeEnum.Fill;
                    }
                } else {
                    isEraserSelected = true;
                    eraserFreestyle.setImageResource(R.drawable.photo_erase_pressed);
                    brushFreestyle.setImageResource(R.drawable.draw_paint_brush_normal);
                    bucketFreestyle.setImageResource(R.drawable.color_picker_bucket_normal);
                    mode = ModeEnum.Stroke;
                    // Saves the current color only if nothing is saved yet, so repeated eraser
                    // taps do not overwrite it with white.
                    if (tempColor == 0)
                        tempColor = myView.getPaintColor();
                    myView.setPaintColor((Color.WHITE));
                }
                TopMenuResetBtnsScale();
            }
        });

        clearFreestyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving eraser mode before clearing puts back the shared color in place of
                // white.
                if (isEraserSelected) {
                    Log.d("COLORSINGLETON", "slucaj4");
                    myView.setPaintColor((Color.parseColor(MySingleton.colorToSet)));
                }
                if (isBrushSelected)
                    mode = ModeEnum.Stroke;
                else mode = ModeEnum.Fill;
                isHandSelected = false;
                moveFreestyle.setImageResource(R.drawable.photo_hand_normal);
                isEraserSelected = false;
                eraserFreestyle.setImageResource(R.drawable.photo_erase_normal);
                // The current picture is pushed first so a clear can be undone.
                AddToUndoStack(cacheBitmap.copy(cacheBitmap.getConfig(), true));
                myView.moveDeltaX = 0f;
                myView.moveDeltaY = 0f;
                // The working bitmap becomes a fresh copy of the untouched base mBitmap, which
                // clears all fills and strokes.
                cacheBitmap = myView.mBitmap.copy(cacheBitmap.getConfig(), true);
                myView.myCanvas = new Canvas(cacheBitmap);
                myView.invalidate();
            }
        });

        moveFreestyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraserFreestyle.setImageResource(R.drawable.photo_erase_normal);
                isEraserSelected = false;
                // Toggle for the hand tool: on, it switches to Zoom so that touches only pan and
                // pinch; off, it returns to the base tool.
                if (isHandSelected) {
                    isHandSelected = false;
                    myView.setPaintColor((Color.parseColor(MySingleton.colorToSet)));
                    moveFreestyle.setImageResource(R.drawable.photo_hand_normal);
                    if (isBrushSelected) {
                        brushFreestyle.setImageResource(R.drawable.draw_paint_brush_pressed);
                        mode = ModeEnum.Stroke;
                    } else {
                        bucketFreestyle.setImageResource(R.drawable.color_picker_bucket_pressed);
                        mode = ModeEnum.Fill;
                    }
                } else {
                    isHandSelected = true;
                    moveFreestyle.setImageResource(R.drawable.photo_hand_pressed);
                    brushFreestyle.setImageResource(R.drawable.draw_paint_brush_normal);
                    bucketFreestyle.setImageResource(R.drawable.color_picker_bucket_normal);
                    mode = ModeEnum.Zoom;
                }
                TopMenuResetBtnsScale();
            }
        });

        bucketFreestyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBucketSelected = true;
                isBrushSelected = false;
                isHandSelected = false;
                isEraserSelected = false;
                eraserFreestyle.setImageResource(R.drawable.photo_erase_normal);
                bucketFreestyle.setImageResource(R.drawable.color_picker_bucket_pressed);
                mode = ModeEnum.Fill;

                // Re-anchors the drawing area between the top menu and the second footer; the
                // brush handler and setDefaultScreen apply the same constraints.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(drawingLayout);

                constraintSet.connect(myRootView.getId(),ConstraintSet.BOTTOM,menuFooterSecond.getId(),ConstraintSet.TOP,0);
                constraintSet.connect(myRootView.getId(),ConstraintSet.TOP,constraintTopMenu.getId(),ConstraintSet.BOTTOM,0);

                constraintSet.applyTo(drawingLayout);

                moveFreestyle.setImageResource(R.drawable.photo_hand_normal);
                brushFreestyle.setImageResource(R.drawable.draw_paint_brush_normal);
                myView.setPaintColor((Color.parseColor(MySingleton.colorToSet)));
                TopMenuResetBtnsScale();
                fillBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);
            }
        });
        // Passes through setPaintColor, so the starting black is stored and used as near-black.
        myView.setPaintColor(getResources().getColor(R.color.black));

        brushFreestyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBrushSelected = true;
                isEraserSelected = false;
                isBucketSelected = false;
                isHandSelected = false;
                brushEraserSize.setVisibility(View.VISIBLE);
                eraserFreestyle.setImageResource(R.drawable.photo_erase_normal);

                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(drawingLayout);

                constraintSet.connect(myRootView.getId(),ConstraintSet.BOTTOM,menuFooterSecond.getId(),ConstraintSet.TOP,0);
                constraintSet.connect(myRootView.getId(),ConstraintSet.TOP,constraintTopMenu.getId(),ConstraintSet.BOTTOM,0);

                constraintSet.applyTo(drawingLayout);

                mode = ModeEnum.Stroke;
                moveFreestyle.setImageResource(R.drawable.photo_hand_normal);
                brushFreestyle.setImageResource(R.drawable.draw_paint_brush_pressed);
                bucketFreestyle.setImageResource(R.drawable.color_picker_bucket_normal);
                myView.setPaintColor((Color.parseColor(MySingleton.colorToSet)));
                TopMenuResetBtnsScale();
                brushFreestyle.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);
                brushSizeLayout.setVisibility(View.VISIBLE);
                // setImageAlpha needs API 16; older versions fall back to View.setAlpha.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    brushSizeIcon.setImageAlpha(255);
                } else {
                    brushSizeIcon.setAlpha(255);
                }
            }
        });

        // Inicializacija veze
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                // We've bound to LocalService, cast the IBinder and get LocalService instance
                BackgroundSoundService.LocalBinder binder = (BackgroundSoundService.LocalBinder) service;
                // The service instance is kept in mService, and mBound tells onStop whether a
                // binding exists to release.
                mService = binder.getService();
                mBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                mBound = false;
            }
        };
        // All top-menu buttons start shrunk except fill, which is then grown back to show Fill as
        // the starting mode.
        TopMenuResetBtnsScale();
        fillBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);

        closeBrushSize = (ImageView) findViewById(R.id.close_brush_size);
        //Invisible while opening activity
        brushSizeLayout.setVisibility(View.INVISIBLE);
        pipettePreview.setVisibility(View.INVISIBLE);
        colorLayout.setClipChildren(false);
        // Lifts and stretches the picker button above the color row; screenHeight is already set
        // by MyView's constructor.
        colorPicker.animate().translationY(-screenHeight / 80).setDuration(1);
        colorPicker.animate().scaleY(1.25f);
        colorValues = getResources().getIntArray(R.array.colorValues);

        LinearLayout li = findViewById(R.id.colorLayout);

        // Builds one square view per swatch in the color row, with 10 px side margins and click
        // sounds off, since the handler plays its own.
        for (int i = 0; i < colorViews.length; i++) {
            SquareImageViewIcon iv = new SquareImageViewIcon(this);
            ViewGroup.MarginLayoutParams vp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vp.leftMargin = 10;
            vp.rightMargin = 10;
            iv.setLayoutParams(vp);
            iv.setAdjustViewBounds(true);
            li.addView(iv);

            colorViews[i] = iv;
            iv.setSoundEffectsEnabled(false);
        }


        for (int i = 0; i < colorViews.length; i++) {
            final ImageView colorView = colorViews[i];
            // Captured per swatch so each click handler sets its own color.
            final int col = colorValues[i];


            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "Click", Toast.LENGTH_SHORT).show();
                    Global.PlayClickSound();
                    //COLOR
                    myView.setPaintColor(col);

                    for (int i = 0; i < colorViews.length; i++) {
                        colorViews[i].animate().scaleX(1.0f).setDuration(600);
                        colorViews[i].animate().scaleY(1.0f).setDuration(600);
                    }
                    colorView.animate().scaleX(btnScaleAnimHigh).scaleY(btnScaleAnimHigh).setDuration(600);
                    eraseBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);

                    // Choosing a swatch in pipette mode ends sampling and goes back to Fill.
                    if (mode == ModeEnum.Pipette) {
                        pipettePreview.setVisibility(View.INVISIBLE);
                        pipetteBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
                        mode = ModeEnum.Fill;
                        fillBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);
                        SetColorIcons();
                    }
                    // A non-zero tempColor means the eraser was active, so a swatch choice
                    // switches back to Stroke and drops the saved color.
                    if (tempColor != 0) {
                        strokeBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);
                        mode = ModeEnum.Stroke;
                        SetColorIcons();
                        tempColor = 0;
                    }
                }
            });
        }
        // The first swatch starts shown as selected.
        colorViews[0].animate().scaleX(btnScaleAnimHigh).scaleY(btnScaleAnimHigh).setDuration(600);

        colorScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Redraws the picture whenever the color row scrolls.
        colorScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                myView.invalidate();
            }
        });

        // Top-menu eraser: white strokes with the brush-size panel shown but its icon hidden. The
        // color in use is kept in tempColor for fill and stroke to restore.
        eraseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.PlayClickSound();
                TopMenuResetBtnsScale();
                mode = ModeEnum.Stroke;
                if (tempColor == 0)
                    tempColor = myView.getPaintColor();
                myView.setPaintColor((Color.WHITE));

                brushSizeLayout.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    brushSizeIcon.setImageAlpha(0);
                } else {
                    brushSizeIcon.setAlpha(0);
                }
                eraseBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);
            }
        });

        closeBrushSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.PlayClickSound();
                brushSizeLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Zoom mode hands touches to the scale and move listeners only.
        zoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.PlayClickSound();
                mode = ModeEnum.Zoom;
                TopMenuResetBtnsScale();
                zoomBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);
            }
        });

        // Same steps as clearWork, plus a click sound and a press animation.
        b_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.PlayClickSound();
                AddToUndoStack(cacheBitmap.copy(cacheBitmap.getConfig(), true));
                myView.moveDeltaX = 0f;
                myView.moveDeltaY = 0f;
                cacheBitmap = myView.mBitmap.copy(cacheBitmap.getConfig(), true);
                myView.myCanvas = new Canvas(cacheBitmap);
                myView.invalidate();
                Global.PlayAnimationScaleAndBack(b_clear, btnScaleAnimLow, 1.0f, 200);
            }
        });

        // Same restore steps as the freestyle undo, without changing tool flags or color.
        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.PlayClickSound();
                myView.moveDeltaX = 0f;
                myView.moveDeltaY = 0f;
                if (undoStack.size() > 0)
                    cacheBitmap = undoStack.pop().copy(cacheBitmap.getConfig(), true);
                if (undoStack.size() > 0) {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(getApplicationContext(), ""
                            + undoStack.size() + " undo steps left", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    if (toast != null)
                        toast.cancel();
                    toast = Toast.makeText(getApplicationContext(), "No more undo steps left",
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                myView.myCanvas = new Canvas(cacheBitmap);
                myView.invalidate();
                Global.PlayAnimationScaleAndBack(undoBtn, btnScaleAnimLow, 1.0f, 200);
            }
        });

        // Returning to fill restores the color saved by the eraser, if any.
        fillBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.PlayClickSound();
                mode = ModeEnum.Fill;
                if (tempColor != 0) {
                    myView.setPaintColor(tempColor);
                    tempColor = 0;
                }
                TopMenuResetBtnsScale();
                fillBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);
            }
        });

        // Returning to stroke restores any color saved by the eraser and shows the brush-size
        // panel with its icon visible.
        strokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.PlayClickSound();
                mode = ModeEnum.Stroke;
                if (tempColor != 0) {
                    myView.setPaintColor(tempColor);
                    tempColor = 0;
                }
                TopMenuResetBtnsScale();
                strokeBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);
                brushSizeLayout.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    brushSizeIcon.setImageAlpha(255);
                } else {
                    brushSizeIcon.setAlpha(255);
                }
            }
        });

        // Pipette samples the picture under the finger; tempColor is cleared so a later swatch tap
        // does not switch to Stroke.
        pipetteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.PlayClickSound();
                mode = ModeEnum.Pipette;
                tempColor = 0;
                TopMenuResetBtnsScale();
                for (int i = 0; i < colorViews.length; i++) {
                    colorViews[i].animate().scaleX(1.0f).setDuration(600);
                    colorViews[i].animate().scaleY(1.0f).setDuration(600);
                }
                pipetteBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(600);
                pipettePreview.setVisibility(View.VISIBLE);
            }

        });





        // Only shows a toast; it does not save or leave the screen.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Implement button", Toast.LENGTH_SHORT).show();
            }
        });

        brushSizeRadioGroup.setOnCheckedChangeListener(radioListener);
        RadioButton rb2 = findViewById(R.id.radio2);
        // Selects the second brush-size option by default.
        rb2.setChecked(true);
        dashBoard = findViewById(R.id.dashBoard);
        // Puts the drawing view into the layout; it is laid out and drawn from here on.
        dashBoard.addView(myView);

        // Undo depth comes from free heap, one step per 10 MB, at most 30. With max 256 MB and 40
        // MB used, 216 MB gives 21 steps; with 512 MB, 472 MB would give 47, capped at 30.
        Runtime runtime = Runtime.getRuntime();
        long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
        long availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;
        maxUndoSteps = Integer.valueOf((int) availHeapSizeInMB) / 10;
        if (maxUndoSteps > 30)
            maxUndoSteps = 30;
        // In the first loading branch cacheBitmap is the same object as mBitmap. This call swaps
        // in a separate copy, so edits never touch the base image that clear and CorrectOutlines
        // read from.
        clearWork();



        // The first time this screen opens while the shared flag is false, the flag is set and
        // sound is stored as off. The net state is SoundPref false, Global.soundOn false and the
        // normal icon.
        if (!MySingleton.canPlaySound) {
            Global.PlayClickSound();
            SharedPreferences.Editor editor = prefs.edit();
            MySingleton.canPlaySound = true;
            Log.d("SoundOptionState", "Uslov 1");
            soundOption.setImageResource(R.drawable.app_sound_pressed);
            Global.soundOn = true;
            editor.putBoolean("SoundPref", false);
            Global.soundOn = false;
            soundOption.setImageResource(R.drawable.app_sound_normal);
            editor.apply();
        }

        setSkin(foto);

    }

    /**
     * Maps a stored skin name to a header background and a title text color, and clears the
     * matching skin flag; any unknown name gets the default look.
     */
    public void setSkin(String color) {

        switch (color) {
            case "purple":
                purpleSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "orange":
                orangeSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "yellow":
                yellowSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                break;
            case "red":
                redSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "blue":
                blueSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "cyan":
                cyanSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                break;
            case "pink":
                pinkSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "black":
                blackSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "green":
                greenSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "default":
                defaultSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;

            default:
                defaultSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Lifecycle state", "onResume created");

        // Music only resumes if isMusicOn was set; onPause pauses the player either way.
        if (isMusicOn) {
            mediaPlayer.start();
        }

        // The ad SDK gets lifecycle callbacks paired with onPause below.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Lifecycle state", "onPause created");
        mediaPlayer.pause();
        IronSource.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unbinds only if onServiceConnected has run, since mBound is set there.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    /**
     * Drops the oldest snapshot before adding once the size is above the limit. With a limit of
     * 21, a push at 22 entries removes index 0 and adds one, so the size stays at 22.
     */
    private void AddToUndoStack(Bitmap bitmap) {
        if (undoStack.size() > maxUndoSteps)
            undoStack.removeElementAt(0);
        undoStack.add(bitmap);
    }

    /**
     * Merges two layers into a new bitmap with bmp1's size and config: bmp1 is drawn first and
     * bmp2 on top at the origin. Any part of bmp2 beyond bmp1's bounds is cut off.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    // set the start scale and position until it has been computed once
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs here, not in onCreate, because the footer and menu heights it reads are zero until
        // the layout has been measured.
        if (paddingTop < 1f)
            AdjustStartScaleAndPosition();

    }

    /**
     * Confirms leaving the screen. On yes, an interstitial may be shown first, and its close
     * callback then calls goBack.
     */
    private void dialogForExit() {
        final Dialog dialog = new Dialog(DrawingActivity.this , R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.exit_dialog);

        TextView no = (TextView) dialog.findViewById(R.id.no);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showing an ad so the ad-network close callback routes to goBack.
                backPressed = true;
                if (CheckIfSubscribed.check(DrawingActivity.this)) {
                    goBack();
                } else {
                    // Subscribers leave at once; everyone else sees the first ready interstitial,
                    // and if none is ready, goBack runs directly.
                    if (interstitialAdsBack.isLoaded()) {
                        interstitialAdsBack.show();
                    } else {
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial();
                        } else {
                            goBack();
                        }
                    }
                }
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Turns click sounds off in memory and in preferences, stops the music, and resets the shared
     * color to black before opening the start screen and finishing.
     */
    private void goBack() {
        Global.PlayClickSound();
        soundOption.setImageResource(R.drawable.app_sound_normal);
        Global.soundOn = false;
        mediaPlayer.stop();

        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getBoolean("SoundPref", true)) {
            editor.putBoolean("SoundPref", false);
            Global.soundOn = false;
            soundOption.setImageResource(R.drawable.app_sound_normal);
        }
        editor.commit();
        Global.PlayClickSound();
        MySingleton.colorToSet = "#000000";

        if (CheckIfSubscribed.check(this)) {
            startActivity(new Intent(DrawingActivity.this, StartActivity.class));
            finish();
        } else {
            startActivity(new Intent(DrawingActivity.this, StartActivity.class));
            finish();
        }
    }



    /**
     * Switches the in-memory sound flag off.
     */
    private void soundOff() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SoundPref", false);
        Global.soundOn = false;
    }

    /**
     * Flips the stored sound preference and Global.soundOn the same way the sound button does, but
     * without changing any icon.
     */
    private void soundPLayyy() {
        Global.PlayClickSound();
        if (prefs.getBoolean("SoundPref", true)) {
            Global.soundOn = true;
        } else {
            Global.soundOn = false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getBoolean("SoundPref", true)) {
            editor.putBoolean("SoundPref", false);
            Global.soundOn = false;
        } else {
            editor.putBoolean("SoundPref", true);
            Global.soundOn = true;
        }
        editor.commit();
        Global.PlayClickSound();
    }

    /**
     * Looks up every view the handlers use and hides the extra header button and its text.
     */
    private void initViews() {
        dashBoard = findViewById(R.id.dashBoard);
        brushSizeLayout = findViewById(R.id.brushSizeLayout);
        colorLayout = findViewById(R.id.colorLayout);
        brushSizeRadioGroup = findViewById(R.id.brushSizeRadioGroup);
        topMenu = findViewById(R.id.topMenu);
        colorScrollView = findViewById(R.id.colorScrollView);
        footer = findViewById(R.id.footer);
        undoBtn = findViewById(R.id.undo);
        colorPicker = findViewById(R.id.colorPickerBtn);
        b_clear = findViewById(R.id.clear);
        fillBtn = findViewById(R.id.fill);
        strokeBtn = findViewById(R.id.stroke);
        zoomBtn = findViewById(R.id.zoom);
        doneBtn = findViewById(R.id.doneBtn);
        homeBtn = findViewById(R.id.home);
        eraseBtn = findViewById(R.id.erase);
        pipetteBtn = findViewById(R.id.pipette);
        pipettePreview = findViewById(R.id.pipettePreview);
        brushSizeIcon = findViewById(R.id.brushSizeIcon);
        // The layout's save button serves as Next and its more button as exit, each with its own
        // selector image.
        btnNext = findViewById(R.id.btn_save);
        btnNext.setImageResource(R.drawable.next_selector);
        btnCancel = findViewById(R.id.btn_more);
        btnCancel.setImageResource(R.drawable.exit_selector);
        btnMore = findViewById(R.id.more_new);
        btnMore.setVisibility(View.GONE);

        undoFreestyle = findViewById(R.id.undoFreestyle);
        eraserFreestyle = findViewById(R.id.eraserFreestyle);
        clearFreestyle = findViewById(R.id.cleanFreestyle);
        moveFreestyle = findViewById(R.id.moveFreestyle);
        bucketFreestyle = findViewById(R.id.bucketFreestyle);
        brushFreestyle = findViewById(R.id.brushFreestyle);
        menuFooterSecond = findViewById(R.id.menuFooterSecond);
        drawingLayout = findViewById(R.id.drawingLayout);
        myRootView = findViewById(R.id.myRootView);
        recyclerColorDrawing = findViewById(R.id.recyclerColorDrawing);
        brushEraserSize = findViewById(R.id.brushEraserSize);
        colorPickerDrawing = findViewById(R.id.colorPickerDrawing);
        soundOption = findViewById(R.id.soundOption);
        horizontal_top_menu = findViewById(R.id.horizontal_top_menu);
        constraintTopMenu = findViewById(R.id.constraintTopMenu);
        activitylayout = findViewById(R.id.headerSkinLayout);


        more_new_text = findViewById(R.id.more_new_text);
        more_new_text.setVisibility(View.GONE);

        tvDrawProgressColoringBook = findViewById(R.id.tvDrawProgressColoringBook);
    }

    /**
     * Returns to a neutral state: no brush or hand, Zoom mode, default title, drawing area
     * re-anchored, and standard header buttons.
     */
    private void setDefaultScreen() {
        moveFreestyle.setImageResource(R.drawable.photo_hand_normal);
        isBrushSelected = false;
        isHandSelected = false;

        eraserFreestyle.setImageResource(R.drawable.photo_erase_normal);
        mode = ModeEnum.Zoom;
        textTitle.setText(R.string.coloring_book_title);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(drawingLayout);

        constraintSet.connect(myRootView.getId(),ConstraintSet.BOTTOM,menuFooterSecond.getId(),ConstraintSet.TOP,0);
        constraintSet.connect(myRootView.getId(),ConstraintSet.TOP,constraintTopMenu.getId(),ConstraintSet.BOTTOM,0);

        constraintSet.applyTo(drawingLayout);

        btnNext.setImageResource(R.drawable.next_selector);
        btnCancel.setImageResource(R.drawable.exit_selector);
    }

    /**
     * Pushes the current picture, clears pending pan, and replaces the working bitmap with a fresh
     * copy of the base mBitmap, binding the canvas to it.
     */
    private void clearWork() {
        AddToUndoStack(cacheBitmap.copy(cacheBitmap.getConfig(), true));
        myView.moveDeltaX = 0f;
        myView.moveDeltaY = 0f;
        cacheBitmap = myView.mBitmap.copy(cacheBitmap.getConfig(), true);
        myView.myCanvas = new Canvas(cacheBitmap);
        myView.invalidate();
    }

    /**
     * Called by the color list with a color string; it is parsed, stored as the shared color, and
     * any hand or eraser override is ended.
     */
    @Override
    public void onColorChanged(String string) {
        myView.setPaintColor((Color.parseColor(string)));
        Log.d("COLORSINGLETON", "slucaj5");
        MySingleton.colorToSet = String.valueOf(string);
        isHandSelected = false;
        isEraserSelected = false;
        eraserFreestyle.setImageResource(R.drawable.photo_erase_normal);
        moveFreestyle.setImageResource(R.drawable.photo_hand_normal);
        if (isBrushSelected) {
            brushFreestyle.setImageResource(R.drawable.draw_paint_brush_pressed);
            mode = ModeEnum.Stroke;
        } else if (isBucketSelected) {
            bucketFreestyle.setImageResource(R.drawable.color_picker_bucket_pressed);
            mode = ModeEnum.Fill;
        }
        // Makes the picker button transparent again, since the active color now comes from the
        // list.
        colorPickerDrawing.setBackgroundColor(Color.parseColor("#00FFFFFF"));
    }

    /**
     * Draws the picture through the rotator matrix and turns touches into fills, strokes, pipette
     * samples or zoom and pan, depending on mode.
     */
    public class MyView extends View {
        /**
         * Last touch point in bitmap pixels, after the inverse matrix mapping.
         */
        private Point p1 = new Point();
        private Paint paint, strokePaint;
        private float focusPointX = 0f;//sredisšte A
        private float focusPointY = 0f;//sredisšte A
        private float mLastTouchX = 0f;
        private float mLastTouchY = 0f;
        /**
         * Pan offset set by MoveListener and applied then reset to 0 in onDraw; handlers zero it
         * to drop a pending pan.
         */
        private float moveDeltaX = 0f;
        private float moveDeltaY = 0f;
        private Canvas myCanvas;
        /**
         * Pixels of the base image and their luma values, computed once so CorrectOutlines can
         * restore dark outline pixels without decoding again.
         */
        private int[] basePixels;
        private int[] luminosityArray;
        private ScaleGestureDetector mScaleDetector;
        private MoveGestureDetector mMoveDetector;
        private GestureDetector gestureDetector;
        /**
         * Matrix scale seen at the last onDraw.
         */
        private float currentScale;
        /**
         * Zoom range: onDraw stops shrinking below startScale and growing above the maximum, so
         * the minimum field itself is only the factor threshold.
         */
        private float minScaleFactor = 1.0f;
        private float maxScaleFactor = 7.0f;
        /**
         * Untouched base image that clear operations copy from and outline data comes from.
         */
        private Bitmap mBitmap;
        /**
         * Overlay drawn above the working bitmap on every frame and merged into the saved result.
         */
        private Bitmap transBitmap;
        private Path path;
        /**
         * Set on stroke start so the snapshot is taken on the first move. A tap that never moves
         * adds no undo entry.
         */
        private boolean strokeAddToUndoPending = false;

        public MyView(Context context) {
            super(context);
            this.setDrawingCacheEnabled(true);
            // This paint's color is the fill color given to the flood filler, and its transfer
            // mode is used when onDraw draws both layers.
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.color1));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            //--Overlay Modes
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

            strokePaint = new Paint();
            strokePaint.setColor(getResources().getColor(R.color.black));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            // Round caps and joins give smooth stroke ends and corners.
            strokePaint.setStrokeWidth(brushSize);

            boolean isLoading = false;
            Log.d("Mire", "isLoading = " + isLoading);
            // Below 30, both images come from the file paths stored under "chosen_frame" and
            // "chosen_trans_frame"; otherwise blank white and blank transparent resources are
            // used.
            if (selectedPicture < 30) {

                String path = Utils.readFromFile(getApplicationContext(), "chosen_frame");
                String pathTrans = Utils.readFromFile(getApplicationContext(), "chosen_trans_frame");

                File imgFile = new File(path);
                File imgFileOverlay = new File(pathTrans);

                // Decoded images are copied into mutable bitmaps, which setPixel and Canvas
                // drawing need; the overlay uses ARGB_4444 and the base ARGB_8888.
                Bitmap bitmaps = BitmapFactory.decodeFile(imgFileOverlay.getAbsolutePath()).copy(Bitmap.Config.ARGB_4444, true);
                mBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888, true);
                // Shares the base object until clearWork in onCreate swaps in a separate copy.
                cacheBitmap = mBitmap;
                transBitmap = bitmaps;
            } else {

                String path = Utils.readFromFile(getApplicationContext(), "chosen_frame");
                String pathTrans = Utils.readFromFile(getApplicationContext(), "chosen_trans_frame");

                File imgFile = new File(path);

                // Decodes the frame file but only uses blank resources for all three layers.
                Bitmap undo = BitmapFactory.decodeFile(imgFile.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888, true);
                mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.blank_white).copy(Bitmap.Config.ARGB_8888, true);
                cacheBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.blank_white).copy(Bitmap.Config.ARGB_8888, true);
                transBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.blank_trans).copy(Bitmap.Config.ARGB_8888, true);
            }
            imageWidth = mBitmap.getWidth();
            imageHeight = mBitmap.getHeight();
            // Copy of the starting picture, recycled in RecycleBitmaps.
            undoBitmap1 = cacheBitmap.copy(cacheBitmap.getConfig(), true);

            // All strokes go through this canvas, which has to follow cacheBitmap whenever it is
            // replaced.
            myCanvas = new Canvas(cacheBitmap);

            mScaleDetector = new ScaleGestureDetector(context,
                    new ScaleListener());
            gestureDetector = new GestureDetector(context, new GestureListener());
            mMoveDetector = new MoveGestureDetector(context, new MoveListener());

            // Screen size is read here because the fit scale, panning bounds and picker offset
            // depend on it.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

            // Outline data must exist before the first fill calls CorrectOutlines.
            PrepareForCorrectOutlines();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Reset for each event so ScaleListener's product covers only this event's pinch step.
            mScaleFactor = 1.0f;
            // Detectors run before mapping the point, so pan and zoom values are set before this
            // event's edits.
            mMoveDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
            mScaleDetector.onTouchEvent(ev);

            // map the touch point from screen space into bitmap space
            Matrix inverse = new Matrix();
            rotator.invert(inverse);

            // Example: with scale 2 and translation (100, −50), a touch at view (300, 150) maps to
            // bitmap pixel ((300−100)/2, (150+50)/2) = (100, 100).
            float[] mappedPoints = new float[]{ev.getX(), ev.getY()};
            inverse.mapPoints(mappedPoints);

            float touchX = mappedPoints[0];
            float touchY = mappedPoints[1];

            p1.x = (int) (touchX);
            p1.y = (int) (touchY);

            // A touch outside the bitmap still builds strokes and fills. Stroke points beyond the
            // edge extend the path, and a fill starts from pixel (1, 1).
            if (p1.x >= cacheBitmap.getWidth() || p1.x < 0 || p1.y >= cacheBitmap.getHeight() || p1.y < 0) {
                if (mode == ModeEnum.Stroke) {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        if (brushSizeLayout.getVisibility() == VISIBLE)
                            brushSizeLayout.setVisibility(View.INVISIBLE);
                        // As inside the picture, the undo snapshot is deferred to the first move.
                        strokeAddToUndoPending = true;
                        path = new Path();
                        path.moveTo((int) (p1.x), (int) (p1.y));
                        path.lineTo((int) (p1.x), (int) (p1.y));
                        // Plain white paint means the eraser is active, so the erase sound plays
                        // in place of the stroke sound.
                        if (paint.getColor() == Color.WHITE) {
                            Global.PlayEraseSound();
                        } else Global.PlayStrokeSound();
                    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                        if (strokeAddToUndoPending) {
                            AddToUndoStack(cacheBitmap.copy(cacheBitmap.getConfig(), true));
                            strokeAddToUndoPending = false;
                        }
                        path.lineTo((int) (p1.x), (int) (p1.y));
                        myCanvas.drawPath(path, strokePaint);
                    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        Global.StopStrokeSound();
                    }
                } else if (mode == ModeEnum.Fill && ev.getAction() == MotionEvent.ACTION_UP) {
                    // Fill starts from the color at (1, 1), so a release outside the picture
                    // floods the area connected to that corner pixel.
                    int originalPixel = cacheBitmap.getPixel(1, 1);
                    int newPixel = paint.getColor();
                    Global.PlayFillSound();
                    CorrectOutlines();
                    AddToUndoStack(cacheBitmap.copy(cacheBitmap.getConfig(), true));
                    floodFiller = new QueueLinearFloodFiller(cacheBitmap, originalPixel, newPixel);
                    floodFiller.floodFill(1, 1);
                    FixLeftAndUpPixels();
                    invalidate();
                }
            } else {
                // When a second finger arrives outside Zoom mode, the stroke sound stops.
                if (ev.getPointerCount() == 2) {
                    if (mode != ModeEnum.Zoom)
                        Global.StopStrokeSound();
                }
                switch (ev.getAction()) {
                    // The pixel under the finger is read once for the pipette and its preview
                    // tint.
                    case MotionEvent.ACTION_DOWN: {
                        //check current pixel color
                        int currentPixel = cacheBitmap.getPixel(p1.x, p1.y);

                        // Fill only clears pending pan here; the flood happens on release.
                        if (mode == ModeEnum.Fill) {
                            moveDeltaX = 0f;
                            moveDeltaY = 0f;
                        } else if (mode == ModeEnum.Stroke) {
                            if (brushSizeLayout.getVisibility() == VISIBLE)
                                brushSizeLayout.setVisibility(View.INVISIBLE);
                            if (paint.getColor() == Color.WHITE) {
                                Global.PlayEraseSound();
                            } else Global.PlayStrokeSound();
                            // Starts a new path at the touch point; the first move snapshots the
                            // picture before drawing.
                            strokeAddToUndoPending = true;
                            path = new Path();
                            path.moveTo((int) (p1.x), (int) (p1.y));
                        } else if (mode == ModeEnum.Pipette) {
                            setPaintColor(currentPixel);
                            pipettePreview.setColorFilter(currentPixel, PorterDuff.Mode.MULTIPLY);
                        }

                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        if (mode == ModeEnum.Fill) {
                            if (Math.abs(mLastTouchX - touchX) > tempZoomTolerance / currentScale ||
                                    Math.abs(mLastTouchY - touchY) > tempZoomTolerance / currentScale) {

                            }
                        } else if (mode == ModeEnum.Stroke) {

                            // Snapshot taken at most once per stroke, right before the first
                            // segment is drawn.
                            if (strokeAddToUndoPending) {
                                AddToUndoStack(cacheBitmap.copy(cacheBitmap.getConfig(), true));
                                strokeAddToUndoPending = false;
                            }

                            // The whole path so far is drawn again on each move; with opaque paint
                            // this looks the same as drawing only the new segment.
                            path.lineTo((int) (p1.x), (int) (p1.y));
                            myCanvas.drawPath(path, strokePaint);
                        } else if (mode == ModeEnum.Pipette) {
                            setPaintColor(cacheBitmap.getPixel(p1.x, p1.y));
                            pipettePreview.setColorFilter(cacheBitmap.getPixel(p1.x, p1.y), PorterDuff.Mode.MULTIPLY);
                        }
                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        // Releasing a finger drops any pan that has not yet been drawn.
                        moveDeltaX = 0f;
                        moveDeltaY = 0f;

                        if (mode == ModeEnum.Fill) {
                            int originalPixel = cacheBitmap.getPixel(p1.x, p1.y);
                            int newPixel = paint.getColor();
                            // Pure black pixels are treated as outlines and never flooded.
                            // setPaintColor turns black into near-black so filled areas never
                            // become pure black.
                            if (originalPixel != Color.BLACK) {
                                Global.PlayFillSound();
                                // Dark outline pixels are restored from the base image first, so
                                // the snapshot and the flood both see clean borders.
                                CorrectOutlines();
                                AddToUndoStack(cacheBitmap.copy(cacheBitmap.getConfig(), true));
                                floodFiller = new QueueLinearFloodFiller(cacheBitmap, originalPixel, newPixel);
                                floodFiller.floodFill(p1.x, p1.y);
                                FixLeftAndUpPixels();
                            }
                        } else if (mode == ModeEnum.Pipette) {
                            setPaintColor(cacheBitmap.getPixel(p1.x, p1.y));
                            pipettePreview.setColorFilter(cacheBitmap.getPixel(p1.x, p1.y), PorterDuff.Mode.MULTIPLY);
                        } else if (mode == ModeEnum.Stroke) {
                            Global.StopStrokeSound();
                        }
                        //restores the mode saved by TempZoom once a single pointer is lifted
                        if (tempMode != null) {
                            // The saved mode returns only once a single pointer is left, so
                            // lifting one finger of a pinch keeps Zoom.
                            if (ev.getPointerCount() == 1) {
                                if (tempMode == ModeEnum.Stroke)
                                    mode = ModeEnum.Stroke;
                                if (tempMode == ModeEnum.Fill)
                                    mode = ModeEnum.Fill;
                                if (tempMode == ModeEnum.Pipette)
                                    mode = ModeEnum.Pipette;
                                tempMode = null;
                            }
                        }
                        invalidate();
                        break;
                    }
                }
                // Kept for the next move's distance check against tempZoomTolerance scaled by
                // currentScale.
                mLastTouchX = touchX;
                mLastTouchY = touchY;
            }
            // Returning true keeps this view receiving the rest of each gesture.
            return true;
        }

        public int getPaintColor() {
            return paint.getColor();
        }

        /**
         * Pure black becomes 0xFF010101. The chosen color is saved to preferences with a
         * synchronous commit on every call, including each pipette move, and both paints are
         * updated.
         */
        public void setPaintColor(int c) {
            if (c == Color.BLACK)
                c = Color.parseColor("#ff010101");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SelectedColor", c);
            editor.commit();
            paint.setColor(c);
            strokePaint.setColor(c);
        }

        /**
         * Caches every base pixel and its luma value using the BT.601 integer formula, which gives
         * values from 16 (black) to 235 (white).
         */
        public void PrepareForCorrectOutlines() {
            basePixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
            mBitmap.getPixels(basePixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            int luminance;
            luminosityArray = new int[basePixels.length];
            for (int i = 0; i < basePixels.length; i++) {
                int R = (basePixels[i] & 0xff0000) >> 16;
                int G = (basePixels[i] & 0x00ff00) >> 8;
                int B = (basePixels[i] & 0x0000ff) >> 0;
                // Example: pure red (255, 0, 0) gives (16830 + 128) >> 8 = 66, plus 16 = 82, which
                // is below 100 and so counts as outline. Pure green gives 128 + 16 = 144, which
                // does not.
                luminance = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
                luminosityArray[i] = luminance;
            }
        }

        /**
         * Copies each base pixel with luma under 100 back into the working bitmap, so fills or
         * strokes over dark lines cannot change the outlines a flood stops at.
         */
        public void CorrectOutlines() {
            for (int i = 0; i < basePixels.length; i++) {
                if (luminosityArray[i] < 100) {
                    // Turns the flat index into x and y: with width 500, index 1234 is x = 234, y
                    // = 2. The base and working bitmaps must share the same width.
                    cacheBitmap.setPixel((int) i % imageWidth, (int) i / imageWidth, basePixels[i]);
                }
            }
        }

        //copies the color of pixel (1,1) onto the left column and top row
        private void FixLeftAndUpPixels() {
            // Checks only (0, 0). If it differs from (1, 1) after a fill, all of column 0 and row
            // 0 get (1, 1)'s color; otherwise nothing changes, even if other edge pixels differ.
            int newColor = cacheBitmap.getPixel(1, 1);

            if (cacheBitmap.getPixel(0, 0) != newColor) {
                for (int i = 0; i < imageHeight; i++) {
                    cacheBitmap.setPixel(0, i, newColor);
                }
                for (int i = 0; i < imageWidth; i++) {
                    cacheBitmap.setPixel(i, 0, newColor);
                }
            }
        }

        //switch to zoom mode 'lite' which can switch back to previous mode
        private void TempZoom() {

            // Only the three editing modes are saved; if the mode is already Zoom, tempMode keeps
            // its old value.
            if (mode == ModeEnum.Stroke)
                tempMode = ModeEnum.Stroke;
            if (mode == ModeEnum.Fill)
                tempMode = ModeEnum.Fill;
            if (mode == ModeEnum.Pipette)
                tempMode = ModeEnum.Pipette;
            mode = ModeEnum.Zoom;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Each frame applies the pending zoom and pan to the matrix, after bounds checks that
            // zero any step going too far, and then draws both layers.
            super.onDraw(canvas);

            float[] values = new float[9];
            rotator.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            currentScale = scaleX;


            // The check runs before scaling, so one step can overshoot slightly. With startScale
            // 1.8, 1.85 × 0.95 gives about 1.76, and after that shrinking stops; the same holds
            // above the maximum of 7.
            if ((scaleX < startScale && mScaleFactor < minScaleFactor) || (scaleX > maxScaleFactor && mScaleFactor > 1.0f))
                mScaleFactor = 1.0f;

            // Horizontal pan to the right stops once the left edge is more than twice paddingLeft
            // in from the left. Pan to the left stops once the right edge is within the same
            // margin of the screen's right side.
            if ((transX - paddingLeft * 2 > 0 && moveDeltaX > 0) || (transX - screenWidth + paddingLeft * 2 < (-imageWidth * (scaleX))) && moveDeltaX < 0)
                moveDeltaX = 0f;

            // Vertical pan downward stops once the top edge is below the view top. Pan upward
            // stops once the bottom edge would rise above the space left between the two panels.
            if ((transY > 0 && moveDeltaY > 0) || (transY - screenHeight + bottomPanelHeight + topPanelHeight < (-imageHeight * (scaleY))) && moveDeltaY < 0)
                moveDeltaY = 0f;

            rotator.postScale(mScaleFactor, mScaleFactor, focusPointX, focusPointY);//scalirati po osama A i drugi parametar -> faktor skaliranja
            rotator.postTranslate(moveDeltaX, moveDeltaY);//pomeriti sliku transliranjem po x i y osi
            // Pan deltas are used once per frame; MoveListener must set new ones for further
            // movement.
            moveDeltaX = 0f;
            moveDeltaY = 0f;

            // Both layers are drawn at full opacity whatever the paint's alpha, and the original
            // alpha is restored afterwards.
            int paintAlpha = paint.getAlpha();
            paint.setAlpha(255);
            canvas.drawBitmap(cacheBitmap, rotator, paint);
            canvas.drawBitmap(transBitmap, rotator, paint);
            paint.setAlpha(paintAlpha);
            // Also redraws the color row on every frame of the picture.
            colorLayout.invalidate();

        }


        //Zoom
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            /**
             * Pinch is only acted on in Zoom mode. In other modes the focus point is reset to the
             * origin and nothing is redrawn.
             */
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mode == ModeEnum.Zoom && detector.isInProgress()) {
                    // Factors from one event multiply: a step of 1.05 on a reset value of 1 gives
                    // 1.05, which onDraw applies about the pinch focus.
                    mScaleFactor *= detector.getScaleFactor();
                    focusPointX = mScaleDetector.getFocusX();
                    focusPointY = mScaleDetector.getFocusY();
                    invalidate();
                } else {
                    focusPointX = 0f;
                    focusPointY = 0f;
                }
                return true;
            }
        }

        /**
         * In Zoom mode each move event replaces the pan delta with the finger focus movement;
         * outside Zoom the delta is zeroed so no pan is left pending.
         */
        final class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                if (mode == ModeEnum.Zoom && detector.isInProgress()) {
                    PointF d = detector.getFocusDelta();
                    moveDeltaX = d.x;
                    moveDeltaY = d.y;
                } else {
                    moveDeltaX = 0f;
                    moveDeltaY = 0f;
                }
                return true;
            }
        }

        /**
         * Only long press has an effect; every other callback returns false.
         */
        private class GestureListener implements GestureDetector.OnGestureListener {
            @Override
            public boolean onDown(MotionEvent event) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent event) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press stops stroke sound and resets the matrix to the fit scale and start
                // offset that AdjustStartScaleAndPosition computes.
                Global.StopStrokeSound();
                Global.PlayClickSound();
                rotator.setScale(startScale, startScale);
                rotator.postTranslate(paddingLeft, -paddingTop);
                invalidate();
            }

            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                return false;
            }
        }
    }

    /**
     * Fits the picture to the screen height with about 5% to spare, then shifts it to center
     * horizontally. Example: a 1080×1920 screen and a 500×1000 image give startScale ≈ 1.829,
     * paddingTop ≈ 182.9 − 9.1 = 173.7 and paddingLeft ≈ (1080 − 914.3) / 2 = 82.9.
     */
    private void AdjustStartScaleAndPosition() {
        // set the image position and scale after width and height are known
        bottomPanelHeight = footer.getHeight();
        // Panel heights are stored for the vertical pan bounds in onDraw.
        topPanelHeight = topMenu.getHeight();

        startScale = screenHeight / (cacheBitmap.getHeight() * 1.05f);
        paddingTop = (cacheBitmap.getHeight() * startScale * 0.1f) - (5f * startScale);
        paddingLeft = (screenWidth - (imageWidth * startScale)) / 2;
        rotator.setScale(startScale, startScale);//poslednji parametar sredisnja tacka A tako da se uvecava oko A
        rotator.postTranslate(paddingLeft, -paddingTop);//poslednji parametar fiktivna udaljenost sa nekog polozaja u ekranu
        // Clears any zoom factor left from a touch, so the next frame does not rescale the new
        // start transform.
        mScaleFactor = 1.0f;
        myView.invalidate();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirm dialog as the exit button.
        dialogForExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees bitmap memory when the activity ends.
        RecycleBitmaps();
    }

    /**
     * Recycles the starting copy, the working bitmap, every undo snapshot, the overlay and the
     * base image. After this none of them may be drawn or copied.
     */
    private void RecycleBitmaps() {
        undoBitmap1.recycle();
        cacheBitmap.recycle();
        while (undoStack.size() > 0)
            undoStack.pop().recycle();
        undoStack.removeAllElements();
        myView.transBitmap.recycle();
        myView.mBitmap.recycle();
    }

    /**
     * Shrinks every top-menu button and hides the brush-size panel and pipette preview; callers
     * then grow the button for the mode they select.
     */
    private void TopMenuResetBtnsScale() {
        fillBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
        strokeBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
        homeBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
        eraseBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
        undoBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
        b_clear.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
        zoomBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
        doneBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
        pipetteBtn.animate().scaleX(btnScaleAnimLow).scaleY(btnScaleAnimLow).setDuration(600);
        brushSizeLayout.setVisibility(View.INVISIBLE);
        pipettePreview.setVisibility(View.INVISIBLE);
    }


    /**
     * Same route as exit: subscribers go on at once, others see the first ready interstitial, and
     * its close callback calls goNext.
     */
    private void nextBtnClicked() {
        nextPressed = true;
        if (CheckIfSubscribed.check(DrawingActivity.this)) {
            goNext();
        } else {
            if (interstitialAdsNext.isLoaded()) {
                interstitialAdsNext.show();
            } else {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    goNext();
                }
            }
        }
    }


    /**
     * Turns click sounds off and saves the result: the merged layers are stored in shared state
     * and a temporary file, then the next screen opens and this one finishes.
     */
    private void goNext() {
        Global.PlayClickSound();
        soundOption.setImageResource(R.drawable.app_sound_normal);
        Global.soundOn = false;
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getBoolean("SoundPref", true)) {
            editor.putBoolean("SoundPref", false);
            Global.soundOn = false;
            soundOption.setImageResource(R.drawable.app_sound_normal);
        }
        editor.commit();
        Global.PlayClickSound();
        drawingLayout.setDrawingCacheEnabled(true);
        drawingLayout.buildDrawingCache();

        // Outline overlay drawn on top of the colored working bitmap gives the final picture.
        Bitmap combine = overlay(cacheBitmap, myView.transBitmap);

        // Added to the shared list and to the global selected picture so the next screen can read
        // it.
        MySingleton.bitmapPhoto.add(combine);

        m_global.setSelectedPicture(combine);
        String tempPath = Utils.saveTempBitmap(combine, DrawingActivity.this);

        m_global.setIsSelectedPictureEdited(false);
        m_global.setSelectedPicturePath("file://" + tempPath);
        m_global.setSelectedPicture(combine);

        Intent intent = new Intent(DrawingActivity.this, ChooseActivity.class);
        MySingleton.colorToSet = "#000000";
        // The shared color is reset to black before the next screen starts, so a later coloring
        // session starts in black.
        startActivity(intent);

        mediaPlayer.stop();
        finish();

    }

    /**
     * Preloads one interstitial from each ad network. Each close callback reloads its ad and then
     * finishes the navigation that showed it.
     */
    private void loadAds() {
        IronSource.loadInterstitial();

        interstitialAdsNext = new InterstitialAd(this);
        // Both interstitials use the same ad unit id; they differ only in whether closing leads to
        // goNext or goBack.
        interstitialAdsNext.setAdUnitId(getResources().getString(R.string.admob_interstitial_30));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads the ad before moving on, so a later visit may have an ad ready.
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                goNext();
            }
        });

        interstitialAdsBack = new InterstitialAd(this);
        interstitialAdsBack.setAdUnitId(getResources().getString(R.string.admob_interstitial_30));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());
        interstitialAdsBack.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsBack.loadAd(new AdRequest.Builder().build());
                goBack();
            }
        });

        // One listener serves both buttons, so the nextPressed and backPressed flags decide where
        // a closed ad leads; Next is checked first.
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
                // Requests the next interstitial before navigating.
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

    /**
     * Starts both ad SDKs with the app key from resources; loadAds is called right after this in
     * onCreate.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bind to LocalService
        Intent intent = new Intent(this, BackgroundSoundService.class);
        // BIND_AUTO_CREATE creates the sound service if it is not running; onServiceConnected then
        // sets mBound for onStop.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Tool modes that MyView's touch handler switches on.
     */
    public enum ModeEnum {
        Fill, Stroke, Zoom, Pipette
    }

    private void SetColorIcons() {
    }

}
