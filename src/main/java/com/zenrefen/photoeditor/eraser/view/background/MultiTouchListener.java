/*
 * One listener instance holds the state of the gesture in progress and changes the touched view's
 * translation, scale and rotation directly. Finger positions go through inParent because a view's
 * own coordinates move with it, and measuring in them would feed each change back into the next
 * event. A gesture runs from down, which sets the anchor and the tap state, through pointer down,
 * which records span and angle, to moves that apply the differences since the last event, and up,
 * which clicks only if nothing moved.
 */
package com.zenrefen.photoeditor.eraser.view.background;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the touched view with one finger and scales and rotates it with two, through its
 * translation, scale and rotation. A touch that does not move counts as a tap and reaches the
 * view's OnClickListener.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.1f, MAX_SCALE = 10f;

    private final float[] last = new float[2];
    /**
     * Distance and angle in degrees between pointers 0 and 1 at the last two-finger event.
     */
    private float lastSpan, lastAngle;
    /**
     * moved marks the gesture as a drag rather than a tap; reanchor is set when a finger lifts.
     */
    private boolean moved, reanchor;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Finger positions are taken in the parent's frame, which the view's own transforms do
        // not change.
        float[] focus = focus(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                reanchor = false;
                setLast(focus);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger rules the gesture out as a tap.
                moved = true;
                setLast(focus);
                lastSpan = span(view, event);
                lastAngle = angle(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining fingers start a new anchor on the next move.
                reanchor = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (reanchor) {
                    reanchor = false;
                    setLast(focus);
                    // Span and angle are refreshed only while two fingers remain; with one left
                    // they are unused until another pointer down sets them again.
                    if (event.getPointerCount() > 1) {
                        lastSpan = span(view, event);
                        lastAngle = angle(view, event);
                    }
                    break;
                }
                float dx = focus[0] - last[0], dy = focus[1] - last[1];
                // Before the gesture counts as moved, last is not updated, so the distance is
                // measured from the down point, and once it passes the touch slop the whole offset
                // is applied at once.
                if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    break;
                }
                moved = true;
                view.setTranslationX(view.getTranslationX() + dx);
                view.setTranslationY(view.getTranslationY() + dy);
                if (event.getPointerCount() > 1) {
                    float span = span(view, event), angle = angle(view, event);
                    if (lastSpan > 0) {
                        // Scale is uniform and taken from the X scale: at scale 1, a span going
                        // from 100 to 150 gives 1.5, kept within 0.1 to 10.
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span / lastSpan));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                }
                setLast(focus);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // Routing the tap through performClick lets the view's OnClickListener run.
                    view.performClick();
                }
                break;
        }
        return true;
    }

    private void setLast(float[] point) {
        last[0] = point[0];
        last[1] = point[1];
    }

    /** Pointer i in the parent's coordinates. */
    private static float[] inParent(View view, MotionEvent event, int i) {
        float[] p = {event.getX(i), event.getY(i)};
        // The view's matrix applies its translation, scale and rotation, giving a point relative
        // to its left and top, which the next lines add to reach the parent's frame.
        view.getMatrix().mapPoints(p);
        p[0] += view.getLeft();
        p[1] += view.getTop();
        return p;
    }

    /** The mean position of the fingers. */
    private static float[] focus(View view, MotionEvent event) {
        float x = 0, y = 0;
        int n = event.getPointerCount();
        for (int i = 0; i < n; i++) {
            float[] p = inParent(view, event, i);
            x += p[0];
            y += p[1];
        }
        return new float[]{x / n, y / n};
    }

    private static float span(View view, MotionEvent event) {
        float[] a = inParent(view, event, 0), b = inParent(view, event, 1);
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(View view, MotionEvent event) {
        float[] a = inParent(view, event, 0), b = inParent(view, event, 1);
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
