package com.zenrefen.photoeditor.newshapecollage.collagelib;

import android.view.MotionEvent;

/**
 * Two-finger rotation. getAngle() is the turn, in degrees, of the line between the two fingers
 * since the second finger went down, counter-clockwise positive; the listener hears of every move
 * while both fingers are down.
 */
public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;

    public interface OnRotationGestureListener {
        void OnRotation(RotationGestureDetector rotationDetector);
    }

    private final OnRotationGestureListener listener;
    private int firstId = INVALID_POINTER_ID;
    private int secondId = INVALID_POINTER_ID;
    private float startAngle;
    private float angle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first two fingers count. A third finger going down changes nothing.
                if (firstId != INVALID_POINTER_ID && secondId == INVALID_POINTER_ID) {
                    secondId = event.getPointerId(event.getActionIndex());
                    startAngle = lineAngle(event);
                    angle = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstId != INVALID_POINTER_ID && secondId != INVALID_POINTER_ID
                        && event.findPointerIndex(firstId) >= 0 && event.findPointerIndex(secondId) >= 0) {
                    // Screen y grows downward, so the line angle is clockwise positive.
                    // Subtracting the current angle from the start angle makes the turn
                    // counter-clockwise positive.
                    float turn = startAngle - lineAngle(event);
                    // Wraps into [-180, 180). For example, a turn of 350 gives (350 + 540) % 360 -
                    // 180 = -10, and a turn of -350 gives 10.
                    angle = ((turn % 360) + 540) % 360 - 180;
                    listener.OnRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int id = event.getPointerId(event.getActionIndex());
                // The finger that stays down becomes the first one.
                if (id == firstId || id == secondId) {
                    // When the second finger lifts, startAngle is kept. The next second finger
                    // resets it and sets angle back to 0.
                    if (id == firstId) {
                        firstId = secondId;
                    }
                    secondId = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstId = INVALID_POINTER_ID;
                secondId = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    /** Screen angle of the line from the first to the second finger (clockwise positive). */
    private float lineAngle(MotionEvent event) {
        int i1 = event.findPointerIndex(firstId);
        int i2 = event.findPointerIndex(secondId);
        return (float) Math.toDegrees(Math.atan2(event.getY(i2) - event.getY(i1), event.getX(i2) - event.getX(i1)));
    }
}
