/*
 * Checks PinchFilter on a 101x101 picture whose red channel encodes three times each pixel's
 * distance from the centre (50, 50), so any displacement shows as a change of red. Each run uses
 * radius 40, first with amount 0.5 and then with -0.5. It must leave the input array unchanged,
 * keep the centre pixel, and keep every pixel at or beyond the radius. It must also raise the
 * midway pixel's red for the positive amount and lower it for the negative one.
 */
package com.zenrefen.photoeditor.faceeditor.facewarper.warp_image_processing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinchFilterTest {

    private static final int SIZE = 101, C = 50, R = 40;

    /** The red channel is the distance from the centre, so a pinch shows as a change of red. */
    private static int[] distancePicture() {
        int[] argb = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Example: a pixel 10 px from the centre gets red 30. The farthest corner, about
                // 70.7 px away, gets 212, so the cap of 255 is never reached in this picture.
                int d = (int) Math.min(255, Math.round(3 * Math.hypot(x - C, y - C)));
                // Shifting by 16 places d in the red byte, with green and blue left at 0 and alpha
                // opaque.
                argb[y * SIZE + x] = 0xFF000000 | d << 16;
            }
        }
        return argb;
    }

    private static int red(int[] argb, int x, int y) {
        // The shift of an opaque colour leaves alpha bits above the red byte, and the mask keeps
        // only red.
        return (argb[y * SIZE + x] >> 16) & 0xff;
    }

    private static int[] pinch(int[] argb, float amount) {
        PinchFilter filter = new PinchFilter();
        filter.setAmount(amount);
        filter.setRadius(R);
        return filter.filter(argb, SIZE, SIZE, C, C, R);
    }

    @Test
    public void centreAndRimStayAndTheSignOfTheAmountChoosesShrinkOrExpand() {
        int[] source = distancePicture();
        int[] copy = source.clone();
        for (float amount : new float[]{0.5f, -0.5f}) {
            int[] out = pinch(source, amount);
            assertArrayEquals("the input is left as it was", copy, source);
            assertEquals(red(source, C, C), red(out, C, C));
            // Just inside the rim the red may change by at most 3, about one pixel of distance, so
            // the pinch has faded almost to nothing at radius 40.
            assertTrue(Math.abs(red(out, C + R - 1, C) - red(source, C + R - 1, C)) <= 3);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    if (Math.hypot(x - C, y - C) >= R) {
                        assertEquals(source[y * SIZE + x], out[y * SIZE + x]);
                    }
                }
            }
            // Midway, at x = 70, the source red is 60. A shrink must sample from farther out,
            // giving red above 65, and an expand from nearer in, giving red below 55.
            int mid = red(out, C + R / 2, C), was = red(source, C + R / 2, C);
            if (amount > 0) {
                assertTrue("shrink brings farther pixels in: " + mid + " vs " + was, mid > was + 5);
            } else {
                assertTrue("expand spreads nearer pixels out: " + mid + " vs " + was, mid < was - 5);
            }
        }
    }
}
