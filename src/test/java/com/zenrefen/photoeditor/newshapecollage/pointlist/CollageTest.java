/*
 * Builds every collage layout for 1 to GalleryFragment.MAX_COLLAGE photos at 720x720 and 576x720,
 * plus a freestyle layout of 13 pieces, and checks that each layout has one cell polygon per photo
 * with every point inside the canvas.
 */
package com.zenrefen.photoeditor.newshapecollage.pointlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.zenrefen.photoeditor.freestyle.gallerylib.GalleryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    /**
     * Points may sit on the canvas edge, since the bounds are inclusive; mask pairs, when a layout
     * has any, must name an existing photo.
     */
    private static void assertCellsInCanvas(CollageLayout layout, int photos, int width, int height) {
        assertEquals(photos, layout.shapeList.size());
        for (PointF[] cell : layout.shapeList) {
            for (PointF point : cell) {
                assertTrue(point + " in " + width + "x" + height,
                        point.x >= 0 && point.x <= width && point.y >= 0 && point.y <= height);
            }
        }
        if (layout.maskPairList != null) {
            for (MaskPair mask : layout.maskPairList) {
                assertTrue(mask.index < photos);
            }
        }
    }

    @Test
    public void everyLayoutHasOneCellPerPhotoInsideTheCanvas() {
        // The shape editor picks layouts by their icon and rebuilds them by index at another ratio.
        for (int photos = 1; photos <= GalleryFragment.MAX_COLLAGE; photos++) {
            Collage square = Collage.CreateCollage(photos, 720, 720, false);
            Collage tall = Collage.CreateCollage(photos, 576, 720, false);
            // Arrays are zero-based, so photo count n reads collageIconArray[n - 1]; there is one
            // layout per icon.
            assertEquals(Collage.collageIconArray[photos - 1].length, square.collageLayoutList.size());
            // Both ratios must give the same number of layouts, so index i names the same layout
            // in each.
            assertEquals(square.collageLayoutList.size(), tall.collageLayoutList.size());
            for (int i = 0; i < square.collageLayoutList.size(); i++) {
                assertCellsInCanvas(square.collageLayoutList.get(i), photos, 720, 720);
                assertCellsInCanvas(tall.collageLayoutList.get(i), photos, 576, 720);
            }
        }
        // The freestyle editor takes any number of pieces, in one layout.
        Collage freestyle = Collage.CreateCollage(13, 720, 720, true);
        // Freestyle gives a single layout whatever the count.
        assertEquals(1, freestyle.collageLayoutList.size());
        assertCellsInCanvas(freestyle.collageLayoutList.get(0), 13, 720, 720);
    }
}
