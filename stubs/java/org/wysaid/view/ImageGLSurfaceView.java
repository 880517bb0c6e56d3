// Stand-in for the CGE GL image view: a plain View (no OpenGL, no filters) that draws its bitmap
// fitted centre-inside and reports that fitted rectangle as the render viewport.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ImageGLSurfaceView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private float filterIntensity = 1f;

    /** The rectangle, in view pixels, the image is drawn into. */
    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;

        public Viewport(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public ImageGLSurfaceView(Context context) {
        super(context);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Stored only; no filter is applied. */
    public void setFilterIntensity(float intensity) {
        this.filterIntensity = intensity;
    }

    /** Before layout this is the bitmap's own size, which still gives its aspect ratio. */
    public Viewport getRenderViewport() {
        int w = getWidth();
        int h = getHeight();
        if (bitmap == null) {
            return new Viewport(0, 0, w, h);
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return new Viewport(0, 0, bw, bh);
        }
        float scale = Math.min((float) w / bw, (float) h / bh);
        int vw = Math.round(bw * scale);
        int vh = Math.round(bh * scale);
        return new Viewport((w - vw) / 2, (h - vh) / 2, vw, vh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Viewport v = getRenderViewport();
        canvas.drawBitmap(bitmap, null, new Rect(v.x, v.y, v.x + v.width, v.y + v.height), paint);
    }
}
