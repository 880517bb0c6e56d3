/*
 * Shows a photo under a chosen frame image and lets the user drag, pinch-zoom and twist-rotate the
 * photo with touch, then on confirm renders the composed layout into a bitmap and moves on to
 * ChooseActivity. Touch handling keeps two matrices: matrix is the live transform applied to the
 * photo, and savedMatrix is a snapshot taken when a gesture starts, so each move rebuilds the
 * transform from that snapshot. On confirm the bitmap is stored in Global and MySingleton and in a
 * temp file whose content URI goes to Global. Navigation then goes through nextBtnClicked, which
 * may first show an AdMob or IronSource interstitial; the ad's close callback then finishes the
 * navigation.
 */
package com.zenrefen.photoeditor.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.aldupport.image.Aldusso;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Listens for touches on the photo view only; the frame view on top is never transformed.
 */
public class SelectedFrameActivity extends AppCompatActivity implements View.OnTouchListener {

    /* Components */
    ImageView iv_new, iv_frame, menuDiv;
    ImageButton mOk, selectFrame;
    ConstraintLayout buttons_wrapper;
    /**
     * Container that is rendered into the output bitmap when OK is pressed.
     */
    RelativeLayout ll1;

    Context mContext;
    Global m_global;
    LinearLayout linearLayout;
    private Context context;

    /**
     * Current transform of the photo; written to iv_new after every touch event.
     */
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix at gesture start; moves reset to it and apply the total offset, scale or
     * angle since the start, so changes never accumulate twice.
     */
    Matrix savedMatrix = new Matrix();

    private String chosenFrame;

    // variables
    int mode = NONE;
    /**
     * Gesture states: DRAG after one finger goes down, ZOOM after a second finger goes down with
     * spacing above 10 px, NONE after any finger lifts.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Position of the first finger at ACTION_DOWN; drag offsets are measured from here.
     */
    PointF start = new PointF();
    /**
     * Midpoint of the two fingers when the second went down; used as the scale pivot.
     */
    PointF mid = new PointF();
    /**
     * Finger spacing when the second finger went down; the zoom factor is the current spacing
     * divided by this.
     */
    float oldDist = 1f;
    boolean changeFrameButtonPressed = false;
    boolean backButtonToFrameSelectPressed = false;
    String path;
    private static final String TAG = "Touch";

    /**
     * Null until the first two-finger touch; once set, ZOOM moves also apply rotation. Only its
     * null check is read.
     */
    float[] lastEvent = null;
    // finger angle at the moment the second finger went down
    float d = 0f;
    /**
     * Latest two-finger angle in degrees; the rotation applied is newRot minus d.
     */
    float newRot = 0f;

    public SelectedFrameActivity() {
    }

    /**
     * Reads the width in pixels from the default display's metrics.
     */
    public static float getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return (float) outMetrics.widthPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selected_frame);


        // The cast requires the app's Application class to be Global, or a ClassCastException is
        // thrown here.
        m_global = (Global) getApplicationContext();
        mContext = this;
        context = this;

        // loadAds creates interstitialAdsNext, which nextBtnClicked dereferences, so it must run
        // before the OK button can be pressed.
        loadAds();
        initAds();

        //skin
        SharedPreferences settings = getSharedPreferences("skin", 0);
        String curColor = settings.getString("color", "default");

        // Path of the chosen frame image, read from a stored file and loaded as a File into
        // iv_frame below.
        chosenFrame = Utils.readFromFile(context, "chosen_frame");
        path = getIntent().getStringExtra("wallpaper_image_path");

        iv_new = findViewById(R.id.iv_1); // Wallpaper photo
        iv_frame = findViewById(R.id.main_img);
        buttons_wrapper = findViewById(R.id.ll2);
        ll1 = findViewById(R.id.ll1);
        menuDiv = findViewById(R.id.menuDiv);
        // Keeps the menu drawn above both image views.
        menuDiv.bringToFront();
        mOk = findViewById(R.id.ok_ibtn);
        iv_frame = findViewById(R.id.main_img);
        Picasso.get().load(new File(chosenFrame)).into(iv_frame);


        selectFrame = findViewById(R.id.selectframe_ibtn);
        selectFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the frame returns to FrameActivity and finishes this screen rather than
                // stacking it.
                Intent i = new Intent(SelectedFrameActivity.this, FrameActivity.class);
                startActivity(i);
                finish();
            }
        });

       // Chooses the photo source: an edited picture loads from the stored path, otherwise a
       // bitmap already held in MySingleton when a sub menu was chosen, otherwise the stored path
       // again.
       if (m_global.getIsSelectedPictureEdited()) {
            Aldusso.with(context)
                    .from(m_global.getSelectedPicturePath()).placeholder(R.drawable.frames_loading)
                    .into(iv_new);
            Log.d("SELECTEDFRAMECUSTOM", "1");
        } else {
            if (MySingleton.isSubMenuChoosen) {
                Log.d("SELECTEDFRAMECUSTOM", "2");
                // Takes the bitmap at MySingleton.tempIndex from MySingleton.bitmapPhoto.
                iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(MySingleton.tempIndex));
            } else {
                Aldusso.with(context)
                        .from(m_global.getSelectedPicturePath()).placeholder(R.drawable.frames_loading)
                        .into(iv_new);
                Log.d("SELECTEDFRAMECUSTOM", "3");
            }
        }


        iv_new.setOnTouchListener(this);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button bar is removed and the menu hidden before capture so neither appears
                // in the saved image; the bar is added back right after.
                ll1.removeView(buttons_wrapper);
                menuDiv.setVisibility(View.GONE);

                // Uses ll1's current laid-out size, so the capture matches what is on screen.
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());

                ll1.addView(buttons_wrapper);

                m_global.setSelectedPicture(bitmap);
                String imgPath = Utils.saveTempBitmap(bitmap, SelectedFrameActivity.this);

                m_global.setIsSelectedPictureEdited(false);

                m_global.setSelectedPicturePath("file://" + imgPath);
                m_global.setSelectedPicture(bitmap);

                // The result is appended to MySingleton.bitmapPhoto and the sub-menu flag cleared,
                // so the next visit takes the path-loading branch.
                MySingleton.bitmapPhoto.add(bitmap);
                MySingleton.isSubMenuChoosen = false;


                // The authority is the package name plus ".provider"; FileProvider.getUriForFile
                // throws IllegalArgumentException if no provider with that authority covers the
                // file's directory.
                Global.setFaceWarperImageUri(FileProvider.getUriForFile(SelectedFrameActivity.this, getPackageName() + ".provider", new File(imgPath)));

                nextBtnClicked();
            }
        });


    }

    /**
     * Subscribers go straight on. Others see the AdMob interstitial if loaded, else the IronSource
     * one if ready, else go straight on. When an ad shows, goNext runs from its close callback.
     * nextPressed lets the IronSource callback know the ad came from here.
     */
    private void nextBtnClicked() {
        nextPressed = true;
        if (CheckIfSubscribed.check(this)) {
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
     * Opens ChooseActivity and finishes this screen, so Back will not return here.
     */
    private void goNext() {
        Intent i = new Intent(this, ChooseActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the receiver is active only while the
        // screen is visible.
        ReceiverHelper.registerReceiver(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
    }

    /**
     * Maps a colour name to a footer background; any name not listed falls back to the default
     * footer.
     */
    public void setSkin(String colour) {
        switch (colour) {
            case "default":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer);
                break;
            case "blue":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_2);
                break;
            case "cyan":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_3);
                break;
            case "green":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_4);
                break;
            case "yellow":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_5);
                break;
            case "orange":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_6);
                break;
            case "red":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_7);
                break;
            case "pink":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_8);
                break;
            case "purple":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_9);
                break;
            case "black":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_10);
                break;
            default:
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer);
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to FrameActivity instead of the previous task entry.
        backButtonToFrameSelectPressed = true;
        Intent i = new Intent(this, FrameActivity.class);
        startActivity(i);
        finish();

    }



    /* Touch events for pan, zoom, and rotate */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener is attached only to iv_new, an ImageView, so the cast holds.
        ImageView view = (ImageView) v;

        if (view == iv_new) {
            // ACTION_MASK strips the pointer index bits so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                // when a Finger in touch with screen
                case MotionEvent.ACTION_DOWN:
                    if (Build.VERSION.SDK_INT >= 11) {
                        // The frame turns translucent while the photo is touched so it can be
                        // aligned beneath; ACTION_UP restores full opacity.
                        iv_frame.setAlpha(0.7f);
                    }
                    savedMatrix.set(matrix);
                    // set start point position
                    start.set(event.getX(), event.getY());
                    Log.d(TAG, "mode=DRAG");
                    mode = DRAG;
                    break;

                // when a finger in touch with screen and when pointer of finger is move
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        // Example: start at (100, 200) and the finger now at (130, 180) gives a
                        // translation of (30, -20) from the saved matrix.
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - start.x,
                                event.getY() - start.y);
                    } else if (mode == ZOOM) {
                        // Only events with exactly two pointers rescale; with three or more the
                        // transform is left unchanged.
                        if (event.getPointerCount() == 2) {
                            float newDist = (float) spacing(event);
                            matrix.set(savedMatrix); // reset to the saved matrix
                            // Skips scaling when the fingers are within 10 px, where a tiny
                            // spacing would give extreme factors.
                            if (newDist > 10f) {

                                // Example: fingers 100 px apart at start and 150 px now give scale
                                // 1.5 around mid.
                                float scale = (newDist / oldDist);
                                matrix.postScale(scale, scale, mid.x, mid.y);

                            }
                            if (lastEvent != null) {
                                newRot = rotation(event);
                                // Example: d = 30 and newRot = 45 rotate by 15 degrees, pivoting
                                // on the view's centre in integer pixels.
                                float rotation = newRot - d;
                                matrix.postRotate(rotation, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                    }
                    break;

                // a finger lifted while another stays down
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of two fingers ends the gesture; the remaining finger does not
                    // drag until a new ACTION_DOWN.
                    mode = NONE;
                    Log.d(TAG, "mode=NONE");
                    break;

                // last finger lifted
                case MotionEvent.ACTION_UP:
                    if (Build.VERSION.SDK_INT >= 11) {
                        iv_frame.setAlpha(1.0f);
                    }
                    mode = NONE;
                    Log.d(TAG, "mode=NONE");
                    break;

                // when 2 finger touch with screen
                case MotionEvent.ACTION_POINTER_DOWN:

                    oldDist = (float) spacing(event);
                    Log.d(TAG, "oldDist=" + oldDist);
                    // If the fingers start within 10 px, mode stays DRAG and the saved matrix is
                    // not refreshed, but d is still recorded.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                        Log.d(TAG, "mode=ZOOM");
                    }
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);


                    // Baseline angle; later ZOOM moves rotate by the difference from it.
                    d = rotation(event);
                    break;
            }
            // Applied after every event; setImageMatrix only takes effect when the ImageView's
            // scale type is MATRIX.
            view.setImageMatrix(matrix);
        }

        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    /* Determining distance between two fingers */
    private double spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; for example dx 3, dy 4 gives 5. Needs at
        // least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /* Calculating the mid point between the 2 fingers */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the two pointer positions; for example (0, 0) and (200, 100) give (100, 50).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives the angle of the line from pointer 1 to pointer 0, from -180 to 180 degrees
        // after conversion; dx 1, dy 1 gives 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    public String getChosenFrame() {
        return chosenFrame;
    }

    private void initAds() {
        // The completion callback is empty, so nothing waits on SDK initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // IronSource starts with the app key from string resources.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    @Override
    public void onPause() {
        super.onPause();
        // IronSource is told of every pause and resume of this activity.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    private InterstitialAd interstitialAdsBack;
    private InterstitialAd interstitialAdsNext;

    private void loadAds() {
        // admob
        int interstitialId;

        // Starts fetching the IronSource interstitial so it may be ready by the time OK is
        // pressed.
        IronSource.loadInterstitial();

        interstitialId = 0;


        // The AdMob unit depends on which app variant Global reports; the four names differ, so at
        // most one branch sets the id.
        if ("frames".equals(Global.getChosenApplication())) {
            interstitialId = R.string.admob_interstitial_25;
        }
        if ("borders".equals(Global.getChosenApplication())) {
            interstitialId = R.string.admob_interstitial_26;
        }
        if ("montages".equals(Global.getChosenApplication())) {
            interstitialId = R.string.admob_interstitial_27;
        }
        if ("coloring_book".equals(Global.getChosenApplication())) {
            interstitialId = R.string.admob_interstitial_30;
        }



        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(interstitialId));

        interstitialAdsNext.loadAd(new AdRequest.Builder().build());

        // When the AdMob ad closes, another is requested and navigation continues.
        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                goNext();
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
                // Requests the next IronSource ad, then navigates only if the ad was shown from
                // nextBtnClicked.
                IronSource.loadInterstitial();

                if (nextPressed) {
                    goNext();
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
     * Set by nextBtnClicked so the IronSource close callback proceeds to ChooseActivity.
     */
    boolean nextPressed = false;
}
