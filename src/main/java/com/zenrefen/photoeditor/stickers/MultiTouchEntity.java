package com.zenrefen.photoeditor.stickers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.zenrefen.photoeditor.collage.touch.MultiTouchController;

import java.io.Serializable;

/**
 * Base of an object that MultiTouchController moves: its centre, per-axis scale and angle (in
 * radians) around the centre, and the unrotated box they give for an mWidth x mHeight image.
 */
public abstract class MultiTouchEntity implements Serializable {

    protected boolean mFirstLoad = true;
    protected int mWidth, mHeight;
    protected int mDisplayWidth, mDisplayHeight;
    protected float mStartMidX, mStartMidY;
    protected float mCenterX, mCenterY, mScaleX = 1, mScaleY = 1, mAngle;
    protected float mMinX, mMinY, mMaxX, mMaxY;

    public MultiTouchEntity() {
    }

    public MultiTouchEntity(Resources res) {
        getMetrics(res);
    }

    protected void getMetrics(Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        mDisplayWidth = metrics.widthPixels;
        mDisplayHeight = metrics.heightPixels;
    }

    public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
        return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
                newImgPosAndScale.getScaleX(), newImgPosAndScale.getScaleY(), newImgPosAndScale.getAngle());
    }

    public boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        float halfWidth = mWidth * scaleX / 2, halfHeight = mHeight * scaleY / 2;
        mCenterX = centerX;
        mCenterY = centerY;
        mScaleX = scaleX;
        mScaleY = scaleY;
        mAngle = angle;
        mMinX = centerX - halfWidth;
        mMaxX = centerX + halfWidth;
        mMinY = centerY - halfHeight;
        mMaxY = centerY + halfHeight;
        return true;
    }

    /** True when (x, y) lies inside the box as it is drawn, that is rotated by mAngle. */
    public boolean containsPoint(float x, float y) {
        float dx = x - mCenterX, dy = y - mCenterY;
        double cos = Math.cos(mAngle), sin = Math.sin(mAngle);
        // Turn the point back by the angle so it can be tested against the unrotated box.
        double localX = dx * cos + dy * sin, localY = -dx * sin + dy * cos;
        return Math.abs(localX) <= mWidth * mScaleX / 2 && Math.abs(localY) <= mHeight * mScaleY / 2;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getAngle() {
        return mAngle;
    }

    public abstract void draw(Canvas canvas);

    public abstract void load(Context context, float startMidX, float startMidY);

    public abstract void unload();

    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);

    public abstract boolean isFlipped();

    public abstract void setFlipped(boolean flipped);

    public abstract boolean isOpacity();

    public abstract void setOpacity(boolean opacity);
}
