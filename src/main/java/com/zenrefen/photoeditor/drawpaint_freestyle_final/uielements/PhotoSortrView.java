/*
 * Keeps an ordered stack of bitmap stickers, draws them over an offscreen bitmap, and lets a
 * MultiTouchController move, scale and rotate them. Touch events go to the controller. It calls
 * back into getDraggableObjectAtPoint to hit-test, selectObject to raise the grabbed entity, and
 * getPositionAndScale and setPositionAndScale to read and apply each transform. The order of
 * imageIDs is the draw order, so its last entry is drawn on top and is the one the unload methods
 * remove. Nothing is drawn until onSizeChanged has created the offscreen bitmap.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.uielements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.photoeditor.stickers.ImageEntity;
import com.zenrefen.photoeditor.collage.touch.MultiTouchController;
import com.zenrefen.photoeditor.stickers.MultiTouchEntity;
import com.zenrefen.photoeditor.drawpaint_freestyle_final.util.AppConstants;
import com.zenrefen.photoeditor.neweditor.uielements.RoundClippingLinearLayout;
import com.zenrefen.photoeditor.util.Global;

import java.util.ArrayList;

public class PhotoSortrView extends View implements MultiTouchController.MultiTouchObjectCanvas<MultiTouchEntity> {

    private Paint colorPaint;
    private Bitmap canvasBitmap;
    private Paint canvasPaint;
    private int paintColor = 0x00000000;
    private Paint drawPaint;
    private static final float SCREEN_MARGIN = 100;
    RoundClippingLinearLayout rcLL;
    float cx, cy;
    Rect rectf;
    private ConstraintLayout navBar;
    GestureDetector gestureDetector;
    Global global;


    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rectf = new Rect();
        init(context);
    }

    public void setNavBar(ConstraintLayout navBar) {
        this.navBar = navBar;
    }

    public PhotoSortrView(Context context) {
        this(context, null);
    }

    /**
     * Runs the three-argument constructor and then setupDrawing, which creates drawPaint and
     * canvasPaint; the one-argument constructor also passes through here.
     */
    public PhotoSortrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setupDrawing();
    }

    private void init(Context context) {
        colorPaint = new Paint();
        colorPaint.setColor(Color.BLACK);
        colorPaint.setStyle(Paint.Style.FILL);
        setBackgroundColor(0x00000000);
        getLocalVisibleRect(rectf);
        rcLL = new RoundClippingLinearLayout(context);
    }

    /**
     * Index 0 is painted first and the last index on top; hit-testing scans from the end so the
     * topmost sticker wins.
     */
    private ArrayList<MultiTouchEntity> imageIDs = new ArrayList<>();
    MultiTouchEntity selectedImgView;
    /**
     * Built with this view as its callback canvas, so the controller drives the
     * MultiTouchObjectCanvas methods below.
     */
    private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();

    public void loadImages(Context context, Bitmap photoBitmap) {

        imageIDs.add(new ImageEntity(new BitmapDrawable(context.getResources(), photoBitmap)));

        // Integer division centers the sticker, e.g. a width of 1081 gives cx 540; before the
        // first layout the width is 0 and the sticker lands at the origin.
        cx = getWidth() / 2;
        cy = getHeight() / 2;

        AppConstants.POINT_STICKER_X = cx;
        AppConstants.POINT_STICKER_Y = cy;
        // The entity just added is the last element, so it is the one loaded at that center.
        imageIDs.get(imageIDs.size() - 1).load(context, cx, cy);
        invalidate();
    }

    public void unloadImages() {
        // Removes the topmost sticker; on an empty list it only redraws.
        if (imageIDs.size() > 0) {
            imageIDs.remove(imageIDs.size() - 1);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // canvasBitmap exists only after a positive size was seen, so stickers are not drawn
        // before that either.
        if (canvasBitmap == null) {
            return;
        }

        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        // Stickers share one layer composited once with stickerAlpha, so overlapping stickers fade
        // as a group instead of blending through each other.
        int saveCount = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), stickerAlpha);
        for (int i = 0, len = imageIDs.size(); i < len; i++) {
            imageIDs.get(i).draw(canvas);
        }
        canvas.restoreToCount(saveCount);

    }

    private boolean mShowDebugInfo = true;

    // Bit flags for the touch mode: rotation and non-uniform scaling
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

    private int mUIMode = UI_MODE_ROTATE;

    public void trackballClicked() {
        // Cycles 1, 2, 0, 1: mode 1 gives rotation with uniform scale, 2 gives separate x and y
        // scale without rotation, 0 gives uniform scale only; 3 is never reached.
        mUIMode = (mUIMode + 1) % (UI_MODE_ANISOTROPIC_SCALE + 1);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        requestLayout();
        boolean result = multiTouchController.onTouchEvent(event);
        return result;
    }

    @Override
    public MultiTouchEntity getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        float x = touchPoint.getX(), y = touchPoint.getY();
        MultiTouchEntity entity = null;

        for (int i = imageIDs.size() - 1; i >= 0; i--) {

            entity = imageIDs.get(i);
            // Each entry is cast to ImageEntity, so the list must hold only ImageEntity instances.
            if (((ImageEntity) entity).containsPoint(x, y)) {
                // 选中的即 当前的 因此要定位到一个图片上
                // 先找到上一次选择的
                MultiTouchEntity multiTouchEntity = findSelectedObject();
                // 如果已经选过了
                if (multiTouchEntity != null) {
                    // 就把他变为非选中的
                    multiTouchEntity.setSelected(false);
                    selectedObject = null;
                }

                selectedObject = (MultiTouchEntity) entity;
                // 把当前的变成选中的
                ((MultiTouchEntity) entity).setSelected(true);
                return (MultiTouchEntity) entity;
            }

        }


        // No sticker under the finger: any previous selection is cleared and redrawn, and null
        // tells the controller nothing was grabbed.
        MultiTouchEntity multiTouchEntity = findSelectedObject();

        if (multiTouchEntity != null) {
            multiTouchEntity.setSelected(false);
            selectedObject = null;
            invalidate();

        }
        return null;
    }

    private MultiTouchEntity selectedObject;


    /**
     * Null when nothing is selected or the selected entity is no longer in imageIDs.
     */
    public MultiTouchEntity findSelectedObject() {

        for (MultiTouchEntity entity : imageIDs) {
            if (entity.equals(selectedObject)) {
                return entity;
            }
        }
        return null;
    }

    public void deseletAllImages() {
        // Only the matching entity is unmarked; selectedObject is cleared in every case, while
        // selectedImgView keeps its value.
        if (selectedObject != null) {
            for (MultiTouchEntity entity : imageIDs) {
                if (entity.equals(selectedObject)) {
                    entity.setSelected(false);
                    invalidate();


                }
            }
        }

        selectedObject = null;
    }

    public void removeAllImages() {
        // Removing the list from itself empties it.
        imageIDs.removeAll(imageIDs);
        invalidate();
    }

    /**
     * Same as unloadImages but returns true, even when the list was already empty.
     */
    public boolean unloadImagesDelete() {
        if (imageIDs.size() > 0) {
            imageIDs.remove(imageIDs.size() - 1);
        }
        invalidate();
        return true;
    }

    public void removeSelectedImage() {

        if (selectedObject != null) {
            for (MultiTouchEntity entity : imageIDs) {

                if (entity.equals(selectedObject)) {
                    imageIDs.remove(entity);
                    invalidate();
                    // the list was modified, so the iteration must stop here
                    break;
                }
            }
        } else {
            Toast.makeText(getContext(), "First you must select one image.", Toast.LENGTH_LONG).show();
        }


    }

    public void flipSelectedImage() {
        if (selectedObject != null) {
            // The loop does not stop at the first match, so every entry equal to the selection is
            // toggled.
            for (MultiTouchEntity entity : imageIDs) {

                if (entity.equals(selectedObject)) {

                    if (entity.isFlipped()) {
                        entity.setFlipped(false);

                    } else {
                        entity.setFlipped(true);


                    }
                    invalidate();
                }
            }
        } else {
            Toast.makeText(getContext(), "First you must select one sticker.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the entity last passed to selectObject, which can differ from selectedObject set by
     * the hit test.
     */
    public MultiTouchEntity getSelectedImgView() {
        return selectedImgView;
    }

    @Override
    public void selectObject(MultiTouchEntity obj, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        if (obj != null) {
            // Grabbing a sticker makes drawPaint fully transparent, overriding any color set by
            // setColor.
            drawPaint.setColor(0x00000000);
            // move the touched entity to the end so it is drawn on top
            imageIDs.remove(obj);
            imageIDs.add(obj);
            selectedImgView = (obj);
        }
        invalidate();
    }

    @Override
    public void getPositionAndScale(MultiTouchEntity obj, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // Flags come from mUIMode; the uniform scale is the mean of both axes, e.g. scaleX 1.2 and
        // scaleY 0.8 give 1.0.
        objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (obj.getScaleX() + obj.getScaleY()) / 2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, obj.getScaleX(), obj.getScaleY(),
                (mUIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
    }

    @Override
    public boolean setPositionAndScale(MultiTouchEntity obj, MultiTouchController.PositionAndScale newObjPosAndScale, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        // setPos decides whether the transform is accepted; the view redraws only then, and the
        // result goes back to the controller.
        boolean ok = ((ImageEntity) obj).setPos(newObjPosAndScale);
        if (ok) {
            invalidate();
        }
        return ok;
    }

    @Override
    public boolean pointInObjectGrabArea(MultiTouchController.PointInfo touchPoint, MultiTouchEntity obj) {
        return false;
    }


    private void setupDrawing() {

        drawPaint = new Paint();
        // paintColor starts at 0, so drawPaint is fully transparent until setColor runs.
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(10);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        canvasPaint = new Paint(Paint.DITHER_FLAG);

    }

    private Canvas drawCanvas;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Zero sizes are ignored; otherwise a new bitmap of the view size replaces the old one,
        // discarding anything drawn on drawCanvas.
        if (w > 0 && h > 0) {
            super.onSizeChanged(w, h, oldw, oldh);
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }

    }

    public void setColor(String newColor) {
        invalidate();
        // Color.parseColor throws IllegalArgumentException on an unknown string; the parsed alpha
        // replaces any alpha set by setAlphaStickers.
        paintColor = Color.parseColor(newColor);
        drawPaint.setColor(paintColor);
    }

    public void clearCanvas() {
        // Needs onSizeChanged to have run, since drawCanvas is created there; CLEAR sets every
        // pixel to transparent.
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public void setTranspertColor() {
        drawPaint.setColor(0x00000000);
    }

    /**
     * 255 draws the sticker layer fully opaque.
     */
    private int stickerAlpha = 255;

    public void setAlphaStickers(int alpha) {
        // Paint alpha ranges from 0 to 255 and applies to drawPaint and to the entities drawn in
        // onDraw.
        drawPaint.setAlpha(alpha);
        // For example 128 draws the sticker layer at about half opacity.
        stickerAlpha = alpha;
        invalidate();
    }
}
