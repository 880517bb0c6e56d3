/*
 * A draggable sticker on a multi-touch canvas that draws a Drawable inside the entity's bounds,
 * rotated about its centre, with a white outline while selected. load sizes the entity from the
 * drawable's intrinsic size: on the first load it scales it to 15% of the larger display
 * dimension, and later loads keep the stored centre and scale. When flipped, draw also applies the
 * shared seek-bar value as the drawable's alpha. The copy constructor copies only the transform,
 * and getRoundedCornerBitmap is a static helper that masks a bitmap to rounded corners.
 */
package com.zenrefen.photoeditor.stickers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenrefen.photoeditor.Values;

public class ImageEntity extends MultiTouchEntity {
    /**
     * Fraction of the larger display side that the larger drawable side covers on first load.
     */
    private static final double INITIAL_SCALE_FACTOR = 0.15d;
    /**
     * Transient, so Java serialization skips the drawable; it has to be set again after
     * deserializing.
     */
    private transient Drawable mDrawable;
    private Paint rectanglePaint;
    private Rect rectangle;
    private Paint paint;
    /**
     * Static and shared by every instance; set by the copy constructor and used by
     * getRoundedCornerBitmap.
     */
    static Resources res;
    BitmapShader shader;
    private boolean isSelected;

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Holds the drawable given to the constructor; the copy constructor leaves it null.
     */
    private transient Drawable mDrawableSeek;
    private boolean isFlipped= false;
    @Override
    public boolean isFlipped() {
        return isFlipped;
    }
    @Override
    public void setFlipped(boolean flipped) {
        isFlipped = flipped;
    }
    /**
     * Only stored and returned here; draw does not read it.
     */
    private boolean opacity=false;
    /**
     * Constructor.
     *
     * @param drawable The image.
     */
    public ImageEntity(Drawable drawable) {
        this.mDrawable = drawable;
        mDrawableSeek=drawable;
        rectanglePaint = new Paint();
        rectanglePaint.setColor(Color.WHITE);
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setStrokeWidth(2);

    }

    /**
     * Copies scale, centre and angle, but not the drawable, so setmDrawable must be called before
     * load or draw.
     */
    public ImageEntity(ImageEntity sourcefile, Resources res) {
        super(res);
        ImageEntity.res = res;
        mScaleX = sourcefile.mScaleX;
        mScaleY = sourcefile.mScaleY;
        mCenterX = sourcefile.mCenterX;
        mCenterY = sourcefile.mCenterY;
        mAngle = sourcefile.mAngle;

    }


    @Override
    public boolean isOpacity() {
        return opacity;
    }
    @Override
    public void setOpacity(boolean opac){
        opacity = opac;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if(!isFlipped()) {
            mDrawable.setBounds((int) mMinX, (int) mMinY, (int) mMaxX, (int) mMaxY);
            canvas.translate(getCenterX(), getCenterY());
            // mAngle is in radians and Canvas.rotate takes degrees; for example 1.5708 rad gives
            // about 90.
            canvas.rotate(mAngle * 180 / 3.1415927f);
            // Translating to the centre, rotating and translating back turns the image about its
            // own centre instead of the canvas origin.
            canvas.translate(-getCenterX(), -getCenterY());
            if(isSelected())
            {
                // The outline is drawn before the image, so the image paints over it where they
                // overlap.
                rectangle = new Rect((int)mMinX,(int)mMinY,(int)mMaxX,(int)mMaxY);
                canvas.drawRect(rectangle, rectanglePaint);
            }
            // Unflipped drawing falls back to the drawable given to the constructor, when one was
            // given, which overrides any setmDrawable value on this path.
            if (mDrawableSeek != null) {
                mDrawable = mDrawableSeek;
            }
            mDrawable.draw(canvas);
        }
        else{
            // Alpha runs from 0 to 255 and is read from the shared static value on each draw, so
            // moving the seek bar takes effect on the next redraw. The alpha stays on the drawable
            // after this call, so later draws of the same drawable keep it too.
            mDrawable.setAlpha(Values.seekBarValue);
            mDrawable.setBounds((int) mMinX, (int) mMinY, (int) mMaxX, (int) mMaxY);
            canvas.translate(getCenterX(), getCenterY());
            canvas.rotate(mAngle * 180 / 3.1415927f);
            canvas.translate(-getCenterX(), -getCenterY());
            if(isSelected())
            {
                rectangle = new Rect((int)mMinX,(int)mMinY,(int)mMaxX,(int)mMaxY);
                canvas.drawRect(rectangle, rectanglePaint);
            }
            mDrawable.draw(canvas);

        }
        canvas.restore();
    }

    public Drawable getmDrawable() {
        return mDrawable;
    }
    public void setmDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    /**
     * Draws an opaque black rounded rectangle on a transparent bitmap of the same size, then draws
     * the source with SRC_IN, so source pixels survive only inside the rounded shape and the
     * corners become transparent. cornerSize is the corner radius in pixels. The result wraps the
     * static res, which holds whatever resources the last copy constructor stored.
     */
    public static BitmapDrawable getRoundedCornerBitmap(Bitmap bitmap, int cornerSize) throws NullPointerException {
        Bitmap output;
        output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color=Color.parseColor("#000000");
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = cornerSize;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return new BitmapDrawable(res,output);
    }

    @Override
    public void unload() {
        // load and the flipped draw path read mDrawable, so a drawable has to be set again before
        // either runs.
        mDrawable = null;
    }

    @Override
    public void load(Context context, float screenMidX, float screenMidY) {
        getMetrics(context.getResources());

        this.mStartMidX = screenMidX;
        this.mStartMidY = screenMidY;
        this.mWidth = mDrawable.getIntrinsicWidth();
        this.mHeight = mDrawable.getIntrinsicHeight();

        final float newScaleX;
        final float newScaleY;
        if (mFirstLoad) {
            screenMidX = this.mStartMidX;
            screenMidY = this.mStartMidY;
            // For example, a 1080x1920 display and a 400x200 drawable give 1920 / 400 * 0.15 =
            // 0.72, applied to both axes so the aspect ratio is kept.
            newScaleX = (float) ((float)Math.max(this.mDisplayWidth, this.mDisplayHeight)
                    / Math.max(this.mWidth, this.mHeight) * INITIAL_SCALE_FACTOR);
            newScaleY = newScaleX;
            // Clearing the flag makes later loads keep the position and scale the user set.
            mFirstLoad = false;
        } else {
            // Later loads reuse the stored centre and scale, so reloading does not move or resize
            // the sticker.
            screenMidX = this.mCenterX;
            screenMidY = this.mCenterY;
            newScaleX = this.mScaleX;
            newScaleY = this.mScaleY;
        }
        float mAngle = this.mAngle;
        this.setPos(screenMidX, screenMidY, newScaleX, newScaleY, mAngle);
    }

}
