/*
 * A dialog fragment that builds the square picture once, when its view is created, and previews
 * it. Save passes that same bitmap to the listener and then dismisses; the close button only
 * dismisses. The static show method stores the listener and both bitmaps on the new fragment
 * before showing it, and the view code reads those fields. onStart stretches the window over the
 * whole screen on black.
 */
package com.zenrefen.photoeditor.drawpaint.insta;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.zenrefen.photoeditor.R;

/**
 * Square "insta" framing: the picture fitted whole in a square whose background is its blurred
 * copy, cropped to fill. Done hands the square picture to the listener.
 */
public class InstaDialog extends DialogFragment {
    private static final String TAG = "InstaDialog";

    public interface InstaSaveListener {
        void instaSavedBitmap(Bitmap bitmap);
    }

    private InstaSaveListener instaSaveListener;
    private Bitmap bitmap;
    private Bitmap blurBitmap;

    /**
     * onCreateView reads the fields set here, so they are assigned before the fragment is shown.
     */
    public static InstaDialog show(AppCompatActivity activity, InstaSaveListener listener, Bitmap bitmap, Bitmap blurBitmap) {
        InstaDialog dialog = new InstaDialog();
        dialog.instaSaveListener = listener;
        dialog.bitmap = bitmap;
        dialog.blurBitmap = blurBitmap;
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the fields set by show
        // survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the content view is attached, because a window
        // refuses feature requests once it has content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.insta_dialog_layout, container, false);
        // Built once per view; the save handler captures this bitmap, so the listener receives
        // exactly what was previewed.
        Bitmap square = squareBitmap(bitmap, blurBitmap);
        ((ImageView) view.findViewById(R.id.instaPreview)).setImageBitmap(square);
        view.findViewById(R.id.exitEditMode).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.save).setOnClickListener(v -> {
            instaSaveListener.instaSavedBitmap(square);
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Both dimensions are set to MATCH_PARENT, so the dialog covers the whole screen and
            // black shows around the preview.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    /** A square as large as the picture's longer side: blurred copy cropped to fill, picture whole on top. */
    static Bitmap squareBitmap(Bitmap bitmap, Bitmap blurBitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Centre square crop of the background: for 1200x800, crop is 800, left is 200 and top is
        // 0, so source (200,0,1000,800) is stretched over the side by side square.
        int crop = Math.min(blurBitmap.getWidth(), blurBitmap.getHeight());
        int left = (blurBitmap.getWidth() - crop) / 2;
        int top = (blurBitmap.getHeight() - crop) / 2;
        canvas.drawBitmap(blurBitmap, new Rect(left, top, left + crop, top + crop), new Rect(0, 0, side, side), paint);
        // For a 1000x600 picture, side is 1000, x is 0 and y is 200: the picture sits at its own
        // size between rows 200 and 800, with background above and below; an odd difference gives
        // a half-pixel offset.
        float x = (side - bitmap.getWidth()) / 2f;
        float y = (side - bitmap.getHeight()) / 2f;
        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight()), paint);
        return result;
    }
}
