package com.zenrefen.photoeditor.drawpaint.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A finger brush over a picture, shown fitted in the middle of the view. A stroke either reveals
 * the adjusted copy of the picture (blurred or pixelated), by cutting through the picture to the
 * view below that shows it, or paints a tiled pattern. Strokes are kept in picture pixels, with
 * undo and redo; getBitmap merges them into the picture. Each mosaic package's MosaicView
 * extends this with its own brush item type.
 */
public class MosaicBrushView extends View {

    /** One stroke: its path and width in picture pixels, and its pattern (null reveals). */
    private static class Stroke {
        /**
         * Path coordinates and width are in picture pixels, not view pixels.
         */
        final Path path = new Path();
        final float width;
        final Bitmap pattern;

        Stroke(float width, Bitmap pattern) {
            this.width = width;
            this.pattern = pattern;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private final Matrix fitMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private Bitmap image;
    private Bitmap layer;
    private Canvas layerCanvas;
    private Bitmap pattern;
    private Stroke current;
    private int brushSize = 50;
    private int strokeSize = 50;
    private float lastX, lastY;

    public MosaicBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is drawn with a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        strokes.clear();
        redoStrokes.clear();
        // Strokes are drawn onto this mutable copy, never onto image, so repaint can rebuild the
        // layer from the untouched picture.
        layer = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        layerCanvas = new Canvas(layer);
        // The view may already have its size, so the fit is computed here as well as in
        // onSizeChanged.
        updateFitMatrix();
        invalidate();
    }

    /** Brush of later strokes: a drawable tiled as pattern, or 0 to reveal the adjusted copy. */
    public void setBrushPattern(int patternResId) {
        pattern = patternResId == 0 ? null : BitmapFactory.decodeResource(getResources(), patternResId);
    }

    /** Brush width in view pixels; it takes effect with updateBrush. */
    public void setBrushBitmapSize(int size) {
        // Sizes below 1 are raised to 1.
        brushSize = Math.max(1, size);
    }

    public void updateBrush() {
        // strokeSize is read only at ACTION_DOWN, so a change takes effect from the next stroke.
        strokeSize = brushSize;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            // Cleared pixels cannot be restored in place, so the layer is rebuilt from image with
            // the remaining strokes.
            repaint();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            repaint();
        }
    }

    /**
     * A copy of src with every stroke applied: revealing strokes show adjust, pattern strokes
     * their pattern; src and adjust are stretched over the picture's area.
     */
    public Bitmap getBitmap(Bitmap src, Bitmap adjust) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (image == null) {
            // Without a picture there are no strokes to map, so an unchanged copy is returned.
            return result;
        }
        Canvas canvas = new Canvas(result);
        // Strokes are scaled from picture pixels to src pixels, and their width scales with them.
        // For example, a 1000-wide image and a 2000-wide src give a factor of 2.
        canvas.scale((float) src.getWidth() / image.getWidth(), (float) src.getHeight() / image.getHeight());
        Matrix adjustMatrix = new Matrix();
        // The adjusted copy is mapped onto picture pixels, and the canvas scale then carries it to
        // src. For example, a 500-wide adjust on a 1000-wide image gives 2.
        adjustMatrix.setScale((float) image.getWidth() / adjust.getWidth(), (float) image.getHeight() / adjust.getHeight());
        for (Stroke stroke : strokes) {
            Paint paint = strokePaint(stroke);
            if (stroke.pattern == null) {
                // CLAMP repeats adjust's edge pixels wherever a stroke runs past its bounds.
                BitmapShader shader = new BitmapShader(adjust, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(adjustMatrix);
                paint.setShader(shader);
                // strokePaint sets CLEAR for reveals; here the adjusted copy is painted in instead
                // of leaving a hole.
                paint.setXfermode(null);
            }
            canvas.drawPath(stroke.path, paint);
        }
        return result;
    }

    /** The paint of a stroke on the layer: patterns tile, reveals clear. */
    private Paint strokePaint(Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.width);
        if (stroke.pattern != null) {
            // The pattern tiles in the canvas's own units: picture pixels on the layer, and scaled
            // with the canvas in getBitmap.
            paint.setShader(new BitmapShader(stroke.pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    private void repaint() {
        if (image == null) {
            return;
        }
        // The layer is erased first so that transparent parts of image do not keep pixels from
        // undone strokes.
        layer.eraseColor(Color.TRANSPARENT);
        layerCanvas.drawBitmap(image, 0, 0, null);
        for (Stroke stroke : strokes) {
            layerCanvas.drawPath(stroke.path, strokePaint(stroke));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFitMatrix();
    }

    private void updateFitMatrix() {
        // Before layout the view size is 0. inverseMatrix then stays as it was, identity until the
        // first fit.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitMatrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fitMatrix.invert(inverseMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The width is set in view pixels, so it is divided by the fit scale.
                current = new Stroke(strokeSize / fitMatrix.mapRadius(1), pattern);
                current.path.moveTo(point[0], point[1]);
                // The zero-length segment lets a tap without movement leave a round dot.
                current.path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // The curve ends at the midpoint between the last and the current touch, with
                    // the last touch as control point, which smooths the stroke.
                    current.path.quadTo(lastX, lastY, (point[0] + lastX) / 2, (point[1] + lastY) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // This closes the gap between the last midpoint and the lift point.
                    current.path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped, and repaint removes what it already drew on the
                // layer.
                current = null;
                repaint();
                return true;
        }
        lastX = point[0];
        lastY = point[1];
        if (current != null) {
            // The whole path is redrawn on every event, on top of its earlier drawing.
            layerCanvas.drawPath(current.path, strokePaint(current));
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // A stroke joins the undo list only on ACTION_UP, and a new stroke empties the
                // redo list.
                strokes.add(current);
                redoStrokes.clear();
                current = null;
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            // Only the fitted rectangle is drawn; the rest of the view shows whatever lies beneath
            // it.
            canvas.drawBitmap(layer, fitMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }
}
