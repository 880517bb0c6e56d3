/*
 * Checks two things about StrickerListActivity started with a plain intent. It must load its first
 * sticker pack into the list. Pressing done with no sticker selected must then show a toast and
 * keep the activity open.
 */
package com.zenrefen.photoeditor.freestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StrickerListActivityTest {

    @Test
    public void doneWithNothingSelectedSaysSoAndStays() throws Exception {
        // Registers Picasso's content provider so Picasso has an application context before the
        // activity loads sticker images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The freestyle editor starts the picker with a plain intent (request 89).
        StrickerListActivity picker = Robolectric.buildActivity(StrickerListActivity.class).setup().get();
        RecyclerView stickers = picker.findViewById(R.id.stickerList);
        // The adapter is set asynchronously, so the loop polls up to 60 times, advancing the main
        // looper's clock by 10 ms each round.
        for (int i = 0; i < 60 && stickers.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull("the first pack is open", stickers.getAdapter());

        picker.findViewById(R.id.imgDone).performClick();

        assertEquals("Please select at least one stricker", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
