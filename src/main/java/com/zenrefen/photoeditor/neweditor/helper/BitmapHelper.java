/*
 * Holds static bitmap effects for a photo editor, plus the step that opens the editing screen.
 * init measures the screen, shrinks the chosen image to fit the space between header and footer
 * with getBitmap, stores it in the static field, and only then starts EditImageActivity, so the
 * field is set before the editing screen opens. Most adjustments draw the source onto a same-size
 * bitmap through a Paint carrying a ColorMatrixColorFilter, sharpness and blur run RenderScript
 * intrinsics, and vignette and inner glow paint gradients over a copy. The nested AsyncTask
 * pixelates off the UI thread and hands the result to a PhotoEditorView.
 */
package com.zenrefen.photoeditor.neweditor.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zenrefen.photoeditor.neweditor.main.activity.EditImageActivity;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;

public class BitmapHelper {

    /**
     * Shared static state: init overwrites it on every call, so whatever reads it sees only the
     * most recent fitted image.
     */
    public static Bitmap bitmap;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The fit box
     * is the full screen width by the screen height minus header and footer; for example a
     * 1080x1920 screen with a 150 px header and 200 px options menu gives a 1080x1570 box.
     */
    public static void init(Context context, Bitmap selectedImage) {


        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        float dim_header = context.getResources().getDimension(R.dimen.header_height);
        float dim_options_menu = context.getResources().getDimension(R.dimen.options_menu_height);
        // The footer is taken to be as tall as the options menu.
        float dim_footer = dim_options_menu;

        // Assigned before the activity starts so the image is in place when EditImageActivity
        // opens.
        bitmap = getBitmap(selectedImage, size.x, (int) (size.y - (dim_header + dim_footer)));

        startImageProcessingActivity(context);
    }


    /**
     * The intent carries no extras; the image travels through the static field instead.
     */
    private static void startImageProcessingActivity(Context context) {

        Intent intent = new Intent(context, EditImageActivity.class);
        context.startActivity(intent);
    }


    /**
     * Pads the image into a square of side max(width, height), centred, rotates about the image
     * centre, then crops a region with width and height swapped, which fits a quarter-turn.
     * Example for 400x300 and 90 degrees: side 400, x 0, y 50; the rotated image covers columns 50
     * to 350 and rows 0 to 400 of the square, exactly the 300x400 crop taken at (50, 0).
     */
    public static Bitmap setRotation(Bitmap rotatedBitmap, float rotation) {
        int largeDimen = 0;
        int x = 0;
        int y = 0;
        if (rotatedBitmap.getHeight() > rotatedBitmap.getWidth()) {
            largeDimen = rotatedBitmap.getHeight();
            x = (rotatedBitmap.getHeight() - rotatedBitmap.getWidth()) / 2;
        } else {
            largeDimen = rotatedBitmap.getWidth();
            y = (rotatedBitmap.getWidth() - rotatedBitmap.getHeight()) / 2;
        }
        Bitmap squareBitmap = Bitmap.createBitmap(largeDimen, largeDimen, rotatedBitmap.getConfig());
        Canvas canvas = new Canvas(squareBitmap);
        Matrix matrix = new Matrix();
        canvas.translate(x, y);
        matrix.setRotate(rotation, rotatedBitmap.getWidth() / 2f, rotatedBitmap.getHeight() / 2f);
        canvas.drawBitmap(rotatedBitmap, matrix, null);
        // The crop origin is (y, x), the reverse of the translate above, because after a
        // quarter-turn the padding moves to the other axis.
        Bitmap rotatedBitmap1 = Bitmap.createBitmap(squareBitmap, y, x, rotatedBitmap.getHeight(), rotatedBitmap.getWidth());
        return rotatedBitmap1;
    }

    /**
     * Scaling by -1 about the centre mirrors the image in place; scaling about the origin would
     * push it off the canvas and leave a blank bitmap.
     */
    public static Bitmap flipBitmap(Bitmap origBmp, boolean isHorizontal) {
        Bitmap srcBitmap = Bitmap.createBitmap(origBmp.getWidth(), origBmp.getHeight(), origBmp.getConfig());
        Canvas canvas = new Canvas(srcBitmap);
        Matrix matrix = new Matrix();
        if (isHorizontal) {
            matrix.postScale(-1, 1, origBmp.getWidth() / 2f, origBmp.getHeight() / 2f);
        } else {
            matrix.postScale(1, -1, origBmp.getWidth() / 2f, origBmp.getHeight() / 2f);
        }
        canvas.drawBitmap(origBmp, matrix, null);
        return srcBitmap;
    }

    /**
     * Draws an opaque rounded rectangle as a mask, then SRC_IN keeps source pixels only where the
     * mask is, so the corners outside the radius stay transparent. Only the mask colour's full
     * alpha matters, not its grey value.
     */
    public static Bitmap setRoundImage(Bitmap srcBitmap, int roundPx) {
        Bitmap output = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new ARGB_8888 canvas to fully transparent so the corners start empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, rect, rect, paint);

        return output;
    }

    /**
     * Applies any ColorMatrix to a same-size copy; setHue builds its matrix and delegates here.
     */
    public static Bitmap setColorMatrix(Bitmap srcBitmap, ColorMatrix cm) {
        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return bmp;
    }

    /**
     * Adds brightness to each of R, G and B on the 0 to 255 scale, clamped, with alpha unchanged;
     * brightness 30 turns a channel of 100 into 130 and 240 into 255.
     */
    public static Bitmap setBrightness(Bitmap srcBitmap, int brightness) {
        ColorMatrix cmB = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, brightness,
                        0, 1, 0, 0, brightness,
                        0, 0, 1, 0, brightness,
                        0, 0, 0, 1, 0
                });
        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmB));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return bmp;
    }


    /**
     * The argument is an offset from 1, so 0 leaves the image unchanged. Channels are scaled about
     * mid-grey 127.5: with 0.5 the scale is 1.5 and translate is (-0.75 + 0.5) * 255 = -63.75, so
     * 200 becomes 236.25 while 127.5 stays 127.5.
     */
    public static Bitmap setContrast(Bitmap srcBitmap, float contrast) {
        contrast++;
        float translate = (-.5f * contrast + .5f) * 255;
        ColorMatrix cmC = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, translate,
                        0, contrast, 0, 0, translate,
                        0, 0, contrast, 0, translate,
                        0, 0, 0, 1, 0
                });
        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmC));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return bmp;
    }

    /**
     * The sign picks the vignette colour and its magnitude the strength; zero returns the very
     * same source object, not a copy.
     */
    public static Bitmap setVignette(Bitmap srcBitmap, int intensive) {
        Bitmap bmp = srcBitmap;
        if (intensive > 0)
            bmp = setVignetteBlack(srcBitmap, intensive);
        else if (intensive < 0) {
            intensive *= -1;
            bmp = setVignetteWhite(srcBitmap, intensive);
        }
        return bmp;
    }

    /**
     * outerRadius is the longer side minus (2 percent of that side, integer-divided) times
     * criticalDiameter / 3. For a 1000x800 image and 30: 1000 * 2 / 100 = 20, 20 * 30 / 3 = 200,
     * radius 800. RadialGradient needs a positive radius, so here 150 or more, which brings it to
     * zero or below, is rejected.
     */
    private static Bitmap setVignetteBlack(Bitmap source, int criticalDiameter) {
        Bitmap bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        canvas.drawBitmap(source, 0, 0, paint);

        int SIZE = 2;
        int outerRadius = 0;
        if (source.getWidth() < source.getHeight()) {
            outerRadius = source.getHeight() * SIZE / 100;
            outerRadius = source.getHeight() - outerRadius * criticalDiameter / 3;
        } else {
            outerRadius = source.getWidth() * SIZE / 100;
            outerRadius = source.getWidth() - outerRadius * criticalDiameter / 3;
        }
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectf = new RectF(rect);

        int[] colors = new int[]{
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.BLACK
        };
        // The centre stays fully clear out to 10 percent of the radius, then fades to black at the
        // radius; CLAMP keeps everything farther out solid black.
        float[] stops = new float[]{
                0f,
                0.1f,
                1f
        };
        RadialGradient radialGradient = new RadialGradient(rect.centerX(), rect.centerY(),
                outerRadius, colors, stops, Shader.TileMode.CLAMP);

        Paint radialPaint = new Paint();
        radialPaint.setShader(radialGradient);
        radialPaint.setAntiAlias(true);
        radialPaint.setDither(true);
        radialPaint.setAlpha(0xFF);
        // The gradient is drawn over the copied source, so the darkening composites on top of the
        // picture instead of replacing it.
        canvas.drawRect(rectf, radialPaint);

        return bmp;
    }

    /**
     * Same geometry and stops as setVignetteBlack, with white as the outer colour.
     */
    private static Bitmap setVignetteWhite(Bitmap source, int criticalDiameter) {
        Bitmap bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        canvas.drawBitmap(source, 0, 0, paint);

        int SIZE = 2;
        int outerRadius = 0;
        if (source.getWidth() < source.getHeight()) {
            outerRadius = source.getHeight() * SIZE / 100;
            outerRadius = source.getHeight() - outerRadius * criticalDiameter / 3;
        } else {
            outerRadius = source.getWidth() * SIZE / 100;
            outerRadius = source.getWidth() - outerRadius * criticalDiameter / 3;
        }
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectf = new RectF(rect);

        int[] colors = new int[]{
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.WHITE
        };
        float[] stops = new float[]{
                0f,
                0.1f,
                1f
        };
        RadialGradient radialGradient = new RadialGradient(rect.centerX(), rect.centerY(),
                outerRadius, colors, stops, Shader.TileMode.CLAMP);

        Paint radialPaint = new Paint();
        radialPaint.setShader(radialGradient);
        radialPaint.setAntiAlias(true);
        radialPaint.setDither(true);
        radialPaint.setAlpha(0xFF);
        canvas.drawRect(rectf, radialPaint);

        return bmp;
    }

    /**
     * ColorMatrix.setSaturation: 0 gives greyscale, 1 leaves colours as they are, values above 1
     * boost them.
     */
    public static Bitmap setSaturation(Bitmap srcBitmap, float saturation) {
        ColorMatrix cmS = new ColorMatrix();
        cmS.setSaturation(saturation);
        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmS));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);

        return bmp;
    }

    /**
     * The channel multiplier is exposure / 10, so 10 is neutral, 20 doubles R, G and B (clamped)
     * and 5 halves them.
     */
    public static Bitmap setExposure(Bitmap srcBitmap, float exposure) {
        float scale = exposure / 10;
        ColorMatrix cmB = new ColorMatrix(new float[]
                {
                        scale, 0, 0, 0, 0,
                        0, scale, 0, 0, 0,
                        0, 0, scale, 0, 0,
                        0, 0, 0, 1, 0
                });

        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmB));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);

        return bmp;
    }

    /**
     * The fourth column multiplies the pixel's alpha, so an opaque pixel gains warmth * 255 in
     * red, half that in green and a quarter in blue; warmth 0.1 adds 25.5, 12.75 and 6.375. Fully
     * transparent pixels are not shifted.
     */
    public static Bitmap setWarmth(Bitmap srcBitmap, float warmth) {
        ColorMatrix cmB = new ColorMatrix(new float[]
                {
                        1, 0, 0, warmth, 0,
                        0, 1, 0, warmth / 2, 0,
                        0, 0, 1, warmth / 4, 0,
                        0, 0, 0, 1, 0
                });
        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmB));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return bmp;
    }

    /**
     * Mirror of setWarmth with the weights reversed: blue gets the full cold * alpha, green half,
     * red a quarter.
     */
    public static Bitmap setCold(Bitmap srcBitmap, float cold) {
        ColorMatrix cmB = new ColorMatrix(new float[]
                {
                        1, 0, 0, cold / 4, 0,
                        0, 1, 0, cold / 2, 0,
                        0, 0, 1, cold, 0,
                        0, 0, 0, 1, 0
                });
        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmB));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return bmp;
    }

    /**
     * The hue is in radians, passed straight to cos and sin. The matrix is luma + cos * matH + sin
     * * matK over the 0.213 / 0.715 / 0.072 luminance weights; at 0 the luma and cos parts sum to
     * the identity (0.213 + 0.787 = 1, 0.715 - 0.715 = 0). Each row of matH and matK sums to 0, so
     * greys keep their value at any angle.
     */
    public static Bitmap setHue(Bitmap srcBitmap, float hue) {
        float h = (float) Math.cos(hue);
        float k = (float) Math.sin(hue);
        float lumaR = 0.213f;
        float lumaG = 0.715f;
        float lumaB = 0.072f;
        float[] mat = new float[]
                {
                        lumaR, lumaG, lumaB,
                        lumaR, lumaG, lumaB,
                        lumaR, lumaG, lumaB
                };
        float[] matH = new float[]
                {
                        0.787f * h, -0.715f * h, -0.072f * h,
                        -0.213f * h, 0.28500003f * h, -0.072f * h,
                        -0.213f * h, -0.715f * h, 0.928f * h
                };
        float[] matK = new float[]
                {
                        -0.213f * k, -0.715f * k, 0.928f * k,
                        0.143f * k, 0.140f * k, -0.283f * k,
                        -0.787f * k, 0.715f * k, 0.072f * k
                };
        ColorMatrix cmH = new ColorMatrix(new float[]
                {
                        mat[0] + matH[0] + matK[0], mat[1] + matH[1] + matK[1], mat[2] + matH[2] + matK[2], 0, 0,
                        mat[3] + matH[3] + matK[3], mat[4] + matH[4] + matK[4], mat[5] + matH[5] + matK[5], 0, 0,
                        mat[6] + matH[6] + matK[6], mat[7] + matH[7] + matK[7], mat[8] + matH[8] + matK[8], 0, 0,
                        0, 0, 0, 1, 0
                });

        return setColorMatrix(srcBitmap, cmH);
    }

    /**
     * p works out to -sharpness / 8, so the eight neighbours sum to -sharpness and the whole
     * kernel sums to 1, leaving flat areas unchanged; sharpness 2 gives p = -0.25 and centre 3.
     */
    public static Bitmap setSharpness(Context context, Bitmap srcBitmap, float sharpness) {
        float p = -0.25f * sharpness * 0.5f;
        // 3x3 sharpen kernel: every neighbour gets p, the centre 1 + sharpness
        float[] matSharpenL = new float[9];
        matSharpenL[0] = matSharpenL[2] = matSharpenL[6] = matSharpenL[8] = p;
        matSharpenL[1] = matSharpenL[3] = matSharpenL[5] = matSharpenL[7] = p;
        matSharpenL[4] = sharpness + 1f;

        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());

        // A RenderScript context is created and destroyed on each call. The U8_4 element matches
        // four-byte ARGB_8888 pixels, and the result bitmap copies the source config, so the
        // source has to be ARGB_8888.
        RenderScript rsc = RenderScript.create(context);
        Allocation alloc_srcBitmap = Allocation.createFromBitmap(rsc, srcBitmap);
        Allocation alloc_ResultBitmap = Allocation.createFromBitmap(rsc, bmp);
        ScriptIntrinsicConvolve3x3 convolution = ScriptIntrinsicConvolve3x3.create(rsc, Element.U8_4(rsc));
        convolution.setInput(alloc_srcBitmap);
        convolution.setCoefficients(matSharpenL);
        convolution.forEach(alloc_ResultBitmap);
        // The intrinsic writes into the allocation only; without this copy the returned bitmap
        // would stay empty.
        alloc_ResultBitmap.copyTo(bmp);

        rsc.destroy();

        return bmp;
    }

    /**
     * ScriptIntrinsicBlur accepts a radius above 0 and up to 25, and setRadius throws outside that
     * range. The output is always ARGB_8888 whatever the source config.
     */
    public static Bitmap setBlur(Context context, Bitmap originBitmap, float blur) {
        Bitmap blurBitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, originBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, blurBitmap);
        theIntrinsic.setRadius(blur);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(blurBitmap);

        // Destroyed only after copyTo, since the allocations belong to this context.
        renderScript.destroy();

        return blurBitmap;
    }


    /**
     * Paints four linear bands on a transparent layer, one per edge, each fading from color at the
     * border to transparent intensive pixels inward, then overlays the layer on the source. Where
     * two bands meet at a corner they are painted twice, so corners glow more strongly. For a
     * 500-wide image and intensive 40, the top band is 500x40.
     */
    public static Bitmap setInnerGlow(Bitmap srcBitmap, int color, int intensive) {
        int height = srcBitmap.getHeight();
        int width = srcBitmap.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The gradient runs vertically from y 0 to y intensive, so the constant x of width / 2 has
        // no effect on the colours; 0x0 ends the fade fully transparent.
        Shader shader = new LinearGradient(width / 2, 0, width / 2, intensive, color, 0x0, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(shader);
        RectF rectf = new RectF(0, 0, width, intensive);
        canvas.drawRect(rectf, paint);

        shader = new LinearGradient(0, height / 2, intensive, height / 2, color, 0x0, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setDither(true);
        paint.setShader(shader);
        rectf = new RectF(0, 0, intensive, height);
        canvas.drawRect(rectf, paint);

        shader = new LinearGradient(width / 2, height, width / 2, height - intensive, color, 0x0, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setDither(true);
        paint.setShader(shader);
        rectf = new RectF(0, height - intensive, width, height);
        canvas.drawRect(rectf, paint);

        shader = new LinearGradient(width, height / 2, width - intensive, height / 2, color, 0x0, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setDither(true);
        paint.setShader(shader);
        rectf = new RectF(width - intensive, 0, width, height);
        canvas.drawRect(rectf, paint);

        return overlay(srcBitmap, bitmap);
    }

    /**
     * The result takes bmp1's size and config; bmp2 is drawn at the origin with normal source-over
     * blending, and any part of it beyond bmp1's bounds is cut off.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, 0, 0, null);

        return bmOverlay;
    }

    /**
     * Only ever shrinks: the factor starts at 1 and rises in 0.01 steps until both sides fit, so
     * an image that already fits is returned as the same object. Fitting 4000x3000 into 1080x1570
     * stops near 3.71, about 270 steps, giving roughly 1078x808. Both requested sizes must be
     * positive for the loop to end.
     */
    public static Bitmap getBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        float scaleFactor = 1;

        // Grow the scale factor in small steps until the image fits the requested bounds
        while (bitmap.getWidth() / scaleFactor > reqWidth || bitmap.getHeight() / scaleFactor > reqHeight) {
            scaleFactor += 0.01f;
        }

        if (scaleFactor > 1) {
            int dstWidth = (int) (bitmap.getWidth() / scaleFactor);
            int dstHeight = (int) (bitmap.getHeight() / scaleFactor);
            // Scaled without filtering, then the collector is hinted to reclaim the larger bitmap.
            bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
            System.gc();
        }

        return bitmap;
    }

    /**
     * Expects execute(Float scale, Bitmap source) in that order; any other types throw
     * ClassCastException in doInBackground.
     */
    public static class ImagePixelizationAsyncTask extends AsyncTask<Object, Void, BitmapDrawable> {

        private final Context context;
        private final PhotoEditorView photoEditorView;

        public ImagePixelizationAsyncTask(Context context,
                                          PhotoEditorView photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected BitmapDrawable doInBackground(Object... args) {
            // Unboxes a Float, so a Double argument fails the cast.
            float scale = (float) args[0];
            Bitmap bitmap = (Bitmap) args[1];
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The image is shrunk to width / scaleWidth, so a larger scale gives bigger blocks.
            // For 1000x800 at 0.1: scaleWidth 100 and scaleHeight 80, shrunk to 10x10, then
            // stretched back into blocks of 100x80 px. The clamps to 1 avoid division by zero when
            // scale rounds a side to 0.
            int scaleWidth = (int) (width * scale);
            int scaleHeight = (int) (height * scale);
            if (scaleHeight <= 0) {
                scaleHeight = 1;
            }
            if (scaleWidth <= 0) {
                scaleWidth = 1;
            }
            Bitmap bitmapPixel = Bitmap.createScaledBitmap(bitmap, (width / scaleWidth), (height / scaleHeight), false);
            // Enlarging without filtering keeps each shrunk pixel as a hard-edged block.
            Bitmap pixelBitmap = Bitmap.createScaledBitmap(bitmapPixel, width, height, false);
            BitmapDrawable bitmapDrawable;
            // Both branches build the same drawable; only on API 17 and up is bitmap filtering
            // switched off as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                bitmapDrawable = new BitmapDrawable(context.getResources(), pixelBitmap);
                bitmapDrawable.setFilterBitmap(false);
            } else {
                bitmapDrawable = new BitmapDrawable(context.getResources(), pixelBitmap);
            }
            return bitmapDrawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable result) {
            // Runs on the UI thread and passes only the drawable's bitmap to the view.
            photoEditorView.setImageSource(result.getBitmap());
        }
    }

}
