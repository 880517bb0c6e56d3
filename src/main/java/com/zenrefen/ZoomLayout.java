package com.zenrefen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Zooms and pans its first child with two fingers (pinch to zoom, drag to pan); one finger goes to
 * the child as usual. scale, dx and dy hold the child's current scale and translation.
 */
public class ZoomLayout extends FrameLayout {

    private static final float MAX_SCALE = 6f;

    public float scale = 1f, dx, dy;

    private final ScaleGestureDetector scaleDetector;
    private float lastFocusX, lastFocusY;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to [1, MAX_SCALE]: the child never shrinks below its own size. For
                // example, scale 5 with a factor of 1.5 gives 6, not 7.5.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                return true;
            }
        });
    }

    /** Whether the gestures act now. */
    protected boolean isZoomEnabled() {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isZoomEnabled() || getChildCount() == 0) {
            return false;
        }
        track(event);
        // Only two or more fingers take the gesture from the child, so single taps and drags still
        // reach it. Once this returns true, the rest of the gesture goes to onTouchEvent.
        return event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isZoomEnabled() || getChildCount() == 0) {
            return false;
        }
        track(event);
        // Returning true keeps the later events of this gesture coming here.
        return true;
    }

    /** Feeds the pinch detector and pans by the move of the fingers' centre. */
    private void track(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float focusX = 0, focusY = 0;
        int pointers = event.getPointerCount();
        for (int i = 0; i < pointers; i++) {
            // Dividing each term by the pointer count gives the mean. For example, fingers at x =
            // 100 and x = 300 give a focus of 200.
            focusX += event.getX(i) / pointers;
            focusY += event.getY(i) / pointers;
        }
        // Scale and pan reach the child only on a two-finger move, so a pinch shows at the next
        // move event.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers > 1) {
            dx += focusX - lastFocusX;
            dy += focusY - lastFocusY;
            View child = getChildAt(0);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(dx);
            child.setTranslationY(dy);
        }
        // Stored on every event, so each move is measured from the centre of the event just before
        // it.
        lastFocusX = focusX;
        lastFocusY = focusY;
    }
}
