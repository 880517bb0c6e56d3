/*
 * Shape-crop screen: the picture path held by the application-wide Global object is decoded to fit
 * the screen, rotated by its EXIF orientation, and handed together with a shape bitmap to a
 * CustomImageView. A horizontal list of 60 shape drawables reports taps to onShapeCropItemClick,
 * which swaps the shape in that view. Done grabs the shaped result, trims its transparent border
 * and starts EditImageActivity with a MediaStore URI for it. Cancel and back instead undo the
 * state this screen shares through MySingleton: the uriToDelete entry and, on a first try, the
 * last photoEditorBitmaps item. A boolean preset flag switches between the editor view and a
 * preview image, and it survives recreation in the saved instance state.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.neweditor.main.activity.EditImageActivity;
import com.zenrefen.photoeditor.neweditor.shape_crop.CustomImageView;
import com.zenrefen.photoeditor.neweditor.shape_crop.ShapeCropAdapter;
import com.zenrefen.photoeditor.util.AppConstant;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the adapter's tap callback; onCreate passes this activity to the adapter together
 * with the shape list.
 */
public class CroppingShapeshiftingActivity extends Activity implements ShapeCropAdapter.OnShapeCropItemClick {

    ConstraintLayout rel_root;
    Context m_context;

    private Handler handler;

    /**
     * Preferences file "skin"; its "color" value chooses the theme that setSkin applies at the end
     * of onCreate.
     */
    private SharedPreferences colorChoice;


    LinearLayout headerLayout;
    ImageButton save, cancel;
    TextView title, saveText, exitText;
    ImageView preview;

     /**
      * One flag per skin colour, all starting true; setSkin sets the flag of the skin it applies
      * to false.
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
     * Result of the last Done press after trimming, or null if that grab was fully transparent. It
     * is also restored from the saved state so the preview can show it again.
     */
    Bitmap cropped_image;
    /**
     * Editing view built in onCreate from the decoded photo and the current shape. It stays null
     * when decoding throws IOException, and onCreate then finishes the activity before any other
     * method can use it.
     */
    CustomImageView cs_view;
    Global m_global;
    List<Integer> listOfShapePictures;
    /**
     * Drawable resource ID of the current shape, not a list position. It is what
     * onSaveInstanceState stores and what onCreate decodes after recreation.
     */
    Integer selected_shape;
    Integer shapes_ids[];
    RecyclerView rvShapeCrop;
    String bitmapPath;
    Dialog popup_dialog_window_shapes;

    /**
     * Bundle keys for the state kept across recreation.
     */
    private static String SAVE_INSTANCE_STATE_IS_DIALOG_SHOWING = "DialogIsShowing";
    private static String SAVE_INSTANCE_STATE_SELECTED_SHAPE="SelectedShape";
    private static String SAVE_INSTANCE_STATE_CROPPED_SHAPE_IMAGE="CroppedShapeImage";
    private static String SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET = "SecondPresetShapeshifting";
    /**
     * True while the cropped preview is shown instead of the shape editor. Besides the restore
     * step in onCreate, only showFirstButtonPreset and showSecondButtonPreset change it.
     */
    boolean isSecondButtonPreset = false;

    /**
     * Stores what onCreate needs to rebuild the same screen: the preset flag, the selected shape's
     * resource ID and, when a crop exists, the trimmed bitmap itself as a Parcelable.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET,isSecondButtonPreset);
        savedInstanceState.putInt(SAVE_INSTANCE_STATE_SELECTED_SHAPE,selected_shape );
        if (cropped_image != null)
            savedInstanceState.putParcelable(SAVE_INSTANCE_STATE_CROPPED_SHAPE_IMAGE, cropped_image);
        // A showing dialog is recorded as true and dismissed here so it is not left attached to
        // the window. If the dialog exists but is hidden, no key is written at all, and
        // Bundle.getBoolean returns false for an absent key.
        if (popup_dialog_window_shapes != null) {
            if (popup_dialog_window_shapes.isShowing()) {
                savedInstanceState.putBoolean(SAVE_INSTANCE_STATE_IS_DIALOG_SHOWING, true);
                popup_dialog_window_shapes.dismiss();
            }
        } else
            savedInstanceState.putBoolean(SAVE_INSTANCE_STATE_IS_DIALOG_SHOWING, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
       if(isSecondButtonPreset) {
           showSecondButtonPreset();
       }
    }

    /**
     * Builds the screen in a fixed order. First come the views and the shape list, then the Done
     * and cancel handlers, then the restored or default state, then the decoded photo and cs_view.
     * The preset visibility and skin come last, because they need cs_view and the header views to
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires the title feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cropping_shapes);

        m_context = this;
        m_global = ((Global) getApplicationContext());
        rel_root = findViewById(R.id.act_custom_shapes_root);
        preview=findViewById(R.id.act_custom_shapes_image_preview);
        colorChoice = getSharedPreferences("skin", 0);
        // A missing key falls back to "default", which setSkin treats like any unknown value.
        String value=colorChoice.getString("color", "default");

        // Shape drawables in list order. onShapeCropItemClick maps an adapter position to an entry
        // here, so valid positions are 0 to 59.
        listOfShapePictures=new ArrayList<>();
        listOfShapePictures.add(R.drawable.photo_shape_1);
        listOfShapePictures.add(R.drawable.photo_shape_2);
        listOfShapePictures.add(R.drawable.photo_shape_3);
        listOfShapePictures.add(R.drawable.photo_shape_4);
        listOfShapePictures.add(R.drawable.photo_shape_5);
        listOfShapePictures.add(R.drawable.photo_shape_6);
        listOfShapePictures.add(R.drawable.photo_shape_7);
        listOfShapePictures.add(R.drawable.photo_shape_8);
        listOfShapePictures.add(R.drawable.photo_shape_9);
        listOfShapePictures.add(R.drawable.photo_shape_10);
        listOfShapePictures.add(R.drawable.photo_shape_11);
        listOfShapePictures.add(R.drawable.photo_shape_12);
        listOfShapePictures.add(R.drawable.photo_shape_13);
        listOfShapePictures.add(R.drawable.photo_shape_14);
        listOfShapePictures.add(R.drawable.photo_shape_15);
        listOfShapePictures.add(R.drawable.photo_shape_16);
        listOfShapePictures.add(R.drawable.photo_shape_17);
        listOfShapePictures.add(R.drawable.photo_shape_18);
        listOfShapePictures.add(R.drawable.photo_shape_19);
        listOfShapePictures.add(R.drawable.photo_shape_20);
        listOfShapePictures.add(R.drawable.photo_shape_21);
        listOfShapePictures.add(R.drawable.photo_shape_22);
        listOfShapePictures.add(R.drawable.photo_shape_23);
        listOfShapePictures.add(R.drawable.photo_shape_24);
        listOfShapePictures.add(R.drawable.photo_shape_25);
        listOfShapePictures.add(R.drawable.photo_shape_26);
        listOfShapePictures.add(R.drawable.photo_shape_27);
        listOfShapePictures.add(R.drawable.photo_shape_28);
        listOfShapePictures.add(R.drawable.photo_shape_29);
        listOfShapePictures.add(R.drawable.photo_shape_30);
        listOfShapePictures.add(R.drawable.photo_shape_31);
        listOfShapePictures.add(R.drawable.photo_shape_32);
        listOfShapePictures.add(R.drawable.photo_shape_33);
        listOfShapePictures.add(R.drawable.photo_shape_34);
        listOfShapePictures.add(R.drawable.photo_shape_35);
        listOfShapePictures.add(R.drawable.photo_shape_36);
        listOfShapePictures.add(R.drawable.photo_shape_37);
        listOfShapePictures.add(R.drawable.photo_shape_38);
        listOfShapePictures.add(R.drawable.photo_shape_39);
        listOfShapePictures.add(R.drawable.photo_shape_40);
        listOfShapePictures.add(R.drawable.photo_shape_41);
        listOfShapePictures.add(R.drawable.photo_shape_42);
        listOfShapePictures.add(R.drawable.photo_shape_43);
        listOfShapePictures.add(R.drawable.photo_shape_44);
        listOfShapePictures.add(R.drawable.photo_shape_45);
        listOfShapePictures.add(R.drawable.photo_shape_46);
        listOfShapePictures.add(R.drawable.photo_shape_47);
        listOfShapePictures.add(R.drawable.photo_shape_48);
        listOfShapePictures.add(R.drawable.photo_shape_49);
        listOfShapePictures.add(R.drawable.photo_shape_50);
        listOfShapePictures.add(R.drawable.photo_shape_51);
        listOfShapePictures.add(R.drawable.photo_shape_52);
        listOfShapePictures.add(R.drawable.photo_shape_53);
        listOfShapePictures.add(R.drawable.photo_shape_54);
        listOfShapePictures.add(R.drawable.photo_shape_55);
        listOfShapePictures.add(R.drawable.photo_shape_56);
        listOfShapePictures.add(R.drawable.photo_shape_57);
        listOfShapePictures.add(R.drawable.photo_shape_58);
        listOfShapePictures.add(R.drawable.photo_shape_59);
        listOfShapePictures.add(R.drawable.photo_shape_60);

        rvShapeCrop = findViewById(R.id.rvShapeCrop);

        title=findViewById(R.id.title);
        save=findViewById(R.id.save);
        cancel=findViewById(R.id.exitEditMode);
        save.setImageResource(R.drawable.done_selector);
        cancel.setImageResource(R.drawable.cancel_selector);
        exitText=findViewById(R.id.exitText);
        saveText=findViewById(R.id.saveText);
        headerLayout=findViewById(R.id.photoEditor_header);
        exitText.setText(R.string.cancel);
        saveText.setText(R.string.text_button_done);
        title.setText(R.string.text_shape_crop);

        Typeface centuryGothic = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        title.setTypeface(centuryGothic);

        // The list scrolls horizontally; the adapter gets this activity as its second constructor
        // argument.
        ShapeCropAdapter adapter = new ShapeCropAdapter(listOfShapePictures,this);
        rvShapeCrop.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(m_context, LinearLayoutManager.HORIZONTAL,false);
        rvShapeCrop.setLayoutManager(layoutManager);


        save.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Grabs the view's current shaped result. Alpha is flagged on before the trim
                // below, which looks only at each pixel's alpha byte.
                cropped_image =cs_view.grabShapeBitmap();
                cropped_image.setHasAlpha(true);
                // cropBitmapTransparency returns null for a fully transparent grab.
                cropped_image = cropBitmapTransparency(cropped_image);

                // Passing null here clears the preview when the grab was fully transparent.
                preview.setImageBitmap(cropped_image);

                // The crop is inserted into MediaStore only to obtain a content URI for
                // EditImageActivity. That entry is deleted again before the editor starts. The
                // title is made unique with the current time.
                // A fully transparent grab (null) is not inserted.
                String path = cropped_image == null ? null : MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),
                        cropped_image, "IMG_" + Calendar.getInstance().getTime(), null);

                // Null means nothing was stored: either the grab was fully transparent or the
                // MediaStore insert failed. The screen then closes without opening the editor,
                // after clearing free-hand mode and, on a first try, dropping the last editor
                // bitmap.
                if (path == null) {
                    Log.d("ShapeCropState", "Path is null");

                    MySingleton.isFreeHandCropSelected = false;

                    if(MySingleton.isFirstTry){
                        MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1 );
                    }

                    finish();
                } else {
                    Log.d("ShapeCropState", "Path is not null");
                    // On success the shared editor state is reset: first-try mode ends,
                    // indexOfPicture becomes -1, brojKlika becomes 0, and the trimmed crop is
                    // appended to photoEditorBitmaps.
                    MySingleton.isFirstTry = false;
                    MySingleton.indexOfPicture = -1;
                    MySingleton.brojKlika = 0;

                    MySingleton.photoEditorBitmaps.add(cropped_image);
                    Intent intent = new Intent(getApplicationContext(), EditImageActivity.class);
                    intent.putExtra("SELECTED_PHOTOS", path);
                    // The editor that opened this screen takes the result instead of a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The entry recorded in MySingleton.uriToDelete is removed here, and the field
                    // is then set to null.
                    getContentResolver().delete(MySingleton.uriToDelete, null, null);
                    MySingleton.uriToDelete = null;
                    //delete modified Bitmap from gallery
                    String modifiedPath = path;
                    Uri uri = Uri.parse(modifiedPath);

                    getContentResolver().delete(uri,null,null);
                    startActivity(intent);

                    finish();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Cancel produces no crop. It clears free-hand mode and removes the uriToDelete
                // entry, but leaves the field itself set. On a first try it also removes the last
                // bitmap in photoEditorBitmaps.
                MySingleton.isFreeHandCropSelected = false;
                getContentResolver().delete(MySingleton.uriToDelete, null, null);

                if(MySingleton.isFirstTry){
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1 );
                }
                finish();
            }
        });

        // Reset on every creation; onSaveInstanceState reads it to record whether a dialog was
        // showing.
        popup_dialog_window_shapes = null;

        // After recreation, the preset flag, the last crop and the shape ID come from the bundle.
        // On first start, the first shape in the list is selected.
        if (savedInstanceState != null) {
            isSecondButtonPreset=savedInstanceState.getBoolean(SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET);
            cropped_image = savedInstanceState.getParcelable(SAVE_INSTANCE_STATE_CROPPED_SHAPE_IMAGE);
            selected_shape=savedInstanceState.getInt(SAVE_INSTANCE_STATE_SELECTED_SHAPE);
        }
        else{
            selected_shape=listOfShapePictures.get(0);
        }

        bitmapPath="";

        // When a modified picture has been recorded, it takes precedence over the originally
        // selected one. StoreCroppedShapeshiftingImage below is one writer of that path.
        if(m_global.getIsSelectedPictureModified()) {
            bitmapPath=m_global.getModifiedPicturePath();
        }else {
            bitmapPath=m_global.getSelectedPicturePath();
        }
        // Selected paths are stored as "file://" URIs; the file is opened by its plain path.
        bitmapPath = bitmapPath.replaceFirst("^file://", "");

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int screen_width = displaymetrics.widthPixels;
        int screen_height = displaymetrics.heightPixels;

        // Orientation stays 0 only when the EXIF header cannot be read. An image without the tag
        // yields the default 1, which exifToDegrees maps to 0 degrees.
        ExifInterface exif = null;
        int orientation = 0;
        int degree = 0;

        try {
            exif = new ExifInterface(bitmapPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            degree = exifToDegrees(orientation);
        }

        Matrix matrix = new Matrix();
        // degree is non-zero only for the three rotate tags, so with 0 this step leaves the matrix
        // as identity either way.
        if (orientation != 0f) {
            matrix.preRotate(degree);
        }
        try {
            InputStream image_stream;
            BitmapFactory.Options options;

            // The first pass decodes only the bounds, so outWidth and outHeight are known without
            // allocating pixels. The stream is then reopened for the real decode, because the
            // first pass has consumed it.
            image_stream = new FileInputStream(bitmapPath);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(image_stream, null, options);
            image_stream.close();

            int w = options.outWidth;
            int h = options.outHeight;

            image_stream = new FileInputStream(bitmapPath);
            options = new BitmapFactory.Options();
            // Integer ratio of image size to screen size on the axis that needs more shrinking.
            // BitmapFactory rounds the sample size down to a power of two and treats values below
            // 1 as 1. Example: a 4000x3000 photo on a 1080x1920 screen gives max(3, 1) = 3, which
            // decodes with factor 2 as 2000x1500.
            options.inSampleSize = Math.max(w / screen_width, h / screen_height);

            Bitmap bitmap = null, scaled_bitmap = null;
            bitmap = BitmapFactory.decodeStream(image_stream, null, options);
            Matrix m = new Matrix();
            // Fits the decoded bitmap inside the screen rectangle with one scale for both axes,
            // read back as MSCALE_X (index 0) and MSCALE_Y (index 4). Continuing the example,
            // min(1080/2000, 1920/1500) = 0.54 gives 1080x810.
            m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, screen_width,
                    screen_height), Matrix.ScaleToFit.CENTER);

            float[] mvalues = new float[9];
            m.getValues(mvalues);

            scaled_bitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * mvalues[0]),
                    (int) (bitmap.getHeight() * mvalues[4]), true);

            // Rotation is applied after the fit, so for a 90 or 270 degree photo the result's
            // width and height are swapped relative to the fitted size.
            bitmap = Bitmap.createBitmap(scaled_bitmap, 0, 0,
                    scaled_bitmap.getWidth(), scaled_bitmap.getHeight(), matrix, true);

            bitmap.setHasAlpha(true);

            // The shape drawable is decoded and copied as mutable ARGB_8888, the same form
            // onShapeCropItemClick passes to setShapeBitmap.
            Bitmap shapeBitmap =BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    selected_shape).copy(Bitmap.Config.ARGB_8888, true);

            cs_view = new CustomImageView(this, bitmap, shapeBitmap);

        } catch (IOException e) {
            // Only IOException is caught here, including a missing file. cs_view then stays null,
            // and the check below closes the screen.
            Log.e("Image", e.getMessage(), e);
        }

        // Returning right after finish keeps showFirstButtonPreset, which dereferences cs_view,
        // from running with a null view.
        if (cs_view != null) {
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // The view goes above the footer in portrait and to its left in landscape, with 5
            // pixel margins on every side.
            int currentOrientation = m_context.getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                imageParams.setMargins(5, 5, 5, 5);
                imageParams.addRule(RelativeLayout.ABOVE, R.id.act_custom_shapes_footer_wrapper);
            } else {
                imageParams.setMargins(5, 5, 5, 5);
                imageParams.addRule(RelativeLayout.LEFT_OF, R.id.act_custom_shapes_footer_wrapper);
            }

            cs_view.setLayoutParams(imageParams);
            cs_view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            rel_root.addView(cs_view);

        } else {
            finish();
            return;
        }

        // A restored preview state shows the previous crop again; otherwise the shape editor is
        // visible.
        if(isSecondButtonPreset){
            showSecondButtonPreset();
            if(cropped_image!=null) {
                preview.setImageBitmap(cropped_image);
            }
        }
        else{
            showFirstButtonPreset();
        }
        setSkin(value);
    }

    /**
     * Runs the same cleanup as cancel on every press, then either returns from the preview to the
     * editor or closes the screen. The cleanup comes before the preset check. A press that only
     * switches back to the editor has therefore already removed the uriToDelete entry and, on a
     * first try, the last editor bitmap.
     */
    public void onBackPressed(){
        MySingleton.isFreeHandCropSelected = false;
        getContentResolver().delete(MySingleton.uriToDelete, null, null);

        if(MySingleton.isFirstTry){
            MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1 );
        }

        if(isSecondButtonPreset){
            showFirstButtonPreset();
        }
        else {
            finish();
        }
    }


    /**
     * Maps the saved colour name to a background, header image and title colour. Any unlisted
     * name, like "default", gets the default skin with black title text. Cyan and yellow also use
     * black text, and every other listed colour uses white.
     */
    public void setSkin(String value){
        switch (value) {
            case "default":
            default:
                defaultSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                title.setTextColor(getResources().getColor(R.color.black));
                break;
            case "blue":
                blueSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                title.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                greenSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                title.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                orangeSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                redSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pinkSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                blackSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /*
     * Shows the shape editor and hides the cropped preview.
     */
    private void showFirstButtonPreset() {
        isSecondButtonPreset=false;
        cs_view.setVisibility(View.VISIBLE);
        preview.setVisibility(View.INVISIBLE);
    }

    /*
     * Hides the shape editor and shows the cropped preview.
     */
    private void showSecondButtonPreset() {
        isSecondButtonPreset = true;
        cs_view.setVisibility(View.INVISIBLE);
        preview.setVisibility(View.VISIBLE);
    }
    /**
     * Scans every pixel with getPixel to find the bounding box of pixels whose alpha is above 0,
     * then returns that region as a new bitmap. min starts at the size and max at -1, so the first
     * visible pixel sets all four bounds. Example: in a 100x100 bitmap whose visible pixels span x
     * 10..59 and y 20..39, the result is createBitmap(source, 10, 20, 50, 20).
     */
    private Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifting the ARGB int right by 24 moves alpha to the low byte. The mask with 255
                // also removes the sign bits that the arithmetic shift copies in.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    public void onShapeCropItemClick(int position) {
        // The position indexes listOfShapePictures, so it must be within 0..59. The stored value
        // is the drawable ID, matching what onSaveInstanceState saves.
        selected_shape=listOfShapePictures.get(position);

        // A decoded resource bitmap may be immutable, so a mutable ARGB_8888 copy is handed to the
        // view.
        Bitmap changedBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                selected_shape).copy(Bitmap.Config.ARGB_8888, true);
        cs_view.setShapeBitmap(changedBitmap);
    }

    /*
     * Convert Exif orientation interface to degree.
     */
    private int exifToDegrees(int exifOrientation) {
        int degree = 0;

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degree = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degree = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degree = 270;
        }

        return degree;
    }

    /**
     * Saves a bitmap to temporary storage off the main thread and then closes this screen with
     * RESULT_OK. Only the first argument passed to execute is read.
     */
    class StoreCroppedShapeshiftingImage extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            // The Holo dialog theme exists from HONEYCOMB (API 11) onward; older devices get the
            // default dialog style. The dialog cannot be cancelled, so the user waits for the save
            // to finish.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(CroppingShapeshiftingActivity.this, android.R.style.Theme_Holo_Dialog));
            } else {
                pDialog = new ProgressDialog(CroppingShapeshiftingActivity.this);
            }

            pDialog.setTitle("Processing picture");
            pDialog.setMessage("Please wait while your picture is being processed.");
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Bitmap... arg0) {

            /**
             * Temporary storage
             */
            String path = Utils.saveTempBitmap(arg0[0]);
            // Marks the saved file as the modified picture, so a later onCreate of this activity
            // opens it instead of the originally selected path.
            m_global.setIsSelectedPictureModified(true);
            m_global.setModifiedPicturePath(path);

            // Asks the media scanner to index a path built from constants: temp_modified.png in
            // the Temp folder under the app's folder on external storage.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + AppConstant.PHOTO_FOLDER_NAME + "/Temp/temp_modified.png")));

            ContentResolver cr = getContentResolver();

            /**
             * Delete file from media storage.
             */
            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "='" + "file://"
                    + Environment.getExternalStorageDirectory() + "/" + AppConstant.PHOTO_FOLDER_NAME + "/Temp/"
                    + "temp_modified.png".replaceAll("'", "''") + "'", null);

            return null;
        }

        /**
         * Runs on the main thread after the save: it dismisses the dialog, reports RESULT_OK with
         * no data intent, and finishes the activity.
         */
        protected void onPostExecute(Void v) {
            pDialog.dismiss();
            setResult(RESULT_OK, null);
            finish();
            super.onPostExecute(v);
        }
    }

}
