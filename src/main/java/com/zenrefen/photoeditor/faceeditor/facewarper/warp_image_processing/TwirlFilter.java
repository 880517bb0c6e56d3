package com.zenrefen.photoeditor.faceeditor.facewarper.warp_image_processing;

import com.zenrefen.photoeditor.faceeditor.facewarper.image_processing.ImageMath;

/**
 * Twirls the pixels of a disc about its centre.
 * The turn is angle radians at the centre and fades linearly to none at the rim; a positive angle
 * turns the picture anticlockwise on screen (y pointing down). Pixels outside the disc are kept.
 */
public class TwirlFilter {

    private float centreX = 0.5f, centreY = 0.5f, angle, radius;

    /** Centre as a fraction of the width; filter's pixel arguments are the ones applied. */
    public void setCentreX(float centreX) {
        this.centreX = centreX;
    }

    /** Centre as a fraction of the height; filter's pixel arguments are the ones applied. */
    public void setCentreY(float centreY) {
        this.centreY = centreY;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** A new w x h ARGB array: argb twirled in the disc of radius r (pixels) about (cx, cy). */
    public int[] filter(int[] argb, int w, int h, int cx, int cy, float r) {
        // The input is never changed; r <= 0 returns a plain copy.
        int[] out = argb.clone();
        if (r <= 0) {
            return out;
        }
        int startX = Math.max(0, (int) (cx - r)), endX = Math.min(w - 1, (int) Math.ceil(cx + r));
        int startY = Math.max(0, (int) (cy - r)), endY = Math.min(h - 1, (int) Math.ceil(cy + r));
        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                float dx = x - cx, dy = y - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                // The centre, d = 0, samples itself at any angle.
                if (d >= r) {
                    continue;
                }
                // Inverse map: the output pixel takes the colour found further round the circle.
                double a = Math.atan2(dy, dx) + angle * (r - d) / r;
                float sx = cx + d * (float) Math.cos(a), sy = cy + d * (float) Math.sin(a);
                out[y * w + x] = ImageMath.sampleBilinear(argb, w, h, sx, sy);
            }
        }
        return out;
    }
}
