/*
 * Hosts a stack of image stickers on a transparent view and lets the user drag, scale, rotate,
 * flip and remove them. Images are appended to imageIDs by loadImages, and onDraw paints them in
 * list order over an off-screen bitmap. Touches go through MultiTouchController, which calls back
 * into the four interface methods to hit-test, read and write each entity's position, scale and
 * angle. The list order decides both drawing order and hit-test order. selectedObject records the
 * current selection that the flip and remove actions act on, and trackballClicked changes which
 * transforms a gesture may apply.
 */
package com.zenrefen.photoeditor.neweditor.uielements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.photoeditor.stickers.ImageEntity;
import com.zenrefen.photoeditor.collage.touch.MultiTouchController;
import com.zenrefen.photoeditor.stickers.MultiTouchEntity;
import com.zenrefen.photoeditor.neweditor.util.AppConstants;
import com.zenrefen.photoeditor.neweditor.util.Global;

import java.util.ArrayList;

public class PhotoSortrView extends View implements MultiTouchController.MultiTouchObjectCanvas<MultiTouchEntity> {

    /**
     * Centre of the view at the last loadImages call, where the new sticker is placed.
     */
    float cx=0,cy=0;
    private static final float SCREEN_MARGIN = 100;
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    Rect rectf = new Rect();
    GestureDetector gestureDetector;
    RoundClippingLinearLayout rcLL;
    /**
     * Draw order of the stickers: index 0 is painted first, so the last element is topmost and is
     * hit-tested first.
     */
    private ArrayList<MultiTouchEntity> imageIDs = new ArrayList<>();
    /**
     * Entity whose selected flag is set. It is cleared when a touch misses every sticker or
     * deseletAllImages runs.
     */
    private MultiTouchEntity selectedObject;
    private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    MultiTouchEntity selectedImgView;
    //drawing and canvas paint
    private Paint drawPaint;
    private Paint canvasPaint;
    private Paint colorPaint;
    private int paintColor = 0x00000000;
    //canvas
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    private boolean mShowDebugInfo = true;
    /**
     * Bit mask built from UI_MODE_ROTATE and UI_MODE_ANISOTROPIC_SCALE that getPositionAndScale
     * turns into the gesture's allowed transforms.
     */
    private int mUIMode = UI_MODE_ROTATE;
    Global global;
    private ConstraintLayout navBar;

    public void setNavBar(ConstraintLayout navBar) {
        this.navBar = navBar;
    }



    public PhotoSortrView(Context context) {
        this(context, null);
    }

    /**
     * Chains to the three-argument constructor first, so setupDrawing runs after init. Paints are
     * created only for views built through this or the one-argument constructor.
     */
    public PhotoSortrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setupDrawing();
    }



    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        colorPaint = new Paint();
        colorPaint.setColor(Color.BLACK);
        colorPaint.setStyle(Paint.Style.FILL);
        this.setBackgroundColor(Color.TRANSPARENT);
        // Reads the visible rect at construction time, before any layout has given the view a
        // size.
        getLocalVisibleRect(rectf);


        rcLL = new RoundClippingLinearLayout(context);
    }



    /**
     * Wraps the bitmap in an ImageEntity, appends it on top of the stack and centres it in the
     * view. The centre uses integer division, so a 1081 x 720 view gives (540, 360). Before layout
     * the size is 0, so the sticker lands at (0, 0).
     */
    public void loadImages(Context context, Bitmap bitmap) {
        Drawable drawable=new BitmapDrawable(context.getResources(),bitmap);
        imageIDs.add(new ImageEntity(drawable));
        cx = getWidth()/2;
        cy = getHeight()/2;
        // Publishes the placement point through shared statics for code outside this view.
        AppConstants.POINT_STICKER_X=cx;
        AppConstants.POINT_STICKER_Y=cy;
        imageIDs.get(imageIDs.size() - 1).load(context, cx, cy);
        invalidate();
    }

    /**
     * Drops the topmost sticker. It does nothing on an empty list but still redraws.
     */
    public void unloadImages() {
        if(imageIDs.size()>0)
        imageIDs.remove(imageIDs.size() - 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing, not even the stickers, is drawn until onSizeChanged has created the backing
        // bitmap.
        if (canvasBitmap == null) return;
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        for (int i = 0; i < imageIDs.size(); i++) {
            imageIDs.get(i).draw(canvas);
        }
    }

    public void trackballClicked() {
        // Cycles 1 -> 2 -> 0 -> 1. Mode 0 allows neither flag, 1 allows rotation with uniform
        // scale, and 2 allows separate x/y scale without rotation. Value 3 is never reached.
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks for a layout pass on every touch event. The controller's return value tells Android
        // whether the gesture was consumed.
        requestLayout();
        return multiTouchController.onTouchEvent(event);
    }

    @Override
    public MultiTouchEntity getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        float currX = touchPoint.getX();
        float currY = touchPoint.getY();
        // Walks from the end so the topmost sticker under the finger wins. Each element is cast to
        // ImageEntity, so the list must hold only that type.
        for (int i = imageIDs.size() - 1; i >= 0; i--) {
            ImageEntity sticker = (ImageEntity) imageIDs.get(i);
            if (!sticker.containsPoint(currX, currY)) {
                continue;
            }
            MultiTouchEntity obj = findSelectedObject();
            if (obj != null) {
                obj.setSelected(false);
                selectedObject = null;
            }
            selectedObject = sticker;
            sticker.setSelected(true);
            return sticker;
        }
        // A touch on empty space drops the current selection and returns null, so no object is
        // dragged.
        MultiTouchEntity obj = findSelectedObject();
        if (obj != null) {
            obj.setSelected(false);
            selectedObject = null;
            invalidate();
        }
        return null;
    }

    /**
     * Linear search for the list element equal to selectedObject. Returns null when none matches.
     */
    public MultiTouchEntity findSelectedObject() {
        for (MultiTouchEntity sticker : imageIDs) {
            if (!sticker.equals(selectedObject)) {
                continue;
            }
            return sticker;
        }
        return null;
    }

    @Override
    public boolean pointInObjectGrabArea(MultiTouchController.PointInfo touchPoint, MultiTouchEntity obj) {
        // Always false, so no touch counts as landing in a separate grab area.
        return false;
    }

    public void deseletAllImages() {
        if (selectedObject != null) {
            for (MultiTouchEntity sticker : imageIDs) {
                if (!sticker.equals(selectedObject)) {
                    continue;
                }
                sticker.setSelected(false);
                invalidate();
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
     * Same as unloadImages except that it reports true whether or not anything was removed.
     */
    public boolean unloadImagesDelete() {
        if(imageIDs.size()>0)
            imageIDs.remove(imageIDs.size() - 1);
        invalidate();
        return true;
    }

    public void removeSelectedImage() {
        if (selectedObject != null) {
            for (MultiTouchEntity sticker : imageIDs) {
                if (!sticker.equals(selectedObject)) {
                    continue;
                }
                imageIDs.remove(sticker);
                invalidate();
                // Stops right after removal, because continuing the for-each over the changed list
                // would throw ConcurrentModificationException.
                break;
            }
            return;
        }
        // With no selection, the user sees a toast and the list is left untouched.
        Toast.makeText(this.getContext(), "First you must select one image.", Toast.LENGTH_LONG).show();
    }

    public void flipSelectedImage() {
        if (selectedObject != null) {
            for (MultiTouchEntity sticker : imageIDs) {
                if (!sticker.equals(selectedObject)) {
                    continue;
                }
                // Toggles the flag. Only the entity equal to selectedObject changes.
                if (sticker.isFlipped()) {
                    sticker.setFlipped(false);
                } else {
                    sticker.setFlipped(true);
                }
                invalidate();
            }
            return;
        }
        Toast.makeText(this.getContext(), "First you must select one sticker.", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the last non-null object passed to selectObject. Deselecting does not clear it.
     */
    public MultiTouchEntity getSelectedImgView() {
        return selectedImgView;
    }

    @Override
    public void selectObject(MultiTouchEntity obj, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        if (obj != null) {
            drawPaint.setColor(Color.TRANSPARENT);
            // move the touched object to the end so it is drawn on top
            imageIDs.remove(obj);
            imageIDs.add(obj);
            selectedImgView = obj;
        }
        invalidate();
    }

    @Override
    public void getPositionAndScale(MultiTouchEntity obj, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // Fills the controller's input from the entity. The uniform scale is the average of the
        // axis scales, so scaleX 2 and scaleY 1 give 1.5. In mode 1 the result is uniform scale
        // plus rotation. In mode 2 it is separate x/y scale and no rotation.
        objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (obj.getScaleX() + obj.getScaleY()) / 2.0f, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, obj.getScaleX(), obj.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
    }

    @Override
    public boolean setPositionAndScale(MultiTouchEntity obj, MultiTouchController.PositionAndScale newObjPosAndScale, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        // The entity decides whether the new transform is accepted. The view redraws only on
        // success, and the controller receives that same result.
        boolean ok = ((ImageEntity) obj).setPos(newObjPosAndScale);
        if (ok) {
            invalidate();
        }
        return ok;
    }


    private void setupDrawing() {

        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(10);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        // Dithering paint used only to blit the backing bitmap in onDraw.
        canvasPaint = new Paint(Paint.DITHER_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero-size callbacks are ignored, so the previous bitmap, if any, is kept. Each real
        // resize replaces the bitmap and its canvas, which discards anything drawn on the old one.
        if (w > 0 && h > 0) {
            super.onSizeChanged(w, h, oldw, oldh);
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    public void setColor(String newColor) {
        //set color
        invalidate();
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, leaving
        // drawPaint unchanged.
        paintColor = Color.parseColor(newColor);
        drawPaint.setColor(paintColor);
    }

    public void clearCanvas() {
        // Requires a prior onSizeChanged with a positive size, since drawCanvas is null until
        // then. CLEAR mode wipes the backing bitmap to fully transparent pixels.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //redraw
        invalidate();
    }


    public void setTranspertColor() {
        drawPaint.setColor(Color.TRANSPARENT);
    }

    public void setAlphaStickers(int alpha) {
        // Paint.setAlpha expects 0 to 255 and changes only the alpha of the current colour.
        drawPaint.setAlpha(alpha);

    }



}
