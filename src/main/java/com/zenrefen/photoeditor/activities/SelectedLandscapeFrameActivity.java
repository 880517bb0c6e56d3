/*
 * Lets the user position a photo under a chosen landscape frame, then flattens both into one image
 * and moves on. onCreate loads the frame image from the path Utils.readFromFile returns for
 * "chosen_frame" and takes the photo from one of three sources. onTouch turns one- and two-finger
 * gestures into a Matrix that is applied to the photo view. The OK button renders the container
 * layout to a bitmap, saves it to a temp file and records it in Global and MySingleton before
 * nextBtnClicked runs. Non-subscribers may see an AdMob or IronSource interstitial first, and that
 * ad's close callback continues to ChooseActivity.
 */
package com.zenrefen.photoeditor.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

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
 * Registers itself as the photo view's touch listener, so onTouch below receives that view's
 * gestures.
 */
public class SelectedLandscapeFrameActivity extends AppCompatActivity implements View.OnTouchListener  {

    RelativeLayout ll1;
    ConstraintLayout buttons_wrapper;
    ImageView iv_new;
    ImageView iv_frame;
    Context mContext;
    ImageButton mOk;
    Global global;
    ImageButton selectFrame;
    private Context context;
    private InterstitialAd interstitialAdsBack;
    private InterstitialAd interstitialAdsNext;
    private static final String TAG = "Touch";
    /**
     * matrix is the transform applied to iv_new, and savedMatrix is the snapshot taken when a
     * gesture begins. Every MOVE rebuilds matrix from that snapshot, so offsets and scales are
     * measured from the gesture start rather than compounded per event.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();


    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Gesture state: DRAG once the first finger lands, ZOOM once a second finger lands more than
     * 10 px away, and NONE after any finger lifts.
     */
    int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    /**
     * mid is the finger midpoint used as the scale pivot; start, above, is where the first finger
     * landed and anchors drag offsets.
     */
    PointF mid = new PointF();
    /**
     * Finger spacing when the second finger landed; scale is the new spacing divided by this, so
     * fingers moving from 50 px to 100 px apart give scale 2.
     */
    float oldDist = 1f;
    /**
     * Holds both fingers' coordinates from second-finger down, and only its being non-null is
     * checked, which gates rotation. d is the angle of the finger line at that moment and newRot
     * the latest angle.
     */
    float[] lastEvent = null;
    float d = 0f;
    float newRot = 0f;
    /**
     * Path of the frame image; onCreate reads it and hands it to Picasso.
     */
    private String chosenFrame;
    boolean backButtonToFrameSelectPressed = false;
    /**
     * Set when Next is tapped; the IronSource close callback navigates only while this is true.
     */
    boolean nextPressed = false;

    /**
     * Returns the width in pixels of the given activity's default display, read through
     * DisplayMetrics.
     */
    public static float getScreenWidth(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, because
        // requestWindowFeature throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_selected_landscape_frame);
        mContext = this;



        context = this;




        // Ad objects and listeners are created before any button can be tapped, so nextBtnClicked
        // finds interstitialAdsNext non-null.
        loadAds();
        initAds();
        SharedPreferences skin = getSharedPreferences("skin", Context.MODE_PRIVATE);
        skin.getString("color", "default");

        chosenFrame = Utils.readFromFile(context, "chosen_frame");

        global = (Global) getApplicationContext();

        selectFrame = findViewById(R.id.selectframe_ibtn);
        // Goes back to frame selection and finishes this screen, so it does not stay on the back
        // stack.
        selectFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectedLandscapeFrameActivity.this, FrameActivity.class);
                startActivity(intent);
                finish();
            }
        });

        iv_new = findViewById(R.id.iv_1);
        iv_frame = findViewById(R.id.main_img);
        mOk = findViewById(R.id.ok_ibtn);
        ll1 = findViewById(R.id.ll1);
        buttons_wrapper = findViewById(R.id.ll2);

        getIntent();


        iv_frame = findViewById(R.id.main_img);
        // Picasso loads the frame file asynchronously into iv_frame.
        Picasso.get()
                .load(new File(chosenFrame))
                .into(iv_frame);

        // Source order: an edited picture path comes first, then the bitmap at
        // MySingleton.tempIndex when a sub-menu was chosen, and otherwise the originally selected
        // path. The path branches pass the display size in pixels to Utils.getBitmap.
        if(global.getIsSelectedPictureEdited()){
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            Bitmap bitmap = Utils.getBitmap(this, global.getEditedPicturePath(), width, height);
            iv_new.setImageBitmap(bitmap);
        }else{
            if(MySingleton.isSubMenuChoosen){
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                Log.d("SELECTEDFRAMECUSTOM","2");
                iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(MySingleton.tempIndex));
            }
            else
            {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                Bitmap bitmap = Utils.getBitmap(this, global.getSelectedPicturePath(), width, height);
                iv_new.setImageBitmap(bitmap);
            }

        }

        // Only the photo view gets the touch listener, so gestures move the photo while the frame
        // stays put.
        iv_new.setOnTouchListener(this);

        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Renders the whole ll1 container at its on-screen size into one bitmap: the frame
                // plus the photo with its current matrix.
                Bitmap b = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());

                global.setSelectedPicture(b);
                String path = Utils.saveTempBitmap(b, SelectedLandscapeFrameActivity.this);
                global.setIsSelectedPictureEdited(false);
                global.setSelectedPicturePath("file://" + path);
                global.setSelectedPicture(b);
                // Appends the framed bitmap to the shared list and resets the sub-menu flag, so a
                // later visit here loads from the saved path instead of from that list.
                MySingleton.bitmapPhoto.add(b);
                MySingleton.isSubMenuChoosen=false;
                // FileProvider.getUriForFile needs a provider declared with authority packageName
                // + ".provider" whose paths cover the temp file; otherwise it throws
                // IllegalArgumentException.
                Global.setFaceWarperImageUri(FileProvider.getUriForFile(
                        SelectedLandscapeFrameActivity.this,
                        SelectedLandscapeFrameActivity.this.getPackageName()+".provider",
                        new File(path)));


                nextBtnClicked();

            }
        });
    }

    /**
     * Subscribers go straight on. Otherwise a loaded AdMob interstitial is shown, or failing that
     * a ready IronSource one, and with neither available navigation happens at once. Once an ad is
     * shown, navigation is left to that ad's close callback in loadAds.
     */
    private void nextBtnClicked(){
        nextPressed = true;
        if (CheckIfSubscribed.check(SelectedLandscapeFrameActivity.this)){
            goNext();
        } else {
            if (interstitialAdsNext.isLoaded()){
                interstitialAdsNext.show();
            } else {
                if (IronSource.isInterstitialReady()){
                    IronSource.showInterstitial();
                }else {
                    goNext();
                }
            }
        }
    }

    /**
     * Finishes this activity after starting ChooseActivity, so Back from there does not return to
     * the positioning screen.
     */
    private void goNext(){
        startActivity(new Intent(SelectedLandscapeFrameActivity.this,ChooseActivity.class));
        finish();
    }

    /**
     * Maps a skin colour name to a footer background drawable. "default" falls through into the
     * default branch, and any unrecognised name also gets the plain footer.
     */
    public void setSkin(String skinColor) {
        switch (skinColor){
            case "green":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape_4);
                break;
            case "pink":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape_8);
                break;
            case "red":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape_7);
                break;
            case "cyan":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape_3);
                break;
            case "yellow":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape_5);
                break;
            case "purple":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape_9);
                break;
            case "blue":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape_2);
                break;
            case "black":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape_10);
                break;
            case "orange":
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape_6);
                break;
            case "default":
                    buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape);
            default:
                buttons_wrapper.setBackgroundResource(R.drawable.app_footer_landscape);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts FrameActivity afresh and finishes this one instead of popping the stack.
        backButtonToFrameSelectPressed = true;
        startActivity(new Intent(SelectedLandscapeFrameActivity.this, FrameActivity.class));
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast runs before the view check, so any source must be an ImageView; events from
        // other views are returned as handled but change nothing.
        ImageView view = (ImageView) v;

        if(view == iv_new){
            // Handle touch events here...
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Dims the frame while the photo is touched so the photo shows through it;
                    // only the final ACTION_UP restores full opacity.
                    if (Build.VERSION.SDK_INT >= 11) iv_frame.setAlpha(0.7f);
                    // Snapshots the transform and the touch point so MOVE offsets are relative to
                    // this gesture's start.
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    Log.d(TAG, "mode=DRAG" );
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = (float) spacing(event);
                    Log.d(TAG, "oldDist=" + oldDist);
                    // Fingers 10 px or closer don't start a zoom, since dividing by a tiny oldDist
                    // would give huge scale ratios. For example, fingers at (0,0) and (30,40) are
                    // 50 apart and enter ZOOM.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                        Log.d(TAG, "mode=ZOOM" );
                    }

                    // The finger positions and starting angle are captured even when the spacing
                    // was too small to enter ZOOM.
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);
                    d = rotation(event);
                    break;
                // Falls through into ACTION_POINTER_UP, so lifting any finger ends the gesture.
                case MotionEvent.ACTION_UP:
                    if (Build.VERSION.SDK_INT >= 11) iv_frame.setAlpha(1f);
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    Log.d(TAG, "mode=NONE" );
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        // Rebuilds from the snapshot and translates by the total movement since
                        // DOWN; a start of (100,100) and a current point of (130,80) shift the
                        // photo by (30,-20).
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                    }
                    else if (mode == ZOOM && event.getPointerCount() == 2) {

                        float newDist1 = (float) spacing(event);

                        matrix.set(savedMatrix);

                        if (newDist1 > 10f) {
                            // Scales about the midpoint captured at second-finger down; fingers
                            // that began 50 px apart and are now 75 px apart give 1.5x.
                            float scale = (newDist1 / oldDist);
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }

                        if (lastEvent != null) {
                            // Rotates by the change in the finger line's angle, pivoting on the
                            // view's centre rather than the finger midpoint; a line that turned
                            // from 0° to 30° gives r = 30.
                            newRot = rotation(event);
                            float r = newRot - d;
                            matrix.postRotate(r, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                        }
                    }
                    break;
            }

            // Applied after every handled event, including DOWN and UP where matrix is unchanged.
            view.setImageMatrix(matrix);
        }
        // Returning true claims the gesture, which keeps MOVE and UP events coming to this
        // listener after DOWN.
        return true;
    }

    // Determine the space between the first two fingers
    private double spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; callers invoke it only with at least
        // two pointers, since getX(1) needs a second one.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        // Writes the average of the first two pointers into the given PointF, reusing it instead
        // of allocating; (0,0) and (100,40) give (50,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }



    /** Determine the rotation, in degrees, from the first to second coordinate pairs */
    private float rotation(MotionEvent event) {
        // atan2 of pointer 0 minus pointer 1 gives degrees in -180..180: pointer 1 directly right
        // of pointer 0 yields 180, and directly below yields -90.
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }


    /**
     * Starts Mobile Ads with an empty completion callback and IronSource with the app key string
     * resource.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop keep the receiver active only while the
        // screen is visible.
        ReceiverHelper.registerReceiver(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // IronSource is told of each pause and resume of this activity.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    private void loadAds(){
        IronSource.loadInterstitial();

        // The three checks compare against distinct strings, so at most one of them assigns
        // nextId.
        int nextId = 0;

        if ("frames".equals(Global.getChosenApplication())){
            nextId = R.string.admob_interstitial_25;
        }

        if ("borders".equals(Global.getChosenApplication())){
            nextId = R.string.admob_interstitial_26;
        }

        if ("montages".equals(Global.getChosenApplication())){
            nextId = R.string.admob_interstitial_27;
        }


        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(nextId));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        // Closing the AdMob ad requests the next one and then continues, which is how the AdMob
        // path of nextBtnClicked reaches ChooseActivity.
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
                IronSource.loadInterstitial();
                // Reloads and navigates only when Next triggered the ad.
                if (nextPressed){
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

}
