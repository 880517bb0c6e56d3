package com.zenrefen.photoeditor.collage.touch;

import android.view.MotionEvent;

/**
 * Turns touch events into drag, pinch-scale and two-finger rotation of the object under the first
 * finger. The canvas picks that object, reports its position, scale and angle when a gesture (or a
 * change in the number of fingers) starts, and gets back the values the gesture has moved it to.
 */
public class MultiTouchController<T> {

    /** Finger spans shorter than this, in pixels, are not used for scaling: the ratio would jump. */
    private static final float MIN_SPAN = 10f;

    private final MultiTouchObjectCanvas<T> objectCanvas;
    private final PointInfo currPt = new PointInfo();
    private final PointInfo startPt = new PointInfo();
    private final PositionAndScale startPosAndScale = new PositionAndScale();
    private final PositionAndScale newPosAndScale = new PositionAndScale();
    private T selectedObject;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        currPt.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // May be null. Moves are then ignored until the next ACTION_DOWN.
                selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
                objectCanvas.selectObject(selectedObject, currPt);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The number of fingers changed: continue from the object's current state.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedObject != null) {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Deselecting on UP stops stray moves from touching the object.
                selectedObject = null;
                objectCanvas.selectObject(null, currPt);
                break;
        }
        // Always consumes the event, so this view keeps getting the whole gesture.
        return true;
    }

    /**
     * The start state and start fingers are captured together. Every move is applied relative to
     * this pair, so a change in finger count re-bases the gesture instead of making it jump.
     */
    private void anchor() {
        if (selectedObject != null) {
            objectCanvas.getPositionAndScale(selectedObject, startPosAndScale);
            startPt.set(currPt);
        }
    }

    private void move() {
        PositionAndScale start = startPosAndScale;
        float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
        // Scaling and rotation need two fingers both at the anchor and now; one finger only
        // translates.
        if (currPt.numPoints > 1 && startPt.numPoints > 1) {
            if (start.updateScale && startPt.span >= MIN_SPAN && currPt.span >= MIN_SPAN) {
                // For example, a span of 100 at the anchor and 150 now multiply the start scale by
                // 1.5.
                scale *= currPt.span / startPt.span;
            }
            if (start.updateScaleXY) {
                if (startPt.spanX >= MIN_SPAN && currPt.spanX >= MIN_SPAN) {
                    scaleX *= currPt.spanX / startPt.spanX;
                }
                if (startPt.spanY >= MIN_SPAN && currPt.spanY >= MIN_SPAN) {
                    scaleY *= currPt.spanY / startPt.spanY;
                }
            }
            if (start.updateAngle) {
                // Adds the change in the finger line's angle since the anchor, in radians.
                angle += currPt.angle - startPt.angle;
            }
        }
        // The centre follows the tracked point by the same offset: the first finger, or the two
        // fingers' midpoint.
        newPosAndScale.set(start.xOff + currPt.x - startPt.x, start.yOff + currPt.y - startPt.y,
                start.updateScale, scale, start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
        objectCanvas.setPositionAndScale(selectedObject, newPosAndScale, currPt);
    }

    /** The view whose objects are moved. */
    public interface MultiTouchObjectCanvas<T> {
        /** The object under the touch point, or null when there is none. */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);

        /** Fills objPosAndScaleOut with the object's centre, scale and angle and the modes it allows. */
        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /** Applies the new state; returns false when the object refuses it. */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        /** Called with the touched object when a gesture starts and with null when it ends. */
        void selectObject(T obj, PointInfo touchPoint);
    }

    /** The fingers of one touch event: the first finger's point, or the midpoint of the first two. */
    public static class PointInfo {
        private int numPoints;
        private float x, y;
        private float spanX, spanY, span;
        /** Angle of the line from the first to the second finger, in radians. */
        private float angle;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(PointInfo other) {
            numPoints = other.numPoints;
            x = other.x;
            y = other.y;
            spanX = other.spanX;
            spanY = other.spanY;
            span = other.span;
            angle = other.angle;
        }

        private void set(MotionEvent event) {
            // A finger that is being lifted still appears in its ACTION_POINTER_UP event; skip it.
            int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            float[] xs = new float[2], ys = new float[2];
            numPoints = 0;
            // Only the first two remaining fingers count.
            for (int i = 0; i < event.getPointerCount() && numPoints < 2; i++) {
                if (i != skip) {
                    xs[numPoints] = event.getX(i);
                    ys[numPoints] = event.getY(i);
                    numPoints++;
                }
            }
            if (numPoints > 1) {
                float dx = xs[1] - xs[0], dy = ys[1] - ys[0];
                x = (xs[0] + xs[1]) / 2;
                y = (ys[0] + ys[1]) / 2;
                spanX = Math.abs(dx);
                spanY = Math.abs(dy);
                span = (float) Math.hypot(dx, dy);
                // For example, fingers at (0, 0) and (30, 40) give a midpoint of (15, 20), a span
                // of 50 and an angle of about 0.93 rad.
                angle = (float) Math.atan2(dy, dx);
            } else {
                x = xs[0];
                y = ys[0];
                // A single finger has zero spans, so MIN_SPAN keeps it from scaling.
                spanX = spanY = span = angle = 0;
            }
        }
    }

    /**
     * An object's centre (xOff, yOff), uniform scale, per-axis scales and angle in radians, with the
     * flags saying which of uniform scaling, per-axis scaling and rotation a gesture may change.
     */
    public static class PositionAndScale {
        /**
         * The scales start at 1, the unscaled size.
         */
        private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        /** The horizontal scale in effect: the per-axis one in per-axis mode, else the uniform one. */
        public float getScaleX() {
            // In per-axis mode the uniform scale is ignored.
            return updateScaleXY ? scaleX : scale;
        }

        public float getScaleY() {
            return updateScaleXY ? scaleY : scale;
        }

        public float getAngle() {
            return angle;
        }
    }
}
