/*
 * Loads a picture from the path held in the application-wide Global object into a
 * FreehandCropView, lets the user cut out a freehand region, and hands the result to
 * EditImageActivity. onCreate decodes the file at reduced resolution, fits it to the screen,
 * rotates it by its EXIF orientation and adds the crop view to the root layout. The done button
 * trims the cropped bitmap to its non-transparent area, appends it to the shared MySingleton
 * bitmap list and starts the editor. Cancel, back and an empty crop all delete
 * MySingleton.uriToDelete and, while isFirstTry is set, drop the last bitmap from that list. A
 * flag switches between the crop view and a preview of the result, and it survives recreation
 * together with the cropped bitmap.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Activity;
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
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.neweditor.freehand_crop.FreehandCropView;
import com.zenrefen.photoeditor.neweditor.main.activity.EditImageActivity;
import com.zenrefen.photoeditor.util.Global;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class CroppingFreehandActivity extends Activity {
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private Handler handler;
    ImageView preview;
    Bitmap croppedImage;
    FreehandCropView freeView;
    Global m_global;
    Context m_context;
    TextView title;
    ConstraintLayout rel_root;
    LinearLayout headerLayout;
    /**
     * setSkin sets the flag for the chosen skin to false. The "default" skin and any unknown skin
     * name set defaultSwitch to false.
     */
    boolean defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true, yellowSwitch = true, orangeSwitch = true, redSwitch = true,
            pinkSwitch = true, purpleSwitch = true, blackSwitch = true;
    TextView exitText;
    TextView saveText;
    ImageButton cancel;
    ImageButton save;
    /**
     * True while the preview of the result is shown instead of the crop view. Only
     * showFirstButtonPreset, showSecondButtonPreset and the restore in onCreate change it.
     */
    boolean isSecondButtonPreset = false;
    private static String SAVE_INSTANCE_STATE_CROPPED_BITMAP = "BitmapImage";
    private static String SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET = "SecondPreset";

    String bitmapPath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET, isSecondButtonPreset);
        if (croppedImage != null) {
            outState.putParcelable(SAVE_INSTANCE_STATE_CROPPED_BITMAP, croppedImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cropping_free_hand);
        // Restored values are applied only at the end of onCreate, once freeView exists, because
        // showSecondButtonPreset and showFirstButtonPreset dereference it.
        if(savedInstanceState != null){
            isSecondButtonPreset = savedInstanceState.getBoolean(SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET);
            croppedImage = savedInstanceState.getParcelable(SAVE_INSTANCE_STATE_CROPPED_BITMAP);

        }
        m_context = this;  // Getting Context
        m_global = ((Global) getApplicationContext());   // Get instance of Global class which is storage of our static variables
        colorChoice = getSharedPreferences("skin", 0);   // Getting application Skin (color choice) from SharedPreferences
        colorChoiceEditor = colorChoice.edit();
        // Falls back to "default" when no skin has been stored yet.
        String editChoice = colorChoice.getString("color", "default");

        rel_root = (ConstraintLayout) findViewById(R.id.cropping_free_hand_activity_rel_root);
        preview = (ImageView) findViewById(R.id.cropping_free_hand_activity_preview);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.text_freehand_crop);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        title.setTypeface(typeface);

        exitText = findViewById(R.id.exitText);
        saveText = findViewById(R.id.saveText);
        cancel = (ImageButton)findViewById(R.id.exitEditMode);
        save = (ImageButton)findViewById(R.id.save);
        headerLayout = (LinearLayout)findViewById(R.id.photoEditor_header);

        cancel.setImageResource(R.drawable.cancel_selector);
        save.setImageResource(R.drawable.done_selector);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does the same shared-state cleanup as onBackPressed and the empty-crop
                // branch below. While isFirstTry is set, the list must hold at least one bitmap,
                // because the last one is removed.
                MySingleton.isFreeHandCropSelected = false;
                getContentResolver().delete(MySingleton.uriToDelete,null,null);
                if(MySingleton.isFirstTry){
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size()-1);
                }
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // The crop is applied to the view first, and only then is the bitmap taken from
                // the view's drawing cache, so the cache is the view-sized image after cropping.
                freeView.cropImage();

                croppedImage = freeView.getDrawingCache();
                // Marks the bitmap as possibly non-opaque so that the alpha scan in
                // cropBitmapTransparency sees the transparent surroundings of the cut-out.
                croppedImage.setHasAlpha(true);
                // This returns null when every pixel is fully transparent.
                croppedImage = cropBitmapTransparency(croppedImage);
                preview.setImageBitmap(croppedImage);

                // The bitmap is written to MediaStore only to obtain a content URI string. That
                // string is passed to the editor, and then the entry is deleted again below,
                // before the editor starts.
                // A fully transparent crop (null) is not inserted.
                String path = croppedImage == null ? null : MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), croppedImage , "IMG_" + Calendar.getInstance().getTime(), null);
                if(path==null){
                    Log.d("CroppingState", "Path is null");
                    // An empty crop is treated like cancel: the shared state is rolled back and
                    // nothing is passed to the editor.
                    MySingleton.isFreeHandCropSelected = false;
                    getContentResolver().delete(MySingleton.uriToDelete,null,null);
                    if(MySingleton.isFirstTry){
                        MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size()-1);
                    }
                    finish();

                }else{
                    Log.d("CroppingState", "Path is not null");

                    // Clearing isFirstTry here means a later cancel or back press no longer
                    // removes the bitmap added on the next line.
                    MySingleton.isFirstTry = false;
                    MySingleton.indexOfPicture = -1;
                    MySingleton.brojKlika = 0;
                    MySingleton.photoEditorBitmaps.add(croppedImage);

                    Intent data = new Intent(getApplicationContext(), EditImageActivity.class);
                    data.putExtra("SELECTED_PHOTOS", path);
                    // The editor that opened this screen takes the result instead of a new one.
                    data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Both MediaStore entries are removed before startActivity, so the URI string
                    // in SELECTED_PHOTOS names an entry that no longer exists when the editor
                    // receives it.
                    getContentResolver().delete(MySingleton.uriToDelete,null,null);
                    Uri uri = Uri.parse(path);
                    getContentResolver().delete(uri,null,null);

                    startActivity(data);
                    finish();
                }
            }

        });

        saveText.setText(R.string.text_button_done);
        exitText.setText(R.string.cancel);

        bitmapPath = "";
        // Picks the path of the edited picture when the selection has been modified, otherwise the
        // originally selected picture.
        if (m_global.getIsSelectedPictureModified()) {       // This condition is somebody changing image and after than opening CroppingFreehand
            bitmapPath = m_global.getModifiedPicturePath();  // Path of modified bitmap is obtained from Global
        } else {
            bitmapPath = m_global.getSelectedPicturePath();  // Path of selected bitmap is obtained from Global
        }
        // Selected paths are stored as "file://" URIs; the file is opened by its plain path.
        bitmapPath = bitmapPath.replaceFirst("^file://", "");
        Log.d("BitmapPath", bitmapPath);
        // Getting dimensions of currently used phone display
        DisplayMetrics displayMetrics = new DisplayMetrics(); // to get width and height of phone screen
        // The screen size in pixels is the target both for the sample size and for the
        // fit-to-screen scale below.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        ExifInterface ei = null;
        try {
            // If EXIF cannot be read, ei stays null, orientation stays 0 and the picture is not
            // rotated.
            ei = new ExifInterface(bitmapPath);    // Getting exifInterface of an image
        } catch (IOException e) {
            e.printStackTrace();
        }

        int orientation = 0;
        int scale = 0;
        if (ei != null) {
            orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Despite its name, scale holds the rotation in degrees from exifToDegrees.
            scale = exifToDegrees(orientation);
        }

        Matrix matrix = new Matrix();
        // ORIENTATION_NORMAL is non-zero, so this branch also runs for upright images, where
        // exifToDegrees returns 0 and the rotation is by 0 degrees.
        if (orientation != 0f) {
            matrix.preRotate(scale);
        }

        try {
            InputStream input = new FileInputStream(bitmapPath); // Getting Bitmap from Path
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options(); // BitmapFactory.Options contains Fields typically specifying Dimensions and Pixel Type and Format that a given Bitmap with Configuration should be adapted to when loaded.
            // The first pass reads only the image size, so no pixel memory is allocated. The
            // stream is closed and reopened because this decode has already consumed it.
            onlyBoundsOptions.inJustDecodeBounds = true;                  // Flag which If set to true, the decoder will return null (no bitmap), but the out.. fields will still be set, allowing the caller to query the bitmap without having to allocate the memory for its pixels.
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);   // only reads the image dimensions
            input.close();
            int originalWidth = onlyBoundsOptions.outWidth;
            int originalHeight = onlyBoundsOptions.outHeight;

            input = new FileInputStream(bitmapPath);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();                      // BitmapFactory.Options contains Fields typically specifying Dimensions and Pixel Type and Format
            // Integer division of each side by the screen side. For example, a 4000x3000 photo on
            // a 1080x1920 screen gives max(3, 1) = 3, which the decoder may round down to a power
            // of two (2). A picture smaller than the screen gives 0, which BitmapFactory treats as
            // 1.
            bitmapOptions.inSampleSize = Math.max(originalWidth / deviceWidth, originalHeight / deviceHeight); // Divisor of sample size of an input image
            Bitmap bitmapScaled = BitmapFactory.decodeStream(input, null, bitmapOptions);           // returns Bitmap upon successfully decoding the chosen path, honoring inSampleSize
            if (bitmapScaled == null) {
                input.close();
                throw new IOException("Unable to decode image at " + bitmapPath);
            }

            Matrix m = new Matrix();
            // With ScaleToFit.CENTER the scale is uniform, so values[0] (x scale) and values[4] (y
            // scale) are equal. For example, a 2000x1500 decoded bitmap fitted into 1080x1920 uses
            // min(0.54, 1.28) = 0.54 and becomes 1080x810.
            m.setRectToRect(new RectF(0, 0, bitmapScaled.getWidth(), bitmapScaled.getHeight()),
                    new RectF(0, 0, deviceWidth, deviceHeight), Matrix.ScaleToFit.CENTER);
            float[] values = new float[9]; // starting list for values
            m.getValues(values);           // getting new values of a matrix

            bitmapScaled = Bitmap.createScaledBitmap(bitmapScaled, (int) (bitmapScaled.getWidth() * values[0]), (int) (bitmapScaled.getHeight() * values[4]), true); // converting bitmapScaled in scaled bitmap
            // The EXIF rotation is applied after fitting, so the fit above used the unrotated
            // width and height. The filter flag smooths the rotated pixels.
            bitmapScaled = Bitmap.createBitmap(bitmapScaled, 0, 0, bitmapScaled.getWidth(), bitmapScaled.getHeight(), matrix,
                    true);

            bitmapScaled.setHasAlpha(true);
            // The crop view owns the final fitted and rotated bitmap.
            freeView = new FreehandCropView(m_context, bitmapScaled);

        } catch (IOException e) {
            // On any decode or read failure freeView stays null, and the else branch below closes
            // the screen.
            Log.e("Image", e.getMessage(), e);
        }

        if (freeView != null) {
            // The view fills its parent with a 5-pixel margin on every side. The portrait and
            // landscape branches set the same margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            if (m_context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.setMargins(5, 5, 5, 5);
            } else {
                layoutParams.setMargins(5, 5, 5, 5);
            }
            freeView.setLayoutParams(layoutParams);
            freeView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            rel_root.addView(freeView);
        } else {
            // The return matters: the preset methods below would dereference the null freeView.
            finish();
            return;
        }
        // After recreation the preview is shown again with the restored crop. Without a saved
        // bitmap the preview is made visible but stays empty.
        if (isSecondButtonPreset) {
            showSecondButtonPreset();
            if (croppedImage != null) {
                preview.setImageBitmap(croppedImage);
            }
        } else {
            showFirstButtonPreset();
        }
        // The skin is applied last, after all views have been looked up and added.
        setSkin(editChoice);
    }

    /*Set skin based on color choice*/
    public void setSkin(String editChoice) {
        // Each named skin sets a background, a header and a title colour and clears its own
        // switch. The two title colours are black for cyan, yellow and "default", and white for
        // every other named skin.
        switch (editChoice) {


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
            // An unknown skin name runs these lines and then falls through into "default", so it
            // ends with the same background, header and black title as "default". For example,
            // "teal" gives a black title.
            default:
                defaultSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                title.setTextColor(getResources().getColor(R.color.white));
                // falls through
            case "default": // Default, white color
                defaultSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                title.setTextColor(getResources().getColor(R.color.black));

                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the preview state is reapplied here. The crop view keeps whatever visibility it
        // already had.
        super.onConfigurationChanged(newConfig);
        if (isSecondButtonPreset) {
            showSecondButtonPreset();
        }
    }

    @Override
    public void onBackPressed() {
        // The shared-state cleanup runs on every back press, including when back only returns from
        // the preview to the crop view without finishing.
        MySingleton.isFreeHandCropSelected = false;
        getContentResolver().delete(MySingleton.uriToDelete,null,null);
        if(MySingleton.isFirstTry){
            MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size()-1);
        }
        if (isSecondButtonPreset) {
            showFirstButtonPreset();
        } else {
            finish();
        }
    }

    /**
     * Shows the crop view and hides the preview. INVISIBLE rather than GONE keeps the preview's
     * layout space.
     */
    private void showFirstButtonPreset() {
        isSecondButtonPreset = false;

        freeView.setVisibility(View.VISIBLE);
        preview.setVisibility(View.INVISIBLE);

    }

    /**
     * Shows the preview and hides the crop view. The crop view stays attached, so
     * showFirstButtonPreset can return to it without rebuilding.
     */
    private void showSecondButtonPreset() {
        isSecondButtonPreset = true;
        freeView.setVisibility(View.INVISIBLE);
        preview.setVisibility(View.VISIBLE);

    }

    /**
     * Finds the bounding box of all pixels with non-zero alpha by scanning every pixel once, and
     * returns that sub-bitmap. For example, in a 100x100 bitmap whose only visible pixels lie at x
     * 10..29 and y 40..49, the result is a 20x10 bitmap taken from (10, 40).
     */
    private Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
        // The minimums start past the last index and the maximums start at -1, so the first
        // visible pixel sets all four bounds.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // getPixel returns a packed ARGB int, and the top byte is the alpha value.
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
        // When no pixel has any alpha, maxX stays -1, below minX (the width), so the bitmap is
        // treated as empty and null is returned.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Only the three plain rotation tags map to a non-zero angle. NORMAL, UNDEFINED and the
     * mirrored or transposed orientations all give 0.
     */
    private int exifToDegrees(int exifOrientation) {        // Converts an EXIF orientation value to rotation degrees
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }


}
