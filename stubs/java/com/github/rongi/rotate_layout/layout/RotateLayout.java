// Stand-in for the rotate-layout library: a ViewGroup holding one child that it draws rotated by
// its angle (degrees) about its centre; it measures to the rotated child's bounds and maps touches
// back into the child's unrotated frame.
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RotateLayout extends ViewGroup {
    private int angle;

    public RotateLayout(Context context) {
        super(context);
    }

    /**
     * This stub passes the attributes only to ViewGroup and never reads an angle from XML, unlike
     * the library, which reads its angle attribute, so the angle stays 0 until setAngle is called.
     */
    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        if (this.angle != angle) {
            this.angle = angle;
            requestLayout();
            invalidate();
        }
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        View child = child();
        if (child == null || child.getVisibility() == GONE) {
            setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
            return;
        }
        double rad = Math.toRadians(angle);
        double sin = Math.abs(Math.sin(rad));
        double cos = Math.abs(Math.cos(rad));
        // Nearer a quarter turn the child's width runs along our height, so the specs are swapped.
        boolean swap = sin > cos;
        measureChild(child, swap ? heightSpec : widthSpec, swap ? widthSpec : heightSpec);
        int cw = child.getMeasuredWidth();
        int ch = child.getMeasuredHeight();
        int w = (int) Math.ceil(cw * cos + ch * sin - 1e-6);
        int h = (int) Math.ceil(cw * sin + ch * cos - 1e-6);
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = child();
        if (child == null) {
            return;
        }
        int cw = child.getMeasuredWidth();
        int ch = child.getMeasuredHeight();
        int left = (getWidth() - cw) / 2;
        int top = (getHeight() - ch) / 2;
        child.layout(left, top, left + cw, top + ch);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (angle % 360 == 0) {
            return super.dispatchTouchEvent(event);
        }
        MotionEvent copy = MotionEvent.obtain(event);
        Matrix inverse = new Matrix();
        inverse.setRotate(-angle, getWidth() / 2f, getHeight() / 2f);
        copy.transform(inverse);
        boolean handled = super.dispatchTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
