// Stand-in for the native stack blur: a plain-Java blur (three box-blur passes each way, which
// approximates a Gaussian) returning a blurred ARGB_8888 copy; the input is left untouched.
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {
    private NativeStackBlur() {
    }

    public static Bitmap process(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three box passes per axis give this stub a wider, bell-shaped kernel, reaching three
        // times the radius, than the library's stack blur, whose weights form a tent within the
        // radius, so the same radius blurs more strongly here.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One box blur along rows or columns with running sums per channel; edges are clamped. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = (int) (a / div) << 24 | (int) (red / div) << 16
                        | (int) (g / div) << 8 | (int) (b / div);
                int in = src[start + clamp(i + r + 1, len) * step];
                int outP = src[start + clamp(i - r, len) * step];
                a += (in >>> 24) - (outP >>> 24);
                red += ((in >> 16) & 0xff) - ((outP >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((outP >> 8) & 0xff);
                b += (in & 0xff) - (outP & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
