/*
 * Runs the freestyle draw editor as it is started for a subscriber with no extras. It waits for
 * the blank canvas, selects the brush, drags a horizontal stroke across the middle, confirms the
 * stroke and saves. The checks are a screen-sized white canvas, a black centre pixel with white a
 * quarter of the way down, and ChooseActivity started with the drawn bitmap as the last entry of
 * MySingleton.bitmapPhoto. The main looper is advanced only through idle and await.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.util.Global;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditDrawFreestyleImageActivityTest {

    /**
     * This is the brush item's adapter position.
     */
    private static final int BRUSH = 1; // in the draw editor's tool strip

    @Test
    public void aBlankScreenSizedCanvasIsDrawnOnAndSavedToTheHub() throws Exception {
        // As DrawPaintChooseActivity starts it for a subscriber: no extras.
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("subscribe_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_subscribed", true).commit();
        Global.setDrawPaintForm(Global.DrawPaintFrom.START);
        // The brush colour is taken from this shared field, so the black-pixel check depends on
        // it.
        MySingleton.colorToSet = "#000000";
        EditDrawFreestyleImageActivity editor = Robolectric.buildActivity(EditDrawFreestyleImageActivity.class,
                new Intent(context, EditDrawFreestyleImageActivity.class)).setup().get();
        PhotoEditorView view = editor.findViewById(R.id.photoEditorView);
        // Polls until the view has a bitmap, since it is made in the background.
        Bitmap canvas = await(view::getCurrentBitmap);
        idle(700); // updateLayout sizes the picture view 600 ms later

        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels, canvas.getWidth());
        assertEquals(screen.heightPixels, canvas.getHeight());
        assertEquals(Color.WHITE, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));

        RecyclerView tools = editor.findViewById(R.id.rvConstraintTools);
        // The brush's holder exists only if the tool strip has been laid out by the idling above.
        tools.findViewHolderForAdapterPosition(BRUSH).itemView.performClick();
        // idle(0) runs only what is already due, so the brush selection takes effect without
        // moving the clock.
        idle(0);
        int w = view.getWidth(), h = view.getHeight();
        // The stroke goes from 10% to 90% of the view's width at half its height. Its midpoint
        // event lands at x = 0.5 × width, which the centre-pixel check relies on.
        stroke(view, 0.1f * w, h / 2f, 0.9f * w, h / 2f);
        editor.findViewById(R.id.okEditMode).performClick();
        idle(0);
        // The pixels are read only after okEditMode has been pressed.
        Bitmap drawn = view.getCurrentBitmap();
        assertEquals(Color.BLACK, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        // A white pixel at a quarter of the height shows the stroke stayed a line and did not fill
        // the canvas.
        assertEquals(Color.WHITE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 4));

        editor.findViewById(R.id.save).performClick();
        Intent next = await(() -> shadowOf(editor).getNextStartedActivity());
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        // assertSame requires the same Bitmap object, not an equal copy.
        assertSame(drawn, MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1));
    }

    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        // t is the down time of every event; each event's own time is t plus 10 ms per step.
        long t = SystemClock.uptimeMillis();
        int steps = 8;
        for (int i = 0; i <= steps; i++) {
            // With 8 steps there are 9 events: DOWN at i = 0, UP at i = 8 and MOVE for 1 to 7.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The position is interpolated linearly, so at i = 4 it is exactly halfway between the
            // two points.
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0);
            view.dispatchTouchEvent(event);
            // Each obtained event is returned to the pool once it has been dispatched.
            event.recycle();
        }
    }

    private static void idle(long millis) {
        // idleFor moves the paused looper's clock forward by millis and runs every task due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the supplier gives a value; background tasks get at most 5 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Each round also advances the main looper 10 ms, so delayed posts up to 5 s of looper
        // time run while the loop waits.
        for (int i = 0; i < 500; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
            idle(10);
        }
        // A timeout fails with an assertion rather than a null pointer later in the test.
        throw new AssertionError("timed out");
    }
}
