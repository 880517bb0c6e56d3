/*
 * Hosts a beauty editing screen for one photo. It takes a file path from the launching intent,
 * decodes and downsizes the photo on a background thread, and turns it upright using its EXIF
 * orientation. It then shows the photo in a PhotoEditorView sized to fit the free area. The beauty
 * button opens BeautyDialog on the current bitmap, and the edited result comes back through
 * onBeautySave to replace the shown image. Saving and exiting both pass through showInterstitial,
 * which runs the next step at once or after an AdMob or IronSource interstitial closes. The skin
 * name kept in the "skin" preferences sets the backgrounds and the title color.
 */
package com.zenrefen.photoeditor.faceeditor.beauty.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;

import com.zenrefen.MySingleton;
import com.zenrefen.ZoomLayout;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.drawpaint.util.FileUtils;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.faceeditor.facewarper.utils.Utils;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.InputStream;

/**
 * Implements OnBeautySave so that BeautyDialog can hand the edited bitmap back to this activity.
 */
public class EditImageActivity extends AppCompatActivity implements BeautyDialog.OnBeautySave {

    private PhotoEditorView mPhotoEditorView;
    private Global global;
    private RelativeLayout wrapPhotoView;

    private ImageView howToUse, howToUseButton;
    private ScrollView howToUseInclude;
    /**
     * Tracks whether the how-to-use panel is visible. Each handler that shows or hides the panel
     * also updates this flag and the footer, so a back press can close the panel first.
     */
    private boolean htuOpen;
    ConstraintLayout headerLayout;
    private TextView headerTitle;

    /**
     * Each flag starts true, and setSkin clears only the one that matches the chosen skin.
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

    ConstraintLayout activitylayout;
    /**
     * The preferences and their editor are both obtained once in onCreate.
     */
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    private ZoomLayout beautyZoomLayout;
    private ImageView fitBeautyImage;
    private ConstraintLayout footer;
    private ImageView more_new;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal and the fullscreen flags are set before setContentView, because window
        // features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_image_activity);

        IronSource.loadInterstitial();
        initAds();

        // The AdMob interstitial is loaded up front so it may be ready when save or exit calls
        // showInterstitial. If it is not ready, IronSource is tried, and then the step runs with
        // no ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_14));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        global = (Global) getApplicationContext();
        beautyZoomLayout = findViewById(R.id.beautyZoomLayout);
        fitBeautyImage = findViewById(R.id.fitBeautyImage);
        fitBeautyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets both the layout's stored scale and offsets and the child's view transform
                // back to identity, so the stored values match what is drawn.
                View imageViews = beautyZoomLayout.getChildAt(0);
                beautyZoomLayout.scale = 1.0f;
                beautyZoomLayout.dx = 0;
                beautyZoomLayout.dy = 0;
                imageViews.setScaleX(1.0f);
                imageViews.setScaleY(1.0f);
                imageViews.setTranslationX(0);
                imageViews.setTranslationY(0);
            }
        });

        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Falls back to "default" when no color has been saved. setSkin also maps any unknown name
        // to the default look.
        skinColorApp = colorChoice.getString("color", "default");

        activitylayout = findViewById(R.id.photoView);
        headerLayout = findViewById(R.id.header_option);

        headerTitle = findViewById(R.id.title);
        headerTitle.setText(R.string.fb_beauty_text);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(typeFace);

        // These are static fields, so the app name stays as the folder name and file prefix for
        // the rest of the process, not just this screen. For example, an app name "X" gives the
        // prefix "X_".
        Utils.PHOTO_FOLDER_NAME = getResources().getString(R.string.app_name);
        Utils.PHOTO_FOLDER_PICTURE_PREFIX = getResources().getString(R.string.app_name) + "_";

        mPhotoEditorView = findViewById(R.id.photoEditorView);
        footer = findViewById(R.id.footer);
        more_new = findViewById(R.id.more_new);
        // The "more" button and its label are hidden. btn_more is reused below as the exit button,
        // with an exit icon.
        more_new.setVisibility(View.GONE);
        TextView more_new_text = findViewById(R.id.more_new_text);
        more_new_text.setVisibility(View.GONE);

        ImageView btn_save = findViewById(R.id.btn_save);
        ImageView btn_more = findViewById(R.id.btn_more);
        btn_more.setImageResource(R.drawable.exit_selector);
        btn_save.setImageResource(R.drawable.next_selector);
        // Save starts only from the listener, so it runs after an interstitial closes, or at once
        // when the user is subscribed or no ad is ready. The bitmap is read from the editor at
        // that moment.
        btn_save.setOnClickListener(view -> {
            showInterstitial(() -> {
                new Save().execute(mPhotoEditorView.getCurrentBitmap());
                MySingleton.isSubMenuChoosen = false;
            });
        });
        // Exit asks for confirmation first. On yes, any available ad is shown before finish; on
        // no, nothing happens.
        btn_more.setOnClickListener(view -> {
            showExitDialog(new OnExitDialogListener() {
                @Override
                public void onYes() {
                    showInterstitial(() -> {
                        finish();
                    });
                }

                @Override
                public void onNo() {

                }
            });
        });

        howToUse = findViewById(R.id.ei_htu);
        howToUseInclude = findViewById(R.id.howtouse_layout);
        howToUseButton = findViewById(R.id.howtouseokButton);
        howToUseButton.setOnClickListener(view -> {
            howToUse.setImageResource(R.drawable.more_how_to_use_normal);
            howToUseInclude.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            htuOpen = false;
        });
        // Toggles the panel, hiding the footer while the panel is open.
        howToUse.setOnClickListener(view -> {
            if (htuOpen) {
                howToUse.setImageResource(R.drawable.more_how_to_use_normal);
                howToUseInclude.setVisibility(View.GONE);
                footer.setVisibility(View.VISIBLE);
            } else {
                howToUse.setImageResource(R.drawable.more_how_to_use_pressed);
                howToUseInclude.setVisibility(View.VISIBLE);
                footer.setVisibility(View.GONE);
            }
            htuOpen = !htuOpen;
        });

        final ImageView ibBeauty = findViewById(R.id.beauty);
        // BeautyDialog receives the current bitmap and this activity as its OnBeautySave callback.
        ibBeauty.setOnClickListener(view -> BeautyDialog.show(this, mPhotoEditorView.getCurrentBitmap(), this));

        wrapPhotoView = findViewById(R.id.wrap_photo_view);

        setSkin(skinColorApp);

        // Expects the launching intent to carry a file path under "SELECTED_PHOTOS". getExtras
        // returns null when the intent has no extras, and then this line throws.
        Bundle bundle = getIntent().getExtras();
        String strSelectedPhotos = bundle.getString("SELECTED_PHOTOS");
        // Decoding runs off the main thread, and onPostExecute then sets the image and sizes the
        // view.
        new OnLoadBitmapFromUri().execute(strSelectedPhotos);
    }
    /**
     * Sizes the editor view to the image's aspect ratio once the render viewport is known, after a
     * 300 ms delay posted on the view. It compares the height the image would take at full display
     * width (size.x) with the container height. For example, a display width of 1080 and a
     * 1000x1500 viewport give iw = 1080*1500/1000 = 1620. In a 1500 px container that is too tall,
     * so the width becomes ih = 1500*1000/1500 = 1000, with full container height.
     */
    public void updateLayout() {
        mPhotoEditorView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Any exception while measuring leaves the view's layout and visibility unchanged.
                try {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int windowHeight = size.x;
                    int drawingHeight = wrapPhotoView.getHeight();
                    int width = mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
                    float height = mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
                    int iw = (int) (windowHeight * height / width);
                    // The image fits at full width, so the view matches the parent's width, wraps
                    // its height and is centered.
                    if (iw <= drawingHeight) {
                        LayoutParams pLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mPhotoEditorView.setLayoutParams(pLayoutParams);
                        mPhotoEditorView.setVisibility(View.VISIBLE);
                    } else {
                        // The image is too tall, so its width is scaled to the container height
                        // and its height fills the parent.
                        int ih = (int) (drawingHeight * width / height);
                        LayoutParams pLayoutParams = new LayoutParams(ih,
                                LayoutParams.MATCH_PARENT);
                        pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mPhotoEditorView.setLayoutParams(pLayoutParams);
                        mPhotoEditorView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            };
        }, 300);
    }
    @Override
    public void onBackPressed() {
        // Back first closes the how-to-use panel if it is open, and only otherwise asks whether to
        // exit.
        if (htuOpen) {
            howToUse.setImageResource(R.drawable.more_how_to_use_normal);
            howToUseInclude.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            htuOpen = false;
        } else {
            showExitDialog(new OnExitDialogListener() {
                @Override
                public void onYes() {
                    showInterstitial(() -> {
                        finish();
                    });
                }

                @Override
                public void onNo() {

                }
            });
        }
    }
    /**
     * Builds a transparent, untitled dialog from the exit_dialog layout. Each button dismisses the
     * dialog before calling the listener, so the dialog is already gone when onYes shows an ad or
     * finishes.
     */
    private void showExitDialog(OnExitDialogListener onExitDialogListener) {

        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        TextView tv_no = (TextView) dialog.findViewById(R.id.no);
        TextView tv_yes = (TextView) dialog.findViewById(R.id.yes);

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onExitDialogListener.onNo();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onExitDialogListener.onYes();
            }
        });

        dialog.show();
        // The dim settings are applied after show, and FLAG_DIM_BEHIND makes the 0.7 dim amount
        // take effect.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    /**
     * Starts the AdMob SDK with an empty completion callback, and starts the IronSource SDK with
     * the app key from resources.
     */
    private void initAds() {
        MobileAds.initialize(this, initializationStatus -> {
        });

        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    @Override
    public void onPause() {
        super.onPause();
        // IronSource is told of pause and resume so it follows the activity lifecycle.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Runs the given action either now or when an ad closes. Subscribers skip ads. Otherwise a
     * loaded AdMob ad comes first, then a ready IronSource ad, and with neither the action runs at
     * once. Both close listeners are then installed with this action, replacing the earlier ones,
     * so whichever ad was shown calls onFinish when it closes.
     */
    final void showInterstitial(OnInterstitialListener onInterstitialListener) {
        boolean isSubscribed = CheckIfSubscribed.check(this);
        if (isSubscribed) {
            onInterstitialListener.onFinish();
        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            onInterstitialListener.onFinish();
        }

        setAdMobListener(onInterstitialListener);
        setIronSourceListener(onInterstitialListener);
    }
    /**
     * Only the close event moves the flow on, by calling onFinish; the other callbacks are empty.
     */
    private void setIronSourceListener(OnInterstitialListener onInterstitialListener) {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdClosed() {
                onInterstitialListener.onFinish();
            }
        });
    }
    /**
     * The AdMob close event runs the action, after the superclass call.
     */
    private void setAdMobListener(OnInterstitialListener onInterstitialListener) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                onInterstitialListener.onFinish();
            }
        });
    }

    @Override
    public void onBeautySave(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
    }

    /**
     * Takes a file path and returns a decoded, size-limited and upright bitmap, or null on any
     * exception or out-of-memory error.
     */
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                String strPath = params[0];
                File file = new File(strPath);
                Uri uri = Uri.fromFile(file);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                final int height = bitmap.getHeight();
                final int width = bitmap.getWidth();
                // isW_H is true for landscape images and picks which side is the shorter one for
                // scaling.
                final boolean isW_H = width > height;
                final float min_size = 1920.0f;
                // Only images whose shorter side exceeds 1920 px are shrunk. For example,
                // 4000x3000 gives a scale of 1920/3000 = 0.64 and a 2560x1920 result, while
                // 1920x1080 is left as it is.
                if (min_size < Math.min(height, width)) {
                    // Scale uniformly so the shorter side becomes min_size
                    float scale = min_size / (isW_H ? (float) height : (float) width);
                    bitmap = FileUtils.getResizedBitmap(bitmap, (int) (width * scale),
                            (int) (height * scale));
                }
                // The EXIF orientation is read from the file again, through its content stream.
                // ORIENTATION_NORMAL is the fallback when the tag is missing.
                InputStream inputStream = getContentResolver().openInputStream(uri);
                ExifInterface exifInterface = new ExifInterface(inputStream);
                int orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Bitmap bmp_rotate = SystemUtil.rotateBitmap(bitmap, orientation);
                // The unrotated bitmap is recycled only when rotateBitmap returned a new instance,
                // so a returned original is never freed.
                if (bmp_rotate != bitmap) {
                    bitmap.recycle();
                }
                return bmp_rotate;
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The layout is computed only after the image source is set, since updateLayout reads
            // the render viewport. Without a loaded image there is nothing to edit.
            if (bitmap == null) {
                finish();
                return;
            }
            mPhotoEditorView.setImageSource(bitmap);
            updateLayout();
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, writes the bitmap on a background thread,
     * then opens ChooseActivity and closes this screen.
     */
    private class Save extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditImageActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            Bitmap bitmap = params[0];
            String pathSave = com.zenrefen.photoeditor.util.Utils.saveTempBitmap(bitmap, EditImageActivity.this);
            MySingleton.bitmapPhoto.add(bitmap);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + pathSave);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This runs on the main thread after saving, so the dialog is dismissed before
            // ChooseActivity starts and this activity finishes.
            pDialog.dismiss();
            Intent intent = new Intent(EditImageActivity.this, ChooseActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called when the ad step ends, or at once when no ad is shown.
     */
    interface OnInterstitialListener {
        void onFinish();
    }
    /**
     * Carries the user's answer from the exit dialog.
     */
    interface OnExitDialogListener {
        void onYes();

        void onNo();
    }
    /**
     * Applies the background, header and title color for a skin name. "default" and any
     * unrecognized name share the first branch. The title text is black for default, cyan and
     * yellow, and white for the rest. Each branch also clears its own color flag.
     */
    public void setSkin(String skinColorApp) {
        switch (skinColorApp) {
            case "default":
            default: {
                defaultSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            }
            case "blue": {
                blueSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case "cyan": {
                cyanSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_3);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            }
            case "green": {
                greenSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_4);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case "yellow": {
                yellowSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_5);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            }
            case "orange": {
                orangeSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_6);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case "red": {
                redSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_7);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case "pink": {
                pinkSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_8);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case "purple": {
                purpleSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_9);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case "black": {
                blackSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_10);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            }
        }}
}
