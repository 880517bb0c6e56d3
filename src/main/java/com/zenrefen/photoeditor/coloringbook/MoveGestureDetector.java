/*
 * Tracks the mean position of all fingers, and on each move during a gesture stores how far it
 * shifted since the previous event, then calls the listener, which reads that shift through
 * getFocusDelta. When a finger is added or lifted, the reference point is reset so the delta does
 * not jump.
 */
package com.zenrefen.photoeditor.coloringbook;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Drag detector: reports how far the focal point (mean of all pointers) moved since the last event.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    /**
     * Listener that ignores every move; a subclass overrides onMove as it needs.
     */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    /**
     * A single PointF is reused for every event, so a listener that keeps the values must copy
     * them. It is reset to zero when the gesture ends.
     */
    private final PointF focusDelta = new PointF();
    private PointF lastFocus;
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                inProgress = true;
                lastFocus = focus(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // the focal point jumps when a finger is added: start measuring from the new one
                lastFocus = focus(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // likewise when one is lifted, leaving the lifted pointer out
                lastFocus = focus(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives before any ACTION_DOWN, when lastFocus may still be null, is
                // ignored.
                if (!inProgress)
                    break;
                PointF current = focus(event, -1);
                // Example: fingers at (100,100) and (200,100) moving to (110,100) and (210,120)
                // shift the focus from (150,100) to (160,110), a delta of (10,10).
                focusDelta.set(current.x - lastFocus.x, current.y - lastFocus.y);
                lastFocus = current;
                // The listener's return value is ignored.
                listener.onMove(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                focusDelta.set(0f, 0f);
                break;
        }
        return true;
    }

    private static PointF focus(MotionEvent event, int skipIndex) {
        float x = 0f, y = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex)
                continue;
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        // If every pointer was skipped, the event's first pointer is used instead.
        return count == 0 ? new PointF(event.getX(), event.getY()) : new PointF(x / count, y / count);
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
