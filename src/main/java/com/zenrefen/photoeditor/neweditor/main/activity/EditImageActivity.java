/*
 * onCreate wires the tool strips and buttons, then loadPicture takes the picture either from the
 * undo history or from the SELECTED_PHOTOS file on a background task. currentMode decides what the
 * header buttons do: with no tool open they exit and save to the hub; with a tool open they act as
 * Cancel (cancelTool) and Done (applyTool). Tools draw previews into mPhotoEditorView, read back
 * with shown(), while picture holds the kept state. In this class only commit and startCropScreen
 * add to the history. The static fields MySingleton.isFirstTry, indexOfPicture and brojKlika are
 * read and written here together with that history, so their meanings must stay in step.
 */
package com.zenrefen.photoeditor.neweditor.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.ChooseEditorActivity;
import com.zenrefen.photoeditor.activities.CroppingFreehandActivity;
import com.zenrefen.photoeditor.activities.CroppingShapeshiftingActivity;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash.SplashDialog;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterListener;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterViewAdapter;
import com.zenrefen.photoeditor.drawpaint.insta.InstaDialog;
import com.zenrefen.photoeditor.drawpaint.main.BaseActivity;
import com.zenrefen.photoeditor.drawpaint.main.activity.PhotoTools;
import com.zenrefen.photoeditor.drawpaint.util.AppConstants;
import com.zenrefen.photoeditor.drawpaint.view.OnSaveBitmap;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.crop.CropDialogFragment;
import com.zenrefen.photoeditor.neweditor.helper.BitmapHelper;
import com.zenrefen.photoeditor.neweditor.main.adapter.AdjustTools;
import com.zenrefen.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.zenrefen.photoeditor.neweditor.main.adapter.ToolType;
import com.zenrefen.photoeditor.neweditor.uielements.PhotoSortrView;
import com.zenrefen.photoeditor.neweditor.util.EditorSkin;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The photo editor: the tools of EditingToolsAdapter and AdjustTools over one picture. A tool
 * previews on the picture until Done keeps the result or Cancel drops it; every kept result is
 * recorded in MySingleton.photoEditorBitmaps, which undo and redo walk. The crop screens read the
 * picture from a file and hand their result back through onNewIntent, last in that list.
 */
public class EditImageActivity extends BaseActivity implements EditingToolsAdapter.OnItemSelected,
        AdjustTools.OnItemSelected, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener,
        SplashDialog.SplashDialogListener, FilterListener {

    /**
     * Request code of the add-photo gallery pick; onActivityResult ignores every other code.
     */
    private static final int REQUEST_ADD_PHOTO = 1;
    /**
     * Cap on the photos layered over the picture; addedPhotos counts them against it.
     */
    private static final int MAX_ADDED_PHOTOS = 8;
    /** The adjust tools, whose Done and Cancel go back to the adjust strip. */
    private static final EnumSet<ToolType> ADJUST_TOOLS = EnumSet.range(ToolType.BRIGHTNESS, ToolType.INNERGLOW);

    RelativeLayout wrapPhotoView;
    PhotoEditorView mPhotoEditorView;
    private Global global;
    private PhotoTools photoTools;
    private PhotoSortrView pSortView;
    /**
     * The bottom panels showPanel switches between, so exactly one of them is visible; undoRedoBar
     * and addPhotoLayout are handled separately.
     */
    private List<View> panels;
    private RecyclerView rvTools, rvAdjustTools, rvOverlays;
    private View orientationBar, seekBarBar, filtersBar, overlayBar, addPhotoBar;
    private View undoRedoBar, addPhotoLayout, loadingView, glowColor;
    private LinearLayout allFilters;
    private SeekBar seekBar;
    private ImageButton exitButton, saveButton;
    private TextView title, exitText, saveText;
    /**
     * NONE means the main tool strip is showing; the header buttons and the back key branch on it.
     */
    private ToolType currentMode = ToolType.NONE;
    /** The editor's picture. Tools preview on the view; only Done replaces it. */
    private Bitmap picture;
    /**
     * Kept across openings of the tool, so inner glow starts with the colour picked last.
     */
    private int glowColorValue = Color.WHITE;
    /**
     * Photos currently loaded into pSortView; the delete button and closeAddPhoto unload one image
     * for each count.
     */
    private int addedPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        setContentView(R.layout.activity_photo_editor);
        global = (Global) getApplicationContext();

        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        photoTools = new PhotoTools(this, mPhotoEditorView);
        pSortView = findViewById(R.id.photoSorterView);
        rvTools = findViewById(R.id.rvTools);
        rvAdjustTools = findViewById(R.id.rvAdjustTools);
        orientationBar = findViewById(R.id.orientationBar);
        seekBarBar = findViewById(R.id.seekBarBar);
        filtersBar = findViewById(R.id.filtersBar);
        overlayBar = findViewById(R.id.overlayBar);
        addPhotoBar = findViewById(R.id.addPhotoBar);
        panels = Arrays.asList(rvTools, rvAdjustTools, orientationBar, seekBarBar, filtersBar, overlayBar, addPhotoBar);
        undoRedoBar = findViewById(R.id.undoRedoBar);
        addPhotoLayout = findViewById(R.id.addPhotoLayout);
        loadingView = findViewById(R.id.loadingView);
        glowColor = findViewById(R.id.glowColor);
        rvOverlays = findViewById(R.id.rvOverlays);
        allFilters = findViewById(R.id.allFilters);
        seekBar = findViewById(R.id.seekBar);
        exitButton = findViewById(R.id.exitEditMode);
        saveButton = findViewById(R.id.save);
        title = findViewById(R.id.title);
        exitText = findViewById(R.id.exitText);
        saveText = findViewById(R.id.saveText);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf"));
        EditorSkin.apply(this, findViewById(R.id.editorRoot), findViewById(R.id.photoEditor_header), title);

        rvTools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTools.setAdapter(new EditingToolsAdapter(this));
        rvAdjustTools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvAdjustTools.setAdapter(new AdjustTools(this));
        rvOverlays.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // With a tool open, Exit acts as Cancel.
        exitButton.setOnClickListener(v -> {
            if (currentMode == ToolType.NONE) {
                onBackPressed();
            } else {
                cancelTool();
            }
        });
        saveButton.setOnClickListener(v -> {
            if (currentMode == ToolType.NONE) {
                // With no tool open, Next saves the kept picture, not the view's preview.
                new Save().execute(picture);
            } else {
                applyTool();
            }
        });
        findViewById(R.id.undo).setOnClickListener(v -> undo());
        findViewById(R.id.redo).setOnClickListener(v -> redo());
        // Rotation and flip act on the shown preview, so repeated presses stack; they reach
        // picture only on Done, through commit(shown()).
        findViewById(R.id.left_rotation).setOnClickListener(v -> display(BitmapHelper.setRotation(shown(), -90)));
        findViewById(R.id.right_rotation).setOnClickListener(v -> display(BitmapHelper.setRotation(shown(), 90)));
        findViewById(R.id.flip_horizontal).setOnClickListener(v -> display(BitmapHelper.flipBitmap(shown(), false)));
        findViewById(R.id.flip_vertical).setOnClickListener(v -> display(BitmapHelper.flipBitmap(shown(), true)));
        glowColor.setOnClickListener(v -> pickGlowColor());
        ((SeekBar) findViewById(R.id.overlayIntensity)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress / 100, so 100 gives full intensity 1.0; the overlay tool resets the bar
                // to 100 each time it opens.
                mPhotoEditorView.setFilterIntensity(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.addPhotoButton).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ADD_PHOTO));
        findViewById(R.id.deletePhotoButton).setOnClickListener(v -> {
            // With nothing added this only shows a hint; otherwise one image is unloaded and the
            // count is kept in step.
            if (addedPhotos == 0) {
                Toast.makeText(this, R.string.add_photo_remove, Toast.LENGTH_SHORT).show();
            } else {
                pSortView.unloadImages();
                addedPhotos--;
            }
        });

        // The main strip is shown before the picture arrives, so it is up while LoadPicture runs.
        showMain();
        loadPicture();
    }

    /** A crop screen's result arrives here; see loadPicture. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so loadPicture's fallback reads SELECTED_PHOTOS from the new
        // intent rather than the one the activity started with.
        setIntent(intent);
        loadPicture();
    }

    /**
     * After a crop the picture is the last recorded one: the crop screens pass a gallery entry
     * they have already deleted. Otherwise it is the file named by SELECTED_PHOTOS.
     */
    private void loadPicture() {
        List<Bitmap> history = MySingleton.photoEditorBitmaps;
        // While isFirstTry is true, nothing has been recorded by this editor, so even a non-empty
        // history is passed over and the file is loaded.
        if (!MySingleton.isFirstTry && !history.isEmpty()) {
            setPicture(history.get(history.size() - 1));
        } else {
            // A null extra makes LoadPicture return null, which shows an error and goes back.
            new LoadPicture().execute(getIntent().getStringExtra("SELECTED_PHOTOS"));
        }
    }

    /**
     * picture and the view change together here; display alone changes only the view, which is how
     * previews stay apart from the kept picture.
     */
    private void setPicture(Bitmap bitmap) {
        picture = bitmap;
        display(bitmap);
    }

    private void display(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        updateLayout();
    }

    private Bitmap shown() {
        return mPhotoEditorView.getCurrentBitmap();
    }

    /** Sizes the picture view to the picture once it is laid out. */
    private void updateLayout() {
        wrapPhotoView.post(new PhotoViewLayoutRunnable(this));
    }

    void showLoading(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Keeps result as the picture and records it for undo. */
    private void commit(Bitmap result) {
        // A null result or the unchanged picture records nothing, so Done without a change adds no
        // undo step.
        if (result == null || result == picture) {
            return;
        }
        List<Bitmap> history = MySingleton.photoEditorBitmaps;
        if (MySingleton.isFirstTry) {
            // The first recorded change also records the picture the editor started with.
            history.add(picture);
            MySingleton.isFirstTry = false;
        } else {
            // Otherwise any undone entries are dropped before the new one. Example: [A,B,C] with
            // index 1 (B shown) becomes [A,B], then [A,B,D].
            dropUndone();
        }
        history.add(result);
        setPicture(result);
    }

    /** Drops the entries after an undone one, so the picture is the last entry again. */
    private void dropUndone() {
        List<Bitmap> history = MySingleton.photoEditorBitmaps;
        // -1 means nothing is undone, so the list is kept whole.
        if (MySingleton.indexOfPicture != -1) {
            // Clearing the subList view removes the entries after the index from the shared list
            // itself.
            history.subList(MySingleton.indexOfPicture + 1, history.size()).clear();
        }
        MySingleton.indexOfPicture = -1;
        // brojKlika counts the undo steps taken; it is reset with the index, so the next undo
        // starts from the end again.
        MySingleton.brojKlika = 0;
    }

    /**
     * The hub's undo walk (ChooseActivity): the index is size - 2 - the steps already taken, and -1
     * while nothing is undone.
     */
    private void undo() {
        List<Bitmap> history = MySingleton.photoEditorBitmaps;
        // Needs at least two entries, and refuses once index 0 is shown.
        if (history.size() > 1 && MySingleton.indexOfPicture != 0) {
            // Example with [A,B,C]: the first undo gives 3-2-0 = 1 (B) and brojKlika 1; the second
            // gives 3-2-1 = 0 (A); a third is refused because the index is 0.
            MySingleton.indexOfPicture = history.size() - 2 - MySingleton.brojKlika;
            MySingleton.brojKlika++;
            setPicture(history.get(MySingleton.indexOfPicture));
        } else {
            Toast.makeText(this, R.string.no_more_undo, Toast.LENGTH_SHORT).show();
        }
    }

    private void redo() {
        List<Bitmap> history = MySingleton.photoEditorBitmaps;
        // Redo works only after an undo. Example: index 0 of [A,B,C] becomes 1 and brojKlika drops
        // from 2 to 1, so a following undo computes 3-2-1 = 0 again.
        if (MySingleton.indexOfPicture != -1 && MySingleton.indexOfPicture < history.size() - 1) {
            MySingleton.indexOfPicture++;
            MySingleton.brojKlika--;
            setPicture(history.get(MySingleton.indexOfPicture));
        } else {
            Toast.makeText(this, R.string.no_more_redo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onToolSelected(ToolType toolType) {
        switch (toolType) {
            case ORIENTATION:
                openTool(toolType, orientationBar, R.string.text_orientation);
                break;
            case CROP:
                // Crop works on the kept picture, not the preview, and its result returns through
                // finishCrop.
                CropDialogFragment.show(this, this, picture);
                break;
            case SHAPE_CROP:
                // These two crops run in separate screens; see startCropScreen.
                startCropScreen(CroppingShapeshiftingActivity.class);
                break;
            case FREEHAND_CROP:
                startCropScreen(CroppingFreehandActivity.class);
                break;
            case INSTA:
            case SPLASH:
            case BLUR:
                // The dialog's second image is built off the main thread; see ShowDialog.
                new ShowDialog(toolType).execute(picture);
                break;
            case ROUND:
                openSlider(toolType, R.string.text_round);
                break;
            case ADJUST:
                openTool(toolType, rvAdjustTools, R.string.text_adjust);
                break;
            case FILTER:
                openTool(toolType, filtersBar, R.string.text_filter);
                // Old filter thumbnails are removed first, so LoadFilter fills the strip with a
                // fresh set for the current picture.
                allFilters.removeAllViews();
                new PhotoTools.LoadFilter(this, mPhotoEditorView, allFilters, picture, AppConstants.ALL_FILTERS.length).execute();
                break;
            case OVERLAY:
                openTool(toolType, overlayBar, R.string.text_overlay);
                // The overlay previews are built from a 150x150 thumbnail of the kept picture.
                List<Bitmap> previews = FilterUtils.getLstBitmapWithOverlay(ThumbnailUtils.extractThumbnail(picture, 150, 150));
                rvOverlays.setAdapter(new FilterViewAdapter(previews, this, this, Arrays.asList(FilterUtils.OVERLAY_CONFIG)));
                ((SeekBar) findViewById(R.id.overlayIntensity)).setProgress(100);
                break;
            case ADD_PHOTO:
                openTool(toolType, addPhotoBar, R.string.text_add_photo);
                ((ImageView) findViewById(R.id.addPhotoImage)).setImageBitmap(picture);
                // While this tool is open the add-photo layout, whose image shows the kept
                // picture, takes the place of the editor view.
                addPhotoLayout.setVisibility(View.VISIBLE);
                mPhotoEditorView.setVisibility(View.INVISIBLE);
                break;
            case BRIGHTNESS:
                openSlider(toolType, R.string.text_brightness);
                break;
            case CONTRAST:
                openSlider(toolType, R.string.text_contrast);
                break;
            case SATURATION:
                openSlider(toolType, R.string.text_saturation);
                break;
            case EXPOSURE:
                openSlider(toolType, R.string.text_exposure);
                break;
            case WARMTH:
                openSlider(toolType, R.string.text_warmth);
                break;
            case HUE:
                openSlider(toolType, R.string.text_hue);
                break;
            case SHARPNESS:
                openSlider(toolType, R.string.text_sharpness);
                break;
            case PIXELATE:
                openSlider(toolType, R.string.text_pixelate);
                break;
            case VIGNETTE:
                openSlider(toolType, R.string.text_vignette);
                break;
            case INNERGLOW:
                // The stored colour is handed to photoTools before the slider is bound, so the
                // tool starts with the last colour picked.
                photoTools.setGlowColor(glowColorValue);
                openSlider(toolType, R.string.text_inner_glow);
                // This comes after openSlider, which hides the colour button, so inner glow is the
                // only slider that shows it.
                glowColor.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void openTool(ToolType mode, View panel, int titleId) {
        currentMode = mode;
        showPanel(panel, titleId);
    }

    private void openSlider(ToolType tool, int titleId) {
        openTool(tool, seekBarBar, titleId);
        glowColor.setVisibility(View.GONE);
        // The editor's ToolType is mapped to the drawpaint ToolType by name, so each slider tool
        // here needs a constant of the same name there, or valueOf throws
        // IllegalArgumentException.
        photoTools.bindSlider(seekBar, com.zenrefen.photoeditor.drawpaint.main.adapter.ToolType.valueOf(tool.name()), picture);
    }

    /** Shows one bottom panel; the tool strip goes with exit/next and undo/redo, the others with cancel/done. */
    private void showPanel(View panel, int titleId) {
        for (View view : panels) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
        boolean main = panel == rvTools;
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        undoRedoBar.setVisibility(main ? View.VISIBLE : View.INVISIBLE);
        exitButton.setImageResource(main ? R.drawable.exit_selector : R.drawable.cancel_selector);
        saveButton.setImageResource(main ? R.drawable.next_selector : R.drawable.done_selector);
        exitText.setText(main ? R.string.exit : R.string.cancel);
        saveText.setText(main ? R.string.next_image : R.string.text_button_done);
        title.setText(titleId);
    }

    private void showMain() {
        openTool(ToolType.NONE, rvTools, R.string.text_photo_editor);
    }

    private void pickGlowColor() {
        new AmbilWarnaDialog(this, glowColorValue, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                glowColorValue = color;
                photoTools.setGlowColor(color);
                // The preview is built from the kept picture with the slider's current value; Done
                // then keeps what is shown.
                display(BitmapHelper.setInnerGlow(picture, color, seekBar.getProgress()));
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }).show();
    }

    /** Done: keeps what the open tool shows. */
    private void applyTool() {
        switch (currentMode) {
            case ADJUST:
                // Adjust is only the menu of the adjust tools, so Done there commits nothing.
                break;
            case OVERLAY:
                // The overlay lives in the GL view, so the result is read back through a callback;
                // commit runs there, after closeTool below has already run.
                mPhotoEditorView.saveGLSurfaceViewAsBitmap(new OnSaveBitmap() {
                    @Override
                    public void onBitmapReady(Bitmap saveBitmap) {
                        mPhotoEditorView.setFilterEffect("");
                        commit(saveBitmap);
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
                break;
            case ADD_PHOTO:
                pSortView.deseletAllImages();
                // The added photos are flattened as they are shown over the picture.
                Bitmap merged = Utils.loadBitmapFromView(addPhotoLayout);
                // The capture above has to come first, because closeAddPhoto unloads the photos
                // and hides the layout.
                closeAddPhoto();
                commit(merged);
                break;
            default:
                // Slider, orientation and filter tools leave their result in the view, so Done
                // keeps shown().
                commit(shown());
                break;
        }
        closeTool();
    }

    /** Cancel: shows the picture again as it was before the tool. */
    private void cancelTool() {
        if (currentMode == ToolType.ADD_PHOTO) {
            closeAddPhoto();
        } else if (currentMode == ToolType.OVERLAY) {
            mPhotoEditorView.setFilterEffect("");
        }
        // A reference check: the view is reset only when a tool put another bitmap in it.
        if (shown() != picture) {
            display(picture);
        }
        closeTool();
    }

    private void closeTool() {
        // The seek bar's listener is cleared, so moving the bar no longer drives the closed tool.
        seekBar.setOnSeekBarChangeListener(null);
        // Adjust tools return to the adjust strip; every other tool returns to the main strip.
        if (ADJUST_TOOLS.contains(currentMode)) {
            openTool(ToolType.ADJUST, rvAdjustTools, R.string.text_adjust);
        } else {
            showMain();
        }
    }

    private void closeAddPhoto() {
        // Unloads one image per counted photo and leaves addedPhotos at 0.
        for (; addedPhotos > 0; addedPhotos--) {
            pSortView.unloadImages();
        }
        addPhotoLayout.setVisibility(View.GONE);
        mPhotoEditorView.setVisibility(View.VISIBLE);
    }

    /**
     * The crop screens read the picture from the modified-picture file, delete the gallery entry
     * in uriToDelete when they close, and drop the picture recorded here if they are cancelled on
     * a first try.
     */
    private void startCropScreen(Class<?> screen) {
        // insertImage returns the new entry's URI string, or null if it could not be stored, in
        // which case no crop screen starts and nothing is recorded.
        String entry = MediaStore.Images.Media.insertImage(getContentResolver(), picture,
                "IMG_" + System.currentTimeMillis(), null);
        if (entry == null) {
            Toast.makeText(this, R.string.crop_not_ready, Toast.LENGTH_SHORT).show();
            return;
        }
        MySingleton.uriToDelete = Uri.parse(entry);
        global.setModifiedPicturePath(Utils.saveTempBitmap(picture, this));
        global.setIsSelectedPictureModified(true);
        MySingleton.isFreeHandCropSelected = true;
        // As in commit, the first change records the starting picture, but unlike commit
        // isFirstTry is not cleared here.
        if (MySingleton.isFirstTry) {
            MySingleton.photoEditorBitmaps.add(picture);
        } else {
            // Otherwise undone entries are dropped, so the crop result, which loadPicture takes
            // from the end of the list, follows the current picture.
            dropUndone();
        }
        startActivity(new Intent(this, screen));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but a successful add-photo pick with data is ignored.
        if (requestCode != REQUEST_ADD_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // addedPhotos runs from 0 to 8, so a ninth photo is refused.
        if (addedPhotos >= MAX_ADDED_PHOTOS) {
            Toast.makeText(this, R.string.add_photo_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
            Bitmap photo = BitmapFactory.decodeStream(stream);
            if (photo != null) {
                // The photo goes through BitmapHelper.getBitmap with 1024 bounds before loading; a
                // stream that does not decode adds nothing and leaves the count unchanged.
                pSortView.loadImages(this, BitmapHelper.getBitmap(photo, 1024, 1024));
                addedPhotos++;
            }
        } catch (IOException e) {
            // Only opening or closing the stream lands here; a failed decode is the null case
            // above.
            Toast.makeText(this, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finishCrop(Bitmap bitmap) {
        // Crop, insta and splash results all go through commit, so each becomes one undo step.
        commit(bitmap);
    }

    @Override
    public void instaSavedBitmap(Bitmap bitmap) {
        commit(bitmap);
    }

    @Override
    public void onSaveSplash(Bitmap bitmap) {
        commit(bitmap);
    }

    /** An overlay from the overlay list. */
    @Override
    public void onFilterSelected(String config) {
        // This only previews; the OVERLAY branch of applyTool reads the GL view back to keep it.
        mPhotoEditorView.setFilterEffect(config);
    }

    /** Inside a tool, back cancels it; otherwise it asks before leaving. */
    @Override
    public void onBackPressed() {
        // With a tool open, back cancels it without a dialog.
        if (currentMode != ToolType.NONE) {
            cancelTool();
            return;
        }
        Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.findViewById(R.id.no).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.yes).setOnClickListener(v -> {
            dialog.dismiss();
            goBack();
        });
        dialog.show();
    }

    /** Back to the screen the editor was opened from. */
    private void goBack() {
        // Any EditorFrom other than CHOOSE_ACTIVITY returns to ChooseEditorActivity.
        boolean fromHub = Global.getEditorFrom() == Global.EditorFrom.CHOOSE_ACTIVITY;
        startActivity(new Intent(this, fromHub ? ChooseActivity.class : ChooseEditorActivity.class));
        finish();
    }

    private class LoadPicture extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            // Runs off the main thread; only onPreExecute and onPostExecute touch views.
            return paths[0] == null ? null : PhotoTools.loadPicture(EditImageActivity.this, paths[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A file that could not be loaded hides the spinner, shows the error and goes back to
            // the opening screen.
            if (bitmap == null) {
                showLoading(false);
                Toast.makeText(EditImageActivity.this, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
                goBack();
            } else {
                setPicture(bitmap);
            }
        }
    }

    /** Builds the second picture the ratio or splash dialog needs, then opens the dialog. */
    private class ShowDialog extends AsyncTask<Bitmap, Void, Bitmap> {
        private final ToolType tool;

        ShowDialog(ToolType tool) {
            this.tool = tool;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... source) {
            switch (tool) {
                case INSTA:
                    // Insta and blur get blurred copies built with 5 and 3 respectively; splash
                    // gets a black-and-white copy.
                    return FilterUtils.getBlurImageFromBitmap(source[0], 5);
                case SPLASH:
                    return FilterUtils.getBlackAndWhiteImageFromBitmap(source[0]);
                default:
                    return FilterUtils.getBlurImageFromBitmap(source[0], 3);
            }
        }

        @Override
        protected void onPostExecute(Bitmap second) {
            showLoading(false);
            EditImageActivity activity = EditImageActivity.this;
            if (tool == ToolType.INSTA) {
                InstaDialog.show(activity, activity, picture, second);
            } else if (tool == ToolType.SPLASH) {
                // Splash passes its grey copy as the fourth argument with true; blur passes its
                // blurred copy as the third with false.
                SplashDialog.show(activity, picture, null, second, activity, true);
            } else {
                SplashDialog.show(activity, picture, second, null, activity, false);
            }
        }
    }

    /** Hands the picture to the hub as its newest picture. */
    private class Save extends AsyncTask<Bitmap, Void, Void> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            // The file write runs off the main thread, and the globals are set here as well,
            // before onPostExecute starts the hub.
            String path = Utils.saveTempBitmap(bitmaps[0], EditImageActivity.this);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + path);
            MySingleton.bitmapPhoto.add(bitmaps[0]);
            MySingleton.isSubMenuChoosen = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showLoading(false);
            startActivity(new Intent(EditImageActivity.this, ChooseActivity.class));
            // Finishing keeps the editor from staying under the hub.
            finish();
        }
    }
}
