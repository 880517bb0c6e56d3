package com.zenrefen.photoeditor.faceeditor.facewarper.image_processing;

/**
 * Pixel helpers for packed ARGB ints.
 */
public class ImageMath {

    /** Multiplies the colour channels of p[offset, offset + length) by their alpha. */
    public static void premultiply(int[] p, int offset, int length) {
        // From here on, length is the end index.
        length += offset;
        for (int i = offset; i < length; i++) {
            int rgb = p[i];
            int a = (rgb >> 24) & 0xff;
            // E.g. alpha 128 and red 200 gives 100 after truncation.
            float f = a * (1.0f / 255.0f);
            int r = (int) (((rgb >> 16) & 0xff) * f);
            int g = (int) (((rgb >> 8) & 0xff) * f);
            int b = (int) ((rgb & 0xff) * f);
            p[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    /** Undoes premultiply; fully transparent and fully opaque pixels are left as they are. */
    public static void unpremultiply(int[] p, int offset, int length) {
        length += offset;
        for (int i = offset; i < length; i++) {
            int rgb = p[i];
            int a = (rgb >> 24) & 0xff;
            // Skipping 0 avoids dividing by zero; its colour is already lost.
            if (a == 0 || a == 255) {
                continue;
            }
            float f = 255.0f / a;
            // Truncation on both trips can cost a level, e.g. red 100 at alpha 128 comes back as
            // 199.
            int r = Math.min(255, (int) (((rgb >> 16) & 0xff) * f));
            int g = Math.min(255, (int) (((rgb >> 8) & 0xff) * f));
            int b = Math.min(255, (int) ((rgb & 0xff) * f));
            p[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }

    /**
     * The colour at (x, y) of a w x h image, interpolated between the four nearest pixels;
     * points outside the image take the nearest edge pixel.
     */
    public static int sampleBilinear(int[] p, int w, int h, float x, float y) {
        // Clamping keeps all four neighbours inside; w and h must be at least 1.
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(x0 + 1, w - 1), y1 = Math.min(y0 + 1, h - 1);
        float fx = x - x0, fy = y - y0;
        int nw = p[y0 * w + x0], ne = p[y0 * w + x1], sw = p[y1 * w + x0], se = p[y1 * w + x1];
        int result = 0;
        // All four bytes, alpha too, are interpolated separately; +0.5 rounds. E.g. fx 0.25
        // between 0 and 200 gives 50.
        for (int shift = 0; shift < 32; shift += 8) {
            float top = ((nw >>> shift) & 0xff) * (1 - fx) + ((ne >>> shift) & 0xff) * fx;
            float bottom = ((sw >>> shift) & 0xff) * (1 - fx) + ((se >>> shift) & 0xff) * fx;
            result |= ((int) (top * (1 - fy) + bottom * fy + 0.5f)) << shift;
        }
        return result;
    }
}
