package com.zenrefen.photoeditor.newshapecollage.collagelib;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;

/**
 * One photo of a collage. In collage mode it is a polygon cell (points plus the drawing-area
 * offset, inset by the padding, corners rounded by the radius effect, optionally cut by an alpha
 * mask) that shows its photo under bitmapMatrix; the photo always covers the cell. In scrapbook
 * mode it is a free piece: shadow, photo, and while selected a frame with a delete cross and a
 * rotate/scale handle.
 */
public class Shape {
    /** Largest zoom, relative to the zoom at which the photo just covers its cell. */
    private static final float MAX_ZOOM = 4f;
    /**
     * Each zoom step is 10%. From just covering the cell, 14 steps in are allowed (1.1^14 ≈ 3.80),
     * and the 15th (≈ 4.18) is refused.
     */
    private static final float ZOOM_STEP = 1.1f;
    /** One move step, as a part of the cell size. */
    private static final float MOVE_STEP = 0.05f;
    /**
     * Screen pixels of shadow around a piece. It is divided by the scale when drawn, because it is
     * drawn under bitmapMatrix.
     */
    private static final float SHADOW_SIZE = 10f;
    /**
     * A new piece is shrunk to 85% of the size at which it fits inside its cell.
     */
    private static final float PIECE_FILL = 0.85f;

    public Matrix bitmapMatrix = new Matrix();
    /** Bounds of the drawn (padded) cell. */
    public RectF bounds = new RectF();
    public Region region = new Region();
    /** Bounds of the unpadded cell. */
    public RectF pathBounds = new RectF();

    private PointF[] points;
    private int[] exceptionIndex;
    private int offsetX, offsetY;
    private float inset;
    private CornerPathEffect cornerEffect;
    private final Path basePath = new Path();
    private final Path path = new Path();
    private Bitmap bitmap;
    private final Bitmap maskBitmap;
    private final Bitmap btmDelete, btmScale;
    private NinePatchDrawable shadow;
    private final boolean isScrapBook;
    private final int screenWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mapped = new RectF();
    private final float[] corners = new float[8];
    private final float[] values = new float[9];

    public Shape(PointF[] points, Bitmap bitmap, int[] exceptionIndex, int offsetX, int offsetY, boolean isScrapBook,
                 int index, boolean afterDelete, Bitmap btmDelete, Bitmap btmScale, int screenWidth) {
        this(points, bitmap, exceptionIndex, offsetX, offsetY, null, isScrapBook, index, afterDelete, btmDelete, btmScale, screenWidth);
    }

    public Shape(PointF[] points, Bitmap bitmap, int[] exceptionIndex, int offsetX, int offsetY, Bitmap maskBitmap,
                 boolean isScrapBook, int index, boolean afterDelete, Bitmap btmDelete, Bitmap btmScale, int screenWidth) {
        this.points = points;
        this.bitmap = bitmap;
        this.exceptionIndex = exceptionIndex;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.maskBitmap = maskBitmap;
        this.isScrapBook = isScrapBook;
        this.btmDelete = btmDelete;
        this.btmScale = btmScale;
        this.screenWidth = screenWidth;
        // CLEAR sets every pixel it covers to fully transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // DST_IN keeps what is already drawn only where the source (the mask) is opaque, and
        // scales it by the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (maskBitmap != null) {
            maskPaint.setShader(new BitmapShader(maskBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        // This must run before setScaleMatrix, because fitting and filling read bounds.
        updatePath();
        if (isScrapBook) {
            setScaleMatrix(0);
            // preScale works in bitmap coordinates, so the shrink is about the photo's own centre
            // and the fitted piece stays centred.
            bitmapMatrix.preScale(PIECE_FILL, PIECE_FILL, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            // A fresh piece is tilted a little, alternately left, straight and right.
            if (!afterDelete) {
                // index % 3 = 0, 1, 2 gives -6, 0 and 6 degrees. A piece added after a delete gets
                // no tilt.
                bitmapMatrixRotate(((index % 3) - 1) * 6f);
            }
        } else {
            setScaleMatrix(1);
        }
    }

    public void initScrapBook(NinePatchDrawable npd) {
        shadow = npd;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A filtered copy keeps the placement; another photo (a swap) is fitted to the cell again.
     */
    public void setBitmap(Bitmap bitmap, boolean isFilter) {
        this.bitmap = bitmap;
        if (!isFilter) {
            setScaleMatrix(1);
        }
    }

    /** The photo may already have been recycled by its owner. */
    public void freeBitmaps() {
        // Only the photo is recycled here. maskBitmap, btmDelete and btmScale are not.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // ---------------------------------------------------------------- geometry

    public void setRadius(CornerPathEffect effect) {
        cornerEffect = effect;
        updatePath();
    }

    /** Moves every edge inward by inset (edges on the canvas border by twice that). */
    public void scalePath(float inset, int width, int height) {
        this.inset = inset;
        updatePath();
    }

    /** New cell geometry for another ratio; the photo stays and follows its cell. */
    public void changeRatio(PointF[] points, int[] exceptionIndex, int offsetX, int offsetY, boolean isScrapBook,
                            int index, int width, int height) {
        // The offset change is taken before the fields are overwritten. The photo is moved by
        // exactly this amount.
        int dx = offsetX - this.offsetX;
        int dy = offsetY - this.offsetY;
        this.points = points;
        // A null argument keeps the previous border edges.
        if (exceptionIndex != null) {
            this.exceptionIndex = exceptionIndex;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        updatePath();
        // Photos move along with the drawing area; a cell's photo then covers its cell again.
        bitmapMatrix.postTranslate(dx, dy);
        if (!this.isScrapBook) {
            checkScaleBounds();
            checkBoundries();
        }
    }

    /** The shortest distance from the cell's centre to one of its edges. */
    public float smallestDistance() {
        PointF c = centroid(points);
        float min = Float.MAX_VALUE;
        // |cross| / length is the perpendicular distance from the vertex average to the line
        // through the edge. For the square (0,0)-(100,100), the edge (0,0)-(100,0) gives 5000 /
        // 100 = 50. Zero-length edges are skipped, and if every edge has zero length the result is
        // Float.MAX_VALUE.
        for (int i = 0; i < points.length; i++) {
            PointF a = points[i];
            PointF b = points[(i + 1) % points.length];
            float len = (float) Math.hypot(b.x - a.x, b.y - a.y);
            if (len > 0) {
                min = Math.min(min, Math.abs((b.x - a.x) * (a.y - c.y) - (a.x - c.x) * (b.y - a.y)) / len);
            }
        }
        return min;
    }

    private void updatePath() {
        // basePath is the unpadded cell that the clear pass erases. path is the padded, rounded
        // cell that the photo is clipped to.
        polygon(basePath, points);
        basePath.computeBounds(pathBounds, true);
        Path inner = new Path();
        polygon(inner, insetPolygon());
        if (cornerEffect != null) {
            Paint effectPaint = new Paint();
            effectPaint.setStyle(Paint.Style.FILL);
            effectPaint.setPathEffect(cornerEffect);
            path.reset();
            // getFillPath applies the paint's path effect, so the rounded corners become a plain
            // path that clipPath and Region can use.
            effectPaint.getFillPath(inner, path);
        } else {
            path.set(inner);
        }
        path.computeBounds(bounds, true);
        Rect clip = new Rect();
        bounds.roundOut(clip);
        // The clip is bounds rounded outward, so the region loses no edge pixel. region follows
        // the padded, rounded path.
        region.setPath(path, new Region(clip));
    }

    private void polygon(Path target, PointF[] pts) {
        target.reset();
        target.moveTo(pts[0].x + offsetX, pts[0].y + offsetY);
        for (int i = 1; i < pts.length; i++) {
            target.lineTo(pts[i].x + offsetX, pts[i].y + offsetY);
        }
        target.close();
    }

    /** Each vertex of the inset polygon is where the two moved edges next to it meet. */
    private PointF[] insetPolygon() {
        int m = points.length;
        PointF c = centroid(points);
        float[] lx = new float[m], ly = new float[m], ux = new float[m], uy = new float[m];
        for (int i = 0; i < m; i++) {
            PointF a = points[i];
            PointF b = points[(i + 1) % m];
            float len = (float) Math.hypot(b.x - a.x, b.y - a.y);
            ux[i] = len > 0 ? (b.x - a.x) / len : 0;
            uy[i] = len > 0 ? (b.y - a.y) / len : 0;
            float nx = -uy[i], ny = ux[i];
            // The normal is turned toward the vertex average, which lies inside a convex cell, so
            // every edge moves inward.
            if (nx * (c.x - a.x) + ny * (c.y - a.y) < 0) {
                nx = -nx;
                ny = -ny;
            }
            // Two neighbouring cells each move their shared edge by inset, leaving a 2 × inset
            // gap. An edge on the border has no neighbour, so it moves 2 × inset to give the same
            // gap.
            float d = isBorderEdge(i) ? 2 * inset : inset;
            lx[i] = a.x + nx * d;
            ly[i] = a.y + ny * d;
        }
        PointF[] result = new PointF[m];
        for (int i = 0; i < m; i++) {
            int p = (i + m - 1) % m;
            // This is the sine of the turn between the previous edge and this one. Near zero the
            // edges are parallel and do not meet at one point, so the moved vertex is used as it
            // is.
            float cross = ux[p] * uy[i] - uy[p] * ux[i];
            if (Math.abs(cross) < 1e-6f) {
                result[i] = new PointF(lx[i], ly[i]);
            } else {
                // This solves lp + t·up = li + s·ui. For the square
                // (0,0),(100,0),(100,100),(0,100) with inset 10, vertex 0 gets t = 90, giving
                // (10,10).
                float t = ((lx[i] - lx[p]) * uy[i] - (ly[i] - ly[p]) * ux[i]) / cross;
                result[i] = new PointF(lx[p] + t * ux[p], ly[p] + t * uy[p]);
            }
        }
        return result;
    }

    private boolean isBorderEdge(int edge) {
        if (exceptionIndex != null) {
            for (int e : exceptionIndex) {
                if (e == edge) {
                    return true;
                }
            }
        }
        return false;
    }

    private static PointF centroid(PointF[] pts) {
        float x = 0, y = 0;
        for (PointF p : pts) {
            x += p.x;
            y += p.y;
        }
        // This is the average of the vertices, not the area centroid. It needs at least one point.
        return new PointF(x / pts.length, y / pts.length);
    }

    // ---------------------------------------------------------------- drawing

    public void drawShape(Canvas canvas, int width, int height, int layer, boolean clear) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The clear pass wipes what earlier cells drew under this one, leaving the padding around
        // it open to the background.
        if (clear) {
            canvas.drawPath(basePath, clearPaint);
        }
        // An own layer, so the mask cuts only this photo.
        int count = canvas.saveLayer(bounds, null);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, bitmapMatrix, paint);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            // The mask is stretched over the cell and keeps the photo only where it is opaque.
            Matrix toCell = new Matrix();
            // FILL stretches each axis on its own, so the mask's aspect ratio is not kept.
            toCell.setRectToRect(new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), bounds, Matrix.ScaleToFit.FILL);
            // getShader() is non-null here, because the constructor sets it whenever maskBitmap is
            // non-null.
            maskPaint.getShader().setLocalMatrix(toCell);
            canvas.drawRect(bounds, maskPaint);
        }
        // This composites the masked layer onto the canvas and drops the clip.
        canvas.restoreToCount(count);
    }

    public void drawShapeForSave(Canvas canvas, int width, int height, int layer, boolean clear) {
        drawShape(canvas, width, height, layer, clear);
    }

    public void drawShapeForScrapBook(Canvas canvas, int width, int height, boolean selected, boolean orthogonal) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(bitmapMatrix);
        if (shadow != null) {
            // For example, at scale 0.5 the pad is 20 bitmap pixels, which is 10 on screen.
            float pad = SHADOW_SIZE / getScale();
            shadow.setBounds((int) -pad, (int) -pad, (int) (bitmap.getWidth() + pad), (int) (bitmap.getHeight() + pad));
            shadow.draw(canvas);
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        // The frame and icons are drawn after restore, in screen coordinates, so the photo's scale
        // and rotation do not change the stroke width or the icon size.
        if (selected) {
            mapCorners();
            Path frame = new Path();
            frame.moveTo(corners[0], corners[1]);
            frame.lineTo(corners[2], corners[3]);
            frame.lineTo(corners[4], corners[5]);
            frame.lineTo(corners[6], corners[7]);
            frame.close();
            // A snapped right angle shows in another colour.
            framePaint.setColor(orthogonal ? Color.CYAN : Color.WHITE);
            canvas.drawPath(frame, framePaint);
            drawIcon(canvas, btmDelete, corners[0], corners[1]);
            drawIcon(canvas, btmScale, corners[4], corners[5]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float cx, float cy) {
        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, cx - icon.getWidth() / 2f, cy - icon.getHeight() / 2f, paint);
        }
    }

    /** Corners of the photo on screen: top-left, top-right, bottom-right, bottom-left. */
    private void mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = w;
        corners[3] = 0;
        corners[4] = w;
        corners[5] = h;
        corners[6] = 0;
        corners[7] = h;
        bitmapMatrix.mapPoints(corners);
    }

    // ---------------------------------------------------------------- scrapbook hit tests

    public float[] getMappedCenter() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        bitmapMatrix.mapPoints(center);
        return center;
    }

    public boolean isScrapBookSelected(float x, float y) {
        Matrix inverse = new Matrix();
        if (bitmap == null || bitmap.isRecycled() || !bitmapMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        // The touch is mapped back into bitmap coordinates, so a rotated piece is hit only inside
        // its own outline. A matrix that cannot be inverted (zero scale) never hits.
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    /** On the delete cross at the top-left corner. */
    public boolean isOnCross(float x, float y) {
        mapCorners();
        return isOnIcon(x, y, corners[0], corners[1], btmDelete);
    }

    /** On the rotate/scale handle at the bottom-right corner. */
    public boolean isInCircle(float x, float y) {
        mapCorners();
        return isOnIcon(x, y, corners[4], corners[5], btmScale);
    }

    private boolean isOnIcon(float x, float y, float cx, float cy, Bitmap icon) {
        // The touch radius is at least a twentieth of the screen width (54 px at 1080), and larger
        // if the icon is larger.
        float radius = screenWidth / 20f;
        if (icon != null) {
            radius = Math.max(radius, Math.max(icon.getWidth(), icon.getHeight()) / 2f);
        }
        return Math.hypot(x - cx, y - cy) <= radius;
    }

    public float getScale() {
        bitmapMatrix.getValues(values);
        // This is the length of the mapped x unit vector, so rotation and flips do not change it.
        // Scale 2 turned 90° has MSCALE_X 0 and MSKEW_Y 2, which gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    // ---------------------------------------------------------------- matrix

    public void bitmapMatrixRotate(float degrees) {
        float[] c = getMappedCenter();
        if (c != null) {
            bitmapMatrix.postRotate(degrees, c[0], c[1]);
        }
    }

    public void bitmapMatrixScaleScrapBook(float sx, float sy) {
        float[] c = getMappedCenter();
        if (c != null) {
            bitmapMatrix.postScale(sx, sy, c[0], c[1]);
        }
    }

    public void bitmapMatrixScale(float sx, float sy, float px, float py) {
        bitmapMatrix.postScale(sx, sy, px, py);
        // Cover comes before shifting, because no shift can make a photo narrower than its cell
        // cover it.
        if (!isScrapBook) {
            checkScaleBounds();
            checkBoundries();
        }
    }

    public void bitmapMatrixTranslate(float dx, float dy) {
        bitmapMatrix.postTranslate(dx, dy);
        if (!isScrapBook) {
            checkBoundries();
        }
    }

    public void bitmapMatrixgGetValues(float[] values) {
        bitmapMatrix.getValues(values);
    }

    /** Zoom of the photo relative to just covering the cell (below 1 it leaves a gap). */
    private float coverZoom() {
        mapped.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapMatrix.mapRect(mapped);
        // mapRect gives the axis-aligned box of the turned photo. A 300×200 photo over a 200×200
        // cell gives min(1.5, 1) = 1. bounds must not be empty.
        return Math.min(mapped.width() / bounds.width(), mapped.height() / bounds.height());
    }

    /** Scales the photo about the cell centre so it covers the cell, and no more than MAX_ZOOM. */
    public void checkScaleBounds() {
        if (bitmap == null || bitmap.isRecycled() || bounds.isEmpty()) {
            return;
        }
        float zoom = coverZoom();
        if (zoom < 1) {
            // Scaling by 1 / zoom brings the zoom to exactly 1. For example, 0.8 becomes 1 after
            // ×1.25.
            bitmapMatrix.postScale(1 / zoom, 1 / zoom, bounds.centerX(), bounds.centerY());
        } else if (zoom > MAX_ZOOM) {
            bitmapMatrix.postScale(MAX_ZOOM / zoom, MAX_ZOOM / zoom, bounds.centerX(), bounds.centerY());
        }
    }

    /** Shifts the photo so no edge of it lies inside the cell. */
    public void checkBoundries() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float[] shift = boundsCorrection();
        bitmapMatrix.postTranslate(shift[0], shift[1]);
    }

    private float[] boundsCorrection() {
        mapped.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapMatrix.mapRect(mapped);
        float dx = 0, dy = 0;
        // Left is tested before right, and top before bottom. After checkScaleBounds the photo is
        // at least as large as the cell, so only one side of each axis can be off.
        if (mapped.left > bounds.left) {
            dx = bounds.left - mapped.left;
        } else if (mapped.right < bounds.right) {
            dx = bounds.right - mapped.right;
        }
        if (mapped.top > bounds.top) {
            dy = bounds.top - mapped.top;
        } else if (mapped.bottom < bounds.bottom) {
            dy = bounds.bottom - mapped.bottom;
        }
        return new float[]{dx, dy};
    }

    /**
     * 0 fit inside the cell, 1 fill the cell, 2/3 rotate right/left, 4/5 flip vertically/
     * horizontally, 8/9 zoom in/out, 10-13 move left/right/up/down. Returns 0, or 1 at the largest
     * zoom, 2 at the smallest, 3/4 when the photo cannot move further left/right and 5 further
     * up/down. Free pieces turn and zoom about their own centre without limits.
     */
    public int setScaleMatrix(int code) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float[] center = isScrapBook ? getMappedCenter() : new float[]{bounds.centerX(), bounds.centerY()};
        float cx = center[0], cy = center[1];
        switch (code) {
            case 0:
            case 1: {
                float sx = bounds.width() / bw, sy = bounds.height() / bh;
                float s = code == 0 ? Math.min(sx, sy) : Math.max(sx, sy);
                // setScale drops any earlier rotation or flip. For a 400×200 photo in a 200×200
                // cell, fit uses 0.5 (200×100) and fill uses 1 (400×200), both centred.
                bitmapMatrix.setScale(s, s);
                bitmapMatrix.postTranslate(bounds.centerX() - bw * s / 2f, bounds.centerY() - bh * s / 2f);
                return 0;
            }
            case 2:
            case 3:
                bitmapMatrix.postRotate(code == 2 ? 90 : -90, cx, cy);
                break;
            case 4:
                bitmapMatrix.postScale(1, -1, cx, cy);
                break;
            case 5:
                bitmapMatrix.postScale(-1, 1, cx, cy);
                break;
            case 8:
                // The limit is checked before scaling, so the zoom never passes MAX_ZOOM.
                if (!isScrapBook && coverZoom() * ZOOM_STEP > MAX_ZOOM) {
                    return 1;
                }
                bitmapMatrix.postScale(ZOOM_STEP, ZOOM_STEP, cx, cy);
                break;
            case 9:
                if (!isScrapBook && coverZoom() / ZOOM_STEP < 1) {
                    // Instead of a partial step, the photo snaps back to covering the cell.
                    checkScaleBounds();
                    checkBoundries();
                    return 2;
                }
                bitmapMatrix.postScale(1 / ZOOM_STEP, 1 / ZOOM_STEP, cx, cy);
                break;
            case 10:
            case 11:
            case 12:
            case 13: {
                // A step is 5% of the cell size (20 px for a 400 px cell), or 5% of the screen
                // width for a free piece.
                float stepX = (isScrapBook ? screenWidth : bounds.width()) * MOVE_STEP;
                float stepY = (isScrapBook ? screenWidth : bounds.height()) * MOVE_STEP;
                float dx = code == 10 ? -stepX : code == 11 ? stepX : 0;
                float dy = code == 12 ? -stepY : code == 13 ? stepY : 0;
                bitmapMatrix.postTranslate(dx, dy);
                if (isScrapBook) {
                    return 0;
                }
                float[] shift = boundsCorrection();
                bitmapMatrix.postTranslate(shift[0], shift[1]);
                // A non-zero correction means the photo hit a cell edge. Moves up and down both
                // report 5.
                if (shift[0] != 0 || shift[1] != 0) {
                    return code == 10 ? 3 : code == 11 ? 4 : 5;
                }
                return 0;
            }
            default:
                return 0;
        }
        // A quarter turn of a non-square photo or a zoom out can uncover part of the cell, so
        // cover and position are restored.
        if (!isScrapBook) {
            checkScaleBounds();
            checkBoundries();
        }
        return 0;
    }
}
