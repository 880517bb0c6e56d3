package com.zenrefen.photoeditor.drawpaint.editor.filterscolor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap copies for the editor tools: clones, blurred and black-and-white versions, and the
 * overlay previews. Each returns a new bitmap of the source's size.
 */
public class FilterUtils {
    /**
     * Filter configs of the overlay list, "" being the picture without overlay. The CGE stand-in
     * renders no configs, so that is the only entry.
     */
    public static final String[] OVERLAY_CONFIG = {""};

    public static Bitmap cloneBitmap(Bitmap bitmap) {
        // A mutable ARGB_8888 copy, so callers can draw into it while the source stays unchanged.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap getBlurImageFromBitmap(Bitmap bitmap) {
        // Radius 8 becomes a box radius of 4 on the quarter-size picture, which is roughly 16
        // source pixels.
        return getBlurImageFromBitmap(bitmap, 8);
    }

    /**
     * A blurred copy: the picture is shrunk four times, box-blurred three times with the given
     * radius (close to a gaussian) and scaled back up.
     */
    public static Bitmap getBlurImageFromBitmap(Bitmap bitmap, float radius) {
        // Kept at least 1, so pictures under four pixels on a side still give a valid bitmap.
        int w = Math.max(1, bitmap.getWidth() / 4);
        int h = Math.max(1, bitmap.getHeight() / 4);
        // Copied to a mutable bitmap because setPixels below needs one.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        // Halved and rounded, at least 1. For example, 8 gives r = 4 and a window of 9 pixels.
        int r = Math.max(1, Math.round(radius / 2));
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, w, h, r, true);
            pixels = boxBlur(pixels, w, h, r, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /** One running-sum box blur along rows (horizontal) or columns, clamping at the edges. */
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // The first window covers -r..r. Indices outside the line are clamped to the edge
                // pixel, which weights that pixel more.
                int c = in[index(line, clamp(i, length), horizontal, w)];
                // Alpha is read with >>> so the sign bit does not make it negative.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each sum is at most window*255, so dividing by window gives the 0..255 average
                // for that pixel.
                out[index(line, i, horizontal, w)] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                // Removing the pixel at i-r and adding the one at i+r+1 slides the window along to
                // position i+1.
                int cOut = in[index(line, clamp(i - r, length), horizontal, w)];
                int cIn = in[index(line, clamp(i + r + 1, length), horizontal, w)];
                a += (cIn >>> 24) - (cOut >>> 24);
                red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
        return out;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, boolean horizontal, int w) {
        return horizontal ? line * w + i : i * w + line;
    }

    public static Bitmap getBlackAndWhiteImageFromBitmap(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel grey by weighted luminance and leaves alpha unchanged.
        matrix.setSaturation(0);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Drawn at 0,0 without scaling, so the result matches the source pixel for pixel.
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** One preview per OVERLAY_CONFIG entry. */
    public static List<Bitmap> getLstBitmapWithOverlay(Bitmap bitmap) {
        List<Bitmap> previews = new ArrayList<>();
        // The entry itself is not used; each entry gets one unfiltered clone.
        for (String ignored : OVERLAY_CONFIG) {
            previews.add(cloneBitmap(bitmap));
        }
        return previews;
    }
}
