package com.zenrefen.photoeditor.drawpaint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The stroke layer over the photo: a transparent bitmap of the view's size that the finger paints
 * with a plain colour (mode 1), a neon glow (mode 2) or magic stamps (mode 3), or clears with the
 * eraser. Every stroke is kept, so undo and redo repaint the layer from the list. Touches are
 * taken only while drawing is on; otherwise they pass to the views below (the zoom layout).
 */
public class BrushDrawingView extends View {
    /**
     * These values match PhotoEditor.setBrushMode; 0 is kept for the eraser (MODE_ERASER).
     */
    static final int MODE_COLOR = 1;
    static final int MODE_NEON = 2;
    static final int MODE_MAGIC = 3;

    /** Told when a stroke starts and ends. */
    interface BrushViewChangeListener {
        void onStartDrawing();

        void onStopDrawing();
    }

    /** One stroke and the brush it was drawn with. */
    private static class Stroke {
        final int mode;
        final int color;
        final float size;
        final DrawBitmapModel magic;
        final Path path = new Path();
        final List<PointF> stamps = new ArrayList<>();

        /**
         * The brush settings are captured at touch down, so later setter calls never change
         * strokes that undo and redo replay.
         */
        Stroke(int mode, int color, float size, DrawBitmapModel magic) {
            this.mode = mode;
            this.color = color;
            this.size = size;
            this.magic = magic;
        }
    }

    private static final int MODE_ERASER = 0;

    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Strokes taken off by undo, with the most recently undone one last; a finished new stroke
     * empties it.
     */
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke current;
    private Bitmap drawBitmap;
    private Canvas drawCanvas;
    private boolean drawingMode;
    private boolean eraser;
    private int brushMode = MODE_COLOR;
    private int brushColor = Color.BLACK;
    private float brushSize = 30;
    private float eraserSize = 20;
    private DrawBitmapModel magic;
    /**
     * stampDistance is the finger's travel since the last magic stamp.
     */
    private float lastX, lastY, stampDistance;
    private BrushViewChangeListener listener;

    public BrushDrawingView(Context context) {
        super(context);
        // Neon strokes use BlurMaskFilter, which hardware-accelerated drawing does not support on
        // every API level.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    void setBrushViewChangeListener(BrushViewChangeListener listener) {
        this.listener = listener;
    }

    /** Drawing on paints with the current brush mode; off lets touches through. */
    void setBrushDrawingMode(boolean drawingMode) {
        this.drawingMode = drawingMode;
        // This also leaves eraser mode, so turning drawing on again paints with the brush.
        eraser = false;
    }

    /** Drawing on, with strokes that clear the layer. */
    void brushEraser() {
        drawingMode = true;
        eraser = true;
    }

    void setBrushMode(int brushMode) {
        this.brushMode = brushMode;
    }

    void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    void setBrushEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
    }

    void setBrushMagic(DrawBitmapModel magic) {
        this.magic = magic;
    }

    /** The strokes drawn so far, on a transparent bitmap of this view's size. */
    public Bitmap getDrawBitmap() {
        // Before the first layout this gives a 1x1 bitmap, which onSizeChanged later replaces.
        ensureBitmap(getWidth(), getHeight());
        return drawBitmap;
    }

    boolean undo() {
        if (strokes.isEmpty()) {
            return false;
        }
        // A full replay is needed because pixels cleared by an eraser stroke come back only by
        // redrawing everything before it.
        redoStrokes.add(strokes.remove(strokes.size() - 1));
        repaint();
        return true;
    }

    boolean redo() {
        if (redoStrokes.isEmpty()) {
            return false;
        }
        strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
        repaint();
        return true;
    }

    void clearAll() {
        strokes.clear();
        redoStrokes.clear();
        // Dropping current also ends a stroke in progress; its later move and up events find null
        // and do nothing.
        current = null;
        repaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old bitmap is dropped so the new one matches the new size; strokes keep view
        // coordinates and are replayed.
        drawBitmap = null;
        ensureBitmap(w, h);
        repaint();
    }

    private void ensureBitmap(int w, int h) {
        if (drawBitmap == null) {
            // createBitmap rejects a zero width or height, so each side is at least 1.
            drawBitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawBitmap);
        }
    }

    /** Clears the layer and draws every kept stroke again, in order. */
    private void repaint() {
        ensureBitmap(getWidth(), getHeight());
        // Starting from transparent makes removed strokes vanish and lets eraser strokes clear
        // only what was drawn before them.
        drawBitmap.eraseColor(Color.TRANSPARENT);
        for (Stroke stroke : strokes) {
            drawStroke(drawCanvas, stroke);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingMode) {
            // Returning false lets the event reach the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                moveStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The lift point still extends the stroke before it is stored.
                moveStroke(x, y);
                endStroke();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A pinch taken over by the zoom layout leaves no stroke behind.
                current = null;
                // Repainting takes off what the cancelled stroke already put on the layer: eraser
                // clearing and magic stamps.
                repaint();
                if (listener != null) {
                    listener.onStopDrawing();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void startStroke(float x, float y) {
        ensureBitmap(getWidth(), getHeight());
        // The eraser overrides the brush mode, and a magic brush with no model falls back to plain
        // colour.
        int mode = eraser ? MODE_ERASER : brushMode;
        if (mode == MODE_MAGIC && magic == null) {
            mode = MODE_COLOR;
        }
        current = new Stroke(mode, brushColor, eraser ? eraserSize : brushSize, magic);
        current.path.moveTo(x, y);
        lastX = x;
        lastY = y;
        stampDistance = 0;
        if (mode == MODE_MAGIC) {
            // The first stamp lands at the touch point itself.
            addStamp(x, y);
        }
        if (listener != null) {
            listener.onStartDrawing();
        }
    }

    private void moveStroke(float x, float y) {
        if (current == null) {
            return;
        }
        float dx = x - lastX;
        float dy = y - lastY;
        if (current.mode == MODE_MAGIC) {
            // Stamps follow the finger about one brush size apart.
            float step = Math.max(4, current.size * 0.8f);
            // Travel adds up across moves and resets after each stamp. For example, size 30 gives
            // a step of 24 px; sizes under 5 give the 4 px minimum.
            stampDistance += (float) Math.hypot(dx, dy);
            if (stampDistance >= step) {
                stampDistance = 0;
                addStamp(x, y);
            }
        } else {
            // A quadratic curve to the midpoint, with the previous point as control, smooths the
            // line. The path trails half a segment behind the finger until endStroke's lineTo.
            current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            if (current.mode == MODE_ERASER) {
                // Only the eraser works on the layer while moving, since onDraw previews only
                // colour and neon. Redrawing the whole path each time is harmless because CLEAR is
                // idempotent.
                drawStroke(drawCanvas, current);
            }
        }
        lastX = x;
        lastY = y;
    }

    private void addStamp(float x, float y) {
        current.stamps.add(new PointF(x, y));
        // Stamps go onto the layer at once, so magic strokes need no preview in onDraw.
        drawStamp(drawCanvas, current, current.stamps.size() - 1);
    }

    private void endStroke() {
        if (current == null) {
            return;
        }
        current.path.lineTo(lastX, lastY);
        // Magic strokes are already on the layer stamp by stamp; drawing them here would draw them
        // twice.
        if (current.mode == MODE_COLOR || current.mode == MODE_NEON || current.mode == MODE_ERASER) {
            drawStroke(drawCanvas, current);
        }
        strokes.add(current);
        // A new stroke makes undone strokes unreachable for redo.
        redoStrokes.clear();
        current = null;
        if (listener != null) {
            listener.onStopDrawing();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawBitmap != null) {
            canvas.drawBitmap(drawBitmap, 0, 0, null);
        }
        // Colour and neon strokes show live and go on the layer when the finger lifts.
        if (current != null && (current.mode == MODE_COLOR || current.mode == MODE_NEON)) {
            drawStroke(canvas, current);
        }
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        if (stroke.mode == MODE_MAGIC) {
            for (int i = 0; i < stroke.stamps.size(); i++) {
                drawStamp(canvas, stroke, i);
            }
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.size);
        if (stroke.mode == MODE_ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(stroke.path, paint);
        } else if (stroke.mode == MODE_NEON) {
            // A blurred glow in the colour with a thin white core.
            paint.setColor(stroke.color);
            // The blur radius is half the width and at least 1. For example, size 30 gives radius
            // 15 and a 7.5 px white core.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1, stroke.size / 2), BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(stroke.path, paint);
            paint.setMaskFilter(null);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(Math.max(1, stroke.size / 4));
            canvas.drawPath(stroke.path, paint);
        } else {
            paint.setColor(stroke.color);
            canvas.drawPath(stroke.path, paint);
        }
    }

    /** Draws stamp number i of a magic stroke; the brush's bitmaps take turns. */
    private void drawStamp(Canvas canvas, Stroke stroke, int i) {
        Bitmap[] bitmaps = stroke.magic.getBitmaps();
        // A model with no drawables stamps nothing.
        if (bitmaps.length == 0) {
            return;
        }
        // Bitmaps cycle by index. With 3 bitmaps, stamps 0, 1, 2, 3 use bitmaps 0, 1, 2, 0.
        Bitmap stamp = bitmaps[i % bitmaps.length];
        PointF p = stroke.stamps.get(i);
        float half = stroke.size / 2;
        // Each stamp is scaled into a size x size square centred on its point.
        canvas.drawBitmap(stamp, null, new RectF(p.x - half, p.y - half, p.x + half, p.y + half),
                new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
