/*
 * Tests feed hand-built multi-pointer MotionEvents to a 400x400 PhotoSortrView that holds one
 * 100x100 sticker. touch builds each event with a time 20 ms after the last, and pointer packs a
 * pointer index into an action code. One test checks that a one-finger drag on the sticker moves
 * its centre by the finger's offset, and that a drag started away from it moves nothing. The other
 * checks that a pinch scales the sticker about the fingers' midpoint, and that the finger left
 * after a lift drags on from its own position.
 */
package com.zenrefen.photoeditor.collage.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.zenrefen.photoeditor.neweditor.uielements.PhotoSortrView;
import com.zenrefen.photoeditor.stickers.MultiTouchEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fingers on a sticker view (PhotoSortrView of ImageEntity, as StickerActivity uses it) move and scale the sticker. */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchControllerTest {

    private PhotoSortrView view;
    /**
     * Event time in milliseconds; it starts at 0 and grows by 20 per event, while every event
     * passes 0 as its down time.
     */
    private long time;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        view = new PhotoSortrView(context, null);
        // The view needs an exact 400x400 size and layout before images load, so the sticker can
        // be placed at its centre.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // A 100x100 sticker, placed at the view's centre (200, 200) as a tap in the sticker strip does.
        view.loadImages(context, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    }

    /** Sends one event with the given pointers, as {x0, y0, x1, y1, ...}. */
    private void touch(int action, float... xy) {
        // Two values per pointer; a trailing odd value would be ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids run 0..count-1, so each pointer's id equals its index in the event.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 20;
        // The remaining arguments are meta state, button state, x and y precision 1, device id,
        // edge flags, source and flags, all 0 except the precisions.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static int pointer(int action, int index) {
        // Puts the index into the action's pointer bits; for example, ACTION_POINTER_DOWN (5) with
        // index 1 gives 5 | (1 << 8) = 0x105.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void dragMovesTheStickerAndATouchBesideItMovesNothing() {
        // (210, 190) is inside the sticker centred at (200, 200), so it becomes the selected
        // sticker.
        touch(MotionEvent.ACTION_DOWN, 210, 190);
        MultiTouchEntity sticker = view.getSelectedImgView();
        float scale = sticker.getScaleX();
        touch(MotionEvent.ACTION_MOVE, 240, 200);
        touch(MotionEvent.ACTION_MOVE, 260, 220);
        touch(MotionEvent.ACTION_UP, 260, 220);

        // The finger moved from (210, 190) to (260, 220), which is +50, +30, so the centre goes
        // from (200, 200) to (250, 230).
        assertEquals(250, sticker.getCenterX(), 0.01);
        assertEquals(230, sticker.getCenterY(), 0.01);
        assertEquals(scale, sticker.getScaleX(), 1e-4);

        // (5, 5) is far from the sticker, so this drag must not move it.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_MOVE, 80, 60);
        touch(MotionEvent.ACTION_UP, 80, 60);
        assertEquals(250, sticker.getCenterX(), 0.01);
        assertEquals(230, sticker.getCenterY(), 0.01);
    }

    @Test
    public void pinchScalesTheStickerAndLiftingAFingerDoesNotMakeItJump() {
        touch(MotionEvent.ACTION_DOWN, 180, 200);
        MultiTouchEntity sticker = view.getSelectedImgView();
        float scale = sticker.getScaleX();
        // The second finger goes down at (220, 200): 40 px apart, midpoint (200, 200).
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 180, 200, 220, 200);
        touch(MotionEvent.ACTION_MOVE, 160, 200, 240, 200);

        // The fingers went from 40 to 80 px apart around the same midpoint: twice the size, same place.
        assertEquals(2 * scale, sticker.getScaleX(), 1e-3);
        assertEquals(2 * scale, sticker.getScaleY(), 1e-3);
        assertEquals(200, sticker.getCenterX(), 0.01);
        assertEquals(200, sticker.getCenterY(), 0.01);
        assertEquals(0, sticker.getAngle(), 1e-4);

        touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), 160, 200, 240, 200);
        // The remaining finger moves from (160, 200), where it was at the lift, to (170, 210),
        // which is +10, +10; the centre goes from (200, 200) to (210, 210) with no jump toward the
        // old midpoint.
        touch(MotionEvent.ACTION_MOVE, 170, 210);
        touch(MotionEvent.ACTION_UP, 170, 210);

        assertSame(sticker, view.getSelectedImgView());
        assertEquals(210, sticker.getCenterX(), 0.01);
        assertEquals(210, sticker.getCenterY(), 0.01);
        assertEquals(2 * scale, sticker.getScaleX(), 1e-3);
    }
}
