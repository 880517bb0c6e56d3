/*
 * Lets the user move, pinch-scale and two-finger-rotate a chosen photo on screen, then captures a
 * square of the window and hands it to WarpActivity. onCreate loads the gallery bitmap named in
 * the intent and limits it to 1280 pixels per side. It shows the photo over a blurred copy made by
 * filter, and wires the panel toggles, nudge buttons, cancel and crop. onTouch turns pointer
 * events into translation, rotation and scale on the image view, and keeps the accumulated angle
 * and scale in fields so each gesture builds on the previous one. The crop button grabs the
 * window, and TakeScreenshot cuts out the square off the UI thread, writes it as a PNG to a temp
 * file and starts WarpActivity with its path before this screen finishes.
 */
package com.zenrefen.photoeditor.faceeditor.facewarper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.faceeditor.facewarper.adapters.ExamplesAdapter;
import com.zenrefen.photoeditor.faceeditor.facewarper.image_processing.ImageMath;
import com.zenrefen.photoeditor.faceeditor.facewarper.utils.Utils;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

// This class adds the image modifying functionalities to the cropping screen so the
// user can rotate and shape the cropped area.
public class PreparingImageActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Marks an empty pointer slot; ptrID1 and ptrID2 hold this when no finger is assigned, and
     * onTouch only rotates, scales or pans when the slots it needs differ from it.
     */
    private static final int INVALID_POINTER_ID = -1;
    private static final String TAG = "testTag";
    /**
     * Angle in degrees for the current two-finger gesture, already including mPreviousAngle; the
     * image view is given its negation.
     */
    private float mAngle = 0;
    /**
     * Angle committed when the last finger lifts or the gesture is cancelled, so the next twist
     * continues from there; the reset-rotation button sets it back to 0.
     */
    private float mPreviousAngle = 0;
    /**
     * Scale for the current gesture: the ratio of finger distances times mPreviousScale; copied
     * into mPreviousScale on ACTION_UP and ACTION_CANCEL.
     */
    private float mScale = 1;
    /**
     * Base scale for the next pinch; starts at 1 and returns to 1 when the reset-size button is
     * pressed.
     */
    private float mPreviousScale = 1;
    /**
     * Warp mode from the intent; passed on to WarpActivity unchanged, and the value 0 also turns
     * on the blinking face frame.
     */
    int warpModeSelected;
    /**
     * Image source code from the intent; only 10000 loads a bitmap, so any other value leaves
     * imageForProcessing null and closes the screen.
     */
    int imageSourceSelected;
    ImageView imageToProcess;
    View capture;
    Context context;
    /**
     * Blink timer for the face frame; created only in warp mode 0, which is why every use checks
     * it for null.
     */
    CountDownTimer countDownTimer;
    ImageView crop;
    ImageView cancel;
    /**
     * Photo after the 1280-pixel limit and any rotation; also the source of the blurred
     * background.
     */
    Bitmap imageForProcessing;
    ImageView faceFrame;
    ImageView backgroundImage;
    /**
     * PNG file the captured square is written to, overwritten on each crop; its absolute path is
     * what WarpActivity receives.
     */
    File tmpFile;
    // These fields of the class help to construct the gesture performed by the user on
    // the screen. This gesture will be used to implement the image transformation.
    private int ptrID1;
    private int ptrID2;
    private float sX, sY; // sX and sY are the initial coordinates
    private float fX, fY; // fX and fY are the final coordinates.
    /**
     * Folder that holds tmpFile; on API levels above 29 it sits under the app-specific external
     * files directory instead of the shared storage root.
     */
    private File imageFolder;
    /**
     * Distance in pixels between the two fingers when the second one touched down;
     * scaleBetweenLines divides by it.
     */
    private double lenghtS;
    /**
     * isRotating blocks single-finger panning while a two-finger update is active; htuOpen tracks
     * the htu panel and, while true, makes onTouch ignore every event.
     */
    private boolean isRotating, htuOpen;
    private ImageView examples;
    private ImageView htu;
    private ConstraintLayout examplesInclude, htuInclude;
    /**
     * True while the examples panel is shown; opening either panel clears the other's flag, so at
     * most one panel is open.
     */
    private boolean isExamples = false;
    private ImageView pi_bottom_divider;
    private ImageView menuDiv;
    /**
     * Drawable resource ids for the examples grid, filled once by addExamples in onCreate.
     */
    private final ArrayList<Integer> examplesList = new ArrayList<>();
    ImageView pi_sub_header;
    TextView pi_txt_header;
    private String previous_activity;
    private String skinColorApp;
    SharedPreferences colorChoice;
    SharedPreferences.Editor colorChoiceEditor;
    // The name of the current photo file.
    String mImagename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_preparing_image);

        // These shared Utils values must be set before imageFolder and mImagename are built below,
        // because both paths are composed from them.
        Utils.PHOTO_FOLDER_NAME = getResources().getString(R.string.app_name);
        Utils.PHOTO_FOLDER_PICTURE_PREFIX = getResources().getString(R.string.app_name) + "_";
        htuOpen = false;
        Intent intent = getIntent();
        // The list is filled before the adapter is created, so the grid sees all sixteen images on
        // its first layout.
        addExamples(examplesList);
        // close screen
        ImageView close = findViewById(R.id.examples_ok);
        TextView close_txt = findViewById(R.id.examples_ok_text);
        // examples screen
        RecyclerView rv = findViewById(R.id.examples_rv);
        // Two columns, so each consecutive _1 and _2 example image shares one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        ExamplesAdapter adapter = new ExamplesAdapter(this, examplesList, close, close_txt);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        // Closing from the panel's own button gives the same state as toggling the examples button
        // off.
        close.setOnClickListener(view -> {
            examples.setImageResource(R.drawable.examples_normal);
            examplesInclude.setVisibility(View.GONE);
            isExamples = false;
            pi_bottom_divider.setVisibility(View.VISIBLE);
        });

        examples = findViewById(R.id.pi_examples);
        htu = findViewById(R.id.pi_htu);
        htuInclude = findViewById(R.id.pi_htu_inc);
        examplesInclude = findViewById(R.id.pi_examples_inc);

        pi_sub_header = findViewById(R.id.pi_sub_header);
        pi_txt_header = findViewById(R.id.pi_txt_header);
        pi_bottom_divider = findViewById(R.id.pi_bottom_divider);
        menuDiv = findViewById(R.id.menuDiv);

        previous_activity = intent.getStringExtra("activity");

        colorChoice = getSharedPreferences("skin",Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Falls back to "default" when no skin was saved; setSkin at the end of onCreate applies
        // the value.
        skinColorApp = colorChoice.getString("color","default");

        // Toggles the examples panel; opening it also closes the htu panel and hides the bottom
        // divider.
        examples.setOnClickListener(view -> {
            if(isExamples) {
                examples.setImageResource(R.drawable.examples_normal);
                examplesInclude.setVisibility(View.GONE);
                pi_bottom_divider.setVisibility(View.VISIBLE);
                isExamples = false;
            }
            else {
                examples.setImageResource(R.drawable.examples_pressed);
                examplesInclude.setVisibility(View.VISIBLE);
                pi_bottom_divider.setVisibility(View.GONE);
                isExamples = true;
                htu.setImageResource(R.drawable.more_how_to_use_normal);
                htuInclude.setVisibility(View.GONE);
                htuOpen = false;
            }
        });

        // Mirror of the examples toggle for the htu panel; while it is open onTouch ignores
        // gestures, so the panel's own buttons can be pressed without moving the image.
        htu.setOnClickListener(view -> {
            if(htuOpen) {
                htu.setImageResource(R.drawable.more_how_to_use_normal);
                htuInclude.setVisibility(View.GONE);
                pi_bottom_divider.setVisibility(View.VISIBLE);
                htuOpen = false;
            }
            else {
                htu.setImageResource(R.drawable.more_how_to_use_pressed);
                htuInclude.setVisibility(View.VISIBLE);
                htuOpen = true;
                examples.setImageResource(R.drawable.examples_normal);
                examplesInclude.setVisibility(View.GONE);
                pi_bottom_divider.setVisibility(View.GONE);
                isExamples = false;
            }
        });

        ImageView htu_ok = findViewById(R.id.htu_inc_ok);
        htu_ok.setOnClickListener(view -> {
            htu.setImageResource(R.drawable.more_how_to_use_normal);
            htuInclude.setVisibility(View.GONE);
            pi_bottom_divider.setVisibility(View.VISIBLE);
            htuOpen = false;
        });

        context = this;
        // Starts with a folder under the shared external storage root; the block below swaps it
        // for the app-specific directory on API levels above 29.
        imageFolder = new File(android.os.Environment.getExternalStorageDirectory().toString() + File.separator + Utils.PHOTO_FOLDER_NAME + File.separator + Utils.PHOTO_TEMP_FOLDER_NAME);
        if(Build.VERSION.SDK_INT> 29){
            imageFolder = new File(getExternalFilesDir("")
                    .getAbsolutePath(), Utils.PHOTO_FOLDER_NAME + File.separator + Utils.PHOTO_TEMP_FOLDER_NAME);
        }
        // A failed mkdirs only shows a toast; the screen carries on, and a later write to tmpFile
        // then fails inside TakeScreenshot's inner catch.
        if (!imageFolder.exists() && !imageFolder.mkdirs()) {
            Toast.makeText(context,getResources().getString(R.string.folder_not_created), Toast.LENGTH_SHORT).show();
        }
        // Fixed name, so every crop overwrites the previous temporary image.
        mImagename = Utils.PHOTO_FOLDER_PICTURE_PREFIX +"temp.png";
        tmpFile = new File(imageFolder,mImagename);

        imageToProcess = findViewById(R.id.image_to_process);
        Bundle bundle = getIntent().getExtras();
        warpModeSelected =  bundle.getInt(Utils.WARP_MODE);
        imageSourceSelected =  bundle.getInt(Utils.IMAGE_SOURCE);
        int rotation = 0;
        // 10000 marks an image picked from the gallery.
        if(imageSourceSelected==10000)
        {
            Uri imageUri;
            // The gallery result intent arrives as an extra; its data Uri identifies the picked
            // image.
            Intent imageDataIntent = (Intent) bundle.get(Utils.IMAGE_DATA);
            Uri mImageCaptureUri = null;
            if (imageDataIntent!=null)
                mImageCaptureUri = imageDataIntent.getData();
            try {
                imageForProcessing = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
                imageUri = mImageCaptureUri;
                Cursor cursor = null;
                if(imageUri != null) {
                    // Reads the media store's orientation column for the picked image; rotation
                    // stays 0 when no row comes back.
                    cursor = getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
                }
                // The stored orientation is applied only when the face warper was opened from the
                // start screen.
                if((Global.getFaceWarperFrom() == Global.FaceWarperFrom.START)){
                    if(cursor != null && cursor.moveToFirst()){
                        rotation = cursor.getInt(0);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The bitmap is still null here when the source is not 10000 or loading threw, so the
        // screen closes before any code below uses it.
        if (imageForProcessing == null) {
            finish();
            return;
        }
        // Downscales so neither side exceeds 1280 pixels and applies the orientation in the same
        // pass; see getResizedBitmap.
        imageForProcessing = getResizedBitmap(imageForProcessing, 1280, 1280, rotation);
        imageToProcess.setImageBitmap(imageForProcessing);

        int[] pixels = bitmapToIntArray(imageForProcessing);
        int width = imageForProcessing.getWidth();
        int height = imageForProcessing.getHeight();
        // Radius 12 averages a 25-pixel window along each axis; the blurred copy fills the
        // background behind the movable image.
        pixels = filter(pixels, width, height, 12);
        Bitmap blurredBitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);

        backgroundImage = findViewById(R.id.blur_background_image);
        backgroundImage.setImageBitmap(blurredBitmap);

        capture = findViewById(R.id.cropped_image);
        faceFrame = findViewById(R.id.face_frame);

        // The reset buttons also reset the saved base values, so the next pinch or twist starts
        // from scale 1 or angle 0 instead of jumping back to the old transform; the arrow buttons
        // move the image by 7 pixels per press.
        View.OnClickListener positionArrowsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.prep_img_reset_size:
                        imageToProcess.setScaleX(1);
                        imageToProcess.setScaleY(1);
                        mPreviousScale = 1;
                        break;
                    case R.id.prep_img_reset_rotation:
                        imageToProcess.setRotation(0);
                        mPreviousAngle = 0;
                        break;
                    // Position reset needs no saved field, because panning always reads the view's
                    // current translation.
                    case R.id.prep_img_reset_position:
                        imageToProcess.setTranslationX(0);
                        imageToProcess.setTranslationY(0);
                        break;
                    case R.id.prep_img_position_up:
                        imageToProcess.setTranslationY(imageToProcess.getTranslationY() - 7);
                        break;
                    case R.id.prep_img_position_down:
                        imageToProcess.setTranslationY(imageToProcess.getTranslationY() + 7);
                        break;
                    case R.id.prep_img_position_right:
                        imageToProcess.setTranslationX(imageToProcess.getTranslationX() + 7);
                        break;
                    case R.id.prep_img_position_left:
                        imageToProcess.setTranslationX(imageToProcess.getTranslationX() - 7);
                        break;
                    default:
                        break;
                }
            }
        };

        findViewById(R.id.prep_img_reset_rotation).setOnClickListener(positionArrowsListener);
        findViewById(R.id.prep_img_reset_size).setOnClickListener(positionArrowsListener);
        findViewById(R.id.prep_img_reset_position).setOnClickListener(positionArrowsListener);

        findViewById(R.id.prep_img_position_up).setOnClickListener(positionArrowsListener);
        findViewById(R.id.prep_img_position_down).setOnClickListener(positionArrowsListener);
        findViewById(R.id.prep_img_position_left).setOnClickListener(positionArrowsListener);
        findViewById(R.id.prep_img_position_right).setOnClickListener(positionArrowsListener);

        crop = findViewById(R.id.cropped_image_set);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panels, divider and face frame are hidden before the capture so they stay out of
                // the screenshot; cancelling the timer stops the frame from being toggled back on.
                htuInclude.setVisibility(View.GONE);
                examplesInclude.setVisibility(View.GONE);
                menuDiv.setVisibility(View.GONE);
                pi_bottom_divider.setVisibility(View.GONE);
                if (countDownTimer != null) countDownTimer.cancel();
                faceFrame.setVisibility(View.GONE);
                // The root view's drawing cache gives a bitmap of the whole window as drawn; it is
                // taken on the UI thread, and only cropping and file writing move to the
                // background task.
                View screenView = getWindow().getDecorView().getRootView();
                screenView.setDrawingCacheEnabled(true);
                Bitmap b = Bitmap.createBitmap(screenView.getDrawingCache());
                screenView.setDrawingCacheEnabled(false);

                new PreparingImageActivity.TakeScreenshot().execute(b);
            }
        });

        cancel = findViewById(R.id.cropped_image_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button matches onBackPressed: it first closes an open panel, and only
                // with no panel open leaves for the screen recorded in Global; if Global holds
                // neither value, nothing happens.
                if(htuOpen) {
                    htu.setImageResource(R.drawable.more_how_to_use_normal);
                    htuInclude.setVisibility(View.GONE);
                    pi_bottom_divider.setVisibility(View.VISIBLE);
                    htuOpen = false;
                }
                else if (isExamples) {
                    examples.setImageResource(R.drawable.examples_normal);
                    examplesInclude.setVisibility(View.GONE);
                    pi_bottom_divider.setVisibility(View.VISIBLE);
                    isExamples = false;
                }
                else if(Global.getFaceWarperFrom() == Global.FaceWarperFrom.CHOOSE_ACTIVITY) {
                    Intent intent_cancel = new Intent(PreparingImageActivity.this,ChooseActivity.class);
                    startActivity(intent_cancel);
                    finish();
                } else if (Global.getFaceWarperFrom() == Global.FaceWarperFrom.START) {
                    Intent intent_cancel = new Intent(PreparingImageActivity.this, StartActivity.class);
                    startActivity(intent_cancel);
                    finish();
                }
            }
        });

        // Gestures are read from the cropped_image view but applied to imageToProcess; the touched
        // view itself is never transformed.
        findViewById(R.id.cropped_image).setOnTouchListener(this);
        // We need two pointers to transform the image so initialise the both of them.
        ptrID1 = INVALID_POINTER_ID;
        ptrID2 = INVALID_POINTER_ID;

        // Warp mode 0 shows the blinking face frame.
        if (warpModeSelected == 0) {
            faceFrame.setVisibility(View.VISIBLE);
            // Duration and interval are both 2000 ms and onTick is empty; each onFinish flips the
            // frame's visibility and restarts the timer, giving a 2-second blink until it is
            // cancelled.
            countDownTimer = new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (faceFrame.getVisibility() == View.VISIBLE)
                        faceFrame.setVisibility(View.GONE);
                    else
                        faceFrame.setVisibility(View.VISIBLE);
                    start();
                }
            }.start();
        }
        // Applied last, after the header views have been looked up above.
        setSkin(skinColorApp);
    }

    /**
     * Each _1 entry is followed by its _2 partner, eight pairs in display order.
     */
    private void addExamples(ArrayList<Integer> list){
        list.add(R.drawable.face_warp_example_1_1);
        list.add(R.drawable.face_warp_example_1_2);
        list.add(R.drawable.face_warp_example_2_1);
        list.add(R.drawable.face_warp_example_2_2);
        list.add(R.drawable.face_warp_example_3_1);
        list.add(R.drawable.face_warp_example_3_2);
        list.add(R.drawable.face_warp_example_4_1);
        list.add(R.drawable.face_warp_example_4_2);
        list.add(R.drawable.face_warp_example_5_1);
        list.add(R.drawable.face_warp_example_5_2);
        list.add(R.drawable.face_warp_example_6_1);
        list.add(R.drawable.face_warp_example_6_2);
        list.add(R.drawable.face_warp_example_7_1);
        list.add(R.drawable.face_warp_example_7_2);
        list.add(R.drawable.face_warp_example_8_1);
        list.add(R.drawable.face_warp_example_8_2);
    }

    @Override
    public void onBackPressed() {
        if(htuOpen) {
            htu.setImageResource(R.drawable.more_how_to_use_normal);
            htuInclude.setVisibility(View.GONE);
            pi_bottom_divider.setVisibility(View.VISIBLE);
            htuOpen = false;
        }
        else if (isExamples) {
            examples.setImageResource(R.drawable.examples_normal);
            examplesInclude.setVisibility(View.GONE);
            pi_bottom_divider.setVisibility(View.VISIBLE);
            isExamples = false;
        }
        else if(Global.getFaceWarperFrom() == Global.FaceWarperFrom.CHOOSE_ACTIVITY) {
            Intent change_back = new Intent(PreparingImageActivity.this,ChooseActivity.class);
            startActivity(change_back);
            finish();
        } else if (Global.getFaceWarperFrom() == Global.FaceWarperFrom.START) {
            Intent change_back = new Intent(PreparingImageActivity.this, StartActivity.class);
            startActivity(change_back);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer restarts itself from onFinish, so without this cancel its loop keeps running
        // after the screen is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    public void setSkin(String color) {
        // The default label shares the "default" case, so any unknown color gets the standard
        // header with black text.
        switch (color) {
            default:
            case "default":
                pi_sub_header.setBackgroundResource(R.drawable.app_header);
                pi_txt_header.setTextColor(getResources().getColor(R.color.black));
                break;
            case "yellow":
                pi_sub_header.setBackgroundResource(R.drawable.app_header_5);
                pi_txt_header.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                pi_sub_header.setBackgroundResource(R.drawable.app_header_6);
                pi_txt_header.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                pi_sub_header.setBackgroundResource(R.drawable.app_header_2);
                pi_txt_header.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                pi_sub_header.setBackgroundResource(R.drawable.app_header_3);
                pi_txt_header.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                pi_sub_header.setBackgroundResource(R.drawable.app_header_4);
                pi_txt_header.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                pi_sub_header.setBackgroundResource(R.drawable.app_header_7);
                pi_txt_header.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pi_sub_header.setBackgroundResource(R.drawable.app_header_8);
                pi_txt_header.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                pi_sub_header.setBackgroundResource(R.drawable.app_header_9);
                pi_txt_header.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                pi_sub_header.setBackgroundResource(R.drawable.app_header_10);
                pi_txt_header.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Only shrinks: when both ratios are at least 1 the matrix does no scaling. Otherwise the
     * smaller ratio is used for both axes to keep the aspect ratio; for 2560x1920 with 1280 limits
     * the ratios are 0.5 and 0.667, so 0.5 gives 1280x960. Rotation is posted after scaling, so a
     * 90-degree orientation turns that into 960x1280.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight, int rotation) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        if (scaleHeight < 1 || scaleWidth < 1) {
            if (scaleHeight < scaleWidth) {
                matrix.postScale(scaleHeight, scaleHeight);
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
            }
        }
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }


    /**
     * Row-major ARGB ints, width times height long; stride equals width so rows sit back to back.
     */
    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixArray = new int[w * h];
        bitmap.getPixels(pixArray, 0, w, 0, 0, w, h);
        return pixArray;
    }

    /**
     * Separable box blur: each blur call writes its rows transposed, so running it on (w,h) and
     * then (h,w) blurs both axes and restores the original layout. The blurFractional pair handles
     * the part of the radius after the decimal point; with the integer 12 used here that part is
     * 0, so the pair only transposes twice. The result is written back into src, which is also the
     * returned array.
     */
    public int[] filter(int[] src, int w, int h, int radius) {
        int[] dst = new int[w * h];
        // The ImageMath premultiply and unpremultiply calls bracket all four passes, so every pass
        // works on the premultiplied values.
        ImageMath.premultiply(src, 0, src.length);
        int[] output = src;
        int r = radius;
        blur(output,dst, w, h, r);
        blur(dst,output, h, w, r);
        blurFractional(output,dst, w, h, r);
        blurFractional(dst,output, h, w, r);
        ImageMath.unpremultiply(output, 0, output.length);
        return output;
    }

    /**
     * Running box sum along each row. The first window of 2r+1 pixels is summed with the edge
     * pixel repeated, then for each x the average is written and the window slides by adding the
     * pixel at x+r+1 and dropping the one at x-r. Output is transposed: input row y becomes output
     * column y by stepping outIndex by height; for a 3x2 input, row 0 fills out[0], out[2] and
     * out[4].
     */
    public static void blur(int[] in, int[] out, final int width, final int height, final float radius) {
        final int widthMinus1 = width - 1;
        final int r = (int) radius;
        final int tableSize = 2 * r + 1;
        // Lookup table in place of division: each channel sum is at most 255*(2r+1), so with r 12
        // the table has 6400 entries and divide[i] is i/25.
        final int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++) {
            divide[i] = i / tableSize;
        }

        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;

            for (int i = -r; i <= r; i++) {
                // Offsets are clamped to 0..width-1, so a window hanging off the left edge reuses
                // the first pixel and still holds 2r+1 samples.
                int rgb = in[inIndex + ImageMath.clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++) {
                out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

                int i1 = x + r + 1;
                // Indices past either end repeat the end pixel, keeping the window at 2r+1 samples
                // so the divide table stays valid.
                if (i1 > widthMinus1) i1 = widthMinus1;
                int i2 = x - r;
                if (i2 < 0) i2 = 0;
                int rgb1 = in[inIndex + i1];
                int rgb2 = in[inIndex + i2];

                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                // Masking before subtracting and shifting afterwards keeps the difference signed,
                // so the running sum can go up or down.
                tr += (((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16);
                tg += (((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8);
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }
            inIndex += width;
        }
    }

    /**
     * Blends each pixel with its two neighbours weighted by the fractional part of radius, then
     * normalises by 1+2*fraction; a fraction of 0.5 gives weights 0.5, 1, 0.5 and f of 0.5. The
     * first and last pixel of each row are copied unchanged. Like blur, the output is written
     * transposed, and out is returned.
     */
    public static int[] blurFractional(int[] in, int[] out, int width, int height, float radius) {
        // Keeps only the fractional part, so a radius of 12 becomes 0, f becomes 1, and each
        // interior pixel is copied as is.
        radius -= (int)radius;
        float f = 1.0f / (1 + 2*radius);
        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            int outIndex = y;

            out[outIndex] = in[inIndex];
            outIndex += height;
            for (int x = 1; x < width-1; x++) {
                int i = inIndex + x;
                int rgb1 = in[i-1];
                int rgb2 = in[i];
                int rgb3 = in[i+1];

                int a1 = (rgb1 >> 24) & 0xff;
                int r1 = (rgb1 >> 16) & 0xff;
                int g1 = (rgb1 >> 8) & 0xff;
                int b1 = rgb1 & 0xff;
                int a2 = (rgb2 >> 24) & 0xff;
                int r2 = (rgb2 >> 16) & 0xff;
                int g2 = (rgb2 >> 8) & 0xff;
                int b2 = rgb2 & 0xff;
                int a3 = (rgb3 >> 24) & 0xff;
                int r3 = (rgb3 >> 16) & 0xff;
                int g3 = (rgb3 >> 8) & 0xff;
                int b3 = rgb3 & 0xff;
                a1 = a2 + (int)(radius*(a1 + a3));
                r1 = r2 + (int)(radius*(r1 + r3));
                g1 = g2 + (int)(radius*(g1 + g3));
                b1 = b2 + (int)(radius*(b1 + b3));
                a1 = (int)(a1*f);
                r1 = (int)(r1*f);
                g1 = (int)(g1*f);
                b1 = (int)(b1*f);

                out[outIndex] = (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
                outIndex += height;
            }
            out[outIndex] = in[inIndex + width-1];
            inIndex += width;
        }

        return out;
    }

    /**
     * Crops and writes the file off the UI thread behind a non-cancelable progress dialog;
     * onPostExecute then closes this screen whether or not WarpActivity was started.
     */
    private class TakeScreenshot extends AsyncTask<Bitmap, Void, Void> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(PreparingImageActivity.this);
            pDialog.setTitle(getResources().getString(R.string.processing_image));
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Bitmap... capturedImage) {
            try {
                Bitmap bm = capturedImage[0];
                // The crop is a square whose side is the screenshot's width; only its top edge
                // depends on the API level.
                int newBmWidth = bm.getWidth();
                int newBmheight = bm.getWidth();
                Bitmap resultBitmap;
                if (android.os.Build.VERSION.SDK_INT > 29) {
                    // On API levels above 29 the top edge comes from the screenshot height: for a
                    // 1080x2340 capture it is (2340-1080)/3+120 = 540, so rows 540 to 1619 are
                    // kept.
                    resultBitmap = Bitmap.createBitmap(bm, 0, ((bm.getHeight() - newBmWidth) / 3) + 120, newBmWidth, newBmheight);
                } else {
                    int[] location = new int[2];
                    // On lower API levels the top edge is the on-screen y of the blurred
                    // background view.
                    backgroundImage.getLocationOnScreen(location);
                    int y = location[1];
                    resultBitmap = Bitmap.createBitmap(bm, 0, y, newBmWidth, newBmheight);
                }
                Calendar calendar = Calendar.getInstance();
                try {
                    // Passing false truncates any earlier temp image instead of appending to it.
                    OutputStream out = new FileOutputStream(tmpFile, false);
                    resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    // WarpActivity receives the file path rather than the bitmap, plus the warp
                    // mode from this screen's intent.
                    Intent callWarp = new Intent(context, WarpActivity.class);
                    callWarp.putExtra(Utils.IMAGE_BITMAP,tmpFile.getAbsolutePath());
                    callWarp.putExtra(Utils.WARP_MODE,warpModeSelected);
                    startActivity(callWarp);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Throwable e) {
                // Reached when the crop runs past the screenshot's bottom or any other error is
                // thrown; doInBackground still returns normally afterwards, so onPostExecute runs
                // too.
                pDialog.dismiss();
                PreparingImageActivity.this.finish();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Because this screen finishes here, going back from WarpActivity does not return to
            // it.
            pDialog.dismiss();
            PreparingImageActivity.this.finish();
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // for clickable button in htu
        if (!htuOpen) {
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN always belongs to the first finger; its position seeds panning,
                    // and the face frame stays shown while the blink timer is stopped.
                    ptrID1 = event.getPointerId(event.getActionIndex());
                    final int pointerIndex1 = event.findPointerIndex(ptrID1);
                    sX = event.getX(pointerIndex1);
                    sY = event.getY(pointerIndex1);
                    faceFrame.setVisibility(View.VISIBLE);
                    if (countDownTimer != null) countDownTimer.cancel();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    try {
                        if (event.getPointerCount() > 1) {
                            // Track the second pointer so we can measure the angle change
                            // and make the transformation.
                            ptrID2 = event.getPointerId(event.getActionIndex());
                            // Both positions are saved as the reference line for this two-finger
                            // gesture, running from the first finger (sX,sY) to the second
                            // (fX,fY); its length lenghtS is the baseline for scaling.
                            final int pointerIndex1f = event.findPointerIndex(ptrID1);
                            sX = event.getX(pointerIndex1f);
                            sY = event.getY(pointerIndex1f);

                            final int pointerIndex2f = event.findPointerIndex(ptrID2);
                            fX = event.getX(pointerIndex2f);
                            fY = event.getY(pointerIndex2f);

                            lenghtS = Math.sqrt(Math.pow(fY - sY, 2) + Math.pow(fX - sX, 2));
                        }
                    } catch (Exception e) {
                        // Gestures with an unknown pointer are ignored.
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Angle and scale are measured against the reference line saved at
                    // ACTION_POINTER_DOWN rather than the previous move, so rounding does not
                    // build up within a gesture.
                    if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID) {
                        isRotating = true;
                        // Read the current positions of both pointers
                        final float x1 = event.getX(event.findPointerIndex(ptrID1));
                        final float y1 = event.getY(event.findPointerIndex(ptrID1));
                        final float x2 = event.getX(event.findPointerIndex(ptrID2));
                        final float y2 = event.getY(event.findPointerIndex(ptrID2));
                        mAngle = angleBetweenLines(fX, fY, sX, sY, x2, y2, x1, y1);
                        // Java's % keeps the sign, so the sum stays between -360 and 360; the view
                        // gets -mAngle, which turns the image the same way as the fingers.
                        mAngle = (mPreviousAngle + mAngle) % 360;
                        mScale = scaleBetweenLines(x1, y1, x2, y2);
                        if (imageToProcess != null) {
                            imageToProcess.setRotation(-mAngle);
                            // The scale is 0 when the two fingers sit on the same point; the saved
                            // scale is used instead so the image does not shrink to nothing.
                            if (mScale != 0) {
                                imageToProcess.setScaleX(mScale);
                                imageToProcess.setScaleY(mScale);
                            } else {
                                imageToProcess.setScaleX(mPreviousScale);
                                imageToProcess.setScaleY(mPreviousScale);
                            }
                        }
                    }
                    // Runs only with a single tracked finger and no two-finger update flagged; the
                    // movement since the last event is added to the view's translation.
                    if (ptrID1 != INVALID_POINTER_ID && ptrID2 == INVALID_POINTER_ID && !isRotating) {
                        try {
                            // Calculate the distance moved
                            final float x = event.getX(event.findPointerIndex(ptrID1));
                            final float y = event.getY(event.findPointerIndex(ptrID1));
                            if (imageToProcess != null) {
                                imageToProcess.setTranslationX(imageToProcess.getTranslationX() + (x - sX));
                                imageToProcess.setTranslationY(imageToProcess.getTranslationY() + (y - sY));
                                // Save the touch event's coordinates to the "previous" fields to use
                                // in the next touch event cycle.
                                sX = x;
                                sY = y;
                            }
                        } catch (Exception e) {
                            // Gestures with an unknown pointer are ignored.
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the last finger commits the gesture's angle and scale as the base
                    // for the next one and restarts the frame's blinking.
                    ptrID1 = INVALID_POINTER_ID;
                    isRotating = false;
                    mPreviousAngle = mAngle;
                    mPreviousScale = mScale;
                    faceFrame.setVisibility(View.GONE);
                    if (countDownTimer != null) countDownTimer.start();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting a second finger ends the two-finger update but leaves mPreviousAngle
                    // and mPreviousScale as they were; they change only on ACTION_UP or
                    // ACTION_CANCEL.
                    ptrID2 = INVALID_POINTER_ID;
                    isRotating = false;
                    faceFrame.setVisibility(View.GONE);
                    if (countDownTimer != null) countDownTimer.start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears both pointer slots and commits the current transform the same
                    // way ACTION_UP does.
                    ptrID1 = INVALID_POINTER_ID;
                    ptrID2 = INVALID_POINTER_ID;
                    isRotating = false;
                    mPreviousAngle = mAngle;
                    mPreviousScale = mScale;
                    faceFrame.setVisibility(View.GONE);
                    if (countDownTimer != null) countDownTimer.start();
                    break;
            }
        }
        return true;
    }

    /**
     * Angle in degrees from the second line to the first, each taken with atan2 from its s point
     * to its f point, then folded into -180 to 180. A first line at 170 degrees and a second at
     * -170 give 340, which folds to -20; a first line at 0 and a second at 30 give -30.
     */
    private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));
        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;

        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    /**
     * Current finger distance over the reference distance lenghtS, times the saved scale; fingers
     * spreading from 200 to 300 pixels with a saved scale of 1.5 give 2.25.
     */
    private float scaleBetweenLines(float x1, float y1, float x2, float y2) {
        double newLength = Math.sqrt(Math.pow(y2 - y1, 2.0D) + Math.pow(x2 - x1, 2.0D));
        return (float) Math.abs(newLength / lenghtS * mPreviousScale);
    }
}
