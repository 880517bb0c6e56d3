/*
 * Gives live wallpapers a frame loop. The engine posts a tick to the main looper while visible,
 * and each tick runs iteration() and then drawFrame(). Subclasses supply drawFrame and may extend
 * iteration. Hiding, losing the surface or being destroyed clears visible and removes any pending
 * tick, so the loop stops until a visibility or surface change starts it again.
 */
package com.zenrefen.photoeditor.livewallpapers;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engine runs a frame loop on the main thread while it is visible.
 */
public abstract class AnimationWallpaper extends WallpaperService {

    protected abstract class AnimationEngine extends Engine {
        /**
         * Delay between ticks, about 25 frames per second.
         */
        private static final long FRAME_DELAY_MS = 40;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean visible;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                iteration();
                drawFrame();
            }
        };

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(tick);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawFrame();
                scheduleNextFrame();
            } else {
                handler.removeCallbacks(tick);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            drawFrame();
            scheduleNextFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(tick);
        }

        protected abstract void drawFrame();

        // Per-frame work; subclasses do theirs first and call super, which schedules the next frame.
        protected void iteration() {
            // scheduleNextFrame runs here, before drawFrame, so an override that skips super
            // schedules no next tick and the loop stops after this frame.
            scheduleNextFrame();
        }

        private void scheduleNextFrame() {
            // Removing first keeps at most one tick pending, even when onSurfaceChanged and
            // onVisibilityChanged both schedule one.
            handler.removeCallbacks(tick);
            if (visible)
                handler.postDelayed(tick, FRAME_DELAY_MS);
        }
    }
}
