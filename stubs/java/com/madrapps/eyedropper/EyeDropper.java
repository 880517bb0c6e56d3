// Stand-in for the eyedropper library: takes over the view's touch listener and reports the colour
// of the view's pixel under the finger on down and move (the view is drawn into a bitmap on down).
package com.madrapps.eyedropper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class EyeDropper {
    private Bitmap snapshot;

    public interface ColorSelectionListener {
        void onColorSelected(int color);
    }

    public EyeDropper(View view, final ColorSelectionListener listener) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || snapshot == null) {
                snapshot = capture(v);
            }
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
                    && snapshot != null && listener != null) {
                int x = Math.max(0, Math.min(snapshot.getWidth() - 1, (int) event.getX()));
                int y = Math.max(0, Math.min(snapshot.getHeight() - 1, (int) event.getY()));
                listener.onColorSelected(snapshot.getPixel(x, y));
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                snapshot = null;
            }
            return true;
        });
    }

    private static Bitmap capture(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
