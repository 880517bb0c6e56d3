package com.zenrefen.photoeditor.neweditor.shape_crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the photo with a shape mask centred on it: the part the shape keeps in full, the rest
 * faded. The shape is scaled to fit inside the photo.
 */
public class CustomImageView extends AppCompatImageView {
    /**
     * Alpha, out of 255, for the photo outside the shape.
     */
    private static final int FADED_ALPHA = 70;

    private final Bitmap photo;
    private Bitmap shape;

    public CustomImageView(Context context, Bitmap photo, Bitmap shape) {
        super(context);
        this.photo = photo;
        setShapeBitmap(shape);
    }

    public void setShapeBitmap(Bitmap shape) {
        this.shape = shape;
        // The preview matches the photo's size. The faded photo goes down first and the cut-out on
        // top, so inside the shape the full-strength pixels cover the faded ones. Swapping the two
        // draws would fade the whole image.
        Bitmap preview = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        Paint faded = new Paint();
        faded.setAlpha(FADED_ALPHA);
        canvas.drawBitmap(photo, 0, 0, faded);
        canvas.drawBitmap(grabShapeBitmap(), 0, 0, null);
        setImageBitmap(preview);
    }

    /** The photo at its own size, kept where the shape is and transparent elsewhere. */
    public Bitmap grabShapeBitmap() {
        int width = photo.getWidth();
        int height = photo.getHeight();
        // Takes the smaller ratio so the whole shape fits and keeps its aspect. For a 1000x500
        // photo and a 200x200 shape, scale = min(5, 2.5) = 2.5, giving 500x500 bounds from (250,
        // 0) to (750, 500).
        float scale = Math.min((float) width / shape.getWidth(), (float) height / shape.getHeight());
        float shapeWidth = shape.getWidth() * scale;
        float shapeHeight = shape.getHeight() * scale;
        RectF bounds = new RectF((width - shapeWidth) / 2, (height - shapeHeight) / 2,
                (width + shapeWidth) / 2, (height + shapeHeight) / 2);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(shape, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint photoPaint = new Paint();
        // SRC_IN keeps photo pixels only where the shape already left alpha, so the shape must be
        // drawn first. Where the shape is transparent, the result stays transparent.
        photoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, 0, 0, photoPaint);
        return result;
    }
}
