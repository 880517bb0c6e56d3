/*
 * Models one moving, fading bitmap sprite. The constructor picks a random travel offset from a
 * direction code, sizes a square copy of the bitmap from a scale code, and starts fully
 * transparent. Each frame() call advances one step, moves linearly from the origin and recomputes
 * alpha. Callers construct the sprite, call frame() once per tick and draw bmpHeart at x, y with
 * alpha, then drop it when isDone() is true.
 */
package com.zenrefen.photoeditor.livewallpapers;

import android.graphics.Bitmap;

public class Heart {
    /**
     * Opacity from 0 to 255, recomputed by frame(); it starts at 0.
     */
    public int alpha;
    public Bitmap bmpHeart;
    public int color;
    public float deltaRadius;
    /**
     * Offset covered per 100 steps, because frame() adds deltaX * currentStep * 0.01.
     */
    public float deltaX;
    public float deltaY;
    public int currentStep;
    public float origRadius;
    public float origX;
    public float origY;
    public int scale;
    public int size;
    public int speed;
    public int steps;
    public float x;
    public float y;

    public Heart(float x, float y, int steps, Bitmap theBmp, int direction, int speed, int scale) {
        // Shared by diagonal cases 5 to 8, so x and y get the same base magnitude before jitter.
        double random = Math.random();
        this.x = x;
        this.origX = x;
        // Speed setting 0 gives 2 and setting 1 gives 162.
        this.speed = (speed * 160) + 2;
        // Math.random() - Math.random() lies in (-1, 1) and clusters near 0, so case 0 scatters in
        // any direction.
        switch (direction) {
            case 0:
                this.deltaX = (float) (((double) this.speed) * (Math.random() - Math.random()));
                this.deltaY = (float) (((double) this.speed) * (Math.random() - Math.random()));
                break;

            // Cases 1 and 2 travel along +x and -x, with y jitter capped at an eighth of speed;
            // cases 3 and 4 do the same along -y and +y.
            case 1:
                this.deltaX = (float) (((double) this.speed) * Math.random());
                this.deltaY = (float) ((((double) this.speed) * (Math.random() - Math.random())) / 8.0d);
                break;
            case 2:
                this.deltaX = (float) (((double) this.speed) * (-Math.random()));
                this.deltaY = (float) ((((double) this.speed) * (Math.random() - Math.random())) / 8.0d);
                break;
            case 3:
                this.deltaX = (float) ((((double) this.speed) * (Math.random() - Math.random())) / 8.0d);
                this.deltaY = (float) (((double) this.speed) * (-Math.random()));
                break;
            case 4:
                this.deltaX = (float) ((((double) this.speed) * (Math.random() - Math.random())) / 8.0d);
                this.deltaY = (float) (((double) this.speed) * Math.random());
                break;
            // Cases 5 to 8 are diagonals (+x-y, -x-y, +x+y, -x+y), each with jitter up to a
            // quarter of speed.
            case 5:
                this.deltaX = (float) ((((double) this.speed) * random) + (((double) this.speed) * ((Math.random() - Math.random()) / 4.0d)));
                this.deltaY = (float) ((-(((double) this.speed) * random)) + (((double) this.speed) * ((Math.random() - Math.random()) / 4.0d)));
                break;

            case 6:
                this.deltaX = (float) (((-random) * ((double) this.speed)) + (((double) this.speed) * ((Math.random() - Math.random()) / 4.0d)));
                this.deltaY = (float) (((-random) * ((double) this.speed)) + (((double) this.speed) * ((Math.random() - Math.random()) / 4.0d)));
                break;
            case 7:
                this.deltaX = (float) ((((double) this.speed) * random) + (((double) this.speed) * ((Math.random() - Math.random()) / 4.0d)));
                this.deltaY = (float) ((((double) this.speed) * random) + (((double) this.speed) * ((Math.random() - Math.random()) / 4.0d)));
                break;
            case 8:
                this.deltaX = (float) ((((double) this.speed) * (-random)) + (((double) this.speed) * ((Math.random() - Math.random()) / 4.0d)));
                this.deltaY = (float) ((((double) this.speed) * random) + (((double) this.speed) * ((Math.random() - Math.random()) / 4.0d)));
                break;
            // Unknown codes leave both deltas at 0, so the sprite stays at its origin.
            default:
                break;
        }
        // The switch reads the parameter, which shadows the field; the field receives the bitmap's
        // side length in pixels.
        switch (scale) {
            case 0:
                // Size grows with the travel offset, for example speed 162 and |deltaX| 81 gives
                // 81 / 1.62 + 10 = 60.
                this.scale = ((int) (((double) Math.max(Math.abs(this.deltaX), Math.abs(this.deltaY))) / (((double) this.speed) * 0.01d))) + 10;
                break;
            case 1:
                this.scale = 25;
                break;
            case 2:
                this.scale = 60;
                break;
            case 3:
                this.scale = 100;
                break;
            case 4:
                this.scale = 180;
                break;
            default:
                break;
        }
        this.y = y;
        this.origY = y;
        // Square copy with filtering enabled for smoother scaling.
        this.bmpHeart = Bitmap.createScaledBitmap(theBmp, this.scale, this.scale, true);
        this.alpha = 0;
        this.steps = steps;
    }

    public void frame() {
        this.currentStep++;
        // t is the fraction of the lifetime elapsed, for example 50 of 100 steps gives 0.5.
        float t = ((float) this.currentStep) / ((float) this.steps);
        // t * steps equals currentStep, so x moves by deltaX / 100 per frame.
        this.x = this.origX + (((this.deltaX * t) * ((float) this.steps)) * 0.01f);
        this.y = this.origY + (((this.deltaY * t) * ((float) this.steps)) * 0.01f);
        // Fades in linearly, reaching 255 at t = 0.25.
        if (t <= 0.25f) {
            this.alpha = (int) (1020.0f * t);
        }
        else if (t <= 0.25f || t >= 0.65f) {
            this.alpha = (int) (((-255.0f) * (t - 1.0f)) / 0.35f);
        }
        else {
            this.alpha = 255;
        }
    }

    public boolean isDone() {
        // This first becomes true after the frame where currentStep reaches steps + 1.
        return this.currentStep > this.steps;
    }
}
