/*
 * Recolours, in place, the 4-connected area of one exact colour around a seed pixel of a bitmap.
 * floodFill copies the bitmap's pixels into an array and fills the seed's horizontal run with
 * linearFill. It then drains a queue of filled runs, scanning the rows just above and below each
 * one; every unfilled matching pixel found there starts another run. A visited array marks filled
 * pixels so none is queued twice, and the array is written back to the bitmap once, at the end.
 */
package com.zenrefen.photoeditor.coloringbook.services;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * Queue-based scanline flood fill: 4-connected, exact colour match, written into the given bitmap.
 */
public class QueueLinearFloodFiller {
    private final Bitmap image;
    private final int targetColor;
    private final int newColor;
    private int width, height;
    private int[] pixels;
    private boolean[] visited;
    private final ArrayDeque<int[]> ranges = new ArrayDeque<>();

    public QueueLinearFloodFiller(Bitmap img, int targetColor, int newColor) {
        this.image = img;
        this.targetColor = targetColor;
        this.newColor = newColor;
    }

    public void floodFill(int x, int y) {
        width = image.getWidth();
        height = image.getHeight();
        pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        visited = new boolean[width * height];

        // When the seed pixel lacks the target colour, nothing is filled and the bitmap is not
        // written back.
        if (matches(y * width + x)) {
            linearFill(x, y);
            while (!ranges.isEmpty()) {
                // each range is {left, right, row}: check the rows above and below it
                int[] range = ranges.poll();
                for (int row = range[2] - 1; row <= range[2] + 1; row += 2) {
                    if (row < 0 || row >= height)
                        continue;
                    for (int i = range[0]; i <= range[1]; i++) {
                        if (matches(row * width + i))
                            linearFill(i, row);
                    }
                }
            }
            image.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    // Fills the horizontal run through (x, y) and queues it.
    private void linearFill(int x, int y) {
        int row = y * width;
        int left = x;
        // The run widens both ways while neighbours match; for example, seed x=5 in a row whose
        // matching pixels span 2..7 gives left=2 and right=7.
        while (left - 1 >= 0 && matches(row + left - 1))
            left--;
        int right = x;
        while (right + 1 < width && matches(row + right + 1))
            right++;
        for (int i = left; i <= right; i++) {
            pixels[row + i] = newColor;
            visited[row + i] = true;
        }
        ranges.add(new int[]{left, right, y});
    }

    private boolean matches(int index) {
        return !visited[index] && pixels[index] == targetColor;
    }
}
