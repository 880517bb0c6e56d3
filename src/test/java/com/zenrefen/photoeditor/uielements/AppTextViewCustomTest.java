/*
 * Renders the text into an offscreen bitmap with no outline, then with a red outline of size 4 and
 * of size 12, and compares how many red and near-black pixels each render gives.
 */
package com.zenrefen.photoeditor.uielements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The text editor's text view strokes the glyphs' outline in the chosen size and colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTextViewCustomTest {

    private static int[] countColours(AppTextViewCustom view) {
        // UNSPECIFIED specs let the view take the natural size of its text and padding.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A white background keeps blank pixels out of both counts.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        int red = 0, black = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // Pure enough red counts as outline and near-black as glyph; antialiased edge
                // pixels fall in neither group.
                if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) {
                    red++;
                } else if (Color.red(c) < 60 && Color.green(c) < 60 && Color.blue(c) < 60) {
                    black++;
                }
            }
        }
        return new int[]{red, black};
    }

    @Test
    public void outlineOfTheGivenSizeAndColourIsDrawnAroundBlackGlyphs() {
        AppTextViewCustom view = new AppTextViewCustom(RuntimeEnvironment.getApplication(), null);
        view.setText("HI");
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80);
        view.setPadding(10, 10, 10, 10);
        view.setTextColor(Color.BLACK);

        int[] plain = countColours(view);
        // Without an outline no red appears, and the two glyphs give over 500 black pixels.
        assertEquals(0, plain[0]);
        assertTrue(plain[1] > 500);

        view.setOutlineColor(Color.RED);
        view.setOutlineSize(4);
        int[] thin = countColours(view);
        view.setOutlineSize(12);
        int[] thick = countColours(view);

        assertTrue("red pixels: " + thin[0], thin[0] > 200);
        // Tripling the size from 4 to 12 must add more than 200 red pixels.
        assertTrue("thicker outline, more red: " + thin[0] + " -> " + thick[0], thick[0] > thin[0] + 200);
        // The glyphs are still filled in their own colour over the outline, and keep that colour.
        assertTrue("black pixels: " + thick[1], thick[1] > plain[1] / 2);
        // Setting the outline must leave the text colour unchanged.
        assertEquals(Color.BLACK, view.getCurrentTextColor());
    }
}
