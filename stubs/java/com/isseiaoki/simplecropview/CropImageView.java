// Stand-in for the simplecropview crop view: shows a bitmap fitted into the view with a crop frame
// the user can move (drag inside) and resize (drag a corner). FREE crops freely, a custom ratio
// keeps that ratio, CIRCLE keeps 1:1 and masks the result to a circle. The frame is kept in bitmap
// pixels, so getCroppedBitmap() cuts from the original bitmap and may run off the UI thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * This stub has only these two modes, while the library's enum also has fixed-ratio and square
     * modes; other ratios are set here through setCustomRatio.
     */
    public enum CropMode { FREE, CIRCLE }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final RectF frame = new RectF(); // in bitmap pixels
    private final float density;
    private Bitmap bitmap;
    private float ratio; // width / height; 0 means free
    private boolean circle;
    // Touch state: -1 nothing, 0..3 corner (left-top, right-top, right-bottom, left-bottom), 4 move.
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    /**
     * This stub passes the XML attributes only to ImageView and reads none of the library's own
     * crop attributes, such as crop mode or frame colour, so the mode and ratio must be set in
     * code.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        dimPaint.setColor(0x99000000);
    }

    public void setCropMode(CropMode mode) {
        circle = mode == CropMode.CIRCLE;
        setRatio(circle ? 1f : 0f);
    }

    public void setCustomRatio(int width, int height) {
        circle = false;
        setRatio(width > 0 && height > 0 ? (float) width / height : 0f);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        setRatio(ratio);
    }

    /** Sets the ratio and resets the frame to the largest one of that ratio centred in the image. */
    private synchronized void setRatio(float newRatio) {
        ratio = newRatio;
        if (bitmap != null) {
            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();
            float w = bw;
            float h = bh;
            if (ratio > 0) {
                if (bw / bh > ratio) {
                    w = bh * ratio;
                } else {
                    h = bw / ratio;
                }
            }
            frame.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        }
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        Rect r;
        Bitmap source;
        synchronized (this) {
            source = bitmap;
            if (source == null) {
                return null;
            }
            r = new Rect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right), Math.round(frame.bottom));
        }
        r.intersect(0, 0, source.getWidth(), source.getHeight());
        if (r.width() <= 0 || r.height() <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
        if (!circle) {
            return cropped;
        }
        Bitmap out = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, r.width(), r.height()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return out;
    }

    /** Scale from bitmap to view pixels; a margin is kept so the corner handles stay reachable. */
    private float scale() {
        float margin = 16 * density;
        return Math.min((getWidth() - 2 * margin) / bitmap.getWidth(), (getHeight() - 2 * margin) / bitmap.getHeight());
    }

    private float offsetX(float s) {
        return (getWidth() - bitmap.getWidth() * s) / 2;
    }

    private float offsetY(float s) {
        return (getHeight() - bitmap.getHeight() * s) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || scale() <= 0) {
            return;
        }
        float s = scale();
        float ox = offsetX(s);
        float oy = offsetY(s);
        RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s);
        RectF f = new RectF(ox + frame.left * s, oy + frame.top * s, ox + frame.right * s, oy + frame.bottom * s);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (circle) {
            outside.addOval(f, Path.Direction.CW);
            canvas.drawOval(f, linePaint);
        } else {
            outside.addRect(f, Path.Direction.CW);
        }
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(f, linePaint);
        float handle = 6 * density;
        float[] corners = {f.left, f.top, f.right, f.top, f.right, f.bottom, f.left, f.bottom};
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(corners[i], corners[i + 1], handle, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale() <= 0) {
            return false;
        }
        float s = scale();
        float x = (event.getX() - offsetX(s)) / s; // bitmap pixels
        float y = (event.getY() - offsetY(s)) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hit(x, y, 24 * density / s);
                lastX = x;
                lastY = y;
                if (dragging >= 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                synchronized (this) {
                    if (dragging == 4) {
                        float dx = clamp(x - lastX, -frame.left, bitmap.getWidth() - frame.right);
                        float dy = clamp(y - lastY, -frame.top, bitmap.getHeight() - frame.bottom);
                        frame.offset(dx, dy);
                    } else if (dragging >= 0) {
                        resize(dragging, x, y, 32 * density / s);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
            default:
                return true;
        }
    }

    private int hit(float x, float y, float radius) {
        float[] corners = {frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= radius) {
                return i;
            }
        }
        return frame.contains(x, y) ? 4 : -1;
    }

    /** Moves one corner to (x, y) while the opposite corner stays put, keeping the ratio if any. */
    private void resize(int corner, float x, float y, float minSize) {
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float ax = left ? frame.right : frame.left;
        float ay = top ? frame.bottom : frame.top;
        float maxW = left ? ax : bitmap.getWidth() - ax;
        float maxH = top ? ay : bitmap.getHeight() - ay;
        float w = clamp(left ? ax - x : x - ax, Math.min(minSize, maxW), maxW);
        float h = clamp(top ? ay - y : y - ay, Math.min(minSize, maxH), maxH);
        if (ratio > 0) {
            w = Math.min(Math.max(w, h * ratio), Math.min(maxW, maxH * ratio));
            h = w / ratio;
        }
        frame.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
