/*
 * Utilities that produce edited copies of Android bitmaps for a photo editor. init fits a picture
 * to the screen area left after the header and options menu, stores it in the static field, and
 * then opens the editing activity. Most adjustments draw the source onto a new bitmap through a
 * ColorMatrixColorFilter, gradient shader, Matrix or RenderScript intrinsic, so the input bitmap
 * is not drawn on. getBitmap and setVignette can return the very instance passed in. A nested
 * AsyncTask pixelates off the UI thread and hands the result to a PhotoEditorView.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.view.Display;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.faceeditor.beauty.main.EditImageActivity;

public class BitmapHelper {

    /**
     * Shared result of init, written before the editing activity is launched; it holds the
     * screen-fitted copy, or the input itself when no shrink was needed.
     */
    public static Bitmap bitmap;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The usable height is
     * the display height minus the header and options menu dimensions. The field is assigned
     * before startActivity, so it is already set when the activity is launched.
     */
    public static void init(Context context, Bitmap bitmapOrg) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Resources r = context.getResources();
        float pxheaderImage = r.getDimension(R.dimen.header_height);
        float pxoptionsMenu = r.getDimension(R.dimen.options_menu_height);

        height = (int) (height - (pxheaderImage + pxoptionsMenu));

        bitmap = getBitmap(bitmapOrg, width,
                height);
        startImageProcessingActivity(context);
    }

    private static void startImageProcessingActivity(Context context) {
        context.startActivity(new Intent(context, EditImageActivity.class));
    }

    /**
     * Grows the divisor in steps of 0.01 until both sides fit the box. Example: 2000x1000 into
     * 1080x1500 needs a divisor of at least 1.852, so the loop stops near 1.86 and yields about
     * 1075x537. Float steps make the stop point approximate. An image that already fits is
     * returned unchanged, as the same object.
     */
    public static Bitmap getBitmap(Bitmap originalBitmap, int width, int height) {
        float imageScale = 1;
        while ((originalBitmap.getWidth() / imageScale) > width
                || (originalBitmap.getHeight() / imageScale) > height) {
            imageScale += 0.01f;
        }

        // getting bitmap from the original image with reduced quality
        if (imageScale > 1) {
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap,
                    (int) (originalBitmap.getWidth() / imageScale), (int) (originalBitmap.getHeight() / imageScale), false);
            // Only a hint to the runtime after allocating the smaller copy.
            System.gc();
        }
        return originalBitmap;
    }

    /**
     * Draws onto a square whose side is the longer edge, so the rotated picture stays on the
     * canvas. The crop at (cy, cx) with width and height swapped fits a quarter turn. Example: a
     * 400x200 source gives a 400 square, cx 0, cy 100. After a 90 degree turn the image spans x
     * 100..300, y 0..400, which is exactly the 200x400 crop. Other angles lose their corners.
     */
    public static Bitmap setRotation(Bitmap bitmap, float degree) {
        int w, h;
        int cx, cy;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            w = h = bitmap.getHeight();
            cx = (bitmap.getHeight() - bitmap.getWidth()) / 2;
            cy = 0;
        } else {
            w = h = bitmap.getWidth();
            cx = 0;
            cy = (bitmap.getWidth() - bitmap.getHeight()) / 2;
        }

        Bitmap tempBitmap = Bitmap.createBitmap(w, h, bitmap.getConfig());
        Canvas canvas = new Canvas(tempBitmap);

        Matrix matrix = new Matrix();
        // Offsets the shorter side so the bitmap's centre, the rotation pivot, lands on the
        // square's centre.
        canvas.translate(cx, cy);
        matrix.setRotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, null);

        return Bitmap.createBitmap(tempBitmap, cy, cx, bitmap.getHeight(), bitmap.getWidth());
    }

    /**
     * A true flag mirrors left to right; false mirrors top to bottom. Both scale about the centre,
     * so the mirrored image stays inside a canvas of the same size.
     */
    public static Bitmap flipBitmap(Bitmap src, boolean type) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // if horizontal
        if (type) {
            // x = x * -1
            matrix.postScale(-1, 1, (float) src.getWidth() / 2, (float) src.getHeight() / 2);
        } else {
            // y = y * -1
            matrix.postScale(1, -1, (float) src.getWidth() / 2, (float) src.getHeight() / 2);
        }
        // create new bitmap object and draw bitmap with matrix
        Bitmap flippedBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        // create canvas object and draw bitmap with matrix applied
        Canvas canvas = new Canvas(flippedBitmap);
        canvas.drawBitmap(src, matrix, null);

        return flippedBitmap;
    }


    /**
     * Always returns ARGB_8888 so the cut-off corners can be transparent. The rounded rectangle is
     * drawn first, then SRC_IN keeps source pixels only where that shape has alpha. Only the
     * opaque alpha of the grey fill matters.
     */
    public static Bitmap setRoundImage(Bitmap bitmap, int radius) {
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);

        Paint mPaint = new Paint();
        Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF mRectF = new RectF(mRect);

        mPaint.setAntiAlias(true);
        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);

        mPaint.setColor(0xff424242);
        canvas.drawRoundRect(mRectF, radius, radius, mPaint);

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, mRect, mRect, mPaint);

        return bitmapResult;
    }


    /**
     * Shared helper used by setHue: same size and config as the input, with the matrix applied
     * while drawing.
     */
    public static Bitmap setColorMatrix(Bitmap bitmap, ColorMatrix colorMatrix) {
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmp;
    }

    /**
     * Adds value to red, green and blue and leaves alpha alone. For example, 20 lifts a channel of
     * 100 to 120. Results are clamped to 0..255 by the colour matrix filter.
     */
    public static Bitmap setBrightness(Bitmap bitmap, int value) {

        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, value,
                        0, 1, 0, 0, value,
                        0, 0, 1, 0, value,
                        0, 0, 0, 1, 0
                });

        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmp;
    }

    /**
     * Scales each colour channel by contrast + 1 around mid-grey. The offset (-0.5*(c+1)+0.5)*255
     * keeps 127.5 fixed. Contrast 0 is identity. Contrast 1 doubles each channel and subtracts
     * 127.5, so 200 becomes 272.5, which is clamped to 255.
     */
    public static Bitmap setContrast(Bitmap bitmap, float contrast) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast + 1, 0, 0, 0, (-0.5f * (contrast + 1) + 0.5f) * 255,
                        0, contrast + 1, 0, 0, (-0.5f * (contrast + 1) + 0.5f) * 255,
                        0, 0, contrast + 1, 0, (-0.5f * (contrast + 1) + 0.5f) * 255,
                        0, 0, 0, 1, 0
                });

        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bitmapResult);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    // positive values darken the edges, negative values lighten them
    public static Bitmap setVignette(Bitmap bitmap, int value) {
        if (value > 0) return setVignetteBlack(bitmap, value);
        else if (value < 0) return setVignetteWhite(bitmap, value * -1);
        return bitmap;
    }

    /**
     * Output is always ARGB_8888. The source is drawn first and the gradient on top of it.
     */
    private static Bitmap setVignetteBlack(Bitmap bitmap, int value) {
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);

        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Despite its name, minWH takes the longer side. value_l is 2 percent of that side, in
        // integer arithmetic.
        int minWH, value_l;

        if (bitmap.getWidth() < bitmap.getHeight()) {
            minWH = bitmap.getHeight();
            value_l = bitmap.getHeight() * 2 / 100;
        } else {
            minWH = bitmap.getWidth();
            value_l = bitmap.getWidth() * 2 / 100;
        }

        // Larger values shrink the gradient radius and pull the dark edge inward. Example:
        // 1000x800 with value 30 gives value_l 20 and radius 1000 - 20*30/3 = 800.
        int radius = minWH - value_l * value / 3;

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        // Clear from the centre out to 10 percent of the radius, then fading to black at the
        // radius. CLAMP keeps everything past the radius solid black.
        Shader shader = new RadialGradient(rect.centerX(), rect.centerY(),
                radius, new int[]{Color.TRANSPARENT,
                Color.TRANSPARENT, Color.BLACK}, new float[]{0.0f, 0.1f, 1.0f}, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(255);
        canvas.drawRect(rectF, paint);

        return bitmapResult;
    }

    /**
     * Same geometry as setVignetteBlack, called with the magnitude of a negative value, but fading
     * to white instead of black.
     */
    private static Bitmap setVignetteWhite(Bitmap bitmap, int value) {
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);

        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);

        int minWH, value_l;

        if (bitmap.getWidth() < bitmap.getHeight()) {
            minWH = bitmap.getHeight();
            value_l = bitmap.getHeight() * 2 / 100;
        } else {
            minWH = bitmap.getWidth();
            value_l = bitmap.getWidth() * 2 / 100;
        }

        int radius = minWH - value_l * value / 3;

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        Shader shader = new RadialGradient(rect.centerX(), rect.centerY(),
                radius, new int[]{Color.TRANSPARENT,
                Color.TRANSPARENT, Color.WHITE}, new float[]{0.0f, 0.1f, 1.0f}, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(255);
        canvas.drawRect(rectF, paint);

        return bitmapResult;
    }

    /**
     * ColorMatrix.setSaturation: 0 gives greyscale, 1 leaves colours unchanged, values above 1
     * boost them.
     */
    public static Bitmap setSaturation(Bitmap sourceBitmap, float value) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(value);

        Bitmap bitmapResult = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                sourceBitmap.getConfig());

        Canvas canvas = new Canvas(bitmapResult);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bitmapResult;
    }

    public static Bitmap setExposure(Bitmap sourceBitmap, float value) {
        // The slider value is divided by 10, so 10 is identity and 15 multiplies red, green and
        // blue by 1.5. Alpha is unchanged.
        float new_v = (float) (value / 10.0f);
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        new_v, 0, 0, 0, 0,
                        0, new_v, 0, 0, 0,
                        0, 0, new_v, 0, 0,
                        0, 0, 0, 1, 0
                });
        Bitmap bitmapResult = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                sourceBitmap.getConfig());

        Canvas canvas = new Canvas(bitmapResult);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bitmapResult;
    }

    public static Bitmap setWarmth(Bitmap sourceBitmap, float value) {
        // value sits in the alpha column, so each channel gains value times the pixel's alpha. For
        // an opaque pixel (alpha 255) and value 0.1, red gains 25.5, green 12.75 and blue about
        // 6.4. A negative value cools instead.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        1, 0, 0, value, 0,
                        0, 1, 0, value / 2, 0,
                        0, 0, 1, value / 4, 0,
                        0, 0, 0, 1, 0
                });

        Bitmap bitmapResult = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                sourceBitmap.getConfig());

        Canvas canvas = new Canvas(bitmapResult);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bitmapResult;
    }

    public static Bitmap setCold(Bitmap sourceBitmap, float value) {
        // Mirror of setWarmth: blue gets the full alpha-weighted boost, green half and red a
        // quarter.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        1, 0, 0, value / 4, 0,
                        0, 1, 0, value / 2, 0,
                        0, 0, 1, value, 0,
                        0, 0, 0, 1, 0
                });

        Bitmap bitmapResult = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                sourceBitmap.getConfig());

        Canvas canvas = new Canvas(bitmapResult);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * value is an angle in radians, passed to cos and sin. The three arrays are summed element by
     * element into the 3x3 colour part; alpha and offsets are left out. At value 0, s is 1 and t
     * is 0. The rows then sum to 1,0,0 / 0,1,0 / 0,0,1 (up to float rounding), so no change is
     * made.
     */
    public static Bitmap setHue(Bitmap bitmap, float value) {
        float s = (float) Math.cos(value);
        float t = (float) Math.sin(value);
        float[] lumR = {0.213f, 0.715f, 0.072f, 0.213f, 0.715f, 0.072f, 0.213f, 0.715f, 0.072f};
        float[] rwgt = {0.787f * s, -0.715f * s, -0.072f * s, -0.213f * s, 0.28500003f * s, -0.072f * s, -0.213f * s, -0.715f * s, 0.928f * s};
        float[] rot = {-0.213f * t, -0.715f * t, 0.928f * t, 0.143f * t, 0.140f * t, -0.283f * t, -0.787f * t, 0.715f * t, 0.072f * t};
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        (lumR[0] + rwgt[0] + rot[0]), (lumR[1] + rwgt[1] + rot[1]),
                        (lumR[2] + rwgt[2] + rot[2]), 0, 0,

                        (lumR[3] + rwgt[3] + rot[3]), (lumR[4] + rwgt[4] + rot[4]),
                        (lumR[5] + rwgt[5] + rot[5]), 0, 0,

                        (lumR[6] + rwgt[6] + rot[6]), (lumR[7] + rwgt[7] + rot[7]),
                        (lumR[8] + rwgt[8] + rot[8]), 0, 0,

                        0, 0, 0, 1, 0
                });

        return setColorMatrix(bitmap, cm);
    }

    /**
     * The kernel's centre is 1 + p and its eight neighbours are -p/8 each, so the weights sum to 1
     * and flat areas keep their brightness. With sharpness 1 the centre is 2 and each neighbour
     * -0.125. The U8_4 element expects a 4-byte-per-pixel bitmap.
     */
    public static Bitmap setSharpness(Context context, Bitmap bitmap, float sharpness) {
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        float p = sharpness;
        float n = 0.25f * p;
        float m = 0.50f * n;
        float[] mat = new float[]{-m, -m, -m, -m, 1 + p, -m, -m, -m, -m};

        // A RenderScript context is created per call and destroyed once the result has been copied
        // out of the output allocation.
        RenderScript rsContext = RenderScript.create(context);

        Allocation inAlloc = Allocation.createFromBitmap(rsContext, bitmap);
        Allocation outAlloc = Allocation.createFromBitmap(rsContext, bitmapResult);
        ScriptIntrinsicConvolve3x3 convolution
                = ScriptIntrinsicConvolve3x3.create(rsContext, Element.U8_4(rsContext));
        convolution.setInput(inAlloc);
        convolution.setCoefficients(mat);
        convolution.forEach(outAlloc);

        outAlloc.copyTo(bitmapResult);
        rsContext.destroy();
        return bitmapResult;
    }

    /**
     * ScriptIntrinsicBlur accepts radii greater than 0 and up to 25. The output is ARGB_8888 to
     * match the U8_4 element.
     */
    public static Bitmap setBlur(Context context, Bitmap bitmap, float radius) {
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, bitmapResult);
        blur.setRadius(radius);
        blur.setInput(input);
        blur.forEach(output);
        output.copyTo(bitmapResult);
        // Destroyed only after copyTo, because the output allocation must still be alive to read
        // pixels back.
        renderScript.destroy();
        return bitmapResult;
    }

    /**
     * Builds a transparent layer with four strips along the edges, each outerWidth deep, fading
     * from color at the border to transparent inward. The corner squares are painted twice, once
     * by each adjoining strip. The layer is then drawn over the source.
     */
    public static Bitmap setInnerGlow(Bitmap sourceBitmap, int color, int outerWidth) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        Bitmap innerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasInner = new Canvas(innerBitmap);

        // Top edge: the gradient runs down from y 0 to y outerWidth.
        Shader shaderLeftInner = new LinearGradient(width / 2, 0, width / 2, outerWidth,
                color,
                0x00000000, Shader.TileMode.CLAMP);
        Paint paintInner = new Paint();
        paintInner.setDither(true);
        paintInner.setShader(shaderLeftInner);
        canvasInner.drawRect(new RectF(0, 0, width, outerWidth), paintInner);


        // Left edge: the gradient runs right from x 0 to x outerWidth.
        Shader shaderTopInner = new LinearGradient(0, height / 2, outerWidth, height / 2,
                color,
                0x00000000, Shader.TileMode.CLAMP);
        paintInner = new Paint();
        paintInner.setDither(true);
        paintInner.setShader(shaderTopInner);
        canvasInner.drawRect(new RectF(0, 0, outerWidth, height), paintInner);


        // Bottom edge: the gradient starts at the bottom row and fades upward.
        Shader shaderBottomInner = new LinearGradient(width / 2, height, width / 2, height - outerWidth,
                color,
                0x00000000, Shader.TileMode.CLAMP);
        paintInner = new Paint();
        paintInner.setDither(true);
        paintInner.setShader(shaderBottomInner);
        canvasInner.drawRect(new RectF(0, height - outerWidth, width, height), paintInner);


        // Right edge: the gradient starts at the right column and fades leftward.
        Shader shaderRightInner = new LinearGradient(width, height / 2, width - outerWidth, height / 2,
                color,
                0x00000000, Shader.TileMode.CLAMP);
        paintInner = new Paint();
        paintInner.setDither(true);
        paintInner.setShader(shaderRightInner);
        canvasInner.drawRect(new RectF(width - outerWidth, 0, width, height), paintInner);

        return overlay(sourceBitmap, innerBitmap);
    }

    /**
     * The result takes its size and config from bmp1. bmp2 is drawn at the origin with normal
     * alpha blending, and any part of it beyond bmp1's bounds is cut off.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    /**
     * Runs with a Float scale and a Bitmap as its two arguments. The scaled drawable is built on a
     * worker thread; onPostExecute, on the UI thread, passes its bitmap to the view.
     */
    public static class ImagePixelizationAsyncTask extends AsyncTask<Object, Void, BitmapDrawable> {
        private final Context context;
        private final PhotoEditorView photoEditorView;

        public ImagePixelizationAsyncTask(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
        }

        @Override
        protected BitmapDrawable doInBackground(Object... objs) {
            // Argument order is fixed: a Float first, a Bitmap second. Any other types fail with
            // ClassCastException.
            float scale = (Float) objs[0];
            Bitmap sourceBitmap = (Bitmap) objs[1];
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            int scaledW = (int) (w * scale);
            int scaledH = (int) (h * scale);

            // Clamping to 1 prevents a division by zero in the size computed below when scale is
            // tiny or zero.
            if (scaledW <= 0)
                scaledW = 1;

            if (scaledH <= 0)
                scaledH = 1;

            // The small copy is sized w / scaledW by h / scaledH. Example: width 1000 with scale
            // 0.1 gives scaledW 100 and a 10-pixel-wide copy. Stretching it back up without
            // filtering turns each source pixel into a hard block.
            Bitmap smallBitmap = Bitmap.createScaledBitmap(sourceBitmap, w / scaledW, h / scaledH, false);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(smallBitmap, w, h, false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), scaledBitmap);
                // Filtering is switched off so the blocks keep sharp edges when the drawable is
                // drawn scaled.
                drawable.setFilterBitmap(false);
                return drawable;
            } else {
                return new BitmapDrawable(this.context.getResources(), scaledBitmap);
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(BitmapDrawable bmp) {
            this.photoEditorView.setImageSource(bmp.getBitmap());
        }
    }

}
