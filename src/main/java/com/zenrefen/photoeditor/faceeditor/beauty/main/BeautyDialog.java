package com.zenrefen.photoeditor.faceeditor.beauty.main;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.commit451.nativestackblur.NativeStackBlur;
import com.zenrefen.photoeditor.R;

/**
 * Skin smoothing: the photo blended with a blurred copy of itself, by the strength the slider
 * gives (0 leaves the photo as it is, 100 shows the blurred copy). Save hands the result to
 * OnBeautySave; Cancel and Back return nothing.
 */
public class BeautyDialog {

    /**
     * Starting slider value: the blurred copy at about half opacity.
     */
    private static final int DEFAULT_STRENGTH = 50;

    public interface OnBeautySave {
        void onBeautySave(Bitmap bitmap);
    }

    public static void show(AppCompatActivity activity, Bitmap bitmap, OnBeautySave onBeautySave) {
        // A null bitmap shows no dialog and never calls back.
        if (bitmap == null) {
            return;
        }
        // Works on a copy, so the caller's bitmap never changes.
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // The blur radius follows the picture size, so the smoothing looks alike at any resolution.
        Bitmap blurred = NativeStackBlur.process(source, Math.max(2, Math.min(source.getWidth(), source.getHeight()) / 100));
        // One bitmap reused for every slider step; the preview shows this same bitmap.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Dialog dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.beauty_dialog);
        ImageView preview = dialog.findViewById(R.id.beauty_preview);
        SeekBar strength = dialog.findViewById(R.id.beauty_strength);
        strength.setMax(100);
        strength.setProgress(DEFAULT_STRENGTH);
        blend(source, blurred, DEFAULT_STRENGTH, result);
        preview.setImageBitmap(result);
        strength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blend(source, blurred, progress, result);
                // The preview already holds result, so a redraw is enough.
                preview.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        dialog.findViewById(R.id.beauty_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.beauty_save).setOnClickListener(v -> {
            dialog.dismiss();
            // The receiver gets its own mutable copy, separate from the bitmap the slider redraws.
            onBeautySave.onBeautySave(result.copy(Bitmap.Config.ARGB_8888, true));
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Draws into out the photo with the blurred copy over it at strength percent opacity. */
    private static void blend(Bitmap photo, Bitmap blurred, int strength, Bitmap out) {
        // Cleared first, or where the photo is transparent the previous blend would show through.
        out.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(photo, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // E.g. 50 gives round(127.5) = 128.
        paint.setAlpha(Math.round(strength * 255 / 100f));
        canvas.drawBitmap(blurred, 0, 0, paint);
    }
}
