package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import com.zenrefen.ZoomLayout;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.CropDialogFragment;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushColorListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushMagicListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash.SplashDialog;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterListener;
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

/**
 * Editing screen whose top bar switches between a browse state (exit and save shown) and an edit
 * state (cancel and ok shown). currentMode records which panel is open so that okClick and
 * cancelClick know what to close and where to return.
 */
public class EditDrawImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener,
        BrushColorListener, BrushMagicListener,
        CropDialogFragment.OnCropPhoto,
        InstaDialog.InstaSaveListener,
        SplashDialog.SplashDialogListener,
        EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected,
        PatternDialog.MosaicDialogListener, BlurDialog.MosaicDialogListener, PixelateDialog.MosaicDialogListener, FilterListener {

    private PhotoEditor mPhotoEditor;
    private TextView textTitle;
    private Bitmap bitmap;
    private Bitmap temp;
    ImageView colorPickerDraw;
    private ImageView fitDrawButton;

    private ConstraintLayout saveControl;
    private ImageView erase,undo,redo,handButton;
    PhotoEditorView mPhotoEditorView;
    private RecyclerView mRvTools, rvAdjustTools;
    private RelativeLayout toolsLayout;
    /**
     * Starts at NONE, which matches no case in okClick or cancelClick, so ok or cancel before a
     * tool is chosen only runs the shared lines.
     */
    private ToolType currentMode = ToolType.NONE;
    private ConstraintLayout mRootView;
    private SeekBar seekBar;
    private ConstraintLayout linearSeekBar;
    private ConstraintLayout linearSeekBarGlow;
    private ConstraintLayout linearFilters;
    private ConstraintLayout brushLayout;
    private ConstraintLayout linearGlow;
    private ConstraintLayout drawOptions;
    LinearLayout linearAddPhoto;
    LinearLayout linearOrientation;
    private ImageButton  exitEditMode, saveBitmap, cancelEditMode, okEditMode;
    ZoomLayout myFinalZoooom;
    private PhotoSortrView pSortView;

    private Boolean isHandSelected = false;

    RelativeLayout arrow_left_adjust, arrow_right_adjust;

    /**
     * Number of times okClick and cancelClick call unloadImages on pSortView in the add-photo
     * mode. At 0 those loops do nothing.
     */
    int counter = 0;

    /**
     * The slideUp and slideDown pairs below also swap the top-bar buttons. Each slide-up must be
     * paired with its slide-down, or the bar is left in the edit state after the panel closes.
     */
    public void slideUpFilterMenu(){
        slideUp(linearFilters);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_filter));
    }

    public void slideDownFilterMenu(){
        slideDown(linearFilters);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    public void slideUpSeekBar(){
        slideUp(linearSeekBar);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
    }

    public void slideDownSeekBar(){
        slideDown(linearSeekBar);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    public void slideUpSeekBarGlow(){
        slideUp(linearSeekBarGlow);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
    }

    public void slideDownSeekBarGlow(){
        slideDown(linearSeekBarGlow);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    /**
     * These three only toggle visibility and do not animate, despite their names. "Up" hides the
     * save control and "Down" shows it.
     */
    public void slideUpSaveControl(){
        saveControl.setVisibility(View.GONE);
    }

    public void slideDownSaveControl(){
        saveControl.setVisibility(View.VISIBLE);
    }

    public void slideDownSaveView(){
        saveControl.setVisibility(View.VISIBLE);
    }

    public void slideDown(View view){
        // Animates from 0 to the view's own height, pushing the view down by that much. It always
        // starts at 0, so a panel that is already down jumps up first. A view not yet laid out has
        // height 0 and does not move.
        ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight()).start();
    }

    /**
     * Commits the open tool and returns to the parent toolbar. Adjust sub-tools go back to the
     * ADJUST list; every other tool goes back to NONE.
     */
    private void okClick() {
        TextView exit_text = findViewById(R.id.exitText);
        TextView save_text = findViewById(R.id.saveText);
        // Snapshot taken on every ok. cancelClick restores it for the seek-bar and adjust modes,
        // so it must be read before any branch changes the image.
        bitmap = mPhotoEditorView.getCurrentBitmap();

        // Runs for every mode, including default.
        fitDrawButton.setVisibility(View.VISIBLE);

        // cases are ordinal values of ToolType
        switch (currentMode.ordinal()) {
            case 34:
                slideDown(linearAddPhoto);
                slideUp(mRvTools);
                textTitle.setText(getString(R.string.text_photo_editor));
                currentMode = ToolType.NONE;
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                pSortView.deseletAllImages();
                RelativeLayout dpMainLayout = findViewById(R.id.dp_main_layout);
                // The layout is captured while it still holds the added photos. The unload loop
                // and hiding the layout come after, so the photos are flattened into the result.
                // This capture replaces the snapshot taken at the top.
                bitmap = loadBitmapFromView(dpMainLayout, dpMainLayout.getWidth(), dpMainLayout.getHeight());
                // Runs counter times. counter is not reset here.
                for (int i=0; i < counter; i++) {
                    pSortView.unloadImages();
                }
                mPhotoEditorView.setVisibility(View.VISIBLE);
                dpMainLayout.setVisibility(View.GONE);
                mPhotoEditorView.setImageSource(bitmap);
                break;

            // Commits without touching the image. Only cancel reverts this mode, using temp.
            case 20:
                linearOrientation.setVisibility(View.GONE);
                slideUp(mRvTools);
                showArrows();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.draw_paint_button));
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.VISIBLE);
                exit_text.setText(R.string.exit);
                save_text.setText(R.string.next_image);

                break;

            case 21:
                slideDown(linearSeekBar);
                slideUp(mRvTools);
                showArrows();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.VISIBLE);
                break;

            case 22:
                slideDown(linearFilters);
                slideUp(mRvTools);
                showArrows();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.VISIBLE);
                break;

            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                // Nine adjust sub-tools share one seek bar. Ok returns to the adjust list, not to
                // NONE, so cancel and ok stay visible.
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBar);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.GONE);
                break;

            case 32:
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                currentMode = ToolType.ADJUST;
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.GONE);
                // The glow sub-tool has its own seek bar and glow panel, so both are closed here.
                linearGlow.setVisibility(View.GONE);
                break;

            // ADJUST itself: leaving the adjust list returns to the main tools and hides its
            // scroll arrows.
            case 33:
                currentMode = ToolType.NONE;
                slideDown(rvAdjustTools);
                slideUp(mRvTools);
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            case 35:
            case 36:
            case 37:
                // Activity.runOnUiThread runs the block at once when called on the UI thread, so
                // the block finishes before the seek-bar listener is cleared below.
                runOnUiThread(() -> {
                    colorPickerDraw.setBackgroundColor(getResources().getColor(R.color.black));
                    mPhotoEditor.setBrushDrawingMode(false);
                    setZoomOptionsOn();
                    isHandSelected = false;
                    handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                    slideDown(brushLayout);
                    slideUp(mRvTools);
                    showArrows();
                    slideDownSaveControl();
                    textTitle.setText(getString(R.string.draw_paint_button));
                    okEditMode.setVisibility(View.GONE);
                    cancelEditMode.setVisibility(View.GONE);
                    exitEditMode.setVisibility(View.VISIBLE);
                    saveBitmap.setVisibility(View.VISIBLE);
                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    erase.setVisibility(View.GONE);
                    drawOptions.setVisibility(View.GONE);

                    exit_text.setText(R.string.exit);
                    save_text.setText(R.string.next_image);

                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clear(R.id.rootView);
                    // clone copies the constraints of every child of mRootView. Only the zoom
                    // layout's four edges are replaced afterwards.
                    constraintSet.clone(mRootView);
                    // ConstraintSet margins are pixels. This branch gives 5dp; the other gives 5
                    // raw pixels.
                    if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                        constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 5));
                    } else {
                        constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, 5);
                    }

                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(), ConstraintSet.LEFT, 0);
                    // Keeps the zoom layout's bottom 10px above the tools layout, so the image is
                    // not drawn under the toolbar.
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, toolsLayout.getId(), ConstraintSet.TOP, 10);
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(), ConstraintSet.RIGHT, 0);
                    constraintSet.applyTo(mRootView);

                    Bitmap startBitmap = mPhotoEditorView.getCurrentBitmap();
                    Bitmap largeBitmap = mPhotoEditor.getBrushDrawingView().getDrawBitmap();

                    // merge the drawing layer over the scaled current image
                    Bitmap b = Bitmap.createBitmap(largeBitmap.getWidth(),
                            largeBitmap.getHeight(), largeBitmap.getConfig());
                    Canvas canvas = new Canvas(b);
                    Bitmap bmTemp = Utils.getScaledBitmap(startBitmap, largeBitmap.getWidth(), largeBitmap.getHeight());
                    Paint paint = null;
                    canvas.drawBitmap(bmTemp, new Matrix(), paint);
                    canvas.drawBitmap(largeBitmap, 0, 0, paint);


                    // The strokes now live in the new image source. That is why clearBrushAllViews
                    // can run only after this point.
                    mPhotoEditorView.setImageSource(b);
                    currentMode = ToolType.NONE;
                    mPhotoEditor.clearBrushAllViews();
                    slideDownSaveView();
                    updateLayout();
                });
                break;

            default:
                break;
        }
        // Runs for every mode, so later seek-bar moves no longer reach the tool that was just
        // closed.
        seekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * Leaves the open tool without keeping its changes. It reverts the image where the mode edits
     * it directly, then returns to the same parent toolbar as okClick.
     */
    private void cancelClick() {
        TextView exit_text = findViewById(R.id.exitText);
        TextView save_text = findViewById(R.id.saveText);
        // cases are ordinal values of ToolType
        switch (currentMode.ordinal()) {
            case 34:
                currentMode = ToolType.NONE;
                slideDown(linearAddPhoto);
                slideUp(mRvTools);
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);

                // No capture is taken, so the added photos are discarded. Each of the counter
                // passes deselects and then unloads.
                for (int i=0; i < counter; i++) {
                    pSortView.deseletAllImages();
                    pSortView.unloadImages();
                }
                mPhotoEditorView.setVisibility(View.VISIBLE);
                RelativeLayout dpMainLayout = findViewById(R.id.dp_main_layout);
                dpMainLayout.setVisibility(View.GONE);
                break;

            case 20:
                // Reverts to temp, not to the snapshot in bitmap.
                mPhotoEditorView.setImageSource(temp);
                mPhotoEditorView.invalidate();
                currentMode = ToolType.NONE;
                exit_text.setText(R.string.exit);
                save_text.setText(R.string.next_image);
                linearOrientation.setVisibility(View.GONE);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.draw_paint_button));
                fitDrawButton.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            case 21:
                // Reverts to the snapshot taken at the last okClick. The listener is cleared so
                // later seek-bar moves cannot change the image again.
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.NONE;
                slideDown(linearSeekBar);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            case 22:
                mPhotoEditorView.setImageSource(temp);
                mPhotoEditorView.invalidate();
                currentMode = ToolType.NONE;
                slideDown(linearFilters);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                // Same revert as the single seek-bar mode, but it returns to the adjust list and
                // keeps the edit state.
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBar);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                break;

            case 32:
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                linearGlow.setVisibility(View.GONE);
                break;

            case 33:
                currentMode = ToolType.NONE;
                slideDown(rvAdjustTools);
                slideUp(mRvTools);
                showArrows();
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                break;

            // Unlike okClick, nothing is merged: the strokes are cleared and the image source is
            // left as it was.
            case 35:
            case 36:
            case 37:
                colorPickerDraw.setBackgroundColor(getResources().getColor(R.color.black));
                isHandSelected = false;
                setZoomOptionsOn();
                handButton.setBackgroundResource(R.drawable.photo_hand_normal);
                fitDrawButton.setVisibility(View.VISIBLE);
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
                textTitle.setText(R.string.draw_paint_button);

                exit_text.setText(R.string.exit);
                save_text.setText(R.string.next_image);


                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clear(R.id.rootView);
                constraintSet.clone(mRootView);
                if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 5));
                } else {
                    constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, 5);
                }
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.TOP, mRootView.getId(), ConstraintSet.TOP, 0);

                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.LEFT, mRootView.getId(), ConstraintSet.LEFT, 0);
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.BOTTOM, toolsLayout.getId(), ConstraintSet.TOP, 10);
                constraintSet.connect(myFinalZoooom.getId(), ConstraintSet.RIGHT, mRootView.getId(), ConstraintSet.RIGHT, 0);
                constraintSet.applyTo(mRootView);
                slideDownSaveView();

                // Set again after the layout change so that updateLayout sees NONE.
                currentMode = ToolType.NONE;
                updateLayout();
                break;

            default:
                break;
        }
    }

}
