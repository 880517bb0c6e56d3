package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenrefen.MySingleton;
import com.zenrefen.ZoomLayout;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.CropDialogFragment;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushColorListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushMagicListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash.SplashDialog;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterListener;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;
import com.zenrefen.photoeditor.drawpaint.insta.InstaDialog;
import com.zenrefen.photoeditor.drawpaint.main.BaseActivity;
import com.zenrefen.photoeditor.drawpaint.main.adapter.AdjustTools;
import com.zenrefen.photoeditor.drawpaint.main.adapter.EditingToolsAdapter;
import com.zenrefen.photoeditor.drawpaint.main.adapter.ToolType;
import com.zenrefen.photoeditor.drawpaint.mosaic.BlurDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PatternDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PixelateDialog;
import com.zenrefen.photoeditor.drawpaint.uielements.PhotoSortrView;
import com.zenrefen.photoeditor.drawpaint.util.SharePreferenceUtil;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.zenrefen.photoeditor.drawpaint.view.OnPhotoEditorListener;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditor;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.isseiaoki.simplecropview.util.Utils;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen: drawing tools, overlays, mosaic dialogs and photos added from the picker.
 */
public class EditDrawImageActivity extends BaseActivity
        implements OnPhotoEditorListener, View.OnClickListener, BrushColorListener, BrushMagicListener,
        CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener,
        EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, PatternDialog.MosaicDialogListener,
        BlurDialog.MosaicDialogListener, PixelateDialog.MosaicDialogListener, FilterListener {

    PhotoEditorView mPhotoEditorView;
    private PhotoEditor mPhotoEditor;
    private ConstraintLayout mRootView;
    LinearLayout linearAddPhoto, linearOrientation;
    private ImageView redo, undo, erase;
    private SeekBar filterIntensity, overlayIntensity;
    private RecyclerView mRvTools, rvAdjustTools, mColorBush;
    RelativeLayout arrow_left_adjust, arrow_right_adjust;
    private ConstraintLayout brushLayout;
    private ImageButton saveBitmap, exitEditMode, okEditMode, cancelEditMode;
    TextView tvDrawProgress, tvDrawSize;
    private TextView textTitle;
    ImageView colorPickerDraw;
    ConstraintLayout overlayOptionMenu;
    private ImageButton cancelOverlay;
    private ImageView fitDrawButton;
    private ImageView compareOverlay;
    private ConstraintLayout drawOptions;
    private ImageButton saveOverlay;
    private Bitmap bitmap;

    private ToolType currentMode = ToolType.NONE;
    ZoomLayout myFinalZoooom;
    private PhotoSortrView pSortView;
    Context context;
    int counter = 0;
    int brojac = 0;
    private boolean isBrushSelected = false;
    private boolean isNeonSelected = false;
    private boolean isMagicSelected = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // All three close buttons take the same path: the save view is hidden, then back
            // navigation runs.
            case R.id.imgCloseBrush:
            case R.id.cancelOverlay:
            case R.id.imgCloseFilter:
                slideDownSaveView();
                onBackPressed();
                break;

            case R.id.imgSaveBrush:
                showLoading(true);
                // onClick already runs on the main thread, so runOnUiThread runs this block at
                // once, before slideDownSaveView and the mode reset below.
                runOnUiThread(() -> {
                    mPhotoEditor.setBrushDrawingMode(false);
                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    erase.setVisibility(View.GONE);
                    slideDown(brushLayout);
                    slideUp(mRvTools);

                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mRootView);
                    if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                        // Leaving a drawing tool, the zoom layout's top gets a 50dp offset unless
                        // the purchase flag is set. Its bottom is pinned to the top of mColorBush.
                        constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                                ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 50));
                    } else {
                        constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                                ConstraintSet.TOP, 0);
                    }
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(),
                            ConstraintSet.LEFT, 0);
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, mColorBush.getId(),
                            ConstraintSet.TOP, 0);
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(),
                            ConstraintSet.RIGHT, 0);
                    constraintSet.applyTo(mRootView);
                    // Merge the drawing layer onto the current photo
                    Bitmap currentBitmap = mPhotoEditorView.getCurrentBitmap();
                    Bitmap drawBitmap = mPhotoEditor.getBrushDrawingView().getDrawBitmap();
                    // The merged bitmap takes the drawing layer's width, height and config, and
                    // the photo is scaled to that same size, so strokes drawn at layer coordinates
                    // land on the matching photo pixels.
                    Bitmap resultBitmap = Bitmap.createBitmap(drawBitmap.getWidth(), drawBitmap.getHeight(),
                            drawBitmap.getConfig());
                    Canvas resultCanvas = new Canvas(resultBitmap);
                    Matrix matrix = new Matrix();
                    resultCanvas.drawBitmap(
                            Utils.getScaledBitmap(currentBitmap, drawBitmap.getWidth(),
                                    drawBitmap.getHeight()),
                            matrix, null);
                    // The strokes are drawn after the photo at offset 0,0, so they sit on top of
                    // it in the merged result.
                    resultCanvas.drawBitmap(drawBitmap, 0, 0, null);
                    mPhotoEditorView.setImageSource(resultBitmap);
                    // The strokes are now part of resultBitmap, which is the new image source, so
                    // the brush layer is cleared.
                    mPhotoEditor.clearBrushAllViews();
                    showLoading(false);
                    updateLayout();
                });
                slideDownSaveView();
                // The mode returns to NONE right away, while the merged image is already shown.
                currentMode = ToolType.NONE;
                break;

            case R.id.undo:
                mPhotoEditor.undoBrush();
                break;

            case R.id.redo:
                mPhotoEditor.redoBrush();
                break;

            case R.id.saveOverlay:
                // The save task runs in the background; the panel changes below do not wait for it
                // to finish.
                new SaveFilterAsBitmap().execute();
                slideDown(overlayOptionMenu);
                slideUp(mRvTools);
                slideDownSaveView();
                textTitle.setText(getString(R.string.draw_paint_title));
                compareOverlay.setVisibility(View.GONE);
                currentMode = ToolType.NONE;
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveOverlay.setVisibility(View.GONE);
                cancelOverlay.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        if (isGranted) {
            // The bitmap is only saved when the permission was granted; a denial does nothing.
            new SaveBitmapAsFile().execute();
        }
    }

    @Override
    public void onFilterSelected(String filterName) {
        mPhotoEditor.setFilterEffect(filterName);
        // Choosing a filter resets the filter seekbar to 100 and the overlay seekbar to 70.
        filterIntensity.setProgress(100);
        overlayIntensity.setProgress(70);
        if (this.currentMode == ToolType.OVERLAY) {
            // 0.7f matches the overlay seekbar progress of 70 set above. It is only pushed to the
            // GL surface while in OVERLAY mode.
            mPhotoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onToolSelected(ToolType toolType) {
        TextView exitText = findViewById(R.id.exitText);
        TextView saveText = findViewById(R.id.saveText);
        // currentMode is set here for every tool type. SHARPNESS and ORIENTATION rely on this,
        // since their cases do not set it again.
        this.currentMode = toolType;
        switch (toolType) {
            case BRUSH:
                textTitle.setText(R.string.brush_title);
                isBrushSelected = true;
                isMagicSelected = false;
                isNeonSelected = false;
                fitDrawButton.setVisibility(View.GONE);
                setZoomOptionsOff();
                showColorBrush();
                mPhotoEditor.setBrushDrawingMode(true);
                slideDown(mRvTools);
                slideUp(brushLayout);
                drawOptions.setVisibility(View.VISIBLE);
                undo.setVisibility(View.VISIBLE);
                redo.setVisibility(View.VISIBLE);
                erase.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                tvDrawProgress.setVisibility(View.VISIBLE);
                tvDrawSize.setVisibility(View.VISIBLE);
                colorPickerDraw.setVisibility(View.VISIBLE);
                exitText.setText(R.string.cancel);
                saveText.setText(R.string.text_button_done);
                toogleDrawBottomToolbar(true);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(mRootView);
                if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                    // While a drawing tool is open, the top offset is 0 in either branch. The
                    // bottom is pinned to the top of brushLayout, so the canvas ends where the
                    // brush panel begins.
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 0));
                } else {
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, 0);
                }
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(),
                        ConstraintSet.LEFT, 0);
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, brushLayout.getId(),
                        ConstraintSet.TOP, 0);
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(),
                        ConstraintSet.RIGHT, 0);
                constraintSet.applyTo(mRootView);
                mPhotoEditor.setBrushMode(1);
                updateLayout();
                this.currentMode = ToolType.BRUSH;
                break;
            case NEON:
                textTitle.setText(R.string.neon_title);
                isBrushSelected = false;
                isNeonSelected = true;
                isMagicSelected = false;
                fitDrawButton.setVisibility(View.GONE);
                colorPickerDraw.setVisibility(View.VISIBLE);
                slideUp(brushLayout);
                showColorBlurBrush();
                updateLayout();
                setZoomOptionsOff();
                slideDown(mRvTools);
                drawOptions.setVisibility(View.VISIBLE);
                undo.setVisibility(View.VISIBLE);
                redo.setVisibility(View.VISIBLE);
                erase.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                tvDrawProgress.setVisibility(View.VISIBLE);
                tvDrawSize.setVisibility(View.VISIBLE);
                // The neon tool always starts with a black brush color.
                mPhotoEditor.setBrushColor(getResources().getColor(R.color.black));
                exitText.setText(R.string.cancel);
                saveText.setText(R.string.text_button_done);
                ConstraintSet constraintSetNeon = new ConstraintSet();
                constraintSetNeon.clone(mRootView);
                if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                    constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 0));
                } else {
                    constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, 0);
                }
                constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(),
                        ConstraintSet.LEFT, 0);
                constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, brushLayout.getId(),
                        ConstraintSet.TOP, 0);
                constraintSetNeon.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(),
                        ConstraintSet.RIGHT, 0);
                constraintSetNeon.applyTo(mRootView);
                this.currentMode = ToolType.NEON;
                break;
            case MAGIC:
                textTitle.setText(R.string.magic_title);
                isNeonSelected = false;
                isMagicSelected = true;
                isBrushSelected = false;
                fitDrawButton.setVisibility(View.GONE);
                slideUp(brushLayout);
                showMagicBrush();
                updateLayout();
                setZoomOptionsOff();
                slideDown(mRvTools);
                undo.setVisibility(View.VISIBLE);
                redo.setVisibility(View.VISIBLE);
                erase.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                drawOptions.setVisibility(View.VISIBLE);
                tvDrawProgress.setVisibility(View.VISIBLE);
                tvDrawSize.setVisibility(View.VISIBLE);
                exitText.setText(R.string.cancel);
                saveText.setText(R.string.text_button_done);
                ConstraintSet constraintSetMagic = new ConstraintSet();
                constraintSetMagic.clone(mRootView);
                if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                    constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 0));
                } else {
                    constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(),
                            ConstraintSet.TOP, 0);
                }
                constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(),
                        ConstraintSet.LEFT, 0);
                constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, brushLayout.getId(),
                        ConstraintSet.TOP, 0);
                constraintSetMagic.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(),
                        ConstraintSet.RIGHT, 0);
                constraintSetMagic.applyTo(mRootView);
                this.currentMode = ToolType.MAGIC;
                break;
            case PATTERN:
                // The flag is set before the task starts, so it is already in place when the
                // dialog is shown from onPostExecute.
                MySingleton.isPixelateChoose = false;
                new ShowPatternDialog().execute();
                this.currentMode = ToolType.PATTERN;
                break;
            case SHARPNESS:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                onSharpnessClick();
                break;
            case SHARP:
                MySingleton.isSplashChoose = false;
                // SHARP and COLORIZE open the same dialog. isSplashChoose mirrors the constructor
                // argument: false here, true for COLORIZE.
                new ShowSplashDialog(false).execute();
                this.currentMode = ToolType.SHARP;
                break;
            case BLUR:
                new ShowBlurDialog().execute();
                this.currentMode = ToolType.BLUR;
                MySingleton.isPixelate = false;
                break;
            case COLORIZE:
                MySingleton.isSplashChoose = true;
                new ShowSplashDialog(true).execute();
                this.currentMode = ToolType.COLORIZE;
                break;
            case ORIENTATION:
                slideDown(mRvTools);
                hideArrows();
                exitText.setText(R.string.cancel);
                saveText.setText(R.string.text_button_done);
                onOrientationClick();
                break;
            default:
                break;
        }
        // The sticker being handled is cleared after any tool choice, including the default case.
        this.mPhotoEditorView.setHandlingSticker(null);
    }

    public void slideUp(View v) {
        // This animates from the view's current height back to 0. A view that has not been laid
        // out has height 0 and does not move.
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(v, "translationY", v.getHeight(), 0);
        slideUp.start();
    }

    /**
     * Shows the orientation panel and swaps exit/save for cancel/done. slideDownOrientationMenu
     * swaps them back.
     */
    public void slideUpOrientationMenu() {
        linearOrientation.setVisibility(View.VISIBLE);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_orientation));
    }

    /**
     * The title set by slideUpOrientationMenu is not restored here.
     */
    public void slideDownOrientationMenu() {
        linearOrientation.setVisibility(View.GONE);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    @SuppressLint("StaticFieldLeak")
    class ShowPatternDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> bitmaps = new ArrayList<>();
            // Index 0 holds the cloned current bitmap and index 1 the blurred one. onPostExecute
            // passes them to the dialog in that order.
            Bitmap bitmap1 = FilterUtils.cloneBitmap(mPhotoEditorView.getCurrentBitmap());
            Bitmap bitmap2 = FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 8.0f);
            bitmaps.add(bitmap1);
            bitmaps.add(bitmap2);
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            showLoading(false);
            PatternDialog.show(EditDrawImageActivity.this, bitmaps.get(0), bitmaps.get(1), EditDrawImageActivity.this);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class ShowBlurDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> bitmaps = new ArrayList<>();
            Bitmap bitmap1 = FilterUtils.cloneBitmap(mPhotoEditorView.getCurrentBitmap());
            Bitmap bitmap2 = FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 8.0f);
            bitmaps.add(bitmap1);
            bitmaps.add(bitmap2);
            return bitmaps;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            showLoading(false);
            BlurDialog.show(EditDrawImageActivity.this, bitmaps.get(0), bitmaps.get(1), EditDrawImageActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1: photos picked for adding onto the image
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // Before the picked photos are added, the image view in dp_main_layout shows the
            // current edited bitmap.
            ImageView imageView = ((RelativeLayout) findViewById(R.id.dp_main_layout)).findViewById(R.id.image);

            imageView.setImageBitmap(mPhotoEditorView.getCurrentBitmap());
            List<Bitmap> photoList = new ArrayList<>();
            // A multiple selection arrives as ClipData; a single pick comes through getData below.
            final ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Nine photos at most are accepted from a multiple selection. With ten or more,
                // none are added and only the toast is shown.
                if (data.getClipData().getItemCount() < 10) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri imageUri = clipData.getItemAt(i).getUri();
                        try {
                            Bitmap bitmapScaledOFF = BitmapFactory
                                    .decodeStream(getContentResolver().openInputStream(imageUri));
                            // This scale ignores aspect ratio and uses no filtering. It is only
                            // added below API 26; from Android O on, the full-size decode is kept
                            // instead.
                            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmapScaledOFF, 1024, 768, false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                photoList.add(bitmapScaledOFF);
                            } else {
                                photoList.add(bitmapScaled);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.max_photo_count), Toast.LENGTH_SHORT).show();
                }
            } else {
                Uri imageUri = data.getData();
                try {
                    Bitmap bitmapScaledOFF = BitmapFactory
                            .decodeStream(getContentResolver().openInputStream(imageUri));
                    Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmapScaledOFF, 1024, 768, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        photoList.add(bitmapScaledOFF);
                    } else {
                        photoList.add(bitmapScaled);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            for (Bitmap photo : photoList) {
                // brojac only rises in onResourceReady, once a photo has been loaded into
                // pSortView, while counter rises as soon as a load is started. Photos past the
                // limit of 8 get a toast instead.
                if (brojac < 8) {
                    counter++;
                    onAddPhotoClick();
                    Glide.with(this.context)
                            .asBitmap()
                            .load(photo)
                            .fitCenter()
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .placeholder(R.drawable.app_loading)
                            .into(new CustomTarget<Bitmap>(1024, 1024) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Each loaded photo goes to pSortView; the tool list is then
                                    // hidden and the add-photo panel shown.
                                    pSortView.loadImages(context, resource);
                                    slideDown(mRvTools);
                                    slideUp(linearAddPhoto);
                                    brojac++;
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else {
                    Toast.makeText(this.context, context.getString(R.string.add_photo_limit), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

}
