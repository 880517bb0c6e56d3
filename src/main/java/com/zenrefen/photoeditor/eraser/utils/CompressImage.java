/*
 * Scales and edge-feathers bitmaps, each helper returning a new bitmap. resize fits an image into
 * a box with a fixed margin taken off its height, keeping the aspect ratio. sideBlur masks the
 * image with a blurred, inset rectangle so its borders fade to transparency.
 */
package com.zenrefen.photoeditor.eraser.utils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CompressImage {
    public static Bitmap resize(Bitmap img, int maxWidth, int maxHeight) {
            float width = img.getWidth();
            float height = img.getHeight();
            // The margin comes off only the height limit, so a maxHeight of 1920 leaves 1800 for
            // the image.
            int cutHeight = 120;
            int maxResizeWidth = maxWidth;
            int maxResizeHeight = maxHeight - cutHeight;
            // If the image is too wide, it is fitted to the width first and then refitted to the
            // height if still too tall: 2160x1440 into 1080x1800 gives ratio 1.5 and 1080x720.
            if (width > maxResizeWidth) {
                float ratio = width / height;
                width = maxResizeWidth;
                height = width / ratio;
                if (height > maxResizeHeight) {
                    height = maxResizeHeight;
                    width = height * ratio;
                }
            } else if (height > maxResizeHeight) {
                float ratio = width / height;
                height = maxResizeHeight;
                width = height * ratio;
            } else {
                float ratio = height / width;
                width = maxResizeWidth;
                height = width * ratio;
            }
            img = Bitmap.createScaledBitmap(img, (int) width, (int) height, false);
        return img;
    }

    public static Bitmap sideBlur(Bitmap source, int blurAmount) {
        Bitmap targetBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                source.getConfig());
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (blurAmount != 0)
            paint.setMaskFilter(
                    new BlurMaskFilter(blurAmount, BlurMaskFilter.Blur.NORMAL));
        Path polygonPath = new Path();
        polygonPath.moveTo(blurAmount, blurAmount);
        polygonPath.lineTo(canvas.getWidth() - blurAmount, blurAmount);
        polygonPath.lineTo(canvas.getWidth() - blurAmount, canvas.getHeight() - blurAmount);
        polygonPath.lineTo(blurAmount, canvas.getHeight() - blurAmount);
        polygonPath.lineTo(blurAmount, blurAmount);
        polygonPath.close();
        canvas.drawPath(polygonPath, paint);
        // SRC_IN keeps source pixels only where the blurred rectangle left alpha, so the edges
        // fade out. With blurAmount 0, the rectangle covers the whole bitmap and the source is
        // drawn in full.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0f, 0f, paint);
        return targetBitmap;
    }
}
