/*
 * Runs the shape-collage editor. A background task decodes the chosen photos into bitmapList, then
 * builds the inner CollageView. That view lays the photos into the cells of every layout Collage
 * returns for the photo count, and it draws, hit-tests and transforms them. In scrapbook mode the
 * same view treats each photo as a free piece that can be dragged, rotated, scaled, raised to the
 * top and deleted. Tool panels in a ViewFlipper change layout, background, spacing, aspect ratio
 * and blur; Done commits a panel's live values and Cancel restores the committed ones. Saving
 * renders the collage off screen at a larger size, stores it, and moves to the next screen, after
 * an interstitial ad for users without a subscription when one is ready.
 */
package com.zenrefen.photoeditor.newshapecollage.collagelib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.commit451.nativestackblur.NativeStackBlur;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.collage.ActivityChooseCollage;
import com.zenrefen.photoeditor.freestyle.MyRecylceAdapterBase;
import com.zenrefen.photoeditor.newshapecollage.canvastext.CustomRelativeLayout;
import com.zenrefen.photoeditor.newshapecollage.canvastext.TextData;
import com.zenrefen.photoeditor.newshapecollage.common_lib.Parameter;
import com.zenrefen.photoeditor.newshapecollage.fragments.FontFragment;
import com.zenrefen.photoeditor.newshapecollage.pointlist.Collage;
import com.zenrefen.photoeditor.newshapecollage.pointlist.CollageLayout;
import com.zenrefen.photoeditor.newshapecollage.pointlist.MaskPair;
import com.zenrefen.photoeditor.newshapecollage.stickerview.StickerItemModel;
import com.zenrefen.photoeditor.newshapecollage.stickerview.StickerView;
import com.zenrefen.photoeditor.newshapecollage.utils.BlurBuilderNormal;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The inner classes share activity state directly. CollageView reads bitmapList, parameterList,
 * mulX, mulY, isScrapBook, width and height as fields, so these must be set before the view is
 * constructed in BitmapWorkerTask.onPostExecute.
 */
public class CollageActivity extends FragmentActivity  {
    private static final String TAG = "CollageView";
    /**
     * Tab indexes double as ViewFlipper child positions. setSelectedTab passes them to
     * setDisplayedChild, and onBackPressed treats child 5 (INDEX_COLLAGE_INVISIBLE_VIEW) as the
     * state with no panel open.
     */
    public static final int INDEX_COLLAGE = 0;
    public static final int INDEX_COLLAGE_BACKGROUND = 1;
    public static final int INDEX_COLLAGE_SPACE = 2;
    public static final int INDEX_COLLAGE_RATIO = 3;
    public static final int INDEX_COLLAGE_BLUR = 4;
    public static final int INDEX_COLLAGE_INVISIBLE_VIEW = 5;
    /**
     * Length of tabButtonList; setTabBg fills slots 0 to 4, one for each visible tab button.
     */
    public static final int TAB_SIZE = 5;
    /**
     * Passed to Utility.maxSizeForDimension while loading photos, to bound the size of each
     * decoded bitmap.
     */
    private static final float UPPER_SIZE_FOR_LOAD = 1500f;
    /**
     * Request code that onActivityResult matches; only results with this code and RESULT_OK add
     * stickers.
     */
    public static final int SELECT_STICKER = 89;

    RecyclerView collageRecyclerView;
    MyAdapter collageAdapter;
    /**
     * Decoded source photos, one per cell, indexed like each layout's shapeArr and like
     * parameterList. swapBitmaps, deleteBitmap and the scrapbook reordering move entries in all
     * three together, so index i names the same image everywhere. The array is replaced whole when
     * broken files are dropped during loading or when an image is deleted.
     */
    Bitmap[] bitmapList;

    ViewFlipper viewFlipper;
    /**
     * Filled lazily by setTabBg on its first call.
     */
    View[] tabButtonList;
    ImageButton btn_more, btn_save,btn_color_picker;
    ImageView more_new;
    ImageView button_collage_layout, button_collage_background, button_collage_space, button_collage_ratio,button_collage_blur;
    RelativeLayout mainLayout_sec;
    ConstraintLayout mainLayout;
    Bitmap btmDelete, btmScale;
    private ConstraintLayout footer;
    TextView textTitle;
    View tabView;
    ImageView fs_colorpicker,fs_remove;
    private TextView size_value, space_value, round_value;
    ConstraintLayout headerLayout;
    SeekBar seekBarRound, seekBarPadding, seekbarSize,seekbarBlur;
    ConstraintLayout selectSwapTextView;
    ViewGroup contextFooter;
    CustomRelativeLayout canvasText;
    private StickerView mCurrentView;
    /**
     * Sticker views in stacking order. saveBitmap draws bitmapStickers.get(i) with the matrix of
     * mViews.get(i), so both lists must keep the same order and length.
     */
    private ArrayList<View> mViews;
    private ArrayList<Bitmap> bitmapStickers;

    /**
     * Looked up lazily the first time a ratio control needs restyling. Position i matches the i-th
     * icon in every buttonIconNormal and buttonIconSelected array and the index passed to
     * setRatioButtonBg.
     */
    Button[] ratioButtonArray;

    private RotationGestureDetector mRotationDetector;
    int width,height;

    private ConstraintLayout linearPaint;
    private LinearLayout allPaintColors;

    AlertDialog saveImageAlert;
    ArrayList<MyRecylceAdapterBase> patternAdapterList = new ArrayList<>();
    /**
     * Per-image edit parameters. BitmapWorkerTask creates one per loaded bitmap, and they move
     * together with bitmapList when images are swapped or raised to the top.
     */
    Parameter[] parameterList;

    /**
     * When true, onDraw composites the shapes into a layer and then draws every entry of
     * textDataList on top. The flag is saved and restored across recreation.
     */
    boolean showText = false;
    /**
     * Set by the swap tool when more than two cells exist. The next cell tapped is exchanged with
     * the selected one, and the flag clears; back press or the hint's close control also clears
     * it.
     */
    boolean swapMode = false;
    /**
     * Text items, each drawn with its own imageSaveMatrix, position and paint. Serialized in
     * onSaveInstanceState.
     */
    ArrayList<TextData> textDataList = new ArrayList<>();
    Global global;
    /**
     * Set to this activity in onCreate and used for toasts and dialogs raised from the inner
     * classes.
     */
    Context context;
    // NinePatchDrawable used for drawing shadow behind each cell
    NinePatchDrawable npd;
    /**
     * Number of ratio buttons. It must match the 17 entries of each ratio icon array and the 17
     * ids looked up into ratioButtonArray.
     */
    int RATIO_BUTTON_SIZE = 17;

    /**
     * Read from the extras in BitmapWorkerTask. It switches CollageView between fixed layout cells
     * and free scrapbook pieces with shadows, delete and scale handles, and rotation.
     */
    boolean isScrapBook = false;
    /**
     * Chosen aspect ratio as width:height. getRatio turns it into the drawing area's scale
     * relative to the screen width. Example: the 3:4 button sets mulX to 3 and mulY to 4.
     */
    float mulX = 1.0f, mulY = 1.0f;

    /**
     * Created only after loading finishes, so it is null until BitmapWorkerTask.onPostExecute
     * runs.
     */
    CollageView collageView;
    AdView mAdView;
    AdView adWhirlLayout;
    /**
     * Both interstitials use the same ad unit. The close listener of each one requests a fresh ad
     * and then navigates: this one forward with goNext, the other back with goBack.
     */
    private InterstitialAd interstitialAdsNext;   //go to next image..
    private InterstitialAd interstitialAdsBack;
    /**
     * Swatch colors, replaced in onCreate by the valueColors resource array. Entry 1 is the
     * starting committed color and the color fs_remove resets to; entry 0 is the starting live
     * color.
     */
    private int[] colorValues = new int[22];
    int defaultColorEditor;
    boolean supportsAlpha = true;
    /**
     * Preferences file holding the skin name that setSkin applies.
     */
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    LinearLayout colorContainer;

    /**
     * setSkin clears the flag for the skin it applies.
     */
    boolean defaultSwitch = true,
            blueSwitch = true,
            cyanSwitch = true,
            greenSwitch = true,
            yellowSwitch = true,
            orangeSwitch = true,
            redSwitch = true,
            pinkSwitch = true,
            purpleSwitch = true,
            blackSwitch = true;

    private String skinColorApp;
    FontFragment fontFragment;

    boolean isNext = false;
    /**
     * Read by the IronSource close listener to choose goNext or goBack once its interstitial is
     * dismissed. nextPressed is checked first.
     */
    boolean nextPressed=false;
    boolean backPressed = false;
    /**
     * True while a tool panel is open in edit mode. The header buttons then act as Done and
     * Cancel, back press cancels, and shape selection is refused with a toast. The flag named
     * after the open panel (layout, size, color, ratio or blur_visible) tells Done and Cancel what
     * to commit or restore.
     */
    boolean cancelClick = false;
    boolean blur_visible = false;
    boolean layout=false;
    boolean size=false;
    boolean color=false;
    boolean ratio = false;
    /**
     * Index of the tab being edited, or 10 when none. Cancel on the layout tab passes it back to
     * setSelectedTab, which closes the panel.
     */
    int cancelValue = 10;
    /**
     * currentValue is the layout picked most recently in the grid adapter. lastValue is the layout
     * last confirmed with Done, and Cancel returns to it.
     */
    int currentValue;
    int lastValue = 0;
    /**
     * Committed values that Cancel restores; Done copies the matching save_* value into each.
     * Size, space and corner start at 3.
     */
    int  reset_size=3,reset_space=3,reset_corner=3;
    float save_blur;
    /**
     * Live values written by the seekbar listener and the color controls while a panel is open.
     */
    int save_color,save_size,save_space,save_corner;
    /**
     * reset_blur holds seekbar progress, not a radius. Cancel divides it by 4, so the default 14
     * gives radius 3.
     */
    float reset_blur=14,reset_mulX=1,reset_mulY=1;
    int reset_color = 1;
    float save_mulX,save_mulY;
    int savePos = 0;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    /**
     * Custom View that owns the collage model. shapeLayoutList holds one ShapeLayout per layout
     * for the current photo count; only the one at currentCollageIndex is drawn and edited.
     * Geometry lives in a drawing area of width*xscale by width*yscale pixels, placed at offsetX,
     * offsetY on screen.
     */
    class CollageView extends View {
        /**
         * Values of backgroundMode. onDraw and saveBitmap paint the pattern paint for 0 and the
         * cropped blur bitmap for 1. For 2, which setBlurBitmap stores when whiteBg is set,
         * neither branch draws, and onDraw shows only its gray fill there.
         */
        public static final int BACKGROUND_PATTERN = 0;
        public static final int BACKGROUND_BLUR = 1;
        private static final int INVALID_POINTER_ID = 1;

        /**
         * Pattern id that setPatternPaint turns into a plain white fill instead of a tiled bitmap.
         */
        public static final int PATTERN_SENTINEL = -1;
        /**
         * Upper bound on yscale outside scrapbook mode. The drawing area is never taller than 1.25
         * times the screen width; taller ratios shrink the width instead.
         */
        static final float RATIO_CONSTANT = 5.0f / 4.0f;
        /**
         * Requested size bound passed to Utility.maxSizeForSave when the collage is rendered for
         * saving.
         */
        private static final int UPPER_SIZE_LIMIT = 2048;
        Bitmap blurBitmap;
        /**
         * Default blur radius, used when the blur tab opens or a single image is shown.
         */
        int blurRadius = 14;
        Paint paint = new Paint();
        /**
         * Last spacing value. setCurrentCollageIndex and updateShapeListForRatio reapply it, so a
         * new layout or ratio keeps the same relative gap.
         */
        float paddingDistance = 0;
        /**
         * Last corner radius. It is reapplied on layout and ratio changes because setCornerRadius
         * touches only the current layout.
         */
        float cornerRadius = 0;
        /**
         * Position in shapeLayoutList of the layout being drawn. setCurrentCollageIndex wraps
         * out-of-range values.
         */
        int currentCollageIndex = 0;
        /**
         * Index of the selected shape within the current layout's shapeArr. Touch handling, the
         * context tools, swap and delete all act on it.
         */
        int shapeIndex = -1;  // -1, invalid index..
        Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * One ShapeLayout per layout that Collage.CreateCollage returns. Each holds one Shape per
         * image, and the layouts share the same bitmaps.
         */
        List<ShapeLayout> shapeLayoutList = new ArrayList<>();
        Matrix identityMatrix = new Matrix();
        BlurBuilderNormal blurBuilderNormal;
        Bitmap frameBitmap;
        Bitmap patternBitmap;
        RectF frameRect;
        int screenWidth, screenHeight;
        /**
         * Top-left corner of the drawing area on screen, computed by calculateOffset. Shapes are
         * built with these offsets, and saveBitmap translates them away.
         */
        int offsetX, offsetY;
        /**
         * Mask resources a layout may request through a MaskPair. getMaskIndex turns a resource id
         * into a slot of maskBitmapArray, where each decoded mask is cached.
         */
        int[] maskResIdList = {
                R.drawable.mask_butterfly,
                R.drawable.mask_cloud,
                R.drawable.mask_clover,
                R.drawable.mask_leaf,
                R.drawable.mask_left_foot,
                R.drawable.mask_diamond,
                R.drawable.mask_santa,
                R.drawable.mask_snowman,
                R.drawable.mask_paw,
                R.drawable.mask_egg,
                R.drawable.mask_twitter,
                R.drawable.mask_circle,
                R.drawable.mask_hexagon,
                R.drawable.mask_heart};

        // smallest shape distance per layout, used to scale the padding
        ArrayList<Float> smallestDistanceList = new ArrayList<>();
        /**
         * Selection at the start of the current touch. A tap that lands on the same shape again
         * deselects it.
         */
        int previousIndex;
        float yscale = 1, xscale = 1;  // drawing area scale relative to the screen width

        /**
         * Zoom of the whole collage, from calculateSize; 1 means full size. onDraw divides its
         * layer bounds by it, and saveBitmap applies it to the output.
         */
        float sizeScale = 1;
        Matrix sizeMatrix = new Matrix();
        /**
         * Copy of sizeMatrix that startAnimator takes and the animator puts back when the pulse
         * ends.
         */
        Matrix sizeMatrixSaved;
        /**
         * Base size progress that the animation adds its offsets to.
         */
        int animSizeSeekbarProgress = 0;
        boolean animate = false;
        int animationCount = 0;
        /**
         * The animation ends once animationCount reaches 31 steps. animHalfTime, which is 16, is
         * where animSize stops growing the offset and starts shrinking it.
         */
        int animationLimit = 31;
        int animHalfTime = (animationLimit/2)+1;
        /**
         * Delay in milliseconds between animation frames.
         */
        int frameDuration = 10;
        int animEpsilon = 20;
        int animationDurationLimit = 50;    //in milli seconds

        /**
         * Time of the last animation frame in nanoseconds; the animator reads it and resets it on
         * every run.
         */
        long startTime = System.nanoTime();
        /**
         * Frame callback for the size pulse played when the blur tab opens. Each run advances
         * animationCount, applies the size for that step, and reposts itself every 10 ms until the
         * limit, then restores the saved matrix.
         */
        private Runnable animator = new Runnable() {

            @Override
            public void run() {
                // Milliseconds since the previous frame, since startTime is reset at the end of
                // every run.
                int val = (int) ((System.nanoTime() - startTime) / 1e6f);
                // A frame that took 50 ms or more skips ahead by that many 50 ms steps, so slow
                // devices still finish in about the same time. Shorter frames advance by one.
                // Example: 120 ms gives 2; 16 ms gives 0, which becomes 1.
                int animFactor = val/animationDurationLimit;
                if(animFactor<=0)
                    animFactor = 1;

                // The first step ignores elapsed time. startTime still holds the end of an earlier
                // run or the view's construction, which could make the count jump.
                if(animationCount == 0)
                    collageView.animationCount+=1;
                else
                    collageView.animationCount += animFactor;
                // Example with base progress 0: steps 1 to 15 set progress 2 to 30 and scale 0.99
                // down to 0.85, then steps 16 to 30 climb back. The collage briefly shrinks and
                // returns.
                setCollageSize(sizeMatrix, animSize(animationCount));
                boolean continueAnim = true;
                // At the limit the animate flag clears and no further frame is posted.
                if (animationCount >= animationLimit){
                    continueAnim = false;
                    animate = false;
                }

                // On the last step the matrix saved in startAnimator replaces the animated one, so
                // the collage returns exactly to its prior size.
                if(continueAnim)
                    postDelayed(this, frameDuration);
                else
                    sizeMatrix.set(sizeMatrixSaved);
                // Only the rounded-out bounds of the current layout's first shape are invalidated
                // each frame.
                shapeLayoutList.get(currentCollageIndex).shapeArr[0].pathBounds.roundOut(rectAnim);
                invalidate(rectAnim);
                // The frame time is taken after the work, so the next elapsed time measures the
                // gap between frames.
                startTime = System.nanoTime();
            }
        };
        /**
         * Reused by every animation frame to avoid allocating.
         */
        Rect rectAnim = new Rect();
        Matrix textMatrix = new Matrix();
        RectF blurRectDst = new RectF();
        RectF drawingAreaRect = new RectF();
        /**
         * Four strips around the drawing area, painted gray in scrapbook mode so pieces dragged
         * past its edge are hidden.
         */
        RectF above = new RectF(), left = new RectF(), right = new RectF(), bottom = new RectF();
        boolean move = false;
        Shape scaleShape;
        Paint paintGray = new Paint(Paint.ANTI_ALIAS_FLAG);


        /**
         * Every event goes first to the scale and tap detectors and, in scrapbook mode, to the
         * rotation detector. The switch then handles selection, one-finger drags and the scrapbook
         * handles. Returning true keeps the rest of the gesture coming to this view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Any touch on the collage takes the current sticker out of edit mode.
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            // The detectors see every event, including the ones the switch below ignores or
            // returns early for.
            mScaleDetector.onTouchEvent(ev);
            mTouchDetector.onTouchEvent(ev);
            if (isScrapBook){
                mRotationDetector.onTouchEvent(ev);
            }
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:{
                    // The selection before this touch is kept, so onSingleTapUp can recognise a
                    // repeat tap on the same shape.
                    previousIndex = shapeIndex;
                    final float x = ev.getX();
                    final float y = ev.getY();

                    // Remember where we started (for dragging)
                    mLastTouchX = x;
                    mLastTouchY = y;
                    orthogonal = false;
                    // Save the ID of this pointer (for dragging)
                    mActivePointerId = ev.getPointerId(0);

                    // With a scrapbook piece already selected, a press does not reselect. It
                    // records the start point, the angle about the piece's mapped centre, and
                    // whether the press landed on the handle circle or the delete cross. Selection
                    // then changes only on tap-up.
                    if (isScrapBook && shapeIndex >= 0) {
                        zoomStart.set(x, y);
                        pts = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].getMappedCenter();
                        if (pts!=null)
                            startAngle = -Utility.pointToAngle(x, y, pts[0], pts[1]);
                        // isInCircle and isOnCross are tested on the selected piece only; other
                        // pieces under the finger are not checked on press.
                        isInCircle = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].isInCircle(x, y);
                        isOnCross = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].isOnCross(x, y);
                    }else {
                        // In collage mode, or in scrapbook mode with nothing selected, the shape
                        // under the finger is picked at once so a drag can move it.
                        selectCurrentShape(x, y, false);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:{
                    // A second finger starts a fresh rotation, so the rotation listener measures
                    // its angle from 0 again.
                    finalAngle = 0;
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // The new pointer has the active id; track the other pointer instead.
                        final int newPointerIndex = pointerIndex ==0 ? 1 :0;
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves that began on the delete cross are ignored; the cross acts on
                    // ACTION_UP.
                    if (isOnCross){
                        break;
                    }
                    // Find the index of the active pointer and fetch its position
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    // The tracked pointer is not in this event, so the move is dropped and false
                    // is returned.
                    if (pointerIndex == -1)
                        return false;
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);

                    // A drag that began outside every shape selects one as soon as the finger
                    // enters it.
                    if (shapeIndex < 0) {
                        selectCurrentShape(x, y, false);
                    }
                    if (shapeIndex >= 0) {
                        // Dragging the scrapbook handle circle rotates and scales the piece about
                        // its centre at the same time.
                        if (isScrapBook && isInCircle) {
                            pts = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].getMappedCenter();
                            float currentAngle = -Utility.pointToAngle(x, y, pts[0], pts[1]);
                            Log.d(TAG, "currentAngle " + currentAngle);
                            // Rotation already applied to the piece, in whole degrees.
                            float matrixRotation = getMatrixRotation(shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrix);

                            // Snap hold: if the piece sits at a right angle and the finger has
                            // turned less than 4 degrees from startAngle, no rotation is applied
                            // and startAngle stays put, so the piece sticks at that angle until
                            // the finger turns further.
                            if((matrixRotation == 0 || matrixRotation == 90 || matrixRotation == 180 || matrixRotation == -180 || matrixRotation == -90) &&
                                    Math.abs(startAngle - currentAngle) < 4){
                                orthogonal = true;
                            }else {
                                // Otherwise, if the rotation would land within 4 degrees of 0, 90,
                                // 180, -180 or -90, currentAngle is adjusted so it lands exactly
                                // there, and orthogonal is set for drawing. Example: rotation -5,
                                // startAngle 10 and currentAngle 12 give -5 - 10 + 12 = -3, so
                                // currentAngle becomes 15 and the piece turns by 10 - 15 = -5.
                                if (Math.abs((matrixRotation) - startAngle + currentAngle) < 4) {
                                    currentAngle = startAngle - matrixRotation;
                                    orthogonal = true;
                                    Log.d(TAG,"aaaaa " + matrixRotation);
                                }else {
                                    if (Math.abs(90 - ((matrixRotation) - startAngle + currentAngle)) < 4) {
                                        currentAngle = startAngle + 90 - matrixRotation;
                                        orthogonal = true;
                                        Log.d(TAG,"bbbbb " + matrixRotation);
                                    }else{
                                        if (Math.abs(180 - ((matrixRotation) - startAngle + currentAngle)) < 4) {
                                            currentAngle = startAngle + 180 - matrixRotation;
                                            orthogonal = true;
                                            Log.d(TAG,"cccc " + matrixRotation);
                                        }else {
                                            if (Math.abs(-180 - ((matrixRotation) - startAngle + currentAngle)) < 4) {
                                                currentAngle = startAngle + -180 - matrixRotation;
                                                orthogonal = true;
                                            }else{
                                                if (Math.abs(-90 - ((matrixRotation) - startAngle + currentAngle)) < 4) {
                                                    currentAngle = startAngle + -90 - matrixRotation;
                                                    orthogonal = true;
                                                    Log.d(TAG,"dddd " + matrixRotation);
                                                } else {
                                                    orthogonal = false;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only the change since the last move is applied, and startAngle
                                // advances, so the rotation accumulates in small steps.
                                shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixRotate(startAngle - currentAngle);
                                startAngle = currentAngle;
                            }
                            // The scale is the ratio of the finger's distance from the centre now
                            // to its distance at zoomStart. Example: a distance of 100 px growing
                            // to 120 px scales the piece by 1.2.
                            float dx = x - pts[0];
                            float dy = y - pts[1];
                            float dx1 = zoomStart.x - pts[0];
                            float dy1 = zoomStart.y - pts[1];
                            float currentDist  = (float) Math.sqrt(dx * dx + dy * dy);
                            float lastDist = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            float scaleFactor = currentDist / lastDist;
                            float currScale = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].getScale();
                            // Below MIN_ZOOM only growing is allowed. zoomStart advances only when
                            // a scale was applied, so a refused shrink keeps the old reference
                            // distance.
                            if (currScale >= MIN_ZOOM || currScale < MIN_ZOOM && scaleFactor > 1) {
                                shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixScaleScrapBook(scaleFactor, scaleFactor);
                                zoomStart.set(x, y);
                            }
                            invalidate();
                            break;
                        } else {
                            // Plain drag: the image moves by the distance since the last event,
                            // and this event becomes the new reference.
                            shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixTranslate(x - mLastTouchX, y - mLastTouchY);
                            mLastTouchX = x;
                            mLastTouchY = y;

                            invalidate();
                            break;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:{
                    orthogonal = false;
                    mActivePointerId = INVALID_POINTER_ID;
                   // Lifting a finger that went down on the scrapbook delete cross asks for
                   // confirmation before deleting the selected piece.
                   if (isOnCross){
                       createDeleteDialog();
                   }
                   isInCircle = false;
                   isOnCross = false;
                   invalidate();
                   break;
                }
                // Cancel clears the handle states without redrawing or deleting anything.
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    isInCircle = false;
                    isOnCross = false;
                    break;
                }
            }
            return true;
        }
        /**
         * Two-finger rotation of the selected shape. Each callback rotates by the difference
         * between the detector's angle and finalAngle, the angle seen in the previous callback. It
         * uses the same 4-degree snapping to right angles as the handle drag.
         */
        RotationGestureDetector.OnRotationGestureListener rotateListener = new RotationGestureDetector.OnRotationGestureListener() {
            @Override
            public void OnRotation(RotationGestureDetector rotationDetector) {
                if (shapeIndex >= 0 ){
                    float angle = rotationDetector.getAngle();
                    scaleShape = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex];
                    float matrixRotation = getMatrixRotation(scaleShape.bitmapMatrix);
                    // When the shape is already at a right angle and the angle has changed by less
                    // than epsilon, nothing rotates and finalAngle stays, holding the shape in
                    // place.
                    if((matrixRotation == 0 || matrixRotation == 90 || matrixRotation == 180 || matrixRotation == -180 || matrixRotation == -90) &&
                            Math.abs(finalAngle - angle) < epsilon){
                        orthogonal = true;
                    }else {
                        if (Math.abs((matrixRotation) - finalAngle + angle) < epsilon) {
                            angle = finalAngle - matrixRotation;
                            orthogonal = true;
                        }
                        if (Math.abs(90 - ((matrixRotation) - finalAngle + angle)) < epsilon) {
                            angle = finalAngle + 90 - matrixRotation;
                            orthogonal = true;
                        }
                        if (Math.abs(180 - ((matrixRotation) - finalAngle + angle)) < epsilon) {
                            angle = finalAngle + 180 - matrixRotation;
                            orthogonal = true;
                        }
                        if (Math.abs(-180 - ((matrixRotation) - finalAngle + angle)) < epsilon) {
                            angle = finalAngle - 180 - matrixRotation;
                            orthogonal = true;
                        }
                        if (Math.abs(-90 - ((matrixRotation) - finalAngle + angle)) < epsilon) {
                            angle = finalAngle - 90 - matrixRotation;
                            orthogonal = true;
                        } else {
                            orthogonal = false;
                        }
                        // Only the change since the previous callback is applied; finalAngle then
                        // takes the new angle.
                        scaleShape.bitmapMatrixRotate(finalAngle - angle);
                        finalAngle = angle;
                        invalidate();
                        requestLayout();
                    }
                }
            }

        };
        /**
         * Mapped centre of the selected scrapbook piece as x, y, refreshed on press and on each
         * handle move.
         */
        float[] pts;
        private GestureDetectorCompat mTouchDetector;
        private ScaleGestureDetector mScaleDetector;
        float values[] = new float[9];
        float[] matrixValues = new float[9];
        /**
         * One of the BACKGROUND_* values; it chooses what onDraw and saveBitmap paint behind the
         * shapes.
         */
        int backgroundMode = 0;
        private int mActivePointerId = INVALID_POINTER_ID;

        // The ‘active pointer’ is the one currently moving our object.
        float mLastTouchX;
        float mLastTouchY;
        /**
         * Finger position at the last applied handle scale; the next scale ratio is measured from
         * it.
         */
        PointF zoomStart = new PointF();
        Matrix startMatrix = new Matrix();
        private float startAngle = 0.0f;
        Rect blurRectSrc = new Rect();
        /**
         * Cache of decoded alpha masks, one slot per maskResIdList entry, shared by all layouts
         * and by shapes rebuilt after a delete. onDestroy recycles the masks and empties the
         * slots.
         */
        Bitmap[] maskBitmapArray = new Bitmap[maskResIdList.length];
        /**
         * Smallest scrapbook scale. Below it the handle may only enlarge the piece.
         */
        float MIN_ZOOM = 0.10f;
        /**
         * Set on press in scrapbook mode: isInCircle when the touch is on the selected piece's
         * handle circle, isOnCross when it is on its delete cross.
         */
        boolean isInCircle = false;
        boolean isOnCross = false;
        /**
         * True while a rotation is snapped to a right angle. onDraw passes it to
         * drawShapeForScrapBook for the selected piece.
         */
        boolean orthogonal = false;
        float mScaleFactor = 1.f;
        /**
         * Snap tolerance in degrees for two-finger rotation.
         */
        final float epsilon = 4;

        /**
         * Pinch zoom of the selected shape's image. Scrapbook pieces use their own scaling;
         * collage cells scale about the centre of the cell's bounds.
         */
        private class ScaleListener
                extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Without a selection the pinch is consumed and nothing changes.
                if (shapeIndex >= 0 ) {
                    // getScaleFactor is the change since the previous scale event, so each call
                    // multiplies the current scale. The clamp below limits one step, not the total
                    // scale.
                    mScaleFactor = detector.getScaleFactor();
                    boolean inProgress = detector.isInProgress();

                    // Don't let the object get too small or too large.
                    mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
                    scaleShape = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex];
                    if (isScrapBook)
                        scaleShape.bitmapMatrixScaleScrapBook(mScaleFactor, mScaleFactor);
                    else
                        scaleShape.bitmapMatrixScale(mScaleFactor, mScaleFactor, scaleShape.bounds.centerX(), scaleShape.bounds.centerY());
                    invalidate();
                    requestLayout();
                }
                return true;
            }
        }

        /**
         * onSingleTapUp fires for a tap but not for a drag, so deselect-on-repeat-tap lives here
         * rather than in ACTION_UP.
         */
        class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
            private static final String DEBUG_TAG = "Gestures";

            /**
             * Only logs and consumes the event.
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                Log.d(DEBUG_TAG,"onSingleTapConfirmed: ");
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                Log.d(DEBUG_TAG,"onSingleTapUp: ");
                // A tap on the delete cross is left to ACTION_UP. Other taps reselect with
                // checkTouchForOrder set, so tapping the selected shape again deselects it.
                if (!isOnCross) {
                    collageView.selectCurrentShape(event.getX(), event.getY(), true);
                }
                return true;
            }

        }
        /**
         * Blue 10 px outline drawn around the selected cell in collage mode.
         */
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint circlePaint;
        RectF topLeft, topRight, bottomLeft, bottomRight;

        /**
         * Last angle seen from the rotation detector; it is reset to 0 when a second finger goes
         * down.
         */
        float finalAngle = 0;


        /**
         * Needs bitmapList filled and, in scrapbook mode, btmDelete, btmScale and npd loaded,
         * because createShapeList hands them to every Shape it creates.
         */
        public CollageView(Context context, int screenWidth, int screenHeight) {
            super(context);
            borderPaint.setColor(getResources().getColor(R.color.blue));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(10);
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;

            circlePaint = new Paint();
            circlePaint.setColor(Color.RED);
            identityMatrix.reset();

            // setting clear region clear segment..
            topLeft = new RectF(screenWidth * 0, screenHeight * 0,screenWidth * .5f,screenHeight * .5f);
            topRight = new RectF(screenWidth * .5f, screenHeight * 0f,screenWidth * 1f,screenHeight * .5f);
            bottomLeft = new RectF(screenWidth * 0f, screenHeight * .5f,screenWidth * .5f, screenHeight * 1f);
            bottomRight = new RectF(screenWidth * .5f, screenHeight * .5f,screenWidth * 1f,screenHeight * 1f);
            Path left = new Path();
            Path right = new Path();
            Path leftBottom = new Path();
            Path rightBottom = new Path();
            left.addRect(topLeft, Path.Direction.CCW);
            right.addRect(topRight, Path.Direction.CCW);
            leftBottom.addRect(bottomLeft, Path.Direction.CCW);
            rightBottom.addRect(bottomRight, Path.Direction.CCW);

            // Tap and pinch detectors; the rotation detector is stored on the activity field
            // mRotationDetector.
            mTouchDetector = new GestureDetectorCompat(context, new MyGestureListener());
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

            mRotationDetector = new RotationGestureDetector(rotateListener);
            // Offsets must exist before createShapeList, because each Shape is created with them.
            calculateOffset();

            patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            patternPaint.setColor(Color.WHITE);
            // Layouts start sized for a square of screenWidth, which matches the initial 1:1
            // ratio.
            createShapeList(bitmapList.length,screenWidth);
            paintGray.setColor(Color.BLACK);
        }

        /**
         * Centres the drawing area, width*xscale by width*yscale, on the screen. Example: on a
         * 1080x1920 screen at 1:2, getRatio gives 0.625 by 1.25, so the area is 675x1350 at
         * offsetX 202 and offsetY 285.
         */
        private void calculateOffset() {
            PointF ratio = getRatio();
            xscale = ratio.x;
            yscale = ratio.y;
            offsetX = (int) ((width - xscale * width) / 2);
            offsetY = (int) ((height - yscale * width) / 2);
        }

        /**
         * Renders the current layout off screen, stores it through Utils.saveTempBitmap, and
         * returns that path, or null if saving threw. The output has the drawing area's aspect
         * ratio, enlarged so its longer side matches Utility.maxSizeForSave. The canvas is
         * pre-scaled by the same factor so all drawing can stay in screen coordinates.
         */
        public String saveBitmap(int width, int height) {
            int newBtmWidth= (int)(xscale * width);
            int newBtmHeight=(int)(yscale * width);

            // scaling for large files...
            int maxSize = Math.max(newBtmWidth, newBtmHeight);
            // Example: a 675x1350 area with a save limit of 2048 gives a scale of about 1.517 and
            // a bitmap of about 1024x2048.
            float scale = Utility.maxSizeForSave(CollageActivity.this, UPPER_SIZE_LIMIT) / (float) maxSize;
            float newBtmWidth_f = newBtmWidth;
            float newBtmHeight_f = newBtmHeight;
            int scaledWidth = (int)(newBtmWidth_f * scale);
            int scaledHeight = (int)(newBtmHeight_f * scale);
            // A scaled size of zero or less keeps the unscaled size, so createBitmap never gets a
            // non-positive dimension.
            if (scaledWidth <= 0) {
                Log.e(TAG,"newBtmWidth");
            } else {
                newBtmWidth = scaledWidth;
            }
            if (scaledHeight <= 0) {
                Log.e(TAG,"newBtmHeight");
            } else {
                newBtmHeight = scaledHeight;
            }
            Bitmap newBitmap = Bitmap.createBitmap(newBtmWidth, newBtmHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(newBitmap);
            // Only the current layout is rendered.
            ShapeLayout selectedShapeArr = shapeLayoutList.get(currentCollageIndex);

            Matrix tempMatrix = new Matrix();
            tempMatrix.reset();
            tempMatrix.preScale(scale, scale);
            c.setMatrix(tempMatrix);


            // The background is drawn before the size zoom and offset are applied, so it fills the
            // whole output while the shapes may sit inside it with a margin.
            if (backgroundMode == BACKGROUND_PATTERN)
                c.drawRect(0,0,newBtmWidth_f,newBtmHeight_f, patternPaint);
            // The blur is drawn through blurRectSrc, the crop that matches the ratio, stretched
            // over the whole output.
            if (blurBitmap != null && !blurBitmap.isRecycled() && backgroundMode == BACKGROUND_BLUR){
                RectF rectSrc = new RectF(0,0,newBtmWidth_f,newBtmHeight_f);
                c.drawBitmap(blurBitmap, blurRectSrc, rectSrc, paint);
            }

            // Post-scaling by sizeScale about the output centre reproduces the on-screen zoom.
            // Pre-translating by the offsets moves the drawing area's screen position to the
            // bitmap's origin.
            tempMatrix.postScale(sizeScale, sizeScale, newBtmWidth / 2f, newBtmHeight / 2f);
            tempMatrix.preTranslate(-offsetX, -offsetY);

            c.setMatrix(tempMatrix);
            // The shapes, stickers and text are drawn into a separate layer that restoreToCount
            // later composites over the background.
            final int saveLayer = c.saveLayer(-width/ sizeScale, -height / sizeScale, offsetX + width /sizeScale, offsetY + height / sizeScale, null, Canvas.ALL_SAVE_FLAG);

            // draw bit maps...
            for(int i=0;i<selectedShapeArr.shapeArr.length;i++){
                // Each layout may name one shape as its clear index; that shape is drawn with
                // drawPorterClear set.
                boolean drawPorterClear = (i==selectedShapeArr.getClearIndex());
                Log.e(TAG, "drawPorterClear "+drawPorterClear);
                if (isScrapBook){
                    selectedShapeArr.shapeArr[i].drawShapeForScrapBook(c,newBtmWidth,newBtmHeight ,false ,false); //for scrapbook no shadows need while saving...
                }else
                selectedShapeArr.shapeArr[i].drawShapeForSave(c,newBtmWidth,newBtmHeight, saveLayer, drawPorterClear);
            }
            // The current sticker leaves edit mode before the stickers are drawn.
            if (mCurrentView!=null){
                mCurrentView.setInEdit(false);
            }
            // Stickers are drawn with their on-screen matrices, each bitmap paired with the view
            // at the same index in mViews.
            if (mViews != null && mViews.size() > 0) {
                for (int i = 0; i < mViews.size(); i++) {
                    StickerView stickerView = (StickerView) mViews.get(i);
                    c.drawBitmap(bitmapStickers.get(i), stickerView.getBitmapMatrix(), null);

                }
            }
            if (textDataList != null) {

                for (int i = 0; i < textDataList.size(); i++) {
                    Matrix textSaveMatrix = new Matrix();
                    textSaveMatrix.set(textDataList.get(i).imageSaveMatrix);
                    // Text positions are mapped out of screen space: the drawing-area offset is
                    // removed and the result is scaled to the output size.
                    textSaveMatrix.postTranslate(-offsetX, -offsetY);
                    textSaveMatrix.postScale(scale, scale);
                    c.setMatrix(textSaveMatrix);
                    c.drawText(textDataList.get(i).message, textDataList.get(i).xPos, textDataList.get(i).yPos, textDataList.get(i).textPaint);

                }
            }
            // Restoring composites the shape layer onto the background before the bitmap is
            // written.
            c.restoreToCount(saveLayer);

            String currentDateTimeString = String.valueOf(System.currentTimeMillis());
            String filePath = null;
            try {
                // A failure in saving is logged and leaves filePath null, which becomes the return
                // value.
                filePath = Utils.saveTempBitmap(newBitmap,CollageActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The output bitmap is recycled once written, so callers get only the file path.
            newBitmap.recycle();
            return filePath;
        }

        /**
         * Resolves a content Uri to a file path from the DATA column of its first row. When the
         * query returns no cursor, the Uri's own path is used.
         */
        private String getRealPathFromURI(Uri contentUri) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            String path = null;
            if(cursor == null){
                path = contentUri.getPath();
            }else{
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
                cursor.close();
            }
            return path;
        }


        /**
         * Linear search from a mask resource id to its slot in maskResIdList. It returns -1 for
         * ids not listed, which leaves the shape without a mask.
         */
        int getMaskIndex(int index) {
            for (int i = 0; i < maskResIdList.length; i++) {
                if (index == maskResIdList[i])
                    return i;
            }
            return -1;
        }


        /**
         * Builds every layout for the given photo count. Collage.CreateCollage is asked for a
         * square of screenWidth. For each layout, image j becomes a Shape either with a cached
         * mask, when a MaskPair names j, or with that layout's exception data. Each layout's
         * smallest shape distance is stored at the same index for padding, and collage mode then
         * applies the default spacing, fit and size.
         */
        private void createShapeList(int bitmapArrayLength, int screenWidth){
            shapeLayoutList.clear();
            smallestDistanceList.clear();
            int totalMaskCount = 0;
            Collage collage = Collage.CreateCollage(bitmapArrayLength,screenWidth, screenWidth, isScrapBook);
            // Every layout's shape array is sized from layout 0's shape count; only the first
            // bitmapArrayLength slots are filled below.
            totalMaskCount = collage.collageLayoutList.get(0).shapeList.size();
            Log.e(TAG, "bitmapList.length " + bitmapList.length);
            for(int i=0;i<collage.collageLayoutList.size();i++){
                Shape []shapeArr = new Shape[totalMaskCount];

                for(int j=0;j<bitmapArrayLength;j++){
                    int maskId = 0;
                    boolean needMask = false;

                    // find mask...
                    if (collage.collageLayoutList.get(i).maskPairList != null && !collage.collageLayoutList.get(i).maskPairList.isEmpty())
                        for (MaskPair maskPair : collage.collageLayoutList.get(i).maskPairList) {
                            if (j == maskPair.index) {
                                needMask = true;
                                maskId = maskPair.id;
                            }
                        }

                    if(needMask) {
                        Bitmap maskBitmap = null;
                        int maskIndex = getMaskIndex(maskId);
                        // An id missing from maskResIdList leaves maskBitmap null.
                        if (maskIndex >= 0) {
                            if (maskBitmapArray == null)
                                maskBitmapArray = new Bitmap[maskResIdList.length];
                            // A mask is decoded only once; later layouts and shapes rebuilt after
                            // a delete reuse the cached bitmap.
                            if (maskBitmapArray[maskIndex] == null) {
                                maskBitmapArray[maskIndex] = loadMaskBitmap2(maskId);
                                Log.e(TAG, "load mask bitmap from factory");
                            } else
                                Log.e(TAG, "load mask bitmap from pool");
                            maskBitmap = maskBitmapArray[maskIndex];
                        }
                        shapeArr[j] = new Shape(collage.collageLayoutList.get(i).shapeList.get(j)
                                , bitmapList[j], null,
                                offsetX, offsetY, maskBitmap, isScrapBook, j, false, btmDelete, btmScale, screenWidth);
                        if (isScrapBook){
                            shapeArr[j].initScrapBook(npd);
                        }
                    } else {
                        // Unmasked shapes take the layout's exception data for image j; masked
                        // shapes get null there.
                        shapeArr[j] = new Shape(collage.collageLayoutList.get(i).shapeList.get(j)
                                , bitmapList[j], collage.collageLayoutList.get(i).getexceptionIndex(j),
                                offsetX, offsetY, isScrapBook, j,false, btmDelete, btmScale, screenWidth);
                        if (isScrapBook)
                            shapeArr[j].initScrapBook(npd);

                    }
                }
                // smallestDistanceList stays parallel to shapeLayoutList, so entry i belongs to
                // layout i.
                smallestDistanceList.add(smallestDistance(shapeArr));
                ShapeLayout shapeLayout = new ShapeLayout(shapeArr);
                // The clear index comes from the layout definition.
                shapeLayout.setClearIndex(collage.collageLayoutList.get(i).getClearIndex());
                shapeLayoutList.add(shapeLayout);
            }

            // Collage mode only. Multi-image layouts get the default spacing, a fit scale on every
            // shape, and the default collage size; a single image gets only the default size.
            if (!isScrapBook) {
                if (bitmapArrayLength != 1) {
                    for (int i = 0; i < shapeLayoutList.size(); i++) {
                        setPathPadding(i, getResources().getInteger(R.integer.default_space_value));
                        for (int j = 0; j < shapeLayoutList.get(i).shapeArr.length; j++) {
                            shapeLayoutList.get(i).shapeArr[j].setScaleMatrix(1);
                        }
                    }
                    setCollageSize(sizeMatrix, getResources().getInteger(R.integer.default_ssize_value));
                }else {
                    if(bitmapList.length==1) {
                        setCollageSize(sizeMatrix, getResources().getInteger(R.integer.default_ssize_value));
                    }
                }
            }
        }
        /**
         * Runs a positioning or zoom command on the selected shape's image and returns the result
         * code from Shape.setScaleMatrix, which toastMatrixMessage may turn into a message. With
         * no selection it returns -1 and draws nothing new.
         */
        private int setShapeScaleMatrix(int scaleMatrixInt){
            if (shapeIndex < 0)
                return -1;
            int val = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].setScaleMatrix(scaleMatrixInt);
            invalidate();
            return val;
        }

        /**
         * Removes image index and rebuilds every layout for one fewer photo. The lists are read
         * from layout 0: the kept bitmaps go forward in order, bitmapList becomes the kept
         * originals, and the removed image's bitmaps are recycled. Scrapbook pieces keep their
         * transforms, with later ones shifted down one slot. Example: deleting 1 of 3 maps old 0
         * to 0 and old 2 to 1.
         */
        private void deleteBitmap(int index, int screenWidth, int screenHeight){
            Log.e(TAG,"index" + index);
            Shape []shapeArr = shapeLayoutList.get(0).shapeArr;
            // An index out of range, such as -1 with nothing selected, does nothing.
            if (index >=0 && index < shapeLayoutList.get(0).shapeArr.length) {
                // The new arrays are one shorter than layout 0's shape count.
                Bitmap[] newBitmapList = new Bitmap[shapeLayoutList.get(0).shapeArr.length - 1];
                Bitmap[] newImageOriginalBitmapList = new Bitmap[shapeLayoutList.get(0).shapeArr.length - 1];
                int totalMaskCount = 0;
                // index shift...
                for (int i = 0, k = 0; i < shapeLayoutList.get(0).shapeArr.length; i++) {
                    if (i != index) {
                        newBitmapList[k] = shapeLayoutList.get(0).shapeArr[i].getBitmap();
                        newImageOriginalBitmapList[k] = bitmapList[i];
                        k++;
                    }
                }

                // Both the removed original and the removed shape's bitmap are recycled before the
                // old layouts are dropped.
                bitmapList[index].recycle();
                shapeLayoutList.get(0).shapeArr[index].getBitmap().recycle();
                shapeLayoutList.clear();
                smallestDistanceList.clear();

                // now again create shape...
                int bitmapArrayLength = newBitmapList.length;
                // Built for a square of the given screen width; collage mode reshapes it for the
                // current ratio further down.
                Collage collage = Collage.CreateCollage(bitmapArrayLength, screenWidth, screenWidth, isScrapBook);
                totalMaskCount = collage.collageLayoutList.get(0).shapeList.size();
                // From here bitmapList is the shortened array, matching the new shapes by index.
                bitmapList = newImageOriginalBitmapList;
                for (int i = 0; i < collage.collageLayoutList.size(); i++) {
                    Shape[] shapeArrNew = new Shape[totalMaskCount];

                    for (int j = 0; j < bitmapArrayLength; j++) {
                        int maskId = 0;
                        boolean needMask = false;

                        // find mask...
                        if (collage.collageLayoutList.get(i).maskPairList != null && !collage.collageLayoutList.get(i).maskPairList.isEmpty())
                            for (MaskPair maskPair : collage.collageLayoutList.get(i).maskPairList) {
                                if (j == maskPair.index) {
                                    needMask = true;
                                    maskId = maskPair.id;
                                }
                            }

                        if (needMask) {
                            Bitmap maskBitmap = null;
                            int maskIndex = getMaskIndex(maskId);
                            if (maskIndex >= 0) {
                                if (maskBitmapArray == null)
                                    maskBitmapArray = new Bitmap[maskResIdList.length];
                                if (maskBitmapArray[maskIndex] == null) {
                                    maskBitmapArray[maskIndex] = loadMaskBitmap2(maskId);
                                    Log.e(TAG, "load mask bitmap from factory");
                                } else
                                    Log.e(TAG, "load mask bitmap from pool");

                                maskBitmap = maskBitmapArray[maskIndex];
                            }
                            shapeArrNew[j] = new Shape(collage.collageLayoutList.get(i).shapeList.get(j)
                                    , newBitmapList[j], null,
                                    offsetX, offsetY, maskBitmap, isScrapBook, j, true, btmDelete, btmScale, this.screenWidth);
                            if (isScrapBook){
                                shapeArrNew[j].initScrapBook(npd);
                            }
                        } else {
                            shapeArrNew[j] = new Shape(collage.collageLayoutList.get(i).shapeList.get(j)
                                    , newBitmapList[j], collage.collageLayoutList.get(i).getexceptionIndex(j),
                                    offsetX, offsetY, isScrapBook, j, true, btmDelete, btmScale, this.screenWidth);
                            if (isScrapBook)
                                shapeArrNew[j].initScrapBook(npd);
                        }
                    }

                    // Each surviving piece's transform is copied from the old layout 0 into its
                    // new slot, so scrapbook pieces stay where they were.
                    if (isScrapBook){
                        for (int j = 0; j < shapeArr.length; j++) {
                            if (j < index)
                                shapeArrNew[j].bitmapMatrix.set(shapeArr[j].bitmapMatrix);
                            if (j > index)
                                shapeArrNew[j - 1].bitmapMatrix.set(shapeArr[j].bitmapMatrix);
                        }
                    }

                    ShapeLayout shapeLayout = new ShapeLayout(shapeArrNew);
                    shapeLayout.setClearIndex(collage.collageLayoutList.get(i).getClearIndex());
                    shapeLayoutList.add(shapeLayout);
                    smallestDistanceList.add(smallestDistance(shapeArrNew));
                }

                // The layout list has changed, so the view falls back to layout 0 and the grid
                // adapter switches to the icon set for the new count.
                currentCollageIndex = 0;

                // unselect layout...
                collageAdapter.selectedPosition = currentCollageIndex;
                // collageIconArray is indexed by photo count minus one.
                collageAdapter.setData(Collage.collageIconArray[bitmapArrayLength - 1]);
                collageAdapter.notifyDataSetChanged();

                // Collage cells are regenerated for the current aspect ratio, because
                // CreateCollage built them square.
                if (!isScrapBook)
                    updateShapeListForRatio(screenWidth, screenHeight);
                unselectShapes();
                for (int i = 0; i < shapeLayoutList.get(0).shapeArr.length; i++) {
                    Log.e(TAG, "i " + i + "is recylced " + shapeLayoutList.get(0).shapeArr[i].getBitmap().isRecycled());
                }
                invalidate();

                // items need to be recalculated...
                if (bitmapArrayLength == 1)
                    setVisibilityForSingleImage();

                // When one image is left, the single-image controls appear, spacing becomes 0, and
                // the default size is applied if the collage is still at full size.
                if (bitmapArrayLength == 1) {
                    setPathPadding(0, 0);
                    if (sizeScale == 1) {
                        if (!isScrapBook)
                            setCollageSize(sizeMatrix, getResources().getInteger(R.integer.default_ssize_value));
                    }
                }
            }
        }

        /**
         * Loads a mask resource as an alpha-only bitmap.
         */
        Bitmap loadMaskBitmap2(int id) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            Bitmap maskBitmap = convertToAlphaMask(bitmap);
            return maskBitmap;
        }

        /**
         * Drawing the decoded mask onto an ALPHA_8 bitmap keeps only its alpha channel. The
         * decoded source is recycled, so callers must not reuse it.
         */
        private Bitmap convertToAlphaMask(Bitmap b) {
            Bitmap a = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(a);
            c.drawBitmap(b, 0.0f, 0.0f, null);
            b.recycle();
            return a;
        }

        /**
         * Minimum of Shape.smallestDistance over the array. It starts from shapeArr[0], so the
         * array needs at least one shape in that slot.
         */
        public float smallestDistance(Shape []shapeArr) {
            float smallestDistance = shapeArr[0].smallestDistance();
            for(int i=0;i<shapeArr.length;i++){
                float d = shapeArr[i].smallestDistance();
                if(d<smallestDistance){
                    smallestDistance = d;
                }
            }
            return smallestDistance;
        }

        /**
         * Reshapes every layout for the ratio in mulX and mulY without replacing bitmaps. The area
         * becomes ratio.x*screenWidth by ratio.y*screenWidth; each existing Shape takes its new
         * cell through changeRatio; then spacing, fit, corner radius and the blur crop are
         * reapplied. Callers pass the activity width as screenWidth.
         */
        private void updateShapeListForRatio(int screenWidth, int screenHeight){
            int bitmapArraySize = shapeLayoutList.get(0).shapeArr.length;
            PointF ratio = getRatio();
            // Offsets are refreshed before changeRatio, which receives them.
            calculateOffset();

            // Example: 3:4 on a 1080 px wide screen gives a ratio of 0.9375 by 1.25, so the
            // layouts are built for a 1012x1350 area.
            Collage collage = Collage.CreateCollage(bitmapArraySize,(int)(ratio.x * screenWidth), (int)(ratio.y * screenWidth), isScrapBook);
            smallestDistanceList.clear();
            for(int i=0;i<shapeLayoutList.size();i++){
                // With one image only shape 0 is updated.
                if (bitmapArraySize == 1){
                    shapeLayoutList.get(i).shapeArr[0].changeRatio(collage.collageLayoutList.get(i).shapeList.get(0)
                            ,null,offsetX, offsetY, isScrapBook, 0, (int)(ratio.x * screenWidth), (int)(ratio.y * screenWidth));
                } else {
                    for (int j = 0; j < bitmapArraySize; j++) {
                        shapeLayoutList.get(i).shapeArr[j].changeRatio(collage.collageLayoutList.get(i).shapeList.get(j)
                                , null, offsetX, offsetY, isScrapBook, j, (int) (ratio.x * screenWidth), (int) (ratio.y * screenWidth));
                    }
                }
                smallestDistanceList.add(smallestDistance(shapeLayoutList.get(i).shapeArr));
                // The stored spacing is reapplied with the new smallest distance, so the gap
                // scales with the new cells.
                setPathPadding(i, paddingDistance);

                // Collage images are refit to their new cells; scrapbook pieces keep their
                // transforms.
                if (!isScrapBook)
                    for(int j=0;j<shapeLayoutList.get(i).shapeArr.length;j++){
                        shapeLayoutList.get(i).shapeArr[j].setScaleMatrix(1);
                    }
            }
            // The radius reaches the current layout only; the others get it when
            // setCurrentCollageIndex selects them.
            setCornerRadius(cornerRadius);

            // The blur crop follows the new ratio.
            if(blurBitmap != null)
                setBlurRect2(blurBitmap.getWidth(), blurBitmap.getHeight());
            postInvalidate();
        }

        /**
         * Turns mulX:mulY into width and height scales relative to the screen width, and also
         * stores them in xscale and yscale. The width starts at 1 and the height is mulY/mulX.
         * Outside scrapbook mode a height above 1.25 is capped, and the width shrinks by the same
         * factor. Example: 16:9 gives 1 by 0.5625, and 9:16 gives about 0.703 by 1.25.
         */
        PointF getRatio(){
            yscale = 1f;
            xscale = 1f;
            yscale = mulY/ mulX;
            if(!isScrapBook)
                if(yscale>RATIO_CONSTANT){
                    xscale = RATIO_CONSTANT / yscale;
                    yscale = RATIO_CONSTANT;
                }
            return new PointF(xscale, yscale);
        }

        /**
         * Puts a filtered bitmap into the selected slot of every layout, so switching layouts
         * keeps the edit. With no selection it does nothing.
         */
        private void updateShapeListForFilterBitmap(Bitmap newBitmap){     //some filter is applied to bitmap...
            if(shapeIndex>=0){
                for(int i=0;i<shapeLayoutList.size();i++){
                    shapeLayoutList.get(i).shapeArr[shapeIndex].setBitmap(newBitmap, true);
                }
            }
        }

        /**
         * Stores a copy of p for the selected image; with no selection it does nothing.
         */
        void updateParamList(Parameter p){
            if(shapeIndex>=0){
                parameterList[shapeIndex] = new Parameter(p);
            }
        }

        /**
         * Exchanges two images in every layout, reading the bitmaps from layout 0. bitmapList and
         * parameterList are swapped too, so all three stay aligned. It then hides the swap hint
         * and clears the selection.
         */
        private void swapBitmaps(int index1, int index2){
            Bitmap b1 = shapeLayoutList.get(0).shapeArr[index1].getBitmap();
            Bitmap b2 = shapeLayoutList.get(0).shapeArr[index2].getBitmap();

            for(int i=0;i<shapeLayoutList.size();i++) {
                shapeLayoutList.get(i).shapeArr[index1].setBitmap(b2, false);
                shapeLayoutList.get(i).shapeArr[index2].setBitmap(b1, false);
            }
            Bitmap tempBitmap = bitmapList[index1];
            bitmapList[index1]=bitmapList[index2];
            bitmapList[index2]=tempBitmap;

            Parameter tempParameter = parameterList[index1];
            parameterList[index1]= parameterList[index2];
            parameterList[index2]= tempParameter;

            selectSwapTextView.setVisibility(View.INVISIBLE);
            unselectShapes();
        }

        /**
         * Selects a layout with wrap-around: a value past the end goes to 0, and a value below 0
         * goes to the last layout. Corner radius and spacing are reapplied because they are stored
         * on each layout's shapes and may not yet be set on this one.
         */
        void setCurrentCollageIndex(int currentCollageIndex) {
            this.currentCollageIndex = currentCollageIndex;
            if(currentCollageIndex >= shapeLayoutList.size())
                this.currentCollageIndex = 0;
            if(this.currentCollageIndex < 0)
                this.currentCollageIndex = shapeLayoutList.size()-1;
            setCornerRadius(cornerRadius);
            setPathPadding(this.currentCollageIndex, paddingDistance);
        }

        /**
         * Applies one CornerPathEffect of the given radius to the current layout's shapes only,
         * and remembers the radius for later layouts.
         */
        private void setCornerRadius(float radius) {
            cornerRadius = radius;
            CornerPathEffect pathEffect = new CornerPathEffect( radius ) ;
            for(int i = 0; i< shapeLayoutList.get(currentCollageIndex).shapeArr.length; i++){
                shapeLayoutList.get(currentCollageIndex).shapeArr[i].setRadius(pathEffect);
            }
            postInvalidate();
        }

        /**
         * Insets each shape of layout index by distance/250*paddingDistance, where distance is
         * that layout's smallest shape distance, so the gap is relative to the layout's size.
         * Example: a distance of 500 with padding 10 gives 20 px.
         */
        private void setPathPadding(int index, float paddingDistance) {
            this.paddingDistance = paddingDistance;
            for(int i=0;i<shapeLayoutList.get(index).shapeArr.length;i++){
                Shape shape = shapeLayoutList.get(index).shapeArr[i];
                float distance = smallestDistanceList.get(index);
                //create path for bitmap on current area
                shape.scalePath(distance / 250f * paddingDistance, screenWidth, screenWidth);
                // In collage mode each image is then checked against its new cell's scale and
                // bounds, so a smaller cell does not leave gaps.
                if (!isScrapBook){
                        shapeLayoutList.get(index).shapeArr[i].checkScaleBounds();
                        shapeLayoutList.get(index).shapeArr[i].checkBoundries();
                }
            }
            postInvalidate();
        }

        /**
         * Zooms the whole collage about the drawing area's centre using calculateSize(progress).
         * sm is cleared first, so scales never accumulate.
         */
        private void setCollageSize(Matrix sm, int progress){
            sm.reset();
            sizeScale = calculateSize(progress);
            // The pivot is the drawing area's centre: offsetX + width*xscale/2 and offsetY +
            // width*yscale/2.
            sm.postScale(sizeScale, sizeScale, (offsetX+offsetX+(width * xscale))/2, (offsetY+offsetY+(width*yscale))/2);
            invalidate();
        }

        /**
         * Tiles the drawable resId as the background. For PATTERN_SENTINEL it restores a white
         * fill instead.
         */
        void setPatternPaint(int resId) {
            if (patternPaint == null) {
                patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                patternPaint.setColor(Color.WHITE);
            }
            if (resId == PATTERN_SENTINEL) {
                patternPaint.setShader(null);
                patternPaint.setColor(Color.WHITE);
                postInvalidate();
                return;
            }
            patternBitmap = BitmapFactory.decodeResource(getResources(), resId);
            // The shader repeats the bitmap in both directions across the drawing area.
            patternPaint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            postInvalidate();
        }

        /**
         * Sets a solid background color; any pattern shader is removed first.
         */
        void setPatternPaintColor(int color) {
            if (patternPaint == null) {
                patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            patternPaint.setShader(null);
            patternPaint.setColor(color);
            postInvalidate();
        }


        /**
         * Starts the size pulse from the size seekbar's current progress. The current matrix is
         * saved for restoring, and any pending frame is removed so two chains never run together.
         * The first frame comes after 150 ms.
         */
        public void startAnimator() {
            if (seekbarSize != null)
                animSizeSeekbarProgress = seekbarSize.getProgress();
            else
                animSizeSeekbarProgress = 0;
            sizeMatrixSaved = new Matrix(sizeMatrix);
            animationCount = 0;
            animate = true;
            removeCallbacks(animator);
            postDelayed(animator,150);
        }

        /**
         * Maps a step to a size progress. The offset rises by 2 per step up to 30 at step 15, then
         * mirrors, because steps from 16 on use 31 minus the step. Example: base 10 at step 20
         * gives 10 + 11*2 = 32.
         */
        int animSize(int cnt){
            if(cnt>=animHalfTime){
                cnt = animationLimit - cnt;
            }
            return animSizeSeekbarProgress + Math.round((cnt * 2));
        }

        /**
         * Draws in layers from bottom to top: gray over the whole view; the background in the
         * drawing area; in collage mode the size-zoomed shapes in a separate layer with the
         * selected cell's outline; then text and frame. In scrapbook mode gray strips last of all
         * hide everything outside the drawing area.
         */
        @Override
        public void onDraw(Canvas canvas) {
            final int w = getWidth();
            final int h = getHeight();

            canvas.save();
            // The drawing area's height also derives from the width, matching calculateOffset.
            drawingAreaRect.set(offsetX, offsetY, offsetX + w * xscale, offsetY + w * yscale);
            canvas.drawPaint(paintGray);
            // background...
            if (backgroundMode == BACKGROUND_PATTERN)
                canvas.drawRect(drawingAreaRect, patternPaint);

            if (blurBitmap != null && !blurBitmap.isRecycled() && backgroundMode == BACKGROUND_BLUR) {
                blurRectDst.set(drawingAreaRect);
                canvas.drawBitmap(blurBitmap, blurRectSrc, blurRectDst, paint);
            }

            // Only collage mode applies the size zoom; scrapbook pieces draw unscaled.
            if (!isScrapBook)
                canvas.setMatrix(sizeMatrix);

            final int saveLayer;
            // Scrapbook pieces draw straight to the canvas unless text is shown. Otherwise the
            // shapes get a layer whose bounds are divided by sizeScale, so zoomed-out content
            // still falls inside it.
            if (!isScrapBook || showText)
                saveLayer = canvas.saveLayer(0, 0, w / sizeScale, h / sizeScale, null, Canvas.ALL_SAVE_FLAG);
            else
                saveLayer = 0;
            boolean drawPorterClear;
            for (int i = 0; i < shapeLayoutList.get(currentCollageIndex).shapeArr.length; i++) {
                // Each shape is told whether it is the layout's clear index (collage mode) or the
                // selected piece (scrapbook mode).
                drawPorterClear = (i == shapeLayoutList.get(currentCollageIndex).getClearIndex());
                if (isScrapBook) {
                    shapeLayoutList.get(currentCollageIndex).shapeArr[i].drawShapeForScrapBook(canvas, w, h, i == shapeIndex, orthogonal);
                } else
                    shapeLayoutList.get(currentCollageIndex).shapeArr[i].drawShape(canvas, w, h, saveLayer, drawPorterClear);
            }

            // The outline appears only when there is more than one image.
            if (!isScrapBook) {
                if (shapeIndex >= 0 && shapeLayoutList.get(0).shapeArr.length > 1 )
                    canvas.drawRect(shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bounds, borderPaint);
            }

            // The shape layer is composited before the text, so each text item draws over it with
            // its own matrix; the identity matrix is set back after each one.
            if (showText){
                canvas.restoreToCount(saveLayer);
                for (int i = 0; i < textDataList.size(); i++) {
                    textMatrix.set(textDataList.get(i).imageSaveMatrix);

                    canvas.setMatrix(textMatrix);
                    canvas.drawText(textDataList.get(i).message, textDataList.get(i).xPos, textDataList.get(i).yPos, textDataList.get(i).textPaint);
                    canvas.setMatrix(identityMatrix);
                }
            }

            // frameBitmap, when set and not recycled, is stretched into frameRect over everything
            // drawn so far.
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                canvas.drawBitmap(frameBitmap, null, frameRect, paint);
            }


            // clear out edges...
            if (isScrapBook){
                // The save at the top is restored so the strips are drawn in plain screen
                // coordinates.
                canvas.restore();
                above.set(0,0, canvas.getWidth(), drawingAreaRect.top);
                left.set(0, drawingAreaRect.top, drawingAreaRect.left, drawingAreaRect.bottom);
                right.set(drawingAreaRect.right, drawingAreaRect.top, canvas.getWidth(), drawingAreaRect.bottom);
                bottom.set(0, drawingAreaRect.bottom, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(above, paintGray);
                canvas.drawRect(left, paintGray);
                canvas.drawRect(right, paintGray);
                canvas.drawRect(bottom, paintGray);
            }
        }

        /**
         * Hit-tests scrapbook pieces from the topmost (last drawn) down. A hit piece moves to the
         * end of the current layout's shapeArr and of bitmapList and parameterList, with the later
         * entries shifted down one, so it draws on top; shapeIndex then points at the last slot.
         * Example: with 4 pieces, hitting 1 gives the order 0, 2, 3, 1.
         */
        private void selectCurrentShapeScrapBook(float x, float y, boolean checkTouchForOrder) {
            boolean insideRegion = false;
            int lastIndex = shapeLayoutList.get(currentCollageIndex).shapeArr.length - 1;
            for (int i = lastIndex; i >= 0; i--) {
                if (shapeLayoutList.get(currentCollageIndex).shapeArr[i].isScrapBookSelected(x, y)) {
                    shapeIndex = i;
                    insideRegion = true;
                    break;
                }
            }
            // Tapping the already selected piece again, or missing every piece, clears the
            // selection.
            if (previousIndex == shapeIndex && checkTouchForOrder)
                unselectShapes();
            else {
                if (!insideRegion)
                    unselectShapes();
                else if (shapeIndex >= 0 && shapeIndex < shapeLayoutList.get(0).shapeArr.length) {
                    // bringing to top...
                    Shape existingShape = shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex];
                    // The hit piece's shape, bitmap and parameter are saved before the slice
                    // shifts over them.
                    Bitmap existingBitmap = bitmapList[shapeIndex];
                    Parameter existingParameter = parameterList[shapeIndex];
                    for (int i = 0; i < shapeLayoutList.get(0).shapeArr.length; i++) {
                        if (i < shapeIndex)
                            continue;
                        // Slots from the hit index up to the second-to-last take their right
                        // neighbour; the last slot receives the saved piece.
                        if (i < lastIndex) {
                            shapeLayoutList.get(currentCollageIndex).shapeArr[i] = shapeLayoutList.get(currentCollageIndex).shapeArr[i + 1];
                            bitmapList[i] = bitmapList[i + 1];
                            parameterList[i] = parameterList[i + 1];
                        } else {
                            shapeLayoutList.get(currentCollageIndex).shapeArr[i] = existingShape;
                            bitmapList[i] = existingBitmap;
                            parameterList[i] = existingParameter;
                        }
                    }
                    // previousIndex is moved the same way as the pieces, so it still names the
                    // shape it named before the reorder.
                    if(previousIndex == shapeIndex)
                        previousIndex = lastIndex;
                    else if(previousIndex> shapeIndex)
                        previousIndex = previousIndex-1;
                    shapeIndex = lastIndex;

                    // The context footer opens over the empty flipper page.
                    if (shapeLayoutList.get(0).shapeArr.length > 0) {
                        contextFooter.setVisibility(View.VISIBLE);
                        setSelectedTab(INDEX_COLLAGE_INVISIBLE_VIEW);
                    }
                }
            }
            // The pinch scale starts from the image matrix's x scale.
            if (shapeIndex >= 0) {
                shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixgGetValues(matrixValues);
                mScaleFactor = matrixValues[Matrix.MSCALE_X];
            }
            postInvalidate();
        }

        /**
         * While a tool panel is open in edit mode, selection is refused with a toast.
         */
        private void selectCurrentShape(float x, float y, boolean checkTouchForOrder) {
            if(!cancelClick){
                if (isScrapBook)
                    selectCurrentShapeScrapBook(x, y, checkTouchForOrder);
                else
                    selectCurrentShapeCollage(x, y, checkTouchForOrder);
            }else {
               Toast.makeText(context,R.string.unselectNavi,Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Hit-tests collage cells by their regions. The last cell containing the point wins, and a
         * miss leaves shapeIndex as it was. In swap mode the previous selection and the newly hit
         * cell are exchanged. Otherwise the selected cell's context footer is shown, or a repeated
         * tap on it deselects it.
         */
        private void selectCurrentShapeCollage(float x, float y, boolean checkTouchForOrder) {
            int tempIndex = shapeIndex;
            for (int i = 0; i < shapeLayoutList.get(currentCollageIndex).shapeArr.length; i++) {
                if (shapeLayoutList.get(currentCollageIndex).shapeArr[i].region.contains((int) x, (int) y)) {
                    shapeIndex = i;
                }
            }

            if (swapMode) {
                Log.e(TAG, "PRE SWAP");
                // A swap needs two different valid cells; otherwise swap mode stays on and waits
                // for another tap.
                if (tempIndex != shapeIndex && tempIndex >-1 && shapeIndex>-1) {
                    Log.e(TAG, "SWAP");
                    swapBitmaps(shapeIndex, tempIndex);
                    swapMode = false;
                }
            } else {
                if (previousIndex == shapeIndex && checkTouchForOrder)
                    unselectShapes();
                else if (shapeLayoutList.get(0).shapeArr.length > 0) {

                    // Tab icons return to normal, because the context footer replaces the tool
                    // panels while a cell is selected.
                    button_collage_layout.setImageResource(R.drawable.grid_normal);
                    button_collage_background.setImageResource(R.drawable.border_bg_normal);
                    button_collage_space.setImageResource(R.drawable.border_size_normal);
                    button_collage_ratio.setImageResource(R.drawable.photo_ratio_normal);
                    button_collage_blur.setImageResource(R.drawable.photo_blur_normal);

                    contextFooter.setVisibility(View.VISIBLE);
                    setSelectedTab(INDEX_COLLAGE_INVISIBLE_VIEW);
                    Log.e(TAG, "VISIBLE");
                }
            }
            if (shapeIndex >= 0) {
                shapeLayoutList.get(currentCollageIndex).shapeArr[shapeIndex].bitmapMatrixgGetValues(matrixValues);
                mScaleFactor = matrixValues[Matrix.MSCALE_X];
            }
            postInvalidate();
        }

        /**
         * Hides the context footer and clears the selection.
         */
        void unselectShapes(){
            contextFooter.setVisibility(View.INVISIBLE);
            shapeIndex = -1;
            Log.e(TAG, "unselectShapes");
            postInvalidate();
        }

        /**
         * Returns the rotation of a matrix in whole degrees. For a rotation by t with uniform
         * scale s, Android stores MSCALE_X as s*cos t and MSKEW_X as -s*sin t, so the result is
         * -t. Rounding lets callers compare it exactly with 0, 90, 180, -90 and -180.
         */
        float getMatrixRotation(Matrix matrix){
            matrix.getValues(values);
            float degrees = (float) (Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI)));
            return degrees;
        }

        /**
         * Rebuilds the blur background from a mutable copy of the first image at the given radius
         * and crops it to the current ratio. whiteBg stores mode 2 instead of BACKGROUND_BLUR and,
         * in collage mode, also moves the size seekbar to its maximum.
         */
        public void setBlurBitmap(int radius, boolean whiteBg) {

            if (blurBuilderNormal == null) {
                blurBuilderNormal = new BlurBuilderNormal();
            }
            if (whiteBg){
                backgroundMode = BACKGROUND_BLUR +1;
                if (!isScrapBook)
                    seekbarSize.setProgress(seekbarSize.getMax());
            }else
                backgroundMode = BACKGROUND_BLUR;
            // The blur source is bitmapList[0] in every call, so the first image decides the
            // blurred background.
            blurBitmap = NativeStackBlur.process(bitmapList[0].copy(bitmapList[0].getConfig(), true), radius);
            if(blurBitmap!=null)
            setBlurRect2(blurBitmap.getWidth(), blurBitmap.getHeight());
            postInvalidate();
        }

        /**
         * Picks the largest centred part of the blur bitmap with aspect mulX:mulY, as the source
         * rect for drawing it. Example: a 1000x800 blur at 1:2 would need width 2000, which is too
         * wide, so the crop uses height 800 and width 400, giving the rect from 300,0 to 700,800.
         */
        void setBlurRect2(float size_x, float size_y){
            float taregetWidth, taregetHeight;
            if (((mulY * size_x) / (mulX)) < size_y){
                taregetWidth = (int)size_x;
                taregetHeight = ((mulY * size_x) / (mulX));
            }else {
                taregetWidth = (int) mulX * size_y / mulY;
                taregetHeight = (int)size_y;
            }
            // The start offsets centre the crop on the blur bitmap.
            int startX = (int) ((size_x - taregetWidth) / 2);
            int startY = (int) ((size_y - taregetHeight) / 2);
            blurRectSrc.set(startX, startY, (int)(startX + taregetWidth), (int)(startY +taregetHeight));
        }

        /**
         * Converts size progress to zoom: 0 keeps 1.0, and each step removes 0.5%. Example: 45
         * gives 0.775.
         */
        float calculateSize(float size) {
            return 1 - size / 200f;
        }
    }



    /**
     * Loads the layout and controls. The photos decode in BitmapWorkerTask, whose onPostExecute
     * creates collageView; until then collageView is null, and the seekbar listener checks for
     * that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Screen size in pixels, used as the collage's reference width and for centring the
        // drawing area.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        setContentView(R.layout.activity_collage_shape);

        mViews = new ArrayList<View>();
        bitmapStickers =new ArrayList<Bitmap>();

        global = (Global) getApplicationContext();
        context = CollageActivity.this;
        // Loading Ad
        initAds();
        // Interstitials are requested early so one may be ready by the time the user saves or
        // exits.
        loadAds();


        more_new = findViewById(R.id.more_new);
        TextView txt = findViewById(R.id.more_new_text);
        txt.setVisibility(View.GONE);
        more_new.setVisibility(View.GONE);

        footer = findViewById(R.id.main_footer_1);

        // The skin name is read from the skin preferences and applied by setSkin at the end of
        // onCreate.
        colorChoice = getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");

        btn_more = (ImageButton) findViewById(R.id.btn_more);
        btn_more.setImageResource(R.drawable.exit_selector);
        btn_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In edit mode this button is Cancel: the open panel's committed values are
                // restored, and setSelectedTab is called with that panel's own index, which closes
                // it. Otherwise it is Exit and asks for confirmation.
                if (cancelClick) {
                    // Layout: return to the last confirmed layout.
                    if(layout){
                        collageView.setCurrentCollageIndex(lastValue);
                        setSelectedTab(cancelValue);
                    }else if(size) {
                        collageView.setCollageSize(collageView.sizeMatrix, reset_size);
                        seekbarSize.setProgress(reset_size);

                        collageView.setPathPadding(collageView.currentCollageIndex, reset_space);
                        seekBarPadding.setProgress(reset_space);

                        collageView.setCornerRadius(reset_corner);
                        seekBarRound.setProgress(reset_corner);
                        setSelectedTab(INDEX_COLLAGE_SPACE);
                    }else if(color){
                        collageView.setPatternPaintColor(reset_color);
                        setSelectedTab(INDEX_COLLAGE_BACKGROUND);
                    }else if(ratio){
                        mulX = reset_mulX;  ///restoring...
                        mulY = reset_mulY;

                        collageView.updateShapeListForRatio(width, height);
                        int[] buttonIconNormal = {
                                R.drawable.photo_ratio_1_1_normal,
                                R.drawable.photo_ratio_1_2_normal,
                                R.drawable.photo_ratio_2_1_normal,
                                R.drawable.photo_ratio_2_3_normal,
                                R.drawable.photo_ratio_3_1_normal,
                                R.drawable.photo_ratio_3_2_normal,
                                R.drawable.photo_ratio_3_4_normal,
                                R.drawable.photo_ratio_4_3_normal,
                                R.drawable.photo_ratio_4_5_normal,
                                R.drawable.photo_ratio_5_4_normal,
                                R.drawable.photo_ratio_9_16_normal,
                                R.drawable.photo_ratio_16_9_1_normal,
                                R.drawable.photo_ratio_16_9_2_normal,
                                R.drawable.photo_ratio_40_21_normal,
                                R.drawable.photo_ratio_205_78_normal,
                                R.drawable.photo_ratio_70_99_normal,
                                R.drawable.photo_ratio_74_105_normal,
                        };

                        // The ratio buttons are looked up on first use.
                        if (ratioButtonArray == null) {
                            ratioButtonArray = new Button[RATIO_BUTTON_SIZE];
                            ratioButtonArray[0] = findViewById(R.id.button11);
                            ratioButtonArray[1] = findViewById(R.id.button12);
                            ratioButtonArray[2] = findViewById(R.id.button21);
                            ratioButtonArray[3] = findViewById(R.id.button23);
                            ratioButtonArray[4] = findViewById(R.id.button31);
                            ratioButtonArray[5] = findViewById(R.id.button32);
                            ratioButtonArray[6] = findViewById(R.id.button34);
                            ratioButtonArray[7] = findViewById(R.id.button43);
                            ratioButtonArray[8] = findViewById(R.id.button45);
                            ratioButtonArray[9] = findViewById(R.id.button54);
                            ratioButtonArray[10] = findViewById(R.id.button916);
                            ratioButtonArray[11] = findViewById(R.id.button169_1);
                            ratioButtonArray[12] = findViewById(R.id.button169);
                            ratioButtonArray[13] = findViewById(R.id.button40_21);
                            ratioButtonArray[14] = findViewById(R.id.button205_78);
                            ratioButtonArray[15] = findViewById(R.id.button70_99);
                            ratioButtonArray[16] = findViewById(R.id.button74_105);
                        }

                        for (int x = 0; x < RATIO_BUTTON_SIZE; x++) {
                            ratioButtonArray[x].setBackgroundResource(buttonIconNormal[x]);
                        }
                        setSelectedTab(INDEX_COLLAGE_RATIO);
                    }else if(blur_visible){
                        // The stored blur is seekbar progress. Dividing it by 4 and clamping to
                        // 0..25 gives the radius, as onStopTrackingTouch does.
                        float blurrad = reset_blur/4f;
                        if (blurrad > 25)
                            blurrad = 25;
                        if (blurrad < 0)
                            blurrad = 0;
                        collageView.setBlurBitmap((int) blurrad, false);
                        seekbarBlur.setProgress((int) reset_blur);
                        setSelectedTab(INDEX_COLLAGE_BLUR);
                    }
                } else {
                    backButtonAlertBuilder();
                }
            }
        });

        btn_save = (ImageButton) findViewById(R.id.btn_save);
        btn_save.setImageResource(R.drawable.next_selector);
        // In edit mode this button is Done: live values become the committed ones and the panel
        // closes. Otherwise it saves the collage with SaveImageTask, which then moves to the next
        // screen.
        btn_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClick){
                    if(layout){
                        // The layout picked in the grid becomes the confirmed one.
                        lastValue = currentValue;
                        collageView.setCurrentCollageIndex(lastValue);
                        setSelectedTab(INDEX_COLLAGE);
                    }else if(size){
                        reset_size = save_size;
                        seekbarSize.setProgress(reset_size);

                        reset_space = save_space;
                        seekBarPadding.setProgress(reset_space);

                        reset_corner = save_corner;
                        seekBarRound.setProgress(reset_corner);
                        setSelectedTab(INDEX_COLLAGE_SPACE);
                    }else if(color){
                        // Color: the live color becomes the committed one; it is already on
                        // screen.
                        reset_color = save_color;
                        setSelectedTab(INDEX_COLLAGE_BACKGROUND);
                    }else if(blur_visible){
                        // Blur: the live progress becomes the committed progress; the blur itself
                        // was already built when the drag ended.
                        reset_blur = save_blur;
                        seekbarBlur.setProgress((int) reset_blur);
                        setSelectedTab(INDEX_COLLAGE_BLUR);
                    } else if(ratio){
                        // Ratio: the current mulX and mulY become the confirmed ratio.
                        reset_mulX = mulX;
                        reset_mulY = mulY;

                        int[] buttonIconNormal = {
                                R.drawable.photo_ratio_1_1_normal,
                                R.drawable.photo_ratio_1_2_normal,
                                R.drawable.photo_ratio_2_1_normal,
                                R.drawable.photo_ratio_2_3_normal,
                                R.drawable.photo_ratio_3_1_normal,
                                R.drawable.photo_ratio_3_2_normal,
                                R.drawable.photo_ratio_3_4_normal,
                                R.drawable.photo_ratio_4_3_normal,
                                R.drawable.photo_ratio_4_5_normal,
                                R.drawable.photo_ratio_5_4_normal,
                                R.drawable.photo_ratio_9_16_normal,
                                R.drawable.photo_ratio_16_9_1_normal,
                                R.drawable.photo_ratio_16_9_2_normal,
                                R.drawable.photo_ratio_40_21_normal,
                                R.drawable.photo_ratio_205_78_normal,
                                R.drawable.photo_ratio_70_99_normal,
                                R.drawable.photo_ratio_74_105_normal
                        };

                        if(ratioButtonArray == null){

                            ratioButtonArray = new Button[RATIO_BUTTON_SIZE];
                            ratioButtonArray[0] = findViewById(R.id.button11);
                            ratioButtonArray[1] = findViewById(R.id.button12);
                            ratioButtonArray[2] = findViewById(R.id.button21);
                            ratioButtonArray[3] = findViewById(R.id.button23);
                            ratioButtonArray[4] = findViewById(R.id.button31);
                            ratioButtonArray[5] = findViewById(R.id.button32);
                            ratioButtonArray[6] = findViewById(R.id.button34);
                            ratioButtonArray[7] = findViewById(R.id.button43);
                            ratioButtonArray[8] = findViewById(R.id.button45);
                            ratioButtonArray[9] = findViewById(R.id.button54);
                            ratioButtonArray[10] = findViewById(R.id.button916);
                            ratioButtonArray[11] = findViewById(R.id.button169_1);
                            ratioButtonArray[12] = findViewById(R.id.button169);
                            ratioButtonArray[13] = findViewById(R.id.button40_21);
                            ratioButtonArray[14] = findViewById(R.id.button205_78);
                            ratioButtonArray[15] = findViewById(R.id.button70_99);
                            ratioButtonArray[16] = findViewById(R.id.button74_105);
                        }
                    for(int x=0; x<RATIO_BUTTON_SIZE; x++){
                        ratioButtonArray[x].setBackgroundResource(buttonIconNormal[x]);
                    }
                    setSelectedTab(INDEX_COLLAGE_RATIO);
                  }
                }else{
                    new SaveImageTask().execute();
                }
            }

        });

        button_collage_layout = (ImageView) findViewById(R.id.button_collage_layout);
        button_collage_background = (ImageView) findViewById(R.id.button_collage_background);
        button_collage_space = (ImageView) findViewById(R.id.button_collage_space);
        button_collage_ratio = findViewById(R.id.button_collage_ratio);
        button_collage_blur = findViewById(R.id.button_collage_blur);

        headerLayout = (ConstraintLayout) findViewById(R.id.header_option);

        textTitle = (TextView) findViewById(R.id.title);
        // Title font loaded from the app's assets.
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(type);
        textTitle.setText(R.string.collage_activity);

        Bundle extras = getIntent().getExtras();
        // Used only to pick the initial icon set. onPostExecute switches sets if fewer photos
        // decoded than were requested.
        int collageSize = getCollageSize(extras);

        size_value = findViewById(R.id.size_value);
        space_value = findViewById(R.id.space_value);
        round_value = findViewById(R.id.round_value);

        colorValues = getResources().getIntArray(R.array.valueColors);
        // Initial committed and live background colors.
        reset_color = colorValues[1];
        save_color = colorValues[0];
        // Starting color for the custom color picker.
        defaultColorEditor = getColor(R.color.default_colorpicker);

        linearPaint = findViewById(R.id.fs_bg_menu);
        allPaintColors = findViewById(R.id.colorChooserFreestyle);

        seekBarRound = findViewById(R.id.seekbar_round);
        // All four seekbars share one listener that branches on the view id.
        seekBarRound.setOnSeekBarChangeListener(mSeekBarListener);

        seekBarPadding = findViewById(R.id.seekbar_padding);
        seekBarPadding.setOnSeekBarChangeListener(mSeekBarListener);

        seekbarSize = findViewById(R.id.seekbar_size);
        seekbarSize.setOnSeekBarChangeListener(mSeekBarListener);

        seekbarBlur = findViewById(R.id.seekbar_collage_blur);
        seekbarBlur.setOnSeekBarChangeListener(mSeekBarListener);


        RecyclerView colorRecyclerView = findViewById(R.id.recyclerView_color);
        collageRecyclerView = findViewById(R.id.recyclerView_grid);

        int selectBorderColor = getResources().getColor(R.color.black);
        int collageIconBorderColor = getResources().getColor(R.color.colorAccent);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        collageRecyclerView.setLayoutManager(mLayoutManager);

        // Strip of layout icons for the photo count. Picking one shows that layout at once and
        // records it as currentValue for Done.
        collageAdapter = new MyAdapter(Collage.collageIconArray[collageSize-1], this, new MyAdapter.CurrentCollageIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                collageView.setCurrentCollageIndex(index);
                currentValue = index;
            }
        },selectBorderColor,collageIconBorderColor,false,true);
        collageRecyclerView.setAdapter(collageAdapter);
        collageRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Started on the empty page, so no tool panel shows at first.
        viewFlipper = (ViewFlipper)findViewById(R.id.collage_view_flipper);
        // No tool panel is shown at start.
        viewFlipper.setDisplayedChild(INDEX_COLLAGE_INVISIBLE_VIEW);


        // Fills patternAdapterList with color and pattern adapters.
        createAdapterList(selectBorderColor,collageIconBorderColor);

        fs_colorpicker = findViewById(R.id.fs_colorpicker);
        fs_remove = findViewById(R.id.fs_remove);

        RecyclerView patternRecyclerView = findViewById(R.id.recyclerView_pattern);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this);
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);



        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(this);
        mLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Decoding runs off the main thread; the extras and the saved state are passed as its two
        // parameters.
        new BitmapWorkerTask().execute(extras,savedInstanceState);


        // Both need colorValues and the color views found above.
        ShowColorsRV();
        ColorPickerDialog();

        setSkin(skinColorApp);

    }

    // Function to set header and text skin
    public void setSkin(String skin) {
        // The default label sits on the "default" case, so an unknown skin name gets the default
        // header and a black title.
        switch(skin){
            default:
                case "default":
                    defaultSwitch = false;
                    headerLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.black));
                    break;
            case "blue":
                blueSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                greenSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                orangeSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                redSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pinkSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                blackSwitch = false;
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }

    // Color Picking Dialog
    @SuppressLint("ClickableViewAccessibility")
    private void ColorPickerDialog(){
        // The picker opens at the last chosen custom color. On OK that color becomes the live
        // background, the swatch color and save_color.
        fs_colorpicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, defaultColorEditor,
                        supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        defaultColorEditor = color;
                        fs_colorpicker.setBackgroundColor(color);
                        collageView.setPatternPaintColor(defaultColorEditor);
                        save_color = defaultColorEditor;
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                });
                dialog.show();
            }
        });
        // Resets the background to colorValues[1] without changing save_color.
        fs_remove.setOnClickListener(new OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                collageView.setPatternPaintColor(colorValues[1]);
            }
        });
    }

    /* This method is to show aubjective colors
     on the colorbar.*/
    private void ShowColorsRV(){

        // One round swatch button per entry of colorValues. A click applies that color and records
        // it as save_color.
        for (int i = 0, n = colorValues.length; i < n; i++) {
            ImageButton colorButton = new ImageButton(this);
            colorButton.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
            colorButton.setBackgroundColor(Color.TRANSPARENT);

            colorButton.setLayoutParams(new ViewGroup
                    .LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors),
                    (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
            colorButton.setBackgroundColor(Color.TRANSPARENT);

            colorButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            colorButton.setAdjustViewBounds(true);
            colorButton.setImageBitmap(drawCircle(colorValues[i], (int) getResources().getDimension(R.dimen.btn_size_colors)));
            allPaintColors.addView(colorButton);
            // A final copy of i lets each click listener keep its own color.
            final int finalI = i;
            colorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    collageView.setPatternPaintColor(colorValues[finalI]);
                    save_color = colorValues[finalI];
                }
            });
        }
    }

    /**
     * Swatch image: a white disc of the given size, with the color inset by 5 px on each side so a
     * white ring remains. radius is used as the bitmap's side length.
     */
    private Bitmap drawCircle(int circleColor, int radius) {
        final Bitmap bitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        final int color = getResources().getColor(R.color.white);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawOval(new RectF(0, 0, radius, radius), paint);

        paint.setColor(circleColor);
        canvas.drawOval(new RectF(5, 5, radius - 5, radius - 5), paint);
        return bitmap;
    }

    /**
     * Entry 0 is a color adapter whose reported value goes straight to setPatternPaintColor. One
     * pattern adapter follows for each list in Utility.patternResIdList2, and each reports
     * resource ids to setPatternPaint.
     */
    private void createAdapterList(int selectedColor, int unselectedColor) {
        int len = Utility.patternResIdList2.length;
        patternAdapterList.clear();
        patternAdapterList.add(new ColorPickerAdapter(new MyAdapter.CurrentCollageIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                collageView.setPatternPaintColor(index);
            }
        }, selectedColor, unselectedColor));
        for (int i = 0; i < len; i++) {
            patternAdapterList.add(new MyAdapter(Utility.patternResIdList2[i], this, new MyAdapter.CurrentCollageIndexChangedListener() {
                @Override
                public void onIndexChanged(int index) {
                    collageView.setPatternPaint(index);
                }
            }, selectedColor, unselectedColor, true, true));
        }
    }

    /**
     * Photo count from the extras; 1 when no id list is present, which is the single-path case.
     */
    int getCollageSize(Bundle extras) {

        long[] photoIdList = extras.getLongArray("photo_id_list");
        if (photoIdList == null)
            return 1;
        return photoIdList.length;
    }

    /**
     * Single-image mode hides the spacing, corner, remove and swap controls and shows blur. In
     * collage mode the size is set to 45 (scale 0.775) so a margin shows around the photo, and the
     * space panel opens in edit mode. A blur background is built at the default radius.
     */
    private void setVisibilityForSingleImage(){
        findViewById(R.id.seekbar_corner_container).setVisibility(View.GONE);
        findViewById(R.id.seekbar_space_container).setVisibility(View.GONE);
        findViewById(R.id.button_collage_blur).setVisibility(View.VISIBLE);
        findViewById(R.id.blurText).setVisibility(View.VISIBLE);

        findViewById(R.id.ft_remove).setVisibility(View.GONE);
        findViewById(R.id.remove_text).setVisibility(View.GONE);
        findViewById(R.id.ft_swap).setVisibility(View.GONE);
        findViewById(R.id.swap_text).setVisibility(View.GONE);

        if (!isScrapBook) {
            collageView.setCollageSize(collageView.sizeMatrix, 45);
            if (seekbarSize != null)
                seekbarSize.setProgress(45);

        }
        collageView.setBlurBitmap(collageView.blurRadius, false);
        if (!isScrapBook)
            setSelectedTab(INDEX_COLLAGE_SPACE);
    }

    /**
     * Scrapbook pieces move freely, so the layout, spacing, swap and fit controls are hidden.
     */
    private void setVisibilityForScrapbook(){
        findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        findViewById(R.id.button_collage_space).setVisibility(View.GONE);
        findViewById(R.id.ft_swap).setVisibility(View.GONE);
        findViewById(R.id.ft_fit).setVisibility(View.GONE);
    }

    /**
     * Passes the activity's pause to the IronSource SDK; onResume does the same for resume.
     */
    @Override
    public void onPause(){
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Frees the bitmaps the activity holds: the originals, each Shape's bitmaps in every layout,
     * and the cached masks, whose slots are also set to null.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
        if (bitmapList != null) {
            for (int i = 0; i < bitmapList.length; i++) {
                if (bitmapList[i] != null)
                    bitmapList[i].recycle();
            }
        }
        if (collageView != null) {
            if (collageView.shapeLayoutList != null) {
                for (int i = 0; i < collageView.shapeLayoutList.size(); i++) {
                    for(int j=0;j<collageView.shapeLayoutList.get(i).shapeArr.length;j++){
                        if (collageView.shapeLayoutList.get(i).shapeArr[j] != null)
                            collageView.shapeLayoutList.get(i).shapeArr[j].freeBitmaps();
                    }
                }
            }

            if (collageView.maskBitmapArray != null) {
                for (int i = 0; i < collageView.maskBitmapArray.length; i++) {
                    if (collageView.maskBitmapArray[i] != null) {
                        if (!collageView.maskBitmapArray[i].isRecycled())
                            collageView.maskBitmapArray[i].recycle();
                        collageView.maskBitmapArray[i] = null;
                    }
                }
            }
        }
        // The second banner view, when present, is emptied and destroyed.
        if(adWhirlLayout != null){
            adWhirlLayout.removeAllViews();
            adWhirlLayout.destroy();
        }
    }

    @Override
    // before screen orientation change
    protected void onSaveInstanceState(Bundle outState) {
        // Text state survives recreation. A visible font fragment is removed before super saves
        // state, so it is not restored with the activity.
        outState.putBoolean("show_text", showText);
        outState.putSerializable("text_data", textDataList);
        if (fontFragment != null) {
            if (fontFragment.isVisible())
                getSupportFragmentManager().beginTransaction().remove(fontFragment).commit();
        }
        super.onSaveInstanceState(outState);
    }

    // after screen orientation change called
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showText = savedInstanceState.getBoolean("show_text");
        // A missing list becomes empty, so the drawing code can iterate it.
        textDataList = (ArrayList<TextData>) savedInstanceState.getSerializable("text_data");
        if (textDataList == null)
            textDataList = new ArrayList<>();
        // The context footer may still be unset if state is restored before the images finish
        // loading.
        if (contextFooter == null)
            contextFooter = findViewById(R.id.collage_context_menu);
        if(contextFooter!=null)
        contextFooter.bringToFront();

    }

    /**
     * Back unwinds one level at a time: leave swap mode, else clear the selection, else cancel or
     * close the open panel, else ask to exit.
     */
    @Override
    public void onBackPressed() {
        if (swapMode) {
            selectSwapTextView.setVisibility(View.INVISIBLE);
            swapMode = false;
        }else if (collageView != null && collageView.shapeIndex >= 0) {
            collageView.unselectShapes();
        }else if (viewFlipper != null && viewFlipper.getDisplayedChild() != 5) {
            // In edit mode the panel's committed values are restored, as the Cancel button does.
            if(cancelClick) {
                if(layout){
                    collageView.setCurrentCollageIndex(lastValue);
                    setSelectedTab(INDEX_COLLAGE);
                }else if(size) {
                    collageView.setCollageSize(collageView.sizeMatrix, reset_size);
                    seekbarSize.setProgress(reset_size);

                    collageView.setPathPadding(collageView.currentCollageIndex, reset_space);
                    seekBarPadding.setProgress(reset_space);

                    collageView.setCornerRadius(reset_corner);
                    seekBarRound.setProgress(reset_corner);
                    setSelectedTab(INDEX_COLLAGE_SPACE);
                }else if(color){
                    collageView.setPatternPaintColor(reset_color);
                    setSelectedTab(INDEX_COLLAGE_BACKGROUND);
                }else if(ratio){
                    mulX = reset_mulX;  ///restoring...
                    mulY = reset_mulY;

                    collageView.updateShapeListForRatio(width, height);
                    int[] buttonIconNormal = {
                            R.drawable.photo_ratio_1_1_normal,
                            R.drawable.photo_ratio_1_2_normal,
                            R.drawable.photo_ratio_2_1_normal,
                            R.drawable.photo_ratio_2_3_normal,
                            R.drawable.photo_ratio_3_1_normal,
                            R.drawable.photo_ratio_3_2_normal,
                            R.drawable.photo_ratio_3_4_normal,
                            R.drawable.photo_ratio_4_3_normal,
                            R.drawable.photo_ratio_4_5_normal,
                            R.drawable.photo_ratio_5_4_normal,
                            R.drawable.photo_ratio_9_16_normal,
                            R.drawable.photo_ratio_16_9_1_normal,
                            R.drawable.photo_ratio_16_9_2_normal,
                            R.drawable.photo_ratio_40_21_normal,
                            R.drawable.photo_ratio_205_78_normal,
                            R.drawable.photo_ratio_70_99_normal,
                            R.drawable.photo_ratio_74_105_normal,
                    };

                    if(ratioButtonArray == null) {
                        ratioButtonArray = new Button[RATIO_BUTTON_SIZE];
                        ratioButtonArray[0] = findViewById(R.id.button11);
                        ratioButtonArray[1] = findViewById(R.id.button12);
                        ratioButtonArray[2] = findViewById(R.id.button21);
                        ratioButtonArray[3] = findViewById(R.id.button23);
                        ratioButtonArray[4] = findViewById(R.id.button31);
                        ratioButtonArray[5] = findViewById(R.id.button32);
                        ratioButtonArray[6] = findViewById(R.id.button34);
                        ratioButtonArray[7] = findViewById(R.id.button43);
                        ratioButtonArray[8] = findViewById(R.id.button45);
                        ratioButtonArray[9] = findViewById(R.id.button54);
                        ratioButtonArray[10] = findViewById(R.id.button916);
                        ratioButtonArray[11] = findViewById(R.id.button169_1);
                        ratioButtonArray[12] = findViewById(R.id.button169);
                        ratioButtonArray[13] = findViewById(R.id.button40_21);
                        ratioButtonArray[14] = findViewById(R.id.button205_78);
                        ratioButtonArray[15] = findViewById(R.id.button70_99);
                        ratioButtonArray[16] = findViewById(R.id.button74_105);
                    }

                    for(int x=0; x<RATIO_BUTTON_SIZE; x++){
                        ratioButtonArray[x].setBackgroundResource(buttonIconNormal[x]);
                    }
                    setSelectedTab(INDEX_COLLAGE_RATIO);
                }else if(blur_visible){
                    float blurrad = reset_blur/4f;
                    if (blurrad > 25)
                        blurrad = 25;
                    if (blurrad < 0)
                        blurrad = 0;
                    collageView.setBlurBitmap((int) blurrad, false);
                    seekbarBlur.setProgress((int) reset_blur);
                    setSelectedTab(INDEX_COLLAGE_BLUR);
                }
            }else{
                // A panel shown outside edit mode is simply closed, with all tab icons reset.
                button_collage_layout.setImageResource(R.drawable.grid_normal);
                button_collage_background.setImageResource(R.drawable.border_bg_normal);
                button_collage_space.setImageResource(R.drawable.border_size_normal);
                button_collage_ratio.setImageResource(R.drawable.photo_ratio_normal);
                button_collage_blur.setImageResource(R.drawable.photo_blur_normal);
                setSelectedTab(INDEX_COLLAGE_INVISIBLE_VIEW);
            }
        } else {
            backButtonAlertBuilder();
        }

    }

    /**
     * Exit confirmation. On yes, subscribers leave at once. Others see a ready interstitial first,
     * and its close listener calls goBack; if none is ready they leave directly.
     */
    private void backButtonAlertBuilder() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the pending navigation for the IronSource close listener.
                backPressed = true;
                if (CheckIfSubscribed.check(CollageActivity.this)) {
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
    }

    /**
     * Opens the collage chooser and finishes this activity.
     */
    private void goBack() {
        startActivity(new Intent(CollageActivity.this, ActivityChooseCollage.class));
        finish();
    }


    /**
     * Called after saving: goes to ChooseActivity, through a ready interstitial for users without
     * a subscription.
     */
    private void nextBtnClicked() {
        nextPressed = true;
        if (CheckIfSubscribed.check(this)) {
            goNext();
        } else if (interstitialAdsNext.isLoaded()) {
            interstitialAdsNext.show();
        } else if(IronSource.isInterstitialReady()){
            IronSource.showInterstitial();
        } else {
            goNext();
        }
    }

    private void goNext() {
        Intent intent = new Intent(CollageActivity.this, ChooseActivity.class);
        startActivity(intent);

        //finishing activity
        this.finish();
    }

    /**
     * Shows the empty flipper page.
     */
    void clearViewFlipper() {
        viewFlipper.setDisplayedChild(INDEX_COLLAGE_INVISIBLE_VIEW);
        setTabBg(-1);     //unselected
    }

    /**
     * Dispatches clicks by view id for the tabs, the context tools, the ratio buttons and the swap
     * hint.
     */
    public void myClickHandler(View v) {
        if (v.getId() == R.id.button_collage_layout) {
            setSelectedTab(INDEX_COLLAGE);
        }else if(v.getId() == R.id.button_collage_ratio){
            setSelectedTab(INDEX_COLLAGE_RATIO);
        }else if(v.getId()==R.id.button_collage_blur){
            // Opening the blur tab builds the blur background, opens its panel and plays the size
            // pulse.
            collageView.setBlurBitmap(collageView.blurRadius, false);
            setSelectedTab(INDEX_COLLAGE_BLUR);
            collageView.startAnimator();
        }
        else if (v.getId() == R.id.button_collage_background) {
            setSelectedTab(INDEX_COLLAGE_BACKGROUND);
        } else if (v.getId() == R.id.button_collage_space) {

            setSelectedTab(INDEX_COLLAGE_SPACE);
        } else if (v.getId() == R.id.ft_swap) {
            // With exactly two cells they are swapped at once. Otherwise swap mode hides the
            // context footer and waits for the cell to exchange with the selected one.
            if (collageView.shapeLayoutList.get(collageView.currentCollageIndex).shapeArr.length == 2)
                collageView.swapBitmaps(0, 1);
            else {
                selectSwapTextView.setVisibility(View.VISIBLE);
                contextFooter.setVisibility(View.GONE);
                swapMode = true;
            }
        } else if (v.getId() == R.id.ft_remove) {
            createDeleteDialog();
        } else if (v.getId() == R.id.cancelEditMode) {
            backButtonAlertBuilder();
        } else if (v.getId() == R.id.button11) {
            // Each ratio button sets mulX:mulY, rebuilds the cells for it, and highlights its own
            // slot in ratioButtonArray.
            mulX = 1;
            mulY = 1;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(0);
        } else if (v.getId() == R.id.button12) {
            mulX = 1;
            mulY = 2;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(1);
        } else if (v.getId() == R.id.button21) {
            mulX = 2;
            mulY = 1;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(2);
        } else if (v.getId() == R.id.button23) {
            mulX = 2;
            mulY = 3;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(3);
        } else if (v.getId() == R.id.button31) {
            mulX = 3;
            mulY = 1;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(4);
        } else if (v.getId() == R.id.button32) {
            mulX = 3;
            mulY = 2;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(5);
        } else if (v.getId() == R.id.button34) {
            mulX = 3;
            mulY = 4;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(6);
        } else if (v.getId() == R.id.button43) {
            mulX = 4;
            mulY = 3;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(7);
        } else if (v.getId() == R.id.button45) {
            mulX = 4;
            mulY = 5;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(8);
        } else if (v.getId() == R.id.button54) {
            mulX = 5;
            mulY = 4;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(9);
        } else if (v.getId() == R.id.button916) {
            mulX = 9;
            mulY = 16;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(10);
        } else if (v.getId() == R.id.button169_1) {
            mulX = 16;
            mulY = 9;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(11);
        } else if (v.getId() == R.id.button169) {
            mulX = 16;
            mulY = 9;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(12);
        } else if (v.getId() == R.id.button40_21) {
            mulX = 40;
            mulY = 21;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(13);
        } else if (v.getId() == R.id.button205_78){
            mulX = 205;
            mulY = 78;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(14);
        } else if (v.getId() == R.id.button70_99) {
            mulX = 70;
            mulY = 99;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(15);
        }  else if (v.getId() == R.id.button74_105) {
            mulX = 74;
            mulY = 105;
            collageView.updateShapeListForRatio(width, height);
            setRatioButtonBg(16);
        } else if (v.getId() == R.id.hide_select_image_warning) {
            selectSwapTextView.setVisibility(View.INVISIBLE);
            swapMode = false;
        }  else if (v.getId() == R.id.hide_color_container) {
            hideColorContainer();
        } else if (v.getId() == R.id.ft_fit) {
            // Positioning commands go to Shape.setScaleMatrix by code; only the zoom and move
            // results are passed on as messages.
            collageView.setShapeScaleMatrix(1);
        } else if (v.getId() == R.id.ft_left) {
            collageView.setShapeScaleMatrix(3);
        } else if (v.getId() == R.id.ft_right) {
            collageView.setShapeScaleMatrix(2);
        } else if (v.getId() == R.id.ft_vertical) {
            collageView.setShapeScaleMatrix(4);
        } else if (v.getId() == R.id.ft_horizontal) {
            collageView.setShapeScaleMatrix(5);
        } else if (v.getId() == R.id.ft_zoom_in) {
            toastMatrixMessage(collageView.setShapeScaleMatrix(8));
        } else if (v.getId() == R.id.ft_zoom_out) {
            toastMatrixMessage(collageView.setShapeScaleMatrix(9));
        }else if (v.getId() == R.id.ft_img_position_left) {
            toastMatrixMessage(collageView.setShapeScaleMatrix(10));
        }else if (v.getId() == R.id.ft_img_position_right) {
            toastMatrixMessage(collageView.setShapeScaleMatrix(11));
        }else if (v.getId() == R.id.ft_img_position_up) {
            toastMatrixMessage(collageView.setShapeScaleMatrix(12));
        }else if (v.getId() == R.id.ft_img_position_down) {
            toastMatrixMessage(collageView.setShapeScaleMatrix(13));
        }



    }

    /**
     * Resets every ratio button to its normal icon, then gives the button at index its pressed
     * icon.
     */
    private void setRatioButtonBg(int index) {
        int[] buttonIconSelected = {
                R.drawable.photo_ratio_1_1_pressed,
                R.drawable.photo_ratio_1_2_pressed,
                R.drawable.photo_ratio_2_1_pressed,
                R.drawable.photo_ratio_2_3_pressed,
                R.drawable.photo_ratio_3_1_pressed,
                R.drawable.photo_ratio_3_2_pressed,
                R.drawable.photo_ratio_3_4_pressed,
                R.drawable.photo_ratio_4_3_pressed,
                R.drawable.photo_ratio_4_5_pressed,
                R.drawable.photo_ratio_5_4_pressed,
                R.drawable.photo_ratio_9_16_pressed,
                R.drawable.photo_ratio_16_9_1_pressed,
                R.drawable.photo_ratio_16_9_2_pressed,
                R.drawable.photo_ratio_40_21_pressed,
                R.drawable.photo_ratio_205_78_pressed,
                R.drawable.photo_ratio_70_99_pressed,
                R.drawable.photo_ratio_74_105_pressed,
        };
        int[] buttonIconNormal = {
                R.drawable.photo_ratio_1_1_normal,
                R.drawable.photo_ratio_1_2_normal,
                R.drawable.photo_ratio_2_1_normal,
                R.drawable.photo_ratio_2_3_normal,
                R.drawable.photo_ratio_3_1_normal,
                R.drawable.photo_ratio_3_2_normal,
                R.drawable.photo_ratio_3_4_normal,
                R.drawable.photo_ratio_4_3_normal,
                R.drawable.photo_ratio_4_5_normal,
                R.drawable.photo_ratio_5_4_normal,
                R.drawable.photo_ratio_9_16_normal,
                R.drawable.photo_ratio_16_9_1_normal,
                R.drawable.photo_ratio_16_9_2_normal,
                R.drawable.photo_ratio_40_21_normal,
                R.drawable.photo_ratio_205_78_normal,
                R.drawable.photo_ratio_70_99_normal,
                R.drawable.photo_ratio_74_105_normal
        };

        // The ratio buttons are looked up on first use.
        if(ratioButtonArray == null) {
            ratioButtonArray = new Button[RATIO_BUTTON_SIZE];
            ratioButtonArray[0] = (Button) findViewById(R.id.button11);
            ratioButtonArray[1] = (Button) findViewById(R.id.button12);
            ratioButtonArray[2] = (Button) findViewById(R.id.button21);
            ratioButtonArray[3] = (Button) findViewById(R.id.button23);
            ratioButtonArray[4] = (Button) findViewById(R.id.button31);
            ratioButtonArray[5] = (Button) findViewById(R.id.button32);
            ratioButtonArray[6] = (Button) findViewById(R.id.button34);
            ratioButtonArray[7] = (Button) findViewById(R.id.button43);
            ratioButtonArray[8] = (Button) findViewById(R.id.button45);
            ratioButtonArray[9] = (Button) findViewById(R.id.button54);
            ratioButtonArray[10] = (Button) findViewById(R.id.button916);
            ratioButtonArray[11] = (Button) findViewById(R.id.button169_1);
            ratioButtonArray[12] = (Button) findViewById(R.id.button169);
            ratioButtonArray[13] = (Button) findViewById(R.id.button40_21);
            ratioButtonArray[14] = (Button) findViewById(R.id.button205_78);
            ratioButtonArray[15] = (Button) findViewById(R.id.button70_99);
            ratioButtonArray[16] = (Button) findViewById(R.id.button74_105);
        }

        for(int x=0; x<RATIO_BUTTON_SIZE; x++){
            ratioButtonArray[x].setBackgroundResource(buttonIconNormal[x]);
        }
        ratioButtonArray[index].setBackgroundResource(buttonIconSelected[index]);
    }

    // _msg is the result code returned by Shape.setScaleMatrix
    void toastMatrixMessage(int _msg){
        // Result codes 1 and 2 report zoom limits, and 3 to 5 report position limits. Any other
        // code, such as -1 when nothing is selected, shows nothing.
        String msg = null;
        if(_msg == 1){
            msg = "You reached maximum zoom!";
        }else if(_msg == 2){
            msg = "You reached minimum zoom!";
        }else if(_msg == 5){
            msg = "You reached max bottom!";
        }else if(_msg == 5){
            msg = "You reached max top!";
        }else if(_msg == 4){
            msg = "You reached max right!";
        }else if(_msg == 3){
            msg = "You reached max left!";
        }

        if(msg!=null){
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            // The toast is centred, with half its default offsets.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * Opens or toggles a tool panel. Opening highlights the tab, hides the main footer, turns the
     * header into Done and Cancel, and sets cancelClick and the panel's flag. Selecting the panel
     * already shown closes it and restores Next and Exit. INDEX_COLLAGE_INVISIBLE_VIEW only closes
     * the panel, clearing every edit flag if edit mode was on.
     */
    void setSelectedTab(int value) {
        TextView save_text = (TextView) findViewById(R.id.save_text);
        TextView btn_more_text = (TextView) findViewById(R.id.btn_more_text);

        if (viewFlipper != null) {
            setTabBg(0);    //unselected
            int currentTabValue = viewFlipper.getDisplayedChild();
            // currentTabValue is read before switching, so a repeat press on the open tab can be
            // recognised.
            if(currentTabValue != INDEX_COLLAGE_BACKGROUND)
                hideColorContainer();
            if (value == INDEX_COLLAGE) {

                button_collage_layout.setImageResource(R.drawable.grid_pressed);
                button_collage_background.setImageResource(R.drawable.border_bg_normal);
                button_collage_space.setImageResource(R.drawable.border_size_normal);
                button_collage_ratio.setImageResource(R.drawable.photo_ratio_normal);
                button_collage_blur.setImageResource(R.drawable.photo_blur_normal);

                footer.setVisibility(View.GONE);

                btn_save.setImageResource(R.drawable.done_selector);
                save_text.setText(R.string.text_button_done);
                btn_more.setImageResource(R.drawable.cancel_selector);
                btn_more_text.setText(R.string.cancel);

                layout=true;
                cancelClick=true;
                cancelValue = INDEX_COLLAGE;

                // A second press on the open layout tab closes it and leaves edit mode.
                if (currentTabValue == INDEX_COLLAGE){
                    footer.setVisibility(View.VISIBLE);
                    cancelValue = 10;
                    cancelClick=false;
                    layout = false;

                    btn_save.setImageResource(R.drawable.next_selector);
                    save_text.setText(R.string.next_image);
                    btn_more.setImageResource(R.drawable.exit_selector);
                    btn_more_text.setText(R.string.exit);

                    button_collage_layout.setImageResource(R.drawable.grid_normal);
                    clearViewFlipper();
                    return;
                }
                viewFlipper.setDisplayedChild(INDEX_COLLAGE);
            }
            // Background panel, with the same open-or-close pattern.
            if (value == INDEX_COLLAGE_BACKGROUND) {

                button_collage_layout.setImageResource(R.drawable.grid_normal);
                button_collage_background.setImageResource(R.drawable.border_bg_pressed);
                button_collage_space.setImageResource(R.drawable.border_size_normal);
                button_collage_ratio.setImageResource(R.drawable.photo_ratio_normal);
                button_collage_blur.setImageResource(R.drawable.photo_blur_normal);

                footer.setVisibility(View.GONE);

                btn_save.setImageResource(R.drawable.done_selector);
                save_text.setText(R.string.text_button_done);
                btn_more.setImageResource(R.drawable.cancel_selector);
                btn_more_text.setText(R.string.cancel);

                color=true;
                cancelClick=true;
                cancelValue = 1;
                setTabBg(INDEX_COLLAGE_BACKGROUND);
                if (currentTabValue == INDEX_COLLAGE_BACKGROUND){
                    footer.setVisibility(View.VISIBLE);
                    cancelValue = 10;
                    cancelClick=false;
                    color = false;

                    btn_save.setImageResource(R.drawable.next_selector);
                    save_text.setText(R.string.next_image);
                    btn_more.setImageResource(R.drawable.exit_selector);
                    btn_more_text.setText(R.string.exit);

                    button_collage_background.setImageResource(R.drawable.border_bg_normal);
                    clearViewFlipper();
                    return;
                }
                viewFlipper.setDisplayedChild(INDEX_COLLAGE_BACKGROUND);
            }
            // Blur panel.
            if(value == INDEX_COLLAGE_BLUR){

                button_collage_layout.setImageResource(R.drawable.grid_normal);
                button_collage_background.setImageResource(R.drawable.border_bg_normal);
                button_collage_space.setImageResource(R.drawable.border_size_normal);
                button_collage_ratio.setImageResource(R.drawable.photo_ratio_normal);
                button_collage_blur.setImageResource(R.drawable.photo_blur_pressed);

                footer.setVisibility(View.GONE);

                btn_save.setImageResource(R.drawable.done_selector);
                save_text.setText(R.string.text_button_done);
                btn_more.setImageResource(R.drawable.cancel_selector);
                btn_more_text.setText(R.string.cancel);

                blur_visible=true;
                cancelClick=true;
                cancelValue = 4;
                setTabBg(INDEX_COLLAGE_BLUR);
                if (currentTabValue == INDEX_COLLAGE_BLUR){
                    footer.setVisibility(View.VISIBLE);

                    btn_save.setImageResource(R.drawable.next_selector);
                    save_text.setText(R.string.next_image);
                    btn_more.setImageResource(R.drawable.exit_selector);
                    btn_more_text.setText(R.string.exit);

                    footer.setVisibility(View.VISIBLE);
                    cancelValue = 10;
                    cancelClick=false;
                    blur_visible = false;

                    button_collage_blur.setImageResource(R.drawable.photo_blur_normal);
                    clearViewFlipper();
                    return;
                }
                viewFlipper.setDisplayedChild(INDEX_COLLAGE_BLUR);
            }
            // Spacing and size panel.
            if (value == INDEX_COLLAGE_SPACE) {

                button_collage_layout.setImageResource(R.drawable.grid_normal);
                button_collage_background.setImageResource(R.drawable.border_bg_normal);
                button_collage_space.setImageResource(R.drawable.border_size_pressed);
                button_collage_ratio.setImageResource(R.drawable.photo_ratio_normal);
                button_collage_blur.setImageResource(R.drawable.photo_blur_normal);

                footer.setVisibility(View.GONE);

                btn_save.setImageResource(R.drawable.done_selector);
                save_text.setText(R.string.text_button_done);
                btn_more.setImageResource(R.drawable.cancel_selector);
                btn_more_text.setText(R.string.cancel);

                size=true;
                cancelClick=true;
                cancelValue = 2;
                setTabBg(INDEX_COLLAGE_SPACE);
                if (currentTabValue == INDEX_COLLAGE_SPACE){
                    footer.setVisibility(View.VISIBLE);

                    btn_save.setImageResource(R.drawable.next_selector);
                    save_text.setText(R.string.next_image);
                    btn_more.setImageResource(R.drawable.exit_selector);
                    btn_more_text.setText(R.string.exit);

                    cancelValue = 10;
                    cancelClick=false;
                    size = false;

                    button_collage_space.setImageResource(R.drawable.border_size_normal);
                    clearViewFlipper();
                    return;
                }
                viewFlipper.setDisplayedChild(INDEX_COLLAGE_SPACE);
            }
            // Ratio panel.
            if(value == INDEX_COLLAGE_RATIO) {

                button_collage_layout.setImageResource(R.drawable.grid_normal);
                button_collage_background.setImageResource(R.drawable.border_bg_normal);
                button_collage_space.setImageResource(R.drawable.border_size_normal);
                button_collage_ratio.setImageResource(R.drawable.photo_ratio_pressed);
                button_collage_blur.setImageResource(R.drawable.photo_blur_normal);

                footer.setVisibility(View.GONE);
                ratio=true;
                cancelClick=true;
                cancelValue = 3;

                btn_save.setImageResource(R.drawable.done_selector);
                save_text.setText(R.string.text_button_done);
                btn_more.setImageResource(R.drawable.cancel_selector);
                btn_more_text.setText(R.string.cancel);

                setTabBg(INDEX_COLLAGE_RATIO);
                if (currentTabValue == INDEX_COLLAGE_RATIO){
                    footer.setVisibility(View.VISIBLE);

                    btn_save.setImageResource(R.drawable.next_selector);
                    save_text.setText(R.string.next_image);
                    btn_more.setImageResource(R.drawable.exit_selector);
                    btn_more_text.setText(R.string.exit);

                    cancelValue = 10;
                    cancelClick=false;
                    ratio = false;

                    button_collage_ratio.setImageResource(R.drawable.photo_ratio_normal);
                    clearViewFlipper();
                    return;
                }
                viewFlipper.setDisplayedChild(INDEX_COLLAGE_RATIO);
            }
            // Closing acts only when a panel is actually shown.
            if (value == INDEX_COLLAGE_INVISIBLE_VIEW) {
                setTabBg(-1);  //unselect

                if (currentTabValue != INDEX_COLLAGE_INVISIBLE_VIEW){
                    viewFlipper.setDisplayedChild(INDEX_COLLAGE_INVISIBLE_VIEW);
                    if (cancelClick){

                        footer.setVisibility(View.VISIBLE);

                        btn_save.setImageResource(R.drawable.next_selector);
                        save_text.setVisibility(View.VISIBLE);
                        save_text.setText(R.string.next_image);
                        btn_more.setImageResource(R.drawable.exit_selector);
                        btn_more_text.setVisibility(View.VISIBLE);
                        btn_more_text.setText(R.string.exit);

                        cancelValue = 10;
                        btn_save.setImageResource(R.drawable.next_selector);
                        btn_more.setImageResource(R.drawable.exit_selector);
                        cancelClick=false;
                        layout=false;
                        color=false;
                        blur_visible=false;
                        ratio=false;
                        size=false;
                    }
                }
            }
        }
    }

    /**
     * Looks up the tab buttons once and stores each at its tab index.
     */
    private void setTabBg(int selectedIndex) {
        if (tabButtonList == null) {
            tabButtonList = new View[TAB_SIZE];
            tabButtonList[0] = findViewById(R.id.button_collage_layout);
            tabButtonList[2] = findViewById(R.id.button_collage_space);
            tabButtonList[4] = findViewById(R.id.button_collage_blur);
            tabButtonList[1] = findViewById(R.id.button_collage_background);
            tabButtonList[3] = findViewById(R.id.button_collage_ratio);
        }
    }

    /**
     * Asks before deleting the selected image, and refuses with a toast when only one image is
     * left.
     */
    void createDeleteDialog() {
        if(collageView.shapeLayoutList.get(0).shapeArr.length == 1){
            Toast toast = Toast.makeText(this, "You can't delete last image!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView mainText = (TextView) dialog.findViewById(R.id.main_text);
        mainText.setText(R.string.remove_message);

        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes whichever shape is selected when yes is pressed.
                collageView.deleteBitmap(collageView.shapeIndex, width, height);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The area behind the dialog is dimmed to 70%.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Adds a sticker as a full-size StickerView over the main layout, keeps mViews and
     * bitmapStickers in the same order, and makes it the sticker being edited.
     */
    private void addStickerView(final Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the view and its bitmap from both lists and from the layout.
                mViews.remove(stickerView);
                bitmapStickers.remove(bitmap);
                mainLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Raising moves the view and its bitmap to the end of both lists; a sticker
                // already last is left alone.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stick = (StickerView) mViews.remove(position);
                stick.setTag(Integer.valueOf(mViews.size()));
                mViews.add(mViews.size(), stick);
                // keep the bitmap list in the same order as the views
                bitmapStickers.remove(position);
                bitmapStickers.add(bitmap);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        bitmapStickers.add(bitmap);
        setCurrentEdit(stickerView);
    }

    /**
     * Only one sticker is in edit mode at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Decodes a sticker from the assets sticker folder, or returns null if it cannot be opened.
     */
    public Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = this.getAssets();
        try {
            return BitmapFactory.decodeStream(assetManager.open("sticker/" + strName));
        } catch (IOException e) {
            return null;
        }
    }
    /**
     * Each chosen sticker is loaded by name from the assets and added.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_STICKER && resultCode == RESULT_OK) {

            ArrayList<StickerItemModel> stickerItemModelArrayList = (ArrayList<StickerItemModel>) data.getSerializableExtra("imgSticker");
            if (stickerItemModelArrayList != null && stickerItemModelArrayList.size() > 0) {
                for (int i = 0; i < stickerItemModelArrayList.size(); i++) {
                    Bitmap first = getBitmapFromAsset(stickerItemModelArrayList.get(i).getStickerName());
                    addStickerView(first);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the selected photos in the background, then builds the collage view on the main
     * thread. If nothing decodes, the activity closes.
     */
    private class BitmapWorkerTask extends AsyncTask<Bundle, Void, Void> {

        Bundle data,savedInstanceState;

        ProgressDialog progressDialog;
        int arraySize;

        /**
         * A dialog that cannot be cancelled blocks the screen until loading ends.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CollageActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("loading images!");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Bundle... params) {
            data = params[0];
            savedInstanceState = params[1];
            // The mode must be known before decoding, because it is passed to each decode.
            isScrapBook = data.getBoolean("is_scrap_book", false);

            String imgPath;
            long[] photoIdList = data.getLongArray("photo_id_list");
            int []photoOrientationList  = data.getIntArray("photo_orientation_list");

            arraySize = 0;
            if (photoIdList != null) {
                arraySize = photoIdList.length;

                bitmapList = new Bitmap[arraySize];
                int length = arraySize;
                // The size limit per image is computed for at least 3 images, so 1 or 2 photos get
                // the same limit as 3.
                length = length >= 3 ? length : 3;
                int upperSizeLimit = Utility.maxSizeForDimension(CollageActivity.this, length, UPPER_SIZE_FOR_LOAD);
                Bitmap bmp;
                int fileBrokenCount = 0;
                for (int i = 0; i < arraySize; i++) {
                    // Orientation i belongs to photo id i.
                    bmp = Utility.getScaledBitmapFromId(CollageActivity.this, photoIdList[i], photoOrientationList[i], upperSizeLimit, isScrapBook);
                    if (bmp != null)
                        bitmapList[i] = bmp;
                    else
                        fileBrokenCount++;
                }

                // Failed decodes are removed by compacting the array. Example: 4 ids with the
                // second failing give 3 bitmaps in their original order.
                if(fileBrokenCount>0){
                    int length2 = arraySize - fileBrokenCount;
                    Bitmap[] bitmapList2 = new Bitmap[length2];
                    int m=0;
                    for(int k=0;k<arraySize;k++){
                        if (bitmapList[k] == null)
                            continue;
                        bitmapList2[m] = bitmapList[k];
                        m++;
                    }

                    arraySize = length2;
                    bitmapList = bitmapList2;
                }

            } else {
                // Without an id list, a single file path from the extras is used.
                imgPath = data.getString("selected_image_path");
                if (imgPath != null) {
                    arraySize = 1;
                    bitmapList = new Bitmap[arraySize];
                    int length = arraySize;
                    length = length >= 3 ? length : 3;
                    bitmapList[0] = Utility.decodeFile(imgPath, Utility.maxSizeForDimension(CollageActivity.this, length, UPPER_SIZE_FOR_LOAD), isScrapBook);
                }
            }

            // One default Parameter per loaded image.
            parameterList = new Parameter[arraySize];
            for (int i = 0; i < parameterList.length; i++) {
                parameterList[i] = new Parameter();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            //to check if the size of the bitmaplist is greater than 0 then load collageview
            if (arraySize > 0){

                // The icon set follows the number of images that actually decoded.
                if (Collage.collageIconArray[bitmapList.length - 1] != collageAdapter.iconList) {
                    collageAdapter.setData(Collage.collageIconArray[bitmapList.length - 1]);
                    collageAdapter.notifyDataSetChanged();
                    Log.e(TAG,"change collage icons");
                }

                // for scrapbok
                if (isScrapBook) {
                    // The scrapbook handle images and shadow must exist before CollageView, whose
                    // constructor hands them to each Shape.
                    btmDelete = BitmapFactory.decodeResource(getResources(),R.drawable.scrapbook_remove);
                    btmScale=BitmapFactory.decodeResource(getResources(),R.drawable.scrapbook_scale);
                }

                if (isScrapBook) {
                    npd = (NinePatchDrawable) ContextCompat.getDrawable(CollageActivity.this, R.drawable.shadow_7);
                        Log.e(TAG,"ndp width "+npd.getMinimumHeight());
                }



                // The view is added to the secondary layout; mainLayout later hosts the stickers.
                collageView = new CollageView(CollageActivity.this, width, height);
                mainLayout = (ConstraintLayout) findViewById(R.id.collage_main_layout);
                mainLayout_sec = (RelativeLayout) findViewById(R.id.collage_main_layout_second);
                mainLayout_sec.addView(collageView);
                slideLeftIn = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.slide_in_left);
                slideLeftOut = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.slide_out_left);
                slideRightIn = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.slide_in_right);
                slideRightOut = AnimationUtils.loadAnimation(CollageActivity.this, R.anim.slide_out_right);
                if (arraySize == 1)
                    setVisibilityForSingleImage();

                // hiding all cartoon components if it is scrapbook...
                if (isScrapBook) {
                    setVisibilityForScrapbook();
                }

                // The overlay controls are brought above the newly added collage view.
                viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
                viewFlipper.bringToFront();
                findViewById(R.id.collage_footer).bringToFront();
                contextFooter = findViewById(R.id.collage_context_menu);
                contextFooter.bringToFront();
                selectSwapTextView = findViewById(R.id.select_image_swap);
                selectSwapTextView.bringToFront();
                selectSwapTextView.setVisibility(View.INVISIBLE);

            } else{
                // No image decoded, so the user is told and the activity closes.
                Toast toast = Toast.makeText(CollageActivity.this, "Couldn't load images!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                CollageActivity.this.finish();
            }
        }
    }
    /**
     * Connects to the media scanner on construction, scans the file once connected, and
     * disconnects when the scan completes.
     */
    private final class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mConn;
        private String mFilename;
        private String mMimetype;

        MyMediaScannerConnectionClient(Context ctx, File file, String mimetype) {
            mFilename = file.getAbsolutePath();
            mConn = new MediaScannerConnection(ctx, this);
            mConn.connect();
            mMimetype = mimetype;
        }

        @Override
        public void onMediaScannerConnected() {
            mConn.scanFile(mFilename, mMimetype);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mConn.disconnect();
        }
    }

    /**
     * Renders and saves the collage in the background behind a dialog that cannot be cancelled,
     * then moves to the next screen.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CollageActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... arg0) {
            // The output size derives from the screen width and height.
            final String filePath = collageView.saveBitmap(width, height);

            global.setIsSelectedPictureEdited(false);
            Bitmap b = Utils.loadBitmapFromView(collageView);
            MySingleton.bitmapPhoto.add(b);
            MySingleton.isSubMenuChoosen=false;

            // setting selected image gallery...
            global.setSelectedPicturePath("file://" + filePath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Navigation starts only after the dialog closes.
            pDialog.dismiss();
            nextBtnClicked();
        }
    }

    /**
     * Initialises the Mobile Ads and IronSource SDKs before any ad is loaded.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        IronSource.init(this,getResources().getString(R.string.IronSource_app_key));
    }

    /**
     * Loads one IronSource interstitial and two Google interstitials.
     */
    private void loadAds() {
        //Loading Irons Ads
        IronSource.loadInterstitial();

        //Loading Google Ads
        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(R.string.admob_interstitial_21));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());

        // After this ad closes, a fresh one is requested and the user goes to the next screen.
        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                goNext();
            }
        });

        interstitialAdsBack = new InterstitialAd(this);
        interstitialAdsBack.setAdUnitId(getResources().getString(R.string.admob_interstitial_21));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());
        // The back-path ad works the same way and ends in goBack.
        interstitialAdsBack.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsBack.loadAd(new AdRequest.Builder().build());
                goBack();
            }
        });

        // IronSource uses one listener for both paths; nextPressed and backPressed tell it where
        // to go on close.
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
                // A new interstitial is requested before navigating.
                IronSource.loadInterstitial();
                if(nextPressed){
                    goNext();
                } else if(backPressed){
                    goBack();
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




    /**
     * Applies the size, spacing and corner seekbars live and records each value as save_*. The
     * blur seekbar only records its progress here; the radius, progress/4 clamped to 0..25, is
     * built in onStopTrackingTouch, so the blur is made once per drag. Example: progress 60 gives
     * radius 15.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            final int id = seekBar.getId();

            if (id == R.id.seekbar_round) {
                // collageView is checked because seekbars can fire before the images finish
                // loading.
                if (collageView != null) {
                    collageView.setCornerRadius(progress);
                    save_corner = progress;
                    round_value.setText(String.valueOf(progress));
                }
            } else if (id == R.id.seekbar_padding) {
                if (collageView != null) {
                    // Spacing is applied to the current layout; other layouts get it when they are
                    // selected.
                    collageView.setPathPadding(collageView.currentCollageIndex, progress);
                    save_space = progress;
                    space_value.setText(String.valueOf(progress));
                }
            } else if (id == R.id.seekbar_size) {
                if (collageView != null) {
                    collageView.setCollageSize(collageView.sizeMatrix, progress);
                    save_size = progress;
                    size_value.setText(String.valueOf(progress));
                }
            } else if (id == R.id.seekbar_collage_blur){
                    save_blur = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // checking blur seekbar
            if (seekBar.getId() == R.id.seekbar_collage_blur){
                // Radius from progress, clamped to 0..25; the blur is rebuilt with a plain
                // background, not the white variant.
                float blurrad = seekBar.getProgress() / 4f;
                if (blurrad > 25)
                    blurrad = 25;
                if (blurrad < 0)
                    blurrad = 0;
                Log.e(TAG, "blur radius "+blurrad);
                collageView.setBlurBitmap((int) blurrad, false);
            }
        }
    };

    private void hideColorContainer(){
    }
}
