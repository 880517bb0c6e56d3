package com.zenrefen.photoeditor.faceeditor.facewarper.warp_image_processing;

import com.zenrefen.photoeditor.faceeditor.facewarper.image_processing.ImageMath;

/**
 * Pinches or bulges the pixels of a disc, with no
 * turn. A positive amount shrinks the disc's content toward the centre, a negative one magnifies
 * it; the centre and the rim stay in place and pixels outside the disc are kept.
 */
public class PinchFilter {

    private float centreX = 0.5f, centreY = 0.5f, amount, radius;

    /** Centre as a fraction of the width; filter's pixel arguments are the ones applied. */
    public void setCentreX(float centreX) {
        this.centreX = centreX;
    }

    /** Centre as a fraction of the height; filter's pixel arguments are the ones applied. */
    public void setCentreY(float centreY) {
        this.centreY = centreY;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** A new w x h ARGB array: argb pinched in the disc of radius r (pixels) about (cx, cy). */
    public int[] filter(int[] argb, int w, int h, int cx, int cy, float r) {
        // The input is never changed; r <= 0 returns a plain copy.
        int[] out = argb.clone();
        if (r <= 0) {
            return out;
        }
        // Only the disc's bounding box, clipped to the image, is visited.
        int startX = Math.max(0, (int) (cx - r)), endX = Math.min(w - 1, (int) Math.ceil(cx + r));
        int startY = Math.max(0, (int) (cy - r)), endY = Math.min(h - 1, (int) Math.ceil(cy + r));
        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                float dx = x - cx, dy = y - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                // The centre is skipped: sin(0) = 0 raised to a negative power would be infinite.
                if (d >= r || d == 0) {
                    continue;
                }
                // Inverse map: the output pixel takes the colour t times as far from the centre;
                // t > 1 (amount > 0) draws the surroundings in, t < 1 spreads the middle out.
                float t = (float) Math.pow(Math.sin(Math.PI / 2 * d / r), -amount);
                out[y * w + x] = ImageMath.sampleBilinear(argb, w, h, cx + t * dx, cy + t * dy);
            }
        }
        return out;
    }
}
