/*
 * Checks the flood filler on small character pictures. page turns rows of characters into an ARGB
 * bitmap, the filler recolours that bitmap in place, and rows reads it back as characters.
 * Expected pages can then be compared row by row with assertArrayEquals. One case fills from a
 * seed on each side of the black outline. The other fills with the region's own colour, so it
 * passes only if floodFill returns and leaves the page as it was.
 */
package com.zenrefen.photoeditor.coloringbook.services;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The coloring book's bucket: fills the seed's 4-connected region of one colour, in place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueueLinearFloodFillerTest {

    private static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000, RED = 0xFFFF0000;

    /** '.' white, '#' black outline, 'o' red. */
    private static Bitmap page(String... rows) {
        // Every row must be as long as the first. A shorter row makes charAt throw, and extra
        // characters on a longer row are ignored.
        int w = rows[0].length(), h = rows.length;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                char c = rows[y].charAt(x);
                // Any character other than '#' or 'o' becomes white, so the legend is not checked.
                bitmap.setPixel(x, y, c == '#' ? BLACK : c == 'o' ? RED : WHITE);
            }
        }
        return bitmap;
    }

    private static String[] rows(Bitmap bitmap) {
        String[] rows = new String[bitmap.getHeight()];
        for (int y = 0; y < rows.length; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // '?' marks any colour outside the three, so a blended or wrong pixel shows up in
                // the failure output instead of being read as a near symbol.
                row.append(c == BLACK ? '#' : c == RED ? 'o' : c == WHITE ? '.' : '?');
            }
            rows[y] = row.toString();
        }
        return rows;
    }

    /**
     * Column 2 of black cuts the page in two. The '##' blocks at the right of rows 1 and 2 narrow
     * the right-hand region to the single gap at column 3 of row 2.
     */
    private static final String[] PAGE = {
            "..#...",
            ".#..##",
            "#.#.##",
            "..#...",
            "..#..."};

    @Test
    public void fillsExactlyTheSeedsFourConnectedRegionUpToTheEdges() {
        Bitmap right = page(PAGE);
        // floodFill takes (x, y), so the seed is the bottom-right cell. From there the fill climbs
        // column 3 through that gap and spreads over the top row's three right cells.
        new QueueLinearFloodFiller(right, WHITE, RED).floodFill(5, 4);
        assertArrayEquals(new String[]{
                "..#ooo",
                ".#oo##",
                "#.#o##",
                "..#ooo",
                "..#ooo"}, rows(right));

        // (0,1) touches this region only diagonally and stays white.
        Bitmap left = page(PAGE);
        // The only white neighbour of seed (1,2) is (1,3) below it, so the fill covers just that
        // cell and the left two columns of the last two rows.
        new QueueLinearFloodFiller(left, WHITE, RED).floodFill(1, 2);
        assertArrayEquals(new String[]{
                "..#...",
                ".#..##",
                "#o#.##",
                "oo#...",
                "oo#..."}, rows(left));
    }

    @Test
    public void fillWithTheRegionsOwnColourChangesNothingAndEnds() {
        Bitmap bitmap = page(PAGE);
        // Target and replacement are both white, so nothing may change; a fill that never returned
        // would hang here.
        new QueueLinearFloodFiller(bitmap, WHITE, WHITE).floodFill(5, 4);
        assertArrayEquals(PAGE, rows(bitmap));
    }
}
