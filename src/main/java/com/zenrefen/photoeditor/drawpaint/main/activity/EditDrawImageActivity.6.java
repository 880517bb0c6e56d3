package com.zenrefen.photoeditor.drawpaint.main.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import com.zenrefen.MySingleton;
import com.zenrefen.ZoomLayout;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.DrawPaintChooseActivity;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.CropDialogFragment;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushColorListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushMagicListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash.SplashDialog;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterListener;
import com.zenrefen.photoeditor.drawpaint.helper.BitmapHelper;
import com.zenrefen.photoeditor.drawpaint.insta.InstaDialog;
import com.zenrefen.photoeditor.drawpaint.main.BaseActivity;
import com.zenrefen.photoeditor.drawpaint.main.adapter.AdjustTools;
import com.zenrefen.photoeditor.drawpaint.main.adapter.EditingToolsAdapter;
import com.zenrefen.photoeditor.drawpaint.main.adapter.ToolType;
import com.zenrefen.photoeditor.drawpaint.mosaic.BlurDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PatternDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PixelateDialog;
import com.zenrefen.photoeditor.drawpaint.util.AppConstants;
import com.zenrefen.photoeditor.drawpaint.util.SharePreferenceUtil;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.zenrefen.photoeditor.drawpaint.view.DrawBitmapModel;
import com.zenrefen.photoeditor.drawpaint.view.OnPhotoEditorListener;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditor;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import java.util.ArrayList;
import java.util.List;

public class EditDrawImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener
        , BrushColorListener , BrushMagicListener
        , CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener
        , EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, PatternDialog.MosaicDialogListener
        , BlurDialog.MosaicDialogListener, PixelateDialog.MosaicDialogListener, FilterListener {

    private InterstitialAd interstitialAdsBack;
    private InterstitialAd interstitialAdsNext;

    PhotoEditorView mPhotoEditorView;
    private PhotoEditor mPhotoEditor;
    private ConstraintLayout mRootView;
    private RelativeLayout toolsLayout;
    private RecyclerView mRvTools;
    private RecyclerView mRvOverlays;
    private ImageView undo;
    private ImageView redo;
    private ImageButton saveBitmap;
    private ConstraintLayout drawOptions;
    private ImageButton cancelEditMode;
    private ImageButton okEditMode;
    private ConstraintLayout linearFilters;
    private LinearLayout allFilters;
    private TextView textTitle;
    private ConstraintLayout brushLayout;

    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();

    private ToolType currentMode = ToolType.NONE;
    ImageView colorPickerDraw;
    private ImageButton exitEditMode;
    private ImageView erase;
    private ImageView handButton;
    private ImageView fitDrawButton;
    ZoomLayout myFinalZoooom;
    private ImageButton saveOverlay;
    private ImageButton cancelOverlay;
    private ImageView compareOverlay;
    ConstraintLayout overlayOptionMenu;
    private SeekBar seekBar;
    private Bitmap orientationBitmap;
    private Bitmap bitmap;
    private Bitmap temp;

    private Boolean isHandSelected = false;
    private boolean isEraserSelected = false;
    private boolean colorPickerSelected = false;

    private long mLastTime = 0;
    Global global;
    boolean nextPressed = false;
    boolean backPressed = false;

    private boolean isBrushSelected = false;
    private boolean isNeonSelected = false;
    private boolean isMagicSelected = false;

    /**
     * Back behaviour depends on the active tool. In the main view it asks before leaving; inside a
     * tool it closes that tool and returns to the tool list. Any exception thrown here is
     * swallowed.
     */
    @Override
    public void onBackPressed() {

        try {
            TextView exitText = findViewById(R.id.exitText);
            TextView saveText = findViewById(R.id.saveText);
            textTitle.setText(getString(R.string.draw_paint_button));

            switch (currentMode) {
                case PATTERN:
                case SHARP:
                case BLUR:
                case COLORIZE:
                case CROP:
                case INSTA:
                case SPLASH:
                case BEAUTY:
                case NONE:

                    final Dialog dialog = new Dialog(EditDrawImageActivity.this, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit_dialog);

                    TextView dialogNo = dialog.findViewById(R.id.no);
                    TextView dialogYes = dialog.findViewById(R.id.yes);

                    dialogNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialogYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Set before any branch, so it holds whichever path is taken.
                            backPressed = true;

                            // Subscribers leave at once. Other users see an AdMob interstitial if
                            // one is loaded, otherwise an IronSource one if ready. goBack runs
                            // directly only when neither ad is available.
                            if (CheckIfSubscribed.check(EditDrawImageActivity.this)) {
                                goBack();
                            } else if (interstitialAdsBack.isLoaded()) {
                                interstitialAdsBack.show();
                            } else if (IronSource.isInterstitialReady()) {
                                IronSource.showInterstitial();
                            } else {
                                goBack();
                            }
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    break;
                // Leaving a drawing tool turns drawing off, switches to hand mode, hides undo,
                // redo and eraser, and restores the main save and exit controls.
                case BRUSH:
                case NEON:
                case MAGIC:


                    colorPickerDraw.setBackgroundColor(getResources().getColor(R.color.black));
                    isHandSelected = false;
                    isEraserSelected = false;
                    erase.setBackgroundResource(R.drawable.photo_erase_normal);
                    fitDrawButton.setVisibility(View.VISIBLE);
                    setZoomOptionsOn();

                    handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                    slideDown(brushLayout);
                    slideUp(mRvTools);
                    slideDownSaveControl();

                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    erase.setVisibility(View.GONE);

                    mPhotoEditor.setBrushDrawingMode(false);
                    exitEditMode.setVisibility(View.VISIBLE);
                    cancelEditMode.setVisibility(View.GONE);
                    saveBitmap.setVisibility(View.VISIBLE);
                    okEditMode.setVisibility(View.GONE);
                    drawOptions.setVisibility(View.GONE);
                    mPhotoEditor.clearBrushAllViews();


                    exitText.setText(R.string.exit);
                    saveText.setText(R.string.next_image);

                    // Re-anchors the zoom layout between the top of the root view and the top of
                    // the tools layout, as it is in the main view.
                    ConstraintSet c = new ConstraintSet();
                    c.clear(R.id.rootView);
                    c.clone(mRootView);


                    if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                        c.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 5));
                    } else {
                        c.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, 5);
                    }
                    c.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(), ConstraintSet.LEFT, 0);

                    c.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, toolsLayout.getId(), ConstraintSet.TOP, 10);

                    c.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(), ConstraintSet.RIGHT, 0);

                    c.applyTo(mRootView);

                    slideDownSaveView();

                    currentMode = ToolType.NONE;
                    updateLayout();


                    break;
                case FILTER:
                    cancelClick();
                    slideDownFilterMenu();
                    slideUp(mRvTools);
                    showArrows();
                    currentMode = ToolType.NONE;
                    break;
                case SHARPNESS:
                case EXPOSURE:
                case WARMTH:
                case SATURATION:
                case HUE:
                case BRIGHTNESS:
                case VIGNETTE:
                case CONTRAST:
                case PIXELATE:
                    cancelClick();
                    break;
                case ORIENTATION:
                    cancelClick();
                    slideDownOrientationMenu();
                    exitText.setText(R.string.exit);
                    saveText.setText(R.string.next_image);
                    slideUp(mRvTools);
                    showArrows();
                    fitDrawButton.setVisibility(View.VISIBLE);
                    currentMode = ToolType.NONE;
                    break;
                case ROUND:
                    cancelClick();
                    currentMode = ToolType.NONE;
                    slideDownSeekBar();
                    slideUp(mRvTools);
                    showArrows();
                    break;
                case ADJUST:
                    cancelClick();
                    break;
                case INNERGLOW:
                    cancelClick();
                    break;
                case ADD_PHOTO:
                    cancelClick();
                    break;
                case OVERLAY:
                    // Closing the overlay tool resets the filter effect to an empty string and
                    // drops the collected overlay bitmaps. The overlay list is then redrawn.
                    mPhotoEditor.setFilterEffect("");
                    compareOverlay.setVisibility(View.GONE);
                    saveBitmap.setVisibility(View.VISIBLE);
                    exitEditMode.setVisibility(View.VISIBLE);
                    saveOverlay.setVisibility(View.GONE);
                    cancelOverlay.setVisibility(View.GONE);
                    lstBitmapWithOverlay.clear();
                    slideUp(mRvTools);
                    slideDown(overlayOptionMenu);
                    slideDownSaveView();
                    showArrows();

                    mRvOverlays.getAdapter().notifyDataSetChanged();

                    currentMode = ToolType.NONE;
                    break;


                default:
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Leaves the editor for the screen recorded in Global. The brush colour is reset to black
     * first, so the next session starts with black. For any other form value, no navigation
     * happens and the activity stays open.
     */
    private void goBack() {
        switch (Global.getDrawPaintForm()) {
            case START:
                Intent intent = new Intent(EditDrawImageActivity.this, DrawPaintChooseActivity.class);
                MySingleton.colorToSet = "#000000";
                startActivity(intent);
                currentMode = null;
                finish();
                break;
            case CHOOSE_ACTIVITY:
                Intent intent1 = new Intent(EditDrawImageActivity.this, ChooseActivity.class);
                MySingleton.colorToSet = "#000000";
                startActivity(intent1);
                currentMode = null;
                finish();
                break;
        }
    }

    private void setDefaultBitmap() {
        String temporaryPath = com.zenrefen.photoeditor.util.Utils.saveTempBitmap(mPhotoEditorView.getCurrentBitmap(), this);

        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + temporaryPath);
    }

    /**
     * Turns brush drawing off so touches go to zoom and pan, and marks the hand button as pressed.
     */
    private void setZoomOptionsOn() {
        mPhotoEditor.setBrushDrawingMode(false);
        isHandSelected = true;
        isEraserSelected = false;
        erase.setBackgroundResource(R.drawable.photo_erase_normal);
        handButton.setBackgroundResource(R.drawable.photo_hand_pressed);
    }

    /**
     * Re-enables drawing with the brush kind chosen last: 1 for brush, 2 for neon, 3 for magic.
     * The colour comes from the picker if it was used last, otherwise from the hex string in
     * colorToSet.
     */
    private void setZoomOptionsOff() {
        mPhotoEditor.setBrushDrawingMode(true);
        isHandSelected = false;
        isEraserSelected = false;
        erase.setBackgroundResource(R.drawable.photo_erase_normal);
        erase.setBackgroundResource(R.drawable.photo_erase_normal);
        handButton.setBackgroundResource(R.drawable.photo_hand_normal);

        if (isBrushSelected) {
            mPhotoEditor.setBrushMode(1);
        } else if (isNeonSelected) {
            mPhotoEditor.setBrushMode(2);
        } else if (isMagicSelected) {
            mPhotoEditor.setBrushMode(3);
        }

        // colorPickerColor is used as an int directly, while colorToSet is a hex string that must
        // be parsed.
        if (colorPickerSelected) {
            mPhotoEditor.setBrushColor(MySingleton.colorPickerColor);
        } else
            mPhotoEditor.setBrushColor(Color.parseColor(MySingleton.colorToSet));
    }

    /**
     * Same order as leaving: subscribers go on at once; otherwise an AdMob ad, then an IronSource
     * ad, and goNext runs directly only when neither is ready.
     */
    private void nextBtnClicked() {

        nextPressed = true;

        if (CheckIfSubscribed.check(this)) {
            goNext();
        } else if (interstitialAdsNext.isLoaded()) {
            interstitialAdsNext.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            goNext();
        }
    }

    private void goNext() {
        final Intent intent = new Intent(EditDrawImageActivity.this, ChooseActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finishCrop(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        // Snapshot taken after the crop result is shown. The round and brightness sliders
        // recompute from this field, so they start from the cropped image.
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.NONE;
        updateLayout();
    }

    @Override
    public void onColorChanged(String colorToSet) {

        if (isBrushSelected) {
            mPhotoEditor.setBrushMode(1);
        } else if (isNeonSelected) {
            mPhotoEditor.setBrushMode(2);
        } else if (isMagicSelected) {
            mPhotoEditor.setBrushMode(3);
        }


        // This must be cleared before setZoomOptionsOff runs below. Otherwise that call would
        // re-apply the picker colour instead of colorToSet.
        colorPickerSelected = false;
        // Stored so setZoomOptionsOff can re-apply this colour later. It must stay a string
        // Color.parseColor accepts, such as "#RRGGBB"; otherwise parseColor throws
        // IllegalArgumentException.
        MySingleton.colorToSet = colorToSet;
        mPhotoEditor.setBrushColor(Color.parseColor(colorToSet));
        mPhotoEditor.setBrushDrawingMode(true);

        colorPickerDraw.setBackgroundColor(getResources().getColor(R.color.black));

        setZoomOptionsOff();
        isHandSelected = false;
        isEraserSelected = false;
        erase.setBackgroundResource(R.drawable.photo_erase_normal);
    }


    @Override
    public void onSaveMosaic(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolType.NONE;
    }

    @Override
    public void onMagicChanged(DrawBitmapModel drawBitmapModel) {

        erase.setBackgroundResource(R.drawable.photo_erase_normal);
        isEraserSelected = false;
        isHandSelected = false;
        handButton.setBackgroundResource(R.drawable.photo_hand_normal);

        mPhotoEditor.setBrushMagic(drawBitmapModel);
        mPhotoEditor.setBrushMode(3);
        mPhotoEditor.setBrushDrawingMode(true);
        mPhotoEditor.setBrushMagic(drawBitmapModel);
    }

    @Override
    public void instaSavedBitmap(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.NONE;
        updateLayout();
    }

    @Override
    public void onSaveSplash(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.NONE;
    }

    private void onOrientationClick() {
        // Keeps a copy of the image as it was when the orientation tool opened.
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        currentMode = ToolType.ORIENTATION;
        textTitle.setText(getString(R.string.text_orientation));
        slideUpOrientationMenu();
        // Rotations and flips are applied cumulatively to this copy. Each click transforms the
        // latest result, so four right rotations return to the starting orientation.
        orientationBitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
    }

    private void onRightRotationClick() {
        // Rotates the latest orientation result by 90 degrees and shows it.
        orientationBitmap = BitmapHelper.setRotation(orientationBitmap, 90.0f);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onLeftRotationClick() {
        orientationBitmap = BitmapHelper.setRotation(orientationBitmap, -90);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();

    }

    private void onFlipHorizontalClick() {
        // The horizontal flip passes false; the vertical handler below passes true.
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, false);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onFlipVerticalClick() {
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, true);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onRoundClick() {

        slideUpSeekBar();

        currentMode = ToolType.ROUND;
        textTitle.setText(getString(R.string.text_round));

        setSeekBarSizeRoundFunction();
    }

    private void setSeekBarSizeRoundFunction() {

        seekBar.incrementProgressBy(1);

        // The corner radius is capped at half the shorter side. For example, an 800x600 bitmap
        // gets a maximum of 300.
        if (bitmap.getHeight() < bitmap.getWidth()) {
            seekBar.setMax(bitmap.getHeight() / 2);
        } else {
            seekBar.setMax(bitmap.getWidth() / 2);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Rebuilding the rounded bitmap on every tick is costly, so ticks are dropped if
                // they arrive within 400 ms of the last applied one. onStopTrackingTouch always
                // applies the final position, so the last value is never lost to the throttle.
                if ((System.currentTimeMillis() - mLastTime) > 400) {

                    // The radius is always applied to the bitmap snapshot, not to the bitmap on
                    // screen. Each tick replaces the previous result instead of rounding an
                    // already rounded image again.
                    mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(bitmap, progress));
                    mLastTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(bitmap, seekBar.getProgress()));
                mLastTime = System.currentTimeMillis();
            }
        });
        // The slider starts at radius 0. The listener is already attached, so a change from the
        // previous position is delivered to it.
        seekBar.setProgress(0);
    }

    private void onFilterClick() {
        // Keeps a copy of the image as it was before any filter from this menu.
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        slideUpFilterMenu();
        currentMode = ToolType.FILTER;
        linearFilters.setVisibility(View.VISIBLE);
        // Cleared first so that re-opening the menu does not append a second set of filter
        // thumbnails.
        allFilters.removeAllViews();
        // One entry is loaded per element of ALL_FILTERS.
        new LoadFilter(this, AppConstants.ALL_FILTERS.length).execute();
    }

    private void onBrightnessClick() {
        currentMode = ToolType.BRIGHTNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_brightness));

        setSeekBarBrightnessFunction();
    }

    private void setSeekBarBrightnessFunction() {
        seekBar.setMax(200);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same 400 ms throttle as the round slider. The stop-tracking handler applies the
                // final value.
                if ((System.currentTimeMillis() - mLastTime) > 400) {

                    // Progress 0..200 maps to a brightness offset of -100..+100. For example,
                    // progress 150 gives +50, and the default of 100 gives 0 (no change).
                    mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(bitmap, progress - 100));
                    mLastTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(bitmap, seekBar.getProgress() - 100));
                mLastTime = System.currentTimeMillis();
            }
        });
        // Set after the listener is attached, so a change from the previous position is delivered
        // to it. 100 is the neutral middle of the 0..200 range.
        seekBar.setProgress(100);
    }

    private void onContrastClick() {

        currentMode = ToolType.CONTRAST;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_contrast));

        setSeekBarContrastFunction();
    }
}
