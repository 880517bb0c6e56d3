package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.zenrefen.MySingleton;
import com.zenrefen.ZoomLayout;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.CropDialogFragment;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushColorListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushMagicListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.ColorAdapter;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.MagicBrushAdapter;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash.SplashDialog;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterListener;
import com.zenrefen.photoeditor.drawpaint.editor.sticker.Sticker;
import com.zenrefen.photoeditor.drawpaint.insta.InstaDialog;
import com.zenrefen.photoeditor.drawpaint.main.BaseActivity;
import com.zenrefen.photoeditor.drawpaint.main.adapter.AdjustTools;
import com.zenrefen.photoeditor.drawpaint.main.adapter.EditingToolsAdapter;
import com.zenrefen.photoeditor.drawpaint.mosaic.BlurDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PatternDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PixelateDialog;
import com.zenrefen.photoeditor.drawpaint.view.DrawBitmapModel;
import com.zenrefen.photoeditor.drawpaint.view.OnPhotoEditorListener;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditor;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;

/**
 * This is the drawing screen. It handles the colour, magic and blur brush tabs, the eraser and
 * hand toggles, the size and intensity sliders, and callbacks from the crop, splash, mosaic,
 * filter and tool dialogs.
 */
public class EditDrawImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener, BrushColorListener, BrushMagicListener, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, PatternDialog.MosaicDialogListener, BlurDialog.MosaicDialogListener, PixelateDialog.MosaicDialogListener, FilterListener {

    PhotoEditorView mPhotoEditorView;
    LinearLayout headerLayout, activitylayout, linearAddPhoto, linearOrientation;
    RelativeLayout arrow_left, arrow_left_adjust, arrow_right, arrow_right_adjust;
    RelativeLayout wrapPhotoView;
    ZoomLayout myFinalZoooom;
    ImageView addPhoto, deletePhoto, colorPickerDraw;
    private ImageView fitButton, handButton, erase, undo, redo, compareOverlay;
    ConstraintLayout overlayOptionMenu;
    private ConstraintLayout adjustLayout, brushLayout, drawOptions, textLayout, saveControl, linearFilters, linearGlow, mRootView, linearSeekBar, linearSeekBarGlow;
    private RecyclerView mRvTools, mRvOverlays, rvAdjustTools, mMagicBrush, mColorBush;
    private ConstraintLayout filterLayout, overlayLayout, stickerLayout;
    private SeekBar seekBarGlow;
    private PhotoEditor mPhotoEditor;
    TextView tvDrawProgress, tvDrawSize;
    private TextView textTitle, brush, brushBlur, magicBrush;
    private SeekBar filterIntensity, overlayIntensity, brushSize, eraseSize, stickerAlpha;
    private RelativeLayout loadingView;
    private ImageView loading;
    private ImageButton saveBitmap, exitEditMode, okEditMode, cancelEditMode, saveOverlay, cancelOverlay, saveSplash, cancelSplash;
    private LinearLayout allGlowColors, allFilters;
    private Boolean
            isHandSelected = false;
    private boolean isEraserSelected = false, colorPickerSelected = false, isBrushSelected = false, isNeonSelected = false, isMagicSelected = false;

    /**
     * Switches the panel to the colour brush: colour list and size slider shown, magic list and
     * eraser slider hidden, brush mode 1 with drawing on. The first colour is selected again.
     */
    private void showColorBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        colorPickerDraw.setVisibility(View.VISIBLE);
        mColorBush.scrollToPosition(0);
        // The adapter must already be set on mColorBush, or this cast returns null and the next
        // line throws. The selection is reset to the first colour to match the scroll back to
        // position 0.
        ColorAdapter adapter = (ColorAdapter) mColorBush.getAdapter();
        adapter.setSelectedColorIndex(0);
        adapter.notifyDataSetChanged();
        eraseSize.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.GONE);
        // Only the active tab keeps the border_bottom background and the accent colour. Resource 0
        // removes the background from the other tabs.
        magicBrush.setBackgroundResource(0);
        magicBrush.setTextColor(getResources().getColor(R.color.text_color_edit));
        brush.setBackground(getResources().getDrawable(R.drawable.border_bottom));
        brush.setTextColor(getResources().getColor(R.color.colorAccent));
        brushBlur.setBackgroundResource(0);
        brushBlur.setTextColor(getResources().getColor(R.color.text_color_edit));
        mPhotoEditor.setBrushMode(1);
        mPhotoEditor.setBrushDrawingMode(true);
        // SeekBar calls onProgressChanged only when the value actually changes. If the value
        // changes, this resets the brush to 30 and the eraser to 20 and clears hand mode. If
        // progress is already 20, none of these side effects run.
        brushSize.setProgress(20);
    }


    /**
     * Switches the panel to the magic brush: magic list and size slider shown, colour list, colour
     * picker and eraser slider hidden. The first magic bitmap is selected and brush mode 3 is
     * used.
     */
    private void showMagicBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.GONE);
        eraseSize.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.VISIBLE);
        colorPickerDraw.setVisibility(View.GONE);
        magicBrush.setBackground(getResources().getDrawable(R.drawable.border_bottom));
        magicBrush.setTextColor(getResources().getColor(R.color.colorAccent));
        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.text_color_edit));
        brushBlur.setBackgroundResource(0);
        brushBlur.setTextColor(getResources().getColor(R.color.text_color_edit));
        // This needs a non-empty list whose first entry is a DrawBitmapModel. The magic bitmap is
        // set before mode 3 is chosen, so the first stroke already has a source.
        DrawBitmapModel model = (DrawBitmapModel) MagicBrushAdapter.lstDrawBitmapModel(getApplicationContext()).get(0);
        mPhotoEditor.setBrushMagic(model);
        mPhotoEditor.setBrushMode(3);
        mPhotoEditor.setBrushDrawingMode(true);
        // The selection is set to index 0 to match the model taken from the first list entry
        // above.
        MagicBrushAdapter adapter = (MagicBrushAdapter) mMagicBrush.getAdapter();
        adapter.setSelectedColorIndex(0);
        mMagicBrush.scrollToPosition(0);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        // The editor view starts hidden.
        mPhotoEditorView.setVisibility(View.INVISIBLE);
        mRvTools = findViewById(R.id.rvConstraintTools);
        mRvOverlays = findViewById(R.id.rvOverlayView);
        mRootView = findViewById(R.id.rootView);
        rvAdjustTools = findViewById(R.id.rvAdjustTools);
        filterLayout = findViewById(R.id.filterLayout);
        overlayLayout = findViewById(R.id.overlayLayout);
        adjustLayout = findViewById(R.id.adjustLayout);
        stickerLayout = findViewById(R.id.stickerLayout);
        textLayout = findViewById(R.id.textControl);
        filterIntensity = findViewById(R.id.filterIntensity);
        overlayIntensity = findViewById(R.id.overlayIntensity);
        stickerAlpha = findViewById(R.id.stickerAlpha);
        // The sticker alpha slider starts hidden.
        stickerAlpha.setVisibility(View.GONE);
        brushLayout = findViewById(R.id.brushLayout);
        mColorBush = findViewById(R.id.rvColorBush);
        mMagicBrush = findViewById(R.id.rvMagicBush);
        allGlowColors = findViewById(R.id.all_glow_colors);
        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        brush = findViewById(R.id.draw);
        drawOptions = findViewById(R.id.draw_paint_options);
        tvDrawProgress = findViewById(R.id.tvDrawProgress);
        tvDrawSize = findViewById(R.id.tvDrawSize);
        handButton = findViewById(R.id.handButton);
        fitButton = findViewById(R.id.fitButton);
        myFinalZoooom = findViewById(R.id.myFinalZoooom);
        magicBrush = findViewById(R.id.brush_magic);
        erase = findViewById(R.id.erase);
        undo = findViewById(R.id.undo);
        undo.setVisibility(View.GONE);
        redo = findViewById(R.id.redo);
        redo.setVisibility(View.GONE);
        brushBlur = findViewById(R.id.brush_blur);
        brushSize = findViewById(R.id.brushSize);
        eraseSize = findViewById(R.id.eraseSize);
        loadingView = findViewById(R.id.loadingView);
        // The loading overlay is raised above its siblings so that it covers them whenever it is
        // shown.
        loadingView.bringToFront();
        allFilters = findViewById(R.id.all_filters);
        saveBitmap = findViewById(R.id.save);
        saveControl = findViewById(R.id.saveControl);
        linearOrientation = findViewById(R.id.linear_orientation);
        exitEditMode = findViewById(R.id.exitEditMode);
        okEditMode = findViewById(R.id.okEditMode);
        cancelEditMode = findViewById(R.id.cancelEditMode);
        linearSeekBar = findViewById(R.id.linear_seek_bar);
        linearSeekBarGlow = findViewById(R.id.linear_seek_bar_glow);
        linearFilters = findViewById(R.id.linear_filters);
        linearGlow = findViewById(R.id.linear_glow_color);
        seekBarGlow = findViewById(R.id.seekBar_glow);
        saveOverlay = findViewById(R.id.saveOverlay);
        cancelOverlay = findViewById(R.id.cancelOverlay);
        saveSplash = findViewById(R.id.saveSplash);
        cancelSplash = findViewById(R.id.cancelSplash);
        linearAddPhoto = findViewById(R.id.linear_add_photo);
        addPhoto = findViewById(R.id.inline_add_photo);
        deletePhoto = findViewById(R.id.inline_delete_photo);
        overlayOptionMenu = findViewById(R.id.overlayOptionMenu);
        activitylayout = findViewById(R.id.activitylayout);
        headerLayout = findViewById(R.id.photoEditor_header);
        loading = findViewById(R.id.loading_splash);
        arrow_left = findViewById(R.id.arrow_left);
        arrow_right = findViewById(R.id.arrow_right);
        arrow_right_adjust = findViewById(R.id.arrow_right_adjust);
        arrow_left_adjust = findViewById(R.id.arrow_left_adjust);
        textTitle = findViewById(R.id.title);
        textTitle.setText(R.string.draw_paint_button);
        // Typeface.createFromAsset throws if this font file is not in the assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);

        cancelEditMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelClick();
            }
        });

        compareOverlay = findViewById(R.id.compareOverlay);
        compareOverlay.setOnTouchListener(onCompareTouchListener);
        compareOverlay.setVisibility(View.GONE);

        findViewById(R.id.exitEditMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls BaseActivity's back handling directly, which skips any onBackPressed
                // override in this class.
                EditDrawImageActivity.super.onBackPressed();
            }
        });


        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the eraser turns drawing back on and re-applies a brush mode. The flags
                // are checked in the order brush (1), neon (2), magic (3). If none is set,
                // setBrushMode is not called here.
                if (isEraserSelected) {
                    erase.setBackgroundResource(R.drawable.photo_erase_normal);
                    isEraserSelected = false;
                    mPhotoEditor.setBrushDrawingMode(true);
                    if (isBrushSelected) {
                        mPhotoEditor.setBrushMode(1);
                    } else if (isNeonSelected) {
                        mPhotoEditor.setBrushMode(2);
                    } else if (isMagicSelected) {
                        mPhotoEditor.setBrushMode(3);
                    }
                    // A colour from the picker takes priority over the preset one.
                    // Color.parseColor throws IllegalArgumentException if colorToSet is not a
                    // colour string it recognises.
                    if (colorPickerSelected) {
                        mPhotoEditor.setBrushColor(MySingleton.colorPickerColor);
                    } else {
                        mPhotoEditor.setBrushColor(Color.parseColor(MySingleton.colorToSet));
                    }
                } else {
                    // Entering the eraser also clears hand mode, so the hand and the eraser are
                    // never highlighted together.
                    erase.setBackgroundResource(R.drawable.photo_erase_pressed);
                    handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                    isEraserSelected = true;
                    isHandSelected = false;
                    mPhotoEditor.setBrushDrawingMode(false);
                    mPhotoEditor.brushEraser();
                }
            }
        });
        brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorBrush();
            }
        });
        magicBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMagicBrush();
            }
        });
        brushBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorBlurBrush();
            }
        });
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush runs 10 units larger than the slider, while the eraser and the label
                // use the raw value. For example, progress 20 gives a brush size of 30, an eraser
                // size of 20 and the label "20".
                mPhotoEditor.setBrushSize(progress + 10);
                tvDrawProgress.setText(String.valueOf(progress));
                mPhotoEditor.setBrushEraserSize(progress);
                // Any size change, whether from the user or from code, drops hand mode. This
                // returns touches on the photo to drawing.
                handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                isHandSelected = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After a drag on the slider ends, the eraser is applied again while it is
                // selected, so that it takes the new size.
                if (isEraserSelected) {
                    mPhotoEditor.brushEraser();
                } else {
                    mPhotoEditor.getBrushDrawingView();
                }
            }
        });


        stickerAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The alpha is applied only while a sticker is selected. Otherwise the slider
                // moves without any effect.
                Sticker currentSticker = mPhotoEditorView.getCurrentSticker();
                if (currentSticker != null) {
                    currentSticker.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        filterIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is mapped to a 0–1 intensity, so 75 becomes 0.75. The float cast is
                // needed because integer division would give 0 for every value below 100.
                mPhotoEditorView.setFilterIntensity((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        overlayIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The overlay slider drives the same setFilterIntensity call as the filter slider,
                // with the same progress / 100 scale.
                mPhotoEditorView.setFilterIntensity((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

}
