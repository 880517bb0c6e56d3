package com.zenrefen.photoeditor.faceeditor.facewarper.warp_image_processing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwirlFilterTest {

    /**
     * This is the pinch test's geometry: centre (50, 50) and radius 40 in a 101 px square.
     */
    private static final int SIZE = 101, C = 50, R = 40;
    private static final int BLUE = 0xFF0000FF, RED = 0xFFFF0000;

    /** Blue above the centre row, red from it down. */
    private static int[] halves() {
        int[] argb = new int[SIZE * SIZE];
        for (int i = 0; i < argb.length; i++) {
            // Rows 0 to 49 are blue and rows 50 down are red, so the centre pixel is red.
            argb[i] = i / SIZE < C ? BLUE : RED;
        }
        return argb;
    }

    private static int[] twirl(int[] argb, float angle) {
        TwirlFilter filter = new TwirlFilter();
        filter.setAngle(angle);
        filter.setRadius(R);
        return filter.filter(argb, SIZE, SIZE, C, C, R);
    }

    private static int at(int[] argb, int x, int y) {
        return argb[y * SIZE + x];
    }

    @Test
    public void centreAndRimStayAndTheSignOfTheAngleChoosesTheTurn() {
        int[] source = halves();
        int[] copy = source.clone();
        // 1.24 radians is about 71 degrees. Both turns run on the same source, so it must stay
        // untouched.
        for (float angle : new float[]{1.24f, -1.24f}) {
            int[] out = twirl(source, angle);
            assertArrayEquals("the input is left as it was", copy, source);
            assertEquals(at(source, C, C), at(out, C, C));
            int side = angle > 0 ? -4 : 4;                      // where the turn would pull the other colour in
            assertEquals(at(source, C + R - 1, C + side), at(out, C + R - 1, C + side));   // it fades out at the rim
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    if (Math.hypot(x - C, y - C) >= R) {
                        assertEquals(at(source, x, y), at(out, x, y));
                    }
                }
            }
            // Just above and just below the row right of the centre: a positive angle pulls the red
            // up over it (anticlockwise on screen), a negative one pulls the blue down.
            int above = at(out, C + R / 2, C - 2), below = at(out, C + R / 2, C + 2);
            // Both points, at x = 70, must take one colour, so the turn has to carry one half
            // across the centre row there.
            assertEquals(angle > 0 ? RED : BLUE, above);
            assertEquals(angle > 0 ? RED : BLUE, below);
        }
    }
}
