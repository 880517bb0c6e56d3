/*
 * Decodes an image file at reduced size and corrects its orientation. A bounds-only pass reads the
 * dimensions, a power-of-two sample size is chosen against size, and then the file is decoded and
 * rotated by its EXIF orientation tag.
 */
package com.zenrefen.photoeditor.freestyle.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.zenrefen.photoeditor.util.SystemUtil;

public class BitmapLoader {

    public Bitmap load(Context context, int[] size, String realPath) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realPath, opts);
        int targetWidth = size[0];
        int targetHeight = size[1];

        // Sampling starts at 2, so even an image already within size decodes at half width and
        // height.
        opts.inSampleSize = 2;

        if ((opts.outHeight > targetHeight) || (opts.outWidth > targetWidth)) {
            final int heightRatio = (opts.outWidth / 2);
            final int widthRatio = (opts.outHeight / 2);

            // Doubles while both halved sides divided by the sample still exceed the targets. For
            // example, 4000x3000 against 1000x1000 gives 1500/2=750, which does not exceed 1000,
            // so the sample stays 2.
            while ((widthRatio / opts.inSampleSize) > targetHeight && (heightRatio / opts.inSampleSize > targetWidth)) {
                opts.inSampleSize *= 2;
            }
        }

        Log.e("Sample Size",""+opts.inSampleSize);
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(realPath, opts);
        bmp = SystemUtil.rotateBitmap(bmp, new ExifInterface(realPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

        return bmp;
    }
}
